/*
 * Holds one Address in a static field, null until something sets it.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.Address;

public class AddressHolder {
	public static Address addr = null;
}
