package com.torlelin.app.bean;

import java.util.List;

/**
 * One order's detail: total price and status text as strings, and its list of OrderGoodsList
 * lines.
 */
public class OrderDetail {
	private String total_price;
	private List<OrderGoodsList> list;
	private String statusStr;

	public String getTotal_price() {
		return total_price;
	}

	public List<OrderGoodsList> getList() {
		return list;
	}

	public String getStatusStr() {
		return statusStr;
	}
}
