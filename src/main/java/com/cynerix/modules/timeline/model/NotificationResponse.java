/*
 * Gson-mapped notifications response: the notifications key becomes a list of NotificationData,
 * beside what BaseDiscourseResponse maps; the list is null when the key is absent.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse extends BaseDiscourseResponse {

    @SerializedName("notifications")
    private List<NotificationData> notifications;

    public List<NotificationData> getNotifications() {
        return notifications;
    }

    @Override
    public String toString() {
        return "NotificationResponse{" +
                "notifications=" + notifications +
                "}";
    }
}
