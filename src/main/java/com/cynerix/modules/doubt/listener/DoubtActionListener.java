package com.cynerix.modules.doubt.listener;

import com.cynerix.modules.timeline.model.TopicData;

/**
 * Told of an action on a doubt row: 1 bookmark, 2 notifications, 3 share, 4 delete, 5 report,
 * 6 like, 7 retry loading, 8 post (or retry) an upload, 9 cancel an upload.
 */
public interface DoubtActionListener {

    void onDoubtAction(TopicData topicData, int action);
}
