package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.storefront.ui.PolicyDialog;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.cynerix.workmanager.VideoSyncTask;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import adapters.VideoListAdapter;
import download.OnDownloadInitiallyGrantedListener;
import drm.DrmHelper;
import gy.s_2;
import pdf.PdfHostListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Plays the videos of one package or live class, keeps their positions and completion in
 * ContentDatabase, and reports progress through MyContentUseCase.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener,
        VideoListAdapter.VideoSelectionListener, PolicyDialog.PolicyDialogListener,
        OnDownloadInitiallyGrantedListener, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener,
        DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {
    MyContentUseCase myContentUseCase;
    RecordedVideosPollsUseCase pollsUseCase;
    public int progressPercent2 = 0;
    SwipeRefreshLayout refreshLayout;
    ContentLoadingProgressBar progressBar;
    PlayerView playerView;
    View controlsView, dummyFrame;
    View containerView;
    DefaultTimeBar timeBar;
    ProgressBar bufferingBar;
    TextView noteText;
    private List<VideoItem> videoList = new ArrayList<>();
    private String[] eventNames = new String[]{"app_bar_elevation", "video_download_add",
            "live_class_end",
            "video_download_remove", "video_download_change", "pckd_data_changed",
            "check_coins", "video_download_state", "drm_license_updated", "package_quiz_certificate_generated",
            "COMMENT_UPDATE_VIDEO", "app_feature_update_task"};
    private TextView titleText;
    private TextView countText;
    private ProgressBar loadingBar2;

    /**
     * -1 means no video selected. The progress code in updateDataInDB skips reporting while it is
     * -1.
     */
    private int currentIndex = -1;
    private int pendingIndex2 = -1;
    private int packageId, parentPackageId;

    private long accumulatedWatchTime = 0;
    private long lastPosition;
    private boolean hasPendingUpdate;
    private ClassDetailsDialog classDialog;
    private boolean isLiveClass;
    private boolean isCourseContent;
    private boolean isLoading2;
    private boolean isRefreshing;
    private boolean isFirstLoad = true;

    public String currentVideoId2 = "";
    private boolean awaitingSubjectLoad;

    private String selectedSubject;
    private String currentVideoTitle;

    private VideoChapter currentChapter;
    public VideoChapter chapterState;

    private long lastViewFetchTime;
    /**
     * This stays null until setCertificateCache is called.
     */
    private HashMap<String, CertificateInfo> cachedHandouts = null;
    private VideoItem selectedVideo = null;

    /**
     * Sets isLoading2 to the opposite of expanded and returns a 500 ms animation. Nothing is
     * started here; the caller runs it.
     */
    private Animation createCollapseAnimation(boolean expanded) {
        // Animation for expanding or collapsing the player
        this.isLoading2 = !expanded;
        // Collapsing first leaves landscape, so the shrunk player is laid out in portrait.
        if (this.isLoading2) {
            exitLandscapeMode();
        }

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                final CardView cardView = findViewById(R.id.playerCard);
                // Expanding applies the final layout on every frame regardless of
                // interpolatedTime, so it snaps rather than grows.
                if (expanded) {
                    cardView.setRadius(getResources().getDimension(R.dimen.dimen_0dp));
                    timeBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.exo_position).setVisibility(View.VISIBLE);
                    findViewById(R.id.exo_duration).setVisibility(View.VISIBLE);

                    // Landscape only
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        getYouTubeOverlayFor(VideoActivity.this).setLayoutParams(
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));

                    } else {
                        // In portrait the player keeps a 16:9 box. For example, a screen width of
                        // 1080 gives 1080 * 9 / 16 = 607 after integer division.
                        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Utils.getScreenWidth() * 9 / 16));
                        getYouTubeOverlayFor(VideoActivity.this).setLayoutParams(
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        Utils.getScreenWidth() * 9 / 16));

                    }

                    controlsView.setLayoutParams(
                            new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The fresh params above make the controls full width and wrap height. Gravity
                    // and margins reset the docked values set while collapsing.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) controlsView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    params.bottomMargin = ((int) getResources().getDimension(R.dimen.dimen_0dp));
                    params.leftMargin = ((int) getResources().getDimension(R.dimen.dimen_0dp));

                } else {
                    cardView.setRadius(getResources().getDimension(R.dimen.dimen_5dp));

                    // We are collapsing, so decrease the height and increase the margin
                    final int targetHeight = dummyFrame.getHeight();
                    int initialHeight = controlsView.getHeight();

                    int initialWidth = controlsView.getWidth();

                    // The start size is read from the view on every frame, and each frame writes a
                    // new size back, so each step moves a share of the remaining gap rather than
                    // following a straight line. For example, at target 300, current 600 and t
                    // 0.5, the height is (300 - 600) * 0.5 + 600 = 450.
                    int newHeight = (int) ((targetHeight - initialHeight) * interpolatedTime + initialHeight);
                    int newWidth = (int) ((dummyFrame.getWidth() - initialWidth) * interpolatedTime + initialWidth);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) controlsView.getLayoutParams();
                    params.height = newHeight;
                    params.width = newWidth;
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = ((int) getResources().getDimension(R.dimen.dimen_20dp));
                    params.leftMargin = ((int) getResources().getDimension(R.dimen.dimen_20dp));
                }
                // Elevation and requestLayout run in both branches, so every frame is laid out
                // again.
                controlsView.setElevation(16f);
                controlsView.requestLayout();
            }
        };

        anim.setDuration(500);
        return anim;
    }

    private void onTagClicked(View view) {
        // The view tag must be an integer string; otherwise parseInt throws NumberFormatException.
        showHandouts(Integer.parseInt(view.getTag().toString()));
    }

    /**
     * Runs on a background thread. Offline, it refreshes stored item JSON with in-memory
     * positions. For a live class, it saves the chapter record. Otherwise, it saves the matching
     * chapter inside the package detail.
     */
    private void updateDataInDB(boolean isLiveClassNeedToUpdate) {

        runInBackground(new Runnable() {

            @Override
            public void run() {

                try {
                    // With no items there is an early return, so nothing is written and no live
                    // class sync is scheduled, even when requested.
                    if (VideoActivity.getVideoItems(VideoActivity.this).size() <= 0) {
                        return;
                    }
                    long startTime = System.currentTimeMillis();
                    // Offline, only stored JSON is touched. No progress is reported to the use
                    // case.
                    if (isOffline(VideoActivity.this)) {
                        for (int i = 0; i < VideoActivity.getVideoItems(VideoActivity.this).size(); i++) {

                            // Items without a video id have no stored record to refresh and are
                            // skipped.
                            if (TextUtils.isEmpty(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(i))
                                    .getVideoId())) {
                                continue;
                            }
                            Uri uri = Uri.parse(VideoActivity.getItemStatus(VideoActivity.this,
                                    (VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(i)));

                            // Stored JSON of the downloaded item, refreshed with the current position
                            String assetKID = ContentDatabase.getInstance().getVideoJson(uri);
                            if (assetKID == null)
                                assetKID = DrmHelper.getInstance(VideoActivity.this).getOfflineVideoJson(uri);

                            VideoItem latestItem = VideoActivity.getGson(VideoActivity.this)
                                    .fromJson(assetKID, VideoItem.class);
                            // Only the position comes from memory; every other stored field is
                            // kept as stored.
                            latestItem.setLastPosition(
                                    ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(i)).getLastPosition());
                            ContentDatabase.getInstance().updateVideoJson(uri,
                                    VideoActivity.getGson(VideoActivity.this).toJson(latestItem));
                        }

                    } else if (isLiveClassFor(VideoActivity.this)) {
                        chapterState = ContentDatabase.getInstance()
                                .getLiveClassChapter(VideoActivity.getPackageId(VideoActivity.this));
                        if (chapterState != null) {
                            // Completed flags are copied by position j, so both lists must hold
                            // the same videos in the same order. A flag is only ever set to "1"
                            // here, never cleared.
                            for (int j = 0; j < chapterState.getVideos().size(); j++) {
                                if (chapterState.getVideos().get(j).getCompleted().equals("1")){
                                    VideoActivity.getCurrentVideoRecord(VideoActivity.this).getVideos().get(j).setCompleted("1");
                                }
                            }
                        }

                        // Anything thrown while reporting progress, such as parseInt on a
                        // non-numeric id, is swallowed here. The chapter record below is still
                        // saved.
                        try{
                            // A live class counts as finished when the saved position is within
                            // 1000 of the duration, in the same units. For example, duration
                            // 600000 and position 599200 differ by 800, so it is marked completed.
                            // Live classes are keyed by getId().
                            if (VideoActivity.getCurrentIndex(VideoActivity.this) != -1 &&
                                    (Math.abs(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex
                                            (VideoActivity.this))).getDuration() - ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                            (VideoActivity.getCurrentIndex(VideoActivity.this))).getLastPosition()) <= 1000) && ((VideoItem) VideoActivity.getVideoItems
                                    (VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getId() != null){
                                myContentUseCase.markCompleted(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                        (VideoActivity.getCurrentIndex(VideoActivity.this))).getPackageId(), Integer.parseInt(((VideoItem) VideoActivity
                                        .getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity
                                        .this))).getId()), PackageCategories.LIVE_CLASS, new Continuation<s_2>() {

                                            @Override
                                            public CoroutineContext getContext() {
                                                return null;
                                            }

                                            @Override
                                            public void resumeWith(Object o) {

                                            }

                                        });
                            }else if (VideoActivity.getCurrentIndex(VideoActivity.this) != -1 &&
                                    VideoActivity.getParentPackageId(VideoActivity.this) != 0 && ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex
                                    (VideoActivity.this))).getLastPosition() > 0) {
                                myContentUseCase.saveContentProgress(
                                        new PackageDomainModel(
                                                false,
                                                false,
                                                Integer.parseInt(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getPackageId()),
                                                VideoActivity.getParentPackageId(VideoActivity.this),
                                                PackageCategories.LIVE_CLASS.getTag(),
                                                ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getTitle(),
                                                ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getThumbnail(),
                                                0,
                                                false,
                                                null,
                                                "",
                                                false,
                                                false,
                                                false,
                                                false,
                                                0,
                                                0L,
                                                VideoActivity.isDataLoadedFor(VideoActivity.this),
                                                Integer.parseInt(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getId()),
                                                0,
                                                new Date(System.currentTimeMillis()),
                                                false,
                                                0,
                                                VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition(),
                                                Integer.toUnsignedLong(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                                        (VideoActivity.getCurrentIndex(VideoActivity.this))).getDuration()),
                                                false
                                        ));
                            }
                        } catch (Exception e){

                        }

                        VideoActivity.getCurrentVideoRecord(VideoActivity.this)
                                .setLastPlayedIndex(VideoActivity.getCurrentIndex(VideoActivity.this));

                        ContentDatabase.getInstance().saveLiveClassChapter(VideoActivity.getPackageId(VideoActivity.this),
                                VideoActivity.getCurrentVideoRecord(VideoActivity.this), false);

                        VideoActivity activity = VideoActivity.this;
                        activity.saveVideoDetails(VideoActivity.getCurrentVideoRecord(activity),
                                String.valueOf(VideoActivity.getPackageId(VideoActivity.this)));
                    } else {

                        PackageDetail pckDetail = ContentDatabase.getInstance()
                                .getPackageDetail(VideoActivity.getPackageId(VideoActivity.this));

                        if (pckDetail != null) {
                            List<VideoSubject> subjectList = pckDetail.getData().getSubjects();
                            boolean isCurrentChaptFound = false;
                            // equalsIgnoreCase(null) is false, so without a "selectedSubject"
                            // extra no chapter matches and nothing below is saved.
                            String subject = getIntent().getStringExtra("selectedSubject");
                            for (int i = 0; i < subjectList.size(); i++) {
                                if (subjectList.get(i).getName()
                                        .equalsIgnoreCase(subject)) {
                                    List<VideoChapter> chapterList = subjectList
                                            .get(i).getChapters();
                                    for (int j = 0; j < chapterList.size(); j++) {
                                        VideoChapter chapter = chapterList
                                                .get(j);
                                        if (chapter == null) {
                                            chapter = new VideoChapter();
                                        }
                                        // The chapter is matched by exact name against the current
                                        // record. Its videos and last played index are then
                                        // overwritten from memory.
                                        if (chapter.getName()
                                                .equals(VideoActivity.getCurrentVideoRecord(VideoActivity.this).getName())) {
                                            chapter.setVideos(VideoActivity
                                                    .getCurrentVideoRecord(VideoActivity.this)
                                                    .getVideos());
                                            chapter.setLastPlayedIndex(VideoActivity.getCurrentIndex(VideoActivity.this));
                                            isCurrentChaptFound = true;
                                            break;
                                        }
                                    }
                                }
                                // This leaves the subject loop too once the chapter is found, so
                                // only the first matching subject and chapter are updated.
                                if (isCurrentChaptFound) {
                                    break;
                                }
                            }

                            if (isCurrentChaptFound) {
                                try{
                                    // This is the same finish rule as for live classes, but course
                                    // videos are keyed by getVideoId() and reported under
                                    // VIDEO_COURSES.
                                    if (VideoActivity.getCurrentIndex(VideoActivity.this) != -1 &&
                                            (Math.abs(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex
                                                    (VideoActivity.this))).getDuration() - ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                                    (VideoActivity.getCurrentIndex(VideoActivity.this))).getLastPosition()) <= 1000) && ((VideoItem) VideoActivity.getVideoItems
                                            (VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getVideoId() != null){
                                        myContentUseCase.markCompleted(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                                (VideoActivity.getCurrentIndex(VideoActivity.this))).getPackageId(), Integer.parseInt(((VideoItem) VideoActivity
                                                .getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity
                                                .this))).getVideoId()), PackageCategories.VIDEO_COURSES, new Continuation<s_2>() {

                                                    @Override
                                                    public CoroutineContext getContext() {
                                                        return null;
                                                    }

                                                    @Override
                                                    public void resumeWith(Object o) {

                                                    }

                                                });
                                    }else if (VideoActivity.getCurrentIndex(VideoActivity.this) != -1 &&
                                            VideoActivity.getParentPackageId(VideoActivity.this) != 0 && ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex
                                            (VideoActivity.this))).getPackageId() != null && ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex
                                            (VideoActivity.this))).getLastPosition() > 0) {
                                        myContentUseCase.saveContentProgress(
                                                new PackageDomainModel(
                                                        false,
                                                        false,
                                                        Integer.parseInt(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getPackageId()),
                                                        VideoActivity.getParentPackageId(VideoActivity.this),
                                                        PackageCategories.VIDEO_COURSES.getTag(),
                                                        ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getTitle(),
                                                        ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getThumbnail(),
                                                        0,
                                                        false,
                                                        null,
                                                        "",
                                                        false,
                                                        false,
                                                        false,
                                                        false,
                                                        0,
                                                        0L,
                                                        VideoActivity.isDataLoadedFor(VideoActivity.this),
                                                        Integer.parseInt(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getVideoId()),
                                                        0,
                                                        new Date(System.currentTimeMillis()),
                                                        false,
                                                        0,
                                                        VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition(),
                                                        Integer.toUnsignedLong(((VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get
                                                                (VideoActivity.getCurrentIndex(VideoActivity.this))).getDuration()),
                                                        false
                                                ));
                                    }
                                } catch (Exception e){

                                }
                                // The package detail is written only when the chapter was found.
                                // The chapter state is refreshed after that write.
                                ContentDatabase.getInstance().savePackageDetail(VideoActivity.getPackageId(VideoActivity.this), pckDetail, false);
                                updateChapterState(VideoActivity.this, VideoActivity.getCurrentVideoRecord(VideoActivity.this));

                            }

                        }
                    }

                    // The sync is queued only after the writes of whichever branch ran.
                    if (isLiveClassNeedToUpdate) {
                        runScheduleLiveClassSync(VideoActivity.this);
                    }
                    // Timing is logged only when the whole pass finished without an exception.
                    tracking.Analytics.logTiming("VideoActivity DBTime > updateDataInDB", (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    // In debug builds the failure is rethrown as SQLiteException on the background
                    // thread. Release builds drop it silently.
                    if (AppConfig.isDebugBuild()) {
                        throw new SQLiteException(e.toString());
                    }
                }

            }
        });
    }

    static ProgressBar getLoadingBar2(VideoActivity activity) {
        return activity.loadingBar2;
    }

    /**
     * The value is stored in lastViewFetchTime.
     */
    static void setPlaybackPosition(VideoActivity activity, long position) {
        activity.lastViewFetchTime = position;
    }

    static void runUpdateDataInDB(VideoActivity activity, boolean b) {
        activity.updateDataInDB(b);
    }

    /**
     * Every video whose getId() equals currentVideoId2 takes over the saved position of its
     * downloaded copy, gets progressPercent2, and has its action button refreshed. The first match
     * in each chapter is used, and all subjects and chapters are searched.
     */
    private void scanDownloadFolder() {

        List<VideoSubject> subjectList = ContentDatabase.getInstance().getPackageDetail(packageId).getData()
                .getSubjects();

        for (VideoSubject subject : subjectList) {
            if ((subject.getChapters() != null) && (subject.getChapters().size() > 0)) {
                List<VideoChapter> chapterList = subject.getChapters();
                for (VideoChapter chapter : chapterList) {
                    if ((chapter != null) && (chapter.getVideos() != null)
                            && (chapter.getVideos().size() > 0)) {
                        List<VideoItem> videoList = chapter.getVideos();
                        for (VideoItem video : videoList) {
                            if (!Objects.equals(video.getId(), currentVideoId2))
                                continue;

                            // Take over the saved position of the matching downloaded copy
                            List<VideoItem> downloadedList = ContentDatabase.getInstance().getDownloadedVideos(String
                                    .valueOf(packageId));
                            if (downloadedList != null && downloadedList.size() > 0) {
                                for (int j = 0; j < downloadedList.size(); j++) {
                                    // The download is matched on getDownloadVideoId() against
                                    // getVideoId(), not getId(), ignoring case.
                                    if (video.getVideoId() != null && downloadedList.get(j).getDownloadVideoId().equalsIgnoreCase(video.getVideoId())) {
                                        // A zero position on the download counts as "none saved",
                                        // so a download never resets a video to 0.
                                        if ((downloadedList.get(j).getLastPosition() != 0) && (downloadedList.get(j).getLastPosition() != video.getLastPosition())) {
                                            video.setLastPosition(downloadedList.get(j).getLastPosition());
                                            break;
                                        }
                                    }
                                }

                            }
                            video.setProgressPercent(progressPercent2);

                            updateActionButton(video, false);
                            break;
                        }
                    }
                }
            }
        }

    }

    private void onPrimaryButtonClicked(View v) {
        handleNextOrForward();
    }

    private void showClassDetailsDialog() {
        classDialog = new ClassDetailsDialog();

        // No selection (-1) is treated as the first video, and currentIndex stays 0 afterwards.
        // videoList must not be empty.
        if (currentIndex == -1)
            currentIndex = 0;

        VideoItem item = videoList.get(currentIndex);
        Bundle bundle = new Bundle();
        // The id is "<id>_<packageId>", for example "123_45". A null id is written as "null".
        bundle.putString("CLASS_ID", item.getId() + "_" + item.getPackageId());
        classDialog.setArguments(bundle);
        classDialog.show(getSupportFragmentManager(), classDialog.getTag());
    }

    private void scheduleLiveClassSync() {
        try {
            Data.Builder builder = new Data.Builder();
            builder.putInt("PACKAGE_ID", packageId).putBoolean
                    ("LIVE-CLASSES",
                            isLiveClass);

            // The worker runs only when a network connection is available.
            Constraints constraints = new
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest videoRequest = new OneTimeWorkRequest.Builder(VideoSyncTask.class).setConstraints
                    (constraints).setInputData(builder.build()).addTag("LIVE-CLASSES").build();
            // APPEND queues this request behind any pending "LIVE-CLASSES" work instead of
            // replacing it. If earlier work in that chain fails or is cancelled, WorkManager fails
            // or cancels this one too.
            WorkManager.getInstance(getApplicationContext()).beginUniqueWork(
                    "LIVE-CLASSES", ExistingWorkPolicy.APPEND,
                    videoRequest).enqueue();

        } catch (Exception e) {
            // Scheduling errors are logged, never thrown to the caller.
            AnalyticsLogger.getInstance()
                    .logException("WorkManager Video issue ", e);
        }
    }

    static int getPackageId(VideoActivity activity) {
        return activity.packageId;
    }

    /**
     * The raw map is assigned unchecked. It must map String keys to CertificateInfo values, or
     * later reads fail with ClassCastException.
     */
    static void setCertificateCache(VideoActivity activity, HashMap certiCache) {
        activity.cachedHandouts = certiCache;
    }

    static void runScheduleLiveClassSync(VideoActivity activity) {
        activity.scheduleLiveClassSync();
    }

    // Path of the current package, subject and chapter, with spaces encoded as %20
    private String buildContentPath() {
        boolean isChapterPresent = false;
        if (selectedSubject != null && currentChapter != null
                && currentChapter.getName() != null) {
            isChapterPresent = true;
        }

        String path;
        // A parentPackageId of 0 means no parent segment. The chapter segments need both a subject
        // and a chapter name. For example, parent 10, package 20, "General Studies", "Unit 1"
        // gives "PPkg_10/CPkg_20/SUB_General%20Studies/CHPT_Unit%201". Only spaces are encoded.
        if (parentPackageId != 0) {
            if (isChapterPresent) {
                path = "PPkg_" + parentPackageId + "/CPkg_" + packageId
                        + "/SUB_" + selectedSubject.replaceAll(" ", "%20")
                        + "/CHPT_" + currentChapter.getName().replaceAll(" ", "%20");
            } else {
                path = "PPkg_" + parentPackageId + "/CPkg_" + packageId;
            }
        } else {
            if (isChapterPresent) {
                path = "CPkg_" + packageId + "/SUB_"
                        + selectedSubject.replaceAll(" ", "%20") + "/CHPT_"
                        + currentChapter.getName().replaceAll(" ", "%20");
            } else {
                path = "CPkg_" + packageId;
            }
        }

        return path;
    }

    private void onSecondaryButtonClicked(View view) {
        handlePrevOrBackward();
    }
}
