/*
 * Background job that uploads one stored test-feedback request. doWork reads a mapping id and a
 * package id from its input data, loads pending requests from the local database, and uploads the
 * first request whose ids both match, ignoring case. The upload callback deletes the stored
 * request once the server answers with success and data, and retries on errors while online. In
 * every case the job then cancels itself, prunes finished work and reports success.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsTracker;

import java.util.List;

public class TestFeedbackTask extends Worker
{
    /**
     * Counts failed uploads for this worker instance, and every retry through onError adds to the
     * same counter.
     */
    private int retryCount = 0;

    public TestFeedbackTask( Context context, WorkerParameters workerParams ) { super( context, workerParams );}

    @Override
    public Result doWork()
    {
        try {
            ContentDatabase db = ContentDatabase.getInstance();
            long startTime = System.currentTimeMillis();
            String mappingId = getInputData().getString( "mappingId" );
            String packageId = getInputData().getString( "packageId" );
            List<PostFeedbackRequestBody> feedbackRequestQueue = db.getPendingFeedbackRequests();
            if ( !Utils.isEmpty( feedbackRequestQueue ) ) {
                // The logged time covers only the database read, and it is logged only when
                // requests are pending.
                AnalyticsTracker.logDuration( "TestFeedbackTaskDBTime > ", System.currentTimeMillis() - startTime );
                if ( feedbackRequestQueue.size() > 0 ) {
                    for ( int i = 0; i < feedbackRequestQueue.size(); i++ ) {
                        // A null input id matches nothing, because equalsIgnoreCase(null) returns
                        // false; only the first matching request is uploaded.
                        if ( feedbackRequestQueue.get( i ).getMappingId().equalsIgnoreCase( mappingId ) &&
                                feedbackRequestQueue.get( i ).getPackageId().equalsIgnoreCase( packageId ) ) {
                            uploadFeedback( feedbackRequestQueue.get( i ) );
                            break;
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            // Any failure here, such as a null id on a stored request, is only logged, and the job
            // still ends in success.
            AnalyticsLogger.getInstance().logException( e );
        } finally {
            // Cancel this work and prune finished work entries
            try {
                // getResult().get() blocks until each operation completes, so the cancel is done
                // before pruning starts and before doWork returns.
                WorkManager.getInstance( getApplicationContext() ).cancelWorkById( getId() ).getResult().get();
                WorkManager.getInstance( getApplicationContext() ).pruneWork().getResult().get();
            } catch ( Exception e ) {
                AnalyticsLogger.getInstance().logException( e );
            }
        }
        // Because the job always returns success, WorkManager does not reschedule it; retries
        // happen only inside onError.
        return Worker.Result.success();
    }

    private void uploadFeedback( final PostFeedbackRequestBody body )
    {
        ApiCallback<Response<FeedbackData>> csf = new ApiCallback<Response<FeedbackData>>() {

            @Override
            public void onStart()
            {

            }

            @Override
            public void onSuccess( Response<FeedbackData> response )
            {

                // The stored request is deleted only when the success flag is set and data is
                // non-null; otherwise it stays in the database.
                if ( null != response && response.success ) {
                    if ( null != response.data ) {
                        Utils.executeInBackground( new Runnable() {
                            @Override
                            public void run()
                            {
                                ContentDatabase.getInstance().deleteFeedbackRequest( body.getMappingId(), body.getPackageId() );
                            }
                        } );
                    }
                }
            }

            @Override
            public void onError( Throwable exception )
            {
                // Retry up to three attempts while online, then cancel this work
                boolean connected = Utils.isNetworkConnected( getApplicationContext() );
                if ( connected ) {
                    retryCount += 1;
                    // With a limit of 3, the first error sets retryCount to 1 and resends, the
                    // second sets it to 2 and resends, and the third sets it to 3 and cancels.
                    // Errors while offline are not counted and are not retried.
                    if ( retryCount < 3 ) {
                        uploadFeedback( body );
                    } else {
                        WorkManager.getInstance( getApplicationContext() ).cancelWorkById( getId() );
                    }
                }
            }
        };
        FeedbackCommunicator communicator = new FeedbackCommunicator( MainApp.getInstance().getApiProvider().getApiService() );
        communicator.postFeedback( body, csf );
    }
}
