/*
 * Extends BaseResponse with one ChangeCartNum data payload, read and written through plain
 * accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.ChangeCartNum;

public class ChangeCartNumResponse extends BaseResponse {
   private ChangeCartNum data;

	public ChangeCartNum getData() {
		return data;
	}

	public void setData(ChangeCartNum data) {
		this.data = data;
	}
}
