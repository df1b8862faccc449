package com.huawei.bsp.encrypt.cbb;

/**
 * Invalid input given to EncryptTool.
 */
public class EncryptException extends Exception {
    /**
     * Fixed serial version, as every Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public EncryptException(String message) {
        super(message);
    }
}
