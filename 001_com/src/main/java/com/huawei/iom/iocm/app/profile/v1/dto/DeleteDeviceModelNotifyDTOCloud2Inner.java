/*
 * A mutable bean naming a deleted device model by application, device type, manufacturer, model
 * and protocol type. It has only the implicit default constructor, so senders fill it through the
 * setters, and toString lists all five fields in declaration order.
 */
package com.huawei.iom.iocm.app.profile.v1.dto;


/**
 * Notification that a device model (profile) of an application was deleted.
 */
public class DeleteDeviceModelNotifyDTOCloud2Inner
{
    private String appId;

    private String deviceType;

    private String manufacturerId;

    private String model;

    private String protocolType;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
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
        // Unlike the ids in AddDeviceNotifyDTOCloud2NA, no field is masked here, so appId appears
        // in full; unset fields print as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("DeleteDeviceModelNotifyDTOCloud2Inner [appId=");
        builder.append(appId);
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
