package com.cynerix.modules.youtubeRevamp.player;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.JsonPaths;
import com.cynerix.app.ApiHeaders;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.timeline.model.TopicData;

import mainthread.MainSchedulers;

import rx.RxEmitter;
import rx.RxOnSubscribe;

import schedulers.WorkerSchedulers;

/**
 * Loads topic data for the current video on a background scheduler. It emits when the engagement
 * row should refresh. The current video must be non-null whenever neither config flag
 * short-circuits.
 */
class TopicFetchEmitter implements RxOnSubscribe<Integer> {
    final YouTubeVideoListPlayerActivityRevamp activity;
    final String topicId;

    TopicFetchEmitter(YouTubeVideoListPlayerActivityRevamp activity, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
    }

    @Override
    public void subscribe(RxEmitter<Integer> singleEmitter) {
        if (AppConfig.getInstance().isEngagementDisabled()) {
            // Emitting lets refreshEngagementUi run and hide the controls; the stream is not
            // completed.
            singleEmitter.onNext(0);
            return;
        }

        if (AppConfig.getInstance().isLcsApiEnabled()) {
            // fetchTopicData runs its own stream and refresh; this emitter never emits or
            // completes on this path.
            YouTubeVideoListPlayerActivityRevamp.requestTopicData(activity, topicId, true);
            return;
        }

        // The stored copy is emitted first so the row renders before the network reply.
        TopicData data = ContentDatabase.getInstance().findTopic(topicId).toTopicData(false);
        YouTubeVideoListPlayerActivityRevamp.getCurrentVideo(activity).setTopicData(data);
        singleEmitter.onNext(0);

        String url = JsonPaths.topicPath + topicId + ".json";
        MainApp.getInstance().getApiManager().getApiService().getTopicJson(ApiHeaders.contentKey, "application/json",
                        MainApp.getInstance().getAuthToken(), url)
                .subscribeOn(WorkerSchedulers.background()).observeOn(MainSchedulers.mainThread())
                .subscribe(new TopicFetchObserver(this, singleEmitter));
    }
}
