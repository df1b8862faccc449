/*
 * Carries one service's reported data. The values stay a Jackson JsonNode, so any JSON shape
 * passes through without a fixed schema. toString prints the four fields in order.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Data of one service of a device: the service, its type, the reported values and the time
 * of the event.
 */
public class DeviceServiceData
{
    private String serviceId;

    private String serviceType;

    /**
     * getData returns this same node, so a caller that changes a mutable node such as an
     * ObjectNode changes this object's data too.
     */
    private JsonNode data;

    /**
     * Kept as text; its format is neither parsed nor checked here.
     */
    private String eventTime;

    public String getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public JsonNode getData()
    {
        return data;
    }

    public void setData(JsonNode data)
    {
        this.data = data;
    }

    public String getEventTime()
    {
        return eventTime;
    }

    public void setEventTime(String eventTime)
    {
        this.eventTime = eventTime;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceServiceData [serviceId=");
        builder.append(serviceId);
        builder.append(", serviceType=");
        builder.append(serviceType);
        builder.append(", data=");
        // Jackson's JsonNode.toString renders the node as JSON text; a null node prints as null.
        builder.append(data);
        builder.append(", eventTime=");
        builder.append(eventTime);
        builder.append("]");
        return builder.toString();
    }
}
