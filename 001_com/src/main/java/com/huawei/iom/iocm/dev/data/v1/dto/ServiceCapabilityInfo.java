/*
 * Holds one service's capability, with its properties as a Jackson JsonNode, so the property
 * structure passes through as JSON without a fixed schema. The setters store values unchecked.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Capability of one service of a device (its profile): the service and its properties.
 */
public class ServiceCapabilityInfo
{
    private String serviceId;

    private String serviceType;

    /**
     * getProperties returns this same node rather than a copy, so edits made by a caller show up
     * here.
     */
    private JsonNode properties;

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

    public JsonNode getProperties()
    {
        return properties;
    }

    public void setProperties(JsonNode properties)
    {
        this.properties = properties;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceCapabilityInfo [serviceId=");
        builder.append(serviceId);
        builder.append(", serviceType=");
        builder.append(serviceType);
        builder.append(", properties=");
        // Appended through JsonNode.toString, which gives the JSON text of the properties.
        builder.append(properties);
        builder.append("]");
        return builder.toString();
    }
}
