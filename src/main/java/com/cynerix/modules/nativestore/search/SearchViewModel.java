/*
 * Holds the search screen's data as LiveData streams of Resource values. These cover saved
 * searches read from the local database, and trending searches, product suggestions and video
 * results fetched through the injected GoldApi with RxJava. Network calls subscribe on the io
 * scheduler and deliver on the main thread, and each outcome is wrapped with a numeric status: 0
 * on success, 3 or 4 on failure. Trending and video requests go into one CompositeDisposable,
 * while suggestions keep a single disposable so that a new query cancels the previous one; both
 * are released in onCleared. recordSearch sends a saved-search record for a tapped video and
 * ignores the reply.
 */
package com.cynerix.modules.nativestore.search;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.TrendingData;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.google.gson.JsonArray;
import javax.inject.Inject;
import com.google.gson.JsonObject;

import com.cynerix.app.ApiUrls;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cynerix.core.data.Resource;

import com.cynerix.analytics.Analytics;

import com.cynerix.modules.gold.shared.net.GoldApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SearchViewModel extends ViewModel {
    /**
     * Filled by the app component's inject call in the constructor, so every request method
     * depends on construction having finished.
     */
    @Inject
    GoldApi apiService;
    private MutableLiveData<Resource<TrendingDataResponse>> trendingLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<List<String>>> mySearchesLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<ArrayList<Object>>> resultsLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<List<SuggestionGroup>>> suggestionsLiveData = new MutableLiveData<>();
    private MutableLiveData<Resource<YoutubeVideoData>> videosLiveData = new MutableLiveData<>();
    private String searchTerm = "";
    /**
     * Number of saved searches to read; it stays 0 until setSearchLimit is called.
     */
    private int searchLimit;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from disposables so that only the suggestion request in flight is cancelled when
     * a new one starts.
     */
    private Disposable suggestionsDisposable;

    public SearchViewModel() {
        MainApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Reads the database on the calling thread and logs how long the read took. postValue lets
     * this method run off the main thread as well.
     */
    public void loadMySearches() {
        long time = System.currentTimeMillis();
        List<String> data = ContentDatabase.getInstance().getMySearches(searchLimit);
        Analytics.logTime("SearchViewModelDBTime > getMySearches",System.currentTimeMillis() - time);
        Resource<List<String>> resource = Resource.of(data, 0);
        mySearchesLiveData.postValue(resource);
    }



    LiveData<Resource<List<String>>> getMySearchesLiveData() {
        return mySearchesLiveData;
    }

    LiveData<Resource<List<SuggestionGroup>>> getSuggestionsLiveData() {
        return suggestionsLiveData;
    }

    LiveData<Resource<TrendingDataResponse>> getTrendingLiveData() {
        return trendingLiveData;
    }

    /**
     * Each call adds a new subscription that is not cancelled by later calls. A null body is
     * published with status 3.
     */
    void loadTrending(final LinkedHashMap<String, String> params) {
        Map<String, String> historyData = new HashMap<>();

        disposables.add(apiService.getTrendingSearches(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TrendingDataResponse>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(TrendingDataResponse trendingDataResponse) {
                        if (trendingDataResponse != null) {
                            Resource<TrendingDataResponse> resource = Resource.of(trendingDataResponse, 0);
                            trendingLiveData.postValue(resource);
                        } else {
                            Resource<TrendingDataResponse> resource = Resource.of(null, 3);
                            trendingLiveData.postValue(resource);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Maps IO failures, socket failures among them, to status 4 and every
                        // other error to status 3.
                        if (t instanceof IOException) {
                            Resource<TrendingDataResponse> resource = Resource.of(null, 4);
                            trendingLiveData.postValue(resource);
                        } else if (t instanceof SocketException) {
                            Resource<TrendingDataResponse> resource = Resource.of(null, 4);
                            trendingLiveData.postValue(resource);
                        } else {
                            Resource<TrendingDataResponse> resource = Resource.of(null, 3);
                            trendingLiveData.postValue(resource);
                        }

                    }
                }));
    }

    public MutableLiveData<Resource<YoutubeVideoData>> getVideosLiveData() {
        return videosLiveData;
    }

    /**
     * Empty terms and terms shorter than 2 characters make no request. The caller's map is changed
     * in place: primaryFilter is set to "true" before the length check, so even a one-character
     * term leaves that entry behind.
     */
    void searchSuggestions(final LinkedHashMap<String, String> params) {
        if (TextUtils.isEmpty(params.get("searchTerm")))
            return;

        URLProviderUtil.buildUrl(ApiUrls.BASE_URL, params);
        params.put("primaryFilter", "true");
        final String searchTerm = params.get("searchTerm");
        if (searchTerm != null && searchTerm.length() < 2)
            return;

        // Disposing the earlier subscription drops its pending response. A slow reply for an older
        // prefix therefore cannot overwrite newer suggestions.
        if (suggestionsDisposable != null)
            suggestionsDisposable.dispose();
        suggestionsDisposable = apiService.getSearchSuggestions(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseSearchSuggestion>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(ResponseSearchSuggestion responses) {
                        // A null response and a null data list both publish a null list with
                        // status 0. Observers see an empty success rather than an error.
                        if (responses != null) {
                            List<SuggestionGroup> list = responses.getData();
                            if (list != null) {
                                String search_term = params.get("searchTerm");
                                Resource<List<SuggestionGroup>> resource = Resource.of(list, 0);
                                // setValue is allowed here because observeOn delivers onNext on
                                // the main thread.
                                suggestionsLiveData.setValue(resource);
                            } else {
                                Resource<List<SuggestionGroup>> resource = Resource.of(null, 0);
                                suggestionsLiveData.setValue(resource);
                            }
                        } else {
                            Resource<List<SuggestionGroup>> resource = Resource.of(null, 0);
                            suggestionsLiveData.setValue(resource);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Uses the same status mapping as trending: 4 for IO and socket errors, 3
                        // otherwise.
                        if (t instanceof IOException) {
                            Resource<List<SuggestionGroup>> resource = Resource.of(null, 4);
                            suggestionsLiveData.postValue(resource);
                        } else if (t instanceof SocketException) {
                            Resource<List<SuggestionGroup>> resource = Resource.of(null, 4);
                            suggestionsLiveData.postValue(resource);
                        } else {
                            Resource<List<SuggestionGroup>> resource = Resource.of(null, 3);
                            suggestionsLiveData.postValue(resource);
                        }
                    }
                });
    }

    /**
     * The subscription joins disposables, so it is cancelled only in onCleared and never by a
     * later search.
     */
    public void searchVideos(final LinkedHashMap<String, String> params) {
        disposables.add(apiService.searchVideos("YOUR_API_KEY", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<YoutubeVideoData>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(YoutubeVideoData resource) {
                        // A null body is published as a null value with status 0. Any error,
                        // whatever its type, is posted with status 3.
                        if (resource != null) {
                            Resource<YoutubeVideoData> responseYoutubeVideoDataResource = Resource.of(resource, 0);

                            videosLiveData.setValue(responseYoutubeVideoDataResource);

                        } else {
                            Resource<YoutubeVideoData> responseYoutubeVideoDataResource = Resource.of(null, 0);
                            videosLiveData.postValue(responseYoutubeVideoDataResource);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                        videosLiveData.postValue(Resource.of(null, 3));

                    }
                }));

    }


    /**
     * Builds a JSON body from the selected category, the hit's language and package id, the search
     * term and the numeric user id, then sends it. The request is fire-and-forget: its
     * subscription is not added to disposables and every callback is empty.
     */
    public void recordSearch(YoutubeVideoData.Hit hit, String searchTerm) {
        JsonObject searchRequest = new JsonObject();
        if (ExamDataProvider.getInstance().getSelectedCategoryId() != null)
            searchRequest.addProperty("categories", ExamDataProvider.getInstance().getSelectedCategoryId());

        searchRequest.addProperty("courses", ExamDataProvider.getInstance().getSelectedCategoryId());
        searchRequest.addProperty("keyFor", 0);
        searchRequest.addProperty("primaryFilter", "true");
        String language = hit.getSource().getLanguage();
        // The array always holds the hit's single language entry, so the languages property is
        // added every time.
        JsonArray arr = new JsonArray();
        arr.add(language);
        if (arr.size() > 0) {

            searchRequest.add("languages", arr);
        }

        searchRequest.addProperty("packageId", hit.getSource().getPackageId());
        searchRequest.addProperty("searchterm", searchTerm);
        searchRequest.addProperty("contentType", "YOUTUBE");

        // Requires getUserId to return a decimal number; otherwise parseLong throws
        // NumberFormatException. This line sits above the try block, so that exception reaches the
        // caller.
        searchRequest.addProperty("userId", Long.parseLong(MainApp.getInstance().getUserId()));
        searchRequest.addProperty("CP-Origin", "1");



        // The try covers only creating and subscribing the request. Failures of the request itself
        // arrive in the empty onError.
        try {
            apiService.saveSearch("YOUR_API_KEY", searchRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object o) {

                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    });
        } catch (Exception e) {

        }
    }



    /**
     * clear cancels any trending and video requests still running. The suggestion request is
     * disposed separately because it is not in disposables.
     */
    @Override
    protected void onCleared() {
        disposables.clear();
        if (suggestionsDisposable != null)
            suggestionsDisposable.dispose();
        super.onCleared();
    }

    // length For My Searches
    public void setSearchLimit(int searchLength) {
        // Sets how many saved searches loadMySearches reads. Call it before loadMySearches, or the
        // limit stays 0.
        searchLimit = searchLength;
    }
}
