/*
 * Checks a service method's arguments against the Bean Validation constraints declared on its
 * parameters. Any violations become a ServiceException with code INVALID_PARAMETER and status 400,
 * each violation giving one detail string "<property path> <message>". The executable validator is
 * built lazily from the default validator factory on first use and then shared by later calls.
 */
package com.huawei.bsp.remoteservice.validate;

import com.huawei.bsp.remoteservice.exception.ExceptionArgs;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.lang.reflect.Method;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.executable.ExecutableValidator;

/**
 * 按方法参数上的Bean Validation约束校验服务方法的入参，不满足时抛出400的服务异常
 */
public final class ParametersValidate {
    /**
     * 参数校验失败的异常码
     */
    public static final String INVALID_PARAMETER = "com.huawei.bsp.roa.invalid.parameter";

    private static volatile ExecutableValidator validator;

    private ParametersValidate() {
    }

    public static void validateParameters(Object service, Method method, Object[] args) throws ServiceException {
        // Methods without parameters return here, before the validator is ever built.
        if (method.getParameterTypes().length == 0) {
            return;
        }
        Set<ConstraintViolation<Object>> violations = getValidator().validateParameters(service, method, args);
        if (violations.isEmpty()) {
            return;
        }
        String[] details = new String[violations.size()];
        int i = 0;
        for (ConstraintViolation<Object> violation : violations) {
            // Example: a violation whose path prints as "create.arg0" with message "must not be
            // null" yields "create.arg0 must not be null".
            details[i++] = violation.getPropertyPath() + " " + violation.getMessage();
        }
        throw new ServiceException(INVALID_PARAMETER, 400, new ExceptionArgs(null, null, details, null));
    }

    private static ExecutableValidator getValidator() {
        if (validator == null) {
            validator = Validation.buildDefaultValidatorFactory().getValidator().forExecutables();
        }
        return validator;
    }
}
