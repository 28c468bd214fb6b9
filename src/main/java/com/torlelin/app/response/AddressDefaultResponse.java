package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Address;

/**
 * Carries its payload in data, typed as Address, on top of BaseResponse.
 */
public class AddressDefaultResponse extends BaseResponse {

	private Address data;

	public Address getData() {
		return data;
	}
}
