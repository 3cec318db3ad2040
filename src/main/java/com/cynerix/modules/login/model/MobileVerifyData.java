/*
 * Payload of a send-OTP reply. Gson fills the uuid, sender list and template from their keys, and
 * AddPhoneAfterK12Login reads all three to broadcast the result and build the OTP dialog.
 */
package com.cynerix.modules.login.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class MobileVerifyData implements Serializable {

    @SerializedName("uuid")
    private String uuid;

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
