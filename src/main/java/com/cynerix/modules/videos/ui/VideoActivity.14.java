package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateItem;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.mycertificates.FeedbackRequest;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.recordedvideos.PlayerDialog;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.material.appbar.AppBarLayout;

import com.cynerix.analytics.Analytics;

import drm.DrmHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pdf.PdfHostListener;

import videolist.RatingPanel;
import videolist.VideoListAdapter;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener, EBookPolicyDialog.PolicyDialogListener, ug.b_2, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    /**
     * Static, so the value is shared by all instances and outlives activity recreation.
     */
    private static long watchedMillis;
    private androidx.appcompat.app.b_2 alertDialog;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable2;
    private TextView titleView;
    TextView infoView;
    private PlayerDialog playerDialog;
    private TextView subtitleView;
    SwipeRefreshLayout refreshLayout;
    View controlsView;
    private int packageId;
    RelativeLayout overlayLayout;
    private boolean isLiveClass;
    AppCompatImageView settingsIcon;
    private AppBarLayout appBarLayout;
    RecordedVideosPollsUseCase pollsUseCase;
    AppCompatImageView pauseIcon;
    AppCompatImageView captionButton;
    private boolean canPlay;
    private String mainParentPackageName;
    private boolean hasRemainingDownloads;
    private RatingPanel ratingDialog;
    private String chapterKey;
    private t_2 player;
    private boolean isDownloading;
    private LiveClassRatingDialog liveClassRatingDialog;
    private long startMillis;
    ImageButton actionButton;
    public ProgressBar downloadProgress;
    private long currentMillis; // for current position in milliseconds
    public VideoChapter chapterState;
    ProgressBar progressBar;
    ImageView thumbnailView;
    private boolean isAutoPlay = false;
    /**
     * -1 means no video is selected.
     */
    private int currentIndex = -1;
    private int totalDuration = 0;
    private String[] eventNames = new String[]{"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove",
            "video_download_change", "pckd_data_changed", "check_coins", "video_download_state", "drm_license_updated",
            "package_quiz_certificate_generated", "COMMENT_UPDATE_VIDEO", "app_feature_update_task"};
    private Handler handler = new Handler();
    private int playbackQualityIndex = 0;
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    private int playbackFlags = 0;

    boolean hasLocalData = false;
    Boolean isPlaying = wasPlaying = Boolean.FALSE;
    private long resumePosition = 0L;
    private long watchTime = 0L;
    private long lastResumeMs = 0L;
    private float playbackSpeed = 1.0F;
    private boolean isAutoPlay3 = true;
    public boolean isAutoPlay4 = false;
    private int totalCount = 0;
    private int completedCount = 0;
    private int progressPercent = 0;
    /**
     * -1 means no pending video has been found yet.
     */
    private int pendingIndex = -1;
    private VideoItem currentVideo = null;

    private ArrayList<CertificateItem> certificateList = null;
    private CertificateInfo certificateData = null;

    private List<String> lockedIds = new ArrayList<>();
    private CertificateStatus certificateStatus = null;
    int retryCount;

    /**
     * Builds the chapter shown on this screen off the main thread and always emits exactly one
     * non-null VideoChapter. When offline it keeps only videos that can be played from local
     * storage. When online it syncs with the server and reads the cached data.
     */
    private void fetchLatestDataFromDb() {
        compositeDisposable2 = ix.h_2.c(new ix.j_2<VideoChapter>() {
            @Override
            public void a(ix.i_2<VideoChapter> emitter) {
                long startTime = System.currentTimeMillis(); // start timer

                VideoChapter courseInfo = null;

                // Offline and not a live class: videos with no logical id are kept as they are.
                // Videos with a logical id are kept only if a download id is found for their URI.
                if (isOffline(VideoActivity.this)) {
                    if (!isLiveClass(VideoActivity.this)) {
                        List<VideoItem> localVideos = new ArrayList<>();
                        for (int i = 0; i < getCurrentVideoRecord(VideoActivity.this).getVideos().size(); i++) {
                            if (!TextUtils.isEmpty(getCurrentVideoRecord(VideoActivity.this).getVideos().get(i).getLogicalId())) {
                                Uri uri = Uri.parse(getItemStatus(VideoActivity.this, getCurrentVideoRecord(VideoActivity.this).getVideos().get(i)));

                                // The content database is asked first. DrmHelper is the fallback
                                // only when the database returns null, not when it returns an
                                // empty id.
                                String id = ContentDatabase.getInstance().findDownloadId(uri);
                                if (id == null) {
                                    id = DrmHelper.getInstance(VideoActivity.this).getDownloadId(uri);
                                }

                                if (!TextUtils.isEmpty(id)) {
                                    localVideos.add(getCurrentVideoRecord(VideoActivity.this).getVideos().get(i));
                                }
                            } else {
                                localVideos.add(getCurrentVideoRecord(VideoActivity.this).getVideos().get(i));
                            }
                        }
                        courseInfo = new VideoChapter();
                        courseInfo.setVideos(localVideos);
                    } else {
                        VideoChapter chapterData = ContentDatabase.getInstance().getVideoChapter(getPackageId(VideoActivity.this));
                        List<VideoItem> localVideos = new ArrayList<>();
                        for (int i = 0; i < chapterData.getVideos().size(); i++) {
                            if (!TextUtils.isEmpty(chapterData.getVideos().get(i).getLogicalId())) {
                                Uri uri = Uri.parse(getItemStatus(VideoActivity.this, chapterData.getVideos().get(i)));

                                String id = ContentDatabase.getInstance().findDownloadId(uri);

                                if (id == null) {
                                    id = DrmHelper.getInstance(VideoActivity.this).getDownloadId(uri);
                                }

                                if (!TextUtils.isEmpty(id)) {
                                    localVideos.add(chapterData.getVideos().get(i));
                                }
                            }
                        }
                        courseInfo = new VideoChapter();
                        courseInfo.setVideos(localVideos);
                    }
                } else {

                    if (isLiveClass(VideoActivity.this)) {
                        VideoChapter chapterData = ContentDatabase.getInstance().getVideoChapter(getPackageId(VideoActivity.this));
                        // A sync runs only when cached videos already exist and the network is up.
                        // hasLocalData records that cached data was shown first.
                        if (chapterData != null && chapterData.getVideos() != null && chapterData.getVideos().size() > 0 && Utils.isNetworkConnected()) {
                            hasLocalData = true;
                            syncVideoPackage(getPackageId(VideoActivity.this), chapterData, null, isLiveClass(VideoActivity.this));
                        }

                        // chapterData may be null here. The emit below replaces null with an empty
                        // chapter.
                        courseInfo = chapterData;
                    } else {
                        PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(getPackageId(VideoActivity.this));
                        if (Utils.isNetworkConnected()) {
                            syncVideoPackage(getPackageId(VideoActivity.this), null, packageDetail, isLiveClass(VideoActivity.this));
                        }

                        // find the chapter of the selected subject
                        if (packageDetail != null) {
                            // Any exception while walking the package data is logged with the
                            // network state, and no chapter is selected.
                            try {

                                List<VideoSubject> subjectList = packageDetail.getData().getSubjects();
                                // The subject is matched by name, ignoring case, against the
                                // "selectedSubject" extra. The chapter is matched by id against
                                // the current record.
                                String temp = VideoActivity.this.getIntent().getStringExtra("selectedSubject");
                                for (int i = 0; i < subjectList.size(); i++) {
                                    if (subjectList.get(i).getName().equalsIgnoreCase(temp)) {
                                        List<VideoChapter> courseinfo = subjectList.get(i).getChapters();
                                        for (int j = 0; j < courseinfo.size(); j++) {
                                            if (courseinfo.get(j).getId().equals(getCurrentVideoRecord(VideoActivity.this).getId())) {
                                                courseInfo = courseinfo.get(j);
                                                break;
                                            }
                                        }
                                    }
                                    // Stop at the first subject that yields a matching chapter.
                                    if (courseInfo != null) {
                                        break;
                                    }
                                }
                            } catch (Exception e) {

                                if (!Utils.isNetworkConnected()) {
                                    Analytics.logError("VideoActivity", e.getMessage(), "No Internet, Failed in method fetchLatestDataFromDb");
                                } else {
                                    Analytics.logError("VideoActivity", e.getMessage(), "Internet connected, Failed in method fetchLatestDataFromDb");
                                }
                            }
                        }

                    }
                }

                // Subscribers never get null. A missing chapter becomes an empty VideoChapter.
                emitter.c(courseInfo == null ? new VideoChapter() : courseInfo);
                if (!emitter.isDisposed()) {
                    emitter.a();
                }

                // The measured time includes the emit and completion above, not just the database
                // reads.
                long duration = System.currentTimeMillis() - startTime; // stop timer
                Analytics.logTime("VideoActivity DBTime > fetchLatestDataFromDb", duration);
            }
        }).x(sx.a_2.b()).o(hx.b_2.c()).y(
                new qx.a_2<VideoChapter>() {

                    @Override
                    public void a() {
                        if(getDisposable(VideoActivity.this) != null) {
                            if (getDisposable(VideoActivity.this).isDisposed()) {
                                getDisposable(VideoActivity.this).dispose();
                            }
                        }
                    }

                    @Override
                    public void c(VideoChapter item) {
                        // The result arrives asynchronously and may land after the activity is
                        // gone. In that case no view state is touched.
                        if (VideoActivity.this.isDestroyed()) {
                            return;
                        }
                        setCourseInfo(VideoActivity.this, item);
                        setLoadingFromActivity(VideoActivity.this, true);
                        if (isDownloadEnabled(VideoActivity.this)) {
                            loadCurrentVideoFor(VideoActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Analytics.logError("VideoActivity", e.getMessage(), "Failed in method fetchLatestDataFromDb");
                    }
                }
        );
    }

    private void onRetryClick2(View paramView) {
        applyAutoRotation();
    }

    /**
     * Marks videos with certificate order, rating and completion, then counts completed items. The
     * sweep is skipped when certificate data or the list is missing. The counters are reset on
     * each call, but pendingIndex and lockedIds are not.
     */
    private void applyCertificateStatus() {
        if (certificateData == null || videoList == null) return;
        totalCount = 0;
        completedCount = 0;
        progressPercent = 0;
        certificateList = certificateData.getItems(); // get certificate data from certificateData

        if (certificateList != null && !certificateList.isEmpty()) {

            // Sort the certificateList based on order
            certificateList.sort(new Comparator<CertificateItem>() {
                @Override
                public int compare(CertificateItem x, CertificateItem y) {
                    // Ascending by order, so pendingIndex below picks the earliest pending item in
                    // certificate order.
                    return x.getOrder() - y.getOrder();
                }
            });

            for (int i = 0; i < certificateList.size(); i++) {
                for (int j = 0; j < videoList.size(); j++) {
                    String VideoItemId = videoList.get(j).getClassId();
                    // Each certificate is matched to the first video with the same class id. The
                    // break at the end stops after that match.
                    if (VideoItemId != null && VideoItemId.equals(certificateList.get(i).getId())) {

                        videoList.get(j).setCertificateOrder(certificateList.get(i).getOrder());
                        videoList.get(j).setCertificateRating(certificateList.get(i).getRating());

                        // setting LOCK CONDITION
                        for (int k = 0; k < certificateStatus.getEntries().size(); k++) {
                            if (certificateList.get(i).getId().equals(certificateStatus.getEntries().get(k).getId())) {
                                // The server says completed: items with a logical id count as a
                                // completed class, and the others as a completed video.
                                if (certificateStatus.getEntries().get(k).isCompleted()) {

                                    if(videoList.get(j).getLogicalId() != null && !videoList.get(j).getLogicalId().isEmpty()) {
                                        videoList.get(j).setClassCompleted(true);
                                    }
                                    else {
                                        if(!videoList.get(j).isVideoCompleted())
                                            videoList.get(j).setVideoCompleted(true);
                                    }
                                } else {
                                    // The server says not completed but the item is completed
                                    // locally. Its id is collected so feedback can be posted for
                                    // it.
                                    if (videoList.get(j).isVideoCompleted() || videoList.get(j).isClassCompleted()) {
                                        lockedIds.add(certificateStatus.getEntries().get(k).getId());
                                    }
                                }
                            }
                        }

                        // count completed items and remember the first pending one
                        if (videoList.get(j).isVideoCompleted() || videoList.get(j).isClassCompleted()) {
                            completedCount++;
                        } else {
                            // Only set while still -1, so it keeps the first pending match.
                            if (pendingIndex == -1) {
                                pendingIndex = j;
                                currentVideo = videoList.get(j);
                            }
                        }
                        break;
                    }
                }
            }
        }

        //Applying RATING TO COMPLETED CLASSES
        if (certificateData != null) {
            // Every collected id is posted with the rating of the first entry in the ratings list.
            if (lockedIds != null && lockedIds.size() > 0) {
                postFeedback(new FeedbackRequest(packageId, lockedIds,
                        certificateData.getRatings().get(0).getRating()));
            }

        }
        updateDownloadProgress2();
    }

    public void resetPlayerLayout() {
        // 16:9 height from the screen width, with integer division. For example, 1080 gives 1080 *
        // 9 / 16 = 607.
        appBarLayout.getLayoutParams().height = ((Utils.getScreenWidth() * 1) * 9) / 16;
        isAutoPlay4 = false;
        findViewById(com.cynerix.app.R.id.rating_fl).setVisibility(View.GONE);
    }

    public void onRatingSubmitted(int rating1, int rating2) {
        refreshLayout.setEnabled(false);
        isAutoPlay4 = false;
        if (!isFinishing() && !isDestroyed()) {
            if (lastResumeMs > 0) {
                // Wall-clock time since the last resume, scaled by playback speed. For example, 10
                // s at 1.5x adds 15000 ms.
                watchTime = (long) (watchTime + (System.currentTimeMillis() - lastResumeMs) * playbackSpeed);
                resumePosition = resumePosition + watchTime;
            }

            // The timer restarts only while playing. A value of 0 means paused, so the next call
            // adds no time.
            if (isPlaying) {
                lastResumeMs = System.currentTimeMillis();
            } else {
                lastResumeMs = 0;
            }

            // Both ratings at 4 or above show the reward dialog instead of the feedback form.
            if (rating1 >= 4 && rating2 >= 4) {

                appBarLayout.getLayoutParams().height = ((Utils.getScreenWidth() * 1) * 9) / 16;
                findViewById(com.cynerix.app.R.id.rating_fl).setVisibility(View.GONE);
                LiveClassRewardDialog dialog = new LiveClassRewardDialog();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            } else {
                int watchPercent = 0;
                // currentIndex must point inside videoList. -1 means no video is selected.
                if (videoList != null && videoList.size() > currentIndex && currentIndex >= 0) {
                    if (totalDuration != 0) {
                        // Percentage of the total duration that was watched. For example, 45000 of
                        // 90000 gives 50. A zero total leaves it at 0.
                        watchPercent = (int) ((long) (resumePosition * 100) / totalDuration);
                    }
                    VideoItem videoItem = videoList.get(currentIndex);
                    String classId = videoItem.getClassId(); // just ClassId
                    String logicalId = TextUtils.isEmpty(videoItem.getLogicalId()) ? videoItem.getVideoId() : videoItem.getLogicalId(); // logical id, or the video id when there is none

                    Bundle bundle = new Bundle();
                    bundle.putInt("FACULTY_RATING", rating1);
                    bundle.putInt("CONTENT_RATING", rating2);
                    bundle.putString("CLASS_ID", classId);
                    if (isLiveClass) {
                        bundle.putString("type", "OLC");
                        if(videoItem.getFaculties() != null && videoItem.getFaculties().get(0).getId() != null) {
                            bundle.putInt("FACULTY_ID", videoItem.getFaculties().get(0).getId());
                        }
                    } else {
                        bundle.putString("type", "VIDEO");
                    }
                    bundle.putInt("FACULTY_ID", videoItem.getFaculties().get(0).getId());
                    // Integer.parseInt throws NumberFormatException if the package id is not a
                    // plain decimal number.
                    bundle.putInt("PACKAGE_ID", Integer.parseInt(videoItem.getPackageId()));
                    bundle.putInt("twt", watchPercent);
                    bundle.putString("packageName", videoItem.getPackageName());
                    bundle.putString("urlId", logicalId);

                    LiveClassFeedbackFragment liveClassFeedbackFragment = new LiveClassFeedbackFragment();
                    liveClassFeedbackFragment.setArguments(bundle);
                    androidx.fragment.app.m0_2 transaction = getBaseActivity().getSupportFragmentManager().r();
                    transaction.t(com.cynerix.app.R.id.rating_fl, liveClassFeedbackFragment);
                    transaction.k();
                }
            }
        }
    }

    public void resetRatingFlag() {
        isAutoPlay4 = false;
    }

    /**
     * Reloads the chapter from the database, stores the rating as a string and writes the chapter
     * back. An index outside the video list changes nothing.
     */
    public void saveItemRating(int itemRating, int sectionIndex, int packageId) {
        chapterState = ContentDatabase.getInstance().getVideoChapter(packageId);
        if ((sectionIndex >= 0) && (sectionIndex < chapterState.getVideos().size())) {
            chapterState.getVideos().get(sectionIndex).setUserRating(itemRating+"");
            ContentDatabase.getInstance().saveVideoChapter(packageId, chapterState);
        }
    }

    public void showUpdateAppDialog() {
        try {
            // Returns if the dialog is already showing, so repeated calls never stack dialogs.
            if (alertDialog != null && alertDialog.isShowing())
                return;
            androidx.appcompat.app.b_2.a_2 alertDialogBuilder = new androidx.appcompat.app.b_2.a_2(this, com.cynerix.app.R.style.AlertDialog);
            alertDialogBuilder.setTitle(getString(com.cynerix.app.R.string.update_app));
            alertDialogBuilder.g(getString(com.cynerix.app.R.string.video_no_longer_available_on_this_app_version));
            alertDialogBuilder.b(false);

            alertDialogBuilder.l(getString(com.cynerix.app.R.string.update), (dialog, id) -> {
                openAppStore(dialog, id);
            }).h(getString(com.cynerix.app.R.string.cancel).toUpperCase(), (dialog, id) -> {
                dismissDialog2(dialog, id);
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    public void exitPlayback() {
        if(isPlaying) {
            // Milliseconds are converted to whole seconds. For example, 125400 ms is sent as 125.
            reportVideoWatched("video_exit", watchedMillis / 1000, player.getCurrentPosition() / 1000);
        }
        controlsView.setVisibility(View.GONE);
        resumePlayerIfAllowed();
        bindItemAt(currentIndex);
        ratingDialog.setShown(false);
    }

    public void resetPlayer() {
        startPlayback();
    }

    @Override
    public void F0(ug.b_2.a_2 source, boolean playing) {
        Log.d("VideoActivity", "isPlaying " + playing);
        // The playing state is written only while the bit with value 2 is clear in playbackFlags.
        if ((playbackFlags & 2) == 0) {
            playbackFlags = Utils.setBit(playbackFlags, 0, playing ? 1 : 0);
        }
    }

    public void onVideoEnded(int index) {
        // Runs only for a live class with a network connection. Other cases do nothing when
        // playback ends.
        if (Utils.isNetworkConnected() && isLiveClass) { // live class
            currentMillis = player.getCurrentPosition();
            updateDataInDB(true);
            watchTime = 0;// we have reached the end of video
            // After 3 s the item's play state is reset to 0 and saved. The item is skipped if the
            // activity is destroyed or the index is no longer in the list.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        if (getVideoItems(VideoActivity.this) != null && getVideoItems(VideoActivity.this).size() > index && index >= 0) {
                            getVideoItems(VideoActivity.this).get(index).setPlayState(0);
                            runUpdateDataInDB(VideoActivity.this, false);
                        }
                    }
                }
            }, 3000L);
        }
    }

    public void toggleQualityMenu() {
        RadioGroup radioGroup;
        setControlTint(1);
        // Acts as a toggle: if the inline menu is open, it is closed and nothing else happens.
        if (pauseIcon.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            captionButton.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            return;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape shows the quality list inline over
        // the player, and portrait uses a dialog.
        if (this.getResources().getConfiguration().orientation == 2) {
            overlayLayout.setVisibility(0);
            captionButton.setVisibility(View.GONE);
            pauseIcon.setVisibility(0);
            ((TextView) findViewById(com.cynerix.app.R.id.title_player)).setText(com.cynerix.app.R.string.video_quality);
            radioGroup = (RadioGroup) findViewById(com.cynerix.app.R.id.playerItemList);
            radioGroup.removeAllViews();
            // The listener is cleared before the options are rebuilt. Otherwise checking the
            // current quality would fire onTabChanged.
            radioGroup.setOnCheckedChangeListener(null);
            buildQualityOptions(buildQualityList(), playbackQualityIndex, radioGroup, false);
            radioGroup.setOnCheckedChangeListener((group, id) -> onTabChanged(group, id));
            return;
        }
        androidx.fragment.app.m0_2 transaction = getBaseActivity().getSupportFragmentManager().r();
        playerDialog = PlayerDialog.Companion.newInstance(playbackQualityIndex, buildQualityList(), getString(com.cynerix.app.R.string.video_quality));
        playerDialog.show(transaction, "PlayerDialog_Tag");
        playerDialog.setOnItemSelected(item -> onSectionSelected(item));
    }

    public void updateDownloadProgress() {
        List<com.google.android.exoplayer2.offline.b_2> downloads = DrmHelper.getDownloads();
        if (downloads == null)
            return;
        for (com.google.android.exoplayer2.offline.b_2 download : downloads) {
            // Only progress values from 0 to 100 are applied. Every download writes to the same
            // bar, so the last one in the list wins.
            if (download.b() >= 0.0F && download.b() <= 100.0F) {
                downloadProgress = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);
                downloadProgress.setProgress((int) download.b());
            }
        }
    }

}
