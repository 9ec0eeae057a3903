/*
 * Hashes a byte array with the platform MD5 and renders the 16 digest bytes as 32 lower-case hex
 * characters.
 */
package com.oblatia.xylg.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The MD5 of buffer as lower-case hex, or null if MD5 is unavailable. */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
