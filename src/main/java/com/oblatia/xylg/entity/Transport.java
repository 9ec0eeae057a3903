/*
 * Holds thirteen private string settings, each with a getter and setter pair and no checks. Flags,
 * fees, times and remarks are all text, so callers parse numbers and compare flag strings
 * themselves.
 */
package com.oblatia.xylg.entity;

public class Transport {
	private String id;
	/**
	 * The is* fields are strings, not booleans, so testing one needs an equals check against a
	 * chosen value. A null field means it was never set, not false.
	 */
	private String isJiaji;
	private String jjMoney;  //加急费
	private String bmMoney; //保密费
	private String isYuding;  //预定
	/**
	 * startTime and endTime are plain text. Nothing checks that startTime comes before endTime or
	 * that either one parses as a time.
	 */
	private String startTime;
	private String endTime;
	private String jjRemark;
	private String isZiti;
	private String isFapiao; //发票
	private String fpRemark;
	private String isbuman; //配送
	private String zdxiaofei;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsJiaji() {
		return isJiaji;
	}
	public void setIsJiaji(String isJiaji) {
		this.isJiaji = isJiaji;
	}
	public String getJjMoney() {
		return jjMoney;
	}
	public void setJjMoney(String jjMoney) {
		this.jjMoney = jjMoney;
	}
	public String getBmMoney() {
		return bmMoney;
	}
	public void setBmMoney(String bmMoney) {
		this.bmMoney = bmMoney;
	}
	public String getIsYuding() {
		return isYuding;
	}
	public void setIsYuding(String isYuding) {
		this.isYuding = isYuding;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getJjRemark() {
		return jjRemark;
	}
	public void setJjRemark(String jjRemark) {
		this.jjRemark = jjRemark;
	}
	public String getIsZiti() {
		return isZiti;
	}
	public void setIsZiti(String isZiti) {
		this.isZiti = isZiti;
	}
	public String getIsFapiao() {
		return isFapiao;
	}
	public void setIsFapiao(String isFapiao) {
		this.isFapiao = isFapiao;
	}
	public String getFpRemark() {
		return fpRemark;
	}
	public void setFpRemark(String fpRemark) {
		this.fpRemark = fpRemark;
	}
	public String getIsbuman() {
		return isbuman;
	}
	public void setIsbuman(String isbuman) {
		this.isbuman = isbuman;
	}
	public String getZdxiaofei() {
		return zdxiaofei;
	}
	public void setZdxiaofei(String zdxiaofei) {
		this.zdxiaofei = zdxiaofei;
	}
	
	
}
