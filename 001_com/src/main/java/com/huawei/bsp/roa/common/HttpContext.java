package com.huawei.bsp.roa.common;

import com.huawei.bsp.roa.AtomLink;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <外部设置请求响应的上下文包装类>
 * 
 */
public class HttpContext {
    /**
     * Wraps one request/response pair; header and cookie setters write straight to the response.
     */
    private HttpServletRequest httpServletRequest;

    private HttpServletResponse httpServletResponse;

    /**
     * Separate flag because status 0 cannot mark "not set"; only setResponseStatus turns it on.
     */
    private boolean isHaveSetStatus = false;

    private int status;

    private List<AtomLink> customAtomLinks;

    /**
     * @param httpServletRequest HttpServletRequest
     * @param httpServletResponse HttpServletResponse
     */
    public HttpContext(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        this.httpServletRequest = httpServletRequest;

        this.httpServletResponse = httpServletResponse;

        this.customAtomLinks = new ArrayList<AtomLink>();
    }

    /**
     * @return Returns the httpServletRequest.
     */
    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    /**
     * <设置响应状态码>
     * 
     * @param statu int
     */
    public void setResponseStatus(int statu) {
        // Once set the flag never resets, so a later call just overwrites the status.
        this.isHaveSetStatus = true;

        this.status = statu;
    }

    /**
     * <判断当前请求是否需要设置响应状态>
     * 
     * @return boolean true:该请求设置了状态false:该请求没有设置状态
     */
    public boolean isHaveResponseSetStatus() {
        return isHaveSetStatus;
    }

    /**
     * 获取设置的请求状态码
     * 
     * @return int
     */
    public int getResponseStatus() {
        return status;
    }

    /**
     * 设置响应头
     * 
     * @param name String
     * @param value String
     */
    public void setResponseHeader(String name, String value) {
        httpServletResponse.setHeader(name, value);
    }

    /**
     * 设置响应头
     * 
     * @param name String
     * @param value int
     */
    public void setResponseIntHeader(String name, int value) {
        httpServletResponse.setIntHeader(name, value);
    }

    /**
     * 设置响应头
     * 
     * @param name String
     * @param value long
     */
    public void setResponseDateHeader(String name, long value) {
        httpServletResponse.setDateHeader(name, value);
    }

    /**
     * 设置响应cookie
     * 
     * @param cookie Cookie
     */
    public void addResponseCookie(final Cookie cookie) {
        this.httpServletResponse.addCookie(cookie);
    }

    /**
     * 设置自定义的ATOMLink
     * 
     * @param customALKS AtomLink
     * @return boolean
     */
    public boolean addCustomAtomLinks(AtomLink customALKS) {
        // Duplicates and null are accepted; always returns true.
        this.customAtomLinks.add(customALKS);

        return true;
    }

    /**
     * 
     * @return List<AtomLink>
     */
    public List<AtomLink> getCustomAtomLinks() {
        // Returns the live list, so callers' changes affect this context.
        return this.customAtomLinks;
    }
}
