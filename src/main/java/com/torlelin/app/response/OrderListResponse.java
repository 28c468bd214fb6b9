package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.OrderList;

/**
 * Carries its payload in data, typed as OrderList, on top of BaseResponse.
 */
public class OrderListResponse extends BaseResponse {

	private OrderList data;

	public OrderList getData() {
		return data;
	}
}
