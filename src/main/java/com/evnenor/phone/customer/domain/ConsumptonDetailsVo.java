/*
 * Holds one line of a bill, a service description and its price as text. It must stay
 * Serializable, because the Serializable OrderDetailVo holds a list of these.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 消费明细
 */
public class ConsumptonDetailsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceContent;
	private String price;

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
