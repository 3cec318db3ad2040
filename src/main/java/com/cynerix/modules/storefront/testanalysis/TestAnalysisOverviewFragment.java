/*
 * Shows the result overview page of a storefront test: the title, coins earned, rank, top rankers,
 * a percentile/accuracy/attempted ring graph and a feedback prompt, with actions to share,
 * reattempt, post a doubt or open feedback. initViews reads the ids from the arguments and takes
 * the quiz from the hosting DetailTestAnalysisActivity, or loads it from ContentDatabase on an IO
 * thread. Only after that does it run setupQuizContent. That method builds an OverviewPresenter
 * when stored questions exist and, when the network is up, observes the host's ViewResultViewModel
 * result and feedback LiveData, which drive applyResultData and updateFeedbackVisibility. The
 * listener handed to the presenter stores the score and rank texts that the share messages read
 * later, and the fragment stays registered on the app EventDispatcher from initViews to
 * onDestroyView.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.manager.EnvironmentManager;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.doubt.ui.DoubtCreateActivity;
import com.cynerix.modules.quiz.ShareRankFragment;
import com.cynerix.modules.storefront.model.StorefrontQuestionList;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.Overall;
import com.cynerix.modules.storefront.testanalysis.model.Topper;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.cynerix.widget.ConcentricGraphBar;
import com.cynerix.widget.RatingBar;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.storefront.testanalysis.model.EarnedCoins;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.storefront.model.StoresQuestions;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The three interfaces let the host, the feedback dialog and the app EventDispatcher call back
 * into this page.
 */
