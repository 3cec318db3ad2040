/*
 * Renders a daily-quiz timeline card and turns taps on it into downloads, quiz launches or result
 * screens. Binding runs bindWithListener, then updateContent, then bindDailyQuiz, then
 * updateQuizStatus. updateQuizStatus reads download state from DownloadManager and attempt state
 * from Utils or StorefrontHelper, then picks one of six show*State methods to style the status
 * chip. Web quizzes are tracked by child id under TEST_SERIES and other quizzes by mapping id
 * under STOREFRONT_PACKAGE_TEST_SERIES, and the click handler follows the same split by delegating
 * web quizzes to handleQuizAction. The handlers read the quiz from the inherited data field, so
 * they assume it holds quiz data.
 */
package com.cynerix.modules.timeline.viewholder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.quiz.result.QuizResultActivity;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.testanalysis.DetailTestAnalysisActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import base.core.feature.timeline.listener.TimelineActionListener;
import base.core.feature.quiz.fragment.QuizFragmentFactory;
import base.core.feature.sync.download.DownloadManager;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

public class SmallImageViewHolder extends LCSViewHolder {
    /**
     * Kept as BaseActivity rather than a plain Context because the handlers call showFragment and
     * getSupportFragmentManager on it; every resource lookup and intent also goes through it.
     */
    public final BaseActivity hostActivity;

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;

    @BindView(R.id.description)
    public TextView description;

    @BindView(R.id.question_and_time)
    public TextView questionTimeTxt;

