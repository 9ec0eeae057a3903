/*
 * A node of the goods class tree: an id, a name, three more strings kept as given, child nodes in
 * childList and a selected flag.
 */
package com.oblatia.xylg.entity;

import java.util.List;

public class Classify {
	private String goodsId;
	private String goodsName;
	private String is_link;
	private String merchant_id;
	private String leibie_id;
	/**
	 * This is null until setChildList is called, so code that walks the tree must check for null
	 * before it iterates.
	 */
	private List<Classify> childList;
	/**
	 * A plain flag, false by default; setting it changes no child's flag.
	 */
	private boolean selected;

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

	public String getis_link() {
		return is_link;
	}

	public void setis_link(String is_link) {
		this.is_link = is_link;
	}

	public String getmerchant_id() {
		return merchant_id;
	}

	public void setmerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getleibie_id() {
		return leibie_id;
	}

	public void setleibie_id(String leibie_id) {
		this.leibie_id = leibie_id;
	}

	public List<Classify> getChildList() {
		return childList;
	}

	public void setChildList(List<Classify> childList) {
		this.childList = childList;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
