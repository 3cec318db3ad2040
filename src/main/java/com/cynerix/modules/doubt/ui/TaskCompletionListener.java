package com.cynerix.modules.doubt.ui;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.timeline.model.TopicData;

/** Told when a doubt screen's request ends: a link's preview came (null when none), or the server answered. */
public interface TaskCompletionListener {

    void onOgDataLoaded(OGData ogData, TopicData topicData, String linkUrl);

    void onResponse(String key, ResponseMetadata metadata);
}
