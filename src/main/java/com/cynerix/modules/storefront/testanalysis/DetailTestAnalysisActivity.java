/*
 * Shows the analysis of a finished test. It loads the quiz record from the local database, builds
 * a QuizResult from the stored answers, and then shows either a submit fragment or a three-page
 * pager (overview, sections report, compare). The pager is fed by a ViewResultViewModel whose
 * LiveData this activity observes. The "type" intent extra steers most branches; for type "5" the
 * screen may first download content and count down to the result time, and onLeaderboardResult
 * then reloads the quiz. Events registered in onCreate drive reloads, coin popups and the
 * likes/comments bar, which is filled from the database, a topic JSON URL or the LCS topics
 * endpoint.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.analytics.AnalyticsTracker;

import com.cynerix.app.ApiHeaders;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.LcsEndpoints;
import com.cynerix.app.LikeEndpoint;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.TopicS3Endpoints;
import com.cynerix.app.UnlikeEndpoint;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;

import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.basecomponent.ToolbarDropDownDialogFragment;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.storefront.Data;
import com.cynerix.modules.storefront.model.StorefrontQuestionList;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.model.StoresQuestions;
import com.cynerix.modules.storefront.testanalysis.model.Section;
import com.cynerix.modules.storefront.testanalysis.model.Topper;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizSubmitFragment;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.modules.timeline.model.LCSResponse;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.model.TopicS3Response;
import com.cynerix.utils.ApiCallbacks;
import com.cynerix.utils.Logger;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.cynerix.app.databinding.ActivityDetailTestAnalysisBinding;

import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;

import com.cynerix.modules.nativestore.CartUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Unit;


import com.cynerix.modules.storefront.model.QuizResult;


import com.cynerix.modules.coin.pojo.EarnedCoinInfo;


import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.TestAnalysisViewModelFactory;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;

import com.cynerix.modules.timeline.utils.TimeLineUtils;



/**
 * Besides being a screen, the activity is the host its fragments call back into: ResultHost hands
 * them the view model, the Observer receives result LiveData updates in onChanged, and the
 * listener interfaces carry dropdown choices, feedback submission, submit-fragment results and
 * leaderboard results back here.
 */
