package com.huawei.iom.iocm.app.sub.v1.dto;

/**
 * Common part of the notifications the cloud pushes to a subscribed application: the
 * notification type, one of the NotifyTypeEnum values.
 */
public class NotifyDTOCloud2NA
{
    /**
     * Holds NotifyTypeEnum.getValue(), for example "deviceDatasChanged".
     */
    private String notifyType;

    /**
     * Returns the raw string; it is not checked against NotifyTypeEnum here, so any value set or
     * deserialised comes back as it is.
     */
    public String getNotifyType()
    {
        return notifyType;
    }

    public void setNotifyType(String notifyType)
    {
        this.notifyType = notifyType;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("NotifyDTOCloud2NA [notifyType=");
        builder.append(notifyType);
        builder.append("]");
        return builder.toString();
    }
}
