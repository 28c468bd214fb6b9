/*
 * Read-only holder of one ad entry's image string.
 */
package com.torlelin.app.bean;

public class Ad {
	private String image;

	public String getImage() {
		return image;
	}
}
