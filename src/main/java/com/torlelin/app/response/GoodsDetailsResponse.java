package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Goods;

/**
 * Carries its payload in data, typed as Goods, on top of BaseResponse.
 */
public class GoodsDetailsResponse extends BaseResponse {

	private Goods data;

	public Goods getData() {
		return data;
	}
}
