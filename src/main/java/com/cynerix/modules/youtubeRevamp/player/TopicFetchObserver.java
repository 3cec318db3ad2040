/*
 * Handles the topic JSON reply started by TopicFetchEmitter, reaching the activity and the topic
 * id through that emitter's fields. A usable reply replaces the video's topic data, stamps its
 * sync time, saves it and emits 0 so the engagement row refreshes. A reply without topic data, or
 * an error, falls back to the activity's fetchTopicData without a database read first. Both
 * callbacks complete the emitter.
 */
package com.cynerix.modules.youtubeRevamp.player;

import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.model.TopicS3Response;

import io.reactivex.ObservableEmitter;


class TopicFetchObserver extends ResultObserver<TopicS3Response> {
    final TopicFetchEmitter fetchEmitter;
    final ObservableEmitter singleEmitter;

    TopicFetchObserver(TopicFetchEmitter fetchEmitter, ObservableEmitter singleEmitter) {
        this.fetchEmitter = fetchEmitter;
        this.singleEmitter = singleEmitter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(TopicS3Response response) {
        if (response != null && response.getTopicData() != null) {
            TopicData topicData = response.getTopicData();
            YouTubeVideoListPlayerActivityRevamp.getCurrentVideo(fetchEmitter.activity).setTopicData(topicData);
            // loadVideoTopic compares this stamp with the refresh interval to decide whether to
            // fetch again.
            topicData.setLastSyncTime(System.currentTimeMillis());
            ContentDatabase.getInstance().saveTopic(topicData.getTopicId(), topicData);
            singleEmitter.onNext(0);
        } else if (YouTubeVideoListPlayerActivityRevamp.getCurrentVideo(fetchEmitter.activity) != null) {
            // Nothing is requested when there is no current video; the emitter is still completed
            // below.
            YouTubeVideoListPlayerActivityRevamp.requestTopicData(fetchEmitter.activity, fetchEmitter.topicId, false);
        }
        singleEmitter.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        YouTubeVideoListPlayerActivityRevamp.requestTopicData(fetchEmitter.activity, fetchEmitter.topicId, false);
        singleEmitter.onComplete();
    }
}
