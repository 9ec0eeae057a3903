/*
 * Pairs a Merchant with a Dish as one search result; either one is null until its setter is
 * called.
 */
package com.oblatia.quamenia.entity;

public class SearchEntity {
	private Merchant merchant;
	private Dish dish;

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public Dish getDish() {
		return dish;
	}

	public void setDish(Dish dish) {
		this.dish = dish;
	}
}
