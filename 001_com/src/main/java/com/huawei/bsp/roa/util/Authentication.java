package com.huawei.bsp.roa.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * 操作权限校验：判断角色是否拥有各个操作
 */
public interface Authentication
{
    /**
     * @param operationIds 操作ID
     * @param roles 用户角色
     * @return 与operationIds一一对应的结果，true为有权限
     */
    boolean[] auth(String[] operationIds, String roles) throws ServiceException;
}
