/*
 * Holds an email and either a resend flag or an OTP; each constructor leaves the other field at
 * its Java default, null for otp or false for isResend.
 */
package com.cynerix.modules.login.model;

public class TagOTP {
    public String emailId;

    public String otp;

    public boolean isResend;

    public TagOTP(String emailId, boolean isResend) {
        this.emailId = emailId;
        this.isResend = isResend;
    }

    public TagOTP(String emailId, String otp) {
        this.emailId = emailId;
        this.otp = otp;
    }
}
