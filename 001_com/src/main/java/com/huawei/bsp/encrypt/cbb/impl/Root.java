package com.huawei.bsp.encrypt.cbb.impl;

public class Root {//NOSONAR
    /** Root key component (512 bytes); placeholder value, the real key material must be supplied. */
    private static final byte[] ROOT = new byte[512];

    /** Combines the root component with the given key part by XOR; the key part must be at least as long. */
    public static final byte[] root(byte[] key) {
        // The result always has ROOT's length; key bytes past it are ignored, and a shorter or
        // null key throws.
        byte[] encode = new byte[ROOT.length];
        for (int i = 0; i < ROOT.length; i++) {
            // XOR of two bytes stays within eight bits, so the cast loses nothing.
            encode[i] = (byte) (ROOT[i] ^ key[i]);
        }
        return encode;
    }

}
