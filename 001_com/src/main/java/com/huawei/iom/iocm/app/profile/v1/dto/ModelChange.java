package com.huawei.iom.iocm.app.profile.v1.dto;

import javax.validation.constraints.Size;

/**
 * One change of a version step: a device model that was added or deleted.
 */
public class ModelChange
{
    /**
     * "add" or "delete".
     */
    @Size(max = 256)
    private String changeType;

    @Size(max = 256)
    private String deviceType;

    @Size(max = 256)
    private String manufacturerId;

    @Size(max = 256)
    private String model;

    @Size(max = 256)
    private String protocolType;

    public String getChangeType()
    {
        return changeType;
    }

    public void setChangeType(String changeType)
    {
        this.changeType = changeType;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getManufacturerId()
    {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId)
    {
        this.manufacturerId = manufacturerId;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getProtocolType()
    {
        return protocolType;
    }

    public void setProtocolType(String protocolType)
    {
        this.protocolType = protocolType;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ModelChange [changeType=");
        builder.append(changeType);
        builder.append(", deviceType=");
        builder.append(deviceType);
        builder.append(", manufacturerId=");
        builder.append(manufacturerId);
        builder.append(", model=");
        builder.append(model);
        builder.append(", protocolType=");
        builder.append(protocolType);
        builder.append("]");
        return builder.toString();
    }
}
