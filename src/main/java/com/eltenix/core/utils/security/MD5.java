/*
 * Produces lowercase hexadecimal MD5 digests of strings: getMD5 hashes the UTF-8 bytes and passes
 * the digest to convertToHex.
 */
package com.eltenix.core.utils.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	final static String MD5_FROM_ZERO = "cfcd208495d565ef66e7dff9f98764da";

	
	public static String getMD5(String strIN) {
		MessageDigest digest;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(strIN.getBytes("UTF-8"));
			return convertToHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only after an algorithm or charset lookup throws, so callers get the fixed
		// MD5_FROM_ZERO string rather than null.
		return MD5_FROM_ZERO;
	}

	public static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Emits the high nibble first, then the loop's second pass takes the low nibble; byte
			// 0xAB yields "ab" and 0x05 yields "05", so each byte gives exactly two characters.
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

}
