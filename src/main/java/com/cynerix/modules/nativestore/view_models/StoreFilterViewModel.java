package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.MainApp;
import com.cynerix.core.data.Resource;
import com.cynerix.modules.nativestore.model.FacetsData;
import com.cynerix.modules.nativestore.model.StoreProductDataArray;
import com.cynerix.modules.nativestore.pojo.ResponseStoreProductList;
import com.cynerix.modules.nativestore.searchNew.repo.response.StoreFilterResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * The store filter's state for one screen: the facets of its list, the filters applied to it and the
 * draft being edited in the filter sheet, the chosen sort and the topics picked per exam.
 */
public class StoreFilterViewModel extends ViewModel {

    /** The sorts the store's list takes, the default (newest first) first. */
    private static final List<String> SORT_OPTIONS = Arrays.asList("RECENCY", "MOST_PURCHASED", "ASC", "DESC");

    private FacetsData facetsData;
    private String requestedUrl = "";
    private final MutableLiveData<Resource<StoreFilterResponse>> facetsResponse = new MutableLiveData<>();
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> appliedFilters;
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> draftFilters;
    private int sortPosition = 0;
    private LinkedHashMap<String, Boolean> doubtTopics = new LinkedHashMap<>();
    private LinkedHashMap<String, Boolean> searchTopics = new LinkedHashMap<>();

    public FacetsData getFacetsData() {
        return facetsData;
    }

    public void setFacets(FacetsData facets) {
        facetsData = facets;
    }

    public String getRequestedUrl() {
        return requestedUrl;
    }

    public void setRequestedUrl(String url) {
        requestedUrl = url;
    }

    public LiveData<Resource<StoreFilterResponse>> getFacetsResponse() {
        return facetsResponse;
    }

    /** Loads the facets of the list at url (the list's own answer carries them). */
    public void fetchFacets(String url) {
        MainApp.getInstance().getAppComponent().getApiService().getStoreProducts(url)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    ResponseStoreProductList body = response.body();
                    StoreProductDataArray list = body == null ? null : body.getStoreProductDataArray();
                    if (response.isSuccessful() && list != null && list.getFacets() != null) {
                        facetsData = list.getFacets();
                        facetsResponse.postValue(new Resource.Success<>(new StoreFilterResponse(facetsData)));
                    } else {
                        facetsResponse.postValue(new Resource.DataError<>(3));
                    }
                }, error -> facetsResponse.postValue(error instanceof IOException
                        ? new Resource.NetworkError<>(4) : new Resource.DataError<>(3)));
    }

    public LinkedHashMap<String, LinkedHashMap<String, Boolean>> getAppliedFilters() {
        return appliedFilters;
    }

    public void setAppliedFilters(LinkedHashMap<String, LinkedHashMap<String, Boolean>> filters) {
        appliedFilters = filters;
    }

    public LinkedHashMap<String, LinkedHashMap<String, Boolean>> getDraftFilters() {
        return draftFilters;
    }

    /** The draft starts as a copy, so what the sheet toggles stays out of the applied filters until applied. */
    public void setDraftFilters(LinkedHashMap<String, LinkedHashMap<String, Boolean>> filters) {
        draftFilters = copy(filters);
    }

    public void updateDraftFilter(String category, LinkedHashMap<String, Boolean> options) {
        if (draftFilters == null) {
            draftFilters = new LinkedHashMap<>();
        }
        draftFilters.put(category, options);
    }

    /** The draft becomes the applied filters (a copy, so the sheet keeps editing its own). */
    public void commitFilters() {
        if (draftFilters != null) {
            appliedFilters = copy(draftFilters);
        }
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setSortPosition(int position) {
        sortPosition = position;
    }

    public List<String> getSortOptions(boolean isSearch) {
        return SORT_OPTIONS;
    }

    public LinkedHashMap<String, Boolean> getDoubtTopics() {
        return doubtTopics;
    }

    public void setDoubtTopics(LinkedHashMap<String, Boolean> topics) {
        doubtTopics = topics;
    }

    public LinkedHashMap<String, Boolean> getSearchTopics() {
        return searchTopics;
    }

    public void setSearchTopics(LinkedHashMap<String, Boolean> topics) {
        searchTopics = topics;
    }

    private static LinkedHashMap<String, LinkedHashMap<String, Boolean>> copy(
            LinkedHashMap<String, LinkedHashMap<String, Boolean>> filters) {
        if (filters == null) {
            return null;
        }
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> out = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap<String, Boolean>> e : filters.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : new LinkedHashMap<>(e.getValue()));
        }
        return out;
    }
}
