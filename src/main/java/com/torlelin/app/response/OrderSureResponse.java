/*
 * Extends BaseResponse with one OrderSure data payload, read and written through plain accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.OrderSure;

public class OrderSureResponse extends BaseResponse {
   private OrderSure data;

	public OrderSure getData() {
		return data;
	}

	public void setData(OrderSure data) {
		this.data = data;
	}
}
