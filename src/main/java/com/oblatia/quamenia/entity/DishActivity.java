/*
 * Bean for one promotional rule of a merchant: its identity, its rule and discount settings, its
 * limits and time window, an open flag and a priority. Every field is a private string with a
 * plain getter and setter that store and return values unchanged, with no parsing or checks.
 */
package com.oblatia.quamenia.entity;

public class DishActivity {

	private String activityId;
	private String addTime;
	private String addUser;
	private String favorableLast;
	private String favorableObj;
	private String favorableType;
	private String limitEndTime;
	private String limitMaximun;
	private String limitMinimun;
	private String limitStartTime;
	private String limitType;
	private String merchantId;
	private String openFlg;
	private String priority;
	private String remark;
	private String ruleId;
	private String ruleName;
	private String ruleObj;
	private String ruleType;

	/**
	 * Priority is a string, so comparing it as text puts "10" before "9"; parse it before ordering
	 * rules by it.
	 */
	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Minimum and maximum limits are stored as text and must be parsed before they are compared
	 * with amounts.
	 */
	public String getLimitMinimun() {
		return limitMinimun;
	}

	public void setLimitMinimun(String limitMinimun) {
		this.limitMinimun = limitMinimun;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleObj() {
		return ruleObj;
	}

	public void setRuleObj(String ruleObj) {
		this.ruleObj = ruleObj;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	/**
	 * Start and end times are kept in whatever string format the caller supplies; this class never
	 * compares or converts them.
	 */
	public String getLimitStartTime() {
		return limitStartTime;
	}

	public void setLimitStartTime(String limitStartTime) {
		this.limitStartTime = limitStartTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLimitMaximun() {
		return limitMaximun;
	}

	public void setLimitMaximun(String limitMaximun) {
		this.limitMaximun = limitMaximun;
	}

	public String getFavorableLast() {
		return favorableLast;
	}

	public void setFavorableLast(String favorableLast) {
		this.favorableLast = favorableLast;
	}

	public String getFavorableObj() {
		return favorableObj;
	}

	public void setFavorableObj(String favorableObj) {
		this.favorableObj = favorableObj;
	}

	public String getFavorableType() {
		return favorableType;
	}

	public void setFavorableType(String favorableType) {
		this.favorableType = favorableType;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	public String getLimitEndTime() {
		return limitEndTime;
	}

	public void setLimitEndTime(String limitEndTime) {
		this.limitEndTime = limitEndTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Returns the open flag exactly as it was set.
	 */
	public String getOpenFlg() {
		return openFlg;
	}

	public void setOpenFlg(String openFlg) {
		this.openFlg = openFlg;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
}
