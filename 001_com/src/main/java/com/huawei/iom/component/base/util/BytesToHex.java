package com.huawei.iom.component.base.util;

/**
 * Hex form of a byte array for the password encoders (two upper-case digits per byte, the same
 * form as StringUtil.bytesToHexString).
 */
public class BytesToHex
{
    public static String bytesToHex(byte[] bytes)
    {
        // The output is twice the input length; for example, bytes 0x0A and 0xFF give "0AFF".
        return StringUtil.bytesToHexString(bytes);
    }
}
