package com.cynerix.modules.doubt.ui;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.retrofit.APIInterface;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * The doubt screens' server calls that report to a TaskCompletionListener: a link's preview, a
 * doubt's deletion, and its bookmark.
 */
public class LinkPreviewFetcher {

    private final APIInterface api;

    @Inject
    public LinkPreviewFetcher(APIInterface api) {
        this.api = api;
    }

    /** Reads the preview at url (the preview service's address for link); the listener gets null when there is none. */
    public void fetch(String url, TaskCompletionListener listener, TopicData topicData, String link) {
        Single.fromCallable(() -> {
                    Response<OGData> response = api.fetchOgData(url).execute();
                    return response.isSuccessful() && response.body() != null ? response.body() : new OGData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(og -> listener.onOgDataLoaded(og.getTitle() == null && og.getUrl() == null ? null : og, topicData, link),
                        e -> listener.onOgDataLoaded(null, topicData, link));
    }

    /** Deletes the doubt at endPoint; the listener gets the server's answer under the doubt's id. */
    public void deleteTopic(String endPoint, String topicId, TaskCompletionListener listener) {
        Single.fromCallable(() -> {
                    Response<ResponseMetadata> response = api.deleteTopic(endPoint).execute();
                    return response.body() != null ? response.body() : new ResponseMetadata();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(meta -> listener.onResponse(topicId, meta), e -> listener.onResponse(topicId, null));
    }

    /** Sets or clears the bookmark the endpoint names (t/<id>/bookmark or t/<id>/remove_bookmarks). */
    public void syncBookmark(String endPoint) {
        Single.fromCallable(() -> api.updateBookmark(endPoint).execute())
                .subscribeOn(Schedulers.io())
                .subscribe(r -> { }, e -> { });
    }

    /** Posts params to endPoint (a like or its undo); the answer is not awaited. */
    public void postRequest(String endPoint, com.google.gson.JsonObject params) {
        Single.fromCallable(() -> api.likeUnlike(endPoint, params).execute())
                .subscribeOn(Schedulers.io())
                .subscribe(r -> { }, e -> { });
    }
}