public class DetailTestAnalysisActivity extends BaseActivity implements ResultHost<ViewResultViewModel>,
        ToolbarDropDownDialogFragment.ItemSelectedListener, Observer<Resource<Response<ViewResultData>>>,
        TestFeedbackDialogFragment.FeedbackSubmitListener, StorefrontQuizSubmitFragment.ResultListener, StorefrontQuizSubmitFragment.SwitchFragmentListener, ApiCallbacks.ApiCallback, FeedbackDialogImpl {

    /**
     * Each holds the latest like or topic request chain, so that onDestroy can dispose it;
     * topicDisposable is reassigned by both loadTopicDetails and fetchTopicFromServer.
     */
    private Disposable likeDisposable, topicDisposable;
    private ActivityDetailTestAnalysisBinding binding;
    /**
     * All of these come from intent extras in onCreate, except that loadStorefrontQuiz may
     * overwrite childId with mappingId. packageId and mappingId are dereferenced in many places,
     * so callers must supply both extras.
     */
    private String packageId, mappingId, quizTitle, childId, type, status,parentPackageId,
            parentPackageCategory, contentLink, doubtTitle, prevPackageId, packageName;
    public boolean resultMode;
    /**
     * certificationIncluded together with quizData's certification state decides whether solutions
     * need the cutoff to be cleared, whether the type is passed on to the solution screen, and
     * what is cleared when leaving.
     */
    private boolean isCalculator, certificationIncluded;
    /**
     * Either passed in the intent or loaded by the topic sync; refreshTopicUi and toggleLike
     * dereference it, so both need a topic to be present first.
     */
    private TopicData topicData;

    @Override
    public int getScreenNameResId() {
        return R.string.AC_Quiz;
    }

    /**
     * Epoch milliseconds read from the intent, with 0 when an extra is absent. resultTime minus
     * the current time is the countdown length for type "5".
     */
    private long expireTime, resultTime, submitTime;

    /**
     * Built by loadResult from the stored questions; the cutoff check, the view-solution gate, the
     * share card and the topic bar all read it.
     */
    private QuizResult resultData;
    /**
     * Set on every successful result load and exposed through getLastFetchTime.
     */
    private long lastFetchTime;
    /**
     * The quiz row loaded by loadStorefrontQuiz. openSolution, logCoinsEarned and shareResult read
     * it without a null check, so they rely on that load having delivered a row.
     */
    private StorefrontQuizData quizData;
    /**
     * Only set on a successful load for a package other than the free quiz package, so for the
     * free package it stays null and the share and cutoff code fall back to resultData.
     */
    private ViewResultData viewResultData;
    private ViewResultViewModel viewModel;

    /**
     * Filled by the inject call in initViewModel, so it is null until the first pager setup or
     * getViewModel call.
     */
    @Inject
    TestAnalysisViewModelFactory viewModelFactory;

    @Inject
    UpdateContentUseCase questionUseCase;

    /**
     * Set only by onLeaderboardResult. The codes 404 and 403 keep the view-solution button hidden,
     * and the value is also handed to the overview page.
     */
    public int errorCode;
    public List<Topper> toppers;

    /**
     * Created by startCountdown and cancelled in onDestroy so that no tick touches the views after
     * the screen is gone.
     */
    CountDownTimer countDownTimer;
    /**
     * Taken from the published leaderboard response and passed to the overview page the next time
     * the pager is built.
     */
    public float score, cutoff;
    /**
     * Parsed leaderboard data; shareRankWithScore falls back to it for the user score when
     * resultData is missing.
     */
    Data responseData;

    /**
     * The same array is used to register in onCreate and to unregister in onDestroy, and each
     * entry has a matching case in onEvent; adding an event needs both an entry here and a case
     * there.
     */
    private final String[] receiverActions = new String[]{
            "show_congratulation_popup",
            "lcs_updated",
            "RELOAD_QUIZ_RESULT",
            "quiz_user_choice_downloaded",
            "quiz_result_submitted_from_app",
            "quiz_result_submitted_from_app_new",
            "storefront_quiz_download_complete",
            "app_feature_update_task"};

    /**
     * Filled by init in the order overall, sections, compare, and passed to the toolbar dropdown
     * dialog as its list.
     */
    final ArrayList<ToolbarDropDownDialogFragment.ItemData> dropDownItems = new ArrayList<>();

    /**
     * The coin congratulation dialog; kept so that a second popup event is ignored while one is
     * still showing.
     */
    private AlertDialog dialog;

    /**
     * Binds the view listeners, registers for events, reads the intent extras, then starts one of
     * two flows: the type "5" result flow or the analysis flow for every other type, including a
     * missing one. The listeners are set before the extras are read, so their handlers read the
     * fields only when clicked.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDetailTestAnalysisBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topicActions.likeContainer.setOnClickListener(this::onLikeClick);
        binding.topicActions.shareButton.setOnClickListener(this::onShareClick);
        // The comment button and the stats text both open the topic's comment screen through
        // shareTopic.
        binding.topicActions.commentButton.setOnClickListener(this::onTopicShareClick);
        binding.topicActions.statsText.setOnClickListener(this::onTopicShareAltClick);
        binding.viewSolutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Solutions are gated only for type "1" quizzes whose certification state is 2
                // with a certification included. In that case the score must reach the cutoff:
                // with score 40 and cutoffMarks 45 a toast is shown, and with score 45 the
                // solutions open. This branch reads resultData without a null check.
                if (type != null && type.equals("1") && quizData!=null && quizData.getCertificationState() == 2 && certificationIncluded){
                        if (resultData.score >= resultData.cutoffMarks){
                            openSolution();
                        }
                        else {
                            showCustomToast(getApplicationContext(),getResources().getString(R.string.clear_the_cutoff));
                        }

                }else {
                    openSolution();
                }
            }
        });
        binding.toolbar.setNavigationOnClickListener(this::onBackNavClick);

        // Registering before any load starts means no reload or download event is missed while the
        // first database reads run.
        MainApp.getInstance().getEventManager().register(this, receiverActions);
        init();

        Intent intent = getIntent();
        parentPackageId = intent.getStringExtra("INTENT_PARENT_PACKAGE_ID");
        parentPackageCategory =intent.getStringExtra("INTENT_PARENT_PACKAGE_CAT");
        packageId = intent.getStringExtra("INTENT_PACKAGE_ID");
        mappingId = intent.getStringExtra("INTENT_QUIZ_MAPPING_ID");
        quizTitle = intent.getStringExtra("INTENT_QUIZ_TITLE");
        childId = intent.getStringExtra("INTENT_QUIZ_CHILD_ID");
        packageName=intent.getStringExtra("INTENT_PACKAGE_NAME");
        resultMode = intent.getBooleanExtra("INTENT_QUIZ_RESULT_MODE", false);

        topicData = intent.getParcelableExtra("in_topic");
        isCalculator = intent.getBooleanExtra("INTENT_IS_CALCULATOR", false);

        type = intent.getStringExtra("type");
        expireTime = intent.getLongExtra("expire_time", 0);
        status = intent.getStringExtra("status");
        resultTime = intent.getLongExtra("result_time", 0);
        contentLink = intent.getStringExtra("CONTENTLINK");
        doubtTitle = intent.getStringExtra("default title for doubt");
        submitTime = intent.getLongExtra("submit_time", 0);
        certificationIncluded = intent.getBooleanExtra("certificationIncluded", false);
        prevPackageId = intent.getStringExtra("prevpkgid");

        // For type "5" this screen becomes the static resultListener so that leaderboard results
        // reach onLeaderboardResult. With no status the quiz is loaded and the countdown starts at
        // once. Otherwise the test series content is downloaded under a progress view, and the
        // countdown starts when the download-complete event reports success.
        if (type != null && type.equals("5")) {
            StorefrontHelper.resultListener = this;
            if (status == null) {
                loadStorefrontQuiz(false);
                // Example: with a result time of 10:00:00 and a current time of 09:58:30 the timer
                // gets 90000 ms and first shows 00:01:30. If the result time has already passed,
                // the length is zero or negative and the Android timer finishes right away, which
                // publishes the result.
                startCountdown(resultTime - System.currentTimeMillis(), binding.countdownLayout.countdownText);
            } else {
                ContentDownloadManager.getInstance().download(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, contentLink, mappingId, "");
                binding.progressLayout.getRoot().setVisibility(View.VISIBLE);
            }
        } else {
            binding.toolbarTitle.setText(R.string.test_analysis);
            setSupportActionBar(binding.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            binding.topicActions.extraView.setVisibility(View.GONE);
            binding.loadingLayout.loadingText.setVisibility(View.VISIBLE);
            binding.loadingLayout.loadingText.setText(R.string.generating_your_report);
            loadStorefrontQuiz(false);
            // The topic bar is synced only for the free quiz package; packageId must not be null
            // here because equals is called on it.
            if (packageId.equals(EnvironmentManager.INSTANCE.getFreeQuizPackageId())) {
                syncTopicData();
            }
        }
        // The offline toast is posted after 350 ms on the main handler, after the layout has been
        // set up, rather than shown during creation.
        if (!Utils.isInternetAvailable()) {
            MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(DetailTestAnalysisActivity.this, R.string.no_internate_connection, ToastType.ERROR);
                }
            }, 350);
        }
    }

    @Override
    public void onDestroy() {
        // Both request chains are disposed before unregistering so that their main-thread
        // callbacks do not reach a destroyed screen; those callbacks also check isDestroyed.
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (topicDisposable != null) {
            topicDisposable.dispose();
        }
        MainApp.getInstance().getEventManager().unregister(this, receiverActions);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The static listener is cleared only if it still points at this instance, so a newer
        // screen that has since taken it keeps it.
        if (StorefrontHelper.resultListener == this) {
            StorefrontHelper.resultListener = null;
        }
        super.onDestroy();
        // For a type "1" quiz whose certification state is not 2 while a certification is
        // included, the stored certification state for this mapping and package is cleared once
        // the screen is gone.
        if (type != null && type.equals("1")) {
            if (quizData!=null && quizData.getCertificationState() != 2 && certificationIncluded){
                ContentDatabase.getInstance().clearCertificationState(mappingId, packageId);
            }
        }
    }

    /**
     * Builds the three tabs. Their tags must match the cases in selectTabFragment, and their
     * ItemData objects are compared in onItemSelected, so these instances must be the ones placed
     * in dropDownItems.
     */
    private void init() {
        overallTab = new TabItem("FTAG_OVERALL", new ToolbarDropDownDialogFragment.ItemData(getString(R.string.result_overview)));
        sectionsTab = new TabItem("FTAG_SECTIONS_REPORT", new ToolbarDropDownDialogFragment.ItemData(getString(R.string.sections_report)));
        compareTab = new TabItem("FTAG_COMPARE_YOURSELF", new ToolbarDropDownDialogFragment.ItemData(getString(R.string.compare_yourself)));

        //------------ Drop Down
        dropDownItems.add(overallTab.item);
        dropDownItems.add(sectionsTab.item);
        dropDownItems.add(compareTab.item);
    }

    /**
     * Inflates a custom toast layout. Theme mode 1 gets white text on custom_toast_rounded_bg, and
     * any other mode gets black text on custom_toast_rounded_bg_night.
     */
    private static void showCustomToast(Context context, String message) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);

        LinearLayout toastLayout = toastView.findViewById(R.id.toast_layout);
        TextView toastMessage = toastView.findViewById(R.id.toast_message);
        toastMessage.setText(message);
        if (MainApp.getInstance().getThemeMode() == 1){
            toastMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
            toastLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_rounded_bg));
        }else {
            toastMessage.setTextColor(ContextCompat.getColor(context, R.color.black));
            toastLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_rounded_bg_night));
        }
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Swaps the loader for the error layout and rewires its retry button each time. Retry rebuilds
     * the result with forceFetch set to true, and also asks for a fresh result fetch unless the
     * mapping id contains "_1". Offline, retry only shows a toast.
     */
    private void showRetryView() {
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
        binding.errorLayout.getRoot().findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkConnected(getActivity())) {
                    showResult(childId, mappingId, packageId, false, true);
                    if (!mappingId.contains("_1")) {
                        StorefrontHelper.fetchResult(childId, mappingId, packageId);
                    }
                } else {
                    ToastHelper.show(DetailTestAnalysisActivity.this, R.string.no_internate_connection, ToastType.ERROR);
                }
            }
        });
    }

    /**
     * The loader stays hidden for type "5", where the countdown and progress views take its place.
     * The view model is set up before the pages so fragments can reach it through getViewModel.
     * The overview page takes a snapshot of score, cutoff, errorCode and toppers as they are at
     * this call.
     */
    private void setupViewPager(boolean local, boolean forceFetch) {
        if (type != null && type.equals("5")) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
        } else {
            binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
        }
        binding.loadingLayout.loadingText.setText(R.string.generating_your_report);
        initViewModel(forceFetch);
        List<SectionPagerAdapter.SectionPage> fragmentPages = new ArrayList<>();
        SectionPagerAdapter.SectionPage overviewPage = new SectionPagerAdapter.SectionPage(null, TestAnalysisOverviewFragment.newInstance(local, childId, mappingId, packageId, type, score, cutoff, errorCode, toppers, contentLink, doubtTitle, resultTime, certificationIncluded, packageName));
        fragmentPages.add(overviewPage);
        fragmentPages.add(new SectionPagerAdapter.SectionPage(null, new TestAnalysisSectionReportFragment()));
        // Page indices 0, 1 and 2 are the ones selectTabFragment jumps to, so the order here must
        // stay in step with it.
        fragmentPages.add(new SectionPagerAdapter.SectionPage(null, new TestAnalysisCompareFragment()));
        SectionPagerAdapter adaptor = new SectionPagerAdapter(getApplicationContext(), getSupportFragmentManager(), fragmentPages);
        binding.viewPager.setAdapter(adaptor);
        // A limit of 2 keeps all three pages alive, so onFeedbackSubmit and selectTabFragment can
        // reach any of them through the adapter. Pages are changed through the dropdown and
        // setCurrentTab.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setEnabled(false);
    }

    /**
     * Injects the factory and gets the activity-scoped view model, so repeated calls get the same
     * instance back. Observing then depends on type: null always observes; "1" observes only when
     * certification state is 2 and the certificate is stored; any other type returns without
     * observing.
     */
    private void initViewModel(boolean forceFetch) {

        MainApp.getInstance().getAppComponent().inject(this);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ViewResultViewModel.class);

        // For type "1" only the part before the first underscore is sent, so "123_1" becomes
        // "123"; other types send the id unchanged. The split runs before the type checks, so
        // mappingId must be non-null.
        String resultMappingId = type != null && type.equals("1") ? mappingId.split("_")[0] : mappingId;
        if (type != null) {
            if (!type.equals("1")) {
                return;
            }
            //check certification exists in database or not
            if (quizData == null || quizData.getCertificationState() != 2
                    || !ContentDatabase.getInstance().hasCertification(quizData.getQuizId(), quizData.getCertificateId())) {
                return;
            }
        }
        // Each call attaches this activity as observer of the LiveData returned by getResult, and
        // results then arrive in onChanged. The rank data is requested with the full mapping id.
        viewModel.getResult(packageId, resultMappingId, forceFetch, type).observe(this, this);

        viewModel.fetchRankData(packageId, mappingId);
    }

    /**
     * Returns true when the user's percentage reaches the configured rating threshold. The free
     * quiz package reads resultData, and other packages read the overall section of viewResultData
     * with deducted marks taken off the total. Example: score 36, total 50, deducted 10 gives 100
     * × 36 / 40 = 90, which meets a threshold of 80. The cast truncates, so 79.9 becomes 79.
     */
    private boolean isCutoffMet() {

        boolean isMet = false;
        int normalizedCutoff;

        if (EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)) {
            if (resultData == null) return false;
        } else {
            if (viewResultData == null || viewResultData.getOverall() == null) return false;
        }

        // Calculate user score
        float userScore = -1;
        float maxScore = -1;
        if (EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)) {
            userScore = resultData.score;
            maxScore = resultData.maxScore;
        } else {
            userScore = viewResultData.getOverall().getScore();
            maxScore = viewResultData.getOverall().getTotalMarks() - viewResultData.getOverall().getDeductedMarks();
        }

        // A negative score or a maximum of zero or less returns false before dividing, so a zero
        // maximum never reaches the division.
        if (userScore < 0 || maxScore <= 0) {
            return false;
        } else {
            normalizedCutoff = (int) (100 * userScore / maxScore);

            // Calculate cutoff
            int cutoff = AppConfig.getInstance().getRatingScoreThreshold();

            // Check if user has met cutoff
            if (normalizedCutoff >= cutoff)
                isMet = true;
        }

        return isMet;
    }

    /**
     * Removes the submit fragment, if one is in its frame, before building the pager. The id
     * arguments are not read; setupViewPager uses the activity's own fields, and only local and
     * forceFetch are passed on.
     */
    @Override
    public void showResult(String childId, String quizId, String pkgId, boolean local, boolean forceFetch) {
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout_quiz_submit) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frameLayout_quiz_submit)).commit();
        }
        setupViewPager(local, forceFetch);
    }

    /** The submit step is done: the result of the test is shown. */
    @Override
    public void switchFragment(String quizChildId, String quizMappingId, String packageId) {
        showResult(quizChildId, quizMappingId, packageId, false, true);
    }

    /**
     * Counts the questions whose type is 6 and returns 0 for a null list. Callers compare the
     * count with the list size, so an empty list (0 equals 0) counts as all type 6 and leads to
     * hiding the toolbar or topic bar.
     */
    private int countType6Questions(List<QuestionList.QuestionData> questionData) {
        int type6Count = 0;
        if (questionData != null) {
            for (QuestionList.QuestionData question : questionData) {
                if (question.getType() == 6) {
                    type6Count++;
                }
            }
        }
        return type6Count;
    }

    /**
     * On an io thread, looks up topic "TS-" plus mappingId in the database unless a topic came in
     * the intent. It emits once if a topic exists, so the cached bar is drawn at once. The network
     * load starts when the topic is missing or older than the refresh interval; for example, a
     * topic synced 20 minutes ago with a 15-minute interval is reloaded.
     */
    private void syncTopicData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                String topicId = "TS-" + mappingId;

                //Sync with local
                if (topicData == null) {
                    long startTime = System.currentTimeMillis();
                    topicData = ContentDatabase.getInstance().findTopic(topicId);
                    AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > getTopicData", System.currentTimeMillis() - startTime);
                }
                if (topicData != null) emitter.onNext(true);

                //Local not found, or is expired
                if (topicData == null || System.currentTimeMillis() - topicData.getLastSyncTime() > AppConfig.getInstance().getTopicRefreshInterval()) {
                    loadTopicDetails(topicId);
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean b) {
                // The emission is delivered on the main thread after the screen may have closed,
                // so views are only touched while it is alive.
                if(isDestroyed())
                    return;

                refreshTopicUi();

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Goes to the LCS server when config asks for it or no quiz row is loaded yet. Otherwise it
     * reads the JSON at TopicS3Endpoints.BASE_URL plus the quiz's content topic id plus ".json",
     * and falls back to the server on an empty body or an error. The topicId argument is used only
     * for that fallback, and a topic read from the JSON is not saved to the database.
     */
    private void loadTopicDetails(String topicId) {
        if (AppConfig.getInstance().shouldFetchTopicFromServer() || quizData == null) {
            fetchTopicFromServer(topicId);
        } else {

            topicDisposable = Observable.create(new ObservableOnSubscribe<TopicData>() {
                @Override
                public void subscribe(ObservableEmitter<TopicData> emitter) {
                    // quizData is read on the io thread here; the branch above ensures it was
                    // non-null when this path was chosen.
                    String url = TopicS3Endpoints.BASE_URL + quizData.getContentTopicId() + ".json";
                    MainApp.getInstance().getAppComponent().getApiService().getTopicFromS3(ApiHeaders.SOURCE, "application/json", MainApp.getInstance().getUserToken(), url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<TopicS3Response>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(TopicS3Response response) {
                                    if (response != null && response.getTopicData() != null) {
                                        TopicData topicData = response.getTopicData();
                                        topicData.setSyncFlag(0);
                                        emitter.onNext(topicData);
                                    } else {
                                        //fetch from server
                                        fetchTopicFromServer(topicId);
                                    }
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    fetchTopicFromServer(topicId);
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }
                            });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TopicData>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(TopicData topicData) {
                    if(isDestroyed())
                        return;

                    DetailTestAnalysisActivity.this.topicData = topicData;
                    refreshTopicUi();
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Returns at once when LCS is disabled, which leaves the bar as it was. Otherwise it queries
     * the topics endpoint with topic_ids set to the id and takes the first list item.
     */
    private void fetchTopicFromServer(String topicId) {
        if (AppConfig.getInstance().isLcsDisabled()) {
            return;
        }
        topicDisposable = Observable.create(new ObservableOnSubscribe<TopicData>() {
            @Override
            public void subscribe(ObservableEmitter<TopicData> emitter) {
                String url = LcsEndpoints.TOPICS_URL + "topic_ids=" + topicId;
                MainApp.getInstance().getAppComponent().getApiService().getTopicLcs(ApiHeaders.SOURCE, "application/json", MainApp.getInstance().getUserToken(), url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<LCSResponse>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(LCSResponse response) {
                                // The first topic is saved, its blocked flag is stored in
                                // preferences, and its sync time and flag are set on the emitted
                                // object. An empty list emits nothing, so the bar keeps whatever
                                // it showed before.
                                if (response != null && response.getList() != null && response.getList().size() > 0) {
                                    long startTime = System.currentTimeMillis();
                                    TopicData topic = (TopicData) response.getList().get(0);
                                    ContentDatabase.getInstance().saveTopic(topic.getTopicId(), topic);
                                    AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > setTopicData2", System.currentTimeMillis() - startTime);
                                    MainApp.getInstance().putBooleanPref("is_user_blocked", topic.isUserBlocked());
                                    topic.setLastSyncTime(System.currentTimeMillis());
                                    topic.setSyncFlag(0);
                                    emitter.onNext(topic);
                                }
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a request error a blank topic carrying only the id is
                                // emitted, so the bar still renders with default counts instead of
                                // staying stale.
                                TopicData topic = new TopicData(topicId);
                                topic.setSyncFlag(0);
                                emitter.onNext(topic);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TopicData>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(TopicData topicData) {
                if (isDestroyed())
                    return;

                DetailTestAnalysisActivity.this.topicData = topicData;
                refreshTopicUi();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Copies the topic into quizData, then shows the likes and comments bar only when LCS is
     * enabled, a user id exists, the topic id is non-empty and the topic state is not 2; otherwise
     * the bar and both dividers are hidden. topicData must be non-null here because its id is read
     * before any null check.
     */
    private void refreshTopicUi() {
        if (quizData != null) {
            quizData.setTopicData(topicData);
        }

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!AppConfig.getInstance().isLcsDisabled()
                && !TextUtils.isEmpty(MainApp.getInstance().getUserId())
                && !TextUtils.isEmpty(topicData.getTopicId())
                && topicData.getState()!=2) {

            //check if the type 6 question is there or not
            if (resultData != null && resultData.userChoiceData != null && resultData.userChoiceData.getQuestionDataList() != null
                    && countType6Questions(resultData.userChoiceData.getQuestionDataList()) == resultData.userChoiceData.getQuestionDataList().size()) {
                binding.topicActions.getRoot().setVisibility(View.GONE);
            } else {
                binding.topicActions.getRoot().setVisibility(View.VISIBLE);
            }
            binding.topDivider.setVisibility(View.VISIBLE);
            binding.bottomDivider.setVisibility(View.VISIBLE);


            // The 3 passed here is the same value shareTopic passes to TimeLineUtils.openCommentFragment.
            String desc = TimeLineUtils.getCommentLabel(getActivity(), topicData, 3);
            binding.topicActions.statsText.setText(desc);

            String topicShareFooter = TimeLineUtils.getViewCountLabel("TS", getActivity(), topicData);
            // On phones the footer with the view count is shown only when the topic has comments;
            // on tablets the footer is left untouched.
            if (!isTablet) {
                if (topicData.getCommentCount() == 0) {
                    binding.topicActions.footerText.setVisibility(View.GONE);
                } else {
                    binding.topicActions.footerText.setVisibility(View.VISIBLE);
                }
                binding.topicActions.footerText.setText(topicShareFooter);
            }
            if (topicData != null && topicData.isLiked()) {
                binding.topicActions.likeIcon.setImageResource(R.drawable.ic_feed_liked);
            } else {
                binding.topicActions.likeIcon.setImageResource(R.drawable.ic_feed_like);
            }

        } else {
            binding.topDivider.setVisibility(View.GONE);
            binding.bottomDivider.setVisibility(View.GONE);
            binding.topicActions.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * LOADING shows the loader. SUCCESS records the fetch time; for packages other than the free
     * quiz package it stores the data, shows the solution button unless errorCode is 404 or 403,
     * wires the dropdown and opens the overview tab. ERROR either stops silently or offers a
     * retry. A null resource is ignored.
     */
    @Override
    public void onChanged(Resource<Response<ViewResultData>> resource) {
        if(resource == null) {
            return;
        }

        switch (resource.status) {
            case LOADING:
                binding.errorLayout.getRoot().setVisibility(View.GONE);
                binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                break;

            case SUCCESS:
                lastFetchTime = System.currentTimeMillis();

                if (resource.data != null && resource.data.data != null) {

                    if (!packageId.equalsIgnoreCase(EnvironmentManager.INSTANCE.getFreeQuizPackageId())) {
                        viewResultData = resource.data.data;

                        if (menuItem != null) {
                            menuItem.setVisible(true);
                        }

                        if (errorCode != 404 && errorCode != 403) {
                            binding.viewSolutionButton.setVisibility(View.VISIBLE);
                        }
                        binding.errorLayout.getRoot().setVisibility(View.GONE);
                        binding.loadingLayout.getRoot().setVisibility(View.GONE);

                        findViewById(R.id.drop_down_value_container).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ToolbarDropDownDialogFragment dialogFragment = ToolbarDropDownDialogFragment.newInstance(
                                                getString(R.string.result_analysis),
                                                DetailTestAnalysisActivity.this.dropDownItems, currentTab.item);
                                        dialogFragment.show(getSupportFragmentManager(), "dropdown");
                                    }
                                });
                        binding.dropDownIcon.setVisibility(View.VISIBLE);



                        // setCurrentTab moves the pager to page 0 and resets that page, so the
                        // overview is the first page shown after each successful load.
                        setCurrentTab(overallTab);

                    } else {
                        binding.loadingLayout.getRoot().setVisibility(View.GONE);
                    }

                    // The synced event is logged only for a first attempt (reattempt count 0) that
                    // is COMPLETED with submit state 1. The viewed event below is logged on every
                    // success, so a first attempt logs both.
                    if (quizData != null) {
                        if (quizData.getReattemptCount() == 0 && quizData.getStatus().equals("COMPLETED") && quizData.getSubmitState() == 1) {
                            bindResultAnalysis(resource.data.data, true);
                        }
                    }
                    bindResultAnalysis(resource.data.data, false);
                }
                break;

            case ERROR:
                binding.loadingLayout.getRoot().setVisibility(View.GONE);

                // Offline, or for the free quiz package, the error layout is not shown and only
                // the loader is hidden.
                if (!Utils.isNetworkConnected(getActivity()) || EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)) {
                    return;
                }
                binding.viewSolutionButton.setVisibility(View.INVISIBLE);
                binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
                binding.errorLayout.getRoot().findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isNetworkConnected(getActivity())) {
                            // Retry fetches again with forceFetch set to true and attaches a fresh
                            // observation on the result LiveData.
                            String resultMappingId = type != null && type.equals("1") ? mappingId.split("_")[0] : mappingId;
                            viewModel.getResult(packageId, resultMappingId, true, type).observe(DetailTestAnalysisActivity.this, DetailTestAnalysisActivity.this);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Builds the QuizResult on an io thread from the questions stored for this mapping, then acts
     * on the main thread. A user-choice list made only of type 6 questions hides the toolbar. The
     * free quiz package either checks local state first (when loading local data and online) or
     * goes straight to showSubmitOrResult.
     */
    private void loadResult(boolean local) {
        Observable.create(new ObservableOnSubscribe<QuizResult>() {
            @Override
            public void subscribe(ObservableEmitter<QuizResult> emitter) {
                StoresQuestions questions = StorefrontHelper.getStoredQuestions(mappingId);
                StorefrontQuestionList questionList = StorefrontHelper.toQuestionList(questions);
                emitter.onNext(new QuizResult(childId, mappingId, packageId, questionList.getQuestions(), questions.getQuizState(), quizData));
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<QuizResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(QuizResult quizResult) {
                if (isDestroyed()) {
                    return;
                }

                resultData = quizResult;

                if (resultData.userChoiceData != null && resultData.userChoiceData.getQuestionDataList() != null) {
                    int type6Questions = countType6Questions(resultData.userChoiceData.getQuestionDataList());
                    if (type6Questions == resultData.userChoiceData.getQuestionDataList().size())
                        binding.toolbar.setVisibility(View.GONE);
                }

                if (packageId.equalsIgnoreCase(EnvironmentManager.INSTANCE.getFreeQuizPackageId())) {
                    if (local && Utils.isInternetAvailable()) {
                        loadLocalTestState();
                    } else {
                        showSubmitOrResult();
                    }
                } else {
                    // Other packages with no user choices yet either sync the quiz, if online, or
                    // show the retry view. When choices exist, a submit fragment is shown in its
                    // frame.
                    if (quizResult != null && quizResult.userChoiceData == null) {
                        if (Utils.isInternetAvailable()) {
                            syncStorefrontQuiz();
                        } else {
                            showRetryView();
                        }
                    } else {
                        StorefrontQuizSubmitFragment fragment = null;
                        // Types "1", "5" and "6" build the fragment through setup, which also
                        // takes the expiry, status, result and submit times; other types use
                        // newInstance with just the three ids.
                        if (type != null && (type.equals("1") || type.equals("5") || type.equals("6"))) {
                            try {
                                fragment = StorefrontQuizSubmitFragment.class.newInstance().setup(packageId, mappingId, childId, resultData, type, expireTime, status, resultTime, submitTime);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fragment = StorefrontQuizSubmitFragment.newInstance(packageId, mappingId, childId);
                        }
                        showFragment(fragment, R.id.frameLayout_quiz_submit, null, "fragment_tag_storefront_submit_quiz");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }


    /**
     * Marks the submission as a reattempt when either attempt table (free or paid child) holds any
     * attempt for this mapping. Offline it goes straight to showSubmitOrResult without posting
     * anything. Online it posts a local-submit event, then sends the body and updates the stored
     * sync state.
     */
    private void submitTestState(final String mappingId, final String packageId, final JsonArray answers, Context context) {
        int isReattempt = 0;

        if (ContentDatabase.getInstance().getAttemptCount(mappingId, "t_p_child_free") + ContentDatabase.getInstance().getAttemptCount(mappingId, "t_p_child_paid") > 0) {
            isReattempt = 1;
        }
        if (!Utils.isInternetAvailable()) {
            showSubmitOrResult();
            return;
        }

        Pair<Boolean, Boolean> event = new Pair<>(false, false);
        MainApp.getInstance().getEventManager().post("quiz_result_submitted_from_local", event);
        JsonObject body = new JsonObject();

        // parseInt throws on non-numeric ids; the catch swallows that and the update is skipped,
        // but the submit request below still runs because it is outside the try.
        try {
            body.addProperty("mappingId", mappingId);
            body.addProperty("packageId", packageId);
            body.add("testState", answers);

            if(isReattempt == 1)
                body.addProperty("reattempt", isReattempt);
            if (AppConfig.isDebugLogEnabled()) {
                Logger.d("test_sf_submit", "req params -> " + body);
                Logger.d("log_time", "the final testState is " + answers);
            }
            // The Kotlin suspend use case is called from Java with a bare continuation that
            // ignores the outcome, so nothing here waits for or reacts to the update.
            questionUseCase.updateContent(Integer.parseInt(packageId), Integer.parseInt(mappingId), PackageCategories.TEST_SERIES, new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(@NonNull Object o) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainApp.getInstance().getAppComponent().getApiService().submitStorefrontTest(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<StorefrontHelper.SubmitStorefrontTestResponse>() {
            @Override
            public void onComplete() {

            }

            // A successful response logs any coins earned, then marks the quiz as synced (state 1)
            // on an io thread before showing the submit fragment or result. A failed request skips
            // the sync mark but still moves on through showSubmitOrResult.
            @Override
            public void onNext(StorefrontHelper.SubmitStorefrontTestResponse submitStorefrontTestResponse) {

                if (submitStorefrontTestResponse != null && submitStorefrontTestResponse.getEarnedCoinInfo()!=null) {
                    logCoinsEarned(submitStorefrontTestResponse.getEarnedCoinInfo());
                }

                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        long startTime = System.currentTimeMillis();
                        ContentDatabase container = ContentDatabase.getInstance();
                        container.updateStorefrontQuizSyncState(mappingId, packageId, 1);
                        AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > updateStorefrontQuizSyncState", System.currentTimeMillis() - startTime);
                        emitter.onNext(true);
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isDestroyed()) {
                            return;
                        }

                        showSubmitOrResult();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                showSubmitOrResult();
            }
        });

    }

    /**
     * Only positive parts are added, so first-quiz coins of 10 and score coins of -5 log 10.
     * Nothing is logged when the sum is 0. The quiz title is read from quizData, which must be
     * loaded.
     */
    private void logCoinsEarned(EarnedCoinInfo earnedCoinInfo) {
        float coinsEarned = 0;
        if (earnedCoinInfo.getFirstQuizCoins() > 0) {
            coinsEarned += earnedCoinInfo.getFirstQuizCoins();
        }
        if (earnedCoinInfo.getScoreCoins() > 0) {
            coinsEarned += earnedCoinInfo.getScoreCoins();
        }

        if (coinsEarned > 0) {
            AnalyticsTracker.logCoinsEarned(quizData.getTitle(), coinsEarned, "quiz", packageId);
        }
    }

    /**
     * Reads the first quiz-state row on the calling thread. An unsynced row for a quiz with submit
     * state 1 is resubmitted, with its stored test_state string wrapped as the single element of a
     * JsonArray. Every other case, including no row or no cursor, goes on to showSubmitOrResult.
     * The cursor is closed on each branch.
     */
    private void loadLocalTestState() {
        long startTime = System.currentTimeMillis();
        Cursor cursor = ContentDatabase.getInstance().getQuizStateCursor(mappingId, packageId);
        AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > getStoreQuizTestStateCursor", System.currentTimeMillis() - startTime);
        if (cursor != null && cursor.moveToNext()) {
            int synced = cursor.getInt(cursor.getColumnIndex("synced"));
            if (synced == 0 && quizData != null && quizData.getSubmitState() == 1) {
                String testStateString = cursor.getString(cursor.getColumnIndex("test_state"));
                JsonArray testState = new JsonArray();
                testState.add(testStateString);
                submitTestState(mappingId, packageId, testState, getActivity());
                Utils.closeCursor(cursor);
            } else {
                Utils.closeCursor(cursor);
                showSubmitOrResult();
            }
        } else {
            Utils.closeCursor(cursor);
            showSubmitOrResult();
        }
    }

    /**
     * Repeats loadResult's check: with a result but no user choices it syncs or offers a retry.
     * Otherwise, including when resultData is null, it shows the plain submit fragment.
     */
    private void showSubmitOrResult() {
        if (resultData != null && resultData.userChoiceData == null) {
            if (Utils.isInternetAvailable()) {
                syncStorefrontQuiz();
            } else {
                showRetryView();
            }
        } else {
            showFragment(StorefrontQuizSubmitFragment.newInstance(packageId, mappingId, childId), R.id.frameLayout_quiz_submit, null, "fragment_tag_storefront_submit_quiz");
        }
    }

    /**
     * Logs analytics only when sections exist. The synced event takes the deep link, and the
     * viewed event also reads the stored test-state string from the database on the calling
     * thread.
     */
    private void bindResultAnalysis(final ViewResultData resultAnalysis, boolean isSynced) {
        if (resultAnalysis != null && resultAnalysis.getSections() != null) {
            Section[] sections = resultAnalysis.getSections();
            if (isSynced) {
                AnalyticsTracker.logResultSynced(resultAnalysis, packageName, packageId, parentPackageId,
                        parentPackageCategory, quizTitle, childId, sections, buildDeeplinkUrl());
            } else {
                String testStateString = ContentDatabase.getInstance().getTestStateString(childId, packageId);
                AnalyticsTracker.logResultViewed(resultAnalysis, packageName, packageId, parentPackageId,
                        parentPackageCategory, quizTitle, childId, sections, buildDeeplinkUrl(), testStateString);

            }
        }
    }

    /**
     * Ticks once a second until the given length runs out, then asks StorefrontHelper to publish
     * the result. The one-element array lets the anonymous timer write the formatted text. Each
     * call stores a new timer in the field, and onDestroy cancels the one held there.
     */
    private void startCountdown(long time, CPTextView message) {
        final String[] countdownString = new String[1];
        long time1 = time / 1000 / 60 / 60;
        long days = time1 / 24;
        time1 = time1 % 24;

        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {

                // Each tick hides the progress view, sets the awaited-result title and shows the
                // countdown layout, so the first tick replaces the download progress.
                if (binding.progressLayout != null)
                    binding.progressLayout.getRoot().setVisibility(View.GONE);

                binding.toolbarTitle.setText(R.string.result_awaited);
                binding.countdownLayout.getRoot().setVisibility(View.VISIBLE);
                if (getActivity() == null)
                    return;
                // Hours are not wrapped at 24. Example: 3725000 ms gives 1 hour, 62 − 60 = 2
                // minutes and 3725 − 3720 = 5 seconds, which is "01:02:05"; 90000000 ms shows
                // "25:00:00".
                countdownString[0] = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                message.setVisibility(View.VISIBLE);
                message.setText(countdownString[0]);


            }

            // Callback function, fired
            // when the time is up
            public void onFinish() {
                StorefrontHelper.publishResult(packageId, mappingId);
            }
        }.start();
    }

    /**
     * An empty child id falls back to mappingId, and types "1" and "6" always use mappingId as
     * child id. On an io thread the quiz row is read by child, mapping and package id. When a row
     * is found it is stored on the main thread and loadResult runs; when none is found nothing
     * further happens.
     */
    public void loadStorefrontQuiz(boolean local) {

        if (TextUtils.isEmpty(childId)) {
            childId = mappingId;
        }
        Observable.create(new ObservableOnSubscribe<StorefrontQuizData>() {
            @Override
            public void subscribe(ObservableEmitter<StorefrontQuizData> emitter) {
                StorefrontQuizData o;
                long startTime = System.currentTimeMillis();
                if (type != null && (type.equals("1") || type.equals("6"))) {
                    childId = mappingId;
                }
                o = ContentDatabase.getInstance().getStorefrontQuizData(childId, mappingId, packageId);
                AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > getStorefrontQuizData", System.currentTimeMillis() - startTime);
                if (o != null) {
                    emitter.onNext(o);
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<StorefrontQuizData>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(StorefrontQuizData storefrontQuizData) {
                if (isDestroyed()) {
                    return;
                }
                if (storefrontQuizData != null) {
                    quizData = storefrontQuizData;
                    loadResult(local);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Mapping ids containing "_1" are never synced; other ids start a sync through
     * StorefrontHelper, and this method returns without waiting for it.
     */
    private void syncStorefrontQuiz() {
        if (!mappingId.contains("_1")) {
            StorefrontHelper.syncQuiz(getActivity(), childId, mappingId, packageId, true);
        }
    }

    public String getPackageIdValue() {
        return packageId;
    }

    /**
     * Offline it shows only a toast. Online the share sheet is shown first. The free quiz package
     * then shares a daily-quiz deep link built from the quiz id and returns without sharing if
     * that id is empty. Every other package goes to shareRank.
     */
    public void shareResult() {
        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(this, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }
        ShareBottomSheetDialogFragment bottomSheet = new ShareBottomSheetDialogFragment();
        bottomSheet.show(getSupportFragmentManager(), "");
        if (EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)) {
            String quizId = quizData.getQuizId();
            String title = quizData.getTitle();
            String baseShareUrl = "http://app.example/install?link=";
            String shareQuizUrl = "daily_quiz" + "/" + quizId;
            String shareUrl = baseShareUrl + shareQuizUrl;
            if (TextUtils.isEmpty(quizId)) {
                return;
            } else {
                DeepLinkBuilder.share(this, shareUrl, title, null, "", "TS", quizId, "result_screen", null, "free", "");
            }
        } else
            shareRank();
    }

    /**
     * Without view-result data only type "1" builds a card, using resultData and ids cut before
     * the first underscore, with both rank counts 0. Otherwise the card takes the total as total
     * marks minus deducted marks, the correct count in the userRank slot and the incorrect count
     * in the totalRanks slot. The timeZoneOffset and currentTimeMillis slots carry the first
     * answer count and the time taken, from resultData when present and from the overall section
     * when not.
     */
    public void shareRank() {
        if (viewResultData == null) {
            if (type != null && type.equals("1")) {
                String quizTitle = packageName;
                String userName = MainApp.getInstance().getUserName();
                int[] ranks = QuizResult.countAnswers(resultData.userChoiceData, resultData.quizInfo);
                // A missing previous package id is set to packageId and kept in the field, so
                // later shares reuse it.
                if (prevPackageId == null) {
                    prevPackageId = packageId;
                }
                String artifact = prevPackageId;
                String bundleId = packageId;
                String challengeId = childId.split("_")[0];
                String dailyPassId = mappingId.split("_")[0];
                float userScore = resultData.score;
                float totalScore = resultData.totalMarks;
                int userRank = 0;
                int totalRanks = 0;
                long timeZoneOffset = ranks[0];
                long currentTimeMillis = resultData.quizInfo.getTimeTaken();

                showDialogFragment(TestScoreCardDialogFragment.newInstance(quizTitle, artifact, bundleId, challengeId, dailyPassId,
                        userName, userScore, totalScore, userRank, totalRanks, timeZoneOffset, currentTimeMillis), "share_rank");
            }
            return;
        }
        String title = quizTitle;
        String userName = MainApp.getInstance().getUserName();
        int[] ranks = resultData != null ? QuizResult.countAnswers(resultData.userChoiceData, resultData.quizInfo) : null;
        float totalScore = viewResultData.getOverall().getTotalMarks() - viewResultData.getOverall().getDeductedMarks();
        int userRank = viewResultData.getOverall().getCorrectCount();
        int totalRanks = viewResultData.getOverall().getIncorrectCount();
        long timeZoneOffset;
        float userScore;
        long currentTimeMillis;
        if (resultData != null) {
            timeZoneOffset = ranks[0];
            userScore = resultData.score;
            currentTimeMillis = resultData.quizInfo.getTimeTaken();
        }
        else {
            timeZoneOffset = viewResultData.getOverall().getAttemptedCount();
            userScore = viewResultData.getOverall().getScore();
            currentTimeMillis = viewResultData.getOverall().getTimeTaken();
        }

        if (prevPackageId == null) {
            prevPackageId = packageId;
        }
        String artifact = prevPackageId;
        String bundleId = parentPackageId;
        String challengeId = childId;
        String dailyPassId = mappingId;

        showDialogFragment(TestScoreCardDialogFragment.newInstance(title, artifact, bundleId, challengeId, dailyPassId,
                userName, userScore, totalScore, userRank, totalRanks, timeZoneOffset, currentTimeMillis), "share_rank");

    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    /**
     * For types "1" and "5" with certification state other than 2, the attempted quiz state is
     * removed before the fragments are asked, so it is removed even if a fragment then consumes
     * the back press. Fragments are asked from the top down, and the first visible
     * BackPressHandler that returns true ends the press.
     */
    @Override
    public void onBackPressed() {
        if(type!=null){
            if (type.equals("1") || type.equals("5")){
                if (quizData!=null && quizData.getCertificationState() != 2){
                    ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(mappingId, packageId);
                }
            }
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = fragments.size() - 1; i >= 0; i--) {

                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        if (fragment instanceof BackPressHandler) {
                            if (((BackPressHandler) fragment).onBackPressed()) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        // The rating prompt replaces the first back press only once per screen, when the cutoff is
        // met and the preference allows it (default true); the next press leaves normally.
        if (!ratingShown && isCutoffMet() && MainApp.getInstance().getBooleanPref("google_app_rating", true)) {
            ratingShown = true;
            showFeedbackDialog(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set when the rating prompt is shown, or by setFeedbackGiven, so that onBackPressed does not
     * prompt again.
     */
    private boolean ratingShown;

    public void setRatingShown(Boolean ratingShown) {
        this.ratingShown = ratingShown;
    }

    /**
     * The user score comes from resultData, or else from the leaderboard data, which
     * onLeaderboardResult sets only when a result was published. The share flow value "5" is
     * passed on to the score card.
     */
    public void shareRankWithScore(int userRank, int totalRanks, String quizName, float quizScore, long timeOffset, long currentTime) {
        String userName = MainApp.getInstance().getUserName();
        float userScore;
        if (resultData != null)
            userScore = resultData.score;
        else
            userScore = responseData.getResult().getUserScore();
        if (prevPackageId == null) {
            prevPackageId = packageId;
        }
        String source = prevPackageId;
        String bundleId = parentPackageId;
        String challengeId = childId;
        String dailyPassId = mappingId;
        String shareFlow = "5";

        showDialogFragment(TestScoreCardDialogFragment.newInstanceWithFlow(quizName, source, bundleId, challengeId, dailyPassId,
                userName, userScore, quizScore, userRank, totalRanks, timeOffset, currentTime, shareFlow), "share_rank");
    }

    /**
     * Analytics are logged only when no type was given, labelled free or paid by package. The
     * solution screen gets the ids, calculator flag and language from quizData, which must be
     * non-null. The type is forwarded for "5" and "6", and for "1" only when certification is
     * included but not yet at state 2.
     */
    public void openSolution() {
        if (type == null) {
            AnalyticsTracker.logViewSolution(parentPackageId, parentPackageCategory, quizData,
                    EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)? "free":"paid",
                    packageName, "view_solution", "", 0, "",EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId)? "unpurchased" : "purchased" ,buildDeeplinkUrl());
        }
        Intent explanationIntent = new Intent(this, StorefrontQuizActivity.class);
        explanationIntent.putExtra("in_q_is_res", true);
        explanationIntent.putExtra("INTENT_QUIZ_CHILD_ID", childId);
        explanationIntent.putExtra("INTENT_QUIZ_MAPPING_ID", mappingId);
        explanationIntent.putExtra("INTENT_PACKAGE_ID", packageId);
        explanationIntent.putExtra("INTENT_IS_CALCULATOR", quizData.isCalculatorEnabled());
        explanationIntent.putExtra("INTENT_LANGUAGE_ID", quizData.languageId);
        if (type != null) {
            if (type.equals("5") || type.equals("6")) {
                explanationIntent.putExtra("type", type);
            }else if (type.equals("1") && quizData!=null && quizData.getCertificationState() != 2 && certificationIncluded)
                explanationIntent.putExtra("type", type);
        }

        Utils.startActivityAndLog(getActivity(), explanationIntent, R.string.AE_OnViewSolutionClick);
    }

    /**
     * Opens the feedback sheet with the given star rating; 0 is used by the back-press prompt.
     */
    public void showFeedbackDialog(int userRating) {
        showDialogFragment(TestFeedbackDialogFragment.newInstance(userRating, packageId, packageName, mappingId, quizTitle, childId,
                parentPackageId,parentPackageCategory,false), "test_feedback");
    }

    /**
     * Events may arrive off the main thread, so most cases post their UI work to it;
     * RELOAD_QUIZ_RESULT runs its database read and resubmission on the posting thread. Nothing is
     * handled once the screen is finishing or destroyed.
     */
    @Override
    public void onEvent(@NonNull String message, final Object extra) {

        if (isFinishing() || isDestroyed()) {
            return;
        }

        switch (message) {
            case "quiz_result_submitted_from_app":
                MainApp.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(childId, mappingId, packageId, true, true);
                    }
                });
                break;

            case "storefront_quiz_download_complete":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only a successful download counts. With no status the quiz row is loaded
                        // first, and the countdown starts in both cases.
                        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, mappingId);
                        if (downloadStatus.equals(DownloadStatus.DOWNLOAD_SUCCESS)) {
                            if (status == null) {
                                loadStorefrontQuiz(false);
                            }
                            startCountdown(resultTime - System.currentTimeMillis(), binding.countdownLayout.countdownText);
                        }
                    }
                });
                break;

            case "quiz_result_submitted_from_app_new":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(childId, mappingId, packageId, true, true);
                    }
                });
                break;

            case "RELOAD_QUIZ_RESULT":
                loadLocalTestState();
                break;

            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAppFeatureUpdate();
                    }
                });
                break;

            case "show_congratulation_popup":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A popup already showing makes later congratulation events do nothing,
                        // not even mark the popup as shown.
                        if(dialog != null && dialog.isShowing()) {
                            return;
                        }
                        CongratsPopup.setShown(true);
                        EarnedCoinInfo earnedCoinInfo = (EarnedCoinInfo) extra;

                        if(earnedCoinInfo != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            final View view = getLayoutInflater().inflate(R.layout.coin_congratulation_popup, null);
                            builder.setView(view);
                            TextView totalCoinsEarnedTV = view.findViewById(R.id.total_coins_earned_tv);
                            // The total is score coins plus first-quiz coins. Each part's row is
                            // hidden when that part is 0 or less, and a missing first-quiz part
                            // also hides the divider.
                            float totalCoinsEarned = earnedCoinInfo.getScoreCoins() + earnedCoinInfo.getFirstQuizCoins();
                            totalCoinsEarnedTV.setText(CartUtils.formatCoins(totalCoinsEarned));
                            if (earnedCoinInfo.getFirstQuizCoins() > 0) {
                                view.findViewById(R.id.first_q_relative_layout).setVisibility(View.VISIBLE);
                                TextView firstQuizEarnedTV = view.findViewById(R.id.first_quiz_coins_tv);
                                firstQuizEarnedTV.setText(getString(R.string.earned_coins, CartUtils.formatCoins(earnedCoinInfo.getFirstQuizCoins())));
                            } else {
                                view.findViewById(R.id.divider).setVisibility(View.GONE);
                                view.findViewById(R.id.first_q_relative_layout).setVisibility(View.GONE);
                            }
                            if (earnedCoinInfo.getScoreCoins() > 0) {
                                view.findViewById(R.id.score_reward_relative_layout).setVisibility(View.VISIBLE);
                                TextView scoredQuizEarnedTV = view.findViewById(R.id.score_coins_tv);
                                scoredQuizEarnedTV.setText(getString(R.string.earned_coins, CartUtils.formatCoins(earnedCoinInfo.getScoreCoins())));
                            } else
                                view.findViewById(R.id.score_reward_relative_layout).setVisibility(View.GONE);
                            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            if (!DetailTestAnalysisActivity.this.getActivity().isDestroyed()) {
                                dialog = builder.create();
                                dialog.show();
                            }
                        }
                    }
                });



                break;

            case "lcs_updated":
                // The topic is replaced on the event's thread, while the redraw is posted to the
                // main thread.
                topicData = (TopicData) extra;
                MainApp.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTopicUi();
                    }
                });
                break;

            case "quiz_user_choice_downloaded":
                MainApp.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The extra is a pair whose second element is a pair holding a success
                        // flag. A non-null first element with a false flag shows an error and
                        // closes the screen; a non-null first element otherwise reloads the
                        // result. A null extra or null first element shows the retry view.
                        final Pair<?, Pair<Boolean, ?>> resultDownloaded = (Pair<?, Pair<Boolean, ?>>) extra;
                        // Result Downloaded
                        if (resultDownloaded != null && resultDownloaded.first != null) {
                            if (resultDownloaded.second != null && !resultDownloaded.second.first) {
                                ToastHelper.show(getApplicationContext(), R.string.something_went_wrong, ToastType.ERROR);
                                finish();
                            } else {
                                loadResult(false);
                            }
                        } else {
                            showRetryView();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Forwards the feedback submission to each pager page that listens for it; the offscreen limit
     * keeps all three pages available to the adapter.
     */
    @Override
    public void onFeedbackSubmit() {
        SectionPagerAdapter adaptor = (SectionPagerAdapter) binding.viewPager.getAdapter();
        if (adaptor != null) {
            int frags = adaptor.getPageCount();
            for (int i = 0; i < frags; i++) {
                Fragment pf = adaptor.getPage(i);
                if (pf instanceof TestFeedbackDialogFragment.FeedbackSubmitListener) {
                    ((TestFeedbackDialogFragment.FeedbackSubmitListener) pf).onFeedbackSubmit();
                }
            }
        }
    }

    /**
     * ItemData is matched by equals against the three tab items. An unmatched item leaves
     * currentTab as it was and reselects that tab.
     */
    @Override
    public void onItemSelected(ToolbarDropDownDialogFragment.ItemData data) {
        if (overallTab.item.equals(data)) {
            currentTab = overallTab;
        } else if (sectionsTab.item.equals(data)) {
            currentTab = sectionsTab;
        } else if (compareTab.item.equals(data)) {
            currentTab = compareTab;
        }
        setCurrentTab(currentTab);
    }


    /**
     * The toolbar title takes the tab's label, and the pager moves to the tab's page through its
     * tag.
     */
    private void setCurrentTab(TabItem currentItem) {
        if (binding == null) return;
        this.currentTab = currentItem;
        binding.toolbarTitle.setText(currentItem.item.getLabel());
        selectTabFragment(currentItem.tag);
    }

    private TabItem currentTab;
    private TabItem overallTab;
    private TabItem sectionsTab;
    private TabItem compareTab;

    /**
     * Pairs a tag, used by selectTabFragment to choose the page, with the dropdown item that shows
     * the tab's label.
     */
    private static class TabItem {
        private String tag;
        private ToolbarDropDownDialogFragment.ItemData item;

        TabItem(String tag, ToolbarDropDownDialogFragment.ItemData item) {
            this.tag = tag;
            this.item = item;
        }
    }

    /**
     * Maps each tab tag to a pager index, then tells the page now shown that it was selected, if
     * it implements ResultSectionView (its onPageReset).
     */
    private void selectTabFragment(String tab) {
        // An unknown tag leaves the pager where it is, but the current page is still reset below.
        switch (tab) {
            case "FTAG_OVERALL":
                binding.viewPager.setCurrentItem(0);
                break;
            case "FTAG_SECTIONS_REPORT":
                binding.viewPager.setCurrentItem(1);
                break;
            case "FTAG_COMPARE_YOURSELF":
                binding.viewPager.setCurrentItem(2);
                break;
        }

        SectionPagerAdapter vpa = (SectionPagerAdapter) binding.viewPager.getAdapter();
        if (vpa != null) {
            Fragment pf = vpa.getPage(binding.viewPager.getCurrentItem());

            if (pf instanceof ResultSectionView) {
                ((ResultSectionView) pf).onPageReset();
            }
        }
    }

    /**
     * Opens the comment screen for the quiz with the "TS" type and count 3; without a loaded quiz
     * the click does nothing.
     */
    public void shareTopic() {
        if(quizData != null) {
            String contentId = quizData.getId();
            TimeLineUtils.openCommentFragment(contentId, quizData.getTitle(), "TS", getActivity(), topicData, null, false, true, 3, quizData.getId());
        }
    }

    public void toggleLike2() {
        toggleLike();
    }

    /**
     * Flips the like state and count in memory at once, redraws, broadcasts lcs_updated and logs
     * analytics before any request. Example: 5 likes, unliked, becomes 6 and liked. topicData must
     * be non-null. On an io thread the topic is saved under the content topic id, then the like or
     * unlike endpoint is called; a failed call is only logged, and the flipped state stays in
     * memory and in the database.
     */
    private void toggleLike() {
        if (quizData == null) {
            return;
        }
        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(getActivity(), R.string.no_internate_connection, ToastType.ERROR);
            return;
        }
        topicData.setLiked(!topicData.isLiked());
        topicData.setLikeCount(topicData.isLiked() ? topicData.getLikeCount() + 1 : topicData.getLikeCount() - 1);
        refreshTopicUi();
        MainApp.getInstance().getEventManager().post("lcs_updated", topicData);
        String topicUrl = DeepLinkBuilder.build("TS", childId);
        AnalyticsTracker.logLikeEvent(quizData.getId(), "TS", "detail", quizData.getTitle(), topicData.isLiked() ? "like" : "unlike",
                TimeLineUtils.buildPathKey(topicUrl, quizData.getTitle(), quizData.getContentTopicId(), null));
        likeDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                long startTime = System.currentTimeMillis();
                ContentDatabase.getInstance().saveTopic(quizData.getContentTopicId(), topicData);
                AnalyticsTracker.logDbTime("DetailTestAnalysisActivityDBTime > setTopicData", System.currentTimeMillis() - startTime);
                String lcsUrl = topicData.isLiked() ? LikeEndpoint.URL : UnlikeEndpoint.URL;
                JsonObject body = new JsonObject();
                body.addProperty("topic_id", quizData.getContentTopicId());
                if (topicData.isLiked()) {
                    MainApp.getInstance().getAppComponent().getApiService().likeTopic(ApiHeaders.SOURCE, "application/json", MainApp.getInstance().getUserToken(), body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<ResponseMetadata>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(ResponseMetadata metadata) {
                                    if (AppConfig.isLoggingEnabled()) {
                                        Logger.d("logging event success", metadata.responseMessage.toString());
                                    }
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (AppConfig.isLoggingEnabled()) {
                                        Logger.d("logging event failed", e.getMessage().toString());
                                    }
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }
                            });
                } else {
                    MainApp.getInstance().getAppComponent().getApiService().unlikeTopic(ApiHeaders.SOURCE, "application/json", MainApp.getInstance().getUserToken(), body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<ResponseMetadata>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(ResponseMetadata metadata) {
                                    if (AppConfig.isLoggingEnabled()) {
                                        Logger.d("logging event success", metadata.responseMessage);
                                    }
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (AppConfig.isLoggingEnabled()) {
                                        Logger.d("logging event failed", e.getMessage().toString());
                                    }
                                    if (!emitter.isDisposed()) {
                                        emitter.onComplete();
                                    }
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void onLikeClick(View view) {
        toggleLike2();
    }

    private void onShareClick(View view) {
        this.shareResult();
    }

    private void onTopicShareClick(View view) {
        shareTopic();
    }

    private void onTopicShareAltClick(View view) {
        shareTopic();
    }

    /**
     * The toolbar's back arrow finishes directly, so the certification-state cleanup and the
     * rating prompt in onBackPressed do not run on this path.
     */
    private void onBackNavClick(View view) {
        finish();
    }

    /**
     * Fragments may ask before any pager setup, so the view model is created on first use with
     * forceFetch set to true.
     */
    @Override
    public ViewResultViewModel getViewModel() {
        if (viewModel == null) {
            initViewModel(true);
        }
        return viewModel;
    }

    private MenuItem menuItem;

    /**
     * Builds a TEST_SERIES deep link path. With parent "7", package "12", child "34" and mapping
     * "34" it is "PPkg_7/CPkg_12/QID_34/MID_34"; without a parent the PPkg part is left out.
     */
    private String buildDeeplinkUrl() {
        String deeplinkUrl;
        if (!TextUtils.isEmpty(parentPackageId)) {
            deeplinkUrl = DeepLinkBuilder.build("TEST_SERIES","PPkg_" + parentPackageId + "/CPkg_" + packageId + "/QID_" + childId + "/MID_" + mappingId);
        } else {
            deeplinkUrl = DeepLinkBuilder.build("TEST_SERIES","CPkg_" + packageId + "/QID_" + childId + "/MID_" + mappingId);
        }
        return deeplinkUrl;
    }

    /**
     * For type "5", an errorCode of 404, 403 or the default 0 keeps the solution button invisible,
     * so it stays hidden until a leaderboard result sets another code. Every other case shows the
     * button. Both the error and loading layouts are hidden either way.
     */
    public void updateEmptyStates() {
        if ((this.errorCode == 404 || this.errorCode == 0 || this.errorCode == 403) && type != null && type.equals("5")) {
            binding.viewSolutionButton.setVisibility(View.INVISIBLE);
        } else {
            binding.viewSolutionButton.setVisibility(View.VISIBLE);
        }

        binding.errorLayout.getRoot().setVisibility(View.GONE);
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
    }

    /**
     * A null response with 404 or 403 switches to the leaderboard title, hides the countdown and
     * reloads the quiz. Any other null-response code shows an error and closes the screen after
     * one second. A published response is parsed for score and cutoff before the quiz reloads, so
     * a later pager setup passes them to the overview page.
     */
    @Override
    public void onLeaderboardResult(JsonObject response, int errorCode, List<Topper> toppers) {

        this.toppers = toppers;
        // Not published from server
        if (response == null) {
            // Possible leaderboard unpublished case
            if (errorCode == 404 || errorCode == 403) {

                binding.progressLayout.getRoot().setVisibility(View.GONE);
                binding.toolbarTitle.setText(R.string.leader_board);
                this.errorCode = errorCode;
                binding.countdownLayout.getRoot().setVisibility(View.GONE);
                loadStorefrontQuiz(false);
            } else {
                binding.progressLayout.getRoot().setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 1000);

                this.errorCode = errorCode;
                ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR);
            }

        }
        // Result published from server
        else {
            binding.progressLayout.getRoot().setVisibility(View.GONE);
            this.errorCode = errorCode;
            responseData = new GsonBuilder().create().fromJson(response, Data.class);
            score = responseData.getResult().getScore();
            cutoff = responseData.getResult().getCutoff();
            loadStorefrontQuiz(false);
            binding.countdownLayout.getRoot().setVisibility(View.GONE);
            binding.toolbarTitle.setText(R.string.result_overview);
        }
    }

    public StorefrontQuizData getQuizData() {
        return quizData;
    }

    /** App-wide tasks reach this screen as its events. */
    @Override
    public void onUpdateTask(String key, Object data) {
        onEvent(key, data);
    }

    public String getPackageId() {
        return packageId;
    }

    /** The overview's share of the score: the same as the share button's. */
    public void shareScore() {
        shareResult();
    }

    /** The overview's stars open the feedback sheet with the rating given. */
    @Override
    public void openFeedback(int rating) {
        showFeedbackDialog(rating);
    }

    /** Feedback already given: leaving the screen asks for no rating. */
    @Override
    public void setFeedbackGiven(boolean given) {
        setRatingShown(given);
    }

    /** The overview has the test: the likes and comments bar above it follows the test's topic. */
    public void updateHeader() {
        // refreshTopicUi reads the topic's fields directly, so it is only called once a topic
        // exists.
        if (topicData != null) {
            refreshTopicUi();
        }
    }
}
