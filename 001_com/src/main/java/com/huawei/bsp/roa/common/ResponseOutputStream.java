package com.huawei.bsp.roa.common;

import javax.ws.rs.core.StreamingOutput;

/**
 * HTTP 接口处理模块
 * 
 */
public interface ResponseOutputStream extends StreamingOutput {
}
