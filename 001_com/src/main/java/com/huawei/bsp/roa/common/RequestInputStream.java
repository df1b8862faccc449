package com.huawei.bsp.roa.common;

/**
 * HTTP 接口处理模块: the request side of ResponseOutputStream; JettyIpWhiteListUtil names its logger after it.
 * 
 */
public interface RequestInputStream {
}
