/*
 * Adds an app id to the inherited device notification fields and renders them all in toString. The
 * device and gateway ids pass through StringUtil.fuzzyProcessId, while appId, node type, device
 * info and notify type are appended unchanged.
 */
package com.huawei.iom.iocm.inner.dm.v1;

import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.iocm.app.dm.v1.dto.AddDeviceNotifyDTOCloud2NA;
import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;

import javax.validation.constraints.Size;

public class AddDeviceNotifyDTOCloud2Inner extends AddDeviceNotifyDTOCloud2NA {

    /**
     * A null value passes, and a value longer than 256 characters fails only when a validator
     * checks this object.
     */
    @Size( max = 256 )
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Declaring the five-argument constructor removes the implicit default one, so this
     * no-argument form keeps reflective bean mapping such as Jackson working.
     */
    public AddDeviceNotifyDTOCloud2Inner() {
    }

    public AddDeviceNotifyDTOCloud2Inner(String appId, String deviceId, String gatewayId, String nodeType,
            DeviceInfo deviceInfo) {
        super(deviceId, gatewayId, nodeType, deviceInfo);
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
