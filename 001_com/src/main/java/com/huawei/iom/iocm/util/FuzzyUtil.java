/*
 * Masks identifiers for logs by keeping the first four and last four characters and putting four
 * asterisks in between, returning null or blank input unchanged.
 */
package com.huawei.iom.iocm.util;

public class FuzzyUtil {
    private static boolean strIsNullOrEmpty(String varStr) {
        return null == varStr || varStr.trim().length() < 1;
    }

    public static String fuzzyProcessId(String srcId) {
        return fuzzyProcess(srcId, 4, 4);
    }

    private static String fuzzyProcess(String src, int head, int tail) {
        if(strIsNullOrEmpty(src)){
            return src;
        }
        int len = src.length();
        // Strings too short to keep both ends come back as they are, so an 8-character id stays
        // unchanged, while 1234567890 becomes 1234****7890; a middle of any length becomes exactly
        // four asterisks.
        if (head < 0 || tail < 0 || len <= head + tail) {
            return src;
        }
        final String ASTERISK_STRING = "****";
        StringBuffer logStrBuf = new StringBuffer(src);
        logStrBuf.replace(head, len - tail, ASTERISK_STRING);
        return logStrBuf.toString();
    }
}
