/*
 * Gives the takeout address subclass its own Parcelable CREATOR, so unparcelling yields this class
 * instead of the mall's base address.
 */
package com.oblatia.quamenia.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A takeout delivery address: the same record as the mall's address.
 */
public class Address extends com.oblatia.xylg.entity.Address {

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		public Address createFromParcel(Parcel in) {
			Address a = new Address();
			// Fields are filled by the inherited readFromParcel.
			a.readFromParcel(in);
			return a;
		}

		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
