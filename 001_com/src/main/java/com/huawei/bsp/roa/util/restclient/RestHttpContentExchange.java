package com.huawei.bsp.roa.util.restclient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.eclipse.jetty.client.ContentExchange;

/**
 * One request of HttpRest. Without a callback the sender waits for it; with a callback the
 * outcome is handed to the callback from the client's thread: the response when it completes,
 * else the failure (refused connection, exception, expiry).
 */
public class RestHttpContentExchange extends ContentExchange {

    /**
     * When null, the sender waits on the exchange and the failure handlers of ContentExchange
     * apply unchanged.
     */
    private final RestfulAsyncCallback callback;

    public RestHttpContentExchange(boolean cacheFields, RestfulAsyncCallback callback) {
        super(cacheFields);
        this.callback = callback;
    }

    /**
     * Status and body text (in the charset of the response's Content-Type, else UTF-8).
     */
    public RestfulResponse getResponse() throws UnsupportedEncodingException {
        RestfulResponse rsp = new RestfulResponse();
        rsp.setStatus(getResponseStatus());
        rsp.setResponseContent(getResponseContent());
        return rsp;
    }

    @Override
    protected void onResponseComplete() throws IOException {
        // The base handling runs first, then the callback gets the status and body.
        super.onResponseComplete();
        if (callback != null) {
            callback.callback(getResponse());
        }
    }

    /**
     * Each failure goes either to the base class or to the callback, depending only on whether a
     * callback was given.
     */
    @Override
    protected void onConnectionFailed(Throwable x) {
        if (callback == null) {
            super.onConnectionFailed(x);
        } else {
            callback.handleExcepion(x);
        }
    }

    @Override
    protected void onException(Throwable x) {
        if (callback == null) {
            super.onException(x);
        } else {
            callback.handleExcepion(x);
        }
    }

    @Override
    protected void onExpire() {
        if (callback == null) {
            super.onExpire();
        } else {
            // Expiry carries no Throwable, so the callback gets an IOException that names the
            // request URI.
            callback.handleExcepion(new IOException("request expired: " + getRequestURI()));
        }
    }
}
