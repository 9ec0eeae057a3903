/*
 * Holds one static Address shared across screens; it is null until some code assigns it.
 */
package com.oblatia.quamenia.util;

import com.oblatia.quamenia.my.Address;

public class AddressHolder {
	public static Address addr;
}
