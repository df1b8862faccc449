/*
 * Holds a list of service capability entries plus a URL path constant that contains a {deviceId}
 * placeholder.
 */
package com.huawei.iom.iocm.dev.data.v1.dto;

import java.util.List;

import javax.validation.Valid;

/**
 * 
 * Update the profiles corresponding to the device <br>
 *
 */
public class UpdateServiceCapabilityDTOGW2Cloud
{
    public static final String URL = "/iocm/dev/data/v1.1.0/devices/{deviceId}/serviceCapabilities";
    @Valid
    List<ServiceCapabilityInfo> serviceCapabilities;
    
    public List<ServiceCapabilityInfo> getServiceCapabilities()
    {
        return serviceCapabilities;
    }
    
    public void setServiceCapabilities(List<ServiceCapabilityInfo> serviceCapabilities)
    {
        this.serviceCapabilities = serviceCapabilities;
    }
}
