/*
 * Carries a notification that a device reported new service data. It extends NotifyDTOCloud2NA
 * with request, device and gateway ids and a list of DeviceServiceData entries. Each of the four
 * fields must be non-null to pass validation. @Valid on services makes the validator check each
 * list element as well. toString masks the three ids and prints at most the first ten services.
 */
package com.huawei.iom.iocm.app.data.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.iocm.app.sub.v1.dto.NotifyDTOCloud2NA;
import com.huawei.iom.iocm.dev.data.v1.dto.DeviceServiceData;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class UpdateDeviceDatasNotifyDTOCloud2NA extends NotifyDTOCloud2NA
{
    @Size(max = 256)
    @NotNull
    private String requestId;
    
    @Size(max = 256)
    @NotNull
    private String deviceId;
    
    @Size(max = 256)
    @NotNull
    private String gatewayId;
    
    @Valid
    @NotNull
    private List<DeviceServiceData> services;

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getGatewayId()
    {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId)
    {
        this.gatewayId = gatewayId;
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
        final int maxLen = 10;
        StringBuilder builder = new StringBuilder();
        builder.append("UpdateDeviceDatasNotifyDTOCloud2NA [requestId=");
        builder.append(StringUtil.fuzzyProcessId(requestId));
        builder.append(", deviceId=");
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", gatewayId=");
        builder.append(StringUtil.fuzzyProcessId(gatewayId));
        builder.append(", services=");
        // With 25 services, Math.min(25, 10) gives 10 and subList(0, 10) prints the first ten;
        // with 3 services all three are printed. subList is a view, so the list itself is not
        // changed, and a null list prints null.
        builder.append(services != null ? services.subList(0, Math.min(services.size(), maxLen)) : null);
        builder.append("]");
        return builder.toString();
    }
    
}
