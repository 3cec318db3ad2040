/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

public class BroadcastException extends RuntimeException {
    private final String source;
    private final ErrorType error;
    private final int code;
    private final String detail;
    private final boolean isFatal;

    public BroadcastException(String source, ErrorType error, int code, String detail, boolean isFatal) {
        super(source + ": " + detail);
        this.source = source;
        this.error = error;
        this.code = code;
        this.detail = detail;
        this.isFatal = isFatal;
    }

    public String getSource() { return source; }

    public ErrorType getError() { return error; }

    public int getCode() { return code; }

    public String getDetail() { return detail; }

    public boolean isFatal() { return isFatal; }
}
