package com.huawei.iom.iocm.dev.data.v1.dto;

import com.fasterxml.jackson.databind.JsonNode;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Capability of one service of a device (its profile): the commands and properties it offers.
 */
public class ServiceCapabilityInfo
{
    @Size(max = 256)
    @NotNull
    private String serviceId;

    @Size(max = 256)
    private String serviceType;

    @Size(max = 256)
    private String option;

    @Size(max = 256)
    private String description;

    private JsonNode commands;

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

    public String getOption()
    {
        return option;
    }

    public void setOption(String option)
    {
        this.option = option;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public JsonNode getCommands()
    {
        return commands;
    }

    public void setCommands(JsonNode commands)
    {
        this.commands = commands;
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
        builder.append(", option=");
        builder.append(option);
        builder.append(", description=");
        builder.append(description);
        builder.append(", commands=");
        builder.append(commands);
        builder.append(", properties=");
        builder.append(properties);
        builder.append("]");
        return builder.toString();
    }
}
