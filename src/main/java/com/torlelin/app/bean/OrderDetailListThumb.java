package com.torlelin.app.bean;

/**
 * Read-only holder of one thumb string for an order list entry.
 */
public class OrderDetailListThumb {
	private String thumb;

	public String getThumb() {
		return thumb;
	}
}
