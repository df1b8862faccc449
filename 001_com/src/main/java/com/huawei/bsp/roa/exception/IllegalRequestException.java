package com.huawei.bsp.roa.exception;

import com.huawei.bsp.remoteservice.exception.ExceptionArgs;
import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * Service exception for a request the service cannot answer in the asked form (HTTP 406).
 */
public class IllegalRequestException extends ServiceException
{
    private static final long serialVersionUID = 1L;

    public IllegalRequestException(String message) {
        // Id and status are the same for every instance; the message travels as the only exception
        // argument.
        super("com.huawei.bsp.roa.illegal.request", 406, new ExceptionArgs(null, null, new String[] {message}, null));
    }
}
