package com.huawei.iom.component.base.util;

/**
 * Compares two byte arrays in a time that depends only on their lengths, not on where they first
 * differ, so a hash check does not tell an attacker how many leading bytes were right.
 */
public class SlowEquals
{
    /**
     * Passing null as either argument throws NullPointerException.
     */
    public static boolean slowEquals(byte[] a, byte[] b)
    {
        // Unequal lengths make diff non-zero immediately. The loop still covers the shorter
        // length, so the time does not reveal the first mismatch.
        int diff = a.length ^ b.length;
        for (int i = 0; i < a.length && i < b.length; i++)
        {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }
}
