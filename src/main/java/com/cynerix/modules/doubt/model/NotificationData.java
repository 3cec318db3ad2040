/*
 * A notification record built on the inbox library's PromotionalMessage. The constructor stores
 * twelve values in public fields and mirrors two of them into inherited fields. The getters return
 * fields as stored, with no copying or checks.
 */
package com.cynerix.modules.doubt.model;

import com.moengage.addon.inbox.model.PromotionalMessage;

public class NotificationData extends PromotionalMessage{

    public String title;
    public String body;
    public String imageUrl;
    public String actionUrl;
    public String deepLink;
    public String channel;
    public boolean enabled;
    public boolean dismissible;
    public long timestamp;
    public String type;
    /**
     * enabled, timestamp and read have no getters, so callers read these public fields directly.
     */
    public boolean read;
    public int priority;



    /**
     * Arguments follow this order, not the field order: priority is seventh, before enabled and
     * dismissible. Swapping those two booleans still compiles, so check call sites by position.
     */
    public NotificationData(String title, String body, String imageUrl, String actionUrl, String deepLink, String channel, int priority, boolean enabled, boolean dismissible, long timestamp, String type, boolean read) {
        // The parent's no-argument constructor runs first, so the isClicked and gtime assignments
        // below replace whatever it set.
        super();
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
        this.deepLink = deepLink;
        this.channel = channel;
        this.priority = priority;
        this.enabled = enabled;
        // Also copies enabled into the inherited isClicked.
        this.isClicked = enabled;
        this.timestamp = timestamp;
        this.dismissible = dismissible;
        this.type = type;
        this.read = read;
        // timestamp is likewise copied into inherited gtime. Both copies are taken once here, so
        // later writes to the public fields don't reach them.
        this.gtime = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDismissible() {
        return dismissible;
    }
}
