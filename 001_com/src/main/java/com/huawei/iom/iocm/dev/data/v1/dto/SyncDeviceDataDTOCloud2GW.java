/*
 * Carries the list of modified device entries for a batch synchronization.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import java.util.List;

import javax.validation.Valid;

/**
 * 
 * Device information of the gateway for batch synchronization.<br>
 *
 */
public class SyncDeviceDataDTOCloud2GW
{
    @Valid
    private List<DeviceServicesB> modifiedDevices;
    
    public List<DeviceServicesB> getModifiedDevices()
    {
        return modifiedDevices;
    }
    
    public void setModifiedDevices(List<DeviceServicesB> modifiedDevices)
    {
        this.modifiedDevices = modifiedDevices;
    }
    
    @Override
    public String toString()
    {
        return "SyncDeviceDataDTOCloud2GW [modifiedDevices=" + modifiedDevices + "]";
    }
    
}
