/*
 * Carries the content-sync reply for one quiz back into YouTubeVideoListPlayerActivityRevamp. That
 * activity creates it in postContentMetadata, passing the content id and the emitter from
 * fetchVideoById, and the reply arrives on the main thread. It reads and changes the activity's
 * quiz row and views only through that class's package-level static accessors. The emitter gets
 * true only when a downloaded quiz row is found, and fetchVideoById's subscriber then relabels the
 * quiz button. On the download path, the activity's quiz action and its download observer take
 * over instead.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.content.ContentValues;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.ResponseSyncData;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import com.cynerix.quiz.core.handlers.QuizCoreHandler;
import com.cynerix.quiz.core.models.DownloadState;
import com.cynerix.quiz.utils.QuizUtils;

/**
 * Handles the content sync reply for a quiz. It upserts the quiz row for the current package. If
 * the quiz is not downloaded the player downloads it; if it is, the stored quiz is loaded into the
 * activity and the emitter fires. A reply without quiz data, or an error, shows a toast and
 * restores the quiz button in place of the loading views.
 */
class StorefrontSyncObserver extends ResultObserver<ResponseSyncData> {
    final YouTubeVideoListPlayerActivityRevamp activity;
    final String contentId;
    /**
     * Receives only onNext here; no path in this class completes or errors it.
     */
    final ObservableEmitter emitter;

    StorefrontSyncObserver(YouTubeVideoListPlayerActivityRevamp activity,
                           String contentId, ObservableEmitter emitter) {
        this.activity = activity;
        this.contentId = contentId;
        this.emitter = emitter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseSyncData response) {
        if (response != null && response.getQuizData() != null) {
            final StorefrontQuizData testSeries = response.getQuizData();

            ArrayList<StorefrontQuizData> packageTestSeries = new ArrayList<>();
            packageTestSeries.add(testSeries);

            // The helpers work on lists, so the single quiz from the reply is wrapped in a
            // one-item list.
            ArrayList<ContentValues> list = StorefrontHelper.getContentValueList(packageTestSeries);
            String contentIds[] = StorefrontHelper.getSelectionArgs(packageTestSeries);
            // The update is scoped by the where clause's two placeholders, c_id and p_id. Their
            // arguments come from the same one-item list, and the current package id is passed
            // separately.
            ContentDatabase.getInstance().updateStorefrontQuizzes(list, "c_id =? AND p_id =? ", contentIds,
                    EnvironmentManager.INSTANCE.getPackageId());

            // contentId must be numeric, since Long.parseLong throws otherwise. runBlockingJava
            // waits for the engine's suspending answer, so the branch is chosen on the download
            // state at this moment.
            if (QuizUtils.runBlockingJava(continuation -> QuizCoreHandler.Companion.getInstance()
                    .getDownloadState(Long.parseLong(contentId), continuation)) != DownloadState.DOWNLOADED) {
                // The quiz engine downloads the kept quiz; the player shows the download and then its state.
                YouTubeVideoListPlayerActivityRevamp.setStorefrontQuiz(activity,
                        ContentDatabase.getInstance().getStorefrontQuizData(contentId, contentId,
                                EnvironmentManager.INSTANCE.getPackageId()));
                // If the row read back is null, handleQuizAction falls through to
                // loadVideoFromNetwork, which starts another sync for the same id.
                YouTubeVideoListPlayerActivityRevamp.downloadQuiz(activity, contentId);
            } else {
                // contentId fills both lookup ids, the same way the activity passes its quiz
                // mapping id twice.
                YouTubeVideoListPlayerActivityRevamp.setStorefrontQuiz(activity,
                        ContentDatabase.getInstance().getStorefrontQuizData(contentId, contentId,
                                EnvironmentManager.INSTANCE.getPackageId()));
                if (YouTubeVideoListPlayerActivityRevamp.getStorefrontQuiz(activity) != null) {
                    emitter.onNext(Boolean.TRUE);
                }
            }
        } else {
            // Without a base activity nothing is shown, and the loading views stay as they are.
            if (activity.getBaseActivity() != null) {
                ToastHelper.show(activity.getBaseActivity(), activity.getString(R.string.something_went_wrong), ToastType.ERROR);
                YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizProgressBar.setVisibility(View.GONE);
                YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizLoadingOverlay.setVisibility(View.GONE);
                YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizLoadingText.setVisibility(View.GONE);
                YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Same recovery as a reply without quiz data. The emitter gets nothing, so
        // fetchVideoById's subscriber does not relabel the button.
        if (activity.getBaseActivity() != null) {
            ToastHelper.show(activity.getBaseActivity(), activity.getString(R.string.something_went_wrong), ToastType.ERROR);
            YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizProgressBar.setVisibility(View.GONE);
            YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizLoadingOverlay.setVisibility(View.GONE);
            YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizLoadingText.setVisibility(View.GONE);
            YouTubeVideoListPlayerActivityRevamp.getBinding(activity).quizButton.setVisibility(View.VISIBLE);
        }
    }
}
