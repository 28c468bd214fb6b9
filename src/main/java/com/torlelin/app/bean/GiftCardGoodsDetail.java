package com.torlelin.app.bean;

import java.util.List;

/**
 * One named group: a type_name string and its list of GiftCardGoodsListDetail items.
 */
public class GiftCardGoodsDetail {
	private String type_name;
	private List<GiftCardGoodsListDetail> list;

	public String getType_name() {
		return type_name;
	}

	public List<GiftCardGoodsListDetail> getList() {
		return list;
	}
}
