/*
 * Reads service start-up arguments from a Properties object by fixed keys, treating null
 * Properties as having no keys, and fills in a default config directory from the plugin home when
 * none is set.
 */
package com.huawei.bsp.as.util;

import java.io.File;
import java.util.Properties;

public final class ServiceUtils
{
    /** [dependence] */
    public static final String DEPENDENCE = "dependence";
    
    /** [service name] */
    public static final String SERVICE_NAME = "service_name";
    
    /**[plugin home]*/
    public static final String PLUGIN_HOME = "plugin_home";
    
    /**config home*/
    public static final String PLUGIN_CONFIG = "plugin.config.home";
    
    /**
     * Splits on the exact two-character separator ", ", so "a, b" gives two entries but "a,b"
     * gives one; a missing key or null args gives an empty array.
     */
    public static String[] getDependences(final Properties args)
    {
        String[] list = new String[0];
        String dependeces = getArgument(args, DEPENDENCE);
        if (null != dependeces)
        {
            list = dependeces.split(", ");
        }
        
        return list;
    }
    
    public static String getPluginHome(final Properties args)
    {
        return getArgument(args, PLUGIN_HOME);
    }
    
    public static String getServiceName(final Properties args)
    {
        return getArgument(args, SERVICE_NAME);
    }
    
    /**
     *
     * get plugin config home from properties ,
     * if plugin config home is null, generate a config home in the args.
     */
    public static String getPluginConfigHome(final Properties args)
    {
        String cfgHome = getArgument(args, PLUGIN_CONFIG);
        // A missing or empty config home is derived as plugin home + separator + config and
        // written back into args, so later calls read it directly; without a plugin home the
        // original null or empty value is returned.
        if (null == cfgHome || cfgHome.equals(""))
        {
            String pluginHome = getPluginHome(args);
            if (null != pluginHome)
            {
                cfgHome = pluginHome + File.separator + "config";
                args.put(PLUGIN_CONFIG, cfgHome);
            }
        }
        return cfgHome;
    }
    
    private static String getArgument(final Properties args, final String key)
    {
        if (null == args)
        {
            return null;
        }
        
        return args.getProperty(key);
    }
}
