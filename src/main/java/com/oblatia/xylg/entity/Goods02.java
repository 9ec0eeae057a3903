/*
 * A plain holder for a picture entry. image, type and data are public fields, and desc is private.
 */
package com.oblatia.xylg.entity;

/**
 * A picture entry (banner, special) that opens what type and data name.
 */
public class Goods02 extends BaseEntity {
	public String image;
	/**
	 * type has only a getter, so it is set through the public field.
	 */
	public String type;
	public String data;
	private String desc;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
