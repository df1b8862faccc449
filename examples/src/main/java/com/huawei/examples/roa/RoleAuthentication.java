package com.huawei.examples.roa;

import com.huawei.bsp.roa.util.Authentication;

import java.util.Arrays;
import java.util.List;

/**
 * The ROA example's Authentication for URLAuthFilter (named by the rao.auth.class setting): the
 * role "admin" may do every operation, the role "guest" only the read operations ("*.read").
 */
public class RoleAuthentication implements Authentication {
    @Override
    public boolean[] auth(String[] operationIds, String roles) {
        // Null roles mean no role, so every operation is refused. Roles are matched exactly, so "
        // admin" with a space does not count.
        List<String> roleList = Arrays.asList(roles == null ? new String[0] : roles.split(","));
        boolean[] result = new boolean[operationIds.length];
        for (int i = 0; i < operationIds.length; i++) {
            // One answer per operation id, in the same order.
            result[i] = roleList.contains("admin") || (roleList.contains("guest") && operationIds[i].endsWith(".read"));
        }
        return result;
    }
}
