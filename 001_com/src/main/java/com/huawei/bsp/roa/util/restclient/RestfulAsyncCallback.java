package com.huawei.bsp.roa.util.restclient;

/**
 * Result of an async call: the response when the exchange completed, or the failure (refused
 * connection, timeout, I/O error).
 */
public interface RestfulAsyncCallback {

    /**
     * Runs on the client's thread; any HTTP status, errors included, arrives here.
     */
    void callback(RestfulResponse response);

    void handleExcepion(Throwable e);
}
