package com.torlelin.app.bean;

import java.util.List;

/**
 * Order totals: goods total and overall total as strings, an int free_shipping, and the
 * OrderGoodsList lines they cover.
 */
public class OrderSure {
	private String total_goods_price;
	private String total_price;
	private int free_shipping;
	private List<OrderGoodsList> list;

	public String getTotal_goods_price() {
		return total_goods_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public int getFree_shipping() {
		return free_shipping;
	}

	public List<OrderGoodsList> getList() {
		return list;
	}
}
