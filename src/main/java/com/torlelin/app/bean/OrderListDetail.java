package com.torlelin.app.bean;

import java.util.List;

/**
 * One order in a list: id, created time, total price, item count, a status and a status_str
 * string, and thumbnails. status and status_str are separate fields; nothing here keeps them
 * consistent.
 */
public class OrderListDetail {
	private String order_id;
	private String created;
	private String total_price;
	private String num;
	private String status_str;
	private String status;
	private List<OrderDetailListThumb> thumbs;

	public String getOrder_id() {
		return order_id;
	}

	public String getCreated() {
		return created;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getNum() {
		return num;
	}

	public String getStatus_str() {
		return status_str;
	}

	public String getStatus() {
		return status;
	}

	public List<OrderDetailListThumb> getThumbs() {
		return thumbs;
	}
}
