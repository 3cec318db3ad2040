/*
 * Fills a test result screen from a StorefrontGraphData and a StorefrontQuizData, both handed in
 * with the activity and root view. init draws, in order, the answer bars, the section table, the
 * answer counts, the score line and the rank card. Setting up the rank card shows the stored rank
 * and then sends a GET request with packageId and mappingId. The response listener saves any
 * returned rank to the quiz object and to the local database, updates the text, and switches the
 * spinner back to the update button. Sharing captures the rank card as a bitmap after a short
 * delay and opens a share intent with a text summary.
 */
package com.cynerix.modules.storefront.model;

import android.graphics.Bitmap;
import androidx.appcompat.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.Apis;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.quiz.rank.model.GetRankData;
import com.cynerix.modules.quiz.rank.model.Rank;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class StorefrontTestAnalysis {

    private StorefrontGraphData graphData;
    private View view;
    private StorefrontQuizData quizData;
    private BaseActivity activity;

    /**
     * On a non-null response, only a successful result is passed to onRankLoaded, and the spinner
     * is reset either way. A null response shows the get-rank error. A network error goes to
     * showRankError, which also resets the spinner.
     */
    private CPResponseListener<GetRankData> rankResponseListener = new CPResponseListener<GetRankData>() {
        @Override
        public void onResponse(CPRequest request, GetRankData response) {
            handleResponse(request, response);
        }

        public void handleResponse(CPRequest<GetRankData> request, GetRankData result) {
            if (result != null) {
                if (result.isSuccess()) {
                    onRankLoaded(result.getData());
                }
            } else {
                showRankError(false);
            }
            setRankLoading(false);
        }

        @Override
        public void onErrorResponse(CPRequest request, VolleyError volleyError) {
            showRankError(false);
        }
    };

    /**
     * Only stores its arguments; nothing is drawn and no request is sent until init runs.
     */
    public StorefrontTestAnalysis(BaseActivity activity, StorefrontGraphData data, View view,
                                  StorefrontQuizData quizData) {
        this.graphData = data;
        this.view = view;
        this.quizData = quizData;
        this.activity = activity;
    }

    /**
     * setupRankCard comes last and starts a network request, so the rank request goes out as soon
     * as init finishes drawing the static parts.
     */
    public void init() {
        showGraphBars(view);
        showSectionPerformance(view);
        showAnswerCounts(view);
        showScoreSummary(view);
        setupRankCard(view);
    }

    /**
     * Shows exactly one of the spinner and the update button: the spinner while a request is in
     * flight, the button otherwise.
     */
    private void setRankLoading(boolean b) {
        if (b) {
            view.findViewById(R.id.progressBar_rankUpdate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.updateRank).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.progressBar_rankUpdate).setVisibility(View.GONE);
            view.findViewById(R.id.updateRank).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null rank does nothing here; the caller still resets the spinner. The new rank is written
     * both to quizData and to the database rank columns, so later screens built from either source
     * see it.
     */
    private void onRankLoaded(Rank rank) {
        if (rank != null) {
            Utils.showToast(activity, null, Utils.getString(R.string.rank_update_successfully));

            int rankValue = rank.getStorefrontOverAllResult().getRank();
            int rankTotalUser = rank.getStorefrontOverAllResult().getTotalCandidates();

            quizData.setRank(rankValue);
            quizData.setRankTotalUser(rankTotalUser);

            ContentDatabase.getInstance().updateStorefrontQuizRank(quizData.getMappingId(),
                    quizData.getPackageId(), rankValue, rankTotalUser);

            showRank(rankValue, rankTotalUser);
        }
    }

    /**
     * The string resource takes the rank and the total as format arguments, and its markup is
     * parsed as HTML.
     */
    private void showRank(int rankValue, int rankTotalUser) {
        TextView textView = (TextView) view.findViewById(R.id.rank);
        textView.setText(Html.fromHtml(Utils.getString(R.string.rank, rankValue, rankTotalUser)));
    }

    /**
     * inSet picks the set-rank or the get-rank message. The choice between the two wordings
     * depends on whether the device is online.
     */
    private void showRankError(boolean inSet) {
        if (Utils.isInternetConnected(activity.getApplicationContext())) {
            Utils.showToast(activity, null, Utils.getString(inSet ? R.string.unable_to_set_rank : R.string.unable_to_get_rank));
        } else {
            Utils.showToast(activity, null, Utils.getString(inSet ? R.string.internet_is_not_connected_set_rank : R.string.internet_is_not_connected_get_rank));
        }
        setRankLoading(false);
    }

    /**
     * With no quizData, nothing is sent and the spinner is left as it was. The spinner is switched
     * on before the request is queued, so it is already showing when a response arrives.
     */
    private void fetchRank() {
        if (quizData != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("packageId", quizData.getPackageId());
            params.put("mappingId", quizData.getMappingId());

            CPGsonRequest request = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(),
                    Request.Method.GET, Apis.Storefront.GetRank.URL,
                    rankResponseListener, GetRankData.class, params);
            setRankLoading(true);
            CPVolleyManager.addToQueue(request);
        }

    }

    /**
     * Text priority is a non-empty error message first, then a stored rank above -1, and otherwise
     * the blank placeholder.
     */
    private void setupRankCard(final View view) {
        setRankLoading(false);
        TextView rank = (TextView) this.view.findViewById(R.id.rank);
        View viewTopperList = view.findViewById(R.id.viewTopperList);
        View updateRank = view.findViewById(R.id.updateRank);

        if (!TextUtils.isEmpty(quizData.getRankErrorMessage())) {
            rank.setText(quizData.getRankErrorMessage());
        } else if (quizData.getRank() > -1) {
            showRank(quizData.getRank(), quizData.getRankTotalUser());
        } else {
            rank.setText(Html.fromHtml(Utils.getString(R.string.rankBlank)));
        }

        // A fetch starts even when a rank is already shown, so the displayed value gets refreshed.
        fetchRank();

        updateRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_UpdateRank);
                fetchRank();
            }
        });

        // The topper list is always hidden on this card.
        viewTopperList.setVisibility(View.GONE);

        // Share Rank Card.
        view.findViewById(R.id.shareRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hider is shown before the delayed capture and hidden again after the share
                // intent is started, so it is visible only while the bitmap is taken.
                final View hiderView = view.findViewById(R.id.hider_updateRank);
                hiderView.setVisibility(View.VISIBLE);

                MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String googlePlayUrl = Utils.getGooglePlayUrl(activity.getApplicationContext(), "score");

                        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
                        // In night mode the hider gets a black background before the capture.
                        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            hiderView.setBackgroundColor(activity.getResources().getColor(R.color.black));
                        }

                        Bitmap image = Utils.getViewBitmap(view.findViewById(R.id.rankCardForShareContainer), false);
                        // The rank part is added only when quizData exists and its rank is above
                        // -1. For example, rank 12 of 340 gives "and ranked: 12/340"; otherwise
                        // the sentence has an empty rank part.
                        String scoreToBeShared = graphData.scored + "/" + graphData.totalScore;
                        String rankToBeShared = "";
                        if ((quizData != null) && (quizData.getRank() > -1)) {
                            rankToBeShared = "and ranked: " + quizData.getRank() + "/" + quizData.getRankTotalUser();
                        }
                        String textToBeShared = "Hey,\nI scored: " + scoreToBeShared + " marks " + rankToBeShared
                                + " in the " + quizData.getTitle() + " Quiz. \n" +
                                "Can you beat my Score?\n" +
                                "\n" +
                                "Download the Examora App by clicking\n" +
                                googlePlayUrl +
                                "\n" +
                                "\n" +
                                "Study faster, Boost your score!";

                        Utils.startShareIntent(activity, "Check out how I performed in an Examora Quiz.",
                                textToBeShared, image);
                        hiderView.setVisibility(View.GONE);
                    }
                }, 300);

                // Logged at click time, before the delayed share runs.
                AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_ShareRank);
            }
        });

        //Picture
        ImageView ivRankHolderpicture = (ImageView) view.findViewById(R.id.rankHolderPicture);
        String userPictureUrl = MainApp.getInstance().getString("cpuserprofilepic", null);
        ImageLoaderUtils.displayImage(userPictureUrl, ivRankHolderpicture, R.drawable.ic_app_launcher_icon,
                R.drawable.ic_app_launcher_icon);
    }

    /**
     * The text shows the scored value through Utils.getFormattedMark and the total as it is.
     */
    private void showScoreSummary(View view) {
        float scoredPercent = graphData.scored / graphData.totalScore;
        TextView scoredText = (TextView) view.findViewById(R.id.scored_text);
        scoredText.setText(Html.fromHtml(Utils.getString(R.string.test_analysis_question_attempt_string,
                Utils.getFormattedMark(graphData.scored), graphData.totalScore)));
    }

    private void showAnswerCounts(View view) {
        showCount(R.id.correct_count, graphData.correct, view, R.string.test_analysis_correct_count);
        showCount(R.id.incorrect_count, graphData.incorrect, view, R.string.test_analysis_wrong_count);
        showCount(R.id.unanswered_count, graphData.unanswered, view, R.string.test_analysis_unanswered_count);
    }

    /**
     * Formats the count into the given string resource and renders its markup as HTML.
     */
    private void showCount(int id, int count, View view, int resId) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(Html.fromHtml(view.getResources().getString(resId, count)));
    }

    /**
     * The card is hidden when the test metadata has no sections or the section graph map is empty.
     * Otherwise one row is added per section, and each row's numbers are looked up by the key
     * StorefrontHelper.getSecSubject gives for that section.
     */
    private void showSectionPerformance(View view) {
        ViewGroup layout = (ViewGroup) view.findViewById(R.id.section_wise_performance_card);
        UserData.StorefrontTestMetadata.Section[] sections = graphData.testMetadata.getSections();
        if (sections == null || !CollectionUtils.isNotEmpty(graphData.sectionGraphMap)) {
            layout.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < sections.length; i++) {
            StorefrontGraphData.SectionGraphData sectionGraphData = graphData.sectionGraphMap
                    .get(StorefrontHelper.getSecSubject(sections[i]));
            View child;
            // Rows alternate layouts by index: indexes 0, 2 and 4 use the even row, and 1, 3 and 5
            // the odd row.
            if (i % 2 == 0) {
                child = inflater.inflate(R.layout.test_analysis_section_wise_performance_row_even, null);
            } else {
                child = inflater.inflate(R.layout.test_analysis_section_wise_performance_row_odd, null);
            }
            TextView title = (TextView) child.findViewById(com.facebook.R.id.title);
            title.setText(StorefrontHelper.getSubjectName(sections[i]));
            TextView total = (TextView) child.findViewById(R.id.total);
            total.setText(String.valueOf(sectionGraphData.total));
            TextView attempted = (TextView) child.findViewById(R.id.attempted);
            attempted.setText(String.valueOf(sectionGraphData.attempted));
            TextView correct = (TextView) child.findViewById(R.id.correct);
            correct.setText(String.valueOf(sectionGraphData.correct));
            layout.addView(child);
        }

        layout.setVisibility(View.VISIBLE);
    }

    private void showGraphBars(View view) {
        final View correctV = view.findViewById(R.id.correct);
        final View wrongV = view.findViewById(R.id.wrong);
        final View unansweredV = view.findViewById(R.id.unanswered);

        // Each bar is scaled to its share of the maximum height. For example, with 300 px and 10
        // correct, 5 wrong and 5 unanswered, the heights are 150, 75 and 75. With no questions at
        // all, the bars keep their layout heights, which also avoids dividing by zero.
        float totalQuestions = graphData.correct + graphData.incorrect + graphData.unanswered;
        float height = view.getContext().getResources().getDimensionPixelSize(R.dimen.graph_max_height);
        if (totalQuestions != 0) {
            float heightCorrect = (height / totalQuestions) * graphData.correct;
            setBarHeight(correctV, heightCorrect);
            float heightWrong = (height / totalQuestions) * graphData.incorrect;
            setBarHeight(wrongV, heightWrong);
            float heightUnanswered = (height / totalQuestions) * graphData.unanswered;
            setBarHeight(unansweredV, heightUnanswered);
        }


    }

    /**
     * Truncates the height to whole pixels, applies it, then plays the scale_up animation.
     */
    private void setBarHeight(View bar, float height) {
        final ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = (int) height;
        bar.setLayoutParams(params);
        bar.startAnimation(AnimationUtils.loadAnimation(bar.getContext(), R.anim.scale_up));
    }
}
