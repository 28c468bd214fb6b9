/*
 * Extends BaseResponse with one ReturnOne data payload, read and written through plain accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.ReturnOne;

public class ReturnResponse extends BaseResponse {
	
	private ReturnOne data;

	public ReturnOne getData() {
		return data;
	}

	public void setData(ReturnOne data) {
		this.data = data;
	}

}
