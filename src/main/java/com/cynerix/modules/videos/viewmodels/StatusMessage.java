package com.cynerix.modules.videos.viewmodels;

/** A message a view model has for its screen: its type (3: a notice to show) and text. */
public class StatusMessage {
    private final int type;
    private final String message;

    public StatusMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
