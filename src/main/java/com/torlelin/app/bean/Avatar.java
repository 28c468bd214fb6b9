/*
 * Read-only holder of a single avatar string value.
 */
package com.torlelin.app.bean;

public class Avatar {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
