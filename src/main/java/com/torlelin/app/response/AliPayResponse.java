/*
 * Extends BaseResponse with one AliPay data payload, read and written through plain accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.AliPay;

public class AliPayResponse extends BaseResponse {
	private AliPay data;

	public AliPay getData() {
		return data;
	}

	public void setData(AliPay data) {
		this.data = data;
	}
}
