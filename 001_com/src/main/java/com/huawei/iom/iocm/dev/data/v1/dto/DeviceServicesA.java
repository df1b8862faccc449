package com.huawei.iom.iocm.dev.data.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import java.util.List;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Service data of one device, as a gateway sends it to the cloud.
 */
public class DeviceServicesA
{
    @Size(max = 256)
    @NotNull
    private String deviceId;

    @Valid
    @NotNull
    private List<DeviceServiceData> services;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public List<DeviceServiceData> getServices()
    {
        return services;
    }

    public void setServices(List<DeviceServiceData> services)
    {
        this.services = services;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceServicesA [deviceId=");
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", services=");
        builder.append(services);
        builder.append("]");
        return builder.toString();
    }
}
