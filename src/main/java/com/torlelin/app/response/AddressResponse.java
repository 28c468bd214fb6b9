package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Address;

import java.util.List;

/**
 * Carries its payload in data, typed as a list of Address, on top of BaseResponse.
 */
public class AddressResponse extends BaseResponse {

	private List<Address> data;

	public List<Address> getData() {
		return data;
	}
}
