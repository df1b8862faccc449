/*
 * Resolves theme resources. A path containing "/themes/" is mapped, by the part after its first
 * "/themes/", to a file under the skin directory or its bigscreen subdirectory, and a Jetty
 * Resource for that file is returned. The directory comes from the roa.skin.dir property and falls
 * back to "skin" under the application root.
 */
package com.huawei.bsp.roa.skin;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.SystemUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.jetty.util.resource.Resource;

/**
 * 皮肤资源：路径中含"/themes/"的静态资源先在皮肤目录（roa.skin.dir，缺省为应用根目录下的skin）中查找，
 * 大屏皮肤在其下的bigscreen子目录中查找
 */
public final class StaticResourceUrlManager
{
    private static final String THEMES = "/themes/";

    private StaticResourceUrlManager()
    {
    }

    public static boolean isStaticResource(String path)
    {
        return path != null && path.contains(THEMES);
    }

    /**
     * @param path 请求中的资源路径
     * @param ctxPath 应用的上下文路径
     * @return 皮肤目录中的资源，不存在时为null
     */
    public static Resource getRealResourceForSkin(String path, String ctxPath)
    {
        return find(getSkinDir(), path);
    }

    public static Resource getRealResourceForBigScreenSkin(String path, String ctxPath)
    {
        return find(new File(getSkinDir(), "bigscreen"), path);
    }

    private static File getSkinDir()
    {
        return new File(SystemUtil.getProperty("roa.skin.dir", DefaultEnvUtil.getAppRoot() + File.separator + "skin"));
    }

    private static Resource find(File dir, String path)
    {
        // Precondition: the path contains "/themes/", as checked by isStaticResource. Example:
        // "/app/themes/blue/a.css" gives "blue/a.css".
        String relative = path.substring(path.indexOf(THEMES) + THEMES.length());
        // Any relative part containing ".." yields null, so a lookup cannot climb above dir.
        if (relative.contains(".."))
        {
            return null;
        }
        File file = new File(dir, relative);
        // Directories and missing files give null.
        if (!file.isFile())
        {
            return null;
        }
        try
        {
            return Resource.newResource(file);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
