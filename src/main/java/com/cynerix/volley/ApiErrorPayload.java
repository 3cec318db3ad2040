package com.cynerix.volley;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The error body of a forum request: {"errors": ["..."]}. */
public class ApiErrorPayload {
    @SerializedName("errors")
    private List<String> messages;

    public List<String> getMessages() {
        return messages;
    }
}
