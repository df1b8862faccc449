/*
 * Checked ROAException subtype adding no fields or behaviour; its four constructors forward
 * message and cause unchanged to the parent.
 */
package com.huawei.bsp.roa.exception;

public class IllegalServiceException extends ROAException
{
  private static final long serialVersionUID = 1L;

  public IllegalServiceException()
  {
  }

  public IllegalServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public IllegalServiceException(String message) {
    super(message);
  }

  public IllegalServiceException(Throwable cause) {
    super(cause);
  }
}
