/*
 * Holds one command name and its item names. The constructor is package-private, so only code in
 * this package creates instances; the setters can change them later.
 */
package com.huawei.cloud.iot.simulator.model.na;

import java.util.Vector;

public class CommandInfo
{
    private String mStrCommandName;
    /**
     * The caller's vector is stored as given, not copied, and the getter returns that same
     * instance.
     */
    private Vector<String> mVecItem;

    CommandInfo(String strCommand, Vector<String> vItem)
    {
        mStrCommandName = strCommand;
        mVecItem = vItem;
    }

    public String getmStrCommandName() {
        return mStrCommandName;
    }

    public void setmStrCommandName(String mStrCommandName) {
        this.mStrCommandName = mStrCommandName;
    }

    public Vector<String> getmVecItem() {
        return mVecItem;
    }

    public void setmVecItem(Vector<String> mVecItem) {
        this.mVecItem = mVecItem;
    }

    @Override
    public String toString()
    {
        return "CommandInfo{" +
                "mStrCommandName='" + mStrCommandName + '\'' +
                ", mVecItem=" + mVecItem +
                '}';
    }
}
