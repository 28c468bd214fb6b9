package com.torlelin.app.bean;

import java.util.List;

/**
 * Read-only summary of one goods item: id, name, image, subtitle, specifications, price, type and
 * deadline strings, plus a list of detail strings. Type and deadline stay raw strings; nothing
 * here interprets them.
 */
public class HomeGoods {
	private String goods_id;
	private String goods_name;
	private String thumb;
	private String subtitle;
	private String specifications;
	private String goods_price;
	private String type;
	private String deadline;
	private List<String> detail;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getType() {
		return type;
	}

	public String getDeadline() {
		return deadline;
	}

	public List<String> getDetail() {
		return detail;
	}
}
