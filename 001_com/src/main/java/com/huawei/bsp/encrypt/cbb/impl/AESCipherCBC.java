/*
 * Encrypts and decrypts whole AES blocks in CBC mode and carries the IV inside the ciphertext, so
 * decrypt needs only the key. encrypt draws a fresh random IV on every call and prepends it to the
 * cipher blocks. decrypt reads the first 16 bytes back as the IV and deciphers the rest. Nothing
 * is padded or unpadded here, so decrypt returns exactly as many bytes as encrypt received, and
 * any zero fill stays in place.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.CipherException;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES in CBC mode without padding: the plain data must be a multiple of 16 bytes (CipherUtil
 * pads text with zeros). The output is a random 16-byte IV followed by the cipher blocks.
 */
public final class AESCipherCBC {
    private static final String TRANSFORMATION = "AES/CBC/NoPadding";

    private static final int BLOCK = 16;

    private AESCipherCBC() {
    }

    public static byte[] encrypt(byte[] plain, Key key) throws CipherException {
        // Empty input is rejected as well. For example, 20 bytes fail, while 32 bytes give a
        // 48-byte result (16 IV plus 32 cipher).
        if (plain == null || plain.length == 0 || plain.length % BLOCK != 0) {
            throw new CipherException("plain length must be a multiple of " + BLOCK + ".");
        }
        byte[] iv = new byte[BLOCK];
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain);
            byte[] result = new byte[BLOCK + data.length];
            System.arraycopy(iv, 0, result, 0, BLOCK);
            System.arraycopy(data, 0, result, BLOCK, data.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new CipherException("encrypt failed: " + e.getMessage());
        }
    }

    public static byte[] decrypt(byte[] encrypted, Key key) throws CipherException {
        // At least one block must follow the IV, so 16 bytes (IV only) fail and 48 bytes decrypt
        // to 32.
        if (encrypted == null || encrypted.length <= BLOCK || encrypted.length % BLOCK != 0) {
            throw new CipherException("encrypted data not valid.");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encrypted, 0, BLOCK));
            return cipher.doFinal(encrypted, BLOCK, encrypted.length - BLOCK);
        } catch (GeneralSecurityException e) {
            throw new CipherException("decrypt failed: " + e.getMessage());
        }
    }
}
