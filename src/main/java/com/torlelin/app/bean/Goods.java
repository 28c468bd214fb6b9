package com.torlelin.app.bean;

import java.util.List;

/**
 * Read-only details of one goods item: name, subtitle, specifications, intro, two price strings,
 * and a list of ImgUrl entries for its images. Each getter returns the stored field as is.
 */
public class Goods {
	private String id;
	private String name;
	private String subtitle;
	private String specifications;
	private String price;
	private String goods_price;
	private String intro;
	private List<ImgUrl> display_thumb;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getIntro() {
		return intro;
	}

	public List<ImgUrl> getDisplay_thumb() {
		return display_thumb;
	}
}
