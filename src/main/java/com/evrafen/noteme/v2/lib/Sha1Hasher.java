/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hex, or the input unchanged
 * when the digest can't be obtained.
 */
package com.evrafen.noteme.v2.lib;

import java.security.MessageDigest;
import java.util.Formatter;

public class Sha1Hasher {
	
	/**
	 * Each byte becomes two hex digits, with negative bytes shown unsigned, so -1 gives ff and 10
	 * gives 0a.
	 */
	private String toHex(byte[] bytes) {
	    Formatter formatter = new Formatter();
	    for (byte b : bytes) {
	        formatter.format("%02x", b);
	    }
	    return formatter.toString();
	}

	private String hashWith(MessageDigest digest, String text) {
		byte[] raw = digest.digest(text.getBytes());
	    return toHex(raw);
	}
	
	// Falls back to the unhashed input when SHA1 is unavailable
	public String sha1(String input) {
		MessageDigest sha;
		try {
			sha = MessageDigest.getInstance("SHA1");
		} catch (Exception e) {			
			return input;
		}		
		return hashWith(sha, input);
	}
}
