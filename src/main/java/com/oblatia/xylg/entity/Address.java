/*
 * A member's address, held as plain fields, that can travel between components as a Parcelable.
 * writeToParcel writes the eight string fields as one string array in a fixed order and then the
 * sel flag as an int. readFromParcel reads them back in the same order, and CREATOR makes a new
 * instance and fills it that way.
 */
package com.oblatia.xylg.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address of the member: tName is the receiver, aId the area, cId the city, aInfo the
 * area text; idDefault is "1" for the default address.
 */
public class Address implements Parcelable {
	private String id;
	private String tName;
	private String address;
	private String phone;
	private String aId;
	private String cId;
	private String aInfo;
	private String idDefault;
	/**
	 * sel is not one of the string fields; it is parcelled as an int after the array.
	 */
	private boolean sel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getaInfo() {
		return aInfo;
	}

	public void setaInfo(String aInfo) {
		this.aInfo = aInfo;
	}

	public String getIdDefault() {
		return idDefault;
	}

	public void setIdDefault(String idDefault) {
		this.idDefault = idDefault;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This array order is the parcel format: readFromParcel reads indexes 0 to 7 in this
		// order. A field that is added or moved must change both places.
		dest.writeStringArray(new String[] { id, tName, address, phone, aId, cId, aInfo, idDefault });
		// sel is written as 1 for true and 0 for false, and it is read back by comparing with 1.
		dest.writeInt(sel ? 1 : 0);
	}

	protected void readFromParcel(Parcel in) {
		String[] s = in.createStringArray();
		id = s[0];
		tName = s[1];
		address = s[2];
		phone = s[3];
		aId = s[4];
		cId = s[5];
		aInfo = s[6];
		idDefault = s[7];
		sel = in.readInt() == 1;
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		public Address createFromParcel(Parcel in) {
			Address a = new Address();
			a.readFromParcel(in);
			return a;
		}

		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
