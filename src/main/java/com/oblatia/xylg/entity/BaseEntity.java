/*
 * Base type whose field records which of five kinds a subclass instance is.
 */
package com.oblatia.xylg.entity;

public class BaseEntity {
	public enum EntityType {
		eHome1,
		eHome2,
		eHome3,
		eGoods,
		eMiaosha
	}
	
	public EntityType mEntityType;
}
