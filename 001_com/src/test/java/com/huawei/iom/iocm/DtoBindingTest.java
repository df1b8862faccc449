/*
 * Binds an AddDeviceDTOGW2Cloud from JSON with Jackson and validates it with the default Bean
 * Validation factory, once complete and once empty.
 */
package com.huawei.iom.iocm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.iom.iocm.dev.dm.v1.dto.AddDeviceDTOGW2Cloud;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Test;

/**
 * IoCM DTOs bind their JSON with Jackson and Bean Validation refuses a missing required field.
 */
public class DtoBindingTest
{
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own mapper and
     * validator.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    @Test(timeout = 20000)
    public void addDeviceBindsAndValidates() throws Exception
    {
        AddDeviceDTOGW2Cloud ok = mapper.readValue(
            "{\"deviceInfo\":{\"nodeId\":\"861234\",\"manufacturerId\":\"m1\"},\"timeout\":30}",
            AddDeviceDTOGW2Cloud.class);
        assertEquals("861234", ok.getDeviceInfo().getNodeId());
        assertEquals("m1", ok.getDeviceInfo().getManufacturerId());
        // A deviceInfo holding nodeId and manufacturerId, plus a timeout, passes validation.
        assertTrue(validator.validate(ok).isEmpty());

        Set<ConstraintViolation<AddDeviceDTOGW2Cloud>> violations = validator.validate(mapper.readValue("{}", AddDeviceDTOGW2Cloud.class));
        // An empty object breaks exactly one constraint, on deviceInfo, so timeout is not a
        // required field.
        assertEquals(1, violations.size());
        assertEquals("deviceInfo", violations.iterator().next().getPropertyPath().toString());
    }
}
