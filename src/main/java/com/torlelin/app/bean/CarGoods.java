package com.torlelin.app.bean;

/**
 * One cart line: read-only ids, name, image and two price strings, with quantity and selection
 * writable so the cart can change them locally.
 */
public class CarGoods {
	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String thumb;
	private String price;
	private String goods_price;
	/**
	 * goods_num is a String, so any arithmetic needs parsing first.
	 */
	private String goods_num;
	private boolean selected;

	public String getCart_id() {
		return cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
