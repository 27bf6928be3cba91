/*
 * Generic holder for one page of results: the items of that page plus paging numbers and sort
 * settings, each stored exactly as given.
 */
package com.evnenor.phone.customer.domain;

import java.util.List;

/**
 * 分页数据
 */
public class PageVo<T> {
	private int pageNo;
	private int pageSize;
	/**
	 * totalPage and totalResult are set independently; nothing here derives one from the other or
	 * from pageSize.
	 */
	private int totalPage;
	private int totalResult;
	private String orderBy;
	private String order;
	/**
	 * Items of this page, typed by T; the getter returns the same list reference that the setter
	 * stored.
	 */
	private List<T> pageItems;

	public List<T> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<T> pageItems) {
		this.pageItems = pageItems;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
