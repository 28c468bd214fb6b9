package com.torlelin.app.bean;

/**
 * Read-only holder of a single result string, with nothing else.
 */
public class ReturnOne {
	private String result;

	public String getResult() {
		return result;
	}
}
