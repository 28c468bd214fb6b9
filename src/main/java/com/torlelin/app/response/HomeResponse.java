package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Home;

/**
 * Carries its payload in data, typed as Home, on top of BaseResponse.
 */
public class HomeResponse extends BaseResponse {

	private Home data;

	public Home getData() {
		return data;
	}
}
