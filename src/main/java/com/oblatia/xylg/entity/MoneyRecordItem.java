/*
 * Holds four values as strings: userName, registerTime, state and ex_c. Each setter stores its
 * argument as given and each getter returns it, with no parsing or checks.
 */
package com.oblatia.xylg.entity;

public class MoneyRecordItem {
	private String userName;
	private String registerTime;
	private String state;
	private String ex_c;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getEx_c() {
		return ex_c;
	}

	public void setEx_c(String ex_c) {
		this.ex_c = ex_c;
	}
}
