/*
 * Pairs a title with the Goods list sList. setsList keeps the caller's list object itself, so
 * later edits to that list show through getsList.
 */
package com.oblatia.xylg.entity;

import java.util.List;

public class SpeMainItem {
	private String title;
	private List<Goods> sList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Goods> getsList() {
		return sList;
	}

	public void setsList(List<Goods> sList) {
		this.sList = sList;
	}
}
