/*
 * ORMLite maps this class to the "search" table, one text entry per row. The database assigns id,
 * and only content can be read or set.
 */
package com.oblatia.xylg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "search")
public class SItem {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
