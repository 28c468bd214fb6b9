package com.torlelin.app.bean;

import java.util.List;

/**
 * Wrapper around a list of Card, exposed by getter only.
 */
public class CardList {
	private List<Card> list;

	public List<Card> getList() {
		return list;
	}
}
