package com.huawei.iom.iocm.dev.data.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * A device in a gateway synchronisation: its cloud id, its node type and its details.
 */
public class DeviceInfoA
{
    @Size(max = 256)
    @NotNull
    private String deviceId;

    @Size(max = 256)
    private String nodeType;

    @Valid
    private DeviceInfo deviceInfo;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(String nodeType)
    {
        this.nodeType = nodeType;
    }

    public DeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfoA [deviceId=");
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", nodeType=");
        builder.append(nodeType);
        builder.append(", deviceInfo=");
        builder.append(deviceInfo);
        builder.append("]");
        return builder.toString();
    }
}
