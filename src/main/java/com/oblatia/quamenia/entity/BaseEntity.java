/*
 * Root type whose enum tag tells consumers which kind of entry an object is.
 */
package com.oblatia.quamenia.entity;

public class BaseEntity {
	public enum EntityType {
		eHome1, eHome2, eHome3, eGoods, eMiaosha
	}

	public EntityType mEntityType;
}
