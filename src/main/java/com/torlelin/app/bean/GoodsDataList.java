package com.torlelin.app.bean;

import java.util.List;

/**
 * One page of goods: a nested GoodsList of HomeGoods items, and total_page as a string that paging
 * code must parse.
 */
public class GoodsDataList {
	private GoodsList goods_list;
	private String total_page;

	public GoodsList getGoods_list() {
		return goods_list;
	}

	public String getTotal_page() {
		return total_page;
	}

	public static class GoodsList {
		private List<HomeGoods> goodsSubList;

		public List<HomeGoods> getGoodsSubList() {
			return goodsSubList;
		}
	}
}
