package com.cynerix.modules.login;

/**
 * Implemented by the host activity of AddPhoneExistingUserDialogFragment, which sends an OTP to the
 * number the user submitted (isEdit: the number was changed, not first given).
 */
public interface MobileNumberListener {
    void onMobileNumberSubmitted(String mobileNumber, boolean isEdit, boolean shouldShowFeedback);
}
