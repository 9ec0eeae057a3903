/*
 * A goods record that ORMLite maps to the goods table. Only fields marked DatabaseField are
 * stored; the three public fields and merchant live in memory only. The getters and setters pass
 * the values through unchanged.
 */
package com.oblatia.xylg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A goods entry of the lists, the home page and the cart.
 */
@DatabaseTable(tableName = "goods")
public class Goods extends BaseEntity {
	/**
	 * These fields are public and carry no DatabaseField, so they are set and read directly and
	 * are never written to the table.
	 */
	public String goods_storage;
	public String iszping;
	public String goods_state;

	/**
	 * Every value, prices and counts included, is stored as a string, so sums or comparisons must
	 * parse it first.
	 */
	@DatabaseField
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String price;
	@DatabaseField
	private String mPrice;
	@DatabaseField
	private String pPrice;
	@DatabaseField
	private String image;
	@DatabaseField
	private String imageUrl;
	@DatabaseField
	private String num;
	@DatabaseField
	private String cartId;
	@DatabaseField
	private String count;
	@DatabaseField
	private String stars;
	@DatabaseField
	private String salenum;
	/**
	 * merchant is not a database field, so a Goods read back from the table has merchant null.
	 */
	private Merchant merchant;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getpPrice() {
		return pPrice;
	}

	public void setpPrice(String pPrice) {
		this.pPrice = pPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
}
