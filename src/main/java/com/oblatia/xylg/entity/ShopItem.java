/*
 * Mutable holder for one goods line. Its strings are the cart, goods and order ids, redId, name,
 * price, count, sum, image URL and refund, and it adds two independent flags. Price, count and sum
 * are never parsed or cross-checked here. goodsSum is whatever the caller sets, not a product
 * worked out from goodsPrice and goosNum.
 */
package com.oblatia.xylg.entity;

public class ShopItem {
	/**
	 * lower_limit and large_limit are public fields with no accessors and start at 0. Nothing in
	 * this class checks goosNum against them.
	 */
	public int lower_limit;
	public int large_limit;

	private String cartId;
	private String goodsId;
	private String goodsName;
	private String goodsPrice;
	private String goosNum;
	private String goodsSum;
	private String goodsImageUrl;
	private String orderId;
	private String redId;
	private String refund;
	/**
	 * checked and selected are separate flags, both false on construction, and setting one never
	 * changes the other.
	 */
	private boolean checked;
	private boolean selected;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoosNum() {
		return goosNum;
	}

	public void setGoosNum(String goosNum) {
		this.goosNum = goosNum;
	}

	public String getGoodsSum() {
		return goodsSum;
	}

	public void setGoodsSum(String goodsSum) {
		this.goodsSum = goodsSum;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRedId() {
		return redId;
	}

	public void setRedId(String redId) {
		this.redId = redId;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
