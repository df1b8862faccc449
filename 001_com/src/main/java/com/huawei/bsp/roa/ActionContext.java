/*
 * Abstract access to the HTTP request and response that the current thread is handling.
 */
package com.huawei.bsp.roa;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 当前线程正在处理的请求和应答
 */
public abstract class ActionContext {
    public abstract HttpServletRequest getRequest();

    public abstract HttpServletResponse getResponse();
}
