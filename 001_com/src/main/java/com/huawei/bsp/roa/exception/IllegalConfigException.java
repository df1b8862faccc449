/*
 * Unchecked exception, outside the ROAException hierarchy, built from either a message or a cause.
 */
package com.huawei.bsp.roa.exception;

public class IllegalConfigException extends RuntimeException {
	public IllegalConfigException(String msg) {
		super(msg);
	}

	public IllegalConfigException(Throwable cause) {
		super(cause);
	}
}
