package com.huawei.bsp.encrypt.cbb;

/**
 * Kind of key a CipherManager call uses: a root key file, a share key read through root.key (both
 * in the root key home), or an application work key in the work key home read through root.key.
 */
public enum KeyType {
    /**
     * The order of the constants fixes ordinal() and compareTo, so new kinds belong at the end.
     */
    ROOT,
    SHARE,
    WORK
}
