package com.cynerix.fcm;

import android.content.Intent;

import com.cynerix.app.MainApp;

/**
 * Maps a doubt-forum push (a like, answer or comment on a topic) to the screen that shows it.
 */
public class ExamTopicsMapper {

    /**
     * The doubt detail screen for the topic, scrolled to its post (DoubtDetailsActivity, of the doubt
     * part, named by its class name).
     */
    public static Intent buildIntent(String topicId, String originalPostId, String commentId, String parentPostId,
            String type) {
        Intent intent = new Intent().setClassName(MainApp.getInstance(), "com.cynerix.modules.doubt.ui.DoubtDetailsActivity");
        intent.putExtra("in_topic_id", topicId);
        intent.putExtra("original_post_id", originalPostId);
        intent.putExtra("parent_post", parentPostId);
        intent.putExtra("in_notif_id", commentId);
        intent.putExtra("notification_type", type);
        return intent;
    }
}
