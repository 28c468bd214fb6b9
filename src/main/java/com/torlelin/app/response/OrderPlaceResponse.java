package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.OrderPlace;

/**
 * Carries its payload in data, typed as OrderPlace, on top of BaseResponse.
 */
public class OrderPlaceResponse extends BaseResponse {

	private OrderPlace data;

	public OrderPlace getData() {
		return data;
	}
}
