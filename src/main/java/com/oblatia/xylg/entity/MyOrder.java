/*
 * Holds one order: identifiers, state, money and address text, a lock flag, counts and its list of
 * ShopItem lines. Most fields go through accessors, while address, add_time, goodstypenums and
 * goodsnums are public and set directly. Nothing is derived inside; each value is whatever the
 * caller stored.
 */
package com.oblatia.xylg.entity;

import java.util.List;

public class MyOrder {

	private String id;
	private String num;
	private String state;
	/**
	 * Numeric form of the order state, kept apart from state. setState and setStateNum are
	 * separate, so callers must update both to keep them matching.
	 */
	private int stateNum;
	private String desc;
	private String amount;
	private String check;
	public String address;
	public String add_time;
	private String paysn;
	private String shipping_fee;
	private String fhtype;
	private String isEval;
	private boolean isLock;
	private List<ShopItem> itemList;
	/**
	 * Both counts default to 0 until a caller assigns them.
	 */
	public int goodstypenums;
	public int goodsnums;
	
	
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getIsEval() {
		return isEval;
	}
	public void setIsEval(String isEval) {
		this.isEval = isEval;
	}
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public String getPaysn() {
		return paysn;
	}
	public void setPaysn(String paysn) {
		this.paysn = paysn;
	}
	public String getFhtype() {
		return fhtype;
	}
	public void setFhtype(String fhtype) {
		this.fhtype = fhtype;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getStateNum() {
		return stateNum;
	}
	public void setStateNum(int stateNum) {
		this.stateNum = stateNum;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public  List<ShopItem>  getItemList() {
		return itemList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getItemList. The field stays null until first set.
	 */
	public void setItemList(List<ShopItem> mListItem) {
		this.itemList = mListItem;
	}
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	
	
}
