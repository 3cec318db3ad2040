package com.cynerix.modules.login;

/**
 * A screen that sends and verifies mobile OTPs for the OTP dialogs it shows. Answers are posted as
 * "otp_send_complete"/"otp_send_failed" and "otp_verify_complete"/"otp_verify_failed" events.
 */
public interface LoginOtpListener {

    void sendOtp(String phone, boolean onResend, boolean shouldShowFeedback);

    void verifyOtp(String phone, String uuid, String otp, boolean shouldShowFeedback);
}
