/*
 * Holds one record as five strings: oId, tId, tsum, state and desc. tsum is kept as text and never
 * parsed here, and the accessor names getoId and gettId follow the field names as written.
 */
package com.oblatia.xylg.entity;

public class ShouItem {
	private String oId;
	private String tId;
	private String tsum;
	private String state;
	private String desc;

	public String getoId() {
		return oId;
	}

	public void setoId(String oId) {
		this.oId = oId;
	}

	public String gettId() {
		return tId;
	}

	public void settId(String tId) {
		this.tId = tId;
	}

	public String getTsum() {
		return tsum;
	}

	public void setTsum(String tsum) {
		this.tsum = tsum;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
