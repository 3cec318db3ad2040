/*
 * Checked exception that only passes a message string to Exception.
 */
package com.cynerix.exception;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
