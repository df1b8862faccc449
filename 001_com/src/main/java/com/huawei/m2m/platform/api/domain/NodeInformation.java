/*
 * Holds one node's five String fields with plain setters; toString joins all of them into one line
 * for logs.
 */
package com.huawei.m2m.platform.api.domain;

/**
 * One node of nodelists.json: its ID, host name, type, role (the JSON text of the role list) and
 * maintenance IP address.
 */
public class NodeInformation
{
    private String nodeId;

    /**
     * Has a setter but no getter, so nothing in this class reads it back except toString.
     */
    private String hostname;

    private String type;

    /**
     * Stored as raw text and never parsed here, so reading single roles means parsing it
     * elsewhere.
     */
    private String role;

    private String ipAddress;

    public String getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(String nodeId)
    {
        this.nodeId = nodeId;
    }

    public void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    @Override
    public String toString()
    {
        // Unset fields print as null through string concatenation.
        return "NodeInformation [nodeId=" + nodeId + ", hostname=" + hostname + ", type=" + type + ", role=" + role
                + ", ipAddress=" + ipAddress + "]";
    }
}
