/*
 * Extends BaseResponse with one CarGoodsList data payload, read and written through plain
 * accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.CarGoodsList;

public class CarResponse extends BaseResponse {
    private CarGoodsList data;

	public CarGoodsList getData() {
		return data;
	}

	public void setData(CarGoodsList data) {
		this.data = data;
	}
}
