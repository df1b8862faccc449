package com.huawei.iom.iocm.dev.data.v1.dto;

import java.util.List;

/**
 * Settings of one service of a device: the commands that are muted.
 */
public class ServiceInfo
{
    private List<String> muteCmds;

    public List<String> getMuteCmds()
    {
        return muteCmds;
    }

    public void setMuteCmds(List<String> muteCmds)
    {
        this.muteCmds = muteCmds;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceInfo [muteCmds=");
        builder.append(muteCmds);
        builder.append("]");
        return builder.toString();
    }
}
