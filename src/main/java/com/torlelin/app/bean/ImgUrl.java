package com.torlelin.app.bean;

/**
 * Read-only holder of one img_url string for an image entry.
 */
public class ImgUrl {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
