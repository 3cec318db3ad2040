/*
 * Shows the user's purchased video or live-class packages as a list and sends taps to the course,
 * live-class, downloads and store screens. onBindView reads the mode flag from the launching
 * intent, sets up the adapter and starts observing the view model's package load. The callback
 * from createCourseObserver then chooses which empty-state view, spinner or list is visible, may
 * insert a download prompt row at the top, and feeds the adapter. The courses field is shared by
 * that callback, the click listeners and removeFtueItem, so taps are matched against the latest
 * list. registerVideoUris reads stored package content and gives DrmHelper a URL for each video of
 * download-enabled packages.
 */
package com.cynerix.modules.videos.ui;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.downloads.DownloadListsActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.videos.MyPackagesResult;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.adapters.VideoCourseAdapter;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.listeners.CourseClickListener;
import com.cynerix.modules.videos.pojos.DownloadFtueItem;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.viewmodels.VideoCourseViewModel;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.tracking.AnalyticsKeys;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.IntentFactory;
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
 * Drawer screen whose content is inflated in onBindView. liveClassMode switches the title, the
 * preference keys, the store URL, the empty layout and the launched screen between the two kinds
 * of package.
 */
public class VideoCourseActivity extends BaseDrawerActivity {

    /**
     * Stays false unless the launching intent carries a true INTENT_SCREEN_TYPE extra. It is read
     * once in onBindView, before the adapter and the load are created, because both receive its
     * value.
     */
    private boolean liveClassMode = false;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.progressBar_small)
    View smallProgressBar;

    @BindView(R.id.progressBar_large)
    View largeProgressBar;

    @BindView(R.id.buy_video_layout)
    View buyVideoCourseLayout;

    @BindView(R.id.buy_live_layout)
    View buyLiveClassCourseLayout;

    @BindView(R.id.no_int_conn)
    View noInternetConView;

    private VideoCourseViewModel viewModel;
    private VideoCourseAdapter videoCourseAdapter;
    /**
     * Latest package list from the observer, possibly with a DownloadFtueItem at index 0, and null
     * until the first emission. Click lookups and removeFtueItem index into it, so its positions
     * match the adapter's rows.
     */
    private List<MyPackages> courses;

    /**
     * Null until the first live-class emission starts a merge.
     */
    private DisposableObserver<MyPackagesResult> courseSubscription;

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.activity_video_course, container);
        ButterKnife.bind(this);

        // Extras can be absent when the screen is started without a bundle. getBoolean returns
        // false for a missing key, so the screen then stays in video-course mode.
        if(getIntent().getExtras() != null) {
            liveClassMode = (boolean)getIntent().getExtras().getBoolean("INTENT_SCREEN_TYPE");
        }
        viewModel = new ViewModelProvider(this).get(VideoCourseViewModel.class);
        // The adapter is built after the extras are parsed because it takes the mode flag as a
        // constructor argument.
        videoCourseAdapter = new VideoCourseAdapter(this, itemClickListener, null, downloadsClickListener,liveClassMode,false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(videoCourseAdapter);
        // An empty list is bound first so the RecyclerView has data before the asynchronous load
        // delivers anything.
        videoCourseAdapter.setData(new ArrayList<MyPackages>(), null);
        if(liveClassMode){
            setTitle(getString(R.string.live_classes_title));
        } else {
            setTitle(getString(R.string.my_video_course));
        }
        // The observer is registered with this activity as lifecycle owner, so its callbacks
        // follow the activity's lifecycle. The arguments are the same ones that reloadClick passes
        // later.
        viewModel.loadMyPackages(true,liveClassMode).observe(this, createCourseObserver());

        LinearLayout back= (LinearLayout)findViewById(R.id.back);
        // A true source_id extra hides the app bar. The separate back view still finishes the
        // screen either way.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("source_id")) {
            getAppBarLayout().setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the downloads control inside the adapter's rows. Any click first drops the prompt
     * row. Only the my_downloads view then opens the downloads list at index 1, after saving in
     * preferences that the prompt was shown for the current mode, so the observer stops adding it
     * again.
     */
    private View.OnClickListener downloadsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            removeFtueItem();

            if (view.getId() == R.id.my_downloads) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("in_is_downloads", true);
                bundle.putInt("intentOpenIndex", 1);
                if(liveClassMode){
                    MainApp.getInstance().putBoolean("lcvideoDownloadFtueShown", true);
                }else {
                    MainApp.getInstance().putBoolean("videoDownloadFtueShown", true);
                }
                openActivity(R.string.AE_Nav_Downloads, true, DownloadListsActivity.class, bundle, R.id.my_downloads);

            }

        }
    };

    /**
     * Removes the row only when the item at index 0 is a prompt, then rebinds the adapter with the
     * shortened list so row positions stay aligned with courses.
     */
    private void removeFtueItem() {
        if (courses != null) {
            if (courses.get(0) instanceof DownloadFtueItem) {
                courses.remove(0);
                videoCourseAdapter.setData(courses, null);
            }
        }
    }

    /**
     * Finds the tapped package id by a linear search over courses and keeps the matched index i
     * for the later row refresh. With no match, pack and courseName stay null and an error toast
     * is shown instead of a launch.
     */
    private CourseClickListener itemClickListener = new CourseClickListener() {
        @Override
        public void onCourseClick(int itemId) {
            String courseName = null;
            int i = 0;
            MyPackages pack = null;
            if (!Utils.isEmpty(courses)) {

                for (i = 0; i < courses.size(); i++) {
                    if (courses.get(i).getPackageId() == itemId) {
                        pack = courses.get(i);
                        courseName = courses.get(i).getTitle();
                        break;
                    }
                }
            }
            List<MyPackages> packages=new ArrayList<>();
            if (pack != null) {
                packages.add(pack);
            }
            // Registers URIs for only the tapped package before the player screen opens. When
            // nothing matched the list is empty, and registerVideoUris returns at once.
            registerVideoUris(packages);
            if(liveClassMode) {
                if (courseName != null) {
                    String packageVideoId = AnalyticsKeys.buildKey("LIVE-CLASSES",String.valueOf(pack.getPackageId()));
                    Analytics.logEvent("inapp", "paid", String.valueOf(pack.getPackageId()), "", ExamDataProvider.getInstance().getSelectedCategoryId(),"liveClass_ListingCard_clicked",courseName,"",ExamDataProvider.getInstance().getSelectedCategoryDisplayName(),"","","","live_videos",true,"purchased",0,0,packageVideoId);
                    // A live package without a current video cannot be launched, so a toast is
                    // shown and nothing is marked or saved.
                    if (pack.getCurrentVideo() == null) {
                        ToastHelper.show(VideoCourseActivity.this, getString(R.string.video_will_be_comming_soon), ToastType.SUCCESS);
                    } else {
                        // The package is marked opened in the view model before the live-class
                        // screen starts.
                        viewModel.markPackageOpened(pack.getPackageId(),liveClassMode);
                        Utils.launchActivity(VideoCourseActivity.this, IntentFactory.getLiveClassIntent(VideoCourseActivity.this, itemId,
                                pack.getTitle(), pack.getCurrentVideo(),pack.getTitle(), pack.getTitle(), "", pack.getThumbnail(),
                                IntentFactory.SOURCE_PACKAGE, liveClassMode,pack.isDownloadEnabled(),pack.getValidity(),true,false), R.string.AE_Course_Detail_OnItemClick);
                        // After the launch the package is saved off the main thread and its row is
                        // marked not new. i still holds the index found by the search loop, so
                        // refreshItem redraws only that row.
                        persistCourse(pack);
                        courses.get(i).setNew(false);
                        videoCourseAdapter.refreshItem(i);
                    }
                } else {
                    ToastHelper.show(VideoCourseActivity.this, getString(R.string.something_went_wrong), ToastType.ERROR);
                }
            }
            else {
                // Video mode launches the course screen directly. There is no current-video check,
                // no database save and no row refresh here.
                if (courseName != null) {
                    String packageVideoId = AnalyticsKeys.buildKey("STORE_VIDEOS",String.valueOf(pack.getPackageId()));
                    Analytics.logEvent("inapp", "paid", String.valueOf(pack.getPackageId()), "", ExamDataProvider.getInstance().getSelectedCategoryId(),"videoPackage_clicked",courseName,"",ExamDataProvider.getInstance().getSelectedCategoryDisplayName(),"","","","my_videos",true,"purchased",0,0,packageVideoId);
                    viewModel.markPackageOpened(pack.getPackageId(),liveClassMode);
                    Utils.launchActivity(VideoCourseActivity.this, IntentFactory.getVideoCourseIntent(VideoCourseActivity.this, itemId,
                            pack.getTitle(), "", pack.getThumbnail(), courseName, liveClassMode,pack.isDownloadEnabled(),pack.getValidity(),true), R.string.AE_Course_OnItemClick);
                } else {
                    ToastHelper.show(VideoCourseActivity.this, getString(R.string.something_went_wrong), ToastType.ERROR);
                }
            }
        }
    };

    /**
     * Saves the package on the io scheduler without waiting for a result. The emitter never emits
     * or completes, so nothing on the main thread reacts to the save.
     */
    private void persistCourse(final MyPackages pack) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                AppDatabase.getInstance().saveMyPackage(pack,liveClassMode, true);
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reload button on the no-connection view. It shows an error toast when offline; otherwise it
     * calls loadMyPackages again with the same arguments as onBindView and does not observe the
     * returned value here.
     */
    @OnClick(R.id.reload)
    public void reloadClick() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
        } else {
            viewModel.loadMyPackages(true,liveClassMode);
        }
    }

    /**
     * Opens the video store page in a web view, passing the title, the URL from AppConfig and a
     * loader flag as extras. The event is logged before the screen opens.
     */
    @OnClick(R.id.buy_video_course)
    public void buyVideoCourse() {
        Bundle bundle = new Bundle();
        String packageUrl = AppConfig.getInstance().getVideoPackageStoreUrl();
        bundle.putString("intent_webpage_title", Utils.getString(R.string.buy_test_series_actionbar_title));
        bundle.putString("intent_webpage_url", packageUrl);
        bundle.putBoolean("SHOW_LOADER", true);
        AnalyticsTracker.logEvent(this, R.string.AE_BUY_VIDEO_COURSE, R.string.AC_VIDEO);
        openActivity(R.string.AE_BUY_VIDEO_COURSE, false, WebViewActivity.class, bundle, R.id.buy_video_course);
    }

    /**
     * Same flow as buyVideoCourse, but with the live-class store URL and event.
     */
    @OnClick(R.id.buy_live_class_course)
    public void buyLiveClassCourse() {
        Bundle bundle = new Bundle();
        String packageUrl = AppConfig.getInstance().getLiveClassStoreUrl();
        bundle.putString("intent_webpage_title", Utils.getString(R.string.buy_test_series_actionbar_title));
        bundle.putString("intent_webpage_url", packageUrl);
        bundle.putBoolean("SHOW_LOADER", true);
        AnalyticsTracker.logEvent(this, R.string.AE_BUY_LIVE_CLASS_COURSE, R.string.AC_VIDEO);
        openActivity(R.string.AE_BUY_LIVE_CLASS_COURSE, false, WebViewActivity.class, bundle, R.id.buy_live_class_course);
    }


    /**
     * Creates an observer that will add data to adapter and hide loading spinner.
     */
    public Observer<Resource2<List<MyPackages>>> createCourseObserver() {
        // Each emission carries a status code and possibly data. All state views are hidden first
        // and then at most one is shown. With a null or empty list, status 0 or 3 shows the buy
        // layout for the current mode, 1 or 2 shows the large spinner, 4 shows the no-connection
        // view, and any other status leaves the screen blank. With data, status 0 and 3 each show
        // a toast.
        return new Observer<Resource2<List<MyPackages>>>() {
            @Override
            public void onChanged(Resource2<List<MyPackages>> myPackages) {

                //Hide progress bar in either cases
                DrmHelper.getInstance(VideoCourseActivity.this).getDownloads().size();

                smallProgressBar.setVisibility(View.GONE);
                largeProgressBar.setVisibility(View.GONE);
                noInternetConView.setVisibility(View.GONE);
                buyVideoCourseLayout.setVisibility(View.GONE);
                buyLiveClassCourseLayout.setVisibility(View.GONE);

                // courses is replaced on every emission, even with null, so clicks always search
                // the newest data.
                courses = myPackages.getData();

                if (Utils.isEmpty(courses)) {
                    recyclerView.setVisibility(View.GONE);
                    switch (myPackages.getStatus()) {
                        case 0:
                        case 3:
                            if(liveClassMode){
                                buyLiveClassCourseLayout.setVisibility(View.VISIBLE);
                            }else {
                                buyVideoCourseLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                        case 2:
                            largeProgressBar.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            noInternetConView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    if(liveClassMode) {
                        // The prompt row is added only when all of these hold: it was not
                        // dismissed for this mode, DrmHelper reports downloads, the database has
                        // downloads for the mode, and index 0 is not already a prompt. The last
                        // check prevents a duplicate row when the same list is emitted again.
                        if (!MainApp.getInstance().getPreferences().getBoolean("lcvideoDownloadFtueShown", false) && DrmHelper.getInstance(VideoCourseActivity.this).getDownloads().size() > 0) {
                            if (!(myPackages.getData().get(0) instanceof DownloadFtueItem) && AppDatabase.getInstance().hasDownloads(true)) {
                                myPackages.getData().add(0, new DownloadFtueItem());
                            }
                        }
                    }else{
                        // Video-mode counterpart of the branch above, using the
                        // videoDownloadFtueShown key and hasDownloads(false).
                        if (!MainApp.getInstance().getPreferences().getBoolean("videoDownloadFtueShown", false) && DrmHelper.getInstance(VideoCourseActivity.this).getDownloads().size() > 0) {
                            if (!(myPackages.getData().get(0) instanceof DownloadFtueItem) && AppDatabase.getInstance().hasDownloads(false)) {
                                myPackages.getData().add(0, new DownloadFtueItem());
                            }
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    switch (myPackages.getStatus()) {
                        case 0:
                            ToastHelper.show(VideoCourseActivity.this, R.string.your_course_are_up_to_date, ToastType.SUCCESS);
                            smallProgressBar.setVisibility(View.GONE);
                            break;
                        case 3:
                            ToastHelper.show(VideoCourseActivity.this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
                            smallProgressBar.setVisibility(View.GONE);
                            break;
                    }
                }
                // In live-class mode the adapter is not fed directly. Stored packages are merged
                // with the fresh list, and the merged result sets the adapter. courseSubscription
                // holds one merge at a time; an earlier one is disposed before it is
                // replaced.
                if(liveClassMode && courses != null) {
                    if(courseSubscription != null ){
                        courseSubscription.dispose();
                    }
                    // The list is copied so the background merge reads a fixed list even if
                    // courses is replaced on the main thread in the meantime.
                    final List<MyPackages> currentCourses = new ArrayList<>(courses);
                    courseSubscription = Observable.create(new ObservableOnSubscribe<MyPackagesResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<MyPackagesResult> emitter) {
                            // Runs on the io scheduler. Stored packages for this mode are combined
                            // with the fresh list by copyPackageStatus and wrapped in a result,
                            // which is emitted once without completing.
                            MyPackagesResult videoData = new MyPackagesResult();
                            // The URIs are registered from a snapshot of courses, not from the merged list.
                            videoData.setPackages(VideoClassUtil.copyPackageStatus(AppDatabase.getInstance().getMyPackages(liveClassMode), currentCourses));
                            registerVideoUris(currentCourses);
                            emitter.onNext(videoData);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                        // Delivered on the main thread because of observeOn, which is where the
                        // adapter is updated.
                        @Override
                        public void onNext(Object result) {
                            handleResult((MyPackagesResult)result);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        // courses takes the merged list, so later clicks match the merged data. If
                        // the merge yields null, courses becomes null and the adapter keeps
                        // showing its previous rows.
                        void handleResult(MyPackagesResult videoData) {
                            courses = videoData.getPackages();
                            if (courses != null) {
                                videoCourseAdapter.setData(courses, null);
                            }
                        }
                    });
                } else {
                    // Video mode binds the emitted list directly and registers its URIs on the
                    // main thread. registerVideoUris returns early for null or empty input.
                    if (courses != null) {
                        videoCourseAdapter.setData(courses, null);
                    }
                    registerVideoUris(courses);
                }
            }
        };
    }


    /**
     * For each download-enabled package, reads its content from the database and registers every
     * video id with a URL from getVideoUrl. Live packages use their stored chapter and are skipped
     * when it is missing or has no videos. Video packages walk the subjects, chapters and videos
     * of the stored package detail and are skipped when there is no detail. Packages with
     * downloads disabled are ignored.
     */
    private void registerVideoUris(List<MyPackages> packs) {
        if(packs == null || packs.isEmpty()) return;
        for(MyPackages pack : packs) {
            if(pack.isDownloadEnabled()) {
                PackageDetail packageDetailData;
                if (liveClassMode) {
                    VideoChapter videoChapter = AppDatabase.getInstance().getVideoChapter(pack.getPackageId());
                    if(videoChapter == null || videoChapter.getVideos() == null || videoChapter.getVideos().size() == 0) continue;
                    for (VideoItem videoItem : videoChapter.getVideos()) {
                        DrmHelper.getInstance(this).registerVideoUri(videoItem.getVideoId(), Uri.parse(getVideoUrl(pack.getPackageId(), videoItem)));
                    }
                } else {
                    packageDetailData = AppDatabase.getInstance().getPackageDetail(pack.getPackageId());
                    if(packageDetailData == null) continue;
                    for (VideoSubject videoModule : packageDetailData.getContent().getSubjects()) {
                        for (VideoChapter videoChapter : videoModule.getChapters()) {
                            for (VideoItem videoItem : videoChapter.getVideos()) {
                                DrmHelper.getInstance(this).registerVideoUri(videoItem.getVideoId(), Uri.parse(getVideoUrl(pack.getPackageId(), videoItem)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to VideoClassUtil, passing the current mode along with the package id and the
     * item.
     */
    private String getVideoUrl(int packageId, VideoItem lessonItem) {
        return VideoClassUtil.buildVideoUrl(packageId, lessonItem, liveClassMode);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The merge subscription outlives each observer callback, so it is also disposed
        // here.
        if(courseSubscription != null ){
            courseSubscription.dispose();
        }
    }

    /**
     * Screen-name resource reported to the drawer base; it is the same in both modes.
     */
    @Override
    public int getScreenNameResId() {
        return R.string.AC_COURSE;
    }
}
