/*
 * Shows a paged feed of cards in a RecyclerView and keeps those cards in step with app-wide
 * events. fetchFeed runs on an IO thread. It can first emit cards already in the database, then
 * asks the timeline API for a page, filters and stores that page, refreshes the topic cache and
 * starts a separate quiz state sync. Each FeedResult then reaches onFeedResult and applyFeedResult
 * on the main thread, which rebuild the shared items list around two leading cards and an optional
 * trailing "LD" card. An EventDispatcher listener, registered in onBindView and unregistered in
 * onDestroy, updates single cards for downloads, bookmarks, quiz status, coins and connectivity.
 * The loading, page and noMoreData fields gate paging, and every subscription opened here is
 * disposed in onDestroy.
 */
package com.cynerix.modules.timeline.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.analytics.Analytics;
import com.cynerix.app.LikeConstants;
import com.cynerix.app.TimelineType;
import com.cynerix.app.UnlikeConstants;
import com.cynerix.utils.EventTracker;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.exam.ChangeExamDialogFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.timeline.model.QuizChoice;
import com.cynerix.modules.timeline.adapter.TimelineAdapter;
import com.cynerix.modules.timeline.viewholder.TimelineActionListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.model.TimeLineQuizSyncResponse;
import com.cynerix.modules.timeline.model.TimeLineResponse;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import javax.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TimelineActionListener because onBindView passes this fragment to the
 * TimelineAdapter, so card dismissals and like taps from the adapter come back to onItemDismissed
 * and onLikeClicked.
 */
public class TimeLineFragment extends BaseFragment implements TimelineActionListener {

