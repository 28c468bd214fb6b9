package com.torlelin.app.bean;

/**
 * One goods line within an order: image, name, price and quantity, all read-only strings with no
 * parsing.
 */
public class OrderGoodsList {
	private String thumb;
	private String goods_name;
	private String price;
	private String goods_num;

	public String getThumb() {
		return thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_num() {
		return goods_num;
	}
}
