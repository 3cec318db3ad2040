/*
 * Shows a full-screen score card for a finished test (name, marks, rank and time spent) with
 * animated entry and exit and a share action. The factory methods pack every value into the
 * arguments bundle, onCreate unpacks it into fields, and onViewCreated binds the views.
 * onViewCreated then renders each row through showRank, showTimeSpent and showMarks, which pick a
 * day or night string template from the app theme mode. Closing runs out-animations and dismisses
 * only when the card's animation ends, and onShareClick builds a share text plus a bitmap of the
 * rank card.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.TimeFormatter;

public class TestScoreCardDialogFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.contentContainer)
    public View contentContainer;
    @BindView(R.id.result_card_title)
    public TextView resultCardTitle;
    @BindView(R.id.name)
    public TextView nameTV;
    @BindView(R.id.marks_scored)
    public TextView markScoredTV;
    @BindView(R.id.rank_scored)
    public TextView rankScoredTV;
    @BindView(R.id.time_spent)
    public TextView timeSpentTV;
    @BindView(R.id.share)
    public View shareBtn;
    @BindView(R.id.card_container)
    public View cardContainer;

    /**
     * These values are unpacked from the arguments in onCreate. They keep their defaults (0 or
     * null) when no arguments were set.
     */
    public long totalTime;
    public long timeSpent;
    public int rank, totalCandidates;
    public float marksScored, totalMarks;
    public String testName;
    public String packageId, parentPackageId;
    public String bookId;
    public String userName;
    public String quizMappingId;

    /**
     * Puts all score data into the fragment's arguments, which the framework keeps when it
     * recreates the fragment. The keys written here must match those read in onCreate.
     */
    public static TestScoreCardDialogFragment newInstance(String testName, String packageId,
                                                          String parentPackageId, String bookId, String quizMappingId,
                                                          String userName, float marksScored, float totalMarks, int rank, int totalCandidates, long timeSpent,
                                                          long totalTimeSpent) {
        Bundle args = new Bundle();
        args.putString("in_test_name", testName);
        args.putString("INTENT_PACKAGE_ID", packageId);
        args.putString("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        args.putString("in_book_id", bookId);
        args.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId);

        args.putString("in_name", userName);
        args.putFloat("in_marks", marksScored);
        args.putFloat("in_total_marks", totalMarks);
        args.putInt("in_rank", rank);
        args.putInt("in_total_candidates", totalCandidates);
        args.putLong("in_time_spent", timeSpent);
        args.putLong("in_total_time", totalTimeSpent);

        TestScoreCardDialogFragment fragment = new TestScoreCardDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /** The score card of a result-awaited test, with the share flow it came from. */
    public static TestScoreCardDialogFragment newInstanceWithFlow(String testName, String packageId,
                                                                  String parentPackageId, String bookId, String quizMappingId,
                                                                  String userName, float marksScored, float totalMarks, int rank, int totalCandidates, long timeSpent,
                                                                  long totalTimeSpent, String shareFlow) {
        TestScoreCardDialogFragment fragment = newInstance(testName, packageId, parentPackageId, bookId, quizMappingId, userName,
                marksScored, totalMarks, rank, totalCandidates, timeSpent, totalTimeSpent);
        // getArguments() returns the bundle that newInstance just set, so it is not null here.
        fragment.getArguments().putString("share_flow", shareFlow);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.storefront_test_analysis_score_card;
    }

    @Override
    public int getTitleRes() {
        return R.string.AC_Quiz;
    }

    @Override
    public boolean onBackPressed() {
        // Dismisses at once, without the exit animations that onCloseClick plays, then returns the
        // base class result.
        dismiss();
        return super.onBackPressed();
    }

    
    /**
     * Passes the rank as a string and totalCandidates as an int into the theme's row template. The
     * formatted text is parsed as HTML, so markup in the template styles it.
     */
    public final void showRank(int studentRank, int totalCandidates) {
        int themeType = MainApp.getInstance().getThemeMode();

        // 1 is the day theme
        if (themeType == 1) {
            this.rankScoredTV.setText(Html.fromHtml(Utils.formatString(R.string.score_card_row_values, String.valueOf(studentRank), totalCandidates)));
        } else {
            this.rankScoredTV.setText(Html.fromHtml(Utils.formatString(R.string.score_card_row_values_night, String.valueOf(studentRank), totalCandidates)));
        }
    }

    
    /**
     * Both arguments are narrowed from long in onViewCreated. The total is multiplied by the long
     * literal 1000L before formatTime, so 3,000,000 becomes 3,000,000,000 without wrapping past
     * Integer.MAX_VALUE. formatSpentTime receives both values unscaled.
     */
    public final void showTimeSpent(int timeSpent, int totalTimeSpent) {
        Spanned spanned;
        int themeType = MainApp.getInstance().getThemeMode();

        if (themeType == 1) {
            spanned = Html.fromHtml(Utils.formatString(R.string.score_card_row_values, TimeFormatter.formatSpentTime(timeSpent, totalTimeSpent), TimeFormatter.formatTime(totalTimeSpent * 1000L)));

        } else {
            spanned = Html.fromHtml(Utils.formatString(R.string.score_card_row_values_night, TimeFormatter.formatSpentTime(timeSpent, totalTimeSpent), TimeFormatter.formatTime(totalTimeSpent * 1000L)));

        }

        this.timeSpentTV.setText(spanned);
    }

    
    /**
     * Bound to both the background container and the close icon. Three out-animations start
     * together on the card, the share button and the background. Only the end of the card
     * animation calls dismiss, so the dialog stays up until that animation finishes.
     */
    @OnClick({R.id.contentContainer, R.id.close_icon})
    public void onCloseClick() {
        Animation closeBtnOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_card_out);

        closeBtnOutAnim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}

            
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        cardContainer.startAnimation(closeBtnOutAnim);

        Animation shareBtnOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_share_button_out);

        shareBtn.startAnimation(shareBtnOutAnim);

        Animation bgOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_bg_out);

        contentContainer.startAnimation(bgOutAnim);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment applies it when its dialog is
        // created, which happens after this method.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogFullScreenShadowBackground);

        Bundle arguments = getArguments();
        if (arguments != null) {
            testName = arguments.getString("in_test_name");
            packageId = arguments.getString("INTENT_PACKAGE_ID");
            parentPackageId = arguments.getString("INTENT_PARENT_PACKAGE_ID");
            bookId = arguments.getString("in_book_id");
            userName = arguments.getString("in_name");
            marksScored = arguments.getFloat("in_marks");
            totalMarks = arguments.getFloat("in_total_marks");
            rank = arguments.getInt("in_rank");
            totalCandidates = arguments.getInt("in_total_candidates");
            timeSpent = arguments.getLong("in_time_spent");
            totalTime = arguments.getLong("in_total_time");
            quizMappingId = arguments.getString("INTENT_QUIZ_MAPPING_ID");
        }
    }

    
    @OnClick(R.id.share)
    public void onShareClick() {
        com.cynerix.analytics.Analytics.logEvent("score");
        // Renders the rank card container into a bitmap that is attached to the share.
        Bitmap bitmapForShare = Utils.getViewBitmap(findView(R.id.rankCardForShareContainer), false);


        // Float concatenation keeps the decimal part, so 45.5 out of 100 reads "45.5/100.0".
        String marks = marksScored + "/" + totalMarks;

        String rankString = "";
        // A rank of -1 or lower leaves the rank phrase out; a rank of 0 is still shown.
        if (rank > -1) {
            rankString = "and ranked: " + rank + "/" + totalCandidates;
        }

        String market = "";
        // Builds a slash-separated tag of ids. With parentPackageId "12", packageId "34", bookId
        // "56" and quizMappingId "78" it is "PPkg_12/CPkg_34/QID_56/MID_78"; without a parent, the
        // PPkg_ part is dropped. A null id appears as "null".
        if (!TextUtils.isEmpty(parentPackageId)) {
            market = "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/QID_" + bookId + "/MID_" + quizMappingId;
        } else {
            market = "CPkg_" + packageId + "/QID_" + bookId + "/MID_" + quizMappingId;
        }

        String text = "Hey,\nI scored: " + marks + " marks " + rankString + " in the " + testName + " Quiz. " + "\nCan you beat my Score?\n\nAttempt this test on the PrepHub App : ";

        // Hands the category, id tag, message and bitmap to the app's share helper.
        Utils.shareContent(getBaseActivity(), "TEST_SERIES", market, null, text, bitmapForShare, null);
    }

    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because every TextView and container used below is assigned by
        // this call.
        ButterKnife.bind(this, view);

        nameTV.setText(userName);
        resultCardTitle.setText(testName);

        showRank(rank, totalCandidates);
        // timeSpent and totalTime are longs narrowed to int here; values beyond Integer.MAX_VALUE
        // wrap.
        showTimeSpent((int) timeSpent, (int) totalTime);
        showMarks(marksScored, totalMarks);

        Animation introAnimationBg = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_bg_in);
        Animation introAnimationCard = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_card_in);
        Animation introAnimationShareBtn = AnimationUtils.loadAnimation(getContext(), R.anim.score_card_dialog_share_button_in);

        contentContainer.startAnimation(introAnimationBg);
        cardContainer.startAnimation(introAnimationCard);
        shareBtn.startAnimation(introAnimationShareBtn);
    }

    
    /**
     * The student's score goes through DefaultNumberFormatter, but the total is truncated to int,
     * so a total of 99.5 shows as 99. The row is themed and HTML-parsed the same way as in
     * showRank.
     */
    public final void showMarks(float studentMarks, float totalMarks) {
        int themeType = MainApp.getInstance().getThemeMode();

        if (themeType == 1) {
            this.markScoredTV.setText(Html.fromHtml(Utils.formatString(R.string.score_card_row_values, new DefaultNumberFormatter().format(studentMarks), (int) totalMarks)));
        } else {
            this.markScoredTV.setText(Html.fromHtml(Utils.formatString(R.string.score_card_row_values_night, new DefaultNumberFormatter().format(studentMarks), (int) totalMarks)));
        }

    }

}
