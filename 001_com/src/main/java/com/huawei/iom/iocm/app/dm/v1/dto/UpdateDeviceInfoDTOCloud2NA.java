/*
 * Declares a class with no fields or methods of its own.
 */
package com.huawei.iom.iocm.app.dm.v1.dto;

public class UpdateDeviceInfoDTOCloud2NA
{
}
