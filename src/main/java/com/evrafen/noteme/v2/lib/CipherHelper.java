/*
 * Encrypts and decrypts byte buffers with AES under a key built from a hex string, and frames the
 * ciphertext with a SHA-1 digest. encryptAndSign returns the digest followed by the ciphertext.
 * verifyAndDecrypt splits that layout, recomputes the digest, and decrypts only when the two
 * match. encrypt and decrypt return null on any failure.
 */
package com.evrafen.noteme.v2.lib;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
	private int keySize = 256;

	/**
	 * Decodes the hex and repeats its bytes until all 32 key bytes are filled: hex "0a0b" gives 0a
	 * 0b 0a 0b and so on, and 40 input bytes would be cut to the first 32.
	 */
	private byte[] deriveKey(String pd) {
		byte[] key = new byte[keySize / 8];
		for (int i = 0; i < (keySize / 8); i++) {
			key[i] = (byte) 0;
		}

		byte[] pdb = hexToBytes(pd);

		int ki = 0;
		int pi = 0;

		while (ki < key.length) {
			if (pi >= pdb.length) {
				pi = 0;
			}

			key[ki++] = pdb[pi++];
		}

		return key;
	}

	private byte[] hexToBytes(String str) {
		// Reads two hex digits per byte, so an odd trailing digit is ignored.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}

		return bytes;
	}

	private byte[] encrypt(String password, byte[] buffer) {
		
		try {
			byte[] key = deriveKey(password);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			// Giving only "AES" leaves the mode and padding to the provider's default.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(buffer);
		}
		catch (Exception e) {
		}
		
		return null;
	}
	
	private byte[] decrypt(String password, byte[] buffer) {
		
		try {
			byte[] key = deriveKey(password);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(buffer);
		}
		catch (Exception e) {
		}
		
		return null;
	}
	
	public byte[] encryptAndSign(String password, byte[] buffer) {
		byte[] b2 = encrypt(password, buffer);
		
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA1");
		}
		catch (Exception e) { return null; }
		
        byte[] hashBytes = digest.digest(b2);

        // A SHA-1 digest is 20 bytes, so the output is 20 bytes longer than the ciphertext.
        byte[] ret = new byte[hashBytes.length + b2.length];
        
        int di = 0;
        
        for (int i = 0; i < hashBytes.length; i++) {
        	ret[di++] = hashBytes[i];
        }
        
        for (int i = 0; i < b2.length; i++) {
        	ret[di++] = b2[i];
        }
        
        return ret;
	}
	
	public byte[] verifyAndDecrypt(String password, byte[] buffer) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA1");
		}
		catch (Exception e) { return null; }
		
		// only used to get the hash length
		byte[] hashBytes = digest.digest("0".getBytes());
		
		if (buffer.length < hashBytes.length) return null;
		if (buffer.length - hashBytes.length < 0) return null;
		
		byte[] b2 = new byte[buffer.length - hashBytes.length];
		
		int bi = 0;
		
		// Copies the stored digest over the placeholder, then copies the remaining bytes as
		// ciphertext.
		for (int i = 0; i < hashBytes.length; i++) {
			hashBytes[i] = buffer[bi++];
		}
		
		for (int i = 0; i < b2.length; i++) {
			b2[i] = buffer[bi++];
		}
		
        byte[] hashBytes2 = digest.digest(b2);
        
        // Any byte that differs between the digests rejects the buffer with null before
        // decryption.
        for (int i = 0; i < hashBytes.length; i++) {
        	if (hashBytes[i] != hashBytes2[i]) return null;
        }
        
        return decrypt(password, b2);
	}
}
