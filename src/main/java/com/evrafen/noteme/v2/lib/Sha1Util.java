/*
 * Hashes a byte array with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters;
 * gives null for null input or when SHA-1 is unavailable.
 */
package com.evrafen.noteme.v2.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

	public static String sha1Hex(byte[] in) {
		if (in == null)
			return null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		md.update(in, 0, in.length);
		byte[] hash = md.digest();

		return toHex(hash);
	}

	// convert hex digest to hex readable form
	private static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			int half = 0;
			// High nibble first, then low: byte 0xAF gives 10 → 'a' (10 - 10 + 0x61), then 15 →
			// 'f'.
			int two_halfs = (b >>> 4) & 0x0f;
			do {
				char ch = (char) (two_halfs >= 0 && two_halfs <= 9 ? two_halfs + 0x30 : two_halfs - 10 + 0x61);
				sb.append(ch);
				two_halfs = b & 0x0f;
				half++;
			} while (half <= 1);
		}
		return sb.toString().toLowerCase();
	}
}
