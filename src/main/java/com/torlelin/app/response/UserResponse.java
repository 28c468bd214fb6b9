package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.User;

/**
 * Carries its payload in data, typed as User, on top of BaseResponse.
 */
public class UserResponse extends BaseResponse {

	private User data;

	public User getData() {
		return data;
	}
}
