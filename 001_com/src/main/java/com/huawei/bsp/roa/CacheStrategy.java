package com.huawei.bsp.roa;

/**
 * GET结果的缓存策略，标识变化时客户端缓存失效
 */
public interface CacheStrategy {
    /**
     * @return 当前缓存内容的标识，用于生成ETag
     */
    String getIdentity();
}
