/*
 * Describes one device type: its name, a label for multilingual display, a version number and the
 * previous version number. The two long fields default to 0 when never set, so a new instance
 * reports version 0 and preVersion 0. toString lists all four fields in declaration order.
 */
package com.huawei.iom.iocm.app.profile.v1.dto;

/**
 * 设备类型实体类
 * 
 */
public class DeviceType
{
    /** 设备类型名字 */
    private String deviceType;

    /** 设备类型的多语言化 */
    private String deviceTypeLabel;
    
    /**
     * 版本号
     */
    private long version;
    
    /**
     * 前一版本号
     */
    private long preVersion;
    
    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeLabel()
    {
        return deviceTypeLabel;
    }

    public void setDeviceTypeLabel(String deviceTypeLabel)
    {
        this.deviceTypeLabel = deviceTypeLabel;
    }
    

    /**
     * version and preVersion are primitives, so unlike the strings they are never null, and an
     * unset version cannot be told apart from 0.
     */
    public long getVersion()
    {
        return version;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    public long getPreVersion()
    {
        return preVersion;
    }

    public void setPreVersion(long preVersion)
    {
        this.preVersion = preVersion;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceType [deviceType=");
        builder.append(deviceType);
        builder.append(", deviceTypeLabel=");
        builder.append(deviceTypeLabel);
        builder.append(", version=");
        builder.append(version);
        builder.append(", preVersion=");
        builder.append(preVersion);
        builder.append("]");
        return builder.toString();
    }
}
