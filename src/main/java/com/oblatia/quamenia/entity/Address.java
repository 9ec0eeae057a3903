/*
 * Holds one address record's fields under the server's own key names. Only the id and the default
 * flag have getters; the other values are read as public fields.
 */
package com.oblatia.quamenia.entity;

/**
 * An address row of the order screens, with the server's key names.
 */
public class Address {
	public String address_id;
	public String member_id;
	public String true_name;
	public String tel_phone;
	public String mob_phone;
	public String sheng_name;
	public String shengid;
	public String city_name;
	public String city_id;
	public String diqu_name;
	public String diquid;
	public String area_name;
	public String area_id;
	public String area_info;
	public String address;
	public String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public String getIs_default() {
		return is_default;
	}
}
