/*
 * Describes whether configuration is supported, by which method, and with which default file,
 * using three fields that are set independently.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * 
 * Configuration capability
 *
 */
public class ConfigCapability
{
    /**
     * Defaults to false until set, while the two strings default to null.
     */
    private boolean supportConfig;
    
    private String configMethod;
    
    private String defaultConfigFile;
    
    public void setSupportConfig(boolean supportConfig)
    {
        this.supportConfig = supportConfig;
    }
    
    public boolean getSupportConfig()
    {
        return supportConfig;
    }
    
    public void setConfigMethod(String configMethod)
    {
        this.configMethod = configMethod;
    }
    
    public String getConfigMethod()
    {
        return configMethod;
    }
    
    public void setDefaultConfigFile(String defaultConfigFile)
    {
        this.defaultConfigFile = defaultConfigFile;
    }
    
    public String getDefaultConfigFile()
    {
        return defaultConfigFile;
    }
    
    @Override
    public String toString()
    {
        // String concatenation prints unset fields as "null", e.g.
        // ConfigCapability[supportConfig=false,configMethod=null,defaultConfigFile=null].
        return "ConfigCapability[supportConfig=" + supportConfig + ",configMethod=" + configMethod + ",defaultConfigFile="
            + defaultConfigFile + "]";
    }
    
}
