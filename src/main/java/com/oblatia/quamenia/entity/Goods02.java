/*
 * Holds the fields of one picture entry, read directly through its public fields.
 */
package com.oblatia.quamenia.entity;

/**
 * A picture entry (banner) and the store or class it opens.
 */
public class Goods02 extends BaseEntity {
	public String image;
	public String type;
	public String data;
	public String merchant_id;
	public String leibie_id;
	public String s_state;
}
