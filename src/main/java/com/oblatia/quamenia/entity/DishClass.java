/*
 * Bean for one dish category of a merchant: id, name, dish count, who added it and when, the
 * merchant, a sort key and a selection flag.
 */
package com.oblatia.quamenia.entity;

public class DishClass {
	/**
	 * Every field is private behind accessors except Checked, which is public and also has
	 * isChecked and setChecked.
	 */
	private String Id;
	private String Name;
	/**
	 * A string here, unlike the int count on Dish, so it must be parsed before arithmetic.
	 */
	private String DishNum;
	private String AdderId;
	private String AdderName;
	private String MerchantId;
	private String MerchantName;
	private String AddTime;
	/**
	 * An int that defaults to 0 until set, so ordering by it needs no parsing.
	 */
	private int Sort;
	public boolean Checked;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getDishNum() {
		return DishNum;
	}

	public void setDishNum(String dishNum) {
		this.DishNum = dishNum;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		this.AdderId = adderId;
	}

	public String getAdderName() {
		return AdderName;
	}

	public void setAdderName(String adderName) {
		this.AdderName = adderName;
	}

	public String getMerchantId() {
		return MerchantId;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean Checked) {
		this.Checked = Checked;
	}

	public void setMerchantId(String merchantId) {
		this.MerchantId = merchantId;
	}

	public String getMerchantName() {
		return MerchantName;
	}

	public void setMerchantName(String merchantName) {
		this.MerchantName = merchantName;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		this.Sort = sort;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addtime) {
		AddTime = addtime;
	}

}
