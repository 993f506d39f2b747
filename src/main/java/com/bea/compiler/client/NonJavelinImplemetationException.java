/*
 * Unchecked, so callers need not declare it; it carries only a message and no cause.
 */
package com.bea.compiler.client;

/**
 * Raised when a mirror that was not made by the javelin mirror implementation is handed to an
 * operation that reads the javelin type system behind it.
 */
public class NonJavelinImplemetationException extends RuntimeException {

  public NonJavelinImplemetationException(String message) {
    super(message);
  }

}
