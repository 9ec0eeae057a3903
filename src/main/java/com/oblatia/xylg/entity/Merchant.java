/*
 * Holds one merchant's fourteen text values, which are set and read only through accessor pairs.
 * Numeric-looking values such as eval_num, psmoney and Sell_num stay as strings, so any arithmetic
 * or comparison needs the caller to parse them. No setter checks or converts its input.
 */
package com.oblatia.xylg.entity;

public class Merchant {
	private String S_id;
	private String S_Name;
	private String S_Image;
	private String S_Evaluate;
	private String S_Auth;
	private String carriage;
	/**
	 * if_online and if_bill are text flags, not booleans, so callers compare their string values.
	 */
	private String if_online;
	private String if_bill;
	private String S_State;
	private String Send_cost_time;
	private String Sell_num;
	private String sendprice;
	private String psmoney;
	private String eval_num;
	
	
	public String getEval_num() {
		return eval_num;
	}
	public void setEval_num(String eval_num) {
		this.eval_num = eval_num;
	}
	public String getPsmoney() {
		return psmoney;
	}
	public void setPsmoney(String psmoney) {
		this.psmoney = psmoney;
	}
	public String getS_id() {
		return S_id;
	}
	/**
	 * The parameter s_id differs from the field S_id only by case, and Java keeps the two apart,
	 * so this assigns the field. If the parameter took the field's exact name, the line would
	 * assign the parameter to itself and leave S_id unchanged.
	 */
	public void setS_id(String s_id) {
		S_id = s_id;
	}
	public String getS_Name() {
		return S_Name;
	}
	public void setS_Name(String s_Name) {
		S_Name = s_Name;
	}
	public String getS_Image() {
		return S_Image;
	}
	public void setS_Image(String s_Image) {
		S_Image = s_Image;
	}
	public String getS_Evaluate() {
		return S_Evaluate;
	}
	public void setS_Evaluate(String s_Evaluate) {
		S_Evaluate = s_Evaluate;
	}
	public String getS_Auth() {
		return S_Auth;
	}
	public void setS_Auth(String s_Auth) {
		S_Auth = s_Auth;
	}
	public String getCarriage() {
		return carriage;
	}
	public void setCarriage(String carriage) {
		this.carriage = carriage;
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
	public String getSendprice() {
		return sendprice;
	}
	public void setSendprice(String sendprice) {
		this.sendprice = sendprice;
	}
	
}
