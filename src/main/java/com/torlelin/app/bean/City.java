package com.torlelin.app.bean;

/**
 * Read-only id and name pair for one city entry.
 */
public class City {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
