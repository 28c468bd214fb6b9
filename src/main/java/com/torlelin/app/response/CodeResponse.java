package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;

/**
 * Carries its payload in data, typed as Code, on top of BaseResponse.
 */
public class CodeResponse extends BaseResponse {

	private Code data;

	public Code getData() {
		return data;
	}

	public static class Code {
		private String code;

		public String getCode() {
			return code;
		}
	}
}
