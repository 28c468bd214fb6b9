package com.torlelin.app.bean;

import java.util.List;

/**
 * Read-only contents of the home screen: notice strings, slide Ads, HomeDisplay entries and two
 * named GoodsGroup sections, special_offer and recommend_list. Each GoodsGroup pairs a name with
 * its HomeGoods list.
 */
public class Home {
	private List<String> notice;
	private List<Ad> slides;
	private List<HomeDisplay> display_list;
	private GoodsGroup special_offer;
	private GoodsGroup recommend_list;

	public List<String> getNotice() {
		return notice;
	}

	public List<Ad> getSlides() {
		return slides;
	}

	public List<HomeDisplay> getDisplay_list() {
		return display_list;
	}

	public GoodsGroup getSpecial_offer() {
		return special_offer;
	}

	public GoodsGroup getRecommend_list() {
		return recommend_list;
	}

	public static class GoodsGroup {
		private String name;
		private List<HomeGoods> goodsList;

		public String getName() {
			return name;
		}

		public List<HomeGoods> getGoodsList() {
			return goodsList;
		}
	}
}
