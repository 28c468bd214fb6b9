package com.torlelin.app.bean;

import java.util.List;

/**
 * One page of OrderListDetail entries, with total_page kept as a string.
 */
public class OrderList {
	private List<OrderListDetail> list;
	private String total_page;

	public List<OrderListDetail> getList() {
		return list;
	}

	public String getTotal_page() {
		return total_page;
	}
}
