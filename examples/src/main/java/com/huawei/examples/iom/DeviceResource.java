package com.huawei.examples.iom;

import com.huawei.iom.component.base.auditlog.AuditLogProcessor;
import com.huawei.iom.component.base.exception.ApplicationRuntimeException;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidAnnotation;
import com.huawei.iom.iocm.common.v1.ExceptionEnumV1;
import com.huawei.iom.iocm.dev.dm.v1.dto.AddDeviceDTOGW2Cloud;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import javax.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Example REST handlers on the iom components: adding a device takes the IoCM DTO AddDeviceDTOGW2Cloud
 * (validated) and writes an operation audit log; the example keeps no devices, so reading one throws
 * the IoCM error that ExceptionHandler turns into JSON; changing the configuration is refused during
 * maintenance. The class name ends in Resource, so LoggingAspect logs its calls with the sensitive
 * fields masked.
 */
@Controller
@RequestMapping("/example/devices")
public class DeviceResource
{
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Map<String, String> addDevice(@Valid @RequestBody AddDeviceDTOGW2Cloud body)
    {
        // This relies on deviceInfo being present in the body.
        AuditLogProcessor.writeOperationLogWithResult(() -> "add device", "example", body.getDeviceInfo().getNodeId(),
            "successful", "add device " + body.getDeviceInfo().getName());
        // The value is a random UUID with its four hyphens removed, which leaves 32 hex digits.
        return Collections.singletonMap("secret", UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * No device is ever stored, so every id ends in the thrown error that ExceptionHandler
     * renders.
     */
    @RequestMapping(value = "/{deviceId}", method = RequestMethod.GET)
    public void getDevice(@PathVariable("deviceId") String deviceId)
    {
        throw new ApplicationRuntimeException(ExceptionEnumV1.SYS_URL_NOT_FOUND);
    }

    /**
     * A configuration change: refused while SERVICECONFIGFORBID.FORBIDSTATE is ON.
     */
    @ServiceConfigForbidAnnotation
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    public String configure(@RequestBody String config)
    {
        return "configured " + config;
    }
}
