/*
 * Supplies topic data for the current video to loadVideoTopic, emitting 0 whenever the engagement
 * row should re-render. With engagement off it emits once and stops. With the LCS API on it hands
 * off to the activity's fetchTopicData, which reads the database first and has its own subscriber,
 * so this emitter gets nothing more. Otherwise it shows the cached row, emits, and fetches the
 * topic JSON; TopicFetchObserver then emits again and completes.
 */
package com.cynerix.modules.youtubeRevamp.player;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.TopicS3Endpoints;
import com.cynerix.app.ApiHeaders;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.timeline.model.TopicData;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.schedulers.Schedulers;

class TopicFetchEmitter implements ObservableOnSubscribe<Integer> {
    final YouTubeVideoListPlayerActivityRevamp activity;
    final String topicId;

    TopicFetchEmitter(YouTubeVideoListPlayerActivityRevamp activity, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> singleEmitter) {
        // The single 0 makes the subscriber run refreshEngagementUi, which hides the engagement
        // row while engagement is disabled.
        if (AppConfig.getInstance().isEngagementDisabled()) {
            singleEmitter.onNext(0);
            return;
        }

        if (AppConfig.getInstance().isLcsApiEnabled()) {
            YouTubeVideoListPlayerActivityRevamp.requestTopicData(activity, topicId, true);
            return;
        }

        TopicData data = ContentDatabase.getInstance().findTopic(topicId);
        YouTubeVideoListPlayerActivityRevamp.getCurrentVideo(activity).setTopicData(data);
        singleEmitter.onNext(0);

        // Example: topic 42 is fetched from BASE_URL followed by '42.json'.
        String url = TopicS3Endpoints.BASE_URL + topicId + ".json";
        MainApp.getInstance().getApiManager().getApiService().getTopicFromS3(ApiHeaders.SOURCE, "application/json",
                        MainApp.getInstance().getUserToken(), url)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TopicFetchObserver(this, singleEmitter));
    }
}
