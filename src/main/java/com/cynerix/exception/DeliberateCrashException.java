package com.cynerix.exception;

/**
 * Extends Throwable rather than Exception, so it is checked and is not caught by catch (Exception)
 * blocks.
 */
public class DeliberateCrashException extends Throwable {

    public DeliberateCrashException() {
    }

    public DeliberateCrashException(String detailMessage) {
        super(detailMessage);
    }

    public DeliberateCrashException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DeliberateCrashException(Throwable throwable) {
        super(throwable);
    }
}
