package com.torlelin.app.bean;

/**
 * Login result: read-only user id and token, plus a mobile that can be set but has no getter.
 */
public class Login {
	private String user_id;
	private String token;
	private String mobile;

	public String getUser_id() {
		return user_id;
	}

	public String getToken() {
		return token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
