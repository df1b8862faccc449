/*
 * Static checks for the values given when publishing web apps and services. These are target
 * names, webapp context paths, common resource directories and webapp locations. The last two are
 * resolved against the application root from DefaultEnvUtil. Blank input fails the two boolean
 * pattern checks.
 */
package com.huawei.bsp.roa;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.roa.exception.ROAException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <服务对象检查器>
 * 
 */
public final class ServiceChecker {
    private ServiceChecker() {

    }

    /**
     * target校验
     * 
     * @param target 检验字段
     * @return boolean true:校验通过 false:校验未通过
     */
    public static boolean checkTarget(String target) {
        if (StringUtils.isNotBlank(target)) {
            // Allows 1 to 100 letters, digits, underscores or dots; "roa.svc_1" passes, while
            // "roa-svc" fails on the hyphen.
            Pattern pattern = Pattern.compile("[a-zA-Z_.0-9]{1,100}");
            Matcher matcher = pattern.matcher(target);
            return matcher.matches();
        } else {
            return false;
        }
    }

    /**
     * webapp路径校验
     * 
     * @param webappPath 校验字段
     * @return boolean true:校验通过 false:校验未通过
     */
    public static boolean checkWebappPath(String webappPath) {
        if (StringUtils.isNotBlank(webappPath)) {
            // Matches either a lone "/" or "/" followed by up to 99 letters, digits, underscores,
            // dots, braces, colons, equals signs, slashes or hyphens, with no trailing slash;
            // "/rest/{id}" passes, "/rest/" fails.
            Pattern pattern = Pattern.compile("(^/[\\.\\w\\{\\}:=/-]{0,99}(?<!/)$)|/");

            Matcher matcher = pattern.matcher(webappPath);
            if (!matcher.matches()) {// 校验不通过
                return false;
            }
            // The pattern alone accepts paths such as "/a//b", so repeated slashes are rejected
            // here.
            if (webappPath.indexOf("//") > -1) {// 该串中不能有2个连续的/

                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * CommonResourcePath校验
     * 
     * @param commonPath String
     * @return String 真实路径
     * @throws ROAException checkCommonResourcePath exception
     */
    public static String checkCommonResourcePath(String commonPath) throws ROAException {
        String tempPath = commonPath;
        String home = DefaultEnvUtil.getAppRoot();
        // The path is taken relative to the application root, and canonicalising resolves segments
        // such as "..".
        File webAppDir = new File(home, commonPath);
        try {
            tempPath = webAppDir.getCanonicalPath();
        } catch (IOException e) {
            throw new ROAException("CommonResourcePath exception," + "path=" + commonPath, e);
        }

        // Only an existing directory passes, and the canonical path is returned rather than the
        // argument as given.
        if (webAppDir.exists() && webAppDir.isDirectory()) {
            return tempPath;
        } else {
            throw new ROAException("not found file ," + "path=" + commonPath);
        }
    }

    /**
     * <检查webapp存放路径是否存在>
     * 
     * @param webAppLocation String
     * @return boolean true:webapp存放路径存在 false:webapp存放路径不存在
     */
    public static boolean isExistWebAppLocation(String webAppLocation) {
        File webAppDir = new File(webAppLocation);
        // An absolute location is accepted without checking that it exists; only relative ones are
        // looked up under the application root.
        if (!webAppDir.isAbsolute()) {// 判断路径是不是绝对路径
            String home = DefaultEnvUtil.getAppRoot();
            File webapp = new File(home, webAppLocation);
            return webapp.exists();
        } else {
            return true;
        }
    }
}
