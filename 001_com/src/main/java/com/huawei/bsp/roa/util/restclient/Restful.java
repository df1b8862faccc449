/*
 * Declares the REST calls of the clients that RestfulFactory hands out, one shared instance per
 * protocol. Every verb has a form with only parameters and one that adds a RestfulOptions for that
 * single call. The blocking forms return a RestfulResponse with status and body text, while the
 * async forms return nothing and report through a RestfulAsyncCallback, which gets either a
 * response or a Throwable.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * REST client calls. servicePath is either a full http(s) URL or a path that is sent to the
 * host and port of the options (or of the service lookup, or of the client's defaults). The
 * async calls return at once and hand the response to the callback.
 */
public interface Restful {

    /**
     * Blocking GET without per-call options; the calling thread waits for the returned response or
     * a ServiceException.
     */
    RestfulResponse get(String servicePath, RestfulParametes restParametes) throws ServiceException;

    /**
     * Keys missing from option read back as 0 or as empty text, since RestfulOptions returns those
     * for absent entries.
     */
    RestfulResponse get(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    /**
     * HEAD has only blocking forms here; by HTTP rules its response carries a status and headers
     * but no body.
     */
    RestfulResponse head(String servicePath, RestfulParametes restParametes) throws ServiceException;

    RestfulResponse head(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    RestfulResponse put(String servicePath, RestfulParametes restParametes) throws ServiceException;

    RestfulResponse put(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    RestfulResponse post(String servicePath, RestfulParametes restParametes) throws ServiceException;

    RestfulResponse post(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    RestfulResponse delete(String servicePath, RestfulParametes restParametes) throws ServiceException;

    RestfulResponse delete(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    RestfulResponse patch(String servicePath, RestfulParametes restParametes) throws ServiceException;

    RestfulResponse patch(String servicePath, RestfulParametes restParametes, RestfulOptions option)
            throws ServiceException;

    /**
     * Returns void, so a response can be read only in callback.callback and a failure only in
     * callback.handleExcepion; code after this call must not expect a result yet.
     */
    void asyncGet(String servicePath, RestfulParametes restParametes, RestfulAsyncCallback callback)
            throws ServiceException;

    /**
     * Options form; the remaining async verbs pair up the same way, one overload without and one
     * with a RestfulOptions.
     */
    void asyncGet(String servicePath, RestfulParametes restParametes, RestfulOptions option,
            RestfulAsyncCallback callback) throws ServiceException;

    void asyncPut(String servicePath, RestfulParametes restParametes, RestfulAsyncCallback callback)
            throws ServiceException;

    void asyncPut(String servicePath, RestfulParametes restParametes, RestfulOptions option,
            RestfulAsyncCallback callback) throws ServiceException;

    void asyncPost(String servicePath, RestfulParametes restParametes, RestfulAsyncCallback callback)
            throws ServiceException;

    void asyncPost(String servicePath, RestfulParametes restParametes, RestfulOptions option,
            RestfulAsyncCallback callback) throws ServiceException;

    void asyncDelete(String servicePath, RestfulParametes restParametes, RestfulAsyncCallback callback)
            throws ServiceException;

    void asyncDelete(String servicePath, RestfulParametes restParametes, RestfulOptions option,
            RestfulAsyncCallback callback) throws ServiceException;

    void asyncPatch(String servicePath, RestfulParametes restParametes, RestfulAsyncCallback callback)
            throws ServiceException;

    void asyncPatch(String servicePath, RestfulParametes restParametes, RestfulOptions option,
            RestfulAsyncCallback callback) throws ServiceException;
}
