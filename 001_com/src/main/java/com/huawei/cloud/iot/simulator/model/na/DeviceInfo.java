/*
 * Plain mutable bean with no validation or defaults: every field starts null and is only set and
 * read through its accessor pair, so any of the four values may still be null when a tab reads it.
 */
package com.huawei.cloud.iot.simulator.model.na;

/**
 * A device registered through the application tab, as ConfigController keeps it for the MQTT and
 * NB-IoT tabs.
 */
public class DeviceInfo {
    private String deviceId;
    private String devicePwd;
    private String productType;
    private String nodeId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
