package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Login;

/**
 * Carries its payload in data, typed as Login, on top of BaseResponse.
 */
public class LoginResponse extends BaseResponse {

	private Login data;

	public Login getData() {
		return data;
	}
}
