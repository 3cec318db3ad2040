package com.cynerix.modules.doubt.model;

/**
 * One row of the notification inbox: a MoEngage inbox message or a server notification, with the time it
 * was received (milliseconds) that orders the list.
 */
public class InboxMessage {

    public final boolean fromServer;
    public final boolean read;
    public final long receivedTime;
    public com.moengage.inbox.core.model.InboxMessage moeMessage;
    public String title;
    public String message;
    public String imageUrl;
    public int unreadCount;
    public boolean answer;
    public String deepLink;
    public String type;
    public String topicId;
    public String postId;
    public String userName;
    public String userThumb;
    public String category;
    public String contentType;

    public InboxMessage(boolean fromServer, boolean read, long receivedTime,
                        com.moengage.inbox.core.model.InboxMessage moeMessage) {
        this.fromServer = fromServer;
        this.read = read;
        this.receivedTime = receivedTime;
        this.moeMessage = moeMessage;
    }

    public InboxMessage(boolean fromServer, boolean read, String title, String message, String imageUrl,
                        int unreadCount, boolean answer, long receivedTime, String deepLink, String type,
                        String topicId, String postId, String userName, String userThumb, String category,
                        String contentType) {
        this(fromServer, read, receivedTime, null);
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.unreadCount = unreadCount;
        this.answer = answer;
        this.deepLink = deepLink;
        this.type = type;
        this.topicId = topicId;
        this.postId = postId;
        this.userName = userName;
        this.userThumb = userThumb;
        this.category = category;
        this.contentType = contentType;
    }
}
