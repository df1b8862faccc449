/*
 * Resolves a request path to a registered REST item in one of two ways, chosen on each call by the
 * inherited hasPathParam flag. One is a prefix fallback on literal keys. The other is segment
 * matching, where a {name} segment matches anything and the longest matching key wins.
 */
package com.huawei.bsp.roa.pool;

import com.huawei.bsp.deploy.util.StringUtil;
import com.huawei.bsp.roa.common.RestRegisterItem;

import java.util.Map;

public class RestServicePool extends ResourcePool<RestRegisterItem> {

    @Override
    public RestRegisterItem findResource(String path) {
        if (!getHasPathParam()) {
            return findResourceNoPathParam(path);
        }
        else {
            return findResourceWithPathParam(path);
        }
    }

    private RestRegisterItem findResourceNoPathParam(String path) {
        String tempPath = path.replaceAll("[/]{2,}", "/");
        RestRegisterItem item = getResource(tempPath);

        if (item == null) {
            // The retries are bounded by the segment count. Java's split keeps the leading empty
            // string, so "/a/b" gives 3, and at most three shorter candidates are tried, stopping
            // at the first hit.
            int length = tempPath.split("/").length;
            String p = tempPath;
            int index = 0;
            int i = 0;
            while (i < length && item == null) {
                index = StringUtil.lastIndex(p, "/");
                if (index != -1) {
                    p = StringUtil.subString(p, 0, index);
                }
                else {
                    // When no slash is found, a leading slash is added and that form is tried
                    // instead.
                    p = "/" + p;
                }
                item = getResource(p);
                i++;
            }
        }
        return item;
    }

    private RestRegisterItem findResourceWithPathParam(String path) {
        String tempPath = path.replaceAll("[/]{2,}", "/");
        String[] pathArray = tempPath.split("/");
        RestRegisterItem item = null;
        String sPath = null;
        String[] sArray = null;
        boolean isFind = true;
        int maxLen = 0;

        readLock.lock();
        try {
            for (Map.Entry<String, RestRegisterItem> entry : resources.entrySet()) {
                sPath = entry.getKey();
                sArray = sPath.split("/");
                // A key with more segments than the request can never match, and skipping it also
                // keeps pathArray[i] in range.
                if (pathArray.length < sArray.length) {
                    continue;
                }
                isFind = true;
                for (int i = 0; i < sArray.length; i++) {
                    if ((sArray[i].startsWith("{") && sArray[i].endsWith("}")) || sArray[i].equals(pathArray[i])) {
                        continue;
                    }
                    else {
                        isFind = false;
                        break;
                    }
                }
                // Request "/users/7/orders" matches both "/users" (2 segments) and "/users/{id}"
                // (3), and the longer one wins. Because the comparison is strict, among
                // equal-length matches the first key seen in HashMap order wins.
                if (isFind && maxLen < sArray.length) {
                    maxLen = sArray.length;
                    item = entry.getValue();
                }
            }
        }
        finally {
            readLock.unlock();
        }
        return item;
    }

}
