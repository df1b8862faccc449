package com.huawei.bsp.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Checks and normalises literal IP addresses; never resolves host names.
 */
public final class HostUtil {
    private static final Pattern IPV4 = Pattern
        .compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9a-fA-F:.]+$");

    private HostUtil() {
    }

    public static boolean isIPV4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static boolean isIPV6(String ip) {
        return toIPV6(ip) != null;
    }

    /**
     * The full, uncompressed lower-case form (e.g. "::1" gives "0:0:0:0:0:0:0:1"), so that
     * different spellings of one address compare equal; null when ip is no IPv6 literal.
     */
    public static String formatIPV6(String ip) {
        Inet6Address address = toIPV6(ip);
        return address == null ? null : address.getHostAddress();
    }

    private static Inet6Address toIPV6(String ip) {
        // Without ':' the text cannot be IPv6, so IPv4 addresses and host names stop here.
        if (ip == null || ip.indexOf(':') < 0) {
            return null;
        }
        String literal = ip;
        // Accepts the bracketed URL form, for example "[::1]".
        if (literal.startsWith("[") && literal.endsWith("]")) {
            literal = literal.substring(1, literal.length() - 1);
        }
        // Only hex digits, ':' and '.' pass, so a host name never reaches getByName.
        if (!IPV6_CHARS.matcher(literal).matches()) {
            return null;
        }
        try {
            // A string with ':' is parsed as an IPv6 literal, without any lookup.
            InetAddress address = InetAddress.getByName(literal);
            return address instanceof Inet6Address ? (Inet6Address) address : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
