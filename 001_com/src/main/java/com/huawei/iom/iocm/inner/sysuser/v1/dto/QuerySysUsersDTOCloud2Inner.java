/*
 * Wraps the list of system-user entries for a batch user query result.
 */
package com.huawei.iom.iocm.inner.sysuser.v1.dto;

import java.util.List;

/**
 * 批量查询用户接口
 * 
 */
public class QuerySysUsersDTOCloud2Inner {
    /**
     * The list is null until set, and setSysUsers replaces the whole list reference with the one
     * it is given.
     */
    private List<QuerySysUserDTOCloud2Inner> sysUsers;

    /**
     * 获取sysUsers
     * 
     * @return 返回sysUsers
     */
    public List<QuerySysUserDTOCloud2Inner> getSysUsers() {
        return sysUsers;
    }

    /**
     * 设置sysUsers
     * 
     * @param sysUsers sysUsers
     */
    public void setSysUsers(List<QuerySysUserDTOCloud2Inner> sysUsers) {
        this.sysUsers = sysUsers;
    }

}
