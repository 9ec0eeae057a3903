/*
 * Home item with one image, type and data string; its constructor tags each instance eHome1.
 */
package com.oblatia.xylg.entity;

public class Home1Entity extends BaseEntity {
	public String image;
	public String type;
	public String data;
	
	public Home1Entity() {
		mEntityType = EntityType.eHome1;
	}
}
