/*
 * Marks a Goods02 entry as the eHome3 kind by setting its entity type on construction.
 */
package com.oblatia.quamenia.entity;

public class Home3Entity extends Goods02 {
	public Home3Entity() {
		mEntityType = BaseEntity.EntityType.eHome3;
	}
}
