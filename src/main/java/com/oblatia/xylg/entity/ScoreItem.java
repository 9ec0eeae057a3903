/*
 * Holds one score record as four strings: addTime, change, operation and desc. Values are stored
 * exactly as given, and change stays text, so doing arithmetic on it needs parsing first.
 */
package com.oblatia.xylg.entity;

public class ScoreItem {
	private String addTime;
	private String change;
	private String operation;
	private String desc;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
