/*
 * Bean for one merchant as the app shows it: identity, contact and address details, opening hours,
 * service flags, sales and view counts, delivery cost and minimum order, open or closed state, and
 * a list of promotion rules. All scalar values are strings stored by plain getters and setters
 * with no conversion.
 */
package com.oblatia.quamenia.entity;

import java.util.ArrayList;
import java.util.List;

public class Merchant {
	private String merchant_id;
	private String collect_id;
	private String merchant_name;
	private String S_Address;
	private String S_User;
	private String S_Tel;
	private String S_Class;
	private String S_Image;
	private String S_BusTime;
	private String S_EndTime;
	private String if_booking;
	private String S_Notes;
	private String S_Infos;
	private String S_Evaluate;
	private String merchant_collect;
	private String S_Auth;
	private String send_type;
	private String if_offline;
	private String if_online;
	private String if_bill;
	private String S_State;
	private String Send_cost_time;
	private String Sell_num;
	private String See_num;
	private String psmoney;
	private String sendprice;// 最低送餐价格
	private String carriage;
	private String isclose;
	
	/**
	 * Starts empty rather than null, so a merchant built without rules yields an empty list from
	 * the getter.
	 */
	private List<MerchantRule> merchantRuleList = new ArrayList<MerchantRule>();

	public String getIsclose() {
		return isclose;
	}

	public void setIsclose(String isclose) {
		this.isclose = isclose;
	}

	public String getPsmoney() {
		return psmoney;
	}

	public void setPsmoney(String psmoney) {
		this.psmoney = psmoney;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this merchant's rules.
	 */
	public List<MerchantRule> getMerchantRuleList() {
		return merchantRuleList;
	}

	/**
	 * Stores the given reference without copying; passing null replaces the empty default with
	 * null.
	 */
	public void setMerchantRuleList(List<MerchantRule> merchantRuleList) {
		this.merchantRuleList = merchantRuleList;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getS_Address() {
		return S_Address;
	}

	public void setS_Address(String s_Address) {
		S_Address = s_Address;
	}

	public String getS_User() {
		return S_User;
	}

	public void setS_User(String s_User) {
		S_User = s_User;
	}

	public String getS_Tel() {
		return S_Tel;
	}

	public void setS_Tel(String s_Tel) {
		S_Tel = s_Tel;
	}

	public String getS_Class() {
		return S_Class;
	}

	public void setS_Class(String s_Class) {
		S_Class = s_Class;
	}

	public String getS_Image() {
		return S_Image;
	}

	public void setS_Image(String s_Image) {
		S_Image = s_Image;
	}

	public String getS_BusTime() {
		return S_BusTime;
	}

	public void setS_BusTime(String s_BusTime) {
		S_BusTime = s_BusTime;
	}

	public String getS_EndTime() {
		return S_EndTime;
	}

	public void setS_EndTime(String s_EndTime) {
		S_EndTime = s_EndTime;
	}

	public String getIf_booking() {
		return if_booking;
	}

	public void setIf_booking(String if_booking) {
		this.if_booking = if_booking;
	}

	public String getS_Notes() {
		return S_Notes;
	}

	public void setS_Notes(String s_Notes) {
		S_Notes = s_Notes;
	}

	public String getS_Infos() {
		return S_Infos;
	}

	public void setS_Infos(String s_Infos) {
		S_Infos = s_Infos;
	}

	public String getS_Evaluate() {
		return S_Evaluate;
	}

	public void setS_Evaluate(String s_Evaluate) {
		S_Evaluate = s_Evaluate;
	}

	public String getMerchant_collect() {
		return merchant_collect;
	}

	public void setMerchant_collect(String merchant_collect) {
		this.merchant_collect = merchant_collect;
	}

	public String getS_Auth() {
		return S_Auth;
	}

	public void setS_Auth(String s_Auth) {
		S_Auth = s_Auth;
	}

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public String getCarriage() {
		return carriage;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public String getIf_offline() {
		return if_offline;
	}

	public void setIf_offline(String if_offline) {
		this.if_offline = if_offline;
	}

	public String getIf_online() {
		return if_online;
	}

	public void setIf_online(String if_online) {
		this.if_online = if_online;
	}

	public String getIf_bill() {
		return if_bill;
	}

	public void setIf_bill(String if_bill) {
		this.if_bill = if_bill;
	}

	public String getS_State() {
		return S_State;
	}

	public void setS_State(String s_State) {
		S_State = s_State;
	}

	public String getSend_cost_time() {
		return Send_cost_time;
	}

	public void setSend_cost_time(String send_cost_time) {
		Send_cost_time = send_cost_time;
	}

	public String getSell_num() {
		return Sell_num;
	}

	public void setSell_num(String sell_num) {
		Sell_num = sell_num;
	}

	public String getSee_num() {
		return See_num;
	}

	public void setSee_num(String see_num) {
		See_num = see_num;
	}

	/**
	 * Reads and writes the same psmoney field as getPsmoney and setPsmoney, so either pair sees
	 * the other's changes.
	 */
	public String getpsmoney() {
		return psmoney;
	}

	public void setpsmoney(String psmoney) {
		this.psmoney = psmoney;
	}

	/**
	 * Returned as a string; parse it before comparing it with an order total.
	 */
	public String getsendprice() {
		return sendprice;
	}

	public void setsendprice(String mub) {
		this.sendprice = mub;
	}

}
