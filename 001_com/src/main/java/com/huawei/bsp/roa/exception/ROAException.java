/*
 * Checked root exception that the service exceptions here extend; its constructors forward to
 * Exception unchanged.
 */
package com.huawei.bsp.roa.exception;

public class ROAException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ROAException()
  {
  }

  public ROAException(String message, Throwable cause) {
    super(message, cause);
  }

  public ROAException(String message) {
    super(message);
  }

  public ROAException(Throwable cause) {
    super(cause);
  }
}
