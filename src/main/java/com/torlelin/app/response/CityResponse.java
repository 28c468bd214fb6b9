package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.City;

import java.util.List;

/**
 * Carries its payload in data, typed as a list of City, on top of BaseResponse.
 */
public class CityResponse extends BaseResponse {

	private List<City> data;

	public List<City> getData() {
		return data;
	}
}
