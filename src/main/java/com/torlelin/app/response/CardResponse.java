/*
 * Extends BaseResponse with one CardList data payload, read and written through plain accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.CardList;

public class CardResponse extends BaseResponse {
	private CardList data;
	
	public CardList getData() {
		return data;
	}

	public void setData(CardList data) {
		this.data = data;
	}

}
