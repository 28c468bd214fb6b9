package com.torlelin.app.bean;

/**
 * Read-only keyword, icon name and icon string for one display entry.
 */
public class HomeDisplay {
	private String keyword;
	private String icon_name;
	private String icon;

	public String getKeyword() {
		return keyword;
	}

	public String getIcon_name() {
		return icon_name;
	}

	public String getIcon() {
		return icon;
	}
}
