/*
 * Holds the result and feedback streams for one test attempt, each exposed as a long-lived
 * MediatorLiveData that observers keep while fetchResult and fetchFeedback swap the repository
 * LiveData feeding it. Each fetch detaches the previous source before adding the new one, so only
 * the latest request's emissions reach the mediator. fetchResult also records testId and
 * attemptId: getEligibility reads them and the four-argument getResult compares against them, so
 * getEligibility passes nulls until fetchResult has run.
 */
package com.cynerix.modules.storefront.testanalysis.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.repository.TestAnalysisRepository;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackQuotesData;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;

public class ViewResultViewModel extends ViewModel {

    private TestAnalysisRepository repository;
    /**
     * UI-facing outputs that are never reassigned, so an observer attached once sees every later
     * fetch.
     */
    private MediatorLiveData<Resource<Response<ViewResultData>>> resultLiveData = new MediatorLiveData<>();
    private MediatorLiveData<Resource<Response<FeedbackData>>> feedbackLiveData = new MediatorLiveData<>();
    private MediatorLiveData<Resource<Response<FeedbackQuotesData[]>>> feedbackQuotesLiveData = new MediatorLiveData<>();
    /**
     * Current repository sources feeding the mediators, kept so the next fetch can detach them.
     */
    private LiveData<Resource<Response<ViewResultData>>> resultSource;
    private LiveData<Resource<Response<FeedbackData>>> feedbackSource;
    private String testId;
    private String attemptId;

    public ViewResultViewModel(TestAnalysisRepository repository) {
        this.repository = repository;
    }

    public LiveData<Resource<Response<ViewResultData>>> fetchResult(String testId, String attemptId) {
        this.testId = testId;
        this.attemptId = attemptId;
        // Without detaching, a late emission from an earlier request could overwrite the newer
        // result.
        if (resultSource != null) {
            resultLiveData.removeSource(resultSource);
        }
        resultSource = repository.getResult(testId, attemptId);
        resultLiveData.addSource(resultSource, new Observer<Resource<Response<ViewResultData>>>() {
            @Override
            public void onChanged(Resource<Response<ViewResultData>> resource) {
                // Forwards every resource unchanged, null included.
                resultLiveData.setValue(resource);
            }
        });
        // The same mediator that getResult(), getViewResult(), getResultLiveData() and
        // getResultData() return.
        return resultLiveData;
    }

    public LiveData<Resource<Response<ViewResultData>>> getResult() {
        return resultLiveData;
    }

    public LiveData<Resource<Response<FeedbackData>>> fetchFeedback(final String codeEvaluationId, String testType) {
        if (feedbackSource != null) {
            feedbackLiveData.removeSource(feedbackSource);
        }
        feedbackSource = repository.getFeedback(codeEvaluationId, testType);
        feedbackLiveData.addSource(feedbackSource, new Observer<Resource<Response<FeedbackData>>>() {
            @Override
            public void onChanged(Resource<Response<FeedbackData>> resource) {
                feedbackLiveData.setValue(resource);
            }
        });
        return feedbackLiveData;
    }

    public LiveData<Resource<Response<FeedbackData>>> getFeedback() {
        return feedbackLiveData;
    }

    public LiveData<Boolean> getEligibility() {
        // Each call gets a new repository LiveData built from the ids stored by the last
        // fetchResult.
        return repository.getEligibility(testId, attemptId);
    }

    /** The analysis of the package's test: fetched again when forced or for another test, else the kept one. */
    public LiveData<Resource<Response<ViewResultData>>> getResult(String packageId, String mappingId, boolean forceFetch, String type) {
        // Refetches when forced, when no value has arrived yet, or when mappingId differs from the
        // stored attemptId. For example, with stored "a1" and a value present, "a1" reuses the
        // kept result and "a2" refetches. mappingId must be non-null because equals is called on
        // it, and packageId becomes the stored testId.
        if (forceFetch || resultLiveData.getValue() == null || !mappingId.equals(attemptId)) {
            fetchResult(packageId, mappingId);
        }
        return resultLiveData;
    }

    /** The user's standing beside the rank: the feedback given on the test, which the overview shows or asks for. */
    public void fetchRankData(String packageId, String mappingId) {
        // The mapping id is passed as the code evaluation id with the fixed type "test", and the
        // result lands in feedbackLiveData.
        fetchFeedback(mappingId, "test");
    }

    public LiveData<Resource<Response<ViewResultData>>> getViewResult() {
        return resultLiveData;
    }

    public LiveData<Resource<Response<ViewResultData>>> getResultLiveData() {
        return resultLiveData;
    }

    /** True once the feedback of the test is kept on the server. */
    public LiveData<Boolean> getFeedbackGiven() {
        // Builds a new LiveData on each call; a null resource, a null Response or a Response
        // without payload maps to false.
        return Transformations.map(feedbackLiveData, resource -> resource != null && resource.data != null && resource.data.data != null);
    }

    public LiveData<Resource<Response<ViewResultData>>> getResultData() {
        return resultLiveData;
    }
}
