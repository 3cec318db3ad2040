/*
 * Shows the user's purchased video-course or live-class packages in a refreshable list, with the
 * mode taken from the INTENT_SCREEN_TYPE argument. onBindView binds the views, registers for
 * dispatcher events and observes the view model's LiveData. Fetches go through
 * viewModel.fetchPackages and are started from onResume, setUserVisibleHint, refresh, the swipe,
 * the retry and reload buttons, and purchase events. The package observer switches between
 * progress, empty, error and offline views by result status and keeps courseList as the shared
 * list that clicks and events index into. In live mode it first merges stored status into a copy
 * on an io thread, and purchased packages' video URIs are registered with DrmHelper in the
 * background.
 */
package com.cynerix.modules.videos.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.modules.videos.adapters.VideoCourseAdapter;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.videos.viewmodels.StatusMessage;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.nativestore.CategoryNameResolver;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.videos.MyPackagesResult;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.listeners.CourseClickListener;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.DownloadFtueItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.viewmodels.VideoCourseViewModel;
import com.cynerix.tracking.AnalyticsKeys;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ContentIntents;
import com.cynerix.utils.IntentFactory;
import com.cynerix.db.AppDatabase;
import com.cynerix.utils.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the dispatcher for the names in eventNames between onBindView and onDestroy. onEvent
 * posts its fetches and list changes to the app handler instead of acting in place.
 */
public class VideoCourseFragment extends BaseFragment implements EventDispatcher.EventListener {

    /**
     * Guards against starting a second automatic or purchase-triggered fetch. It is cleared only
     * when the observer sees status 0 or 3. Any other status leaves it set, which blocks the
     * reloads in onResume, setUserVisibleHint and onEvent.
     */
    public boolean isReloading;
    /**
     * Created in onBindView, so it is null until the view is bound; the automatic reloads check
     * for null, while the click handlers assume it is set.
     */
    public VideoCourseViewModel viewModel;
    /**
     * Holds the list the observer or the live-mode merge delivered last. Positions used by
     * onPackageUpdate, clickListener and the live_package_update event all index into it, and it
     * may begin with a DownloadFtueItem hint row.
     */
    public List<MyPackages> courseList;
    /**
     * Set only when a result with status 0 arrives. It starts at 0, so the first stale check in
     * onResume or setUserVisibleHint always finds the list more than 1800000 ms old.
     */
    public long lastRefreshTime;
    /**
     * Mirrors the last value given to setUserVisibleHint; onResume reloads only when it is true or
     * sourceId equals 122.
     */
    public boolean isVisibleToUser;
    /**
     * Read from INTENT_SCREEN_TYPE in both onCreate and onBindView; it selects the strings,
     * preference keys, database queries, store category and intents used throughout.
     */
    public boolean isLiveMode = false;
    /**
     * The pending live-mode merge. Each live-mode delivery disposes it before storing a new one,
     * and onDestroy and the merge's own completion dispose it too.
     */
    public DisposableObserver<MyPackagesResult> disposable;
    public VideoCourseAdapter videoCourseAdapter;
    /**
     * Read from the source_id argument; Bundle.getInt gives 0 when the key is absent.
     */
    public int sourceId;


    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    /**
     * showError writes its texts into the title and message views it finds by id inside this
     * group.
     */
    @BindView(R.id.error_layout)
    public ViewGroup errorLayout;

    @BindView(R.id.empty_view)
    public View emptyView;
    @BindView(R.id.emptyViewBuy)
    public TextView emptyViewBuy;
    @BindView(R.id.emptyViewMessageTitle)
    public TextView emptyViewMessageTitle;
    @BindView(R.id.emptyViewMessage)
    public TextView emptyViewMessage;

    @BindView(R.id.no_int_conn)
    public View noInternetConView;

    /**
     * Shown only when the observer sees status 1 or 2 with an empty list; every delivery hides it
     * first.
     */
    @BindView(R.id.progressBar_large)
    public View largeProgressBar;


    /**
     * Buy button of the empty view: opens the store category for the current mode, live classes or
     * videos.
     */
    @OnClick(R.id.emptyViewBuy)
    public void buyVideoCourse() {
        if(isLiveMode)
            CategoryNameResolver.openCategoryPage(getBaseActivity(), "ONLINE_LIVE_CLASSES", false);
        else
            CategoryNameResolver.openCategoryPage(getBaseActivity(), "VIDEOS", false);

    }

