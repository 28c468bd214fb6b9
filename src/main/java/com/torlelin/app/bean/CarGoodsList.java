package com.torlelin.app.bean;

import java.util.List;

/**
 * Wrapper around a list of CarGoods, with a getter only.
 */
public class CarGoodsList {
	private List<CarGoods> list;

	public List<CarGoods> getList() {
		return list;
	}
}
