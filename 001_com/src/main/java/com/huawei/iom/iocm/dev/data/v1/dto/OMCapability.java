/*
 * Groups an upgrade capability and a configuration capability into one object. Both start as null
 * and are set independently.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * 
 * OM capability of NA.<br>
 *
 */
public class OMCapability
{
    /**
     * Upgrade capability.<br>
     */
    private UpgradeCapability upgradeCapability;
    
    /**
     * Configuration capability.<br>
     */
    private ConfigCapability configCapability;
    
    public UpgradeCapability getUpgradeCapability()
    {
        return upgradeCapability;
    }
    
    public void setUpgradeCapability(UpgradeCapability upgradeCapability)
    {
        this.upgradeCapability = upgradeCapability;
    }
    
    public void setConfigCapability(ConfigCapability configCapability)
    {
        this.configCapability = configCapability;
    }
    
    public ConfigCapability getConfigCapability()
    {
        return configCapability;
    }
    
    @Override
    public String toString()
    {
        // Concatenation calls each nested object's toString, or prints "null" for an unset one,
        // e.g. OMCapability [upgradeCapability=UpgradeCapability
        // [supportUpgrade=true],configCapability=null].
        return "OMCapability [upgradeCapability=" + upgradeCapability + ",configCapability=" + configCapability + "]";
    }
    
}