    /**
     * The same array is passed to register in onBindView and to unregister in onDestroy, and
     * onEvent handles each of its names.
     */
    public final String[] eventNames = {
            "item_purchased",
            "live_package_update"
    };



    /**
     * Reads the mode as soon as the fragment is created; onBindView reads it again together with
     * sourceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
            this.isLiveMode = getArguments().getBoolean("INTENT_SCREEN_TYPE", false);
    }

    /**
     * Disposes the pending live-mode merge and undoes the dispatcher registration made in
     * onBindView.
     */
    @Override
    public void onDestroy() {
        if(this.disposable != null)
            this.disposable.dispose();
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        super.onDestroy();
    }

    /**
     * Reload button of the error layout: hides the error and forces a fetch without checking
     * isReloading, then sets it so the automatic reloads wait for the observer to clear it.
     */
    @OnClick(R.id.reload_view)
    public void onReloadClick() {
        isReloading = true;
        errorLayout.setVisibility(View.GONE);
        viewModel.fetchPackages(true, isLiveMode, false);
    }
    /**
     * Runs the stale check on every resume. Because viewModel is null-checked, a resume before
     * onBindView does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads when the list is older than 30 minutes
        if (!isReloading && (isVisibleToUser || sourceId == 122) && (System.currentTimeMillis() - lastRefreshTime > 1800000L)) {
            VideoCourseViewModel currentViewModel = viewModel;
            if (currentViewModel != null) {
                isReloading = true;
                viewModel.fetchPackages(true, isLiveMode, false);
            }
        }
    }


    /**
     * Retry button: without a connection it only shows a toast. Otherwise it fetches without
     * reading or setting isReloading, so it neither waits for nor blocks the automatic reloads.
     */
    @OnClick(R.id.retry)
    public void reloadClick() {
        if (!Utils.isInternetConnected()) {
            ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
            return;
        }

        viewModel.fetchPackages(true, isLiveMode, false);

    }

