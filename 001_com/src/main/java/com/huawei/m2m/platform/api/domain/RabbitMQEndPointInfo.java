/*
 * Carries one endpoint description as three strings (type, name and routing key), set together
 * through the three-argument constructor or one at a time through the setters.
 */
package com.huawei.m2m.platform.api.domain;

public class RabbitMQEndPointInfo
{
    private String endPointType;
    private String endPointName;
    private String routingKey;
    /**
     * Leaves all three fields null, for callers that fill them through the setters.
     */
    public RabbitMQEndPointInfo()
    {
        
    }
    public RabbitMQEndPointInfo(String endPointType,String endPointName,String routingKey)
    {
        this.endPointType=endPointType;
        this.endPointName=endPointName;
        this.routingKey=routingKey;
    }
    public String getEndPointType()
    {
        return endPointType;
    }
    public void setEndPointType(String endPointType)
    {
        this.endPointType = endPointType;
    }
    public String getEndPointName()
    {
        return endPointName;
    }
    public void setEndPointName(String endPointName)
    {
        this.endPointName = endPointName;
    }
    public String getRoutingKey()
    {
        return routingKey;
    }
    public void setRoutingKey(String routingKey)
    {
        this.routingKey = routingKey;
    }
    
}
