package com.huawei.bsp.deploy.util;

import com.huawei.bsp.deploy.model.IpPortPair;

/**
 * Name and internal address of the running process. The address of a process is read from the
 * setting "&lt;processName&gt;.IR" (ip:port), else from "PROCESS_IR" for the own process.
 */
public final class AppVersionUtil {
    private static final AppVersionUtil INSTANCE = new AppVersionUtil();

    private AppVersionUtil() {
    }

    public static AppVersionUtil getInstance() {
        return INSTANCE;
    }

    public static String getProcessName() {
        return DefaultEnvUtil.getProcessName();
    }

    /**
     * Returns null when no address is set for the process or the setting is not ip:port.
     */
    public IpPortPair getProcessIRAddress(String processName) {
        String value = null;
        if (processName != null) {
            value = read(processName + ".IR");
        }
        // PROCESS_IR is read only for the own process, never for another process name.
        if (value == null && processName != null && processName.equals(getProcessName())) {
            value = read("PROCESS_IR");
        }
        if (value == null) {
            return null;
        }
        // The last colon splits ip from port so IPv6 colons stay in the ip: "[::1]:8080" gives ip
        // "::1" and port 8080.
        int pos = value.lastIndexOf(':');
        // No colon, or a colon at the start as in ":8080", leaves no ip and gives null.
        if (pos <= 0) {
            return null;
        }
        try {
            String ip = value.substring(0, pos);
            if (ip.startsWith("[") && ip.endsWith("]")) {
                ip = ip.substring(1, ip.length() - 1);
            }
            return new IpPortPair(ip, Integer.parseInt(value.substring(pos + 1).trim()));
        } catch (NumberFormatException e) {
            // A port that is not a number gives null rather than an exception.
            return null;
        }
    }

    private static String read(String name) {
        String value = SystemUtil.getProperty(name);
        return value != null ? value : SystemUtil.getenv(name);
    }
}
