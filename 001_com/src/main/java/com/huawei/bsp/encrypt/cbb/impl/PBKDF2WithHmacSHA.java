/*
 * Derives keys with a PBKDF2 SecretKeyFactory whose algorithm name the caller passes in.
 * generateKey turns key material into chars, derives keylen bits using the salt and iteration
 * count, and returns them as an AES key. passwordHash runs the same derivation on a char password
 * and returns the raw bytes. The constants are the iteration count, salt length and key length
 * that new key records store.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.CipherUtil;
import com.huawei.bsp.encrypt.cbb.KeyException;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PBKDF2WithHmacSHA {

    /**
     * Iteration count written into each new record.
     */
    public static final int KEYGEN_ITERATION = 2048;

    /**
     * Salt length in bytes; it must equal KEYLEN_DIGEST, which readers use as the salt length.
     */
    public static final int KEYGEN_SALTLEN = 32;

    /**
     * PBEKeySpec takes the length in bits, so 128 yields a 16-byte AES key.
     */
    public static final int KEYGEN_KEYLEN = 128;

    private PBKDF2WithHmacSHA() {

    }

    /**
     * alg must be a SecretKeyFactory algorithm name; an unknown algorithm or a rejected spec
     * becomes a KeyException.
     */
    public static Key generateKey(String alg, byte[] keymaterial, byte[] salt, int iteration,
            int keylen) throws KeyException {

        SecretKey seckey;
        try {
            char[] material = CipherUtil.encodeEncryptedText(keymaterial);
            PBEKeySpec keySpec = new PBEKeySpec(material, salt, iteration, keylen);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(alg);
            seckey = secretKeyFactory.generateSecret(keySpec);
            // Clears the spec's internal copy of the password once the secret exists.
            keySpec.clearPassword();
            byte[] seckeyByte = seckey.getEncoded();
            // Only the derived bytes are kept, relabelled as an AES key.
            Key aeskey = new SecretKeySpec(seckeyByte, "AES");
            return aeskey;
        } catch (NoSuchAlgorithmException e) {
            throw new KeyException("no key generate algorithm.");
        } catch (InvalidKeySpecException e) {
            throw new KeyException("no pbkdf2 key spec.");
        }
    }

    /**
     * Same derivation as generateKey, but the caller supplies the char password and receives the
     * raw derived bytes, keylen / 8 of them.
     */
    public static byte[] passwordHash(String alg, int iteration, int keylen,
            char[] material, byte[] salt) throws KeyException {

        SecretKey seckey;

        try {
            PBEKeySpec keySpec = new PBEKeySpec(material, salt, iteration, keylen);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(alg);
            seckey = secretKeyFactory.generateSecret(keySpec);
            byte[] seckeyByte = seckey.getEncoded();
            keySpec.clearPassword();
            return seckeyByte;

        } catch (NoSuchAlgorithmException e) {
            throw new KeyException("no hash algorithm.");
        } catch (InvalidKeySpecException e) {
            throw new KeyException("no pbkdf2 key spec.");
        }
    }

}
