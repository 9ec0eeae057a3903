/*
 * Holds one reward record: user name, rule, content, state and deal time, each private text with a
 * plain getter and setter pair. The setters store values unchecked. dealTime stays a string, so
 * sorting or comparing times needs the caller to parse it.
 */
package com.oblatia.xylg.entity;

public class MoneyAwardItem {
	private String userName;
	private String rewardRule;
	private String rewardContent;
	private String rewardstate;
	private String dealTime;
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRewardRule() {
		return rewardRule;
	}
	public void setRewardRule(String rewardRule) {
		this.rewardRule = rewardRule;
	}
	public String getRewardContent() {
		return rewardContent;
	}
	public void setRewardContent(String rewardContent) {
		this.rewardContent = rewardContent;
	}
	public String getRewardstate() {
		return rewardstate;
	}
	public void setRewardstate(String rewardstate) {
		this.rewardstate = rewardstate;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	
}