    /**
     * Builds the one observer of the packages LiveData. Each delivery first hides the four state
     * views, then for an empty list hides the list and shows the view chosen by status. For a
     * non-empty list it shows the list and, on status 0 or 3, stops the spinner and clears
     * isReloading. Last, it passes the list to the adapter, either directly or after the live-mode
     * merge.
     */
    public final Observer<Resource2<List<MyPackages>>> getMyPackageObserver() {
        return new Observer<Resource2<List<MyPackages>>>() {
            @Override
            public void onChanged(Resource2<List<MyPackages>> result) {

                Log.d("DbgVideoCourseFrag", "getMyPackageObserver called");
                DrmHelper.getInstance(MainApp.getInstance()).getDownloads().size();
                // Every state view starts hidden, so a delivery shows only what its status picks.
                largeProgressBar.setVisibility(View.GONE);
                noInternetConView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // courseList is the LiveData's own list object, not a copy, so the hint row added
                // below also lands in courseList and in the data the LiveData holds.
                courseList = result.getData();
                if (Utils.isEmpty(courseList)) {
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    // A status outside 0 to 5 leaves every state view and the list hidden.
                    switch (result.getStatus()) {
                        // Status 0 has no break: it records the refresh time and then runs the
                        // case 3 code. For example, an empty list with status 0 sets
                        // lastRefreshTime to now, clears isReloading and shows the mode's empty
                        // texts.
                        case 0: {
                            lastRefreshTime = System.currentTimeMillis();
                        }
                        case 3: {
                            isReloading = false;
                            emptyView.setVisibility(View.VISIBLE);
                            if (isLiveMode) {
                                emptyViewMessageTitle.setText(R.string.empty_live_class_message_title);
                                emptyViewMessage.setText(R.string.empty_live_class_description);
                                emptyViewBuy.setText(R.string.empty_live_class_buy);

                            } else {
                                emptyViewMessageTitle.setText(R.string.empty_video_course_message_title);
                                emptyViewMessage.setText(R.string.empty_store_video_description);
                                emptyViewBuy.setText(R.string.empty_video_course_buy);
                            }

                            // Ends the spinner that a swipe started.
                            refreshLayout.setRefreshing(false);
                            break;
                        }
                        // The error layout stays up until onReloadClick or the next delivery hides
                        // it.
                        case 5: {
                            showError();
                            break;
                        }
                        case 1: {
                            largeProgressBar.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            largeProgressBar.setVisibility(View.VISIBLE);
                            break;
                        }
                        // Shows the offline view; with no list, the retry button behind
                        // reloadClick is the way to fetch again.
                        case 4:
                            noInternetConView.setVisibility(View.VISIBLE);
                            break;
                    }

                } else {
                    // Shows the downloads hint card on top of the list once
                    if(isLiveMode){
                        // The hint row is added only when this mode's hint has not been dismissed,
                        // DrmHelper lists at least one download, and this mode's downloaded flag
                        // is set. Each mode has its own keys, so dismissing one does not hide the
                        // other.
                        if(!MainApp.getInstance().getPreferences().getBoolean("lcvideoDownloadFtueShown", false) && DrmHelper.getInstance(MainApp.getInstance()).getDownloads().size() > 0
                                && MainApp.getInstance().getPreferences().getBoolean("live_class_video_downloaded", false)){
                            // The instanceof check keeps repeated deliveries of the same list from
                            // stacking hint rows at index 0.
                            if(!(result.getData().get(0) instanceof DownloadFtueItem))
                                result.getData().add(0, new DownloadFtueItem());
                        }
                    }else {
                        if(!MainApp.getInstance().getPreferences().getBoolean("videoDownloadFtueShown", false) && DrmHelper.getInstance(MainApp.getInstance()).getDownloads().size() > 0
                                && MainApp.getInstance().getPreferences().getBoolean("video_course_video_downloaded", false)){
                            if(!(result.getData().get(0) instanceof DownloadFtueItem))
                                result.getData().add(0, new DownloadFtueItem());
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Only statuses 0 and 3 end the refresh here; with any other status the list
                    // stays shown and the spinner keeps running.
                    switch (result.getStatus()) {
                        case 0: {
                            lastRefreshTime = System.currentTimeMillis();
                            refreshLayout.setRefreshing(false);
                            isReloading = false;
                            break;
                        }
                        case 3: {
                            refreshLayout.setRefreshing(false);
                            isReloading = false;
                            break;
                        }
                    }
                }

                // In live mode the adapter is updated only after the merge. On the main thread
                // courseList is only copied, and the copy is what moves to the io thread.
                if (isLiveMode && courseList != null) {

                    // Disposing the earlier merge keeps its older result from reaching onNext
                    // after this newer one.
                    if(disposable != null)
                        disposable.dispose();

                    final List<MyPackages> currentList = new ArrayList<>(courseList);
                    disposable = Observable.create(new ObservableOnSubscribe<MyPackagesResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<MyPackagesResult> emitter) {
                                // Runs on an io thread: it reads the mode's stored packages,
                                // passes them with the copy to VideoClassUtil.copyPackageStatus,
                                // and emits the copy as the result's packages.
                                MyPackagesResult listResult = new MyPackagesResult();
                                long time = System.currentTimeMillis();
                                List<MyPackages> packageDB = AppDatabase.getInstance().getMyPackages(isLiveMode);
                                // A snapshot of courseList, so the main thread's later changes
                                // to the field or the list do not reach this merge.
                                List<MyPackages> packages = currentList;
                                VideoClassUtil.copyPackageStatus(packageDB, packages);
                                listResult.setPackages(packages);
                                Analytics.logDuration("VideoCourseFragmentDBTime > setDataList", System.currentTimeMillis() - time);
                                // registerDownloads starts its own io work, so it does not hold up
                                // the emit below.
                                registerDownloads(currentList);
                                emitter.onNext(listResult);
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<MyPackagesResult>() {
                                @Override
                                public void onNext(MyPackagesResult listResult) {
                                    // The merge can finish after the view is torn down, so the
                                    // result is applied only while the view exists and the
                                    // fragment is attached.
                                    if (!isViewDestroyed() && isAdded()) {

                                        // The merged list replaces courseList, so later position
                                        // lookups refer to it.
                                        courseList = listResult.getPackages();
                                        if (courseList != null)
                                            videoCourseAdapter.updateItems(courseList, null);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                // When this runs the field still refers to this observer, because
                                // a newer merge disposes this one, which stops its events, before
                                // replacing the field.
                                @Override
                                public void onComplete() {
                                    if(disposable != null)
                                        disposable.dispose();
                                }
                            });

                } else {
                    // Outside live mode the delivered list goes to the adapter as it is;
                    // registerDownloads returns at once when the list is null or empty.
                    if (courseList != null)
                        videoCourseAdapter.updateItems(courseList, null);
                    registerDownloads(courseList);

                }

            }
        };
    }


    /**
     * Records visibility and, when the page becomes visible and no reload is running, fetches if
     * the list is stale. For example, a last refresh 1000000 ms ago is under 1800000 and does
     * nothing, while 2000000 ms ago starts a fetch. A call before onBindView finds viewModel null
     * and skips, leaving onResume to check again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isReloading) {
            if (isVisibleToUser) {
                if (System.currentTimeMillis() - lastRefreshTime > 1800000L) {
                    VideoCourseViewModel currentViewModel = viewModel;
                    if (currentViewModel != null) {
                       isReloading = true;
                       viewModel.fetchPackages(true, isLiveMode, false);
                    }
                }
            }
        }
    }

    /**
     * The swipe calls fetchPackages with true as its third argument, unlike every other fetch
     * here. It neither reads nor sets isReloading, so it can overlap an automatic reload.
     */
    public final void setUpRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.fetchPackages(true, isLiveMode, true);
            }
        });
    }

