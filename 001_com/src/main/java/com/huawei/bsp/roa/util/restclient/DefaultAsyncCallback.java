/*
 * A do-nothing callback that ignores both the response and any exception from an asynchronous
 * request.
 */
package com.huawei.bsp.roa.util.restclient;

/**
 * 异步执行的时候，如果没有指定回调函数，则使用该函数
 *
 */
public class DefaultAsyncCallback implements RestfulAsyncCallback {
    @Override
    public void callback(RestfulResponse res) {
    }

    @Override
    public void handleExcepion(Throwable ex) {
    }
}
