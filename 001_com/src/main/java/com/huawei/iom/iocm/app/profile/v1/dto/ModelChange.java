package com.huawei.iom.iocm.app.profile.v1.dto;

/**
 * One change of a version step: a device model that was added or deleted.
 */
public class ModelChange
{
}
