package com.eltenix.core.utils.security;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SHA {
	public static String calculate256(String input) {

		try {
			// getInstance() method is called with algorithm SHA-256
			MessageDigest md = MessageDigest.getInstance("SHA-256");

			// digest() method is called
			// to calculate message digest of the input string
			// returned as array of byte
			md.reset();
			// Uses UTF-8 explicitly so the hash does not depend on the device's default charset.
			md.update(input.getBytes("UTF-8"));
			byte[] messageDigest = md.digest();

			// Convert message digest into a zero-padded hex value
			return String.format("%064x", new BigInteger(1, messageDigest));
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on any failure, including a null input.
		return null;
	}
}
