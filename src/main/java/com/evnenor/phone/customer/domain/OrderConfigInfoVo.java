/*
 * A service item identified only by its attrName.
 */
package com.evnenor.phone.customer.domain;

/**
 * 门店服务项目。以名称判断相等，重新加载列表后已选项目仍能勾上
 */
public class OrderConfigInfoVo {
	private String attrName;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	@Override
	public boolean equals(Object o) {
		// True only when both names are non-null and match, so two items whose names are null are
		// never equal.
		return o instanceof OrderConfigInfoVo && attrName != null
				&& attrName.equals(((OrderConfigInfoVo) o).attrName);
	}

	@Override
	public int hashCode() {
		return attrName == null ? 0 : attrName.hashCode();
	}
}
