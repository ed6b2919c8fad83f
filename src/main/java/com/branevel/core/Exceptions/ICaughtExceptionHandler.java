package com.branevel.core.Exceptions;

/** Receives the caught exceptions that CaughtExceptionManager hands on. */
public interface ICaughtExceptionHandler {

    void handleException(Throwable throwable);
}
