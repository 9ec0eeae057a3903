/*
 * Holds spec fields of one goods as strings, plus a storage count, an isbuy flag and a linked
 * HGoods. None of the JSON texts is parsed or checked here.
 */
package com.oblatia.xylg.entity;

/**
 * The spec data of one goods: names, values and the storage per value combination, as JSON text.
 */
public class SpecItem {
	private String id;
	private String specname;
	private String specvalue;
	private String ids;
	private String specs;
	private String specvaluenum = "{}"; // no spec_storage: no stock per value
	/**
	 * storage starts at 0, and nothing here ties it to specvaluenum; the two are set separately.
	 */
	private int storage;
	/**
	 * isbuy starts false, and its getter is named isIsbuy after the field.
	 */
	private boolean isbuy;
	/**
	 * goods holds the very reference passed to setGoods; no copy is taken.
	 */
	private HGoods goods;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public String getSpecvalue() {
		return specvalue;
	}

	public void setSpecvalue(String specvalue) {
		this.specvalue = specvalue;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public String getSpecvaluenum() {
		return specvaluenum;
	}

	public void setSpecvaluenum(String specvaluenum) {
		this.specvaluenum = specvaluenum;
	}

	public int getStorage() {
		return storage;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	public boolean isIsbuy() {
		return isbuy;
	}

	public void setIsbuy(boolean isbuy) {
		this.isbuy = isbuy;
	}

	public HGoods getGoods() {
		return goods;
	}

	public void setGoods(HGoods goods) {
		this.goods = goods;
	}
}
