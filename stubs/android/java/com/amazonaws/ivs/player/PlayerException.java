/*
 * Stand-in for the Amazon IVS player SDK (not served in a runnable form here: native engine): the
 * error a Player reports. Members the app calls only.
 */
package com.amazonaws.ivs.player;

public class PlayerException extends RuntimeException {
    private final int code;
    private final String errorMessage;

    public PlayerException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
