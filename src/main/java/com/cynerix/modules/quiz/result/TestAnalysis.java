/*
 * Fills a quiz result screen from a GraphData score summary and the QuizData of the quiz just
 * taken. The constructor runs five setup steps against one root view: it sizes and animates three
 * answer bars, adds one row per test section, fills answer counts and reward points, picks a
 * feedback message and icon from the score fraction, and finally wires the rank card. The rank
 * card sends a POST to set the rank when the cached rank is -1, and a GET otherwise. Both
 * listeners write into the shared quizData and rootView, caching each result in ContentDatabase
 * and reloading quizData from it.
 */
package com.cynerix.modules.quiz.result;

import android.content.res.Resources;
import android.graphics.Bitmap;
import androidx.appcompat.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.modules.quiz.rank.model.GetRankData;
import com.cynerix.modules.quiz.rank.model.Rank;
import com.cynerix.modules.quiz.rank.model.SetRankData;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class TestAnalysis {
    /**
     * Score totals and per-section data, read here but never changed; it supplies the marks sent
     * with rank requests and the numbers in the share text.
     */
    private GraphData graphData;
    /**
     * The rank listeners and the share handler look up views in it long after the constructor
     * returns.
     */
    private View rootView;
    /**
     * Replaced by a fresh copy from ContentDatabase after each rank result, so later requests and
     * share text see the cached rank; a rank of -1 means none is stored and selects a POST in
     * requestRank.
     */
    private QuizData quizData;

    /**
     * Handles the reply to the POST that sets a rank; it is declared with the raw listener type,
     * so onResponse receives an Object and casts it.
     */
    private CPResponseListener<SetRankData> setRankListener = new CPResponseListener() {
        @Override
        public void onResponse(CPRequest request, Object object) {
            handleSetRankResponse(request, (SetRankData) object);
        }

        // Success goes to updateRank. A failure that carries a message stores that message against
        // the quiz id, reloads quizData and shows the message in place of the rank. A failure with
        // an empty message changes nothing but the progress state. A null body shows the set-rank
        // error toast.
        public void handleSetRankResponse(CPRequest<SetRankData> request,
                                          SetRankData response) {
            if (response != null) {
                if (response.isSuccess()) {
                    updateRank(response.getData());
                } else if (!TextUtils.isEmpty(response.getResponseMessage())) {
                    ContentDatabase.getInstance().updateQuizRankErrorMessage(quizData.getId(), response.getResponseMessage());
                    // get latest cached quizData data
                    quizData = ContentDatabase.getInstance().getQuizData(quizData.getId());
                    ((TextView) rootView.findViewById(R.id.rank)).setText(response.getResponseMessage());
                }
            } else {
                showRankError(true);
            }
            // The spinner is hidden on every path; in the null branch showRankError has already
            // hidden it, and hiding it twice gives the same result.
            showRankProgress(false);
        }

        // Network failures go to the set-rank error toast, which also hides the spinner.
        @Override
        public void onErrorResponse(CPRequest request, VolleyError volleyError) {
            showRankError(true);
        }
    };

    /**
     * Same shape as setRankListener for the GET reply, except that an unsuccessful response is
     * dropped and its message is never cached or shown.
     */
    private CPResponseListener<GetRankData> getRankListener = new CPResponseListener() {
        @Override
        public void onResponse(CPRequest request, Object object) {
            handleGetRankResponse(request, (GetRankData) object);
        }

        public void handleGetRankResponse(CPRequest<GetRankData> request,
                                          GetRankData response) {
            if (response != null) {
                if (response.isSuccess()) {
                    updateRank(response.getData());
                }
            } else {
                showRankError(false);
            }
            showRankProgress(false);
        }

        @Override
        public void onErrorResponse(CPRequest request, VolleyError volleyError) {
            showRankError(false);
        }
    };

    /**
     * Used for toasts, the share intent, opening the topper list and reading the night-mode
     * colour.
     */
    private BaseActivity activity;

    /**
     * All four fields are assigned before the setup calls, because setupViews immediately calls
     * requestRank, which reads quizData and graphData.
     */
    public TestAnalysis(BaseActivity activity, GraphData gd,
                        View rootView, QuizData quizData) {
        this.graphData = gd;
        this.rootView = rootView;
        this.quizData = quizData;
        this.activity = activity;

        setupGraph(rootView);
        setupSectionPerformance(rootView);
        setupScores(rootView);
        setupFeedback(rootView);
        setupViews(rootView);
    }

    /**
     * The spinner and the update button replace each other. While a request runs the button is
     * gone, so it cannot queue a second request.
     */
    private void showRankProgress(boolean show) {
        if (show) {
            rootView.findViewById(R.id.progressBar_rankUpdate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.updateRank).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.progressBar_rankUpdate).setVisibility(View.GONE);
            rootView.findViewById(R.id.updateRank).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null rank does nothing here; the caller still hides the spinner. For example, a rank of 12
     * out of 340 is stored under the quiz id, quizData is reloaded so its rank is no longer -1,
     * and the card shows 12 and 340.
     */
    private void updateRank(Rank rank) {
        if (rank != null) {
            Utils.showToast(activity, null, Utils.getString(R.string.rank_update_successfully));
            ContentDatabase.getInstance().updateQuizRank(quizData.getId(), rank.getRank(), rank.getTotal());
            // get latest cached quizData data
            quizData = ContentDatabase.getInstance().getQuizData(quizData.getId());
            showRank(rank.getRank(), rank.getTotal());
        }
    }

    /**
     * The rank string resource takes the rank and the total user count as its two format
     * arguments, and the result is rendered as HTML.
     */
    private void showRank(int rank, int totalUser) {
        ((TextView) rootView.findViewById(R.id.rank))
                .setText(Html.fromHtml(Utils.getString(R.string.rank, rank, totalUser)));
    }

    /**
     * Picks one of four messages: set or get, each split by whether the device reports a
     * connection, so a server failure reads differently from being offline.
     */
    private void showRankError(boolean isSetRank) {
        if (Utils.isInternetConnected(activity.getApplicationContext()))
            Utils.showToast(activity, null,
                    Utils.getString(isSetRank ? R.string.unable_to_set_rank : R.string.unable_to_get_rank));
        else
            Utils.showToast(activity, null,
                    Utils.getString(isSetRank ? R.string.internet_is_not_connected_set_rank :
                            R.string.internet_is_not_connected_get_rank));
        showRankProgress(false);
    }

    /**
     * Does nothing when quizData is null. On the first visit the cached rank is -1, so the score
     * is POSTed to set the rank. Once a successful reply has cached a rank, for example 5, a later
     * tap on update sends a GET for the current standing instead.
     */
    private void requestRank() {
        if (quizData != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("marks", Utils.getFormattedMark(graphData.scored));
            params.put("testId", quizData.getId());
            CPGsonRequest req;
            if (quizData.getRank() == -1) {
                req = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(),
                        Method.POST, Apis.Rank.SetRank.URL, setRankListener, SetRankData.class, params);
            } else {
                req = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(),
                        Method.GET, Apis.Rank.GetRank.URL, getRankListener, GetRankData.class, params);
            }
            // The spinner is shown before the request is queued; every listener path hides it
            // again.
            showRankProgress(true);
            CPVolleyManager.addToQueue(req);
        }
    }

    /**
     * The rank text is chosen in this order: a cached error message, then a cached rank above -1,
     * then the blank placeholder. A request is then sent at once, so the text may be replaced when
     * the reply arrives.
     */
    private void setupViews(final View rootView) {
        showRankProgress(false);
        // The constructor passes the same view as this.rootView, so both names refer to one
        // object.
        TextView rank = (TextView) this.rootView.findViewById(R.id.rank);
        View rankViewer = rootView.findViewById(R.id.viewTopperList);
        View updateRank = rootView.findViewById(R.id.updateRank);
        if (!TextUtils.isEmpty(quizData.getRankErrorMessage())) {
            rank.setText(quizData.getRankErrorMessage());
        } else if (quizData.getRank() > -1) {
            //previously saved
            showRank(quizData.getRank(), quizData.getRankTotalUser());
        } else {
            rank.setText(Html.fromHtml(Utils.getString(R.string.rankBlank)));
        }

        requestRank();

        updateRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_UpdateRank);
                requestRank();
            }
        });

        // The topper list is offered only for quizzes that Utils.isFreeSundayQuiz accepts; it
        // opens the quiz's result URL in WebViewActivity.
        if (Utils.isFreeSundayQuiz(quizData)) {
            rankViewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_TopperList);
                    WebViewActivity.start(activity,
                            Utils.getString(R.string.topper_list), quizData.getResultUrl());
                }
            });
            rankViewer.setVisibility(View.VISIBLE);
        } else {
            // hide Topper list url as it will
            // available only for freeSundayQuiz
            rankViewer.setVisibility(View.GONE);
        }


        // Sharing first shows the hider view and delays the capture by 300 ms on the UI handler,
        // so the hider is drawn into the rank card bitmap; the hider is hidden again once the
        // share intent has started.
        rootView.findViewById(R.id.shareRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View hider = rootView.findViewById(R.id.hider_updateRank);
                hider.setVisibility(View.VISIBLE);
                MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String subject = "score";
                        String url = Utils.getGooglePlayUrl(activity.getApplicationContext(), subject);
                        // This reads the app-wide default night mode, not the activity's. In night
                        // mode the hider is painted black before the capture.
                        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
                        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            hider.setBackgroundColor(activity.getResources().getColor(R.color.black));
                        }
                        Bitmap bmp = Utils.getViewBitmap(rootView.findViewById(R.id.rankCardForShareContainer), false);
                        String score;
                        // Joins scored and totalScore with "/" using their default string form.
                        score = graphData.scored + "/" + graphData.totalScore;
                        String rank = null;
                        // The rank part is added only when a rank is cached, for example "and
                        // ranked: 5/340". Otherwise it is an empty string, and the message then
                        // has two spaces between "marks" and "in".
                        if (quizData != null && quizData.getRank() > -1) {
                            rank = "and ranked: " + quizData.getRank() + "/" + quizData.getRankTotalUser();
                        }
                        String msg = "Hey,\nI scored: " + score + " marks " + ((rank == null) ? "" : rank) + " in the " + quizData.getTitle() + " Quiz. \n"
                                + "Can you beat my Score?\n"
                                + "\n" + "Download the Adda247 App by clicking\n"
                                + url + "\n"
                                + "\n"
                                + "Study faster, Boost your score!";
                        Utils.startShareIntent(activity,
                                "Check out how I performed in an Adda247 Quiz.",
                                msg,
                                bmp);
                        hider.setVisibility(View.GONE);
                    }
                }, 300);
                AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnClick, R.string.AEP_ShareRank);
            }
        });

        // The profile picture URL is read from a stored app value, and the launcher icon serves as
        // both the placeholder and the error image.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.rankHolderPicture);
        ImageLoaderUtils.displayImage(MainApp.getInstance().getString("cpuserprofilepic", null),
                imageView, R.drawable.ic_app_launcher_icon, R.drawable.ic_app_launcher_icon);
    }

    /**
     * The score fraction is sorted into four bands, each closed at its upper end. For example,
     * exactly 0.5 falls in the 25to50 band, and 0.6 falls in the 50to75 band.
     */
    private void setupFeedback(View viewContainer) {
        // decide and show feedback text and feedback icon
        float attemptQuestionPerc = graphData.scored / graphData.totalScore;
        int feedbackTextResId;
        int feedbackIconRes;
        if (attemptQuestionPerc <= 0.25) {
            feedbackTextResId = R.string.test_feedback_text_till25;
            feedbackIconRes = R.drawable.ic_result_nicetry;
        } else if (attemptQuestionPerc <= 0.50) {
            feedbackTextResId = R.string.test_feedback_text_25to50;
            feedbackIconRes = R.drawable.ic_result_good;
        } else if (attemptQuestionPerc <= 0.75) {
            feedbackTextResId = R.string.test_feedback_text_50to75;
            feedbackIconRes = R.drawable.ic_result_verygood;
        } else {
            feedbackTextResId = R.string.test_feedback_text_above75;
            feedbackIconRes = R.drawable.ic_result_excellent;
        }
        TextView feedbackTv = (TextView) viewContainer.findViewById(R.id.test_analysis_feedback_text);
        feedbackTv.setText(feedbackTextResId);
        ImageView feedbackIconIv = (ImageView) viewContainer.findViewById(R.id.test_analysis_feedback_icon);
        feedbackIconIv.setImageResource(feedbackIconRes);

        // decide and show questions attempted marks
        TextView scoredText = (TextView) viewContainer.findViewById(R.id.scored_text);
        // The format string receives the scored and total marks in that order, and the result is
        // rendered as HTML.
        String scoredMsg = Utils.getString(R.string.test_analysis_question_attempt_string, graphData.scored, graphData.totalScore);
        scoredText.setText(Html.fromHtml(scoredMsg));
    }

    /**
     * Earned points appear only when the attempt count is exactly 1. Any other count, including 0,
     * hides the points and their label and shows the reattempt message. The three answer counts
     * are shown in every case.
     */
    private void setupScores(View viewContainer) {
        int scoringVisibility = View.VISIBLE;
        if (quizData.getAttemptCount() == 1) {
            // show appropriate plurality strings
            setTextWithHtml(R.id.earned_point, graphData.earnedPoints,
                    viewContainer, R.string.test_analysis_earned_points);
        } else {
            viewContainer.findViewById(R.id.reattempt_message_container).setVisibility(View.VISIBLE);
            scoringVisibility = View.GONE;
        }


        viewContainer.findViewById(R.id.reward_points_earned_text).setVisibility(scoringVisibility);
        viewContainer.findViewById(R.id.earned_point).setVisibility(scoringVisibility);

        setTextWithHtml(R.id.correct_count, graphData.correct, viewContainer, R.string.test_analysis_correct_count);
        setTextWithHtml(R.id.incorrect_count, graphData.incorrect, viewContainer, R.string.test_analysis_wrong_count);
        setTextWithHtml(R.id.unanswered_count, graphData.unanswered, viewContainer, R.string.test_analysis_unanswered_count);
    }

    /**
     * helper method to set text with Html specificaly
     * for this class
     *
     * @param textviewId             the id of textview whose value need to be set
     * @param value                  the value of textview
     * @param viewContainer          view container to findViewById item on
     * @param htmlFormattedStringRes the string resource of html formatted string which require atleast one formatted parameter
     */
    private void setTextWithHtml(int textviewId, int value, View viewContainer, int htmlFormattedStringRes) {
        // Formats the resource with the single int as its argument, then renders the result as
        // HTML.
        TextView textView = (TextView) viewContainer.findViewById(textviewId);
        String colorMsg = viewContainer.getResources().getString(htmlFormattedStringRes, value);
        textView.setText(Html.fromHtml(colorMsg));
    }

    /**
     * Rows follow the section order of the test metadata and are matched to graph data by subject
     * name. Row colour alternates by index, so index 0 uses the even layout and index 1 the odd
     * one. When there are no sections or the section map is empty, the whole card is hidden.
     */
    private void setupSectionPerformance(View viewContainer) {
        final ViewGroup viewSectionWiseContainer = (ViewGroup) viewContainer.findViewById(R.id.section_wise_performance_card);
        UserData.TestMetadata.Section[] sections = graphData.testMetadata.getSections();
        if (sections != null && CollectionUtils.isNotEmpty(graphData.sectionGraphMap)) {
            LayoutInflater inflater = LayoutInflater.from(viewContainer.getContext());
            for (int iterator = 0; iterator < sections.length; iterator++) {
                // This local graphData shadows the field and holds only one section's totals.
                GraphData.SectionGraphData graphData = this.graphData.sectionGraphMap.get(sections[iterator].getSubject());
                int colorLayout = (iterator % 2 == 0) ? R.layout.test_analysis_section_wise_performance_row_even : R.layout.test_analysis_section_wise_performance_row_odd;
                View rowContainerView = inflater.inflate(colorLayout, null);
                TextView textView = (TextView) rowContainerView.findViewById(R.id.title);
                textView.setText(sections[iterator].getSubject());
                textView = (TextView) rowContainerView.findViewById(R.id.total);
                textView.setText(String.valueOf(graphData.total));
                textView = (TextView) rowContainerView.findViewById(R.id.attempted);
                textView.setText(String.valueOf(graphData.attempted));
                textView = (TextView) rowContainerView.findViewById(R.id.correct);
                textView.setText(String.valueOf(graphData.correct));
                // Rows are appended, not replaced, so the card is filled once per constructor
                // call.
                viewSectionWiseContainer.addView(rowContainerView);
            }
            viewSectionWiseContainer.setVisibility(View.VISIBLE);
        } else {
            viewSectionWiseContainer.setVisibility(View.GONE);
        }
    }

    private void setupGraph(View rootView) {
        View correct = rootView.findViewById(R.id.correct),
                wrong = rootView.findViewById(R.id.wrong),
                unAnswered = rootView.findViewById(R.id.unanswered);

        // The sum is a float, so the divisions below keep their fractional part until animateBar
        // truncates the result.
        float summation = graphData.correct + graphData.incorrect + graphData.unanswered;

        Resources resources = this.rootView.getContext().getResources();
        int DEFAULT_GRAPH_MAX_HEIGHT = resources.getDimensionPixelSize(R.dimen.graph_max_height);

        // Each bar gets the maximum height times its share of the answers. With a maximum of 200
        // px and 6 correct, 3 wrong and 1 unanswered (sum 10), the bars are 120, 60 and 20 px
        // tall.
        animateBar(correct, (DEFAULT_GRAPH_MAX_HEIGHT / summation) * graphData.correct);
        animateBar(wrong, (DEFAULT_GRAPH_MAX_HEIGHT / summation) * graphData.incorrect);
        animateBar(unAnswered, (DEFAULT_GRAPH_MAX_HEIGHT / summation) * graphData.unanswered);
    }

    /**
     * The final height is applied to the layout params first, truncated to whole pixels, and the
     * scale_up animation then plays on the view at that size.
     */
    private void animateBar(View view, float targetHeight) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = (int) targetHeight;
        view.setLayoutParams(p);

        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
        view.startAnimation(anim);
    }

}
