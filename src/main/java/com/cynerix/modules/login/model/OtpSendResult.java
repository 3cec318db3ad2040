package com.cynerix.modules.login.model;

/**
 * What an OTP send gave back: the uuid to verify against, and the SMS senders and template the
 * OTP screens read the code with. Posted with the "otp_send_complete" event.
 */
public class OtpSendResult {

    private final String uuid;
    private final String[] senderList;
    private final String template;

    public OtpSendResult(String uuid, String[] senderList, String template) {
        this.uuid = uuid;
        this.senderList = senderList;
        this.template = template;
    }

    public String getUuid() {
        return uuid;
    }

    public String[] getSenderList() {
        return senderList;
    }

    public String getTemplate() {
        return template;
    }
}
