package com.cynerix.workmanager;

import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;
import com.cynerix.retrofit.ApiService;

import retrofit2.HttpException;

/**
 * Sends a test's feedback to the server. The call runs on the caller's thread (a worker's), so the
 * callback has its answer before postFeedback returns.
 */
public class FeedbackCommunicator {

    private final ApiService apiService;

    public FeedbackCommunicator(ApiService apiService) {
        this.apiService = apiService;
    }

    public void postFeedback(PostFeedbackRequestBody body, ApiCallback<Response<FeedbackData>> callback) {
        callback.onStart();
        retrofit2.Response<Response<FeedbackData>> response;
        try {
            response = apiService.postFeedback(body).execute();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(response.body());
        } else {
            callback.onError(new HttpException(response));
        }
    }
}
