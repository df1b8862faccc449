/*
 * A plain holder of six strings: function type, instance name, floating IP address, mask, gateway
 * and domain name. Nothing is validated, and any field stays null until its setter is called.
 */
package com.huawei.m2m.platform.api.domain;

public class HaproxyConnection
{

    private String funcType;
    private String instanceName;
    private String floatIpAddr;
    private String floatIpMask;
    private String floatIpGateway;
    private String domainName;

    public String getFuncType()
    {
        return funcType;
    }

    public void setFuncType(String funcType)
    {
        this.funcType = funcType;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public void setInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public String getFloatIpAddr()
    {
        return floatIpAddr;
    }

    public void setFloatIpAddr(String floatIpAddr)
    {
        this.floatIpAddr = floatIpAddr;
    }

    public String getFloatIpMask()
    {
        return floatIpMask;
    }

    public void setFloatIpMask(String floatIpMask)
    {
        this.floatIpMask = floatIpMask;
    }

    public String getFloatIpGateway()
    {
        return floatIpGateway;
    }

    public void setFloatIpGateway(String floatIpGateway)
    {
        this.floatIpGateway = floatIpGateway;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    /**
     * Builds "HaproxyConnectionInfo [funcType=..., instanceName=..., ..., domainName=...]" in
     * field order; unset fields print as "null", because StringBuffer.append writes that for a
     * null String.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("HaproxyConnectionInfo [funcType=");
        buffer.append(funcType);
        buffer.append(", instanceName=");
        buffer.append(instanceName);
        buffer.append(", floatIpAddr=");
        buffer.append(floatIpAddr);
        buffer.append(", floatIpMask=");
        buffer.append(floatIpMask);
        buffer.append(", floatIpGateway=");
        buffer.append(floatIpGateway);
        buffer.append(", domainName=");
        buffer.append(domainName);
        buffer.append("]");
        return buffer.toString();
    }

}
