package com.torlelin.app.bean;

import java.util.List;

/**
 * Nests goods in two levels: GiftCard holds a GoodsList, which holds a list of GiftCardGoodsDetail
 * groups.
 */
public class GiftCard {
	private GoodsList goods_list;

	public GoodsList getGoods_list() {
		return goods_list;
	}

	public static class GoodsList {
		private List<GiftCardGoodsDetail> goodsSubList;

		public List<GiftCardGoodsDetail> getGoodsSubList() {
			return goodsSubList;
		}
	}
}
