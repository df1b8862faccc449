package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.KeyException;

import java.security.Key;

/**
 * PBKDF2WithHmacSHA with the algorithm fixed to PBKDF2WithHmacSHA1.
 */
public final class PBKDF2WithHmacSHA1 {
    private static final String ALG = "PBKDF2WithHmacSHA1";

    /**
     * Iterations of a password hash.
     */
    private static final int PASSWORD_ITERATION = 10000;

    /**
     * Length of a password hash in bits (the size of one SHA1 digest).
     */
    private static final int PASSWORD_HASHLEN = 160;

    private PBKDF2WithHmacSHA1() {
    }

    public static byte[] passwordHash(char[] password, byte[] salt) throws KeyException {
        // Asks for 160 bits, 20 bytes, with 10000 iterations.
        return PBKDF2WithHmacSHA.passwordHash(ALG, PASSWORD_ITERATION, PASSWORD_HASHLEN, password, salt);
    }

    public static Key generateKey(byte[] keymaterial, byte[] salt, int iteration, int keylen) throws KeyException {
        // Iterations and key length come from the caller; only the algorithm is fixed here.
        return PBKDF2WithHmacSHA.generateKey(ALG, keymaterial, salt, iteration, keylen);
    }
}
