package com.cynerix.modules.login.model;

import java.io.Serializable;
import java.util.Arrays;

import vo.c_2;

/**
 * Holds the sender list and message template for a forgot-password request. toString prints the
 * array's contents, or "null" when the array is absent.
 */
public class ForgotPasswordData implements Serializable {
    @c_2("senderList")
    private String[] senderList;

    @c_2("template")
    private String template;

    public String[] getSenderList() {
        return senderList;
    }

    public String getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return "ForgotPasswordData{" +
                "senderList=" + Arrays.toString(senderList) +
                ", template='" + template + '\'' +
                '}';
    }
}
