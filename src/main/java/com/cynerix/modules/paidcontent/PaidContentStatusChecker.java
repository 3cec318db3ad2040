package com.cynerix.modules.paidcontent;

import android.text.TextUtils;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.modules.paidcontent.model.ValidityState;

/**
 * Whether the device's course may be opened, and if not why: -1 the user's details are missing,
 * -2 it is not activated, 465 no course is on the device, 464/467/468 the server refused it
 * (subscription, items, registration) and 466 the server has not confirmed it yet.
 */
public class PaidContentStatusChecker {

    private final BaseActivity activity;
    private int errorCode;

    public PaidContentStatusChecker(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean hasAccess() {
        errorCode = check();
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private int check() {
        String uid = PaidContentManager.getCurrentUid();
        PaidContentUserData userData = PaidContentManager.getUserData(uid);
        if (!PaidContentManager.isPaidContentAvailable() || userData == null) {
            return 465;
        }
        if (TextUtils.isEmpty(userData.getName()) || TextUtils.isEmpty(userData.getEmail())
                || TextUtils.isEmpty(userData.getMobile())) {
            return -1;
        }
        if (!userData.isActivated()) {
            return -2;
        }
        ValidityState state = PaidContentManager.getValidityState();
        if (state.isSubscriptionInvalid()) {
            return 464;
        }
        if (state.isRegistrationInvalid()) {
            return 468;
        }
        if (PaidContentManager.isAccessible()) {
            return 0;
        }
        return state.getExtraInfo() == null ? 466 : 467;
    }
}
