/*
 * Holds a process-wide IP whitelist. setWhiteList parses a comma-separated string, keeping IPv4
 * entries as written and passing IPv6 entries through HostUtil.formatIPV6. isIPInList normalises
 * the queried address the same way and then does an exact list lookup, so two spellings of one
 * IPv6 address can still match.
 */
package com.huawei.bsp.roa.common;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.util.HostUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * jetty IP白名单验证
 * 
 */
public class JettyIpWhiteListUtil {
    /**
     * Each setWhiteList call appends to this list and nothing here clears it, so repeated calls
     * can leave duplicates.
     */
    private static List<String> jettyWhiteIPList = new ArrayList<String>();

    private static final OssLog log = OssLogFactory.getLogger(RequestInputStream.class);

    /**
     * 
     * 带,号的IP地址串设置进ArrayList里
     * 
     * @param ipListString String
     */
    public static void setWhiteList(String ipListString) {
        if (ipListString == null || ipListString.length() == 0) {
            return;
        }
        String[] array = ipListString.split(",");
        String normalIP = null;
        for (int i = 0; i < array.length; i++) {
            normalIP = "";
            if (HostUtil.isIPV4(array[i])) {
                normalIP = array[i];
            } else if (HostUtil.isIPV6(array[i])) {
                normalIP = HostUtil.formatIPV6(array[i]);
            } else {
                // A malformed entry is logged and skipped while the remaining entries are still
                // added.
                log.error("setWhiteList has incorrect ip format: {}", array[i]);
                continue;
            }
            jettyWhiteIPList.add(normalIP);
        }
    }

    /**
     * ip是否在白名单中
     * 
     * @param ipAddress String
     * @return boolean true:白名单中有此IP false: 白名单中没有此IP
     */
    public static boolean isIPInList(String ipAddress) {
        if (ipAddress == null || ipAddress.length() == 0) {
            return false;
        }
        String normalIP = null;
        if (HostUtil.isIPV4(ipAddress)) {
            normalIP = ipAddress;
        } else if (HostUtil.isIPV6(ipAddress)) {
            normalIP = HostUtil.formatIPV6(ipAddress);
        } else {
            // Anything that is neither IPv4 nor IPv6, such as a host name, is never reported as
            // whitelisted.
            return false;
        }
        return jettyWhiteIPList.contains(normalIP);
    }
}
