/*
 * Holds one classification entry; its id, name, sort, delete flag and apppaths are all kept as
 * strings behind plain getters and setters.
 */
package com.oblatia.quamenia.entity;

public class RestaurantClassify {
	private String mc_id;
	private String mc_name;
	/**
	 * mc_sort is a string, so comparing it directly compares text: "10" sorts before "9".
	 */
	private String mc_sort;
	private String mc_delflg;
	private String apppaths;

	public String getMc_id() {
		return mc_id;
	}

	public void setMc_id(String mc_id) {
		this.mc_id = mc_id;
	}

	public String getMc_name() {
		return mc_name;
	}

	public void setMc_name(String mc_name) {
		this.mc_name = mc_name;
	}

	public String getMc_sort() {
		return mc_sort;
	}

	public void setMc_sort(String mc_sort) {
		this.mc_sort = mc_sort;
	}

	public String getMc_delflg() {
		return mc_delflg;
	}

	public void setMc_delflg(String mc_delflg) {
		this.mc_delflg = mc_delflg;
	}

	public String getApppaths() {
		return apppaths;
	}

	public void setApppaths(String apppaths) {
		this.apppaths = apppaths;
	}
}
