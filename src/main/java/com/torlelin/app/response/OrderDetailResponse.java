package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.OrderDetail;

/**
 * Carries its payload in data, typed as OrderDetail, on top of BaseResponse.
 */
public class OrderDetailResponse extends BaseResponse {

	private OrderDetail data;

	public OrderDetail getData() {
		return data;
	}
}
