package com.cynerix.modules.timeline.ui;

import com.cynerix.modules.timeline.model.DataModel;

import java.util.List;

/** One delivery of feed items: from the cache or the server, for a refresh or a next page. */
public class FeedResult {
    private final boolean fromServer;
    private final boolean refresh;
    private boolean success;
    private List<DataModel> items;

    public FeedResult(boolean fromServer, boolean refresh) {
        this.fromServer = fromServer;
        this.refresh = refresh;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataModel> getItems() {
        return items;
    }

    public void setItems(List<DataModel> items) {
        this.items = items;
    }
}
