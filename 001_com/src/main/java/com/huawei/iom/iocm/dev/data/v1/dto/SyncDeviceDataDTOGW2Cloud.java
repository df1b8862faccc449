/*
 * Holds the device service list for a batch sync together with a URL path constant.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * 
 * Syncing gateway device data<br>
 *
 */
public class SyncDeviceDataDTOGW2Cloud
{
    public static final String URL = "/iocm/dev/data/v1.1.0/devices/sync";
    
    @NotNull
    @Valid
    List<DeviceServicesA> deviceServices;
    
    public List<DeviceServicesA> getDeviceServices()
    {
        return deviceServices;
    }
    
    public void setDeviceServices(List<DeviceServicesA> deviceServices)
    {
        this.deviceServices = deviceServices;
    }
    
    @Override
    public String toString()
    {
        return "SyncDeviceDataDTOGW2Cloud [deviceServices=" + deviceServices + "]";
    }
    
}
