package com.torlelin.app.bean;

/**
 * Read-only holder of the order_id string for one placed order.
 */
public class OrderPlace {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
