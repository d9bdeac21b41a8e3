/*
 * Checks CipherHelper's seal and open pair with a key that is the SHA-1 hash of "pw". The right
 * key gets the text back and a wrong key does not. Any flipped byte, or input cut short, makes
 * verifyAndDecrypt return null.
 */
package com.evrafen.noteme.v2;

import static org.junit.Assert.*;

import com.evrafen.noteme.v2.lib.CipherHelper;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

import org.junit.Test;

import java.util.Arrays;

public class CipherHelperTest {
    private final CipherHelper cipher = new CipherHelper();
    private final String key = new Sha1Hasher().sha1("pw");
    private final byte[] text = "Secret\r\nline two".getBytes();

    @Test
    public void onlyTheRightPasswordOpens() {
        byte[] sealed = cipher.encryptAndSign(key, text);
        // The bytes from index 20 on must differ from the plain text, so the text is not stored as
        // is after that offset.
        assertFalse(Arrays.equals(text, Arrays.copyOfRange(sealed, 20, sealed.length)));
        assertArrayEquals(text, cipher.verifyAndDecrypt(key, sealed));
        // A wrong key must not yield the text; this allows either null or other bytes.
        assertFalse(Arrays.equals(text, cipher.verifyAndDecrypt(new Sha1Hasher().sha1("pw2"), sealed)));
    }

    @Test
    public void changedOrShortDataIsRefused() {
        byte[] sealed = cipher.encryptAndSign(key, text);
        // Indexes 0, 19, 20 and the last byte cover both ends and both sides of offset 20. Each
        // flip works on a fresh clone, so only one byte differs per check.
        for (int i : new int[] {0, 19, 20, sealed.length - 1}) {
            byte[] bad = sealed.clone();
            bad[i] ^= 1;
            assertNull("byte " + i, cipher.verifyAndDecrypt(key, bad));
        }
        // Keeping only the first 10 bytes must also give null rather than an exception.
        assertNull(cipher.verifyAndDecrypt(key, Arrays.copyOf(sealed, 10)));
    }
}
