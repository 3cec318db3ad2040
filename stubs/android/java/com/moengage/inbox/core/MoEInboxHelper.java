/*
 * Stand-in for the MoEngage inbox module (com.moengage:inbox-core), which is not served here. The inbox is
 * filled from MoEngage's servers, which are not reached here, so it holds no messages.
 */
package com.moengage.inbox.core;

import android.content.Context;

import com.moengage.inbox.core.model.InboxData;
import com.moengage.inbox.core.model.InboxMessage;

import java.util.Collections;

public final class MoEInboxHelper {

    private static final MoEInboxHelper INSTANCE = new MoEInboxHelper();

    private MoEInboxHelper() {
    }

    public static MoEInboxHelper getInstance() {
        return INSTANCE;
    }

    public InboxData fetchAllMessages(Context context) {
        return new InboxData(Collections.<InboxMessage>emptyList());
    }
}
