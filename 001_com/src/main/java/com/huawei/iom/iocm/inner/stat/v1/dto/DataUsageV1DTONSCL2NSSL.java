/*
 * Carries one device's usage counters as a plain bean. It holds a device and application pair,
 * four Long counts and a timestamp kept as text. The counts cover reported messages, reported
 * alarms, delivered commands and successfully delivered commands. Each getter returns its field as
 * stored, and each setter overwrites it with no checks or defaults, so any counter left unset
 * reads back as null.
 */
package com.huawei.iom.iocm.inner.stat.v1.dto;

/**
 * 数据流量统计
 * 
 */
public class DataUsageV1DTONSCL2NSSL {

    private String deviceId;
    private String appId;
    private Long messagesReportedbyAsset;
    private Long alarmsReportedbyAsset;
    /**
     * The counters are boxed Longs, so null means not set rather than zero, and unboxing an unset
     * counter in arithmetic throws.
     */
    private Long CommandsDeliverbyPlatform;
    private Long CommandsSuccessfullyDeliverbyPlatform;
    /**
     * The timestamp is held as a String, and no format is enforced here.
     */
    private String timeStamp;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getMessagesReportedbyAsset() {
        return messagesReportedbyAsset;
    }

    public void setMessagesReportedbyAsset(Long messagesReportedbyAsset) {
        this.messagesReportedbyAsset = messagesReportedbyAsset;
    }

    public Long getAlarmsReportedbyAsset() {
        return alarmsReportedbyAsset;
    }

    public void setAlarmsReportedbyAsset(Long alarmsReportedbyAsset) {
        this.alarmsReportedbyAsset = alarmsReportedbyAsset;
    }

    public Long getCommandsDeliverbyPlatform() {
        return CommandsDeliverbyPlatform;
    }

    public void setCommandsDeliverbyPlatform(Long commandsDeliverbyPlatform) {
        // The assignment needs no this. prefix because the lowercase parameter name differs from
        // the capitalized field name, so nothing is shadowed.
        CommandsDeliverbyPlatform = commandsDeliverbyPlatform;
    }

    public Long getCommandsSuccessfullyDeliverbyPlatform() {
        return CommandsSuccessfullyDeliverbyPlatform;
    }

    public void setCommandsSuccessfullyDeliverbyPlatform(Long commandsSuccessfullyDeliverbyPlatform) {
        CommandsSuccessfullyDeliverbyPlatform = commandsSuccessfullyDeliverbyPlatform;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
