/*
 * Builds the home feed as a column of five card views (promotion, current affairs, daily quizzes,
 * job alerts, videos) whose data is read from the content database off the UI thread. Each list
 * card has its own AsyncTask that queries for the selected exam and language in doInBackground and
 * hands the result to its card in onPostExecute if the fragment is still alive. The fragment
 * subscribes to five PubSub events in onCreate and unsubscribes in onDestroy, and each event
 * re-runs the load for the one card it concerns. The card fields are shared by binding, the tasks
 * and onDestroy, and stay null until onBindView runs.
 */
package com.cynerix.modules.home;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.model.VideoData;
import com.cynerix.modules.home.widget.CurrentAffairsFeedView;
import com.cynerix.modules.home.widget.DailyQuizzesFeedView;
import com.cynerix.modules.home.widget.JobAlertsFeedView;
import com.cynerix.modules.home.widget.PromotionFeedView;
import com.cynerix.modules.home.widget.VideosFeedView;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.PubSub;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends BaseFragment implements PubSub.Listener {

    /**
     * Card views are created in onBindView, so later uses check them for null: an event can start
     * a load before binding, and a task can finish after teardown.
     */
    private CurrentAffairsFeedView currentAffairsView;
    private JobAlertsFeedView jobAlertsView;
    private VideosFeedView videosView;
    private DailyQuizzesFeedView dailyQuizzesView;
    private PromotionFeedView promotionView;

    /**
     * The same array goes to addListeners and removeListeners so the two calls stay matched; a key
     * only has an effect if onEventReceived handles it.
     */
    private String[] eventNames = {
            "gk_item_added",
            "alert_item_added",
            "youtube_video_item_added",
            "booklet_updated",
            "app_config_updated"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onBindView, so events arrive for the fragment's whole
        // life, even while it has no views.
        MainApp.getInstance().getPubSub().addListeners(this, eventNames);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    protected void onBindView(View v, Bundle savedInstanceState) {
        LinearLayout cardListContainer = (LinearLayout) findViewById(R.id.list_container);
        // Clears the cards of any earlier binding so a rebuilt view does not stack a second set.
        cardListContainer.removeAllViews();

        promotionView = new PromotionFeedView(getFragmentActivity());
        cardListContainer.addView(promotionView);
        // Promotion is refreshed at once on the UI thread; the other four cards start empty and
        // are filled by the tasks below.
        refreshPromotion();

        currentAffairsView = new CurrentAffairsFeedView(getFragmentActivity());
        cardListContainer.addView(currentAffairsView);

        dailyQuizzesView = new DailyQuizzesFeedView(getFragmentActivity());
        cardListContainer.addView(dailyQuizzesView);

        jobAlertsView = new JobAlertsFeedView(getFragmentActivity());
        cardListContainer.addView(jobAlertsView);

        videosView = new VideosFeedView(getFragmentActivity());
        cardListContainer.addView(videosView);

        // Each load uses a new task instance because an AsyncTask can be executed only once.
        new CurrentAffairsLoadTask().execute();
        new JobAlertsLoadTask().execute();
        new QuizzesLoadTask().execute();
        new VideosLoadTask().execute();
    }

    public void onUIReset() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView_list_container);
        // The lookup returns null when the fragment has no view, and the reset then does nothing.
        if(scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public void onEventReceived(String eventKey, Object extraData) {
        // Each key triggers one reload and unknown keys are ignored. Only the promotion branch
        // touches a view directly, so it is posted with runOnUiThread; the task branches reach
        // their views from onPostExecute, which runs on the UI thread.
        if("gk_item_added".equals(eventKey)) {
            // Reload current affairs
            new CurrentAffairsLoadTask().execute();
        }
        else if("alert_item_added".equals(eventKey)) {
            // Reload job alerts
            new JobAlertsLoadTask().execute();
        }
        else if("youtube_video_item_added".equals(eventKey)) {
            // Reload videos
            new VideosLoadTask().execute();
        }
        else if("booklet_updated".equals(eventKey)) {
            // Reload quizzes
            new QuizzesLoadTask().execute();
        }
        else if("app_config_updated".equals(eventKey)) {
            // Reload promotion view
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPromotion();
                }
            });
        }
    }

    private void refreshPromotion() {
        // promotionView is null until onBindView runs, for example when app_config_updated arrives
        // before binding.
        if(promotionView != null) {
            promotionView.updateData();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps events from starting new loads while the cards are torn down;
        // each card is destroyed only if it was created.
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);

        if(currentAffairsView != null) {
            currentAffairsView.onDestroy();
        }
        if(dailyQuizzesView != null) {
            dailyQuizzesView.onDestroy();
        }
        if(jobAlertsView != null) {
            jobAlertsView.onDestroy();
        }
        if(videosView != null) {
            videosView.onDestroy();
        }
        if(promotionView != null) {
            promotionView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // An Exception thrown while restoring saved view state is printed and dropped instead of
        // crashing the fragment.
        try {
            super.onViewStateRestored(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class VideosLoadTask extends AsyncTask<Void, Void, ArrayList<VideoData>> {
        @Override
        protected ArrayList<VideoData> doInBackground(Void... params) {
            return loadVideos(params);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoData> data) {
            showVideos(data);
        }

        protected ArrayList<VideoData> loadVideos(Void... params) {
            // i counts rows already added: it is 1 for the first row and reaches 10 right after
            // the tenth is added, which breaks the loop, so a 25-row cursor yields 10 items and a
            // 3-row cursor yields 3.
            int i=1;
            Cursor cursor = ContentDatabase.getInstance().getYouTubeVideoCursor(true, true, false);
            ArrayList<VideoData> extractedList = new ArrayList<>();
            // moveToFirst is false for an empty cursor, which leaves the list empty but still
            // reaches close below.
            if(cursor.moveToFirst()) {
                do {
                    VideoData data = new VideoData(cursor);
                    extractedList.add(data);
                    if(i == 10)
                        break;
                    i++;
                }while(cursor.moveToNext());
            }
            cursor.close();
            return extractedList;
        }

        protected void showVideos(ArrayList<VideoData> videos) {
            // The task may finish after the fragment is destroyed or detached, so the card is
            // updated only while the fragment is added, not destroyed, and the card exists.
            if(!isDestroyed() && isAdded() && videosView != null) {
                videosView.swapData(videos);
            }
        }
    }

    private class JobAlertsLoadTask extends AsyncTask<Void, Void, List<JobAlertData>> {
        @Override
        protected List<JobAlertData> doInBackground(Void... params) {
            return loadJobAlerts(params);
        }

        @Override
        protected void onPostExecute(List<JobAlertData> data) {
            showJobAlerts(data);
        }

        protected List<JobAlertData> loadJobAlerts(Void... params) {
            // Job alerts are read with getSyncList keyed by "t_ja" and the selected exam and
            // language, capped at 10 rows.
            return ContentDatabase.getInstance().getSyncList(
                    "t_ja",
                    ExamDataHelper.getInstance().getSelectedExamId(),
                    ExamDataHelper.getInstance().getSelectedLanguageId(),
                    null,
                    null,
                    10);
        }

        protected void showJobAlerts(List<JobAlertData> data) {
            if(!isDestroyed() && isAdded() && jobAlertsView != null) {
                jobAlertsView.swapData(data);
            }
        }
    }

    private class QuizzesLoadTask extends AsyncTask<Void, Void, List<QuizData>> {
        @Override
        protected List<QuizData> doInBackground(Void... params) {
            return loadQuizzes(params);
        }

        @Override
        protected void onPostExecute(List<QuizData> data) {
            showQuizzes(data);
        }

        protected List<QuizData> loadQuizzes(Void... params) {
            return ContentDatabase.getInstance().getDailyQuiz(
                    ExamDataHelper.getInstance().getSelectedExamId(),
                    ExamDataHelper.getInstance().getSelectedLanguageId(),
                    10);
        }

        protected void showQuizzes(List<QuizData> quizzes) {
            if(!isDestroyed() && isAdded() && dailyQuizzesView != null) {
                dailyQuizzesView.swapData(quizzes);
            }
        }
    }

    private class CurrentAffairsLoadTask extends AsyncTask<Void, Void, List<CurrentAffairData>> {
        @Override
        protected List<CurrentAffairData> doInBackground(Void... params) {
            return loadCurrentAffairs(params);
        }

        @Override
        protected void onPostExecute(List<CurrentAffairData> data) {
            showCurrentAffairs(data);
        }

        protected List<CurrentAffairData> loadCurrentAffairs(Void... params) {
            // Same query shape as job alerts, but keyed by "t_ca" and capped at 100 rows instead
            // of 10.
            return ContentDatabase.getInstance().getSyncList(
                    "t_ca",
                    ExamDataHelper.getInstance().getSelectedExamId(),
                    ExamDataHelper.getInstance().getSelectedLanguageId(),
                    null,
                    null,
                    100);
        }

        protected void showCurrentAffairs(List<CurrentAffairData> data) {
            if(!isDestroyed() && isAdded() && currentAffairsView != null) {
                currentAffairsView.swapCursor(data);
            }
        }
    }
}
