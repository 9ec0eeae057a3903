/*
 * Holds one goods line of an order, the element type of Order's goodsList. Ids and the name are
 * strings, the two prices are doubles, and the count and gift flag are ints, each behind a plain
 * getter and setter.
 */
package com.oblatia.quamenia.entity;

import java.util.List;

public class OrderGoods {
	private String rec_id;
	private String order_id;
	private String goods_id;
	private String goods_name;
	/**
	 * goods_price and goods_pay_price are stored separately; nothing here derives one from the
	 * other or multiplies either one by goods_num.
	 */
	private double goods_price;
	private double goods_pay_price;
	private int goods_num;
	/**
	 * is_gift is an int code and reads 0 when never set.
	 */
	private int is_gift;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public double getGoods_pay_price() {
		return goods_pay_price;
	}

	public void setGoods_pay_price(double goods_pay_price) {
		this.goods_pay_price = goods_pay_price;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public int getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
	}
}
