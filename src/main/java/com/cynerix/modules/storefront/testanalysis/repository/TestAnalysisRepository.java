package com.cynerix.modules.storefront.testanalysis.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.retrofit.APIInterface;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The store's analysis of a submitted test and the user's feedback on it, from the store server. */
public class TestAnalysisRepository {

    private final APIInterface api;

    public TestAnalysisRepository(APIInterface api) {
        this.api = api;
    }

    /** The analysis (score, rank, sections, toppers) of the package's test: loading, then its answer or error. */
    public LiveData<Resource<Response<ViewResultData>>> getResult(String packageId, String mappingId) {
        Map<String, String> params = new HashMap<>();
        params.put("packageId", packageId);
        params.put("mappingId", mappingId);
        return load(api.storeGetRank(params));
    }

    /** The feedback the user gave the test; its data is null while none is given. */
    public LiveData<Resource<Response<FeedbackData>>> getFeedback(String mappingId, String testType) {
        Map<String, String> params = new HashMap<>();
        params.put("mappingId", mappingId);
        params.put("type", testType);
        return load(api.storeFeedback(params));
    }

    /** Whether the user may still rate the test: no feedback of theirs is kept for it. */
    public LiveData<Boolean> getEligibility(String packageId, String mappingId) {
        MutableLiveData<Boolean> eligible = new MutableLiveData<>();
        Map<String, String> params = new HashMap<>();
        params.put("mappingId", mappingId);
        params.put("type", "test");
        api.storeFeedback(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> eligible.setValue(response.data == null), error -> eligible.setValue(false));
        return eligible;
    }

    private static <T> LiveData<Resource<T>> load(Observable<T> call) {
        MutableLiveData<Resource<T>> out = new MutableLiveData<>(Resource.loading(null));
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> out.setValue(Resource.success(response)),
                        error -> out.setValue(Resource.error(error.getMessage(), null)));
        return out;
    }
}
