/*
 * Maps each notification type constant to the string form it carries, which getValue returns; the
 * constants hold no other state.
 */
package com.huawei.iom.iocm.app.sub.v1.dto;

/**
 * 
 * The types of the notifications
 *
 */
public enum NotifyTypeEnum
{
    RULE_EVENT("ruleEvent"), BIND_DEVICE("bindDevice"), SERVICE_INFO_CHANGED("serviceInfoChanged"), DEVICE_INFO_CHANGED("deviceInfoChanged"),
    LOCATION_CHANGED("LocationChanged"), DEVICE_DATA_CHANGED("deviceDataChanged"), DEVICE_DATAS_CHANGED("deviceDatasChanged"), DEVICE_ADDED(
        "deviceAdded"), DEVICE_DELETED("deviceDeleted"), DEVICE_MODEL_ADDED("deviceModelAdded"), DEVICE_MODEL_DELETED(
        "deviceModelDeleted"), MESSAGE_CONFIRM("messageConfirm"), COMMAND_RSP("commandRsp"), DEVICE_EVENT("deviceEvent"), APP_DELETED(
        "appDeleted");
    /**
     * Differs from name(): DEVICE_ADDED holds "deviceAdded" while its name() is "DEVICE_ADDED", so
     * string lookups must compare against getValue.
     */
    private String value;

    NotifyTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
