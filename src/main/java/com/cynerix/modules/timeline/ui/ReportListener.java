package com.cynerix.modules.timeline.ui;

import com.google.gson.JsonObject;

/** Receives the report a ReportFragment built for a post (id, reason type, optional message). */
public interface ReportListener {
    void onReport(String postId, JsonObject requestParams);
}
