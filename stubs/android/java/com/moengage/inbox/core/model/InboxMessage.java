/*
 * Stand-in for the MoEngage inbox module (com.moengage:inbox-core), which is not served here. One inbox
 * message: its ids, whether it was clicked, and its push payload.
 */
package com.moengage.inbox.core.model;

import org.json.JSONObject;

public class InboxMessage {

    private final long id;
    private final String campaignId;
    private final boolean isClicked;
    private final JSONObject payload;

    public InboxMessage(long id, String campaignId, boolean isClicked, JSONObject payload) {
        this.id = id;
        this.campaignId = campaignId;
        this.isClicked = isClicked;
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
