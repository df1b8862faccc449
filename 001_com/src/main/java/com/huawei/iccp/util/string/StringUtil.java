package com.huawei.iccp.util.string;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers.
 */
public class StringUtil
{
    /**
     * A valid string is neither null nor blank.
     */
    public static boolean isValidString(String str)
    {
        // Whitespace-only strings such as " \t" are invalid, as are null and empty ones; " a " is
        // valid.
        return StringUtils.isNotBlank(str);
    }
}