    @BindView(R.id.quiz_status_container)
    public View quizStatusContainer;
    /**
     * Bound to attempt_txt; despite its name it carries every status label, from get-quiz to
     * see-result, and is hidden only in the progress state.
     */
    @BindView(R.id.attempt_txt)
    public TextView downloadTxt;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.status_icon)
    public ImageView statusIcon;

    /**
     * Earned-coin badge: only showResultState makes it visible, when the quiz has earned more than
     * zero coins, and bindDailyQuiz hides it whenever it shows the total.
     */
    @BindView(R.id.lay_earn_coin)
    public RelativeLayout layEarnCoin;
    @BindView(R.id.tv_total_coin)
    public TextView tv_total_coin;
    @BindView(R.id.tv_earn_coin)
    public TextView tv_earn_coin;

    public SmallImageViewHolder(final BaseActivity activity, View itemView) {
        super(activity, itemView);
        this.hostActivity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Identifies the card by the quiz's id, which is also the id clickOnDownloadIcon puts into the
     * deep link for package quizzes.
     */
    @Override
    public String getContentId() {
        return data.getQuizData().getId();
    }

    /**
     * Click path for web quizzes, keyed by child id under TEST_SERIES. A failed or unstarted
     * download is retried, and a finished download opens the quiz or its result, depending on the
     * local test status. A download still in progress, or any test status other than the three
     * handled, leaves the tap with no effect.
     */
    public final void handleQuizAction() {

        final StorefrontQuizData itemData = data.getQuizData();
        DownloadStatus webQuizStatus = DownloadManager.getInstance().getDownloadStatus(ContentType.TEST_SERIES, itemData.getChildId());

        String param = ShareHelper.buildDeepLink("TS", itemData.getMappingId());

        switch (webQuizStatus) {

            case DOWNLOAD_FAILED:
            case DOWNLOAD_NOT_STARTED: {

                // With no connection the tap is dropped before any analytics event is logged or
                // any download is queued; the coordinator layout is passed as the view for the
                // helper to use.
                if (Utils.isNoInternet(hostActivity, hostActivity.findViewById(R.id.rootCoordinatorLayout))) {
                    return;
                }
                Analytics.logQuizEvent(itemData, "free", "", "", "get_quiz", 0, param);

                int source = 1;
                // The download is keyed by child id, the same key updateQuizStatus reads back to
                // decide whether to show the progress state.
                DownloadManager.getInstance().startDownload(ContentType.TEST_SERIES, itemData.getDownloadUrl(), itemData.getChildId(), itemData.getTitle(), source);
                break;
            }

            case DOWNLOAD_SUCCESS: {
                // Assumes getTestDataList returns at least one entry; only the first is used, for
                // its name, which both the quiz fragment and the result screen receive.
                final UserData.TestData testData = Utils.getTestDataList(itemData).get(0);

                Utils.TestStatus testStatus = Utils.getTestStatus(itemData.getChildId());
                switch (testStatus) {
                    // Not-attempted and resume both open the quiz fragment and differ only in the
                    // logged event name, which is resume_test unless the test was never attempted.
                    case TEST_NOT_ATTEMPTED:
                    case TEST_RESUME:
                        String tempEvent = "resume_test";

                        if (testStatus.equals(Utils.TestStatus.TEST_NOT_ATTEMPTED)) {
                            tempEvent = "attempt_quiz_clicked";
                        }
                        Analytics.logQuizEvent(itemData, "free", "", "",
                                tempEvent, 0, param);

                        hostActivity.showFragment(hostActivity.getSupportFragmentManager(),
                                QuizFragmentFactory.newInstance(itemData.getExamId(), itemData.getChildId(), testData.name, itemData.getQbSubject()), "as");
                        break;
                    // A finished test opens QuizResultActivity with the same exam id, child id,
                    // test name and subject that the quiz fragment gets, under the in_* extra
                    // keys.
                    case TEST_FINISHED:
                        Intent resultIntent = new Intent(hostActivity, QuizResultActivity.class);
                        resultIntent.putExtra("in_ex_id", itemData.getExamId());
                        resultIntent.putExtra("in_book_id", itemData.getChildId());
                        resultIntent.putExtra("in_test_name", testData.name);
                        resultIntent.putExtra("in_qb_sub", itemData.getQbSubject());
                        Utils.startActivityWithEvent(hostActivity, resultIntent, R.string.AE_Quiz_List_Page_OnItemClick);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Each show*State method restyles the single status chip: background drawable, icon, tint,
     * upper-cased label, and the visibility of progress bar, label and icon. The attempt state
     * uses green with a chevron.
     */
    public final void showAttemptState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.green);
        final String quizStatus = this.hostActivity.getResources().getString(R.string.attempt_test);
        final Drawable attemptDrawable = this.hostActivity.getResources().getDrawable(R.drawable.ic_chevron_right_small);
        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rectangle_rounded_border_green_color));
        statusIcon.setImageDrawable(attemptDrawable);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText(quizStatus.toUpperCase());
        downloadTxt.setTextColor(textColor);

        progressBar.setVisibility(View.GONE);
        downloadTxt.setVisibility(View.VISIBLE);

        statusIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Changes only the chip's background, label and tint and clears the icon; it leaves the
     * visibility of progress bar, label and icon as the previous state set them.
     */
    public final void showComingSoonState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.colorAccent);

        final String quizStatus = this.hostActivity.getResources().getString(R.string.get_quiz);


        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rectangle_rounded_border_accent_color));
        statusIcon.setImageDrawable(null);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText(quizStatus.toUpperCase());
        downloadTxt.setTextColor(textColor);

    }

    /**
     * Used for failed and not-started downloads: accent colour, a download icon and the get-quiz
     * label, the same label the coming-soon state shows.
     */
    public final void showDownloadState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.colorAccent);
        progressBar.setVisibility(View.GONE);
        downloadTxt.setVisibility(View.VISIBLE);

        statusIcon.setVisibility(View.VISIBLE);

        final String quizStatus = this.hostActivity.getResources().getString(R.string.get_quiz);
        final Drawable attemptDrawable = this.hostActivity.getResources().getDrawable(R.drawable.ic_download_small);


        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rectangle_rounded_border_accent_color));
        statusIcon.setImageDrawable(attemptDrawable);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText(quizStatus.toUpperCase());
        downloadTxt.setTextColor(textColor);

    }

    /**
     * Shows only the progress bar and hides label and icon; whichever state later reveals them
     * sets its own text and icon again.
     */
    public final void showProgressState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.colorAccent);

        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rectangle_rounded_border_accent_color));
        progressBar.setVisibility(View.VISIBLE);
        downloadTxt.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        statusIcon.setImageDrawable(null);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText("".toUpperCase());
        downloadTxt.setTextColor(textColor);
    }

    /**
     * Besides restyling the chip, shows the earned-coin badge when the quiz's coin info reports
     * more than zero earned coins, formatted by Utils.formatCoins. With no quiz data the badge
     * keeps its previous visibility.
     */
    public final void showResultState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.blue_color);
        final String quizStatus = this.hostActivity.getResources().getString(R.string.see_result);
        final Drawable resultDrawable = this.hostActivity.getResources().getDrawable(R.drawable.ic_result_small);
        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rounded_bg_blue));
        if (data.getQuizData() != null) {
            if (data.getQuizData().getCoinInfo() != null && (data.getQuizData().getCoinInfo().getEarnedCoins() > 0f)) {
                layEarnCoin.setVisibility(View.VISIBLE);
                tv_earn_coin.setText(Utils.formatCoins(data.getQuizData().getCoinInfo()));
            } else {
                layEarnCoin.setVisibility(View.GONE);
            }
        }
        statusIcon.setImageDrawable(resultDrawable);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText(quizStatus.toUpperCase());
        downloadTxt.setTextColor(textColor);
        progressBar.setVisibility(View.GONE);
        downloadTxt.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Resume uses its own colour resource and border but the same chevron icon as the attempt
     * state.
     */
    public final void showResumeState() {
        final int textColor = this.hostActivity.getResources().getColor(R.color.quiz_resume);
        final String quizStatus = this.hostActivity.getResources().getString(R.string.resume);
        final Drawable resumeDrawable = this.hostActivity.getResources().getDrawable(R.drawable.ic_chevron_right_small);

        quizStatusContainer.setBackground(this.hostActivity.getResources().getDrawable(R.drawable.rectangle_rounded_border_resume_color));
        statusIcon.setImageDrawable(resumeDrawable);
        statusIcon.setColorFilter(textColor);
        downloadTxt.setText(quizStatus.toUpperCase());
        downloadTxt.setTextColor(textColor);

        progressBar.setVisibility(View.GONE);
        downloadTxt.setVisibility(View.VISIBLE);

        statusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the base binding first, then fills the card through updateContent; the title is set
     * last from the model's quiz data, so the model must carry quiz data.
     */
    @Override
    public void bindWithListener(final DataModel model, int pos,
                                 TimelineActionListener actionListener) {
        super.bindWithListener(model, pos, actionListener);

        updateContent(model);

        description.setText(model.getQuizData().getTitle());

    }

    /**
     * Fills the card only for items of type TS; for any other type, the thumbnail, labels and
     * status chip are left as they were.
     */
    public final void bindDailyQuiz(final DataModel model) {

        if ("TS".equals(model.getType())) {
            viewTypeName.setText(R.string.view_type_daily_quiz);
            viewIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.ic_nav_quiz));
            // Question count and duration in minutes are formatted into one string by the
            // ques_n_minutes resource.
            questionTimeTxt.setText(hostActivity.getString(R.string.ques_n_minutes,
                    model.getQuizData().getQuestionCount(), model.getQuizData().getDurationMinutes()));
            ImageLoader.load(model.getQuizData().getThumbnailUrl(), thumbnail, 15);

            // The total-coin label appears only when the config gives a positive rate per
            // question; the total is questions × rate, printed without decimals when it is whole.
            // For example, 10 questions at 0.5 gives 5.0, and since 5.0 % 1 == 0 it prints 5; 3
            // questions at 0.5 gives 1.5, which prints as 1.5. At a rate of zero or less, the
            // total label's visibility is left unchanged.
            if (AppConfig.getInstance().getCoinsPerQuestion() > 0) {
                float tempTotalCoins = (float) model.getQuizData().getQuestionCount() * AppConfig.getInstance().getCoinsPerQuestion();
                tv_total_coin.setText(hostActivity.getResources().getString(R.string.timeline_coins, tempTotalCoins % 1 == 0 ?
                        String.valueOf((int) tempTotalCoins) : String.valueOf(tempTotalCoins)));
                tv_total_coin.setVisibility(View.VISIBLE);
                // Binding resets the card to show the total; updateQuizStatus runs afterwards and
                // may turn the earned badge back on through showResultState.
                layEarnCoin.setVisibility(View.GONE);
            }
            ImageLoader.load(model.getQuizData().getThumbnailUrl(), thumbnail, 2);
            updateQuizStatus(model);
        }
    }

    /**
     * Chooses the chip state from two inputs: a download status and an attempt string. Web quizzes
     * take the download status by child id and translate the local test status into the same
     * strings the server uses. Other quizzes take the package download status by mapping id and
     * use the server's attempt status unchanged.
     */
    public final void updateQuizStatus(DataModel model) {
        final StorefrontQuizData webQuizData = model.getQuizData();
        DownloadStatus downloadStatus;

        // Also the fallback for web quizzes: if the local test status is none of the four mapped
        // cases, the server's value stays.
        String quizDetail = model.getQuizData().getAttemptStatus();

        if (webQuizData.isWebQuiz()) {
            downloadStatus = DownloadManager.getInstance().getDownloadStatus(ContentType.TEST_SERIES, webQuizData.getChildId());
            Utils.TestStatus testStatus = Utils.getTestStatus(webQuizData.getChildId());
            switch (testStatus) {
                case TEST_FINISHED:
                    quizDetail = "COMPLETED";
                    break;
                case TEST_NOT_ATTEMPTED:
                    quizDetail = "NOT_STARTED";
                    break;
                case TEST_RESUME:
                    quizDetail = "INCOMPLETE";
                    break;
                case COMING_SOON:
                    quizDetail = "COMING_SOON";
                    break;
            }
        } else {
            downloadStatus = DownloadManager.getInstance().getPackageDownloadStatus(
                    ContentType.STOREFRONT_PACKAGE_TEST_SERIES, webQuizData.getMappingId());
            quizDetail = model.getQuizData().getAttemptStatus();
        }

        int quizStatus;
        if (Utils.TestStatus.COMING_SOON.equals(downloadStatus)) {

            showComingSoonState();
        } else {
            // An empty attempt string means the state must be derived. The download status picks
            // the download or progress state, and a finished download falls back to the test
            // status, from Utils for web quizzes and from StorefrontHelper otherwise.
            if (TextUtils.isEmpty(quizDetail)) {
                switch (downloadStatus) {
                    case DOWNLOAD_FAILED:
                    case DOWNLOAD_NOT_STARTED:
                        showDownloadState();
                        break;

                    case DOWNLOAD_DOWNLOADING:
                        showProgressState();
                        break;

                    case DOWNLOAD_SUCCESS:
                        Utils.TestStatus testStatus;
                        if (webQuizData.isWebQuiz()) {
                            testStatus = Utils.getTestStatus(webQuizData.getChildId());
                        } else {
                            // Reads the holder's data field instead of the model parameter, so it
                            // relies on both pointing at the same item.
                            testStatus = StorefrontHelper.getTestStatus(data.getQuizData());
                        }
                        switch (testStatus) {
                            case TEST_NOT_ATTEMPTED:
                                showAttemptState();
                                break;
                            case TEST_FINISHED:
                                showResultState();
                                break;
                            case TEST_RESUME:
                                showResumeState();
                                break;
                        }
                        break;
                }

            } else {
                // Otherwise the string is mapped to a code: NOT_STARTED 0, COMPLETED 1, INCOMPLETE
                // 2, COMING_SOON 3, anything else -1. For -1, no state method runs and the chip
                // keeps its previous look.
                switch (quizDetail) {
                    case "NOT_STARTED":
                        quizStatus = 0;
                        break;
                    case "COMPLETED":
                        quizStatus = 1;
                        break;
                    case "INCOMPLETE":
                        quizStatus = 2;
                        break;
                    case "COMING_SOON":
                        quizStatus = 3;
                        break;
                    default:
                        quizStatus = -1;

                }
                switch (quizStatus) {

                    case 1:
                        showResultState();
                        break;
                    case 2:
                        showResumeState();
                        break;

                    // Not started still depends on the download, and only a finished download
                    // shows the attempt state; for example, a server NOT_STARTED with the package
                    // still downloading shows the progress bar.
                    case 0:
                        switch (downloadStatus) {
                            case DOWNLOAD_FAILED:
                            case DOWNLOAD_NOT_STARTED:
                                showDownloadState();
                                break;

                            case DOWNLOAD_DOWNLOADING:
                                showProgressState();
                                break;

                            case DOWNLOAD_SUCCESS:
                                showAttemptState();
                                break;
                        }
                        break;
                    case 3:
                        showComingSoonState();
                        break;

                }

            }
        }
    }

    /**
     * Click handler for the whole card. Web quizzes go to handleQuizAction and return before the
     * list analytics event. Package quizzes are looked up by mapping id and, depending on download
     * status, open results or the quiz, do nothing while downloading, or start the download.
     */
    @OnClick(R.id.view_container)
    public void clickOnDownloadIcon() {
        final StorefrontQuizData itemData = data.getQuizData();// as {@link StorefrontQuizData}

        if (itemData == null) {
            return;
        }
        if (itemData.isWebQuiz()) {
            handleQuizAction();
            return;
        }

        DownloadStatus contentStatus;
        // Here the deep link is built from the quiz id, while handleQuizAction builds it from the
        // mapping id.
        String param = ShareHelper.buildDeepLink("TS", getContentId());

        contentStatus = DownloadManager.getInstance().getPackageDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, itemData.getMappingId());
        switch (contentStatus) {
            case DOWNLOAD_SUCCESS:
                // Before anything opens, a status value is written to ContentDatabase for this
                // mapping id, and the time the write takes is logged.
                long startTime = System.currentTimeMillis();
                ContentDatabase.getInstance().setDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                        itemData.getMappingId(), -19);
                Analytics.logTime("SmallImageViewHolderDBTime > setDownloadStatus", System.currentTimeMillis() - startTime);

                Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(itemData);
                // Finished tests open DetailTestAnalysisActivity in result mode. Every other
                // status opens StorefrontQuizActivity and logs resume_quiz_button_clicked unless
                // the test was never attempted.
                if (testStatus == Utils.TestStatus.TEST_FINISHED) {
                    Intent intent = new Intent(hostActivity, DetailTestAnalysisActivity.class);
                    intent.putExtra("INTENT_PACKAGE_NAME", itemData.getTitle());
                    intent.putExtra("INTENT_PACKAGE_ID", itemData.getPackageId());
                    intent.putExtra("INTENT_QUIZ_MAPPING_ID", itemData.getMappingId());
                    intent.putExtra("INTENT_QUIZ_TITLE", itemData.getTitle());
                    intent.putExtra("in_topic", itemData.getTopic());
                    intent.putExtra("INTENT_QUIZ_CHILD_ID", itemData.getChildId());
                    intent.putExtra("INTENT_QUIZ_RESULT_MODE", true);
                    Utils.startActivityWithEvent(hostActivity, intent, -1);
                } else {
                    String tempEvent = "resume_quiz_button_clicked";
                    if (testStatus.equals(Utils.TestStatus.TEST_NOT_ATTEMPTED)) {
                        tempEvent = "attempt_quiz_clicked";
                    }
                    Analytics.logQuizEvent(itemData, "free", "", "", tempEvent, 0, param);

                    // The quiz screen gets the quiz id under the child-id key and the default
                    // package id, not the item's own package id.
                    Intent intent = new Intent(hostActivity, StorefrontQuizActivity.class);
                    intent.putExtra("INTENT_QUIZ_CHILD_ID", itemData.getId());
                    intent.putExtra("INTENT_QUIZ_MAPPING_ID", itemData.getMappingId());
                    intent.putExtra("INTENT_PACKAGE_ID", Constants.DEFAULT_PACKAGE_ID);
                    intent.putExtra("in_qb_sub", itemData.getQbSubject());
                    intent.putExtra("in_ex_id", itemData.getExamId());
                    Utils.startActivityWithEvent(hostActivity, intent, -1);
                }
                break;
            case DOWNLOAD_DOWNLOADING:
                //Do nothing
                break;
            // No break: after logging the get_quiz and content events, not-started falls through
            // into the failed case, which checks the connection and starts the download.
            case DOWNLOAD_NOT_STARTED:

                Analytics.logQuizEvent(itemData, "free", "", "", "get_quiz", 0, param);
                Analytics.logContentEvent("free", "TEST_SERIES", Utils.getString(R.string.dail_quiz), itemData.getTitle(), itemData.getMappingId(),
                        itemData.getDownloadUrl(), itemData.getCategoryName(), "feed",
                        "", "", itemData.getExamCategory(), itemData.getExamName(), "", false, param);

            case DOWNLOAD_FAILED:
                // Without a connection the handler returns here, so the list analytics event at
                // the end is not sent either.
                if (Utils.isNoInternet(hostActivity, hostActivity.findViewById(R.id.rootCoordinatorLayout))) {
                    return;
                }
                // The chip switches to the progress look at once, by hand, instead of waiting for
                // a rebind to read the new download status.
                downloadTxt.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                int source = 1;
                DownloadManager.getInstance().startDownload(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                        itemData.getDownloadUrl(), itemData.getMappingId(), itemData.getTitle(), source);
                break;
        }
        //fire click event
        AnalyticsEvents.sendListEvent(hostActivity,
                R.string.AE_Timeline,
                pos,
                R.string.AE_Timeline_Daily_Quiz_Item_Click,
                R.string.AC_Quiz,
                R.string.A_EventType_ListEvent, null);
    }

    /**
     * Share action: the network check comes first and only shows an error toast. After that, only
     * TS items supply a mapping id; other types leave it null and nothing is shared.
     */
    @OnClick(R.id.share_link)
    public void onClickShareLink() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(
                    hostActivity,
                    R.string.no_internate_connection,
                    ToastType.ERROR);
        } else {
            String type = data.getType();
            String mappreId = null;
            String title = "";

            if ("TS".equals(type)) {
                mappreId = data.getQuizData().getMappingId();
                title = data.getQuizData().getTitle();
            }

            // A null or empty mapping id skips the share; ws and feed are passed as the
            // social-info and list types.
            if (!TextUtils.isEmpty(mappreId)) {
                String socialInfoType = "ws";
                String listType = "feed";
                ShareHelper.share(hostActivity, type, mappreId, title, socialInfoType, listType);
            }
        }
    }

    /**
     * Bookmarks are hidden and share shown on every bind, before the quiz content is filled;
     * showFtueTooltip runs last, once the card has its final content.
     */
    public final void updateContent(final DataModel model) {
        bookMarks.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
        bindDailyQuiz(model);
        showFtueTooltip();
    }
}
