/*
 * Describes one service of a device: its ID, its type, and optional property and command lists.
 * Either list may be null; AppTask.getServiceList gives RawData services no properties and sets
 * commands to null for every service.
 */
package com.huawei.cloud.iot.simulator.model.na;

import java.util.Vector;

public class ServiceInfo
{
     private String mStrServiceId;
     private String mStrServiceType;
     /**
      * Null for RawData services; otherwise it holds the property names in reply order.
      */
     private Vector<String> mVecProperty;
     private Vector<CommandInfo> mVecCommand;

     /**
      * Package-private: the vectors are stored as given, not copied, and the getters return those
      * same instances.
      */
     ServiceInfo(String strServiceId, String strServiceType, Vector<String> vProperty, Vector<CommandInfo> vCommand)
    {
        mStrServiceId = strServiceId;
        mStrServiceType = strServiceType;
        mVecProperty = vProperty;
        mVecCommand = vCommand;
    }

    public String getmStrServiceId() {
        return mStrServiceId;
    }

    public void setmStrServiceId(String mStrServiceId) {
        this.mStrServiceId = mStrServiceId;
    }

    public String getmStrServiceType() {
        return mStrServiceType;
    }

    public void setmStrServiceType(String mStrServiceType) {
        this.mStrServiceType = mStrServiceType;
    }

    public Vector<String> getmVecProperty() {
        return mVecProperty;
    }

    public void setmVecProperty(Vector<String> mVecProperty) {
        this.mVecProperty = mVecProperty;
    }

    public Vector<CommandInfo> getmVecCommand() {
        return mVecCommand;
    }

    public void setmVecCommand(Vector<CommandInfo> mVecCommand) {
        this.mVecCommand = mVecCommand;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "mStrServiceId='" + mStrServiceId + '\'' +
                ", mStrServiceType='" + mStrServiceType + '\'' +
                ", mVecProperty=" + mVecProperty +
                ", mVecCommand=" + mVecCommand +
                '}';
    }
}
