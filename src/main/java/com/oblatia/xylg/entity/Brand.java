/*
 * Plain holder for three brand text values, each reached only through its getter and setter pair;
 * the setters store values as given, with no checks.
 */
package com.oblatia.xylg.entity;

public class Brand {
	private String bread_id;
	private String bread_name;
	private String bread_pic;
	public String getBread_id() {
		return bread_id;
	}
	public void setBread_id(String bread_id) {
		this.bread_id = bread_id;
	}
	public String getBread_name() {
		return bread_name;
	}
	public void setBread_name(String bread_name) {
		this.bread_name = bread_name;
	}
	public String getBread_pic() {
		return bread_pic;
	}
	public void setBread_pic(String bread_pic) {
		this.bread_pic = bread_pic;
	}
	
}
