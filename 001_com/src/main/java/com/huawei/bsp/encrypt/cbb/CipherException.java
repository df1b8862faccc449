package com.huawei.bsp.encrypt.cbb;

/**
 * Error of an encrypt, decrypt or password hash call of CipherManager.
 */
public class CipherException extends Exception {
    private static final long serialVersionUID = 1L;

    public CipherException(String message) {
        // Only a message is kept; AESCipherCBC puts the JCE error text in it.
        super(message);
    }
}
