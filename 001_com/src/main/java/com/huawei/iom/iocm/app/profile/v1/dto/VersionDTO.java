/*
 * Pairs a version number and a previous version number with a list of ModelChange entries. Both
 * numbers default to 0 until set.
 */
package com.huawei.iom.iocm.app.profile.v1.dto;

import java.util.List;

public class VersionDTO
{
    private long version;

    private long preVersion;

    /**
     * The list stays null until setModelChanges is called, and toString then prints null.
     */
    private List<ModelChange> modelChanges;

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

    public List<ModelChange> getModelChanges()
    {
        return modelChanges;
    }

    public void setModelChanges(List<ModelChange> modelChanges)
    {
        this.modelChanges = modelChanges;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("VersionDTO [version=");
        builder.append(version);
        builder.append(", preVersion=");
        builder.append(preVersion);
        builder.append(", modelChanges=");
        // The whole list is appended with no length cap, so the size of the string grows with the
        // number of entries.
        builder.append(modelChanges);
        builder.append("]");
        return builder.toString();
    }
}
