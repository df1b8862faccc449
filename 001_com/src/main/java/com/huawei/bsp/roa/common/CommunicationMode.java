package com.huawei.bsp.roa.common;

/**
 * ROA的模型
 * 
 */
public enum CommunicationMode {
    HTTP, ONE_WAY_HTTPS, TWO_WAY_HTTPS;

    /**
     * @param str String
     * @return CommunicationMode 通信模式
     */
    public static CommunicationMode fromString(String str) {
        // Case-insensitive: "http" gives HTTP; a null string throws NullPointerException and an
        // unknown name throws IllegalArgumentException.
        return valueOf(str.toUpperCase());
    }
}
