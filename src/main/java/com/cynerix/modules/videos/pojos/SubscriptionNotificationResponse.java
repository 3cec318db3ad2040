package com.cynerix.modules.videos.pojos;

import androidx.annotation.Keep;

import com.cynerix.modules.basecomponent.ResponseMetadata;

@Keep
public class SubscriptionNotificationResponse extends ResponseMetadata {
    @vo.c_2("data")
    SubscriptionNotificationData data;

    public SubscriptionNotificationData getData() {
        return data;
    }

    public void setData(SubscriptionNotificationData data) {
        this.data = data;
    }

    public static class SubscriptionNotificationData{
        @vo.c_2("message")
        private String message;

        @vo.c_2("packageId")
        private int packageId;

        @vo.c_2("email")
        private String email;

        @vo.c_2("flag")
        private boolean flag;
    }
}
