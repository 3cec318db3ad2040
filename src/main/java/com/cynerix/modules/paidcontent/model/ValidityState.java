package com.cynerix.modules.paidcontent.model;

/**
 * What the server last said about the current course's validity: the extra info of its last
 * success, and whether it rejected the subscription (464) or the registration (468).
 */
public class ValidityState {
    private String extraInfo;
    private boolean subscriptionInvalid;
    private boolean registrationInvalid;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isSubscriptionInvalid() {
        return subscriptionInvalid;
    }

    public void setSubscriptionInvalid(boolean subscriptionInvalid) {
        this.subscriptionInvalid = subscriptionInvalid;
    }

    public boolean isRegistrationInvalid() {
        return registrationInvalid;
    }

    public void setRegistrationInvalid(boolean registrationInvalid) {
        this.registrationInvalid = registrationInvalid;
    }
}
