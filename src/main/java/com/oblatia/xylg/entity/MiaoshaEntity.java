/*
 * One record of seventeen public string values, including prices, limits and start and end times.
 * Callers parse them before any arithmetic or time comparison.
 */
package com.oblatia.xylg.entity;

public class MiaoshaEntity extends BaseEntity {
	public String xianshi_id;
	public String xianshi_name;
	public String xianshi_title;
	public String xianshi_explain;
	public String start_time;
	public String end_time;
	public String goods_id;
	public String goods_image;
	public String goods_name;
	public String xianshi_price;
	public String goods_price;
	public String xianshi_goods_id;
	public String xianshi_recommend;
	public String lower_limit;
	public String xgtype;
	public String state;
	public String store_id;
}
