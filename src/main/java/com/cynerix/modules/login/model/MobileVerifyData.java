package com.cynerix.modules.login.model;

import java.io.Serializable;
import java.util.Arrays;

import vo.c_2;

/**
 * Payload of an OTP send. verifyOtp sends the uuid back together with the code. The sender list
 * and template are passed to the OTP dialog.
 */
public class MobileVerifyData implements Serializable {

    @c_2("uuid")
    private String uuid;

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

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "MobileVerifyData{" +
                "uuid='" + uuid + '\'' +
                ", senderList=" + Arrays.toString(senderList) +
                ", template='" + template + '\'' +
                '}';
    }
}
