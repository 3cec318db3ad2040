/*
 * Maps a subscription-notification response whose "data" object is parsed into
 * SubscriptionNotificationData. @Keep tells the shrinker to keep this class so Gson can still map
 * it after minification.
 */
package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

@Keep
public class SubscriptionNotificationResponse extends ResponseMetadata {
    @SerializedName("data")
    SubscriptionNotificationData data;

    public SubscriptionNotificationData getData() {
        return data;
    }

    public void setData(SubscriptionNotificationData data) {
        this.data = data;
    }

    /**
     * Its four fields are private and have no accessors here, so Gson fills them by reflection.
     */
    public static class SubscriptionNotificationData{
        @SerializedName("message")
        private String message;

        @SerializedName("packageId")
        private int packageId;

        @SerializedName("email")
        private String email;

        @SerializedName("flag")
        private boolean flag;
    }
}
