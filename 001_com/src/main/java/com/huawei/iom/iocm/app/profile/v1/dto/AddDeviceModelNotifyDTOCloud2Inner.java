/*
 * Carries a notice that a device model was added. It reuses the identifying fields of
 * DeleteDeviceModelNotifyDTOCloud2Inner and adds a required omCapability string. toString reads
 * the inherited values through their getters and appends omCapability last.
 */
package com.huawei.iom.iocm.app.profile.v1.dto;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class AddDeviceModelNotifyDTOCloud2Inner extends DeleteDeviceModelNotifyDTOCloud2Inner
{
    @NotNull
    @Valid
    private String omCapability;
    
    public String getOmCapability()
    {
        return omCapability;
    }

    public void setOmCapability(String omCapability)
    {
        this.omCapability = omCapability;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AddDeviceNotifyDTOCloud2Inner [appId=");
        builder.append(getAppId());
        builder.append(", deviceType()=");
        builder.append(getDeviceType());
        builder.append(", manufacturerId()=");
        builder.append(getManufacturerId());
        builder.append(", model()=");
        builder.append(getModel());
        builder.append(", protocolType()=");
        builder.append(getProtocolType());
        builder.append(", omCapability()=");
        builder.append(omCapability);
        builder.append("]");
        return builder.toString();
    }
    
    
}
