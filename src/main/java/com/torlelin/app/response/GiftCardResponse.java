/*
 * Extends BaseResponse with one GiftCard data payload, read and written through plain accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.GiftCard;

public class GiftCardResponse extends BaseResponse {

	private GiftCard data;

	public GiftCard getData() {
		return data;
	}

	public void setData(GiftCard data) {
		this.data = data;
	}
}
