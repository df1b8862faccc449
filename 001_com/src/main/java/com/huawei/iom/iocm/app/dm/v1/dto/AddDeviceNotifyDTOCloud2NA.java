/*
 * Holds one device-added notification: the no-argument constructor leaves every field unset for
 * the setters to fill, while the four-argument constructor also stamps the notify type inherited
 * from NotifyDTOCloud2NA. toString masks the device and gateway ids through
 * StringUtil.fuzzyProcessId but prints the node type and deviceInfo unmasked.
 */
package com.huawei.iom.iocm.app.dm.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.iocm.app.sub.v1.dto.NotifyDTOCloud2NA;
import com.huawei.iom.iocm.app.sub.v1.dto.NotifyTypeEnum;
import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;

/**
 * Notification that a device was added: the device, its gateway, its node type and its
 * details.
 */
public class AddDeviceNotifyDTOCloud2NA extends NotifyDTOCloud2NA
{
    private String deviceId;

    private String gatewayId;

    private String nodeType;

    private DeviceInfo deviceInfo;

    public AddDeviceNotifyDTOCloud2NA()
    {
    }

    /**
     * Sets the notify type to deviceAdded.
     */
    public AddDeviceNotifyDTOCloud2NA(String deviceId, String gatewayId, String nodeType, DeviceInfo deviceInfo)
    {
        // Only this constructor sets the notify type; an instance made with the no-argument
        // constructor keeps whatever the parent holds until setNotifyType is called.
        setNotifyType(NotifyTypeEnum.DEVICE_ADDED.getValue());
        this.deviceId = deviceId;
        this.gatewayId = gatewayId;
        this.nodeType = nodeType;
        // Stores the reference it is given, so later changes to that DeviceInfo show up here.
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getGatewayId()
    {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId)
    {
        this.gatewayId = gatewayId;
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
        builder.append("AddDeviceNotifyDTOCloud2NA [deviceId=");
        // Handed to fuzzyProcessId as is, null included.
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", gatewayId=");
        builder.append(StringUtil.fuzzyProcessId(gatewayId));
        builder.append(", nodeType=");
        builder.append(nodeType);
        builder.append(", deviceInfo=");
        // Appends DeviceInfo's own toString, or "null" when it is unset.
        builder.append(deviceInfo);
        builder.append(", notifyType=");
        // Read through the inherited getter.
        builder.append(getNotifyType());
        builder.append("]");
        return builder.toString();
    }
}
