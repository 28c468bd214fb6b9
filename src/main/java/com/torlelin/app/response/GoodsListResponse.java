/*
 * Extends BaseResponse with one GoodsDataList data payload, read and written through plain
 * accessors.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.GoodsDataList;

public class GoodsListResponse extends BaseResponse {
	private GoodsDataList data;

	public GoodsDataList getData() {
		return data;
	}

	public void setData(GoodsDataList data) {
		this.data = data;
	}

}
