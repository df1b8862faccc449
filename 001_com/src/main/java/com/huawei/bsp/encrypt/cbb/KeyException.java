package com.huawei.bsp.encrypt.cbb;

/**
 * Error while reading, deriving or writing a key or key file.
 */
public class KeyException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by both PBKDF2 classes from passwordHash and generateKey.
     */
    public KeyException(String message) {
        super(message);
    }
}
