/*
 * Reuses the fields of Goods02 and sets the inherited type tag to eHome3 on construction.
 */
package com.oblatia.xylg.entity;

public class Home3Entity extends Goods02 {
	public Home3Entity() {
		mEntityType = EntityType.eHome3;
	}
}
