/*
 * Serializable menu or cart item that holds server fields as strings along with local purchase
 * state: a quantity in DishNum and the Checked and selected flags. Clone gives an independent
 * object for quantity changes, and equality rests on goods_id alone.
 */
package com.oblatia.quamenia.entity;

import java.io.Serializable;

public class Dish implements Serializable {
	public String goods_collect;
	public String gprice;
	public String goods_unit;
	public String goods_state;
	public String goods_keywords;
	public String add_time;
	public String goods_salenum;
	public String goods_num;
	public String goods_sort;
	public String goods_id;
	public String goods_timeout;
	public String goods_image;
	public String goods_name_hdtitle;
	public String goods_marketprice;
	public String evaluation_good_star;
	public String goods_unit_name;
	public String buyer_id;
	public String add_userid;
	public String gc_id;
	public String goods_describe;
	public String goods_name;
	public String if_takeout;
	public String goods_click;
	public String merchant_id;
	public String sales_total;
	public String goods_price;
	public String merchant_name;
	public String if_seat;
	public String cart_id;
	public String add_username;
	public String gc_name;
	public String hdPicType;
	public String S_State;
	public String slogan;
	public int DishNum; // 购买个数
	public boolean Checked;// 是否已选择
	public boolean selected = false;// 是否被选中

	/**
	 * A new dish counts as one unit until its quantity is changed.
	 */
	public Dish() {
		this.DishNum = 1;
	}
	
	public Dish Clone(){
		// Fields not assigned here keep their defaults in the copy: selected is false, and
		// goods_name_hdtitle and S_State are null. Strings are shared, while DishNum and Checked
		// are copied as values, so changing the copy's count leaves the original alone.
		Dish dish = new Dish();
		dish.goods_sort = this.goods_sort;
		dish.goods_collect = this.goods_collect;
		dish.goods_unit = this.goods_unit;
		dish.gc_id = this.gc_id;
		dish.goods_keywords = this.goods_keywords;
		dish.merchant_name = this.merchant_name;
		dish.goods_name = this.goods_name;
		dish.goods_salenum = this.goods_salenum;
		dish.goods_click = this.goods_click;
		dish.add_userid = this.add_userid;
		dish.slogan = this.slogan;
		dish.goods_timeout = this.goods_timeout;
		dish.goods_price = this.goods_price;
		dish.evaluation_good_star = this.evaluation_good_star;
		dish.merchant_id = this.merchant_id;
		dish.sales_total = this.sales_total;
		dish.goods_marketprice = this.goods_marketprice;
		dish.add_username = this.add_username;
		dish.if_seat = this.if_seat;
		dish.goods_image = this.goods_image;
		dish.goods_state = this.goods_state;
		dish.gc_name = this.gc_name;
		dish.goods_unit_name = this.goods_unit_name;
		dish.goods_id = this.goods_id;
		dish.goods_describe = this.goods_describe;
		dish.if_takeout = this.if_takeout;
		dish.add_time=this.add_time;
		dish.Checked=this.Checked;
		dish.buyer_id=this.buyer_id;
		dish.cart_id=this.cart_id;
		dish.goods_num=this.goods_num;
		dish.gprice=this.gprice;
		dish.DishNum=this.DishNum;
		dish.hdPicType=this.hdPicType;
		return dish;
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		if(obj==null)
			return  false;
		if(this.getClass()!=obj.getClass())
			return false;
		Dish dish=(Dish) obj;
		// Counts and flags are ignored, so two dishes with goods_id "A" and DishNum 1 and 3 are
		// equal.
		if(this.goods_id.equals(dish.goods_id))
			return true;
		else
			return false;
	}

}
