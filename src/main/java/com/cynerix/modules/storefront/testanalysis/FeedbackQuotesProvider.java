package com.cynerix.modules.storefront.testanalysis;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackQuotesData;
import com.cynerix.retrofit.APIInterface;

/** The quotes the test feedback offers for each rating, from the store server; none when it cannot be reached. */
public final class FeedbackQuotesProvider {
    private FeedbackQuotesProvider() {
    }

    /** Blocks until the server answers: call it off the main thread. */
    public static FeedbackQuotesData[] getFeedbackQuotes() {
        try {
            Response<FeedbackQuotesData[]> response = MainApp.getInstance().getAppComponent().getRetrofit()
                    .create(APIInterface.class).postStoreFeedbackQuotes().blockingFirst();
            return response.data != null ? response.data : new FeedbackQuotesData[0];
        } catch (RuntimeException e) {
            return new FeedbackQuotesData[0];
        }
    }
}
