/*
 * Supplies a cache identity equal to the millisecond time at which this class was initialized, so
 * the identity changes with each restart.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.roa.CacheStrategy;

import java.util.Date;

/**
 * ROA框架默认的缓存策略
 * 
 */
public class DefaultCacheStrategy implements CacheStrategy
{
    static long bootTime = (new Date()).getTime();

    /**
     * <获取资源的唯一标识>
     * 
     * @return 资源标识
     * @see com.huawei.bsp.roa.CacheStrategy#getIdentity()
     */
    @Override
    public String getIdentity()
    {
        return String.valueOf(bootTime);
    }
}
