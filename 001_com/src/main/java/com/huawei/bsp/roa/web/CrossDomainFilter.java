/*
 * Servlet filter that blocks cross-domain browser requests by comparing a random token held in the
 * session with one sent by the client. doFilter calls validateRequest, and on failure answers 403
 * and invalidates the session instead of passing the request down the chain. Only non-GET requests
 * whose from-browser-flag header equals "true", ignoring case, are checked; all other requests
 * pass untouched.
 */
package com.huawei.bsp.roa.web;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验跨域请求的Filter
 *
 */
public class CrossDomainFilter implements Filter
{
    private static Logger log = LoggerFactory.getLogger(CrossDomainFilter.class);

    /**
     * Name shared by the session attribute, the request header and the request parameter that
     * carry the token.
     */
    private static final String RAND_KEY = "roarand";

    private static final int KEY_SUB_LEN = 10; // 日志中隐去roarand的前KEY_SUB_LEN个字符

    private static final String KEY_SUB_STR = "*****"; // 隐去部分的替代字符串

    @Override
    public void init(FilterConfig filterConfig)
        throws ServletException
    {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {

        if (!validateRequest((HttpServletRequest)request, (HttpServletResponse)response))
        {
            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_FORBIDDEN,
                "Cross-domain request is forbidden!"); // 403
            ((HttpServletRequest)request).getSession().invalidate(); // 销毁会话
        }
        else
        {
            chain.doFilter(request, response);
        }
    }

    /**
     * <检查跨域请求的合法性>
     */
    private boolean validateRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        String flag = request.getHeader("from-browser-flag"); // 是否来自浏览器的标志
        if (flag == null)
        { //不需要校验跨域请求
            return true;
        }
        // Any value other than "true" (case ignored), such as "false" or "yes", skips the check
        // just as a missing header does.
        if (!"true".equalsIgnoreCase(flag)) //不需要校验跨域请求
        {
            return true;
        }
        //需要校验跨域请求
        String method = request.getMethod(); // 请求方式
        // GET requests pass without any token comparison.
        if (!method.equals("GET")) // 非GET请求，需要校验随机数
        {
            // 校验session中随机数和header中的随机数是否一致
            HttpSession session = request.getSession();
            // 没有会话时不校验
            if(session != null){
                String randInSession = (String)session.getAttribute(RAND_KEY); // 获取随机数
                String randInRequest = request.getHeader(RAND_KEY); // 获取header中的随机数
                // The header takes priority; the request parameter is consulted only when no
                // header is present.
                if (randInRequest == null)
                {
                    randInRequest = request.getParameter(RAND_KEY);
                }
                if (randInRequest != null)
                {
                    // Because of URLEncoder, a submitted "a b" is compared as "a+b", so the
                    // session must hold the encoded form; a missing request token falls through to
                    // rejection.
                    randInRequest = URLEncoder.encode(randInRequest, "UTF-8"); // 对header中的随机数转码后再比较
                    if (randInRequest.equals(randInSession))
                    {
                        return true; // 随机数已经校验通过
                    }
                }
                // With a limit of 10, a 16-character session token is logged as "*****" plus its
                // last 6 characters; a null token or one of 10 characters or fewer is logged as
                // "*****" alone.
                String randInSessionStr =
                		randInSession != null && randInSession.length() > KEY_SUB_LEN ? KEY_SUB_STR + randInSession.substring(KEY_SUB_LEN)
                        : KEY_SUB_STR; // 对session中的随机数进行处理
                // Carriage returns and line feeds in the URL are escaped so one request cannot
                // split into several log lines.
                log.error("Cross-Domain request is forbidden:url={}, randInSession={}, clientIP={}",
                		request.getRequestURL().toString().replace("\r", "\\r").replace("\n", "\\n"),
                		randInSessionStr, request.getRemoteAddr());
                return false; // 随机数校验失败
            }            
        }
        return true; // 不需要检查随机数
    }

    @Override
    public void destroy()
    {

    }
}