public class TestAnalysisOverviewFragment extends BaseFragment2 implements
        ResultSectionView, TestFeedbackDialogFragment.FeedbackSubmitListener, EventDispatcher.EventListener {

    /**
     * Callback through which OverviewPresenter hands back display texts; the fragment's anonymous
     * implementation keeps the latest values in the score and rank fields for the share messages.
     */
    public interface ScoreRankListener {
        void onScoreChanged(String score);

        void onRankChanged(String rank);
    }

    /**
     * Views bound by ButterKnife in initViews; every bound field is null before that call.
     */
    @BindView(R.id.result_card_title)
    TextView quizTitleTv;
    @BindView(R.id.total_time)
    TextView timeTotal;
    @BindView(R.id.time_spent)
    TextView timeSpent;
    @BindView(R.id.total_marks)
    TextView markTotal;
    @BindView(R.id.marks_scored)
    TextView markObtained;
    /**
     * Captured as a bitmap by shareResultCard, so the shared image is whatever this card shows at
     * that moment.
     */
    @BindView(R.id.score_card_view)
    View mScoreCardView;
    @BindView(R.id.reattempt)
    View reattempt;
    @BindView(R.id.lay_earn_coin)
    View coinsEarned;
    @BindView(R.id.rank_view)
    ViewGroup rankView;
    @BindView(R.id.total_rank)
    TextView rankTotal;
    @BindView(R.id.rank_scored)
    TextView rankObtained;
    @BindView(R.id.rank_progress_bar)
    ImageView rankProgressBar;
    @BindView(R.id.top_rankers_view)
    ViewGroup topRankersView;
    /**
     * Hidden from three paths: an existing feedback record, a submit from the feedback dialog, or
     * the feedback submit event.
     */
    @BindView(R.id.test_analysis_overview_feedback)
    View feedbackLayout;
    @BindView(R.id.ratingBarFeedback)
    RatingBar ratingBarFeedback;
    @BindView(R.id.topRankerListContainer)
    ViewGroup topRankerListContainer;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.top_view)
    View topView;

    /**
     * Formats every mark, rank and percentage the page shows.
     */
    private final DefaultNumberFormatter numberFormatter = new DefaultNumberFormatter();

    /**
     * Quiz record that most of the page reads from, set either from the host activity or by
     * loadQuizData; setupQuizContent and the click handlers dereference it, so they must not run
     * while it is null.
     */
    private StorefrontQuizData quizData;
    /**
     * Read from the arguments in initViews; they stay null when the fragment has no arguments.
     */
    private String quizId;
    private String packageId;
    private String mappingId;
    /**
     * True when the page follows a fresh submission; showCoinsEarned requires it before asking for
     * the congratulation popup.
     */
    private boolean submitted;
    /**
     * Shared with the host through ResultHost; it is assigned only when the network was available
     * while setupQuizContent ran.
     */
    private ViewResultViewModel resultViewModel;
    private LiveData<Resource<Response<FeedbackData>>> feedbackLiveData;
    private LiveData<Resource<Response<ViewResultData>>> viewResultLiveData;

    /**
     * Latest texts reported by the presenter; they stay null until it reports them.
     */
    private String score;
    private String rank;

    private OverviewPresenter presenter;
    /**
     * Registered in initViews and unregistered in onDestroyView with this same array; onEvent acts
     * on the first tag only.
     */
    private final String[] eventNames = {"test_feedback_submit_click",
            "storefront_package_quiz_deleated"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_anaylsis_overview;
    }

    /**
     * Stores the four values under fixed keys that initViews reads back; keeping them in the
     * arguments Bundle lets a recreated fragment see them again.
     */
    public static TestAnalysisOverviewFragment newInstance(boolean submitted, String quizId, String mappingId, String packageId) {
        TestAnalysisOverviewFragment fragment = new TestAnalysisOverviewFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("submitted", submitted);
        arguments.putString("quizid_key", quizId);
        arguments.putString("mappingid_key", mappingId);
        arguments.putString("packageid_key", packageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The analysis screen's overview page: the test's ids, and for timed and result-awaited tests the type, the
     * leaderboard's score, cutoff, status and toppers, and the test's details, kept with the page.
     */
    public static TestAnalysisOverviewFragment newInstance(boolean submitted, String quizId, String mappingId, String packageId,
                                                           String type, float score, float cutoff, int errorCode,
                                                           java.util.List<Topper> toppers, String contentLink, String doubtTitle,
                                                           long resultTime, boolean certificationIncluded, String packageName) {
        // Reuses the four-value factory so the base keys match, then adds the extra keys to the
        // same Bundle it created.
        TestAnalysisOverviewFragment fragment = newInstance(submitted, quizId, mappingId, packageId);
        Bundle arguments = fragment.getArguments();
        arguments.putString("type", type);
        arguments.putFloat("score", score);
        arguments.putFloat("cutoff", cutoff);
        arguments.putInt("errorCode", errorCode);
        // Copies the toppers into an ArrayList so the Bundle holds a Serializable list; a null
        // list is stored as null.
        arguments.putSerializable("toppers", toppers == null ? null : new java.util.ArrayList<>(toppers));
        arguments.putString("CONTENTLINK", contentLink);
        arguments.putString("default title for doubt", doubtTitle);
        arguments.putLong("result_time", resultTime);
        arguments.putBoolean("certificationIncluded", certificationIncluded);
        arguments.putString("INTENT_PACKAGE_NAME", packageName);
        return fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceStateBundle) {
        // Must come first, since every @BindView field used below is null until this call.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so registration runs once per view
        // creation.
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        // Scroll changes are forwarded only when the host implements ScrollHost.
        if (getBaseActivity() instanceof ScrollHost) {
            scrollView.setOnScrollChangeListener(new ScrollListener((ScrollHost) getBaseActivity()));
        }
        if (getArguments() != null) {
            submitted = getArguments().getBoolean("submitted", false);
            quizId = getArguments().getString("quizid_key");
            mappingId = getArguments().getString("mappingid_key");
            packageId = getArguments().getString("packageid_key");
        }

        // Prefers the quiz that the analysis activity already holds, so the database read is done
        // only when the host has none.
        if (getActivity() instanceof DetailTestAnalysisActivity) {
            quizData = ((DetailTestAnalysisActivity) getActivity()).getQuizData();
        }

        // Without a quiz, setup waits for loadQuizData, which closes the activity if no record is
        // found.
        if (quizData == null) {
            loadQuizData();
        } else {
            setupQuizContent();
        }
    }

    @Override
    public void scrollToTop() {
        // The null check covers calls made while the bound scroll view is absent.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Reads the quiz on an IO thread and delivers it on the main thread. The emitter calls onNext
     * only with a non-null record, so a missing record reaches onComplete with quizData still
     * null, and the host activity is then finished. Each callback first checks that the fragment
     * is still added and its view is alive.
     */
    public void loadQuizData() {
        Observable.create(new ObservableOnSubscribe<StorefrontQuizData>() {
            @Override
            public void subscribe(ObservableEmitter<StorefrontQuizData> e) throws Exception {
                StorefrontQuizData data = ContentDatabase.getInstance().getStorefrontQuizData(quizId, mappingId, packageId);
                if (data != null) {
                    e.onNext(data);
                }
                // Completion is not signalled once the subscription has been disposed.
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<StorefrontQuizData>() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(StorefrontQuizData data) {
                // Drops the result if the view was torn down during the read, since
                // setupQuizContent writes to bound views.
                if (isViewDestroyed() || !isAdded()) return;
                if (data != null) {
                    quizData = data;
                    setupQuizContent();
                } else {
                    getBaseActivity().finish();
                }
            }

            @Override
            public void onComplete() {
                // Runs after onNext, so a quiz set there keeps the activity open.
                if (quizData == null && !isViewDestroyed() && isAdded()) {
                    getBaseActivity().finish();
                }
            }
        });
    }

    /**
     * Requires quizData to be set and the views to be bound. The presenter and the result and
     * feedback observers are created only when stored questions exist for mappingId; without them
     * the page shows just the title.
     */
    private void setupQuizContent() {
        quizTitleTv.setText(quizData.getTitle());
        // Lets the host refresh its header now that the quiz is known.
        if (getActivity() instanceof DetailTestAnalysisActivity) {
            ((DetailTestAnalysisActivity) getActivity()).updateHeader();
        }
        // Looks up the stored questions by mapping id and converts them into the question list and
        // sections the presenter takes.
        StoresQuestions question = StorefrontHelper.getStoredQuestions(mappingId);
        if (question != null) {
            StorefrontQuestionList questionsList = StorefrontHelper.toQuestionList(question);
            presenter = new OverviewPresenter(getBaseActivity(), getViewLifecycleOwner(), new OverviewParams(quizId, mappingId, packageId,
                    questionsList.getQuestions(), question.getSections()), scrollView, quizData, submitted,
                    new ScoreRankListener() {
                @Override
                public void onScoreChanged(String scoreText) {
                    score = scoreText;
                }

                @Override
                public void onRankChanged(String rankText) {
                    rank = rankText;
                }
            });

            // The connection is checked once, at setup; going online later does not attach the
            // observers below.
            boolean isConnected = Utils.isNetworkAvailable(getContext());
            if (isConnected) {
                // The host must implement ResultHost; the fragment then reads the same result and
                // feedback streams as the activity.
                this.resultViewModel = (ViewResultViewModel) ((ResultHost) getBaseActivity()).getResultViewModel();
                viewResultLiveData = this.resultViewModel.getViewResult();
                feedbackLiveData = this.resultViewModel.getFeedback();
                // Observers are tied to the view lifecycle, so they stop at onDestroyView and are
                // added again on the next setup.
                viewResultLiveData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<ViewResultData>>>() {
                    @Override
                    public void onChanged(Resource<Response<ViewResultData>> resource) {
                        // Free packages only hand the result to the presenter.
                        if (packageId.equalsIgnoreCase(EnvironmentManager.INSTANCE.getFreeQuizPackageId())) {
                            // For the free package the status is not checked, so the result is
                            // passed on whenever the resource carries data.
                            if (resource != null && resource.data != null && resource.data.data != null) {
                                applyResultData(resource.data.data, true);
                            }
                        } else {
                            // Other packages fill the coins, rank and graph cards, but only from a
                            // successful response.
                            if (resource != null && resource.data != null && resource.data.data != null &&
                                    Resource.Status.SUCCESS.equals(resource.status)) {
                                applyResultData(resource.data.data, false);
                            }
                        }

                    }
                });
                feedbackLiveData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<FeedbackData>>>() {
                    @Override
                    public void onChanged(Resource<Response<FeedbackData>> resource) {
                        // Only a successful resource with a body is used; its inner data may still
                        // be null, which updateFeedbackVisibility treats as no feedback yet.
                        if (resource != null && resource.data != null && resource.status == Resource.Status.SUCCESS) {
                            updateFeedbackVisibility(resource.data.data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Routes one result. With feedbackResult true, as on the free-package path, only the presenter
     * receives it, and only if setupQuizContent built one. Otherwise non-null data fills the
     * profile image, coins, rank, top rankers and percentile graph in that order, and null data
     * reaches only the rank fallback.
     */
    private void applyResultData(ViewResultData data, boolean feedbackResult) {
        if (feedbackResult) {
            if (presenter != null) {
                presenter.setResultData(data);
            }
        } else {
            if (data != null) {
                loadUserThumb();
                showCoinsEarned(data.getCoins());
                showRankSummary(data);
                populateTopRankers(data);
                showPercentileGraph(data);
            } else {
                showRankSummary(null);
            }
        }
    }

    /**
     * Loads the user's picture into the score card's thumbnail view.
     */
    private void loadUserThumb() {
        SimpleDraweeView thumbnailView = (SimpleDraweeView) findView(R.id.user_thumb);
        ImageLoader.load(MainApp.getInstance().getUserImage(), thumbnailView, 1);
    }

    /**
     * Rebuilds the toppers list from scratch each time, so repeated results replace the old rows
     * instead of stacking on them. A null array hides the section, while an empty array shows it
     * with no rows. Each row shows position i + 1 (the first topper is 1), initials, the name, and
     * marks over the test's total marks.
     */
    private void populateTopRankers(ViewResultData resultData) {
        Topper[] topRankers = resultData.getToppers();
        if (topRankers != null) {
            topRankersView.setVisibility(View.VISIBLE);
            topRankerListContainer.removeAllViews();
            for (int i = 0; i < topRankers.length; i++) {
                Topper topper = topRankers[i];
                // Inflated without a parent, so the item root's layout params are dropped and
                // addView applies the container's defaults.
                View view = getLayoutInflater().inflate(R.layout.test_analysis_top_rankers_item, null);
                String name = topper.getName();
                // Toppers without a name fall back to a display name built from their contact.
                if (Utils.isEmpty(name)) {
                    name = Utils.getDisplayName(topper.getContact());
                }
                TextView nameTv = (TextView) view.findViewById(R.id.name);
                nameTv.setText(Utils.formatName(name));
                TextView numberTV = (TextView) view.findViewById(R.id.number);
                numberTV.setText(String.valueOf(i + 1));
                // For example, marks 45 and total 60 fill the pattern with 45 and 60 as formatted
                // by numberFormatter.
                String score = getString(R.string.result_obtained_pattern, numberFormatter.format(topper.getMarks()),
                        numberFormatter.format(resultData.getOverall().getTotalMarks()));
                TextView scoreTv = (TextView) view.findViewById(R.id.marksScored);
                scoreTv.setText(score);
                TextView profileNameTv = (TextView) view.findViewById(R.id.profilePicture);
                String nameAbbr = Utils.getInitials(name);
                profileNameTv.setText(nameAbbr);
                topRankerListContainer.addView(view);
            }
        } else {
            topRankersView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the coins record to the database on an IO thread whatever its value, including null.
     * When more than zero coins were earned, it posts coins_updated, shows the amount and may ask
     * for the congratulation popup. Otherwise it hides the coin card and its divider.
     */
    private void showCoinsEarned(final EarnedCoins coinsEarnedItem) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                ContentDatabase.getInstance().updateCoinsEarned(quizData.getMappingId(), quizData.getPackageId(),
                        coinsEarnedItem);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if (coinsEarnedItem != null && coinsEarnedItem.getCoins() > 0) {
            // The event payload pairs the package id with another pair of the mapping id and the
            // coins record.
            Pair<String, Pair<String, EarnedCoins>> eventData = new Pair<>(quizData.getPackageId(),
                    new Pair<>(quizData.getMappingId(), coinsEarnedItem));
            MainApp.getInstance().getEventDispatcher().post("coins_updated", eventData);

            // Reads the coins held in quizData, which this method does not change. The popup is
            // requested only when that record exists with zero or fewer coins and this page
            // follows a submission; a null record skips the popup.
            EarnedCoins earned = quizData.getCoinsEarned();
            if (earned != null && earned.getCoins() <= 0 && submitted) {
                showCongratulationPopup(coinsEarnedItem);
            }
            // Whole amounts drop the decimal: 5.0 % 1 is 0, so 5.0 shows as 5, while 2.5 % 1 is
            // 0.5, so 2.5 shows as 2.5.
            float decimal = coinsEarnedItem.getCoins() % 1;
            String coins;
            if (decimal == 0) {
                int wholeCoins = (int) coinsEarnedItem.getCoins();
                coins = String.valueOf(wholeCoins);
            } else {
                coins = String.valueOf(coinsEarnedItem.getCoins());
            }
            coinsEarned.setVisibility(View.VISIBLE);
            coinsEarned.findViewById(R.id.coin_earned_view).setVisibility(View.VISIBLE);
            ((TextView) (coinsEarned).findViewById(R.id.tv_earn_coin)).setText(coins);
            findView(R.id.coin_div).setVisibility(View.VISIBLE);
        } else {
            coinsEarned.setVisibility(View.GONE);
            findView(R.id.coin_div).setVisibility(View.GONE);
        }
    }

    /**
     * Posts the event only inside DetailTestAnalysisActivity and only when coins or points are
     * positive; any listener for show_congratulation_popup then shows the popup.
     */
    public void showCongratulationPopup(EarnedCoins coinsEarnedItem) {
        if (getBaseActivity() instanceof DetailTestAnalysisActivity && coinsEarnedItem != null
                && (coinsEarnedItem.getCoins() > 0 || coinsEarnedItem.getPoints() > 0)) {
            MainApp.getInstance().getEventDispatcher().post("show_congratulation_popup", coinsEarnedItem);
        }
    }

    /**
     * Builds a share text from the score and rank and tracks it in analytics. The free package
     * then shares a snapshot of the score card through shareResultCard, and other packages let the
     * activity do the sharing.
     */
    @OnClick(R.id.view_share_score_card)
    public void shareScore() {
        if (getBaseActivity() instanceof DetailTestAnalysisActivity) {
            DetailTestAnalysisActivity activity = (DetailTestAnalysisActivity) getBaseActivity();
            String rankString = null;
            // A rank below zero leaves the rank out, rank 0 uses the rank text from the presenter,
            // and a positive rank shows stored rank over total; for example, 12 and 340 give "and
            // ranked: 12/340".
            if (quizData.getRank() > -1) {
                if (quizData.getRank() == 0) {
                    rankString = "and ranked: " + rank;
                } else {
                    rankString =
                            "and ranked: " + quizData.getRank() + "/" +
                                    quizData.getTotalRank();
                }
            }
            String msg = "Hey,\n" + "I scored: " + score + " marks" + " " + (rankString == null ?
                    "" : rankString)
                    + " in the " + quizData.getTitle() +
                    " Quiz." + " \nCan you beat my Score?\n\nAttempt this test on the Testora App : ";
            // The price label for analytics is free only when the quiz belongs to the free package
            // id.
            String price = (EnvironmentManager.INSTANCE.getFreeQuizPackageId().equals(
                    quizData.getPackageId())) ? "free" : "paid";
            Analytics.trackShare("share_click", "TS", quizId, msg, null, "result screen", price, "testora");
            // The choice follows the activity's package id, not this fragment's field.
            if (activity.getPackageId().equals(EnvironmentManager.INSTANCE.getFreeQuizPackageId())) {
                shareResultCard(false);
            } else {
                activity.shareScore();
            }

        }
    }

    @OnClick(R.id.reattempt)
    public void reattemptQuiz() {
        // Clicks are ignored while the test package is not downloaded, has failed or is still
        // downloading; any other status lets the check go on.
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance()
                .getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, quizData.getMappingId());
        switch (downloadStatus) {
            case DOWNLOAD_NOT_STARTED:
            case DOWNLOAD_FAILED:
            case DOWNLOAD_DOWNLOADING:
                return;
            default:
                break;
        }
        Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(quizData);
        // The dialog is offered only for tests that can be resumed or are finished.
        if (testStatus.equals(Utils.TestStatus.TEST_RESUME)
                || testStatus.equals(Utils.TestStatus.TEST_FINISHED)) {
            Analytics.trackTestEvent(quizData, packageId.equalsIgnoreCase(EnvironmentManager.INSTANCE.getFreeQuizPackageId()) ? "free" : "paid",
                    "", quizData.getPackageId(), "reattempt_clicked", 0, "");
            // Not cancelable, so the user has to pick one of the two buttons.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialog);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.reset_storefront_test_title));
            dialog.setMessage(getResources().getString(R.string.reset_storefront_test_desc));
            dialog.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButton(getResources().getString(R.string.reset_storefront_test_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The status goes back to NOT_STARTED and the saved attempt is removed
                            // before the progress event and the launch, so whatever reads the quiz
                            // afterward sees the reset state.
                            ContentDatabase.getInstance().setQuizStatus(quizData.getMappingId(),
                                    quizData.getPackageId(), "NOT_STARTED");

                            ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(quizData.getMappingId(),
                                    quizData.getPackageId());
                            MainApp.getInstance().getEventDispatcher().post("storefront_quiz_download_progress",
                                    quizData.getMappingId());
                            // The new quiz screen receives the quiz's own child, mapping and
                            // package ids.
                            Intent intent = new Intent(getActivity(), StorefrontQuizActivity.class);
                            intent.putExtra("INTENT_QUIZ_CHILD_ID", quizData.getId());
                            intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizData.getMappingId());
                            intent.putExtra("INTENT_PACKAGE_ID", quizData.getPackageId());
                            Utils.startActivity(getBaseActivity(), intent, -1);
                            // Closes the analysis screen after the quiz is launched.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });

            // Shows the dialog only while both the fragment's view and the activity are alive,
            // since showing a dialog on a finishing or destroyed activity fails.
            if (!isViewDestroyed() && !getBaseActivity().isFinishing() && !getBaseActivity().isDestroyed()) {
                dialog.show();
            }
        }
    }

    /**
     * Opens doubt creation with the keyboard raised and tracks it as a free or paid test doubt.
     * packageId is parsed as an integer for analytics, so it must hold digits only.
     */
    @OnClick(R.id.rl_doubt)
    public void onPostDoubtClick() {
        Intent intent = new Intent(getActivity(), DoubtCreateActivity.class);
        intent.putExtra("source_origin", 2);
        intent.putExtra("keyboard", true);
        Utils.startActivity(getBaseActivity(), intent, R.string.POST_DOUBT_CLICK);
        Analytics.trackPostDoubt(Integer.parseInt(packageId), "",
                packageId.equalsIgnoreCase(EnvironmentManager.INSTANCE.getFreeQuizPackageId()) ? "test_free" : "test_paid");
    }

    /**
     * Opens the feedback screen with no preset rating (0).
     */
    @OnClick(R.id.cardViewFeedback)
    public void onFeedbackCardClick() {
        if (getBaseActivity() instanceof DetailTestAnalysisActivity) {
            ((DetailTestAnalysisActivity) getBaseActivity()).openFeedback(0);
        }
    }


    /**
     * With null data it only swaps the loading spinner for the rank bar. Otherwise it stores the
     * rank and total in the database on an IO thread and shows them as the rank and "/total". The
     * spinner is swapped out only for a positive rank, so a rank of 0 leaves both views as they
     * were.
     */
    private void showRankSummary(final ViewResultData viewResultData) {
        if (viewResultData == null) {
            findView(R.id.progressBar).setVisibility(View.GONE);
            findView(R.id.rank_progress_bar).setVisibility(View.VISIBLE);
            return;
        }
        final Overall overall = viewResultData.getOverall();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                ContentDatabase.getInstance().updateRank(mappingId, packageId, overall.getRank(),
                        overall.getTotalRank());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        rankView.setVisibility(View.VISIBLE);
        this.rankObtained.setText(numberFormatter.format(overall.getRank()));
        // For example, a total of 340 shows as /340 beside the rank.
        String max = "/" + numberFormatter.format(overall.getTotalRank());
        this.rankTotal.setText(max);
        if (viewResultData.getOverall().getRank() > 0) {
            findView(R.id.progressBar).setVisibility(View.GONE);
            findView(R.id.rank_progress_bar).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws three bars in the concentric graph, each on a 0 to 100 scale: percentile, accuracy and
     * attempted, added in that order. All three use the same stroke width, inner margin and lg3
     * track colour. It then writes each value as a percentage text.
     */
    private void showPercentileGraph(ViewResultData viewResultData) {
        if (viewResultData == null) {
            return;
        }
        ConcentricGraphBar concentricGraphBar = (ConcentricGraphBar) findView(R.id.multiLevelProgressBar);
        findView(R.id.lay_percentile).setVisibility(View.VISIBLE);
        float percentile = viewResultData.getOverall().getPercentile();
        float accuracy = viewResultData.getOverall().getAccuracy();
        float attempted = viewResultData.getOverall().getAttempted();
        // The user's picture is also loaded into the graph view.
        ImageLoader.load(MainApp.getInstance().getUserImage(), concentricGraphBar, 1);
        int greenColorActive = Utils.getColor(R.color.green);
        int resumeColorActive = Utils.getColor(R.color.quiz_resume);
        int blueColorActive = Utils.getColor(R.color.blue_color);
        int lg3Color = Utils.getColor(R.color.lg3);
        ConcentricGraphBar.BarData graphData;
        int strokeWidth = (int) Utils.getDimension(R.dimen.test_analysis_overview_percentile_progress_width);
        int margin = (int) Utils.getDimension(R.dimen.test_analysis_overview_percentile_progress_margin_inner);
        // Clears the bars first, so a repeated result replaces the rings instead of adding more.
        concentricGraphBar.removeAllBars();
        // For example, a percentile of 82.5 fills 82.5 of this bar's 100.
        graphData = new ConcentricGraphBar.BarData(resumeColorActive, lg3Color, strokeWidth, percentile, 100);
        graphData.setMargin(margin);
        concentricGraphBar.addBar(graphData);
        graphData = new ConcentricGraphBar.BarData(greenColorActive, lg3Color, strokeWidth, accuracy, 100);
        graphData.setMargin(margin);
        concentricGraphBar.addBar(graphData);
        graphData = new ConcentricGraphBar.BarData(blueColorActive, lg3Color, strokeWidth, attempted, 100);
        graphData.setMargin(margin);
        concentricGraphBar.addBar(graphData);
        concentricGraphBar.invalidate();

        CPTextView percentileView = ((CPTextView) findView(R.id.progressTextPercentile));
        percentileView.setText(Utils.getString(R.string.arg_percentage, numberFormatter.format(percentile)));
        CPTextView accuracyView = ((CPTextView) findView(R.id.progressTextAccuracy));
        accuracyView.setText(Utils.getString(R.string.arg_percentage, numberFormatter.format(accuracy)));
        CPTextView attemptedView = ((CPTextView) findView(R.id.progressTextAttempted));
        attemptedView.setText(Utils.getString(R.string.arg_percentage, numberFormatter.format(attempted)));
    }


    /**
     * Unregisters with the same names used in initViews, so the dispatcher stops calling this
     * fragment once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    }

    /**
     * A non-null feedback record means feedback exists, so the card is hidden and the host is
     * told. Otherwise the view model's feedbackGiven flag decides. While that flag is false, the
     * card is shown with a rating bar that opens the feedback screen at the chosen rating.
     */
    private void updateFeedbackVisibility(FeedbackData feedbackData) {

        if (feedbackData != null) {
            feedbackLayout.setVisibility(View.GONE);
            if (getBaseActivity() instanceof DetailTestAnalysisActivity) {
                ((DetailTestAnalysisActivity) getBaseActivity()).setFeedbackGiven(true);
            }
        } else {
            // Observed with the fragment, not its view, as lifecycle owner, so the observer lasts
            // until the fragment itself is destroyed.
            this.resultViewModel.getFeedbackGiven().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (getBaseActivity() instanceof DetailTestAnalysisActivity) {
                        ((DetailTestAnalysisActivity) getBaseActivity()).setFeedbackGiven(aBoolean);
                    }
                    if (aBoolean) {
                        feedbackLayout.setVisibility(View.GONE);
                    } else {
                        feedbackLayout.setVisibility(View.VISIBLE);
                        ratingBarFeedback.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // Only user changes open feedback; the rating is then cleared so
                                // the bar is empty when the user comes back.
                                if (fromUser) {
                                    if (getBaseActivity() instanceof DetailTestAnalysisActivity) {
                                        ((DetailTestAnalysisActivity) getBaseActivity()).openFeedback((int) rating);
                                    }
                                    ratingBar.setRating(0);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called by the feedback dialog after a submit; the null check covers a call that arrives
     * while the views are unbound.
     */
    @Override
    public void onFeedbackSubmit() {
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After a 300 ms delay, takes a bitmap of the score card and shares it with a text message.
     * With followerOnly, or when the stored is_user_blocked flag is true, it shares directly
     * through Utils.shareContent. Otherwise it adds a ShareRankFragment over contentContainer with
     * the message, a shorter timeline line and the image.
     */
    private void shareResultCard(final boolean followerOnly) {
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked inside the delayed task, because the fragment may have left its activity
                // during the 300 ms; a null activity fails the instanceof test.
                if (getActivity() instanceof DetailTestAnalysisActivity) {
                    DetailTestAnalysisActivity activity = (DetailTestAnalysisActivity) getActivity();
                    // Reads the quiz from the activity at run time rather than from this
                    // fragment's field.
                    StorefrontQuizData quizData = activity.getQuizData();
                    if (quizData != null) {
                        Bitmap image = Utils.getViewBitmap(mScoreCardView, false);
                        String rankString = null;
                        if (quizData.getRank() > -1) {
                            if (quizData.getRank() == 0) {
                                rankString = "and ranked: " + rank;
                            } else {
                                rankString =
                                        "and ranked: " + quizData.getRank() + "/" +
                                                quizData.getTotalRank();
                            }
                        }
                        String msg = "Hey,\n" + "I scored: " + score + " marks" + " " + (rankString == null ? "" : rankString)
                                + " in the " + quizData.getTitle() +
                                " Quiz." + " \nCan you beat my Score?\n\nAttempt this test on the Testora App : ";
                        String timelineStr = "I scored " + score + ". Can you?";
                        // shareScore passes false, so on that path only the blocked flag selects
                        // the direct share.
                        if (followerOnly || MainApp.getInstance().getBoolean("is_user_blocked", false)) {
                            Utils.shareContent(getBaseActivity(), "TS", "",
                                    quizData.getMappingId(), msg, image, null);
                        } else {
                            TopicData topicData = quizData.getTopicData();
                            if (topicData == null) {
                                // A quiz without topic data gets one keyed "TS-" plus the mapping
                                // id (mapping 77 gives TS-77), and it is stored back on the quiz
                                // for later shares.
                                topicData = new TopicData("TS-" + quizData.getMappingId());
                            }
                            quizData.setTopicData(topicData);
                            ShareRankFragment fragment = ShareRankFragment.newInstance("TS",
                                    packageId, quizData.getMappingId(), topicData, msg, timelineStr, image);
                            FragmentTransaction transaction = getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.add(R.id.contentContainer, fragment);
                            transaction.commit();
                        }
                    }
                }
            }
        }, 300L);
    }

    /**
     * Only test_feedback_submit_click with a true payload does anything: the card is hidden
     * through the main handler, so the view change runs on the UI thread whatever thread posted
     * the event. Every other tag, including the second registered name, falls through to the
     * default branch and is ignored.
     */
    @Override
    public void onEvent(String tag, Object data) {
        switch (tag) {
            case "test_feedback_submit_click":
                if (data instanceof Boolean && data.equals(true)) {
                    MainApp.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (feedbackLayout != null) {
                                feedbackLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;
            default:
                break;

        }
    }
}
