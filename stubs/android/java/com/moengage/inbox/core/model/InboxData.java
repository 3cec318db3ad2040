/*
 * Stand-in for the MoEngage inbox module (com.moengage:inbox-core), which is not served here. The messages
 * of the inbox.
 */
package com.moengage.inbox.core.model;

import java.util.List;

public class InboxData {

    private final List<InboxMessage> messageList;

    public InboxData(List<InboxMessage> messageList) {
        this.messageList = messageList;
    }

    public List<InboxMessage> getMessageList() {
        return messageList;
    }
}
