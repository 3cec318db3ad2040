/*
 * Fetches facet, search, topic, related-video and single-video data over Volley and publishes each
 * outcome through LiveData fields that the screen observes. Each of the five loaders builds a URL
 * and queues a CPGsonRequest whose getHeaders adds a search token. From the response callback it
 * posts a Resource2 that carries the parsed data or null, plus a numeric status code. Search
 * results go through VideoResponseListener. Non-facet results get topic data and stored video
 * state filled in on an io thread, are posted, and then trigger a sync request whose list lands in
 * syncedVideosLiveData. Several callbacks post to LiveData fields that only their getters create,
 * so those getters must be called before the matching request.
 */
package com.cynerix.modules.youtubeRevamp;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeFacetsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeSyncResponse;
import com.cynerix.modules.youtubeRevamp.model.YoutubeTopicsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.ApiUrls;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YoutubeViewModel extends ViewModel {
    /**
     * The Resource2-wrapped fields are created lazily by their getters or loaders. Callbacks that
     * post to them assume the field already exists.
     */
    public MutableLiveData<Resource2<YoutubeFacetsData>> facetsLiveData;
    public MutableLiveData<Resource2<YoutubeVideoData>> recentVideosLiveData;
    public MutableLiveData<Resource2<YoutubeVideoData>> searchVideosLiveData;
    public MutableLiveData<Resource2<YoutubeVideoData>> videoLiveData;
    public MutableLiveData<List<YoutubeSyncResponse.VideoState>> syncedVideosLiveData;
    public MutableLiveData<Resource2<YoutubeRelatedData>> relatedVideosLiveData;
    public MutableLiveData<Resource2<YoutubeTopicsData>> topicsLiveData;
    /**
     * Count and timestamp are created eagerly, so their getters never return null; nothing in this
     * class posts to them.
     */
    public MutableLiveData<Long> countLiveData = new MutableLiveData<>();
    public MutableLiveData<Long> timestampLiveData = new MutableLiveData<>();

    /**
     * Reuses one LiveData across calls but queues a fresh request on each call. A null parsed
     * response posts nothing, so observers keep the last value; a Volley error posts null data
     * with status 3.
     */
    public MutableLiveData<Resource2<YoutubeFacetsData>> loadFacets() {
        if (facetsLiveData == null) {
            facetsLiveData = new MutableLiveData<>();
        }

        CPResponseListener listener = new CPResponseListener<YoutubeFacetsData>() {
            @Override
            public void onResponse(CPRequest<YoutubeFacetsData> request, YoutubeFacetsData response) {
                if (response != null) {
                    Resource2<YoutubeFacetsData> resource = new Resource2<>(response, 0);
                    facetsLiveData.postValue(resource);
                }

            }

            @Override
            public void onErrorResponse(CPRequest<YoutubeFacetsData> request, VolleyError error) {
                Resource2<YoutubeFacetsData> resource = new Resource2<>(null, 3);
                facetsLiveData.postValue(resource);
            }
        };

        // The category id goes in as a header here, whereas searchVideos and loadTopics send it as
        // a query parameter.
        Map<String, String> headers = new HashMap<>();
        headers.put("categoriesTerm", ExamDataProvider.getInstance().getSelectedCategoryId());

        String url = ApiUrls.Facets.url;
        CPGsonRequest gsonRequest = new CPGsonRequest(MainApp.getInstance(),
                Request.Method.GET, url, listener, YoutubeFacetsData.class, headers) {
            // The search token is added on top of the map the base request returns, each time
            // Volley reads the headers.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-SEARCH-TOKEN", "YOUR_SEARCH_TOKEN");
                return headers;
            }
        };

        CPVolleyManager.addToQueue(gsonRequest);
        return facetsLiveData;
    }

    /**
     * The recent, search, synced and related getters create their LiveData on first call. The
     * search, sync and related callbacks post to these fields directly, so the screen must call
     * the getters before searchVideos or loadRelatedVideos; otherwise the callback dereferences
     * null.
     */
    public MutableLiveData<Resource2<YoutubeVideoData>> getRecentVideosLiveData() {
        if (recentVideosLiveData == null) {
            recentVideosLiveData = new MutableLiveData<>();
        }
        return recentVideosLiveData;
    }

    public MutableLiveData<Resource2<YoutubeVideoData>> getSearchVideosLiveData() {
        if (searchVideosLiveData == null) {
            searchVideosLiveData = new MutableLiveData<>();
        }
        return searchVideosLiveData;
    }

    public MutableLiveData<List<YoutubeSyncResponse.VideoState>>  getSyncedVideosLiveData() {
        if (syncedVideosLiveData == null) {
            syncedVideosLiveData = new MutableLiveData<>();
        }
        return syncedVideosLiveData;
    }

    public MutableLiveData<Resource2<YoutubeRelatedData>> getRelatedLiveData() {
        if (relatedVideosLiveData == null) {
            relatedVideosLiveData = new MutableLiveData<>();
        }
        return relatedVideosLiveData;
    }

    public MutableLiveData<Long> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<Long> getTimestampLiveData() {
        return timestampLiveData;
    }
    /**
     * Results arrive through VideoResponseListener rather than a return value. isFacetSearch
     * chooses both the sort parameter and which LiveData receives the result.
     */
    public void searchVideos(HashMap<String, String> params, boolean isFacetSearch) {
        // A LinkedHashMap keeps insertion order for the URL: the caller's pairs come first (in the
        // HashMap's unspecified order), then categoriesTerm, then sort. A caller key named
        // categoriesTerm or sort is overwritten in place. Example: params {q=math} with
        // isFacetSearch true gives the parameter order q, categoriesTerm, sort=RECENT.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.putAll(params);
        parameters.put("categoriesTerm", ExamDataProvider.getInstance().getSelectedCategoryId());
        String urlBase = ApiUrls.Search.url;

        if (isFacetSearch) {
            parameters.put("sort", "RECENT");
        }

        String url = URLProviderUtil.buildUrl(urlBase, parameters);

        // isFacetSearch becomes the listener's isSearchRequest flag. True routes results to
        // recentVideosLiveData without enrichment; false routes them to searchVideosLiveData with
        // enrichment and sync.
        YoutubeViewModel.VideoResponseListener listener = new YoutubeViewModel.VideoResponseListener(this, isFacetSearch);

        CPGsonRequest gsonRequest = new CPGsonRequest(MainApp.getInstance(),
                Request.Method.GET, url, null, listener, YoutubeVideoData.class) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-SEARCH-TOKEN", "YOUR_SEARCH_TOKEN");
                return headers;
            }

        };

        CPVolleyManager.addToQueue(gsonRequest);
    }

    /**
     * As in loadFacets, a null response posts nothing and an error posts status 3. The subject
     * slug and category id go into the query string in that order.
     */
    public MutableLiveData<Resource2<YoutubeTopicsData>> loadTopics(String subjectSlug) {

        if (topicsLiveData == null) {
            topicsLiveData = new MutableLiveData<>();
        }
        CPResponseListener listener = new CPResponseListener<YoutubeTopicsData>() {
            @Override
            public void onResponse(CPRequest<YoutubeTopicsData> request, YoutubeTopicsData response) {
                if (response != null) {
                    Resource2 resource = new Resource2<>(response, 0);
                    topicsLiveData.postValue(resource);
                }
            }

            @Override
            public void onErrorResponse(CPRequest<YoutubeTopicsData> request, VolleyError error) {
                Resource2 resource = new Resource2<>(null, 3);
                topicsLiveData.postValue(resource);
            }
        };

        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.put("subject", subjectSlug);
        parameters.put("categoriesTerm", ExamDataProvider.getInstance().getSelectedCategoryId());
        String urlBase = ApiUrls.Topics.url;

        String url = URLProviderUtil.buildUrl(urlBase, parameters);

        CPGsonRequest gsonRequest = new CPGsonRequest(MainApp.getInstance(),
                Request.Method.GET, url, null, listener, YoutubeTopicsData.class) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-SEARCH-TOKEN", "YOUR_SEARCH_TOKEN");
                return headers;
            }
        };

        CPVolleyManager.addToQueue(gsonRequest);
        return topicsLiveData;
    }

    public void loadRelatedVideos(String youtubeId) {

        // String.replace swaps every occurrence of the <youtubeid> token; a null youtubeId throws
        // NullPointerException before any request is queued.
        String url = ApiUrls.Related.url.replace("<youtubeid>", youtubeId);

        // Unlike facets and topics, a null parsed response still posts null data with status 0, so
        // observers hear back on that path too. relatedVideosLiveData must already exist through
        // getRelatedLiveData.
        CPResponseListener listener = new CPResponseListener<YoutubeRelatedData>() {
            @Override
            public void onResponse(CPRequest<YoutubeRelatedData> request, YoutubeRelatedData response) {
                if (response != null) {
                    Resource2<YoutubeRelatedData> resource = new Resource2<>(response, 0);
                    relatedVideosLiveData.postValue(resource);
                } else {
                    Resource2<YoutubeRelatedData> resource = new Resource2<>(null, 0);
                    relatedVideosLiveData.postValue(resource);
                }

            }

            @Override
            public void onErrorResponse(CPRequest<YoutubeRelatedData> request, VolleyError error) {
                Resource2<YoutubeRelatedData> resource = new Resource2<>(null, 3);
                relatedVideosLiveData.postValue(resource);
            }
        };

        Map<String, String> headers = new HashMap<>();
        headers.put("categoriesTerm", ExamDataProvider.getInstance().getSelectedCategoryId());

        CPGsonRequest gsonRequest = new CPGsonRequest(MainApp.getInstance(), Request.Method.GET,
                url, listener, YoutubeRelatedData.class, headers) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-SEARCH-TOKEN", "YOUR_SEARCH_TOKEN");
                return headers;
            }

        };

        CPVolleyManager.addToQueue(gsonRequest);
    }

    /**
     * Creates videoLiveData on demand and returns it, so unlike loadRelatedVideos it has no getter
     * precondition. No category id is attached to this request.
     */
    public MutableLiveData<Resource2<YoutubeVideoData>> loadVideo(String youtubeId) {

        if (videoLiveData == null) {
            videoLiveData = new MutableLiveData<>();
        }
        String url = ApiUrls.Video.url.replace("<youtubeid>", youtubeId);

        CPResponseListener listener = new CPResponseListener<YoutubeVideoData>() {
            @Override
            public void onResponse(CPRequest<YoutubeVideoData> request, YoutubeVideoData response) {
                if (response != null) {
                    Resource2<YoutubeVideoData> resource = new Resource2<>(response, 0);
                    videoLiveData.postValue(resource);
                } else {
                    Resource2<YoutubeVideoData> resource = new Resource2<>(null, 0);
                    videoLiveData.postValue(resource);
                }

            }

            @Override
            public void onErrorResponse(CPRequest<YoutubeVideoData> request, VolleyError error) {
                Resource2<YoutubeVideoData> resource = new Resource2<>(null, 3);
                videoLiveData.postValue(resource);
            }
        };

        CPGsonRequest gsonRequest = new CPGsonRequest(MainApp.getInstance(), Request.Method.GET,
                url, null, listener, YoutubeVideoData.class) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-SEARCH-TOKEN", "YOUR_SEARCH_TOKEN");
                return headers;
            }

        };
        CPVolleyManager.addToQueue(gsonRequest);
        return videoLiveData;
    }

    /**
     * Because this class is static nested, it reaches the view model only through the model field
     * it was built with. It routes every outcome by isSearchRequest: true goes to
     * recentVideosLiveData and false to searchVideosLiveData, matching what VideoEmitter does on
     * success.
     */
    public static class VideoResponseListener implements CPResponseListener<YoutubeVideoData> {
        public final boolean isSearchRequest;
        public final YoutubeViewModel model;
        public VideoResponseListener(YoutubeViewModel model, boolean isSearchRequest) {
            this.model = model;
            this.isSearchRequest = isSearchRequest;
        }
        @Override
        public void onResponse(CPRequest<YoutubeVideoData> request, final YoutubeVideoData response) {

            // Non-null results are handled on an io thread because enrichment reads and writes
            // ContentDatabase. postValue hands each value from that thread to the main thread.
            if (response != null) {
                Observable.create(new VideoEmitter(this, response))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Object>() {
                            // The emitter never calls onNext, so this consumer has nothing to do;
                            // it pairs with the error consumer below.
                            @Override
                            public void accept(Object o) {
                            }
                        }, new Consumer<Throwable>() {
                            // Any exception thrown in VideoEmitter.subscribe, such as a database
                            // failure during enrichment, lands here. It is posted as status 3 to
                            // the same LiveData the success path would use.
                            @Override
                            public void accept(Throwable throwable) {
                                Resource2 resource = new Resource2<>(null, 3);
                                if (isSearchRequest) {
                                    model.recentVideosLiveData.postValue(resource);
                                } else {
                                    model.searchVideosLiveData.postValue(resource);
                                }
                            }
                        });
            } else {
                // A null parsed body skips the background step and posts null data with status 0.
                Resource2 resource = new Resource2<>(null, 0);
                if (isSearchRequest) {
                    model.recentVideosLiveData.postValue(resource);
                } else {
                    model.searchVideosLiveData.postValue(resource);
                }
            }
        }

        @Override
        public void onErrorResponse(CPRequest<YoutubeVideoData> request, VolleyError error) {

            // Volley's NetworkError, which includes its no-connection subclass, is reported as
            // status 4, keeping it apart from every other failure, which gets status 3.
            if (error instanceof NetworkError) {
                Resource2 resource = new Resource2<>(null, 4);
                if (isSearchRequest) {
                    model.recentVideosLiveData.postValue(resource);
                } else {
                    model.searchVideosLiveData.postValue(resource);
                }
            } else {
                Resource2 resource = new Resource2<>(null, 3);
                if (isSearchRequest) {
                    model.recentVideosLiveData.postValue(resource);
                } else {
                    model.searchVideosLiveData.postValue(resource);
                }
            }
        }

        /**
         * Runs the success path on the subscribing scheduler and completes without emitting items.
         */
        public static class VideoEmitter implements ObservableOnSubscribe<Object> {

            public final YoutubeViewModel.VideoResponseListener listener;
            public final YoutubeVideoData videoData;
            public VideoEmitter(YoutubeViewModel.VideoResponseListener listener, YoutubeVideoData response) {
                this.listener = listener;
                videoData = response;
            }
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                Resource2<YoutubeVideoData> resource = new Resource2<>(videoData, 0);

                // Recent results are posted untouched; only search results are enriched.
                // Enrichment comes before the post, so observers receive hits that already carry
                // topic data and video state. Sync runs after the post and only queues a request,
                // so its list arrives later on syncedVideosLiveData.
                if (this.listener.isSearchRequest) {
                    listener.model.recentVideosLiveData.postValue(resource);
                } else {
                    enrichVideoTopics(listener.model, videoData);
                    listener.model.searchVideosLiveData.postValue(resource);
                    // syncVideoIds reads the hit list without null checks, so this guard is its
                    // precondition.
                    if (videoData.getHits() != null && videoData.getHits().getHitList() != null) {
                        syncVideos(listener.model, resource);
                    }
                }
                // Completion is signalled only while a subscriber is still attached.
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }
    }

    /**
     * This static bridge, like enrichVideoTopics, lets the static VideoEmitter call instance
     * methods on the model it carries.
     */
    public static void syncVideos(YoutubeViewModel model, Resource2<YoutubeVideoData> resource2) {

        model.syncVideoIds(resource2);

    }

    /**
     * Requests sync data for all hit ids joined by commas. For example, ids a1 and b2 give
     * Sync.url + "a1,b2". Hits without a source are skipped; with no ids the base URL is sent as
     * it is.
     */
    public final void syncVideoIds(Resource2<YoutubeVideoData> resource) {

        List<YoutubeVideoData.Hit> hits = resource.getData().getHits().getHitList();
        StringBuilder stringBuilder = new StringBuilder();
        for (YoutubeVideoData.Hit hit : hits) {
            if (hit.getSource() != null) {
                stringBuilder.append(hit.getSource().getYoutubeId());
                stringBuilder.append(",");
            }
        }
        String url = ApiUrls.Sync.url + stringBuilder;

        // drop the trailing separator
        if (stringBuilder.length() > 0) {
            url = url.substring(0, url.length() - 1);
        }

        // The sync request sends no extra headers and no search token. A null or list-less
        // response is ignored and errors are dropped, so syncedVideosLiveData keeps its previous
        // list when sync fails. The field must already exist through getSyncedVideosLiveData.
        CPGsonRequest request = new CPGsonRequest(MainApp.getInstance(),
                Request.Method.GET, url, new CPResponseListener<YoutubeSyncResponse>() {
            @Override
            public void onResponse(CPRequest<YoutubeSyncResponse> request, YoutubeSyncResponse response) {
                if (response != null && response.getList() != null) {
                    syncedVideosLiveData.postValue(response.getList());
                }
            }

            @Override
            public void onErrorResponse(CPRequest request, VolleyError error) {
                //Nothing to do
            }
        }, YoutubeSyncResponse.class, null);

        CPVolleyManager.addToQueue(request);

    }

    public static void enrichVideoTopics(YoutubeViewModel model, YoutubeVideoData videoData) {
        model.enrichTopics(videoData);
    }

    /**
     * Changes the hits in place, and the caller posts the same videoData object afterwards, so
     * observers receive the changes. Missing or empty hit lists are skipped, as are hits without a
     * source.
     */
    public final void enrichTopics(YoutubeVideoData videoData) {

        if (videoData.getHits() != null && videoData.getHits().getHitList() != null
                && videoData.getHits().getHitList().size() > 0) {

            for (YoutubeVideoData.Hit hit : videoData.getHits().getHitList()) {
                if (hit.getSource() != null) {

                    // The hit's own topic data, or a fresh TopicData built only from the topic id,
                    // is the fallback when no recent cached entry exists.
                    TopicData topicData = hit.getSource().getTopicData();
                    if (topicData == null) {
                        topicData = new TopicData(hit.getSource().getTopicId());
                    }
                    // cached topic data is reused while it is younger than the configured number of minutes
                    TopicData cachedData = ContentDatabase.getInstance().findTopic(hit.getSource().getTopicId());
                    // The L suffix makes the product long, so a large minute setting cannot
                    // overflow int. Example: with 30 minutes the limit is 1,800,000 ms. A topic
                    // synced 10 minutes (600,000 ms) ago is reused; one synced 40 minutes ago is
                    // replaced, and the fallback is written back to the database.
                    if (cachedData != null && System.currentTimeMillis() - cachedData.getLastSyncTime()
                            < AppConfig.getInstance().getTopicCacheMinutes() * 60000L) {
                        hit.getSource().setTopicData(cachedData);
                    } else {
                        hit.getSource().setTopicData(topicData);
                        ContentDatabase.getInstance().saveTopic(hit.getSource().getTopicId(), topicData);
                    }

                    // Stored video state is looked up for each hit with a source, whether or not
                    // its topic came from the cache.
                    hit.getSource().setVideoState(ContentDatabase.getInstance().getVideoState(hit.getSource().getYoutubeId()));
                }
            }
        }
    }
}
