/*
 * Callback invoked with the AsyncResponse whose wait has timed out.
 */
package com.huawei.bsp.roa.async;

/**
 * 异步应答超时时的处理
 */
public interface TimeoutHandler {
    void handleTimeout(AsyncResponse asyncResponse);
}
