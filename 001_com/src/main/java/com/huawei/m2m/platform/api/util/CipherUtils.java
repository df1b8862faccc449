/*
 * Encrypts or decrypts a string through the shared CipherManager instance, always with the SHARE
 * key type and the name "common_shared". Any CipherException is logged and turned into a null
 * result.
 */
package com.huawei.m2m.platform.api.util;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  用于加密解密的
 */
public class CipherUtils {
    private static final Logger logger = LoggerFactory.getLogger(CipherUtils.class);

    /**
     * 加密方法
     * 
     * @param password String
     * @return String
     */
    public static String encrypt(String password) {
        try {
            // A null password throws NullPointerException at toCharArray, and the catch below does
            // not handle it.
            return new String(CipherManager.getInstance().encrypt(password.toCharArray(),
                    KeyType.SHARE, "common_shared"));
        } catch (CipherException e) {
            logger.error("encrypt CipherException is: ", e);
            // Callers must check for null here before using the result.
            return null;
        }
    }

    /**
     * 解密方法
     * 
     * @param password String
     * @return String
     */
    public static String decrypt(String password) {
        try {
            return new String(CipherManager.getInstance().decrypt(password.toCharArray(),
                    KeyType.SHARE, "common_shared"));
        } catch (CipherException e) {
            logger.error("decrypt CipherException is: ", e);
            return null;
        }

    }
}
