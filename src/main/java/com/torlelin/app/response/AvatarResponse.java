/*
 * Extends BaseResponse with one Avatar data payload; the field is public, so the accessors are
 * optional.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;
import com.torlelin.app.bean.Avatar;

public class AvatarResponse extends BaseResponse {
	
	public Avatar data;

	public Avatar getData() {
		return data;
	}

	public void setData(Avatar data) {
		this.data = data;
	}

}
