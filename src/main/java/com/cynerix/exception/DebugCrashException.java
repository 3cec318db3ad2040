package com.cynerix.exception;

/**
 * Unchecked, so it can be thrown without a throws clause.
 */
public class DebugCrashException extends RuntimeException {
    public DebugCrashException() {
        super();
    }

    public DebugCrashException(String message) {
        super(message);
    }

    public DebugCrashException(String message, Throwable cause) {
        super(message, cause);
    }

    public DebugCrashException(Throwable cause) {
        super(cause);
    }
}
