/*
 * Shows a paged, pull-to-refresh feed of doubt topics in a RecyclerView and feeds row actions,
 * upload updates and filter changes into one shared row list, dataModels, which the DoubtAdapter
 * renders. The list begins with header rows: a create or blocked row unless in my-doubts mode,
 * then a filter row. Topic rows follow, then a trailing loader, large_loader or emptyData row.
 * loadDoubts fetches a page on an io thread, and can first show topics cached in ContentDatabase.
 * It passes the result to buildTopicList on the app handler, which rebuilds or extends dataModels
 * before the adapter is notified. Events arriving through the EventDispatcher listener, adapter
 * callbacks through onDoubtAction and server callbacks all edit the same list and the held-back
 * topics list. onBindView must run before any load, because it creates dataModels and the adapter
 * that the loading and list methods use.
 */
package com.cynerix.modules.doubt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.volley.ApiErrorPayload;
import com.cynerix.analytics.Analytics;
import com.cynerix.app.LikeConstants;
import com.cynerix.app.UnlikeConstants;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubt.adapter.DoubtAdapter;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.cynerix.modules.doubt.util.UploadManager;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.model.DoubtResponse;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.doubt.model.TopicResponse;
import com.cynerix.modules.doubt.service.UploadService;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.util.DoubtUtils;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.ui.ReportListener;
import com.cynerix.modules.timeline.ui.ReportFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPClientError;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also the callback target passed to ReportFragment and to topicRequestSender's delete and preview
 * requests, which answer through onReport, onResponse and onOgDataLoaded.
 */
public class DoubtFragment extends BaseFragment implements DoubtActionListener, ReportListener, TaskCompletionListener {

    /**
     * Used here only as a row index: position 1, the filter row in feed mode, which
     * EVENT_DOUBT_FILTER_FTUE refreshes.
     */
    private static final int SPAN_COUNT = 1;
    private static final String EVENT_DOUBT_UPDATED = "doubt_updated";
    private static final String EVENT_DOUBT_DELETE = "doubt_delete";
    private static final String EVENT_DOUBT_CREATED = "doubt_created";
    private static final String EVENT_DOUBT_ITEM_UPDATED = "doubt_item_updated";
    private static final String EVENT_DOUBT_PLAYING_ITEM_UPDATE = "doubt_playing_item_update";
    /**
     * A page shorter than this, for example 12 topics, sets isEndReached, so no further page is
     * requested and no trailing loader row is added.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * scrollToTopSmooth jumps to this row first when the list is further down, so the smooth
     * scroll animates through at most this many rows.
     */
    private static final int DEF_POSITION = 10;
    private static final String EVENT_DOUBT_VIDEO_UPDATE_FEED = "doubt_video_update_feed";
    /**
     * Index of the first row below the create and filter headers; retryLoading subtracts one in
     * my-doubts mode, which has no create row.
     */
    private static final int LOADER_ITEM_POSITION = 2;
    private static final String EVENT_LOAD_DOUBT_DATA = "load_dout_data";
    private static final String EVENT_REFRESH_DOUBT_DATA = "refresh_dout_data";
    private static final String EVENT_PAUSE_PLAYER = "pause_player";
    private static final String EVENT_LOADER_VIEW = "loader_view";
    private static final String EVENT_DOUBT_FILTER_FTUE = "doubt_filter_ftue";
    private static final String EVENT_DOUBT_UPLOAD_CHANGED = "doubt_upload_changed";
    private static final String EVENT_DOUBT_FILTER_UPDATE = "doubt_filter_update";
    private static final String EVENT_DOUBT_PAUSE_PLAYER = "doubt_pause_player";
    private static final String EVENT_DOUBT_ADDED = "doubt_added";
    /**
     * Argument and intent extra carrying the screen id; the value 14 switches the fragment into
     * my-doubts mode.
     */
    public static final String ARG_SOURCE_SCREEN = "source_screen";
    /**
     * Written into saved state so that a recreated fragment hands itself back to HomeActivity in
     * onCreate and onBindView.
     */
    public static final String IS_RECREATED_ARG = "is_recreated";
    /**
     * 30 minutes in milliseconds, 30 × 60 × 1000 = 1,800,000; refreshIfStale reloads only after
     * this much time has passed since lastRefreshMillis.
     */
    private static final long REFRESH_THRESHOLD = 30 * 60 * 1000;

