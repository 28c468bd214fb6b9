package com.torlelin.app.bean;

/**
 * One selectable goods item: read-only id, name, image and price strings, plus a selected flag,
 * the only field with a setter, which list code can toggle.
 */
public class GiftCardGoodsListDetail {
	private String goods_id;
	private String goods_name;
	private String thumb;
	private String goods_price;
	private boolean selected;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