    /**
     * Static and final, so the timestamp is read once when the class is initialised and every
     * instance in the process shares the same tag; onDestroy cancels the Volley requests filed
     * under it.
     */
    public static final String notificationTag = "TimeLineFragment_" + System.currentTimeMillis();
    @BindView(R.id.recycler_view_time_line)
    public RecyclerView recyclerView;
    /**
     * Used as the no-internet strip: updateBottomView shows or hides it, and applyFeedResult and
     * showErrorView hide it.
     */
    @BindView(R.id.progress_iv_limewire)
    public View bottomView;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.sub_description)
    public TextView subDescription;
    @BindView(R.id.refresh_layout_timeline)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.time_line_error_layout)
    public View errorView;
    @BindView(R.id.time_line_thumbnail)
    public ImageView thumbnail;
    @BindView(R.id.time_line_reload_view)
    public TextView reloadView;
    /**
     * Visible while the first result is awaited; applyFeedResult and showErrorView hide it, and a
     * retry from the error view shows it again.
     */
    @BindView(R.id.shimmer_view_container)
    public View mShimmerViewContainer;
    /**
     * Made visible when a first-page fetch returns a list that starts with a different card than
     * the one shown at index 2; the held result is applied only when this button is tapped.
     */
    @BindView(R.id.time_line_goto_top)
    public View goToTopButton;

    /**
     * The three API fields are filled by the app component's inject call in onCreate. timelineApi
     * serves the feed, quizApi the quiz state sync and likeApi the like and unlike requests.
     */
    @Inject
    public APIInterface timelineApi;
    @Inject
    public APIInterface quizApi;
    @Inject
    public APIInterface likeApi;
    /**
     * Set to true in fetchFeed before the request starts. It is cleared on the main thread when a
     * server result arrives, and also by onClickView and onDestroy; while it is true, fetchFeed
     * and pull-to-refresh return at once.
     */
    public volatile boolean loading = false;
    /**
     * Index of the next page to request. A refresh resets it to 0 on the IO thread, a successful
     * further page increments it on the main thread, and a first-page load or a go-to-top tap sets
     * it to 1. Because it is written from two threads, it is volatile.
     */
    public volatile int page;
    /**
     * The same list object is handed to the adapter in onBindView, so every change made to it here
     * must be followed by a notify call before the RecyclerView reflects it.
     */
    public List<DataModel> items;
    public TimelineAdapter adapter;
    /**
     * Non-zero means the first feed load since the view was bound has not been logged yet.
     * fetchFeed restarts the clock only while the value is non-zero, and onNext logs the elapsed
     * time once and then sets it to 0.
     */
    public long loadStartTime;
    /**
     * Written on the IO thread after a successful refresh or first-page response. onResume
     * compares it with the clock, and a value of 0 means no full load has happened yet.
     */
    public long lastLoadTime;
    /**
     * Starts at -1 so that the first net_con value always differs from it and is applied.
     */
    public int lastBottomState = -1;
    public Disposable quizSyncDisposable;
    /**
     * Set when a server page has fewer than 20 items. While it is set, fetchFeed ignores
     * non-refresh calls and applyFeedResult leaves out the trailing "LD" card.
     */
    public volatile boolean noMoreData = false;
    public Disposable feedDisposable;
    /**
     * The first-page result held back behind the go-to-top button, applied by onClickGoToTop.
     */
    public FeedResult feedResult;

    /**
     * Created lazily by the coins_updated case and by onLikeClicked, so it may still be null when
     * onDestroy checks it.
     */
    public CompositeDisposable disposables;

    /**
     * Every name handled in the switch below must be listed here. The same array is passed to
     * register in onBindView and unregister in onDestroy.
     */
    public final String[] eventNames =
        new String[] {
            "load_tl_data",
            "cap_download_complete",
            "cap_download_failed",
            "mag_download_complete",
            "mag_download_failed",
            "net_con",
            "time_line_updated",
            "time_line_strip_update",
            "lcs_updated",
            "package_quiz_list_inserted",
            "booklet_updated_free",
            "storefront_quiz_download_complete",
            "storefront_quiz_download_failed",
            "storefront_quiz_download_progress",
            "quiz_user_choice_updated",
            "co_bookmark_update",
            "quiz_user_choice_updated",
            "package_quiz_status_changed",
            "coins_updated",
            "load_tl_data",
            "HOME_BANNER_AD_LOADED",
            "cap_download_complete",
            "cap_download_failed",
            "mag_download_complete",
            "mag_download_failed",
            "net_con",
            "time_line_updated",
            "time_line_strip_update",
            "lcs_updated",
            "ja_bookmarks_sync",
            "ca_bookmarks_sync",
            "yt_bookmarks_sync",
            "ar_bookmarks_sync"
        };

    /**
     * Runs on whatever thread the dispatcher delivers events on. Cases that touch the adapter post
     * that work to the main thread, while updateQuizDataFromEvent does its database lookups on the
     * delivering thread and posts only the refresh and the toast.
     */
    public final EventDispatcher.EventListener eventListener =
        new EventDispatcher.EventListener() {
            @Override
            public void onEvent(String name, final Object value) {
                switch (name) {
                    case "co_bookmark_update": {
                        // Expects a Pair of content id and bookmark flag; the cast is unchecked,
                        // so any other payload for this name fails here.
                        updateBookmark((Pair<String, Boolean>) value);
                        break;
                    }

                    case "time_line_strip_update":
                        { // update card 0 strip
                            // After a refresh, index 0 holds the first of the two fixed cards
                            // placed by applyFeedResult, so only that position is rebound.
                            Utils.postOnMainThread(
                                new Runnable() {
                                    public void run() {
                                        adapter.notifyItemChanged(0);
                                    }
                                });
                            break;
                        }

                    case "time_line_updated":
                    case "cap_download_complete":
                    case "cap_download_failed":
                    case "mag_download_complete":
                    case "mag_download_failed":
                    case "ja_bookmarks_sync":
                    case "ca_bookmarks_sync":
                    case "ar_bookmarks_sync":
                    case "yt_bookmarks_sync":
                    case "package_quiz_list_inserted":
                    case "booklet_updated_free":
                    case "storefront_quiz_download_complete":
                        // handleEvent acts only on a Pair value and only for
                        // storefront_quiz_download_complete, while updateQuizDataFromEvent acts
                        // only on a String value. So for any single payload, at most one of the
                        // two calls below changes anything.
                        handleEvent(name, value);
                        // falls through to update the quiz data as well
                    case "storefront_quiz_download_failed":
                    case "quiz_user_choice_updated":
                        {
                            updateQuizDataFromEvent(value, name);
                            break;
                        }

                    case "package_quiz_status_changed":
                        {
                            // The type check skips other payloads. For this event, the second
                            // element of the Pair carries the mapping id first and the new status
                            // second.
                            if (value instanceof Pair) {
                                Pair<String, Pair<String, String>> pair =
                                    (Pair<String, Pair<String, String>>) value;
                                updateQuizStatus(pair);
                            }
                            break;
                        }
                    case "coins_updated":
                        {
                            // By the argument order below, the payload is read as (packageId,
                            // (bookletId, choice)). The status argument is null, so
                            // fetchStorefrontQuiz keeps the card's status and replaces only its
                            // quiz choice. The observer then refreshes the adapter on the main
                            // thread.
                            Pair<String, Pair<String, QuizChoice>> pair =
                                (Pair<String, Pair<String, QuizChoice>>) value;
                            Observable<StorefrontQuizData> observable =
                                fetchStorefrontQuiz(
                                        pair.second.first, pair.first, null, pair.second.second)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                            DisposableObserver<StorefrontQuizData> disposableObserver =
                                createQuizObserver(adapter);
                            observable.subscribe(disposableObserver);
                            // Created here when first needed so that onDestroy can dispose this
                            // observer along with the others.
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            disposables.add(disposableObserver);
                            break;
                        }
                    case "net_con":
                        {
                            Utils.postOnMainThread(
                                new Runnable() {
                                    public void run() {
                                        // The value is an Integer connection state;
                                        // updateBottomView treats 1 as connected and any other
                                        // value as offline.
                                        updateBottomView((Integer) value);
                                    }
                                });
                            break;
                        }
                    case "load_tl_data":
                        {
                            // A non-refresh, non-first-page fetch asks for the current page index
                            // and appends the result. It returns early if a fetch is running or
                            // the last page was short.
                            fetchFeed(false, false, false);
                            break;
                        }
                    case "HOME_BANNER_AD_LOADED":
                        // scrollToPromoCard does not move the list; it only rebinds the first "PC"
                        // card so that card can show the loaded banner.
                        scrollToPromoCard();
                        break;

                    case "lcs_updated":
                        {
                            // Posted to the main handler because updateTopic edits items and
                            // notifies the adapter.
                            MainApp.getInstance()
                                .getMainHandler()
                                .post(
                                    new Runnable() {
                                        public void run() {
                                            updateTopic((TopicData) value);
                                        }
                                    });

                            break;
                        }
                    default:
                        break;
                }
            }
        };

    public final void refreshAdapter() {
        // Skips the notify while the adapter is missing or the list is still empty, for example
        // before the first result.
        if (adapter == null || items == null || items.size() == 0) return;
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.time_line_goto_top)
    public void onClickGoToTop() {
        // The held result is a first-page response, so the page is set to 1, just as onNext does
        // when it applies a first page directly.
        page = 1;
        Analytics.logGoToTop();
        onFeedResult(feedResult);
        // Scrolls back to position 0 so the rebuilt list is shown from its first card.
        recyclerView
            .getLayoutManager()
            .smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0); // Move to top.
        goToTopButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.time_line_reload_view)
    public void onClickView() {
        // Cleared so that the retry fetchFeed below is not blocked by a request that ended in an
        // error state.
        loading = false;
        // The tag is the errorType stored by showErrorView. Tag 1, set for an empty refresh, opens
        // the exam change dialog over the drawer layout and logs the selected exam and language.
        // Tag 2, set for a failed request or offline state, retries a refresh when the network is
        // up and shows a toast when it is not.
        if ((int) reloadView.getTag() == 1) {
            FragmentTransaction fragmentTransaction =
                getBaseActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up_new, R.anim.slide_out_up_new);
            fragmentTransaction.add(R.id.drawer_layout, ChangeExamDialogFragment.newInstance(), "ChangeExamDialogFragment");
            fragmentTransaction.commit();
            EventTracker.getInstance()
                .log(
                    "timeline_no_data_found "
                        + ExamDataHelper.getInstance().getSelectedExamId()
                        + ExamDataHelper.getInstance().getSelectedLanguageId());
        } else if ((int) reloadView.getTag() == 2) {
            if (Utils.isNetworkConnected(getBaseActivity())) {
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                goToTopButton.setVisibility(View.GONE);
                // A refresh resets the page to 0 and rebuilds the list from the response.
                fetchFeed(true, false, false);
            } else {
                Toast.makeText(getBaseActivity(), R.string.internet_is_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onBindView and any fetch, because those use the API fields.
        MainApp.getInstance().getAppComponent().inject(this);

        HomeActivity homeActivity = null;
        // When the fragment is restored from a saved state, onSaveInstanceState has stored
        // is_recreated, and the new instance registers itself with HomeActivity. onBindView
        // repeats the same step.
        if (getBaseActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getBaseActivity();
            if (savedInstanceState != null
                && savedInstanceState.getBoolean("is_recreated", false)) {
                homeActivity.setTimeLineFragment(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        CPVolleyManager.cancelPendingRequests(MainApp.getInstance().getApplicationContext(), notificationTag);

        loading = false;

        // Disposing the feed, quiz sync and event-driven subscriptions stops their main-thread
        // callbacks from reaching views after the fragment is gone.
        if (feedDisposable != null && !feedDisposable.isDisposed()) {
            feedDisposable.dispose();
        }
        if (quizSyncDisposable != null && !quizSyncDisposable.isDisposed()) {
            quizSyncDisposable.dispose();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // Unregisters with the same array that was passed to register in onBindView.
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        super.onDestroy();
    }

    public final void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    goToTopButton.setVisibility(View.GONE);
                    // A fetch is already running and will deliver its own result, so only the
                    // spinner is stopped here.
                    if (loading) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    fetchFeed(true, false, false);
                }
            });
    }

    public void scrollToTop() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        // Jump near the top before smooth scrolling.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 5) {
            this.recyclerView.scrollToPosition(5);
        }
        this.recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        HomeActivity homeActivity = null;
        if (getBaseActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getBaseActivity();
            if (savedInstanceState != null
                && savedInstanceState.getBoolean("is_recreated", false)) {
                homeActivity.setTimeLineFragment(this);
            }
        }

        // Starts the clock for the LCS_feed_loaded timing that onNext logs after the first result.
        loadStartTime = System.currentTimeMillis();

        MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);

        items = new ArrayList();
        // The adapter keeps a reference to this same list, which every later step edits in place.
        adapter = new TimelineAdapter(getBaseActivity(), items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(
            R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        // Increments the stored "lcount" counter by one each time the view is bound.
        int lcount = MainApp.getInstance().getInt("lcount", 0);
        MainApp.getInstance().putInt("lcount", lcount + 1);

        setupRefreshListener();

        goToTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If feed fetched more than 30 mins ago
        long currentTime = System.currentTimeMillis();
        // Thirty minutes is 1,800,000 ms. While lastLoadTime is still 0, the difference is the
        // whole clock value, so the first resume always fetches.
        long compareTime = currentTime - lastLoadTime;

        if (compareTime > 1000 * 60 * 30) {
            // On the first load, the fetch is a refresh that also emits cached database cards.
            // Later stale resumes ask for page 0 as a first page, which may be held behind the
            // go-to-top button instead of replacing the list.
            if (lastLoadTime == 0) {
                fetchFeed(true, false, true);
            } else {
                fetchFeed(true, true, false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_recreated", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * isRefresh requests page 0 and replaces everything after the two leading cards. isFirstPage
     * also requests page 0, but when the list already shows content it may only hold the result
     * for the go-to-top button. useCache first emits matching cards from the database. Only one
     * fetch runs at a time, and a later call disposes the observer of an earlier one.
     */
    public final void fetchFeed(
        final boolean isRefresh, final boolean isFirstPage, final boolean useCache) {
        if (loading) {
            return;
        }

        // Once a short page has been seen, only a refresh can fetch again.
        if (noMoreData && !isRefresh) {
            return;
        }

        // The clock is restarted only while the first load is still unlogged, so later fetches do
        // not reset a timing that has already been recorded.
        if (loadStartTime != 0) {
            loadStartTime = System.currentTimeMillis();
        }

        // noMoreData is cleared up front and set again from the size of the response. loading is
        // set before the asynchronous work starts, so a second call made meanwhile returns early.
        noMoreData = false;
        loading = true;

        // Disposing the previous observer means a slower earlier request cannot apply its result
        // after this one.
        if (feedDisposable != null && !feedDisposable.isDisposed()) {
            feedDisposable.dispose();
        }

        final Observable<FeedResult> observable =
            Observable.create(
                    new ObservableOnSubscribe<FeedResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<FeedResult> emitter) {
                            // The cached result is marked as not from the server, so onNext leaves
                            // loading and page unchanged and the server result that follows still
                            // applies. It is emitted only when the database returns at least one
                            // card.
                            if (useCache) {
                                FeedResult result = new FeedResult(false, isRefresh);
                                long startTime = System.currentTimeMillis();
                                List<DataModel> cacheResult =
                                    ContentDatabase.getInstance().processTimelineItems(null, true, false);
                                Analytics.logTime(
                                    "TimeLineDBTime1", System.currentTimeMillis() - startTime);
                                if (cacheResult.size() > 0) {
                                    result.setItems(cacheResult);
                                    emitter.onNext(result);
                                }
                            }
                            LinkedHashMap<String, String> params;
                            // A first-page fetch sends page 0 without touching the field. A
                            // refresh sets the field to 0 here, on the IO thread, so that onNext's
                            // increment turns it into 1.
                            if (isFirstPage) {
                                params = buildFeedParams(0);
                            } else {
                                if (isRefresh) {
                                    page = 0;
                                    params = buildFeedParams(page);
                                } else {
                                    params = buildFeedParams(page);
                                }
                            }

                            String type = TimelineType.PATH;
                            Response<TimeLineResponse> response;
                            try {
                                response = timelineApi.getTimelineData(type, params).execute();
                                // A non-2xx response is turned into an exception so that it takes
                                // the same failure path as a network error.
                                if (!response.isSuccessful()) throw new Exception();

                                // Only full reloads update lastLoadTime, so onResume's
                                // thirty-minute check counts from the last refresh or first-page
                                // load.
                                if (isRefresh || isFirstPage) {
                                    lastLoadTime = System.currentTimeMillis();
                                }

                                FeedResult result = new FeedResult(true, isRefresh);
                                result.setSuccess(true);
                                // The page size sent is 20, so a shorter or missing list marks the
                                // end of the feed. For example, a page of 12 items sets
                                // noMoreData, and later non-refresh fetches are skipped.
                                if (response.body() == null
                                    || response.body().getList() == null
                                    || response.body().getList().size() < 20) {
                                    noMoreData = true;
                                }
                                if (response.body() == null
                                    || response.body().getList() == null
                                    || response.body().getList().size() == 0) {
                                    result.setItems(new ArrayList());
                                } else {
                                    long startTime = System.currentTimeMillis();
                                    // Filters the response list in place before it is processed
                                    // and stored, so rejected cards never reach the database step
                                    // or the screen.
                                    removeInvalidItems(response.body().getList(), isRefresh);
                                    List<DataModel> items =
                                        ContentDatabase.getInstance()
                                            .processTimelineItems(response.body().getList(), false, isRefresh);
                                    result.setItems(items);
                                    // Topic caching is skipped entirely when the app config
                                    // disables it.
                                    if (!AppConfig.getInstance().isTopicCacheDisabled()) {
                                        updateTopicCache(items);
                                    }

                                    // Starts a separate quiz status request for the quiz cards of
                                    // this page. Its results are written onto the same card
                                    // objects and shown later through refreshAdapter.
                                    syncQuizStatesFromItems(items);

                                    Analytics.logTime(
                                        "TimeLineDBTime2",
                                        System.currentTimeMillis() - startTime);
                                }

                                // Exactly one server result is emitted per request, whether it
                                // succeeded or not, so the UI can always leave the loading state
                                // or show an error.
                                emitter.onNext(result);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            } catch (Exception e) {
                                // Any failure, including a non-2xx response, becomes a FeedResult
                                // with success set to false, which onFeedResult turns into the
                                // error view when nothing is shown.
                                FeedResult result = new FeedResult(true, isRefresh);
                                result.setSuccess(false);
                                emitter.onNext(result);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }
                        }
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<FeedResult> disposableObserver =
            new DisposableObserver<FeedResult>() {
                @Override
                public void onNext(final FeedResult result) {
                    // Results that arrive after the fragment was destroyed or detached are
                    // dropped.
                    if (!isDestroyed() && isAdded()) {
                        refreshLayout.setRefreshing(false);
                        // Index 2 is the first content card after the two leading cards. For
                        // example, if the list shows card "A" there and a first-page response
                        // begins with "B", the result is held and the button is shown. If it
                        // begins with "A", the result replaces the list directly. loading is
                        // cleared, but page is left unchanged until the button is tapped.
                        if (isFirstPage
                            && items != null
                            && items.size() > 2
                            && result.getItems() != null
                            && result.getItems().size() > 0
                            && items.get(2).getContent() != null
                            && result.getItems().get(0).getContent() != null
                            && !items.get(2).getContent().getId().equals(result.getItems().get(0).getContent().getId())) {
                            // Show go to top button with status, instead of loading first
                            // page.
                            feedResult = result;
                            goToTopButton.setVisibility(View.VISIBLE);
                            loading = false;
                        } else {
                            // Cached results do not change loading or page, so the server result
                            // that follows is still expected.
                            if (result.isFromServer()) {
                                if (isFirstPage) {
                                    page = 1;
                                } else if (result.isSuccess()) { // For a page(n) got result, increment and set under
                                    // success condition.
                                    page++;
                                }
                                loading = false;
                            }
                            onFeedResult(result);
                            goToTopButton.setVisibility(View.GONE);
                        }

                        ((HomeActivity) getBaseActivity()).onTimelineLoaded();
                        // Log load feed time from start
                        if (loadStartTime != 0) {
                            // Logs the time from view binding, or from the restarted clock, to the
                            // first result, then sets the start time to 0 so this is logged only
                            // once.
                            Analytics.logLoadTime(
                                "LCS_feed_loaded",
                                System.currentTimeMillis() - loadStartTime);
                            loadStartTime = 0;
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onComplete() {
                }
            };
        observable.subscribe(disposableObserver);
        // Kept so that the next fetchFeed or onDestroy can dispose it.
        feedDisposable = disposableObserver;
    }

    /**
     * Must run on the main thread because it edits items and notifies the adapter; the event
     * listener posts it there. Only the first card whose topic id matches is updated.
     */
    public final void updateTopic(TopicData topicData) {
        if (items == null || topicData == null || adapter == null) return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getContent() != null
                && TimeLineUtils.textsEqual(items.get(i).getContent().getTopicId(), topicData.getTopicId())) {
                TopicData oldTopic = items.get(i).getContent().getTopicData();
                if (oldTopic != null) {
                    int existingPostIndex = TimeLineUtils.getMostLikedIndex(oldTopic.getPosts());
                    int newPostIndex = TimeLineUtils.getMostLikedIndex(topicData.getPosts());
                    // The old posts are kept when the old most-liked post has more likes, or the
                    // same likes and more replies. For example, old 10 likes against new 8 keeps
                    // the old posts; 10 against 10 with replies 4 against 3 also keeps them.
                    if (existingPostIndex != -1
                        && newPostIndex != -1
                        && ((oldTopic
                        .getPosts()
                        .get(existingPostIndex)
                        .getLikeCount() > topicData.getPosts().get(newPostIndex).getLikeCount())
                        || ((oldTopic
                        .getPosts()
                        .get(existingPostIndex)
                        .getLikeCount() == topicData.getPosts().get(newPostIndex).getLikeCount())
                        && oldTopic.getPosts().get(existingPostIndex).getReplyCount()
                        > topicData.getPosts().get(newPostIndex).getReplyCount()))) {
                        // Only the posts are carried over; all other fields come from the new
                        // topic data.
                        topicData.setPosts(oldTopic.getPosts());
                    }
                }

                items.get(i).getContent().setTopicData(topicData);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_line;
    }

    /**
     * Reads the status from the second element of the nested Pair in the payload. Only
     * storefront_quiz_download_complete shows a toast: COMPLETED shows the submit text, INCOMPLETE
     * the resume text, and NOT_STARTED the get text as a success toast. Any other status or event
     * name is ignored.
     */
    public final void handleEvent(String name, Object value) {
        if (value instanceof Pair) {
            Object statusPair = ((Pair) value).second;
            if (statusPair == null) return;
            String state = (String) ((Pair) statusPair).second;
            if (TextUtils.isEmpty(state)) return;

            switch (name) {
                case "storefront_quiz_download_complete":
                    {
                        switch (state) {
                            case "COMPLETED":
                                {
                                    ToastHelper.show(
                                        MainApp.getInstance(),
                                        Utils.getString(R.string.submit_quiz_toast),
                                        ToastType.INFO);
                                    break;
                                }
                            case "INCOMPLETE":
                                {
                                    ToastHelper.show(
                                        MainApp.getInstance(),
                                        Utils.getString(R.string.resume_quiz_toast),
                                        ToastType.INFO);
                                    break;
                                }
                            case "NOT_STARTED":
                                {
                                    ToastHelper.show(
                                        MainApp.getInstance(),
                                        Utils.getString(R.string.get_quiz_toast),
                                        ToastType.SUCCESS);
                                    break;
                                }
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Uses the same status-to-toast mapping as handleEvent but takes the status directly;
     * updateQuizDataFromEvent calls it after copying the status from the database.
     */
    public final void handleQuizEvent(String name, String state) {
        if ("storefront_quiz_download_complete".equals(name)) {
            if (TextUtils.isEmpty(state)) {
                return;
            }

            switch (state) {
                case "COMPLETED":
                    ToastHelper.show(
                        MainApp.getInstance(), Utils.getString(R.string.submit_quiz_toast), ToastType.INFO);
                    break;
                case "INCOMPLETE":
                    ToastHelper.show(
                        MainApp.getInstance(), Utils.getString(R.string.resume_quiz_toast), ToastType.INFO);
                    break;
                case "NOT_STARTED":
                    ToastHelper.show(MainApp.getInstance(), Utils.getString(R.string.get_quiz_toast), ToastType.SUCCESS);
                    break;
            }
        }
    }

    /**
     * LinkedHashMap keeps the insertion order of the keys. The size of 20 is the same threshold
     * fetchFeed uses to decide whether more pages exist.
     */
    public final LinkedHashMap<String, String> buildFeedParams(int page) {
        LinkedHashMap<String, String> params =
            new LinkedHashMap<>();
        params.put("examId", ExamDataHelper.getInstance().getSelectedExamId());
        params.put("language", ExamDataHelper.getInstance().getSelectedLanguageId());
        params.put("size", "20");
        params.put("page", "" + page);
        params.put("appVersion", "265");
        return params;
    }

    /**
     * Changes the given list in place. A card is kept if it is an "AD" card with a non-empty ad
     * id, or if it has a type and valid content with an id other than "0" that is not already
     * shown. The duplicate check applies only to further pages, because a refresh replaces the
     * shown list; for example, a card whose id is already shown is dropped from page 3 but kept on
     * a refresh.
     */
    public final void removeInvalidItems(List<DataModel> items, boolean isRefresh) {
        Iterator<DataModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            DataModel dataModel = iterator.next();
            // Keep ads with an ad id and valid content items. A refresh replaces the shown list,
            // so only a further page drops items already shown.
            if (("AD".equalsIgnoreCase(dataModel.getType())
                && !TextUtils.isEmpty(dataModel.getAdsData().getAdId()))
                || (!TextUtils.isEmpty(dataModel.getType())
                && dataModel.getContent() != null
                && dataModel.getContent().isValid()
                && !"0".equalsIgnoreCase(dataModel.getContent().getId())
                && (isRefresh || !isDuplicateItem(dataModel)))) {
                continue;
            }

            iterator.remove();
        }
    }

    /**
     * Compares against the cards currently on screen. Types and ids are compared ignoring case,
     * and cards of other types are skipped. The scan stops with false at the first same-type card
     * where either side lacks content or an id, so no match is looked for after that card.
     */
    public final boolean isDuplicateItem(DataModel model) {
        if (items == null) {
            return false;
        }

        for (DataModel dataModel : items) {
            if (!model.getType().equalsIgnoreCase(dataModel.getType())) {
                continue;
            }
            if (dataModel.getContent() == null
                || model.getContent() == null
                || TextUtils.isEmpty(dataModel.getContent().getId())
                || TextUtils.isEmpty(model.getContent().getId())) {
                break;
            }
            if (dataModel.getContent().getId().equalsIgnoreCase(model.getContent().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides what a result does to the screen. For a successful server result, an empty refresh
     * with nothing shown brings up the no-content error, whose button opens the exam change
     * dialog; every other successful result is applied. A failed server result shows the
     * no-network error only when the list is empty, so existing cards stay in place. A cached
     * result is applied only if it contains cards.
     */
    public final void onFeedResult(FeedResult result) {
        if (result.isFromServer()) { // Server Side.
            if (result.isSuccess()) { // Request succeeded.
                if (result.isRefresh()) { // In case of refresh.
                    if (isEmptyResult(result)) {
                        if (items != null && items.size() == 0) {
                            showErrorView(
                                1,
                                R.drawable.ic_empty_nocontent,
                                getString(R.string.exam_not_available),
                                getString(R.string.hold_on),
                                getString(R.string.chnage_exam_tl));
                            return;
                        }
                    }
                    // An empty refresh while cards are shown still reaches applyFeedResult, which
                    // then keeps only the two leading cards.
                    applyFeedResult(result);
                } else {
                    applyFeedResult(result);
                }
            } else { // Request failed.
                if (items == null || items.size() == 0) {
                    showErrorView(
                        2,
                        R.drawable.ic_empty_nointernet,
                        MainApp.getInstance().getString(R.string.no_internate_connection),
                        MainApp.getInstance().getString(R.string.please_chack_internate),
                        MainApp.getInstance().getString(R.string.reload));
                }
            }
        } else if (!isEmptyResult(result)) { // Cached result.
            applyFeedResult(result);
        }
    }

    /**
     * Hides the loading, error and offline views before editing the list. For a refresh from fewer
     * than 2 cards, the list becomes "SV", "PC", the new cards, and "LD" if more pages exist. A
     * refresh of a longer list keeps the current first two cards and replaces everything after
     * them. A further page replaces the trailing card with the new cards and adds "LD" again if
     * more pages exist.
     */
    public final void applyFeedResult(FeedResult result) {
        mShimmerViewContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        if (result.isRefresh()) { // Refresh.
            if (items.size() < 2) {
                // For example, an empty list and a refresh of 20 cards with more to come gives
                // "SV", "PC", the 20 cards and "LD", a total of 23.
                items.clear();
                items.add(0, new DataModel("SV"));
                items.add(1, new DataModel("PC"));
                if (!isEmptyResult(result)) {
                    items.addAll(2, result.getItems());
                }
                if (!noMoreData) {
                    items.add(new DataModel("LD"));
                }
            } else {
                if (result.getItems() == null) {
                    items.clear();
                    items.add(0, new DataModel("SV"));
                    items.add(1, new DataModel("PC"));
                } else {
                    // Keep the first two cards on top of the new items.
                    result.getItems().add(0, items.get(1));
                    result.getItems().add(0, items.get(0));
                    items.clear();
                    if (!isEmptyResult(result)) {
                        items.addAll(result.getItems());
                    }
                }
                // Keeps the trailing "LD" card in step with noMoreData. It is removed once the end
                // is reached and added back when it is missing while more pages exist.
                if (noMoreData) {
                    if ("LD".equalsIgnoreCase(items.get(items.size() - 1).getType())) {
                        items.remove(items.size() - 1);
                    }
                } else if (!"LD".equalsIgnoreCase(items.get(items.size() - 1).getType())) {
                    items.add(new DataModel("LD"));
                }
            }
            // onItemDismissed sets this preference, after which refreshes no longer insert the
            // "CV" card.
            if (!MainApp.getInstance().getBoolean("pref_invite_widget_cross", false)) {
                insertCvCard(items);
            }
        } else {
            // Replace the last card with the next page.
            if (items.size() > 0) {
                items.remove(items.size() - 1);
            }
            if (!isEmptyResult(result)) {
                items.addAll(result.getItems());
            }
            if (!noMoreData) {
                items.add(new DataModel("LD"));
            }
        }
        refreshAdapter();
    }

    /**
     * Inserts at index 6 only when the list already has more than six cards. For example, a list
     * of 6 is left as is, while a list of 7 gets "CV" at index 6, and the old seventh card moves
     * to index 7.
     */
    public final void insertCvCard(final List<DataModel> items) {
        int position = 6;
        if (items == null || items.size() <= position) {
            return;
        }
        items.add(position, new DataModel("CV"));
    }

    public final boolean isEmptyResult(FeedResult result) {
        return result.getItems() == null || result.getItems().size() == 0;
    }

    /**
     * Because && binds tighter than ||, this returns when the list has cards and an activity is
     * present, or whenever the fragment is not added. The error type is stored as the reload
     * button's tag, which onClickView reads to choose between the exam change dialog and a retry.
     */
    public final void showErrorView(
        int errorType, int imageResourseId, String hd, String md, String btn) {
        if (items != null
            && items.size() != 0
            && getBaseActivity() != null
            || !isAdded()) { // If have items in that case don't show error state.
            return;
        }

        errorView.setVisibility(View.VISIBLE);
        mShimmerViewContainer.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        description.setText(hd); // Heading Description
        subDescription.setText(md); // Sub Description Explaining Heading Description
        reloadView.setText(btn); // Button Text
        reloadView.setTag(errorType);
        thumbnail.setBackground(getResources().getDrawable(imageResourseId)); // ImageViewResource.
    }

    /**
     * Ignores repeated states. A state of 1 hides the offline strip; any other value shows the
     * strip and, if no cards are shown, the no-network error view.
     */
    public final void updateBottomView(int currentState) {
        if (bottomView == null) {
            return;
        }
        if (currentState == lastBottomState) {
            return; // Repeated last instance.
        }
        lastBottomState = currentState;
        if (currentState == 1) { // Connected to Internet
            bottomView.setVisibility(View.GONE);
        } else { // Show no internet bottom Strip
            bottomView.setVisibility(View.VISIBLE);
            if (items == null || items.size() == 0) {
                showErrorView(
                    2,
                    R.drawable.ic_empty_nointernet,
                    MainApp.getInstance().getString(R.string.no_internate_connection),
                    MainApp.getInstance().getString(R.string.please_chack_internate),
                    MainApp.getInstance().getString(R.string.reload));
            }
        }
    }

    /**
     * Sets the status straight from the event on the first card whose quiz mapping id matches,
     * compared case-sensitively, then posts an adapter refresh to the main thread.
     */
    public final void updateQuizStatus(Pair<String, Pair<String, String>> pair) {
        if (pair == null || pair.second == null) return;
        String status = pair.second.second;
        final String mappingId = pair.second.first;

        for (DataModel model : items) {
            if (model.getQuizData() == null || !model.getQuizData().getMappingId().equals(mappingId)) continue;
            model.getQuizData().setStatus(status);
            Utils.postOnMainThread(
                new Runnable() {
                    public void run() {
                        refreshAdapter();
                    }
                });
            break;
        }
    }

    /**
     * The value must be a String booklet id. For each quiz card, the status is looked up in the
     * database. booklet_updated_free uses the card's child id for both lookup keys, and other
     * events use the booklet id. The first card that has a database entry and a mapping id equal
     * to the booklet id, ignoring case, takes that status; the refresh and toast are then posted
     * to the main thread.
     */
    public final void updateQuizDataFromEvent(final Object value, final String event) {
        if (value == null) {
            return;
        }

        if (!(value instanceof String)) {
            return;
        }
        String bookletId = (String) value;

        if (items == null) {
            return;
        }
        for (DataModel model : items) {
            if (model.getQuizData() == null) continue;

            StorefrontQuizData data;
            if (event.equalsIgnoreCase("booklet_updated_free")) {
                data =
                    ContentDatabase.getInstance()
                        .getStorefrontQuizData(model.getQuizData().getChildId(), model.getQuizData().getChildId(), EnvironmentManager.INSTANCE.getPackageId());
            } else {
                data =
                    ContentDatabase.getInstance().getStorefrontQuizData(model.getQuizData().getChildId(), bookletId, EnvironmentManager.INSTANCE.getPackageId());
            }

            if (data == null) continue;
            final StorefrontQuizData currentQuiz = model.getQuizData();
            if (currentQuiz == null || !currentQuiz.getMappingId().equalsIgnoreCase(bookletId)) continue;

            currentQuiz.setStatus(data.getStatus());
            Utils.postOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        handleQuizEvent(event, currentQuiz.getStatus());
                    }
                });
            break;
        }
    }

    /**
     * Finds the first "PC" card and posts a rebind of that position; the scroll position does not
     * change.
     */
    public final void scrollToPromoCard() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if ("PC".equalsIgnoreCase(items.get(i).getType())) {
                    final int position = i;
                    MainApp.getInstance()
                        .getMainHandler()
                        .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(position);
                                }
                            });
                    return;
                }
            }
        }
    }

    /**
     * Ignores positions outside the list. Any dismissal also sets pref_invite_widget_cross, which
     * stops later refreshes from inserting the "CV" card.
     */
    @Override
    public void onItemDismissed(int itemPosition) {
        if (items == null || items.size() <= itemPosition || adapter == null) {
            return;
        }
        items.remove(itemPosition);
        adapter.notifyItemRemoved(itemPosition);
        MainApp.getInstance().putBoolean("pref_invite_widget_cross", true);
    }

    /**
     * Reads the like state already held in topicData: true sends the LIKE path and false sends
     * UNLIKE. The topic is saved to the database before the request, and a request failure is only
     * printed, so the stored state remains whatever the card shows. A topic without an id is
     * ignored.
     */
    @Override
    public void onLikeClicked(final DataModel item, final TopicData topicData, int page, String pJson) {
        if (TextUtils.isEmpty(topicData.getTopicId())) {
            return;
        }
        String cardType = ShareHelper.buildDeepLink(item.getType(), pJson);

        Analytics.logLike(
            item.getContent().getId(),
            item.getType(),
            "feed",
            item.getContent().getTitle(),
            topicData.isLiked() ? "like" : "unlike", TimeLineUtils.buildPathKey(cardType, item.getContent().getTitle(), topicData.getTopicId(), null));

        final Disposable disposable =
            Observable.create(
                    new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) {
                            ContentDatabase.getInstance().saveTopic(topicData.getTopicId(), topicData);
                            topicData.setFetchedAt(System.currentTimeMillis());

                            String path =
                                topicData.isLiked() ? LikeConstants.LIKE : UnlikeConstants.UNLIKE;
                            JsonObject params = new JsonObject();
                            params.addProperty("topic_id", topicData.getTopicId());
                            try {
                                likeApi.likeUnlike(path, params).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            emitter.onComplete();
                        }
                    })
                .subscribeOn(Schedulers.io())
                .subscribe();

        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Added to the shared container so that onDestroy can dispose a like request that is still
        // running.
        disposables.add(disposable);
    }

    /**
     * Matches the payload id against each card's content id ignoring case, updates the first match
     * only, and posts its rebind to the main thread.
     */
    public final void updateBookmark(Pair<String, Boolean> pair) {
        String topicId = pair.first;
        boolean bookmark = pair.second;
        if (!TextUtils.isEmpty(topicId) && items != null && adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getContent() != null
                    && topicId.equalsIgnoreCase(items.get(i).getContent().getId())) {
                    items.get(i).getContent().setBookMarked(bookmark);

                    final int position = i;
                    MainApp.getInstance()
                        .getMainHandler()
                        .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(position);
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * Runs on the IO thread inside fetchFeed. It collects the mapping ids of "TS" cards that carry
     * quiz data. The list passed on is a new list holding the same card objects, so status updates
     * made during the sync reach the cards that get displayed.
     */
    public final void syncQuizStatesFromItems(List<DataModel> items) {
        final List<String> mappingIdList = new ArrayList<>();
        String mappingId;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getType().equalsIgnoreCase("TS")) continue;
            if (items.get(i).getQuizData() == null) continue;
            mappingId = items.get(i).getQuizData().getMappingId();
            mappingIdList.add(mappingId);
        }

        // Returning here on an empty list matters, because syncQuizStates removes the last
        // character of the joined ids and would fail on an empty string.
        if (mappingIdList.isEmpty()) return;
        syncQuizStates(mappingIdList, new ArrayList<>(items));
    }

    public final void syncQuizStates(final List<String> mappingIdList, final List<DataModel> syncItems) {
        // Disposes any earlier sync, so only the latest page's quiz states refresh the adapter.
        if (quizSyncDisposable != null) {
            quizSyncDisposable.dispose();
        }

        Observable<Object> observable =
            Observable.create(
                    new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            StringBuilder mappingIdsBuilder = new StringBuilder();
                            for (String q : mappingIdList) {
                                mappingIdsBuilder.append(q);
                                mappingIdsBuilder.append(",");
                            }
                            // Joins the ids with commas and drops the final comma; for example,
                            // "12" and "7" become "12,7".
                            String mappingIds =
                                mappingIdsBuilder.toString().substring(0, mappingIdsBuilder.length() - 1);

                            Map<String, String> map = new HashMap<>();
                            map.put("packageId", EnvironmentManager.INSTANCE.getPackageId());
                            map.put("mappingIds", mappingIds);
                            try {
                                Response<TimeLineQuizSyncResponse> responseResponse =
                                    quizApi.syncTimelineQuizState(map).execute();
                                // An unsuccessful response or missing list ends the block without
                                // emitting, so no refresh happens.
                                if (!responseResponse.isSuccessful()
                                    || responseResponse.body() == null
                                    || responseResponse.body().getList() == null) {
                                    return;
                                }
                                List<TimeLineQuizSyncResponse.QuizState> responseList =
                                    responseResponse.body().getList();
                                List<ContentValues> cvList = new ArrayList<>();
                                // Each returned state updates the first synced card whose mapping
                                // id, parsed as an int, is equal to it. The row written to the
                                // database holds the status, the mapping and package ids, an
                                // attemptCount of 2 or 0 depending on Utils.isAttempted, and the
                                // coins and rank only when they are positive. The same status and
                                // choice are also written onto the in-memory quiz data.
                                for (int c = 0; c < responseList.size(); c++) {
                                    for (DataModel model : syncItems) {
                                        if (model.getQuizData() != null
                                            && responseList.get(c).getMappingId() == Integer.parseInt(model.getQuizData().getMappingId())) {
                                            ContentValues cv = new ContentValues();
                                            String mid = "" + responseList.get(c).getMappingId();
                                            cv.put("status", responseList.get(c).getTestState());
                                            cv.put("m_id", mid);
                                            cv.put("p_id", EnvironmentManager.INSTANCE.getPackageId());
                                            cv.put("attemptCount", Utils.isAttempted(responseList.get(c).getTestState()) ? 2 : 0);

                                            if (responseList.get(c).getQuizChoice() != null) {
                                                if (responseList.get(c).getQuizChoice().getCoins() > 0) {
                                                    cv.put("coin", responseList.get(c).getQuizChoice().getCoins());
                                                }

                                                if (responseList.get(c).getQuizChoice().getRank() > 0) {
                                                    cv.put("f_rank", responseList.get(c).getQuizChoice().getRank());
                                                }
                                            }

                                            cvList.add(cv);
                                            model.getQuizData().setStatus(responseList.get(c).getTestState());
                                            if (responseList.get(c).getQuizChoice() != null) {
                                                model.getQuizData().setQuizChoice(responseList.get(c).getQuizChoice());
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The emit comes before the database update, so the main-thread
                                // refresh can run while the rows are still being written on the IO
                                // thread. Nothing is emitted when no card matched.
                                if (cvList.size() > 0) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                    ContentDatabase.getInstance()
                                        .updateQuizStates(cvList);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<Object> observer =
            new DisposableObserver<Object>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object o) {
                    // Runs on the main thread; the card objects were already updated in place
                    // during the sync.
                    refreshAdapter();
                }
            };

        observable.subscribe(observer);
        quizSyncDisposable = observer;
    }

    /**
     * Runs on the IO thread for each fresh page. Every content card that is not "CV" or "AD" gets
     * topic data stamped with the current time. If the database holds a topic for it that was
     * fetched within the configured cache time, that cached topic replaces the new one; otherwise
     * the new one is saved.
     */
    public final void updateTopicCache(final List<DataModel> items) {
        for (DataModel item : items) {
            if (item.getContent() != null
                && !"CV".equalsIgnoreCase(item.getType())
                && !"AD".equalsIgnoreCase(item.getType())) {
                String topicId = item.getContent().getTopicId();

                TopicData newTopic = item.getContent().getTopicData();
                if (newTopic == null) {
                    newTopic = new TopicData(item.getContent().getTopicId());
                }
                newTopic.setFetchedAt(System.currentTimeMillis()); // Set fetched time to current system time.
                item.getContent().setTopicData(newTopic);

                TopicData existingTopic =
                    ContentDatabase.getInstance()
                        .findTopic(topicId);

                if (existingTopic != null
                    && (System.currentTimeMillis() - existingTopic.getFetchedAt()
                    < (AppConfig.getInstance().getTopicCacheMinutes() * 60000L))) {
                    item.getContent().setTopicData(existingTopic);
                } else {
                    ContentDatabase.getInstance().saveTopic(topicId, newTopic);
                }
            }
        }
    }

    /**
     * Refreshes the adapter for a non-null quiz only while the fragment is still added and not
     * destroyed. Errors and completion have no effect.
     */
    public final DisposableObserver<StorefrontQuizData> createQuizObserver(
        final TimelineAdapter adapter) {
        return new DisposableObserver<StorefrontQuizData>() {
            @Override
            public void onNext(StorefrontQuizData data) {
                if (isDestroyed() || !isAdded()) return;
                if (data == null) return;
                refreshAdapter();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Walks the shared items list on the thread that subscribes, which is the IO scheduler for
     * coins_updated. It finds the first card whose quiz mapping id and package id both match. It
     * sets the status only when quizStatus is non-empty and the choice only when it is non-null,
     * then emits that quiz. When no card matches, it only completes, so the observer does not
     * refresh.
     */
    public final Observable<StorefrontQuizData> fetchStorefrontQuiz(
        final String bookLetId,
        final String packageId,
        final String quizStatus,
        final QuizChoice pair) {
        return Observable.create(
            new ObservableOnSubscribe<StorefrontQuizData>() {
                @Override
                public void subscribe(ObservableEmitter<StorefrontQuizData> emitter) throws Exception {
                    for (DataModel model : items) {
                        StorefrontQuizData data = model.getQuizData();
                        if (data == null
                            || !data.getMappingId().equals(bookLetId)
                            || !data.getPackageId().equals(packageId)) continue;
                        if (!TextUtils.isEmpty(quizStatus)) {
                            data.setStatus(quizStatus);
                        }

                        if (pair != null) {
                            data.setQuizChoice(pair);
                        }

                        emitter.onNext(data);
                        break;
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }
            });
    }
}
