/*
 * Extends the device notification with an appId, using the same validation as the add variant. Its
 * toString passes the device and gateway ids through StringUtil.fuzzyProcessId. It has only the
 * implicit no-argument constructor, so its fields are filled through setters.
 */
package com.huawei.iom.iocm.inner.dm.v1;

import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.iocm.app.dm.v1.dto.AddDeviceNotifyDTOCloud2NA;

import javax.validation.constraints.Size;

public class DeleteDeviceNotifyDTOCloud2Inner extends AddDeviceNotifyDTOCloud2NA {

    /**
     * Null is allowed, and a value over 256 characters fails once this object is validated.
     */
    @Size( max = 256 )
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AddDeviceNotifyDTOCloud2Inner [appId=");
        builder.append(appId);
        builder.append(", deviceId()=");
        builder.append(StringUtil.fuzzyProcessId(getDeviceId()));
        builder.append(", gatewayId()=");
        builder.append(StringUtil.fuzzyProcessId(getGatewayId()));
        builder.append(", nodeType()=");
        builder.append(getNodeType());
        builder.append(", deviceInfo()=");
        builder.append(getDeviceInfo());
        builder.append(", notifyType()=");
        builder.append(getNotifyType());
        builder.append("]");
        return builder.toString();
    }
}
