/*
 * Checked ROAException subtype with no state of its own; callers tell it apart only by its type,
 * and each constructor passes straight to the parent.
 */
package com.huawei.bsp.roa.exception;

public class DuplicateServiceException extends ROAException
{
  private static final long serialVersionUID = 1L;

  public DuplicateServiceException()
  {
  }

  public DuplicateServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public DuplicateServiceException(String message) {
    super(message);
  }

  public DuplicateServiceException(Throwable cause) {
    super(cause);
  }
}
