package com.huawei.iom.component.base.util;

/**
 * Bytes of a hex string for the password encoders (either letter case, as
 * StringUtil.hexStringToByte); an odd length or a non-hex digit throws IllegalArgumentException.
 */
public class HexToBytes
{
    public static byte[] hexToBytes(String hex)
    {
        // The output is half the input length; for example, "0aFF" gives the two bytes 0x0A and
        // 0xFF.
        return StringUtil.hexStringToByte(hex);
    }
}
