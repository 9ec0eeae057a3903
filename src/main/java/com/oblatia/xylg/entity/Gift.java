/*
 * Holds one gift's data. All nine fields are public text, and only four of them have accessor
 * pairs.
 */
package com.oblatia.xylg.entity;

public class Gift {
	public String giftamount;
	public String giftZpnum;
	public String giftGoodsStorage;
	public String giftDesc;
	public String goodsName;
	public String giftImage;
	public String giftGoodsCommonid;
	public String giftGoodsid;
	public String giftStoreid;
	
	public String getGiftImage() {
		return giftImage;
	}
	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}
	/**
	 * Reads giftamount. There is no num field, so setNum and direct writes to giftamount change
	 * the same value.
	 */
	public String getNum() {
		return giftamount;
	}
	public void setNum(String num) {
		this.giftamount = num;
	}

	public String getGiftDesc() {
		return giftDesc;
	}
	public void setGiftDesc(String giftDesc) {
		this.giftDesc = giftDesc;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	

}
