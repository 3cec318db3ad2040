/*
 * Gson-mapped payload of a forgot-password reply, holding a sender list and a message template
 * filled from their JSON keys and exposed read-only.
 */
package com.cynerix.modules.login.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordData implements Serializable {
    @SerializedName("senderList")
    private String[] senderList;

    @SerializedName("template")
    private String template;

    public String[] getSenderList() {
        return senderList;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Arrays.toString prints the sender contents, such as [A, B], and prints null when the list is
     * missing.
     */
    @Override
    public String toString() {
        return "ForgotPasswordData{" +
                "senderList=" + Arrays.toString(senderList) +
                ", template='" + template + '\'' +
                '}';
    }
}
