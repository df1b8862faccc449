package com.huawei.iom.iocm.dev.data.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Details of a device as a gateway reports them; nodeId (the device's own id, e.g. its IMEI) is
 * required.
 */
public class DeviceInfo
{
    @Size(max = 256)
    @NotNull
    private String nodeId;

    @Size(max = 256)
    private String name;

    @Size(max = 256)
    private String description;

    @Size(max = 256)
    private String manufacturerId;

    @Size(max = 256)
    private String manufacturerName;

    @Size(max = 256)
    private String mac;

    @Size(max = 256)
    private String location;

    @Size(max = 256)
    private String deviceType;

    @Size(max = 256)
    private String model;

    @Size(max = 256)
    private String swVersion;

    @Size(max = 256)
    private String fwVersion;

    @Size(max = 256)
    private String hwVersion;

    @Size(max = 256)
    private String protocolType;

    @Size(max = 256)
    private String status;

    @Size(max = 256)
    private String statusDetail;

    @Size(max = 256)
    private String mute;

    private Integer signalStrength;

    private Integer batteryLevel;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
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

    public String getSwVersion()
    {
        return swVersion;
    }

    public void setSwVersion(String swVersion)
    {
        this.swVersion = swVersion;
    }

    public String getFwVersion()
    {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion)
    {
        this.fwVersion = fwVersion;
    }

    public String getHwVersion()
    {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion)
    {
        this.hwVersion = hwVersion;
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

    public String getStatusDetail()
    {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail)
    {
        this.statusDetail = statusDetail;
    }

    public String getMute()
    {
        return mute;
    }

    public void setMute(String mute)
    {
        this.mute = mute;
    }

    public Integer getSignalStrength()
    {
        return signalStrength;
    }

    public void setSignalStrength(Integer signalStrength)
    {
        this.signalStrength = signalStrength;
    }

    public Integer getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo [nodeId=");
        builder.append(StringUtil.fuzzyProcessId(nodeId));
        builder.append(", name=");
        builder.append(name);
        builder.append(", description=");
        builder.append(description);
        builder.append(", manufacturerId=");
        builder.append(manufacturerId);
        builder.append(", manufacturerName=");
        builder.append(manufacturerName);
        builder.append(", mac=");
        builder.append(mac);
        builder.append(", location=");
        builder.append(location);
        builder.append(", deviceType=");
        builder.append(deviceType);
        builder.append(", model=");
        builder.append(model);
        builder.append(", swVersion=");
        builder.append(swVersion);
        builder.append(", fwVersion=");
        builder.append(fwVersion);
        builder.append(", hwVersion=");
        builder.append(hwVersion);
        builder.append(", protocolType=");
        builder.append(protocolType);
        builder.append(", status=");
        builder.append(status);
        builder.append(", statusDetail=");
        builder.append(statusDetail);
        builder.append(", mute=");
        builder.append(mute);
        builder.append(", signalStrength=");
        builder.append(signalStrength);
        builder.append(", batteryLevel=");
        builder.append(batteryLevel);
        builder.append("]");
        return builder.toString();
    }
}
