package com.torlelin.app.bean;

/**
 * Read-only holder of a single goods_num string value.
 */
public class ChangeCartNum {
	private String goods_num;

	public String getGoods_num() {
		return goods_num;
	}
}