    /**
     * The same array is used to register in onBindView and registerEvent and to unregister in
     * onDestroy and registerEvent, so both sides always name the same events.
     */
    private final String[] eventNames =
            {EVENT_LOAD_DOUBT_DATA, EVENT_DOUBT_UPDATED, EVENT_DOUBT_CREATED, EVENT_DOUBT_DELETE, EVENT_LOADER_VIEW,
             EVENT_DOUBT_FILTER_FTUE, EVENT_PAUSE_PLAYER, EVENT_DOUBT_ITEM_UPDATED, EVENT_DOUBT_UPLOAD_CHANGED,
             EVENT_DOUBT_FILTER_UPDATE, EVENT_DOUBT_PLAYING_ITEM_UPDATE, EVENT_DOUBT_VIDEO_UPDATE_FEED,
             EVENT_DOUBT_PAUSE_PLAYER, EVENT_DOUBT_ADDED};
    /**
     * Dispatches app events by key and casts the value per key, so each publisher must send the
     * type its case expects: an Integer screen id, a TopicData, or the Pair shapes noted below.
     * Cases that change the list or adapter post that work to the app handler, or post the adapter
     * notify, instead of touching the adapter directly.
     */
    private final EventDispatcher.EventListener eventListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(String key, Object value) {
            switch (key) {
                case EVENT_LOAD_DOUBT_DATA:
                    // The value is the target screen id; a mismatch means the event is meant for
                    // the other instance (feed or my doubts), so it is ignored.
                    if (sourceScreen != ((int) value))
                        return;
                    // Offline, a no-connection toast is posted to the app handler instead of
                    // loading; online, loadDoubts fetches the next page without refreshing.
                    if (!Utils.isNetworkAvailable())
                        MainApp.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper
                                        .show(getBaseActivity(), getBaseActivity().getResources()
                                                        .getString(R.string.no_internate_connection),
                                                ToastType.ERROR);

                            }
                        });
                    else
                        loadDoubts(false, false, false);
                    break;
                case EVENT_REFRESH_DOUBT_DATA:
                    if (sourceScreen != ((int) value))
                        return;
                    MainApp.getInstance().getHandler().post(() -> resetList(true, true));
                    loadDoubts(false, false, false);
                    break;
                // Merges an edited topic into its row and into the held-back topics list, keeping
                // whichever post set mergeTopic judges newer.
                case EVENT_DOUBT_UPDATED:
                    mergeTopic((TopicData) value);
                    break;
                case EVENT_DOUBT_PAUSE_PLAYER:
                    releasePlayer();
                    break;
                case EVENT_DOUBT_ITEM_UPDATED:
                    updateTopicInList((TopicData) value);
                    break;
                case EVENT_DOUBT_DELETE:
                    MainApp.getInstance().getHandler().post(() -> removeTopicById(((TopicData) value).getId()));
                    break;
                case EVENT_DOUBT_ADDED:
                    MainApp.getInstance().getHandler().post(() -> addUploadingTopic((TopicData) value));
                    break;
                case EVENT_DOUBT_CREATED:
                    addNewTopic((TopicData) value);
                    break;
                // Re-renders row 1, the filter row in feed mode, only when the list has more than
                // that one row.
                case EVENT_DOUBT_FILTER_FTUE:
                    if (dataModels != null && dataModels.size() > SPAN_COUNT)
                        MainApp.getInstance().getHandler().post(() -> adapter.notifyItemChanged(SPAN_COUNT));
                    break;
                // The value is (topic id, progress); a progress of 1010 makes
                // onUploadProgressChanged post the doubt instead of updating the row.
                case EVENT_DOUBT_UPLOAD_CHANGED:
                    Pair<String, Integer> pair = (Pair<String, Integer>) value;
                    onUploadProgressChanged(pair);
                    break;
                // The value is (screen id, (category string, map of tag to selected)); only the
                // screen whose id matches applies it.
                case EVENT_DOUBT_FILTER_UPDATE:
                    Pair<Integer, Pair<String, LinkedHashMap<String, Boolean>>> filterEvent =
                            (Pair<Integer, Pair<String, LinkedHashMap<String, Boolean>>>) value;
                    if (sourceScreen != (int) filterEvent.first)
                        return;
                    applyFilterPair(filterEvent.second);
                    break;
                // The value is the adapter position that started playing; the previously playing
                // row is stopped first.
                case EVENT_DOUBT_PLAYING_ITEM_UPDATE:
                    setPlayingPosition((int) value);
                    break;
                // The value is (topic id, playback position).
                case EVENT_DOUBT_VIDEO_UPDATE_FEED:
                    Pair<String, Integer> data = (Pair<String, Integer>) value;
                    onVideoProgressUpdated(data);
                    break;
                case EVENT_PAUSE_PLAYER:
                    MainApp.getInstance().getHandler().post(() -> releasePlayer());
                    break;
                // Clears the feed down to the headers plus a large loader and pushes it to the
                // adapter without starting a load.
                case EVENT_LOADER_VIEW:
                    if (sourceScreen != ((int) value))
                        return;
                    MainApp.getInstance().getHandler().post(() -> resetList(false, true));
                    break;
                default:
                    break;
            }

        }
    };

    @Inject Retrofit retrofit;
    @Inject APIInterface apiService;
    /**
     * Sends like, bookmark, delete and link-preview requests; delete and preview results come back
     * to this fragment as the listener passed in.
     */
    @Inject LinkPreviewFetcher topicRequestSender;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout refreshLayout;

    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.emptyViewMessageTitle) TextView description;
    @BindView(R.id.emptyViewMessage) TextView subDescription;
    @BindView(R.id.reload_view) TextView reloadView;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.btn_go_to_top) View goToTopButton;
    /**
     * The row list handed to the adapter in its constructor and through setData. Rows are edited
     * here and the adapter is then notified. It is null until onBindView, which is why several
     * handlers check it first.
     */
    private List<DoubtDataModel> dataModels;
    private DoubtAdapter adapter;
    /**
     * The next page number appended to feedUrl. A refresh sets it to 0, each successful
     * non-starting load increments it, and it is set to 1 once a starting load's rows are shown.
     */
    private int page;
    /**
     * Query suffix for latest_topics that always ends in "&page=", so loadDoubts appends the page
     * number directly. applyFilterPair rebuilds it and setFeedFilter replaces it.
     */
    private String feedUrl;
    /**
     * The newer first page held back while the go-to-top button is shown; onClickGoToTop renders
     * it and sets it to null. The like, bookmark, report, merge and delete handlers keep it in
     * step, and do nothing when it is null.
     */
    private List<TopicData> topics = new ArrayList<>();
    /**
     * Time of the last successful refresh load. It is 0 until then, which refreshIfStale treats as
     * a cold start that also reads the database cache.
     */
    private long lastRefreshMillis;
    /**
     * Start time of the first feed load after the view is bound. It is set to 0 once that load's
     * duration is logged, and loadDoubts only restarts it while it is non-zero, so later loads are
     * not timed.
     */
    private long loadStartMillis;
    /**
     * The current feed request; each new load disposes it before starting.
     */
    private Disposable loadDisposable;
    /**
     * Holds the postDoubt subscriptions; created on first use and disposed in onDestroy.
     */
    private CompositeDisposable disposables;
    /**
     * Guards loadDoubts against overlapping calls. It is set when a load starts and cleared once
     * its response or error is handled.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back short or reports failure. It blocks non-refresh loads and stops
     * buildTopicList from appending a loader row.
     */
    private boolean isEndReached = false;

    /**
     * Adapter position of the row currently marked as playing, or -1 when none is.
     */
    private int playingPosition = -1;
    /**
     * True when sourceScreen is 14. In this mode there is no create row, the database cache and
     * upload progress events are skipped, and the feed request carries isMyDoubts=true.
     */
    private boolean isMyDoubts;
    private int sourceScreen;
    /**
     * Ids of doubts removed through deleteTopic; later upload progress events for these ids are
     * ignored, so the removed rows are not touched again.
     */
    private List<String> removedTopicIds = new ArrayList<>();

    /**
     * Relaunches HomeActivity with source screen 2 through Utils.launchActivity.
     */
    @OnClick(R.id.reload_view) public void clickOnReload() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra(ARG_SOURCE_SCREEN, 2);
        Utils.launchActivity(getBaseActivity(), intent, -1);
    }

    /**
     * Shows the held-back first page, built as a starting refresh; page becomes 1 because topics
     * holds page 0. topics is cleared only after buildTopicList has consumed it.
     */
    @OnClick(R.id.btn_go_to_top) public void onClickGoToTop() {
        page = 1;
        buildTopicList(topics, true, true);
        updateEmptyState();
        recyclerView.getLayoutManager().scrollToPosition(0);
        goToTopButton.setVisibility(View.GONE);
        topics = null;
    }

    /**
     * Reads the source screen before injection. After a recreation, the saved flag makes the
     * fragment register itself with HomeActivity as the doubts or my-doubts fragment; onBindView
     * repeats the same step.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceScreen = getArguments().getInt(ARG_SOURCE_SCREEN, 0);
        isMyDoubts = sourceScreen == 14;
        if (getBaseActivity() instanceof HomeActivity && savedInstanceState != null && savedInstanceState
                .getBoolean(IS_RECREATED_ARG, false)) {
            if (isMyDoubts)
                ((HomeActivity) getBaseActivity()).setMyDoubtsFragment(this);
            else
                ((HomeActivity) getBaseActivity()).setDoubtFragment(this);
        }

        MainApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Unregisters from events and disposes the running load and any postDoubt observers, so their
     * results stop being delivered once the fragment is destroyed.
     */
    @Override public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        if (disposables != null)
            disposables.dispose();
        super.onDestroy();
    }

    /**
     * Stops playback and clears the playing row's flag whenever the fragment leaves the
     * foreground.
     */
    @Override public void onPause() {
        releasePlayer();
        super.onPause();
    }

    /**
     * Each return to the foreground may reload the feed if it is stale; see refreshIfStale.
     */
    @Override public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    /**
     * Marks the state so that onCreate and onBindView can tell a recreation apart from a first
     * creation.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_RECREATED_ARG, true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Persists the shown topics on an io thread whenever the fragment stops.
     */
    @Override public void onStop() {
        super.onStop();
        saveTopicsToDatabase();
    }

    /**
     * The screen id passed here decides the mode; 14 gives my-doubts mode.
     */
    public static DoubtFragment newInstance(int from) {
        DoubtFragment fragment = new DoubtFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE_SCREEN, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getLayoutId() {
        return R.layout.doubt_fragment;
    }

    /**
     * Order matters here. ButterKnife binds the views before they are used, and dataModels and
     * feedUrl exist before resetList fills in the headers. resetList runs with withDataSet false
     * because the adapter is only created on the next step. The first-load timer starts here, and
     * the listener is registered once the views are ready.
     */
    @Override public void onBindView(View view, Bundle savedInstanceState) {
        sourceScreen = getArguments().getInt(ARG_SOURCE_SCREEN, 0);
        isMyDoubts = sourceScreen == 14;
        if (getBaseActivity() instanceof HomeActivity && savedInstanceState != null && savedInstanceState
                .getBoolean(IS_RECREATED_ARG, false)) {
            if (isMyDoubts)
                ((HomeActivity) getBaseActivity()).setMyDoubtsFragment(this);
            else
                ((HomeActivity) getBaseActivity()).setDoubtFragment(this);
        }
        ButterKnife.bind(this, view);
        loadStartMillis = System.currentTimeMillis();
        MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);
        goToTopButton.setVisibility(View.GONE);
        dataModels = new ArrayList<>();
        buildFeedUrl();
        resetList(true, false);
        adapter = new DoubtAdapter(getBaseActivity(), dataModels, this, sourceScreen);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        setupRefreshListener();
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        addScrollListener();
    }

    /**
     * Single entry point for adapter row actions, chosen by code: 1 bookmark, 2 notification, 3
     * share, 4 confirm delete, 5 report, 6 like, 7 retry, 8 upload or post, 9 deleteTopic. Every
     * code, including unknown ones, is gated on network availability first.
     */
    @Override public void onDoubtAction(TopicData topic, int action) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        switch (action) {
            case 1:
                toggleBookmark(topic);
                break;
            case 2:
                toggleNotification(topic);
                break;
            case 3:
                shareTopic(topic);
                break;
            case 4:
                confirmDelete(topic.getId());
                break;
            case 5:
                reportTopic(topic);
                break;
            case 6:
                toggleLike(topic);
                break;
            case 7:
                retryLoading();
                break;
            case 8:
                uploadOrPostTopic(topic);
                break;
            case 9:
                deleteTopic(topic);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the rows first so that the io thread iterates a snapshot while the UI keeps editing
     * dataModels. Only rows whose topic passes isRegularTopic are written, keyed by topic id.
     * Errors end in the empty error consumer.
     */
    private void saveTopicsToDatabase() {
        if (this.dataModels == null)
            return;
        final List<DoubtDataModel> snapshot = new ArrayList<>(dataModels);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Save Topics to database
                Iterator<DoubtDataModel> iterator = snapshot.iterator();
                long currentTime = System.currentTimeMillis();
                while (iterator.hasNext()) {
                    DoubtDataModel doubtDataModel = iterator.next();
                    if (doubtDataModel != null && doubtDataModel.getTopicData() != null && isRegularTopic(
                            doubtDataModel.getTopicData()))
                        ContentDatabase.getInstance()
                                .setTopicData(doubtDataModel.getTopicData().getId(), doubtDataModel.getTopicData());
                }
                Analytics.logDbTime("DoubtFragmentDBTime > setTopicData", System.currentTimeMillis() - currentTime);
                if (!emitter.isDisposed())
                    emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(o -> { }, e -> { });
    }

    /**
     * Example: with row 40 as the first visible row, the list jumps to row 10 and then animates
     * the last ten rows; from row 6 it animates the whole way.
     */
    public void scrollToTopSmooth() {
        if (recyclerView == null)
            return;
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > DEF_POSITION)
            recyclerView.scrollToPosition(DEF_POSITION);
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Sets the unfiltered feed, built from CloudKeyProvider.getCategoryId(null), only when no
     * filter has set feedUrl yet.
     */
    private void buildFeedUrl() {
        if (TextUtils.isEmpty(feedUrl))
            feedUrl = CloudKeyProvider.getCategoryId(null) + "&page=";
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Pauses playback once the playing row leaves the visible range. With no row playing
            // (-1) and rows visible, the check still passes, so pause and stop run on each scroll
            // callback while stopPlayingItem ignores -1.
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (playingPosition < first || playingPosition > last) {
                    AudioPlayerManager.getInstance().pause();
                    AudioPlayerManager.getInstance().stop();
                    stopPlayingItem(playingPosition);
                }

            }

        });
    }

    public void scrollToTop() {
        if (adapter != null)
            adapter.notifyItemChanged(0);
    }

    /**
     * Ends the refresh spinner and chooses one of three states. An empty list while online hides
     * the empty view and disables pull-to-refresh. An empty list while offline shows the
     * no-internet view with a reload button. A non-empty list re-enables pull-to-refresh. Both
     * online branches notify the adapter of a full change.
     */
    private void updateEmptyState() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.VISIBLE);
        if (dataModels == null || dataModels.size() == 0)
            if (Utils.isNetworkAvailable()) {
                emptyView.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
                refreshLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                description.setText(getBaseActivity().getResources().getString(R.string.no_internate_connection));
                subDescription.setText(getBaseActivity().getResources().getString(R.string.please_chack_internate));
                reloadView.setText(getBaseActivity().getResources().getString(R.string.reload));
                // Reload starts a refresh load only once the network is back; otherwise it repeats
                // the no-connection toast and leaves the empty view up.
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (!Utils.isNetworkAvailable())
                            ToastHelper.show(getBaseActivity(),
                                    getBaseActivity().getResources().getString(R.string.no_internate_connection),
                                    ToastType.ERROR);
                        else {
                            loadDoubts(true, false, false);
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });

                thumbnail.setImageResource(R.drawable.ic_empty_nointernet);
            }
        else {
            refreshLayout.setEnabled(true);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Posts the change to the app handler, so callers on any thread can use it; the position is
     * captured when the call is made.
     */
    private void notifyItemChanged(final int position) {
        MainApp.getInstance().getHandler().post(new Runnable() {
            public void run() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Ignores -1, out-of-range positions and rows without topic data, and notifies only when the
     * playing flag actually changes from true to false.
     */
    private void stopPlayingItem(int position) {
        if (position < 0 || position >= dataModels.size() || dataModels.get(position).getTopicData() == null)
            return;
        if (dataModels.get(position).getTopicData().isPlaying()) {
            dataModels.get(position).getTopicData().setPlaying(false);
            notifyItemChanged(position);
        }

    }

    /**
     * Replaces the first row with a matching id by the changed topic object, then copies its
     * bookmark flag into the held-back topics list. Ids are compared with
     * TimeLineUtils.textsEqual.
     */
    private void updateTopicInList(TopicData changedTopic) {
        if (dataModels != null && adapter != null) {
            for (int i = 0; i < dataModels.size(); i++)
                if (dataModels.get(i).getTopicData() != null && TimeLineUtils
                        .textsEqual(dataModels.get(i).getTopicData().getId(), changedTopic.getId())) {
                    dataModels.get(i).setTopicData(changedTopic);
                    final int index = i;

                    MainApp.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            adapter.notifyItemChanged(index);
                        }
                    });

                    break;
                }
        }

        updateTopicInTopics(changedTopic);
    }

    /**
     * Text doubts go straight to postDoubt. Other types start UploadService with the topic url, id
     * and upload url extras and increment the UploadManager count, which deleteTopic decrements
     * and stopUploadServiceIfIdle checks.
     */
    private void uploadOrPostTopic(final TopicData item) {
        if ("text".equalsIgnoreCase(CloudKeyProvider.getContentType(item)))
            postDoubt(item);
        else {
            Intent serviceIntent = new Intent(getBaseActivity(), UploadService.class);
            serviceIntent.putExtra("topic_url", item.getTopicUrl());
            serviceIntent.putExtra("topic_id", item.getId());
            serviceIntent.putExtra("upload_url", item.getUploadUrl());
            getBaseActivity().startService(serviceIntent);
            UploadManager.getInstance().increment();
        }
    }

    /**
     * Only the bookmark flag is copied; the other fields of the held-back copy stay as fetched. It
     * returns at the first id match.
     */
    private void updateTopicInTopics(TopicData changedTopic) {
        if (topics == null)
            return;
        for (int i = 0; i < topics.size(); i++)
            if (TimeLineUtils.textsEqual(topics.get(i).getId(), changedTopic.getId())) {
                topics.get(i).setBookmarked(changedTopic.isBookmarked());
                return;
            }
    }

    /**
     * Titles longer than 50 characters are cut to 49 characters plus "...", so a 60-character
     * title becomes 52 characters. An empty title falls back to a fixed prompt.
     */
    private void shareTopic(TopicData item) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        String title = item.getTitle();
        if (TextUtils.isEmpty(title))
            title = "Can you solve this doubt?";

        if (title.length() > 50)
            title = title.substring(0, 49) + "...";
        ShareHelper.share(getBaseActivity(), "DOUBT", item.getId() + "", title, "ws", "feed");
    }

    /**
     * Creates the topic on the server with a blocking call on an io thread, then swaps the local
     * row for the server's version. The emitter carries the index of a row to refresh, or -1 when
     * the server rejected the doubt with a message and the row must go. The observer is kept in
     * disposables so that onDestroy can cancel it.
     */
    private void postDoubt(final TopicData doubt) {
        DisposableObserver<Integer> observer = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override public void subscribe(ObservableEmitter<Integer> emitter) {
                JsonObject requestParams = new JsonObject();
                // Trims the text in the doubt itself, so the trimmed text is what is later stored
                // and logged. An empty text posts a fixed default title.
                if (!TextUtils.isEmpty(doubt.getText()))
                    doubt.setText(doubt.getText().trim());
                String title = doubt.getText();
                if (TextUtils.isEmpty(title))
                    title = "default title for doubt";
                else
                    title = title.trim();
                requestParams.addProperty("title", title);
                requestParams.addProperty("category", CloudKeyProvider.getCategoryId(null));
                requestParams.addProperty("subCategory", CloudKeyProvider.getCategoryId(doubt.getCategoryName()));
                // A single topic name becomes both the one-element tag list on the doubt and the
                // tags field of the request.
                if (!TextUtils.isEmpty(doubt.getTopicName())) {
                    List<String> tags = new ArrayList<>();
                    tags.add(doubt.getTopicName());
                    doubt.setTopicNames(tags);
                    requestParams.addProperty("tags", doubt.getTopicName());
                }
                requestParams.addProperty("og", doubt.isOgLink() ? 1 : 0);
                requestParams.addProperty("duration", doubt.getDuration());
                // raw holds the link text for link-preview doubts, or the CDN url of the uploaded
                // asset, which is also set as the doubt's url and as the asset field. For other
                // doubts it stays empty.
                String raw = "";
                requestParams.addProperty("content_type", doubt.getType());
                if (doubt.isOgLink())
                    raw += doubt.getText();
                else if (!TextUtils.isEmpty(doubt.getUploadUrl())) {
                    String url = TimeLineUtils.getCdnBaseUrl(false) + doubt.getUploadUrl();
                    raw += url;
                    doubt.setUrl(url);
                    requestParams.addProperty("asset", url);
                }
                doubt.setCreatedAt(System.currentTimeMillis());
                requestParams.addProperty("raw", raw);
                try {

                    Response<TopicResponse> postTopic =
                            apiService.createTopic(requestParams).execute();
                    if (postTopic.isSuccessful()) {
                        long currentTime = System.currentTimeMillis();
                        // On success the local copy of the doubt is removed from the database
                        // before its row is updated.
                        ContentDatabase.getInstance().deleteTopic(doubt.getId());

                        Analytics.logDbTime("DoubtFragmentDBTime > removeTopicData",
                                System.currentTimeMillis() - currentTime);
                        // If the list was cleared in the meantime there is no row to update, so
                        // the stream just completes.
                        if (dataModels == null || dataModels.size() == 0) {
                            if (!emitter.isDisposed())
                                emitter.onComplete();
                            return;
                        }
                        // With a create response, the row keeps its place but takes the server's
                        // id, slug, post url and category name; the row is found by the old id
                        // before the id changes. EVENT_DOUBT_ADDED is then broadcast while this
                        // fragment's listener is paused.
                        if (postTopic.body() != null && postTopic.body().getTopicCreateResponse() != null) {

                            for (int i = 0; i < dataModels.size(); i++) {

                                if (TimeLineUtils.textsEqual(doubt.getId(), dataModels.get(i).getTopicData().getId())) {
                                    DoubtDataModel dataModel = dataModels.get(i);
                                    doubt.setUploadProgress(doubt.getText());
                                    doubt.setId(postTopic.body().getTopicCreateResponse().getId());
                                    doubt.setSlug(postTopic.body().getTopicCreateResponse().getSlug());
                                    doubt.setTopicUrl(postTopic.body().getTopicCreateResponse().getPostUrl());
                                    doubt.setCategoryName(postTopic.body().getTopicCreateResponse().getName());
                                    dataModel.setType(doubt.getType());
                                    dataModel.setTopicData(doubt);
                                    registerEvent(EVENT_DOUBT_ADDED, doubt);
                                    if ("image".equalsIgnoreCase(doubt.getType()))
                                        Analytics.logDoubtPosted(postTopic.body().getTopicCreateResponse().getId() + "",
                                                doubt.getType(), doubt.getUploadProgress(),
                                                doubt.getCategoryName(), doubt.getTopicName(),
                                                TextUtils.isEmpty(doubt.getText()) ? "no" : "yes");
                                    else
                                        Analytics.logDoubtPosted("0", doubt.getType(), null,
                                                doubt.getCategoryName(), doubt.getTopicName(),
                                                TextUtils.isEmpty(doubt.getText()) ? "no" : "yes");
                                    emitter.onNext(i);

                                    break;
                                }
                            }
                        } else {

                            // On success without a create response, the row becomes a moderation
                            // row and the doubt's id is set to null.
                            for (int i = 0; i < dataModels.size(); i++) {
                                if (TimeLineUtils.textsEqual(doubt.getId(), dataModels.get(i).getTopicData().getId())) {
                                    DoubtDataModel dataModel = dataModels.get(i);
                                    doubt.setId(null);
                                    dataModel.setType("moderation");

                                    dataModel.setTopicData(doubt);
                                    if ("image".equalsIgnoreCase(doubt.getType()))
                                        Analytics.logDoubtPosted("0", doubt.getType(),
                                                doubt.getUploadProgress(), doubt.getCategoryName(), doubt.getTopicName(),
                                                TextUtils.isEmpty(doubt.getText()) ? "no" : "yes");
                                    else
                                        Analytics.logDoubtPosted("0", doubt.getType(), null,
                                                doubt.getCategoryName(), doubt.getTopicName(),
                                                TextUtils.isEmpty(doubt.getText()) ? "no" : "yes");
                                    emitter.onNext(i);
                                    break;
                                }
                            }

                        }
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                    } else {
                        // A failure without an error body becomes a plain Exception. With a body,
                        // the JSON is parsed into ApiErrorPayload and wrapped in CPClientError so
                        // that the catch can read its messages.
                        if (postTopic.errorBody() == null)
                            throw new Exception(postTopic.message());
                        throw new CPClientError(MainApp.getInstance().getGson()
                                .fromJson(postTopic.errorBody().string(), ApiErrorPayload.class));
                    }
                } catch (Exception error) {
                    if (dataModels == null || dataModels.size() == 0) {
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                        return;
                    }
                    // A client error carrying messages shows the first message, deletes the local
                    // copy and emits -1 so the row is removed. Any other failure keeps the row,
                    // sets the doubt's bookmarked flag, as addNewTopic does when offline, and
                    // shows a generic or no-connection toast.
                    if (error instanceof CPClientError) {
                        CPClientError errResponse = (CPClientError) error;
                        if (errResponse.getError() != null
                                && errResponse.getError().getMessages() != null
                                && errResponse.getError().getMessages().size() > 0) {
                            String msg = errResponse.getError().getMessages().get(0);
                            ToastHelper.show(getBaseActivity(), msg, ToastType.ERROR);

                            long currentTime = System.currentTimeMillis();
                            ContentDatabase.getInstance().deleteTopic(doubt.getId());
                            Analytics.logDbTime("DoubtFragmentDBTime > removeTopicData",
                                    System.currentTimeMillis() - currentTime);
                            emitter.onNext(-1);
                        } else {
                            // Update Doubt adapter to show edit and delete
                            for (int i = 0; i < dataModels.size(); i++) {
                                if (TimeLineUtils.textsEqual(doubt.getId(), dataModels.get(i).getTopicData().getId())) {
                                    DoubtDataModel dataModel = dataModels.get(i);
                                    doubt.setBookmarked(true);
                                    dataModel.setTopicData(doubt);
                                    emitter.onNext(i);
                                    break;
                                }
                            }
                            if (Utils.isNetworkAvailable())
                                ToastHelper.show(getBaseActivity(),
                                        getBaseActivity().getResources().getString(R.string.something_went_wrong),
                                        ToastType.ERROR);
                            else
                                ToastHelper.show(getBaseActivity(),
                                        getBaseActivity().getResources().getString(R.string.no_internate_connection),
                                        ToastType.ERROR);
                        }
                    } else {

                        for (int i = 0; i < dataModels.size(); i++) {
                            if (TimeLineUtils.textsEqual(doubt.getId(), dataModels.get(i).getTopicData().getId())) {
                                DoubtDataModel dataModel = dataModels.get(i);
                                doubt.setBookmarked(true);
                                dataModel.setTopicData(doubt);
                                emitter.onNext(i);
                                break;
                            }

                        }
                        if (Utils.isNetworkAvailable())
                            ToastHelper.show(getBaseActivity(),
                                    getBaseActivity().getResources().getString(R.string.something_went_wrong),
                                    ToastType.ERROR);
                        else
                            ToastHelper.show(getBaseActivity(),
                                    getBaseActivity().getResources().getString(R.string.no_internate_connection),
                                    ToastType.ERROR);
                    }
                    if (!emitter.isDisposed())
                        emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override public void onComplete() {

                    }

                    // Runs on the main thread and does nothing once the fragment is gone. For -1
                    // it removes the first row whose id still equals the doubt's id, which the
                    // rejection branch left unchanged.
                    @Override public void onNext(Integer index) {
                        if (isDestroyed() || !isAdded())
                            return;
                        if (index == -1) {
                            Iterator<DoubtDataModel> iterator = dataModels.iterator();
                            while (iterator.hasNext()) {
                                DoubtDataModel dataModel = iterator.next();
                                if (dataModel.getTopicData() != null && TimeLineUtils
                                        .textsEqual(dataModel.getTopicData().getId(), doubt.getId())) {
                                    iterator.remove();
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            return;
                        }
                        adapter.notifyItemChanged(index);
                    }

                    @Override public void onError(Throwable e) {

                    }
                });
        if (disposables == null)
            disposables = new CompositeDisposable();
        disposables.add(observer);

    }

    /**
     * The item already carries its new liked state, so liked adds one and unliked subtracts one: a
     * held-back copy with 5 likes becomes 6 on a like. Only the held-back topics list changes
     * here.
     */
    private void updateLikeCount(TopicData tappedTopic) {
        if (topics == null)
            return;
        Iterator<TopicData> iterator = topics.iterator();
        while (iterator.hasNext()) {
            TopicData model = iterator.next();
            if (TimeLineUtils.textsEqual(model.getId(), tappedTopic.getId())) {
                model.setLikeCount(tappedTopic.isLiked() ? model.getLikeCount() + 1 : model.getLikeCount() - 1);
                model.setLiked(tappedTopic.isLiked());
                break;
            }
        }
    }

    /**
     * A pull within 60 seconds of the last successful refresh only stops the spinner; 45 s after
     * one, for example, nothing loads. isLoading is cleared first so that an in-flight load does
     * not block the refresh; loadDoubts then disposes that earlier request.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                isLoading = false;
                if (System.currentTimeMillis() - lastRefreshMillis < 60000) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (!Utils.isNetworkAvailable()) {
                    ToastHelper.show(getBaseActivity(),
                            getBaseActivity().getResources().getString(R.string.no_internate_connection),
                            ToastType.ERROR);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadDoubts(true, false, false);
            }
        });
    }

    /**
     * True when feedUrl carries a tags or ccid filter; addEmptyPlaceholder uses it to choose the
     * placeholder id.
     */
    private boolean isTagOrCcidFilter() {
        if (TextUtils.isEmpty(feedUrl))
            return false;
        return feedUrl.contains("tags") || feedUrl.contains("ccid");
    }

    /**
     * Does nothing before the views are bound, or while the go-to-top button is shown, so a
     * held-back page is not replaced. Otherwise, once more than 30 minutes have passed (31
     * minutes, for example), it starts a starting refresh. The cache is read first only if no
     * refresh has succeeded yet.
     */
    public void refreshIfStale() {
        if (goToTopButton == null)
            return;
        if (goToTopButton.getVisibility() == View.VISIBLE)
            return;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshMillis > REFRESH_THRESHOLD)
            loadDoubts(true, true, lastRefreshMillis == 0L);
    }

    /**
     * Clears the row's playing flag, then pauses and stops the shared AudioPlayerManager.
     */
    private void releasePlayer() {
        stopPlayingItem(playingPosition);
        AudioPlayerManager.getInstance().pause();
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * Overwrites the row below the headers with a large loader rather than inserting one, then
     * starts a refresh load and hides the empty view.
     */
    private void retryLoading() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        // The row right after the header rows (create and filter, or filter alone in my-doubts
        // mode) becomes a large loader.
        dataModels.set(isMyDoubts ? LOADER_ITEM_POSITION - 1 : LOADER_ITEM_POSITION,
                new DoubtDataModel("large_loader", new TopicData((String) null)));
        adapter.setData(dataModels);
        adapter.notifyDataSetChanged();
        loadDoubts(true, false, false);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole feed query, resets paging and rebuilds the headers with a large loader,
     * then loads page 0. Before onBindView, dataModels is null, so only feedUrl and page change,
     * and buildFeedUrl later keeps that url because it is no longer empty.
     */
    public void setFeedFilter(String feedFilter) {
        this.feedUrl = feedFilter;
        page = 0;
        if (dataModels != null) {
            dataModels.clear();
            buildDefaultList(null);
            adapter.notifyDataSetChanged();
            isLoading = false;
            isEndReached = false;
            loadDoubts(false, false, false);
        }
    }

    /**
     * Adds one report to the first held-back topic with this id; nothing happens when topics is
     * null or has no match.
     */
    private void markTopicReported(String topicId) {
        if (topics == null)
            return;
        for (int i = 0; i < topics.size(); i++)
            if (TimeLineUtils.textsEqual(topics.get(i).getId(), topicId)) {
                topics.get(i).addReport();
                return;
            }
    }

    /**
     * A topic counts as regular when it is not null, passes TimeLineUtils.isIdBelow with -10, and
     * its id is none of the ids listed. Most of the listed ids are ones this class assigns to
     * header and placeholder rows, so rows carrying them are neither saved nor shown as uploads.
     */
    private boolean isRegularTopic(TopicData doubtData) {
        return doubtData != null && TimeLineUtils.isIdBelow(doubtData.getId(), -10)
                && !TimeLineUtils.textsEqual(doubtData.getId(), "-1000") && !TimeLineUtils
                .textsEqual(doubtData.getId(), "-34") && !TimeLineUtils
                .textsEqual(doubtData.getId(), "-1001") && !TimeLineUtils
                .textsEqual(doubtData.getId(), "-25") && !TimeLineUtils
                .textsEqual(doubtData.getId(), "-34") && !TimeLineUtils
                .textsEqual(doubtData.getId(), "-26");
    }

    /**
     * An already-reported topic only gets a toast. Otherwise a ReportFragment is added into the
     * container from TimeLineUtils.getContainerId(5), with this fragment as presenter, so the
     * submitted report comes back through onReport.
     */
    private void reportTopic(TopicData item) {
        if (item.hasReported()) {
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.you_already_reported), ToastType.SUCCESS);
            return;
        }
        ReportFragment reportFragment = ReportFragment.newInstance(item.getId(), false);
        reportFragment.setPresenter(this);
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(TimeLineUtils.getContainerId(5), reportFragment);
        transaction.commit();
    }

    /**
     * The item arrives with its liked state already changed; the request url follows it. The
     * change is broadcast first. Then, on an io thread, the method logs the event, stores the
     * item, sends the like or unlike request and adjusts the held-back copy's count.
     */
    private void toggleLike(final TopicData item) {
        registerEvent(EVENT_DOUBT_ITEM_UPDATED, item);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                String shareUniqueId = ShareHelper.buildDeepLink("DOUBT", item.getId() + "");
                Analytics.logLikeEvent(item.getId() + "", item.getType(), "doubt", item.getTitle(),
                        item.isLiked() ? "like" : "unlike", shareUniqueId);
                long currentTime = System.currentTimeMillis();
                ContentDatabase.getInstance().setTopicData(item.getId(), item);
                Analytics.logDbTime("DoubtFragmentDBTime > setTopicData", System.currentTimeMillis() - currentTime);
                String url = item.isLiked() ? LikeConstants.LIKE : UnlikeConstants.UNLIKE;
                JsonObject params = new JsonObject();
                params.addProperty("topic_id", item.getId());
                topicRequestSender.postRequest(url, params);
                updateLikeCount(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * Sends notification level 3 when enabled and 0 when disabled, both in the body and in the url
     * query, for example t/<id>/notifications?notification_level=3. The matching row takes the
     * item from the io thread before the request is sent, and request errors are ignored.
     */
    private void toggleNotification(final TopicData item) {
        registerEvent(EVENT_DOUBT_ITEM_UPDATED, item);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                long currentTime = System.currentTimeMillis();
                ContentDatabase.getInstance().setNotification(item, item.isNotificationEnabled());
                Analytics.logDbTime("DoubtFragmentDBTime > setNotification", System.currentTimeMillis() - currentTime);
                for (DoubtDataModel model : dataModels)
                    if (TimeLineUtils.textsEqual(item.getId(), model.getTopicData().getId())) {
                        model.setTopicData(item);
                        break;
                    }
                JsonObject params = new JsonObject();
                String postNotificationUrl;
                String shareUniqueId = ShareHelper.buildDeepLink("DOUBT", item.getId() + "");
                if (item.isNotificationEnabled()) {
                    params.addProperty("notification_level", 3);
                    postNotificationUrl = "t/" + item.getId() + "/notifications?notification_level=3";
                    Analytics.logNotificationEvent(item.getId() + "", item.getType(), "doubt", "on",
                            shareUniqueId);
                } else {
                    params.addProperty("notification_level", 0);
                    postNotificationUrl = "t/" + item.getId() + "/notifications?notification_level=0";
                    Analytics.logNotificationEvent(item.getId() + "", item.getType(), "doubt", "off",
                            shareUniqueId);
                }
                apiService.setNotification(postNotificationUrl, params).subscribeOn(Schedulers.io())
                        .subscribe(response -> { }, error -> { });
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Deletes the local copy at once, then asks the server to delete the topic. The row itself is
     * removed only when onResponse reports success.
     */
    private void removeTopicFromDb(final String topicId) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) {
                long currentTime = System.currentTimeMillis();
                ContentDatabase.getInstance().deleteTopic(topicId);
                Analytics.logDbTime("DoubtFragmentDBTime > removeTopicData", System.currentTimeMillis() - currentTime);
                String deleteUrl = "t/" + topicId;
                topicRequestSender.deleteTopic(deleteUrl, topicId, DoubtFragment.this);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * Rewrites feedUrl from the chosen categories and tags and reloads as a refresh. When the
     * filter row sits at the expected index, its data takes the new selection and everything below
     * it is replaced by one large loader. For example, with 10 rows and the filter at 1, a loader
     * goes in at index 2 and the rest are cleared, leaving three rows.
     */
    private void applyFilterPair(final Pair<String, LinkedHashMap<String, Boolean>> categoryPair) {
        // show loading in feed
        // fetch data
        // reset flags
        if (Utils.isNetworkAvailable()) {

            int updateIndex = isMyDoubts ? 0 : 1;
            if (dataModels != null && (dataModels.size() > updateIndex) && "filter"
                    .equalsIgnoreCase(dataModels.get(updateIndex).getType())) {
                TopicData data = dataModels.get(updateIndex).getTopicData();
                if (data == null)
                    data = new TopicData("-1000");
                data.setFilterCategory(categoryPair.first);
                dataModels.get(updateIndex).setTopicData(data);
                data.setFilterTags(categoryPair.second);
                dataModels.get(updateIndex).setTopicData(data);
                dataModels.add(updateIndex + 1, new DoubtDataModel("large_loader",
                        new TopicData((String) null)));
                dataModels.subList(updateIndex + 2, dataModels.size()).clear();
                MainApp.getInstance().getHandler().post(new Runnable() {
                    public void run() {
                        adapter.setData(dataModels);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // Only tags mapped to true are used, in the map's insertion order.
            List<String> tags = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : categoryPair.second.entrySet())
                if (entry.getValue())
                    tags.add(entry.getKey());
            // Example: no category and tags a, b give getCategoryId(null) + "&tags=" + enc(a) +
            // "," + enc(b) + "&page=". A category string x__y instead inserts "&ccid=" + id(x) +
            // "," + id(y) before any tags.
            if (TextUtils.isEmpty(categoryPair.first)) {
                if (tags.size() > 0) {
                    feedUrl = CloudKeyProvider.getCategoryId(null) + "&tags=" + CloudKeyProvider.encodeTag(tags.get(0));
                    for (int i = 1; i < tags.size(); i++)
                        feedUrl += "," + CloudKeyProvider.encodeTag(tags.get(i));
                    feedUrl += "&page=";
                } else
                    feedUrl = CloudKeyProvider.getCategoryId(null) + "&page=";
            } else {
                String[] ccids = categoryPair.first.split("__");
                String feedUrlFilter = CloudKeyProvider.getCategoryId(null) + "&ccid="
                        + CloudKeyProvider.getCategoryId(ccids[0]);
                for (int i = 1; i < ccids.length; i++)
                    feedUrlFilter += "," + CloudKeyProvider.getCategoryId(ccids[i]);
                if (tags.size() > 0) {

                    feedUrl = feedUrlFilter + "&tags=" + CloudKeyProvider.encodeTag(tags.get(0));
                    for (int i = 1; i < tags.size(); i++)
                        feedUrl += "," + CloudKeyProvider.encodeTag(tags.get(i));
                    feedUrl += "&page=";
                } else
                    feedUrl = feedUrlFilter + "&page=";
            }

            // isLoading is cleared so that the filter load is not dropped while an older load is
            // running; loadDoubts disposes the older one.
            isLoading = false;
            loadDoubts(true, false, false);
        } else
            MainApp.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    ToastHelper.show(getBaseActivity(),
                            getBaseActivity().getResources().getString(R.string.no_internate_connection),
                            ToastType.ERROR);
                }
            });

    }

    /**
     * Cancels a local doubt without any server call. Its id goes into removedTopicIds so that
     * later upload progress for it is ignored. Non-text doubts also decrement the upload count and
     * may stop UploadService. The database copy is deleted on an io thread.
     */
    private void deleteTopic(final TopicData item) {
        // remove Item if exist
        // store reference to delete
        if (dataModels != null) {
            Iterator<DoubtDataModel> iterator = dataModels.iterator();
            while (iterator.hasNext()) {
                DoubtDataModel model = iterator.next();
                if (TimeLineUtils.textsEqual(model.getTopicData().getId(), item.getId())) {
                    iterator.remove();
                    removedTopicIds.add(model.getTopicData().getId());
                    adapter.notifyDataSetChanged();

                    Analytics.logUploadCancelled(model.getTopicData().getType(),
                            TextUtils.isEmpty(model.getTopicData().getText()) ? "no" : "yes");
                    if (!"text".equalsIgnoreCase(CloudKeyProvider.getContentType(model.getTopicData()))) {
                        UploadManager.getInstance().decrement();
                        stopUploadServiceIfIdle();
                    }

                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            ContentDatabase.getInstance().deleteTopic(item.getId());
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                    break;
                }
            }

        }
    }

    /**
     * Stops UploadService once the upload count is zero or below.
     */
    private void stopUploadServiceIfIdle() {
        int count = UploadManager.getInstance().getCount();
        if (count <= 0) {
            Intent stopUploadingIntent = new Intent(getBaseActivity(), UploadService.class);
            getBaseActivity().stopService(stopUploadingIntent);
        }
    }

    /**
     * isRefresh fetches page 0 and replaces the list. starting also fetches page 0, but leaves
     * page alone and may hold the result behind the go-to-top button. loadFromDb first shows
     * cached topics outside my-doubts mode. The io thread builds the url and calls the API
     * synchronously, and list rebuilds are posted to the app handler. The main-thread observer
     * then updates the button, the timing log and the empty state.
     */
    private void loadDoubts(final boolean isRefresh, final boolean starting, final boolean loadFromDb) {

        if (isLoading)
            return;
        // The end check comes before isLoading is set, so a non-refresh call after the last page
        // leaves it false. The refresh listener, applyFilterPair and setFeedFilter also clear it
        // before they load.
        if (isEndReached && !isRefresh)
            return;
        isLoading = true;
        if (loadStartMillis != 0L)
            loadStartMillis = System.currentTimeMillis();
        // Cleared so that a refresh after the last page can add a loader row again; the response
        // sets it anew.
        isEndReached = false;
        // Disposing the earlier request stops its results from reaching the observer once a newer
        // load has started.
        if (loadDisposable != null && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        loadDisposable = Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
            @Override public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> emitter) {
                try {

                    // The cache is skipped in my-doubts mode, whose results are never written to
                    // the doubt cache.
                    if (loadFromDb && !isMyDoubts) {
                        long loadTime = System.currentTimeMillis();
                        List<TopicData> posts = ContentDatabase.getInstance().getDoubtTopics();
                        if (AppConfig.getInstance().getDbTimeLogging() == 1)
                            Analytics.logDbTime("DoubtDBTime", System.currentTimeMillis() - loadTime);
                        // The cached feed is emitted as a successful result before the network
                        // call, so a cold load updates the UI twice. The list is rebuilt on the
                        // main thread, where the RecyclerView reads it, and the adapter is told in
                        // the same step, as for each rebuild below; this one is waited for, as
                        // the lines below read the list.
                        Completable.fromAction(() -> {
                            dataModels.clear();
                            buildDefaultList(posts);
                            adapter.notifyDataSetChanged();
                        }).subscribeOn(AndroidSchedulers.mainThread()).blockingAwait();
                        emitter.onNext(Pair.create(false, true));
                    }

                    String url;

                    // The page number ends the url: feedUrl X&page= with page 3 gives
                    // latest_topics?cid=X&page=3. Starting and refresh loads use 0, and a refresh
                    // also resets page.
                    if (starting)
                        url = "latest_topics?cid=" + feedUrl + "0";
                    else if (isRefresh) {
                        page = 0;
                        url = "latest_topics?cid=" + feedUrl + 0;
                    } else
                        url = "latest_topics?cid=" + feedUrl + page;
                    // My-doubts loads add isMyDoubts=true and skip the snapshot save; other loads
                    // save the current rows to the database before the request.
                    if (isMyDoubts)
                        url += "&isMyDoubts=true";
                    else
                        saveTopicsToDatabase();

                    // Blocking Retrofit call on the io thread; a non-success HTTP code throws and
                    // falls into the catch below.
                    Response<DoubtResponse> response =
                            apiService.getDoubtPosts(url)
                                    .execute();
                    if (response.isSuccessful()) {
                        isLoading = false;
                        // A body reporting failure is treated as the end of the feed. The list is
                        // rebuilt with no topics, which for a refresh leaves the headers and an
                        // emptyData row.
                        if (response.body() != null && !response.body().isSuccess()) {
                            isEndReached = true;
                            MainApp.getInstance().getHandler().post(() -> {
                                buildTopicList(new ArrayList<TopicData>(), isRefresh, false);
                                adapter.notifyDataSetChanged();
                            });
                            emitter.onNext(Pair.create(false, true));
                            if (!emitter.isDisposed())
                                emitter.onComplete();
                            return;
                        }
                        // Only refresh loads stamp lastRefreshMillis and, outside my-doubts mode,
                        // replace the cached doubt feed that later cold starts read.
                        if (isRefresh) {
                            lastRefreshMillis = System.currentTimeMillis();

                            if (response.body() != null && response.body().getTopicDataList() != null
                                    && response.body().getTopicDataList().size() > 0 && !isMyDoubts) {
                                long currentTime = System.currentTimeMillis();
                                ContentDatabase.getInstance().saveDoubtTopics(response.body().getTopicDataList());
                                Analytics.logDbTime("DoubtFragmentDBTime > ", System.currentTimeMillis() - currentTime);
                            }
                        }
                        // Starting loads leave page as it is; the branch below that shows the rows
                        // sets it to 1.
                        if (!starting)
                            page++;

                        // Example: 20 topics keep paging open, while 19 or none mark the end, so
                        // buildTopicList adds no trailing loader.
                        if (response.body() == null || response.body().getTopicDataList() == null
                                || response.body().getTopicDataList().size() < PAGE_SIZE)
                            isEndReached = true;

                        List<TopicData> topics = new ArrayList<>();
                        if (response.body() != null && response.body().getTopicDataList() != null) {
                            // Hidden topics are removed in place from the response list. The first
                            // remaining topic's silenced flag is stored as is_user_blocked, which
                            // decides whether header rows show a blocked row instead of the create
                            // row.
                            topics = removeDeletedTopics(response.body().getTopicDataList());
                            if (topics.size() > 0)
                                MainApp.getInstance().putBoolean("is_user_blocked", topics.get(0).isUserSilenced());
                        }

                        // A starting refresh is held back in topics, with only the go-to-top
                        // button shown, when its first topic differs from the first content row
                        // and that row is a real topic, not a loader or empty row. Example: with A
                        // shown first, a fetch that starts with B holds B's page, and the user's
                        // place in the list stays as it was.
                        if (isRefresh && starting && topics.size() > 0 && (dataModels != null) && (dataModels.size
                                () > 2) && !TimeLineUtils
                                .textsEqual(dataModels.get(LOADER_ITEM_POSITION).getTopicData().getId(),
                                        topics.get(0).getId())
                                && !"large_loader".equalsIgnoreCase(dataModels.get(LOADER_ITEM_POSITION)
                                .getType()) && !"empty".equalsIgnoreCase(dataModels.get
                                (LOADER_ITEM_POSITION).getType()) && !"emptyData"
                                .equalsIgnoreCase(dataModels.get(LOADER_ITEM_POSITION).getType())) {
                            DoubtFragment.this.topics = topics;
                            emitter.onNext(Pair.create(true, true));
                        } else {
                            // Otherwise playback stops and the fetched rows are built and shown;
                            // after a starting load the next page is 1.
                            if (starting)
                                page = 1;
                            final List<TopicData> fetched = topics;
                            MainApp.getInstance().getHandler().post(() -> {
                                releasePlayer();
                                buildTopicList(fetched, isRefresh, true);
                                adapter.notifyDataSetChanged();
                            });
                            emitter.onNext(Pair.create(false, true));
                        }
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                    } else
                        throw new Exception();
                } catch (Exception e) {
                    // On failure, a list with fewer than five rows is rebuilt from no topics:
                    // headers plus an emptyData row for a refresh, or the trailing row dropped
                    // otherwise. Longer lists keep their rows and only the adapter is refreshed.
                    MainApp.getInstance().getHandler().post(() -> {
                        if (dataModels == null || dataModels.size() < 5)

                            buildTopicList(new ArrayList<TopicData>(), isRefresh, false);
                        adapter.notifyDataSetChanged();
                    });
                    // Emits (false, false), so the observer logs a feed error and recomputes the
                    // empty state.
                    emitter.onNext(Pair.create(false, false));
                    isLoading = false;
                    if (!emitter.isDisposed())
                        emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<Boolean, Boolean>>() {
                    @Override public void onComplete() {

                    }

                    // first asks to show the go-to-top button; second tells whether the load
                    // succeeded. A result with first set stops after showing it; otherwise a
                    // refresh hides the button and continues.
                    @Override public void onNext(Pair<Boolean, Boolean> isShouldShown) {
                        if (isDestroyed() || !isAdded())
                            return;

                        if (isShouldShown.first) {
                            goToTopButton.setVisibility(View.VISIBLE);
                            return;
                        } else if (isRefresh)
                            goToTopButton.setVisibility(View.GONE);

                        // With loadFromDb, the cached emission arrives before the network result,
                        // so the cached one is the emission that gets timed.
                        if (loadStartMillis != 0L) {
                            Analytics.logFeedLoadTime(
                                    isShouldShown.second ? "doubt_feed_loaded" : "doubt_feed_error",
                                    System.currentTimeMillis() - loadStartMillis);
                            loadStartMillis = 0L;
                        }
                        ((HomeActivity) getBaseActivity()).onDoubtFeedLoaded();
                        updateEmptyState();
                    }

                    @Override public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Inserts a broadcast uploading doubt at index 1. When the list is exactly two rows and index
     * 1 holds a loader or emptyData row, that row is dropped first: [filter, emptyData] becomes
     * [filter, doubt].
     */
    private void addUploadingTopic(TopicData topic) {
        if (dataModels == null || dataModels.size() <= 0)
            return;
        if (dataModels.size() == 2 && (TimeLineUtils
                .textsEqual(dataModels.get(2 - 1).getType(), "loader") || TimeLineUtils
                .textsEqual(dataModels.get(2 - 1).getType(), "emptyData")))
            dataModels.remove(2 - 1);
        dataModels.add(2 - 1, new DoubtDataModel(topic.getType(), topic));
        adapter.notifyDataSetChanged();
    }

    /**
     * Logs the report for the matching row, adds flag_topic to the request and sends it. On
     * success the row and the held-back copy each get a report added; on error a generic toast is
     * shown.
     */
    @Override public void onReport(final String topicId, JsonObject params) {
        if (dataModels != null)
            for (DoubtDataModel model : dataModels) {
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(topicId, model.getTopicData().getId())) {
                    String shareUniqueId = ShareHelper.buildDeepLink("DOUBT", topicId + "");
                    Analytics.logReportEvent(topicId + "", model.getTopicData().getType(), "doubt",
                            shareUniqueId);
                    break;
                }
            }
        params.addProperty("flag_topic", true);
        apiService.reportAction(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseMetadata>() {
                    @Override public void onComplete() {

                    }

                    // Stops at the first matching row. When no row matches, the held-back copy is
                    // still marked and the same success toast is shown.
                    @Override public void onNext(ResponseMetadata dataSet) {
                        if (dataModels != null)
                            for (DoubtDataModel model : dataModels)
                                if (model.getTopicData() != null && TimeLineUtils
                                        .textsEqual(topicId, model.getTopicData().getId())) {
                                    model.getTopicData().addReport();
                                    markTopicReported(topicId);
                                    ToastHelper
                                            .show(getBaseActivity(), getBaseActivity().getResources()
                                                            .getString(R.string.successfully_reported),
                                                    ToastType.SUCCESS);
                                    return;
                                }
                        markTopicReported(topicId);
                        ToastHelper.show(getBaseActivity(),
                                getBaseActivity().getResources().getString(R.string.successfully_reported),
                                ToastType.SUCCESS);
                    }

                    @Override public void onError(Throwable e) {
                        ToastHelper
                                .show(getBaseActivity(),
                                        getBaseActivity().getResources().getString(R.string.something_went_wrong),
                                        ToastType.ERROR);
                    }
                });
    }

    /**
     * Ignored in my-doubts mode and for cancelled doubts. For the matching row, a value of 1010
     * posts the doubt through postDoubt; any other value, for example 45, is stored as the string
     * "45" and the row is refreshed.
     */
    private void onUploadProgressChanged(Pair<String, Integer> item) {
        if (isMyDoubts)
            return;

        if (removedTopicIds.contains(item.first))
            return;
        if (dataModels != null) {
            for (int i = 0; i < dataModels.size(); i++) {
                if (TimeLineUtils.textsEqual(item.first, dataModels.get(i).getTopicData().getId())) {
                    if (item.second == 1010) {
                        postDoubt(dataModels.get(i).getTopicData());
                        break;
                    } else {
                        dataModels.get(i).getTopicData().setUploadProgress(String.valueOf(item.second + ""));
                        final int index = i;
                        MainApp.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(index);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Marks every row with this id as playing at the given position, not only the first, and
     * refreshes each row through the handler.
     */
    private void onVideoProgressUpdated(Pair<String, Integer> item) {
        String topicId = item.first;
        int position = item.second;
        if (dataModels != null) {
            for (int i = 0; i < dataModels.size(); i++) {
                if (dataModels.get(i).getTopicData() != null && TimeLineUtils
                        .textsEqual(dataModels.get(i).getTopicData().getId(), topicId)) {
                    dataModels.get(i).getTopicData().setPlaying(true);
                    dataModels.get(i).getTopicData().setPlaybackPosition(position);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Builds one of three shapes. A refresh with topics rebuilds the headers (ids -25), then
     * uploading doubts from the database, then the topics, plus a loader while more pages remain.
     * A refresh with no topics rebuilds the headers (ids -1000) and an emptyData placeholder. A
     * next-page call drops the trailing row, appends the topics and re-adds a loader while not at
     * the end. Existing filter row data is reused, so the selected filters survive a rebuild.
     */
    private void buildTopicList(final List<TopicData> topics, boolean isRefresh, boolean starting) {
        if (topics == null)
            return;
        List<DoubtDataModel> topicModels = new ArrayList<>();
        if (isRefresh) {
            if (topics.size() > 0) {
                if (!isMyDoubts) {
                    if (MainApp.getInstance().getBoolean("is_user_blocked", false))
                        topicModels.add(0, new DoubtDataModel("blocked", new TopicData("-1000")));
                    else
                        topicModels
                                .add(0, new DoubtDataModel("create",
                                        new TopicData("-25")));
                    if (dataModels.size() > 1 && "filter"
                            .equalsIgnoreCase(dataModels.get(1).getType())) {

                        // The reused filter data takes id -25, and the same object goes into the
                        // new header list, keeping the current selection.
                        dataModels.get(1).getTopicData().setId("-25");

                        topicModels
                                .add(1, new DoubtDataModel("filter", dataModels.get(1).getTopicData()));
                    } else {
                        TopicData data = new TopicData("-25");
                        data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
                        topicModels.add(1, new DoubtDataModel("filter", data));
                    }
                } else if (dataModels.size() > 0 && "filter"
                        .equalsIgnoreCase(dataModels.get(0).getType())) {

                    dataModels.get(0).getTopicData().setId("-25");
                    topicModels
                            .add(0, new DoubtDataModel("filter", dataModels.get(0).getTopicData()));
                } else {
                    TopicData data = new TopicData("-25");
                    data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
                    topicModels.add(0, new DoubtDataModel("filter", data));
                }

                long currentTime = System.currentTimeMillis();
                // Uploading doubts from the database follow the headers. Each gets type uploading
                // and the bookmarked flag, and a shown row with the same id supplies its object,
                // so progress already displayed is kept.
                List<DoubtDataModel> uploadingModels = ContentDatabase.getInstance().getUploadingDoubts();
                Analytics.logDbTime("DoubtFragmentDBTime > ", System.currentTimeMillis() - currentTime);

                if (uploadingModels.size() > 0)
                    for (DoubtDataModel model : uploadingModels)
                        if (isRegularTopic(model.getTopicData())) {
                            model.setType("uploading");
                            TopicData topicData = model.getTopicData();
                            if (topicData == null)
                                topicData = new TopicData("-34");
                            topicData.setBookmarked(true);
                            TopicData refData = findTopicInModels(topicData);
                            if (refData != null)
                                topicData = refData;
                            model.setTopicData(topicData);
                            topicModels.add(model);
                        }

                appendTopicModels(topicModels, topics);
                dataModels.clear();
                dataModels.addAll(topicModels);

                if (!isEndReached)
                    dataModels.add(new DoubtDataModel("loader",
                            new TopicData("-1000")));
            } else {
                if (!isMyDoubts) {
                    if (MainApp.getInstance().getBoolean("is_user_blocked", false))
                        topicModels.add(new DoubtDataModel("blocked", new TopicData("-1000")));
                    else
                        topicModels
                                .add(new DoubtDataModel("create",
                                        new TopicData("-1000")));

                    if (dataModels.size() > 1 && "filter"
                            .equalsIgnoreCase(dataModels.get(1).getType()))
                        topicModels
                                .add(new DoubtDataModel("filter", dataModels.get(1).getTopicData()));
                    else {
                        TopicData data = new TopicData("-1000");
                        data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
                        topicModels.add(new DoubtDataModel("filter", data));
                    }
                } else if (dataModels.size() > 0 && "filter"
                        .equalsIgnoreCase(dataModels.get(0).getType())) {

                    topicModels
                            .add(new DoubtDataModel("filter", dataModels.get(0).getTopicData()));
                } else {
                    TopicData data = new TopicData("-1000");
                    data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
                    topicModels.add(new DoubtDataModel("filter", data));
                }


                addEmptyPlaceholder(topicModels, starting);
                dataModels.clear();
                dataModels.addAll(topicModels);
            }
        } else {
            // Example: [create, filter, A, loader] plus B and C gives [create, filter, A, B, C,
            // loader] while more pages remain. An empty page only removes the trailing row.
            if (topics.size() > 0 && dataModels.size() > 0) {
                dataModels.remove(dataModels.size() - 1);
                appendTopicModels(dataModels, topics);
                if (!isEndReached)
                    dataModels.add(new DoubtDataModel("loader",
                            new TopicData("-1000")));
            } else if (dataModels.size() > 0)
                dataModels.remove(dataModels.size() - 1);


        }
    }

    /**
     * Chooses the placeholder id. Online and starting gives -1001 under a tag or ccid filter and
     * -1000 otherwise; online and not starting gives -34; offline gives -25. The last row's topic
     * data is reused with its id overwritten, so the placeholder shares that object; a new one is
     * created only when the list is empty or that row has no topic data.
     */
    private void addEmptyPlaceholder(List<DoubtDataModel> topicModels, boolean starting) {
        String id;
        if (Utils.isNetworkAvailable()) {
            if (starting) {

                if (isTagOrCcidFilter())
                    id = "-1001";
                else
                    id = "-1000";

            } else
                id = "-34";
        } else
            id = "-25";
        TopicData topicData = null;
        if (topicModels.size() > 0)
            topicData = topicModels.get(topicModels.size() - 1).getTopicData();

        if (topicData == null)
            topicData = new TopicData(id);
        else
            topicData.setId(id);
        topicModels.add(new DoubtDataModel("emptyData", topicData));
    }

    /**
     * Skips hidden topics. A missing type is derived from CloudKeyProvider.getContentType, and
     * text topics take any OG data already on a shown row with the same id. Each added topic is
     * stamped and written to the database one at a time. Link text topics then request their
     * preview, which arrives in onOgDataLoaded.
     */
    private void appendTopicModels(List<DoubtDataModel> topicModels, List<TopicData> topics) {
        Iterator<TopicData> iterator = topics.iterator();
        while (iterator.hasNext()) {
            TopicData topic = iterator.next();
            if (topic.isHidden())
                continue;
            if (TextUtils.isEmpty(topic.getType()))
                topic.setPostType(CloudKeyProvider.getContentType(topic));
            if ("text".equalsIgnoreCase(topic.getType()))
                topic.setOgData(findOgData(topic.getId()));
            topicModels.add(new DoubtDataModel(topic.getType(), topic));
            topic.setFetchedAt(System.currentTimeMillis());
            long currentTime = System.currentTimeMillis();
            ContentDatabase.getInstance().setTopicData(topic.getId(), topic);
            Analytics.logDbTime("DoubtFragmentDBTime > setTopicData", System.currentTimeMillis() - currentTime);
            if (topic.isOgLink() && "text".equalsIgnoreCase(topic.getType()))
                fetchOgData(topic, topic.getUrl());

        }
    }

    /**
     * Skips empty urls; the target url is percent-encoded into the og/grab query.
     */
    private void fetchOgData(final TopicData topic, final String url) {
        if (TextUtils.isEmpty(url))
            return;
        String ogGrabUrl = "og/grab?url=" + Uri.encode(url);

        topicRequestSender.fetch(ogGrabUrl, this, topic, url);
    }

    /**
     * Returns the OG data of the first row with this id, or null, so a rebuild keeps a preview
     * that was already fetched.
     */
    private OGData findOgData(String topicId) {
        if (dataModels != null)
            for (DoubtDataModel model : dataModels)
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), topicId))
                    return model.getTopicData().getOgData();
        return null;
    }

    /**
     * newState adds a large loader below the headers. withDataSet pushes the list to the adapter,
     * which must already exist, so onBindView passes false.
     */
    private void resetList(boolean newState, boolean withDataSet) {
        dataModels.clear();
        if (!isMyDoubts) {
            if (MainApp.getInstance().getBoolean("is_user_blocked", false))
                dataModels.add(new DoubtDataModel("blocked", new TopicData("-1000")));
            else
                dataModels.add(new DoubtDataModel("create", new TopicData("-1000")));
        }
        TopicData data = new TopicData("-1000");
        data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
        dataModels.add(new DoubtDataModel("filter", data));
        if (newState)
            dataModels.add(new DoubtDataModel("large_loader", new TopicData((String) null)));
        if (withDataSet) {
            adapter.setData(dataModels);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Answer to the delete request sent by removeTopicFromDb. The row is removed only on success;
     * the database copy is already gone either way.
     */
    @Override
    public void onResponse(String topicId, ResponseMetadata response) {
        if (isDestroyed() || !isAdded())
            return;
        if (response != null && response.success) {
            removeTopicById(topicId);
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.successfully_post_deleted), ToastType.SUCCESS);
        } else
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.failed_to_delete_post), ToastType.ERROR);
    }

    /**
     * The preview and its domain are attached to the topic before the lifecycle check, so the
     * topic keeps them even if the fragment is gone; only the adapter refresh is skipped.
     */
    @Override
    public void onOgDataLoaded(OGData ogData, TopicData topic, String webSiteUrl) {
        if (ogData != null) {
            ogData.setDomain(DoubtUtils.getDomain(webSiteUrl));
            topic.setOgData(ogData);
        }

        if (isDestroyed() || !isAdded())
            return;
        adapter.notifyDataSetChanged();
    }

    /**
     * Broadcasts a change with this fragment's listener unregistered, then registers it again 300
     * ms later unless the fragment is destroyed. Events delivered while it is off, possibly
     * including this one, are not handled here.
     */
    private void registerEvent(String eventName, TopicData topicData) {
        MainApp.getInstance().getEventDispatcher().unregister(eventListener, eventNames);
        MainApp.getInstance().getEventDispatcher().post(eventName, topicData);
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed())
                    MainApp.getInstance().getEventDispatcher().register(eventListener, eventNames);
            }
        }, 300);
    }

    /**
     * Removes hidden topics in place from the given list and returns that same list.
     */
    private List<TopicData> removeDeletedTopics(List<TopicData> topics) {
        Iterator<TopicData> iterator = topics.iterator();
        while (iterator.hasNext())
            if (iterator.next().isHidden())
                iterator.remove();
        return topics;
    }

    /**
     * Returns the topic data of the first row with the same id, or null when dataModels is null or
     * nothing matches.
     */
    private TopicData findTopicInModels(TopicData data) {
        if (dataModels == null)
            return null;
        for (DoubtDataModel dataModel : dataModels)
            if (TimeLineUtils.textsEqual(dataModel.getTopicData().getId(), data.getId()))
                return dataModel.getTopicData();
        return null;
    }

    /**
     * Clears the old playing row before recording the new position; passing the current position
     * does nothing.
     */
    private void setPlayingPosition(int position) {
        if (position != playingPosition) {
            stopPlayingItem(playingPosition);
            playingPosition = position;
        }
    }

    /**
     * Appends to dataModels, which callers clear first: the headers (ids -25), then the cached
     * posts and a loader, or a single large loader when there are no posts.
     */
    private void buildDefaultList(List<TopicData> posts) {
        if (!isMyDoubts) {
            if (MainApp.getInstance().getBoolean("is_user_blocked", false))
                dataModels.add(new DoubtDataModel("blocked", new TopicData("-1000")));
            else
                dataModels.add(new DoubtDataModel("create",
                        new TopicData("-25")));
        }
        TopicData data = new TopicData("-25");
        data.setFilterTags(CloudKeyProvider.getDefaultFilterTags());
        dataModels.add(new DoubtDataModel("filter", data));
        if (posts != null && posts.size() > 0) {
            appendTopicModels(dataModels, posts);
            dataModels.add(new DoubtDataModel("loader", new TopicData("-1000")));
        } else
            dataModels.add(new DoubtDataModel("large_loader", new TopicData((String) null)));
    }

    /**
     * The positive button deletes locally and on the server through removeTopicFromDb. Button
     * colours are set after show(), since AlertDialog's buttons exist only once it is shown. The
     * later setCancelable(true) is the value that applies, so the dialog is cancelable.
     */
    private void confirmDelete(final String topicId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialog);
        builder.setCancelable(false);
        builder.setTitle(getBaseActivity().getResources().getString(R.string.delete_post_q));
        builder.setMessage(getBaseActivity().getResources().getString(R.string.delete_post_des));
        builder.setPositiveButton(getBaseActivity().getResources().getString(R.string.delete).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeTopicFromDb(topicId);
                    }
                });

        builder.setNegativeButton(getBaseActivity().getResources().getString(R.string.cancel_dialog_button).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getBaseActivity().getResources().getColor(R.color.videoProgressBar));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getBaseActivity().getResources().getColor(R.color.grey_medium4));
    }

    /**
     * Removes the first row with this id and broadcasts EVENT_DOUBT_DELETE with the listener
     * paused. If only headers remain (one row in my-doubts mode, two otherwise), an emptyData
     * placeholder is added as for a starting load. The held-back topics copy loses the id too.
     */
    private void removeTopicById(String id) {
        if (dataModels != null) {
            Iterator<DoubtDataModel> iterator = dataModels.iterator();
            while (iterator.hasNext()) {
                DoubtDataModel model = iterator.next();
                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), id)) {
                    iterator.remove();

                    registerEvent(EVENT_DOUBT_DELETE, model.getTopicData());
                    String shareUniqueId = ShareHelper.buildDeepLink("DOUBT", model.getTopicData().getId() + "");
                    Analytics.logDeleteEvent(id + "", model.getTopicData().getType(), "doubt details",
                            shareUniqueId, model.getTopicData().getOwnerId(), shareUniqueId);
                    break;
                }
            }

            int emptyCheck = isMyDoubts ? 1 : 2;
            if (dataModels.size() == emptyCheck)
                addEmptyPlaceholder(dataModels, true);
            adapter.notifyDataSetChanged();
        }
        if (topics != null) {
            Iterator<TopicData> iterator = topics.iterator();
            while (iterator.hasNext())
                if (TimeLineUtils.textsEqual(iterator.next().getId(), id)) {
                    iterator.remove();
                    return;
                }

        }

    }

    /**
     * Chooses which post set the incoming topic keeps. It takes the shown row's posts if they have
     * attachments, or else the incoming posts if those do. Failing both, it takes the shown posts
     * when their most-liked post has a higher version, or an equal version with a later updatedAt.
     * Example: shown v3 against incoming v2 keeps the shown posts. The incoming topic then
     * replaces the row, and the held-back topics list gets the same treatment.
     */
    private void mergeTopic(final TopicData uiTopic) {
        if (dataModels != null)
            for (int i = 0; i < dataModels.size(); i++)
                if (dataModels.get(i).getTopicData() != null && TimeLineUtils
                        .textsEqual(dataModels.get(i).getTopicData().getId(), uiTopic.getId())) {
                    TopicData dbTopic = dataModels.get(i).getTopicData();

                    if (dbTopic == null)
                        break;
                    if (TimeLineUtils.hasAttachments(dbTopic.getPosts())) {// had at lease one attachment
                        uiTopic.setPosts(dbTopic.getPosts());
                    } else if (TimeLineUtils.hasAttachments(uiTopic
                            .getPosts())) { // on screen topic has at lease one attachment
                        uiTopic.setPosts(uiTopic.getPosts());
                    } else {
                        int dbTopicIndex = TimeLineUtils.getMostLikedIndex(dbTopic.getPosts());
                        int uiTopicIndex = TimeLineUtils.getMostLikedIndex(uiTopic.getPosts());
                        if (dbTopicIndex != -1 && uiTopicIndex != -1)
                            if (dbTopic.getPosts().get(dbTopicIndex).getVersion() > uiTopic
                                    .getPosts().get(uiTopicIndex).getVersion()
                                    || dbTopic.getPosts().get(dbTopicIndex).getVersion() == uiTopic.getPosts()
                                    .get(uiTopicIndex).getVersion() && TimeLineUtils.parseTimestamp(dbTopic.getPosts().get(dbTopicIndex).getUpdatedAt()) > TimeLineUtils.parseTimestamp(uiTopic.getPosts().get(uiTopicIndex).getUpdatedAt())) {
                                uiTopic.setPosts(dbTopic.getPosts());
                            }
                    }

                    dataModels.get(i).setTopicData(uiTopic);
                    final int index = i;

                    MainApp.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            adapter.notifyItemChanged(index);
                        }
                    });
                    break;
                }
        if (topics != null)
            for (int i = 0; i < topics.size(); i++)
                if (TimeLineUtils.textsEqual(topics.get(i).getId(), uiTopic.getId())) {
                    TopicData dbTopic = topics.get(i);

                    if (dbTopic == null)
                        break;
                    if (TimeLineUtils.hasAttachments(dbTopic.getPosts())) {// had at lease one attachment
                        uiTopic.setPosts(dbTopic.getPosts());
                    } else if (TimeLineUtils.hasAttachments(uiTopic
                            .getPosts())) { // on screen topic has at lease one attachment
                        uiTopic.setPosts(uiTopic.getPosts());
                    } else {
                        int dbTopicIndex = TimeLineUtils.getMostLikedIndex(dbTopic.getPosts());
                        int uiTopicIndex = TimeLineUtils.getMostLikedIndex(uiTopic.getPosts());
                        if (dbTopicIndex != -1 && uiTopicIndex != -1)
                            if (dbTopic.getPosts().get(dbTopicIndex).getVersion() > uiTopic
                                    .getPosts().get(uiTopicIndex).getVersion()
                                    || dbTopic.getPosts().get(dbTopicIndex).getVersion() == uiTopic.getPosts()
                                    .get(uiTopicIndex).getVersion() && TimeLineUtils.parseTimestamp(dbTopic.getPosts().get(dbTopicIndex).getUpdatedAt()) > TimeLineUtils.parseTimestamp(uiTopic.getPosts().get(uiTopicIndex).getUpdatedAt())) {
                                uiTopic.setPosts(dbTopic.getPosts());
                            }
                    }

                    topics.set(i, uiTopic);

                    break;
                }
    }

    /**
     * Feed mode only. When the list is exactly two headers plus an emptyData row, that row is
     * dropped. The doubt's bookmarked flag is set when offline, and HomeActivity's create view is
     * hidden 40 ms later. An uploading row with progress "0" is inserted at index 2 if the list
     * still has more than two rows. Text doubts are posted at once.
     */
    private void addNewTopic(final TopicData item) {
        if (isMyDoubts)
            return;
        if (dataModels == null)
            dataModels = new ArrayList<>();
        if (dataModels.size() == 3 && "emptyData"
                .equalsIgnoreCase(dataModels.get(2).getType()))
            dataModels.remove(2);
        item.setBookmarked(!Utils.isNetworkAvailable());
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            public void run() {
                if (getBaseActivity() instanceof HomeActivity)
                    ((HomeActivity) getBaseActivity()).setCreateDoubtVisible(false);
            }
        }, 40);
        if (dataModels != null && dataModels.size() > 2)
            MainApp.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    item.setUploadProgress("0");
                    dataModels.add(2, new DoubtDataModel("uploading", item));

                    updateEmptyState();
                }
            });
        if ("text".equalsIgnoreCase(item.getType()))
            postDoubt(item);
    }


    /**
     * The bookmark flag is flipped here. The changed item is broadcast, toasted and put into its
     * row. Then, on an io thread, it is stored, synced through t/<id>/bookmark or
     * t/<id>/remove_bookmarks, and copied into the held-back topics list.
     */
    private void toggleBookmark(final TopicData item) {
        item.setBookmarked(!item.isBookmarked());
        registerEvent(EVENT_DOUBT_ITEM_UPDATED, item);
        if (item.isBookmarked()) {
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.added_to_bookmark), ToastType.SUCCESS);
            String shareUniqueId = ShareHelper.buildDeepLink("DOUBT", item.getId() + "");
            Analytics.logBookmarkEvent(item.getId() + "", item.getType(), "doubt", shareUniqueId);
        } else
            ToastHelper.show(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.removed_from_bookmark), ToastType.SUCCESS);
        if (dataModels != null)
            for (DoubtDataModel model : dataModels)

                if (model.getTopicData() != null && TimeLineUtils.textsEqual(model.getTopicData().getId(), item.getId())) {
                    model.setTopicData(item);
                    break;
                }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String url;
                if (item.isBookmarked())
                    url = "t/" + item.getId() + "/bookmark";
                else
                    url = "t/" + item.getId() + "/remove_bookmarks";
                ContentDatabase.getInstance().updateBookmark(item, item.isBookmarked());
                topicRequestSender.syncBookmark(url);
                updateTopicInTopics(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


}
