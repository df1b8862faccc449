/*
 * Checked ROAException subtype carrying only what Exception holds, so catching it by type is its
 * sole distinction from its siblings.
 */
package com.huawei.bsp.roa.exception;

public class NotExistServiceException extends ROAException
{
  private static final long serialVersionUID = 1L;

  public NotExistServiceException()
  {
  }

  public NotExistServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public NotExistServiceException(String message) {
    super(message);
  }

  public NotExistServiceException(Throwable cause) {
    super(cause);
  }
}
