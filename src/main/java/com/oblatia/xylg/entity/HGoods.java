/*
 * A viewed goods row in the hgoods table, keyed by the goods id, holding its name, price and image
 * as strings.
 */
package com.oblatia.xylg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A goods page the member has viewed (the history list).
 */
@DatabaseTable(tableName = "hgoods")
public class HGoods {
	/**
	 * The goods id is the primary key. Saving the same goods again with createOrUpdate replaces
	 * its row instead of adding a second one.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String price;
	@DatabaseField
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
