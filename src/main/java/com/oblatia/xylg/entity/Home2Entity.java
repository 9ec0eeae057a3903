/*
 * Home item made of one square slot and two rectangle slots, each with image, type and data text;
 * the constructor tags it eHome2.
 */
package com.oblatia.xylg.entity;

public class Home2Entity extends BaseEntity {
	public String square_image;
	public String square_type;
	public String square_data;
	public String rectangle1_image;
	public String rectangle1_type;
	public String rectangle1_data;
	public String rectangle2_image;
	public String rectangle2_type;
	public String rectangle2_data;
	
	public Home2Entity() {
		mEntityType = EntityType.eHome2;
	}
}
