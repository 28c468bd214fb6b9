package com.torlelin.app.bean;

/**
 * Read-only holder of a card's id, name and balance, all kept as strings.
 */
public class Card {
	private String card_id;
	private String balance;
	private String name;

	public String getCard_id() {
		return card_id;
	}

	public String getBalance() {
		return balance;
	}

	public String getName() {
		return name;
	}
}
