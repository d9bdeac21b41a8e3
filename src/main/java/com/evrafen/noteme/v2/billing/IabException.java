/*
 * Checked exception for in-app billing failures, with or without a message.
 */
package com.evrafen.noteme.v2.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
  public IabException() {
    super();
  }

  public IabException(String message) {
    super(message);
  }
}
