package com.huawei.iom.component.base.hmac;

import com.huawei.iom.component.base.util.BytesToHex;
import com.huawei.iom.component.base.util.HexToBytes;
import com.huawei.iom.component.base.util.RandomBytesGen;
import com.huawei.iom.component.base.util.SlowEquals;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * The random salt is used as the HMAC key, and the stored form is "saltHex:hashHex", so the salt
 * travels with the hash.
 */
public class HMACEncoder implements PasswordEncoder {

    private static final Logger log = LoggerFactory.getLogger(HMACEncoder.class);
    private final String algStr;
    private final int saltSize;
    /**
     * The salt is the first ":"-separated part of the stored string.
     */
    private static final int SALT_INDEX = 0;

    /**
     * Constructs an HMAC encoder using HmacSHA256 and a 32 byte salt
     */
    public HMACEncoder() {
        this.algStr = "HmacSHA256";
        this.saltSize = 32;
    }

    /**
     * Constructs an HMAC encoder with the given String representing the
     * algorithm, e.g.: "HmacSHA1" and saltByte array length in bytes
     *
     * @param algStr   HMAC format
     * @param saltSize salt byte length
     */
    public HMACEncoder(String algStr, int saltSize) {
        this.algStr = algStr;
        this.saltSize = saltSize;
    }

    @Override
    public String encode(CharSequence rawSecret) {
        byte[] hashResult = null;
        // A new salt on each call, so encoding the same secret twice gives different strings.
        byte[] salt = RandomBytesGen.randomBytesGenerate(this.saltSize);

        try {
            Mac hMac = Mac.getInstance(this.algStr);
            Key hMacKey = new SecretKeySpec(salt, this.algStr);
            try {
                hMac.init(hMacKey);
                // getBytes() uses the platform default charset, so hashes only compare equal where
                // that charset is the same.
                hashResult = hMac.doFinal(rawSecret.toString().getBytes());
                return BytesToHex.bytesToHex(salt) + ":" + BytesToHex.bytesToHex(hashResult);
            } catch (InvalidKeyException e) {
                log.error("Exception: {}", e);
                // A null result stands for failure; callers must check for it before storing.
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            log.error("Exception: {}", e);
            return null;
        }
    }

    @Override
    public boolean matches(CharSequence rawSecret, String encodedSecret) {
        // Null input never matches and is not passed on to checkHash.
        if (null == rawSecret || null == encodedSecret) {
            return false;
        }
        return checkHash(rawSecret, encodedSecret);
    }

    /**
     * Generates a new hash based on the given String and salt
     *
     * @param rawSecret input secret used for the hash generation
     * @param salt      bytes
     * @return the salt and the hash bytes in hex representation, separated by ":",
     *         or null if the hash could not be computed
     */
    public String createNewHash(CharSequence rawSecret, byte[] salt) {
        byte[] hashResult = null;
        try {
            Mac hMac = Mac.getInstance(this.algStr);
            Key hMacKey = new SecretKeySpec(salt, this.algStr);
            try {
                hMac.init(hMacKey);
                hashResult = hMac.doFinal(rawSecret.toString().getBytes());
                return BytesToHex.bytesToHex(salt) + ":" + BytesToHex.bytesToHex(hashResult);
            } catch (InvalidKeyException e) {
                log.error("Exception: {}", e);
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            log.error("Exception: {}", e);
            return null;
        }
    }

    /**
     * Checks if the input is valid for the stored hashed secret string
     *
     * @param newInputSecret input secret
     * @param hashedSecret   hashed secret
     * @return true if the input matches the stored hashed secret
     */
    public boolean checkHash(CharSequence newInputSecret, String hashedSecret) {
        String[] params = hashedSecret.split(":");
        // Only the salt is parsed out; the stored hash part is checked by comparing the whole
        // string.
        byte[] salt = HexToBytes.hexToBytes(params[SALT_INDEX]);
        String newHashResult = createNewHash(newInputSecret, salt);
        // The full rebuilt "salt:hash" text is compared with the stored text, both salt and hash
        // included, through slowEquals.
        return SlowEquals.slowEquals(newHashResult.getBytes(), hashedSecret.getBytes());
    }

}
