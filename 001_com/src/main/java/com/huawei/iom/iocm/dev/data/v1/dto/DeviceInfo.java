/*
 * Holds the details of one device as eight String fields, each with a getter and setter that store
 * and return the value unchanged and unchecked. toString prints every field in declaration order.
 * It passes nodeId through StringUtil.fuzzyProcessId instead of appending the stored value.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;

/**
 * Details of a device (the deviceInfo object of the device JSON): nodeId is the device's own id,
 * e.g. its IMEI.
 */
public class DeviceInfo
{
    /**
     * getNodeId returns this value unchanged; only toString routes it through
     * StringUtil.fuzzyProcessId.
     */
    private String nodeId;

    private String name;

    private String manufacturerId;

    private String manufacturerName;

    private String deviceType;

    private String model;

    private String protocolType;

    /**
     * Any string is accepted; no set of allowed status values is enforced here.
     */
    private String status;

    public String getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(String nodeId)
    {
        this.nodeId = nodeId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getManufacturerId()
    {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId)
    {
        this.manufacturerId = manufacturerId;
    }

    public String getManufacturerName()
    {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName)
    {
        this.manufacturerName = manufacturerName;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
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

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // A field left unset is null, and StringBuilder.append writes it as the text null, so a
        // fresh object prints every field as null.
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo [nodeId=");
        // Keep this call when editing toString; appending nodeId directly would put the id into
        // the text exactly as stored.
        builder.append(StringUtil.fuzzyProcessId(nodeId));
        builder.append(", name=");
        builder.append(name);
        builder.append(", manufacturerId=");
        builder.append(manufacturerId);
        builder.append(", manufacturerName=");
        builder.append(manufacturerName);
        builder.append(", deviceType=");
        builder.append(deviceType);
        builder.append(", model=");
        builder.append(model);
        builder.append(", protocolType=");
        builder.append(protocolType);
        builder.append(", status=");
        builder.append(status);
        builder.append("]");
        return builder.toString();
    }
}
