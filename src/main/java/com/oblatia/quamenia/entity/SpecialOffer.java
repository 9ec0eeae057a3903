/*
 * Holds one promotional activity as plain string fields, each read and written through a matching
 * getter and setter with no checks or conversion, so callers must parse flags and priority
 * themselves.
 */
package com.oblatia.quamenia.entity;

public class SpecialOffer{

	/**
	 * Every field starts as null and stays null until its setter runs; nothing here requires any
	 * of them to be set.
	 */
	private String activity_id;
	private String activity_name;
	private String belong;
	/**
	 * Kept as text, so ordering offers by this value compares strings, not numbers: "10" sorts
	 * before "9".
	 */
	private String priority;
	private String if_share;
	private String activity_type;
	private String activity_explain;
	private String open_flg;
	
	
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public String getBelong() {
		return belong;
	}
	public void setBelong(String belong) {
		this.belong = belong;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	
	
	public String getIf_share() {
		return if_share;
	}
	public void setIf_share(String if_share) {
		this.if_share = if_share;
	}
	public String getActivity_type() {
		return activity_type;
	}
	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}
	public String getActivity_explain() {
		return activity_explain;
	}
	public void setActivity_explain(String activity_explain) {
		this.activity_explain = activity_explain;
	}
	
	public String getOpen_flg() {
		return open_flg;
	}
	public void setOpen_flg(String open_flg) {
		this.open_flg = open_flg;
	}

}
