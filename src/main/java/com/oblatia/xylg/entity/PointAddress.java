/*
 * Holds one point record as four strings: id, pointName, telPhone and address. Every setter stores
 * its argument unchanged, so null, empty or unformatted values pass straight through to the
 * getters.
 */
package com.oblatia.xylg.entity;

public class PointAddress {
	private String id;
	private String pointName;
	private String telPhone;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
