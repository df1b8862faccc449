/*
 * Jetty default servlet that serves static resources through a chain of lookups and restricts
 * directory listings and OPTIONS. getResource tries the skin manager for static skin paths, then
 * the "default" web resource pool, then Jetty's own lookup, and finally the pool once more,
 * returning the first non-null result. Directory listings are sent only when a system property
 * enables them, and OPTIONS is always answered with 405.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;
import com.huawei.bsp.roa.pool.WebCommonResourcePool;
import com.huawei.bsp.roa.skin.StaticResourceUrlManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

/**
 * 默认的资源访问Servlet
 * 
 */
public class DefaultROAServlet extends DefaultServlet
{
    private static final long serialVersionUID = 7612502722732754565L;

    private static final String PROPERTY_DIR_ALLOWED = "roa.dirAllowed";

    @Override
    protected void sendDirectory(HttpServletRequest request, HttpServletResponse response, Resource resource,
            String pathInContext)
        throws IOException
    {
        // Boolean.parseBoolean accepts only "true" in any case, so a missing property (default
        // "false") or any other value turns listings off and answers 404.
        boolean dirAllowed = Boolean.parseBoolean(SystemUtil.getProperty(PROPERTY_DIR_ALLOWED, "false"));
        if (!dirAllowed)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        super.sendDirectory(request, response, resource, pathInContext);
    }

    @Override
    public Resource getResource(String pathInContext)
    {
        Resource r = null;

        // 首先去皮肤管理器中处理
        if (StaticResourceUrlManager.isStaticResource(pathInContext)) // 如果是皮肤资源
        {
            // Skin paths containing "/themes/bigscreen" use the big-screen lookup, other skin
            // paths the regular one; both are given the servlet context path.
            if (pathInContext.indexOf("/themes/bigscreen") > -1)
            {
                r = StaticResourceUrlManager
                    .getRealResourceForBigScreenSkin(pathInContext, getServletContext().getContextPath());
            }
            else
            {
                r = StaticResourceUrlManager.getRealResourceForSkin(pathInContext, getServletContext().getContextPath());
            }
        }

        // 然后去资源管理池中查找
        if (r == null)
        {
            WebCommonResourcePool pool = ResourcePoolFactory.getWebCommonResourcePool("default");

            r = pool.findResource(pathInContext);
        }

        // 如果资源池中也不存在，就交给父类查找
        if (r == null)
        {
            // Jetty's own lookup runs only when neither the skin manager nor the pool found the
            // resource.
            r = super.getResource(pathInContext);
        }

        // 如果父类也没找到资源，则再次去资源池中查找
        if (r == null)
        {
            // The "default" pool is asked again after the parent lookup fails, and its answer is
            // returned as is, which may be null.
            WebCommonResourcePool pool = ResourcePoolFactory.getWebCommonResourcePool("default");

            Resource extResource = pool.findResource(pathInContext);
            return extResource;
        }

        return r;

    }

    /**
     * 处理OPTIONS这种不支持的http方法
     *
     * @param req HTTP请求
     * @param resp HTTP响应
     */
    @Override
    protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }
}
