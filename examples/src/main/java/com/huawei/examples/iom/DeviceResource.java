package com.huawei.examples.iom;

import com.huawei.iom.component.base.auditlog.AuditLogProcessor;
import com.huawei.iom.component.base.exception.ApplicationRuntimeException;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidAnnotation;
import com.huawei.iom.iocm.common.v1.ExceptionEnumV1;
import com.huawei.iom.iocm.dev.dm.v1.dto.AddDeviceDTOGW2Cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Example REST handlers on the iom components: adding a device takes the IoCM DTO AddDeviceDTOGW2Cloud
 * (validated) and writes an operation audit log; reading an unknown device throws an IoCM error that
 * ExceptionHandler turns into JSON; changing the configuration is refused during maintenance. The class name ends in Resource, so LoggingAspect logs its calls
 * with the sensitive fields masked.
 */
@Controller
@RequestMapping("/example/devices")
public class DeviceResource
{
    private final Map<String, AddDeviceDTOGW2Cloud> devices = new LinkedHashMap<>();

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<Map<String, String>> addDevice(@Valid @RequestBody AddDeviceDTOGW2Cloud body)
    {
        AuditLogProcessor.initOperationLogObject(ExampleOperationType.ADD_DEVICE, body.getDeviceInfo().getNodeId(),
            "add device " + body.getDeviceInfo().getName());
        String deviceId = UUID.randomUUID().toString();
        devices.put(deviceId, body);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("deviceId", deviceId);
        answer.put("secret", UUID.randomUUID().toString().replace("-", ""));
        return new ResponseEntity<>(answer, HttpStatus.OK);
    }

    /**
     * A configuration change: refused while SERVICECONFIGFORBID.FORBIDSTATE is ON.
     */
    @ServiceConfigForbidAnnotation
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    public ResponseEntity<String> configure(@RequestBody String config)
    {
        AuditLogProcessor.setNoAuditLogMark();
        return new ResponseEntity<>("configured " + config, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<Set<String>> listDevices()
    {
        return new ResponseEntity<>(devices.keySet(), HttpStatus.OK);
    }

    @RequestMapping(value = "/{deviceId}", method = RequestMethod.GET)
    public ResponseEntity<AddDeviceDTOGW2Cloud> getDevice(@PathVariable("deviceId") String deviceId)
    {
        AddDeviceDTOGW2Cloud device = devices.get(deviceId);
        if (null == device)
        {
            throw new ApplicationRuntimeException(ExceptionEnumV1.SYS_URL_NOT_FOUND);
        }
        return new ResponseEntity<>(device, HttpStatus.OK);
    }
}