    /**
     * Removes the hint row only from index 0, the one place the observer inserts it, and redraws
     * the adapter from courseList.
     */
    public final void removeDownloadsFtue(){
        if(courseList != null && courseList.get(0) instanceof DownloadFtueItem){
          courseList.remove(0);
          videoCourseAdapter.updateItems(courseList, null);
        }
    }

    /**
     * Returns before the views are bound. The cast relies on the LinearLayoutManager that
     * onBindView installs.
     */
    public void scrollToTop(){
        if(recyclerView == null) return;

        // If the first visible row is past 10, the list jumps to position 10 first, so the animated scroll
        // to 0 starts from there.
        if(recyclerView.getLayoutManager() != null)
            if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 10)
                recyclerView.scrollToPosition(10);
        recyclerView.smoothScrollToPosition(0);
    }

    /** Loads the list again, as the host asks when this page's tab is selected. */
    public void refresh() {
        // Unlike onReloadClick, this respects isReloading and does nothing while a reload is
        // running or before the view model exists.
        if (!isReloading && viewModel != null) {
            isReloading = true;
            viewModel.fetchPackages(true, isLiveMode, false);
        }
    }

    /**
     * Writes the generic error texts into the error layout. The observer has already hidden the
     * list and the other state views before it calls this.
     */
    public final void showError() {

        errorLayout.setVisibility(View.VISIBLE);
        ((TextView) errorLayout.findViewById(R.id.emptyViewMessageTitle)).setText(getResources().getString(R.string.something_went_wrong));
        ((TextView) errorLayout.findViewById(R.id.emptyViewMessage)).setText(getResources().getString(R.string.error_loading_content));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_course;
    }

    /**
     * Binds the views first, since every later step uses them. AndroidViewModelFactory.create
     * builds a new VideoCourseViewModel on each call rather than taking one from a ViewModelStore.
     * The adapter starts with an empty list, so the screen is blank until the first delivery. All
     * three LiveData streams are observed with the fragment itself as lifecycle owner.
     */
    @Override
    public void onBindView(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        if(getArguments() != null) {
            this.isLiveMode = getArguments().getBoolean("INTENT_SCREEN_TYPE", false);
            this.sourceId = getArguments().getInt("source_id");
        }
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(VideoCourseViewModel.class);
        // itemListener and clickListener are field initializers, so they exist by the time the
        // adapter receives them here.
        videoCourseAdapter = new VideoCourseAdapter(getBaseActivity(), itemListener, null, clickListener, isLiveMode, false, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(videoCourseAdapter);
        videoCourseAdapter.updateItems(new ArrayList<MyPackages>(), null);
        viewModel.getPackagesLiveData().observe(this, getMyPackageObserver());
        viewModel.getMessageLiveData().observe(this, this::onLiveDataUpdate);
        viewModel.getPackageUpdateLiveData().observe(this, this::onPackageUpdate);

        setUpRefreshLayout();
    }

    /**
     * Shows a toast only for a message of type 3 with non-empty text; null messages and any other
     * type are ignored.
     */
    public final void onLiveDataUpdate(StatusMessage message) {
        if(message != null)
            if(message.getType() == 3 && !TextUtils.isEmpty(message.getMessage()))
                ToastHelper.show(getBaseActivity(), message.getMessage(), ToastType.DEFAULT);
    }

    /**
     * Replaces the package at the reported position in courseList and redraws just that row;
     * position -1 is ignored. courseList must already be set when an update arrives.
     */
    public final void onPackageUpdate(VideoCourseViewModel.PackageUpdate<MyPackages> packageUpdate) {
        if(packageUpdate != null && packageUpdate.getPosition() != -1) {
            courseList.set(packageUpdate.getPosition(), packageUpdate.getPackage());
            Log.d("DbgVideoCourseFragment", "mpldc " + packageUpdate.toString());
            videoCourseAdapter.notifyItemChanged(packageUpdate.getPosition());
        }
    }

    /**
     * Finds the clicked package in courseList by id, and the first match wins. It registers that
     * package's downloads and then, by mode, either logs analytics and opens the live-class detail
     * or opens the video-course screen. With no match, videoCourseName stays null and an error
     * toast shows; the one-element list then holds null, which registerDownloads skips.
     */
    public CourseClickListener itemListener = new CourseClickListener() {

        @Override
        public void onCourseClick(int id) {

            int position = -1;
            MyPackages video = null;
            String videoCourseName = null;
            if(!Utils.isEmpty(courseList)) {
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).getId() == id) {
                        video = courseList.get(i);
                        position = i;
                        videoCourseName = courseList.get(i).getName();
                        break;
                    }
                }
            }

            List<MyPackages> tempList = new ArrayList<>();
            tempList.add(video);
            registerDownloads(tempList);

            if(isLiveMode){
                if(videoCourseName != null) {
                    String packageId = String.valueOf(video.getId());
                    String specialityID = video.getParentPackageId();
                    String specialityName = video.getParentPackageName();
                    String language = ExamDataHelper.getInstance().getSelectedLanguageId();
                    String parentScreenName = getBaseActivity().getScreenName();

                    Analytics.logEvent("inapp", "paid", packageId, specialityID,
                            specialityName, "", language, "liveClass_ListingCard_clicked", videoCourseName, "", parentScreenName, "",
                            "", "", "live_videos", true, "purchased", 0, 0,
                            getTrackingName(video, isLiveMode), "videoCourse");
                    // A live package with no video data shows a coming-soon toast and is neither
                    // marked opened nor launched.
                    if(video.getVideoData() == null){
                        ToastHelper.show(getBaseActivity(), getString(R.string.video_will_be_comming_soon), ToastType.SUCCESS);
                        return;
                    }
                    viewModel.markPackageOpened(video.getId(), VideoCourseFragment.this.isLiveMode);
                    // An empty parent id becomes 0. A non-numeric one makes Integer.parseInt throw
                    // NumberFormatException.
                    Utils.launchActivity(getBaseActivity(), ContentIntents.getLiveClassDetailIntent(getBaseActivity(), id,
                            TextUtils.isEmpty(video.getParentPackageId()) ? 0 : Integer.parseInt(video.getParentPackageId()), video.getName(),
                            video.getVideoData(),
                            video.getName(), video.getName(), "",
                            video.getImageUrl(), IntentFactory.SOURCE_PACKAGE, isLiveMode, video.isPurchased(), video.getValidity(), false, true, true, true), R.string.AE_Course_Detail_OnItemClick);

                    // After the launch, the package is saved in the background and its row loses
                    // the new mark. position is valid here because a match set videoCourseName.
                    updateItemInDb(video);
                    courseList.get(position).setNew(false);
                    videoCourseAdapter.notifyItemChanged(position);
                }else {
                    ToastHelper.show(getBaseActivity(), getString(R.string.something_went_wrong), ToastType.ERROR);
                }
            }else{
                if(videoCourseName != null) {
                    viewModel.markPackageOpened(video.getId(), VideoCourseFragment.this.isLiveMode);
                    Utils.launchActivity(getBaseActivity(), ContentIntents.getVideoCourseIntent(getBaseActivity(), id,
                            TextUtils.isEmpty(video.getParentPackageId()) ? 0 : Integer.parseInt(video.getParentPackageId()), video.getName(),
                            "", video.getImageUrl(), videoCourseName, isLiveMode, video.isPurchased(), video.getValidity(), false,true),
                            R.string.AE_Course_OnItemClick);
                } else {
                    ToastHelper.show(getBaseActivity(), getString(R.string.something_went_wrong), ToastType.ERROR);
                }
            }
        }
    };

    /**
     * Handles clicks from adapter rows. The notification bell needs a connection and then returns
     * without touching the hint. Every other click removes the hint row first; the downloads and
     * got-it buttons also save this mode's shown flag, so later deliveries do not add the hint
     * back.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgNotification) {
                if (v.getTag() instanceof VideoCourseAdapter.NotificationTag) {
                    if (Utils.isInternetConnected()) {
                        VideoCourseAdapter.NotificationTag tag = (VideoCourseAdapter.NotificationTag) v.getTag();
                        MyPackages video = courseList.get(tag.getPosition());
                        int index = courseList.indexOf(video);
                        // The flag is flipped on the package but the tag is left unchanged, so
                        // updateNotification receives the old value. For example, a tag reading
                        // true sets the package to false and sends true.
                        video.setNotification(!tag.isNotificationOn());
                        courseList.set(index, video);
                        v.setTag(tag);
                        viewModel.updateNotification(tag.getCourseId(), tag.isNotificationOn(), index, video);
                    } else
                        ToastHelper.show(getBaseActivity(), R.string.no_internet_connection, ToastType.ERROR);
                }
                return;
            }

            removeDownloadsFtue();
            if (v.getId() == R.id.my_downloads) {
                if(isLiveMode) MainApp.getInstance().saveBoolean("lcvideoDownloadFtueShown", true);
                else MainApp.getInstance().saveBoolean("videoDownloadFtueShown", true);
                getBaseActivity().startActivity(IntentFactory.downloadsIntent(getBaseActivity(), 1));

            }
            if (v.getId() == R.id.got_it) {
                if(isLiveMode) MainApp.getInstance().saveBoolean("lcvideoDownloadFtueShown", true);
                else MainApp.getInstance().saveBoolean("videoDownloadFtueShown", true);
            }

        }
    };

    // Registers the playback URIs of purchased packages with the download manager
    public final void registerDownloads(final List<MyPackages> packageList) {

        // Returns at once for null or empty. The rest runs on an io thread and is fire and forget,
        // since the subscription ignores the result.
        if(packageList == null || packageList.isEmpty()) return;

        // Taken before scheduling, so the logged duration includes the wait for the io thread.
        final long newUpdateTimeStamp = System.currentTimeMillis();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                for (MyPackages _package : packageList) {
                    if(_package == null) continue;
                    // Only purchased packages are registered, and only when their content is
                    // already stored in AppDatabase.
                    if(_package.isPurchased()){
                        // Live packages are read as a single VideoChapter by package id. Course
                        // packages are walked from PackageDetail through subjects and chapters
                        // down to videos.
                        if(isLiveMode){
                            VideoChapter seasonContent = AppDatabase.getInstance().getVideoChapter(_package.getId());
                            if(seasonContent != null){
                                if(seasonContent.getVideos() != null &&
                                        seasonContent.getVideos().size() != 0){
                                    for(VideoItem seasonContainer : seasonContent.getVideos()) {

                                        // Maps each video id to the URI that getPlaybackUri builds
                                        // from the package id and the video.
                                        DrmHelper.getInstance(MainApp.getInstance()).registerVideoUri(seasonContainer.getVideoId(), Uri.parse(getPlaybackUri(_package.getId(), seasonContainer)));
                                    }
                                }
                            }
                        }else {
                            PackageDetail content = AppDatabase.getInstance().getPackageDetail(_package.getId());
                            if (content != null) {
                                for (VideoSubject season : content.getData().getSubjects()) {
                                    for (VideoChapter seasonContent : season.getChapters()) {
                                        for (VideoItem seasonContainer : seasonContent.getVideos()) {
                                            DrmHelper.getInstance(MainApp.getInstance()).registerVideoUri(seasonContainer.getVideoId(), Uri.parse(getPlaybackUri(_package.getId(), seasonContainer)));
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                Analytics.logDuration("VideoCourseFragmentDBTime > ", System.currentTimeMillis() - newUpdateTimeStamp);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .subscribe();

    }

    /**
     * Saves the package for the current mode on an io thread, with true as the third argument, and
     * logs how long the save took; the caller does not wait for it.
     */
    public final void updateItemInDb(MyPackages video) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                long time = System.currentTimeMillis();
                AppDatabase.getInstance().saveMyPackage(video, isLiveMode, true);
                Analytics.logDuration("VideoCourseFragmentDBTime > updateInDB", System.currentTimeMillis() - time);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Delegates to VideoClassUtil.buildVideoUrl with the fragment's current mode.
     */
    public final String getPlaybackUri(int packageId, VideoItem lecture) {

        return VideoClassUtil.buildVideoUrl(packageId, lecture, isLiveMode);

    }

    /**
     * Builds the analytics key from a mode prefix and the package path. For example, package 42
     * with no parent gives STORE_VIDEOS with CPkg_42 outside live mode, and with parent 7 it gives
     * PPkg_7/CPkg_42.
     */
    public final String getTrackingName(MyPackages currentPackage, boolean isLiveClass) {
        String trackingName = "";
        if (TextUtils.isEmpty(currentPackage.getParentPackageId())) {
            trackingName = AnalyticsKeys.buildKey(isLiveClass ? "LIVE-CLASSES" : "STORE_VIDEOS", "CPkg_" + currentPackage.getId());
        } else {
            trackingName = AnalyticsKeys.buildKey(isLiveClass ? "LIVE-CLASSES" : "STORE_VIDEOS", "PPkg_" + currentPackage.getParentPackageId() + "/CPkg_" + currentPackage.getId());
        }
        return trackingName;
    }

    /**
     * For item_purchased, data is the purchased type as a String, and a fetch runs only when it
     * matches the mode and no reload is running: ONLINE_LIVE_CLASSES in live mode, VIDEOS
     * otherwise. Each branch passes its mode as a literal, which equals isLiveMode there. The
     * check and the fetch are posted to the app handler.
     */
    @Override
    public void onEvent(String name, Object data) {
        if("item_purchased".equalsIgnoreCase(name)){
            // Data that is not a String makes this cast throw ClassCastException.
            String type = (String)data;
            MainApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isLiveMode && "ONLINE_LIVE_CLASSES".equalsIgnoreCase(type)) {
                        if (!isReloading) {
                            if (viewModel != null) {
                                isReloading = true;
                                viewModel.fetchPackages(true, true, false);
                            }
                        }
                    } else {
                        if (!isLiveMode && "VIDEOS".equalsIgnoreCase(type)) {
                            if (!isReloading) {
                                if (viewModel != null) {
                                    isReloading = true;
                                    viewModel.fetchPackages(true, false, false);
                                }
                            }
                        }
                    }
                }
            });
        } else if("live_package_update".equalsIgnoreCase(name)){

            // data must be a MyPackages for this event, or the cast throws ClassCastException.
            MyPackages updatedPackage = (MyPackages) data;
            if(courseList == null || updatedPackage == null) return;


            // Each matching position is posted to the handler separately. The posted task checks
            // courseList and the bound again, because the list can be replaced or shrink before it
            // runs.
            for(int i = 0; i < courseList.size(); i++) {
                if(courseList.get(i).getId() == updatedPackage.getId()){
                    int position = i;
                    MainApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(courseList != null && position < courseList.size()) {
                                courseList.set(position, updatedPackage);
                                videoCourseAdapter.updateItems(courseList, null);
                            }
                        }
                    });
                }
            }
        }
    }
}
