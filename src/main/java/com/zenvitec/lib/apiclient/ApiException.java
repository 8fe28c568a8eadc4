package com.zenvitec.lib.apiclient;

/**
 * A failed call of a generated service API: the HTTP code and body, or the I/O cause.
 */
public class ApiException extends Exception {
  private final int code;

  public ApiException(int code, String responseBody) {
    super("HTTP " + code + ": " + responseBody);
    this.code = code;
  }

  public ApiException(Throwable cause) {
    super(cause);
    this.code = 0;
  }

  public int getCode() {
    return code;
  }
}
