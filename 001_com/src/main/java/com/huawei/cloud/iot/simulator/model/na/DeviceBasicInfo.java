/*
 * Holds the descriptive fields of one device. AppTask.queryDeviceBasicInfo fills it from the
 * platform reply, with empty strings for any optional field the reply lacks. The constructor is
 * package-private. Every field has a plain getter and setter, and toString prints them as labelled
 * text.
 */
package com.huawei.cloud.iot.simulator.model.na;

public class DeviceBasicInfo
{
    /**
     * The ID that queryDeviceBasicInfo was asked about, trimmed, rather than a value read from the
     * reply.
     */
    private String mStrDeviceId;
    private String mStrNodeId;
    private String mStrManufacturerId;
    private String mStrManufacturerName;
    private String mStrModel;
    private String mStrDeviceType;
    private String mStrProtocolType;
    /**
     * Holds the gatewayId value from the device reply.
     */
    private String mStrGateway;
    private String mStrNodeType;
    private String mStrStatus;

    /**
     * Every argument is a String bound by position; swapping two, such as model and device type,
     * still compiles and puts values in the wrong fields.
     */
    DeviceBasicInfo(String strDeviceId, String strNodeId, String strManufacturerId, String strManufacturerName, String strModel,
                    String strDeviceType, String strProtocolType, String strGateway, String strNodeType, String strStatus)
    {
        mStrDeviceId = strDeviceId;
        mStrNodeId = strNodeId;
        mStrManufacturerId = strManufacturerId;
        mStrManufacturerName = strManufacturerName;
        mStrModel = strModel;
        mStrDeviceType = strDeviceType;
        mStrProtocolType = strProtocolType;
        mStrGateway = strGateway;
        mStrNodeType = strNodeType;
        mStrStatus = strStatus;
    }

    public String getmStrDeviceId() {
        return mStrDeviceId;
    }

    public void setmStrDeviceId(String mStrDeviceId) {
        this.mStrDeviceId = mStrDeviceId;
    }

    public String getmStrNodeId() {
        return mStrNodeId;
    }

    public void setmStrNodeId(String mStrNodeId) {
        this.mStrNodeId = mStrNodeId;
    }

    public String getmStrManufacturerId() {
        return mStrManufacturerId;
    }

    public void setmStrManufacturerId(String mStrManufacturerId) {
        this.mStrManufacturerId = mStrManufacturerId;
    }

    public String getmStrManufacturerName() {
        return mStrManufacturerName;
    }

    public void setmStrManufacturerName(String mStrManufacturerName) {
        this.mStrManufacturerName = mStrManufacturerName;
    }

    public String getmStrModel() {
        return mStrModel;
    }

    public void setmStrModel(String mStrModel) {
        this.mStrModel = mStrModel;
    }

    public String getmStrDeviceType() {
        return mStrDeviceType;
    }

    public void setmStrDeviceType(String mStrDeviceType) {
        this.mStrDeviceType = mStrDeviceType;
    }

    public String getmStrProtocolType() {
        return mStrProtocolType;
    }

    public void setmStrProtocolType(String mStrProtocolType) {
        this.mStrProtocolType = mStrProtocolType;
    }

    public String getmStrGateway() {
        return mStrGateway;
    }

    public void setmStrGateway(String mStrGateway) {
        this.mStrGateway = mStrGateway;
    }

    public String getmStrNodeType() {
        return mStrNodeType;
    }

    public void setmStrNodeType(String mStrNodeType) {
        this.mStrNodeType = mStrNodeType;
    }

    public String getmStrStatus() {
        return mStrStatus;
    }

    public void setmStrStatus(String mStrStatus) {
        this.mStrStatus = mStrStatus;
    }

    /**
     * Lists the fields under readable labels, in a different order from the constructor.
     */
    @Override
    public String toString()
    {
        return "DeviceBasicInfo{" +
                "Device ID: " + mStrDeviceId +
                ", Gateway ID: " + mStrGateway +
                ", Node Type: " + mStrNodeType +
                ", Status: " + mStrStatus +
                ", Node ID: " + mStrNodeId +
                ", Device Type: " + mStrDeviceType +
                ", Manufacturer ID: " + mStrManufacturerId +
                ", Manufacturer Name: " + mStrManufacturerName +
                ", Model: " + mStrModel +
                ", Protocol Type: " + mStrProtocolType + '\'' +
                '}';
    }
}
