/*
 * Records whether upgrade is supported in a single boolean flag, which is false until set.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * 
 * Upgrade capability.
 *
 */
public class UpgradeCapability
{
    private boolean supportUpgrade;

    public boolean isSupportUpgrade()
    {
        return supportUpgrade;
    }

    public void setSupportUpgrade(boolean supportUpgrade)
    {
        this.supportUpgrade = supportUpgrade;
    }

    @Override
    public String toString()
    {
        // Renders as UpgradeCapability [supportUpgrade=true] when the flag is set.
        return "UpgradeCapability [supportUpgrade=" + supportUpgrade + "]";
    }
}
