package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.app.model.CategoryItem;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.SubjectItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader2;
import com.cynerix.utils.ListUtils;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import com.cynerix.analytics.Analytics;

import download.DrmHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mycontent.MyContentEntry;

import pdf.PdfHostListener;

import playback.PlayerCallback;

import videolist.VideoAdapter;
import videolist.VideoListAdapter;

/**
 * Screen that lists a package's videos and plays the selected one. videoList holds the items, with
 * an "ask a doubt" placeholder inserted by handleVideoSuccess, and currentIndex points into it.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener,
        EBookPolicyDialog.PolicyDialogListener,
        PlayerCallback,
        com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener,
        h3_2.d_2,
        PaymentLauncher {

    /**
     * Bit mask tested against playbackFlags in resumePlayback. If the bit is set, r(true) is
     * called; if the whole value is 0, r(false) is called; any other value leaves the player as it
     * was.
     */
    private static final long PLAY_WHEN_READY_FLAG = 1;

    private Button actionButton;
    SwipeRefreshLayout refreshLayout;
    private OrientationEventListener orientationListener;
    private AttachmentHandout attachmentHandout;
    View emptyStateView;
    View customController;
    private int packageId;
    AppCompatImageView backButton;
    View emptyView;
    AppCompatImageView doubtButton;
    ImageButton playButton;
    AppCompatImageView doubtIcon;
    private int parentPackageId;
    private String categoryName;
    RelativeLayout overlayLayout;
    private String categoryName2;
    View controlsBar;
    private boolean isLiveClass;
    MyContentUseCase myContentUseCase;
    private boolean freeAccess;
    AddaImageView thumbnailView;
    AppCompatImageView pauseIcon;
    AppCompatImageView captionButton;
    private long expiryTime;
    AppCompatImageView fullscreenButton3;
    private MyPackages currentPackage;
    AppCompatImageView collapseButton;
    private boolean canPlay;
    private ExtendedFloatingActionButton doubtRoomFab;
    private boolean hasExpiry;
    private boolean contentSyncEnabled;
    private boolean awaitingSubjectLoad;
    private VideoAdapter videoAdapter;
    private String grade;
    private t_2 player;
    private VideoChapter currentChapter;
    private long lastPosition;
    private String packageName;
    private String courseSlug;
    DefaultTimeBar progressTimeBar;
    ImageButton prevButton;
    ImageButton nextButton;
    private int currentVideoIndex2;
    private long currentMillis;
    ImageView timeBar;
    PlayerView playerView;
    private boolean certificateAvailable = false;
    /**
     * -1 means no video is selected; resumeAfterDialog skips playback in that case.
     */
    private int currentIndex = -1;
    private long lastResumeTime = 0L;
    private int playbackSpeedIndex = 1;
    private boolean isFullScreen = false;
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    private int playbackFlags = 0;
    private long resumePosition = 0L;
    /**
     * Wall-clock play time multiplied by the playback speed, counted only for live classes (see
     * refreshFilterTabs).
     */
    private long accumulatedWatchTime = 0L;
    private long lastResumeMs = 0L;
    private float playbackSpeed = 1.0F;
    private boolean isAutoPlay3 = true;
    private int pendingIndex = -1;
    private CertificateStatus certificateStatus = null;
    private boolean isCertificate = false;
    private boolean backgroundFlag = false;

    static long getResumePosition(VideoActivity activity) {
        return activity.resumePosition;
    }

    static String buildDeeplinkFor(VideoActivity activity, VideoItem item) {
        return activity.buildDeeplink(item);
    }

    private void setupTouchListener() {
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While loading, the landscape state is reset and the touch is not consumed, so
                // the overlay toggling below never runs.
                if (isLoading(VideoActivity.this)) {
                    resetTouchState(VideoActivity.this);
                    return false;
                }

                // Polls and bookmarks become visible on every touch that gets past the loading
                // check, even when the touch is not consumed.
                findViewById(R.id.pollsLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.bookmarkLayout).setVisibility(View.VISIBLE);
                // Controls are toggled and the touch consumed only while timeBar is visible.
                // Otherwise false is returned so PlayerView handles the touch itself.
                if (timeBar.getVisibility() == View.VISIBLE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        emptyStateView.setVisibility(View.GONE);
                        controlsBar.setVisibility(View.VISIBLE);
                        fullscreenButton3.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateView.setVisibility(View.VISIBLE);
                        controlsBar.setVisibility(View.GONE);
                        fullscreenButton3.setVisibility(View.VISIBLE);
                        collapseButton.setVisibility(View.GONE);
                    }
                    overlayLayout.setVisibility(View.GONE);
                    captionButton.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.GONE);

                    if (isAwaitingSyncOf(VideoActivity.this)) {
                        emptyView.setVisibility(View.VISIBLE);
                        customController.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        doubtButton.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        customController.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        if (isLiveClassFor(VideoActivity.this)) {
                            // Index 0 never gets a doubt button. The item also needs doubts
                            // enabled, a doubt form or a doubt channel, and in every case a
                            // non-null package URL.
                            if (getCurrentIndex(VideoActivity.this) > 0 && ((getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).isDoubtEnabled() || getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getDoubtForm() != null) || getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getDoubtChannel() != null) && getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getPackageUrl() != null) {
                                // The tag holds the list index so the button's handler can find
                                // the item without relying on currentIndex later.
                                doubtButton.setTag(getCurrentIndex(VideoActivity.this));
                                doubtIcon.setTag(getCurrentIndex(VideoActivity.this));
                                doubtButton.setVisibility(View.VISIBLE);
                                doubtIcon.setVisibility(View.VISIBLE);
                            } else {
                                doubtButton.setVisibility(View.GONE);
                                doubtIcon.setVisibility(View.GONE);
                            }
                        } else if (getCurrentIndex(VideoActivity.this) > 0 && getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getVideos() != null && getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getVideos().size() > 0 && getVideoList(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)).getSectionId() != null) {
                            doubtButton.setTag(getCurrentIndex(VideoActivity.this));
                            doubtIcon.setTag(getCurrentIndex(VideoActivity.this));
                            doubtButton.setVisibility(View.VISIBLE);
                        } else {
                            doubtButton.setVisibility(View.GONE);
                            doubtIcon.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * One-shot: the awaitingSubjectLoad flag is cleared before any work, so a second callback
     * returns at once. Each video's subjectId is reset and then set from the first subject that
     * matches.
     */
    private void refreshVideoProgress(List subjects, boolean restore, List licences) {
        if (!awaitingSubjectLoad) {
            return;
        }
        int i = 0;
        awaitingSubjectLoad = false;
        // With no subjects, the else branch clears every subjectId, so no stale subject stays
        // attached.
        if (!ListUtils.isEmpty(subjects) && subjects.size() > 0) {
            for (; i < videoList.size(); i++) {
                videoList.get(i).setSubjectId(null);
                for (SubjectItem subjectItem : (List<SubjectItem>) subjects) {
                    // Course items match on subjectSlug. Other items match on the normalized
                    // courseId. Both comparisons ignore case.
                    if (videoList.get(i).isCourse()) {
                        if (videoList.get(i).getSubjectSlug() == null || !videoList.get(i).getSubjectSlug().equalsIgnoreCase(subjectItem.getSlug())) {
                            continue;
                        }
                        videoList.get(i).setSubjectId(subjectItem.getSubjectId());
                        if (licences != null && !licences.isEmpty()) {
                            String parentSlug = findMatchingEntry(licences, videoList.get(i).getSlug(), videoList.get(i).getPosition());
                            List<CategoryItem> categories = AppConfig.getInstance().getCategories();
                            // An item is marked matched only if a licence entry exists, the
                            // remaining time is at most 300, and the category at the item's
                            // position exists and is not free. The size check keeps get(position)
                            // in bounds for large positions.
                            if (parentSlug != null && getLicenseTimeRemaining(videoList.get(i), parentSlug) <= 300L && categories.size() > videoList.get(i).getPosition()
                                    && !categories.get(videoList.get(i).getPosition()).isFree()) {
                                videoList.get(i).setMatched(true);
                            }
                        }
                    } else {
                        if (videoList.get(i).getCourseId() == null || Utils.normalize(videoList.get(i).getCourseId()) == null
                                || !Utils.normalize(videoList.get(i).getCourseId()).equalsIgnoreCase(subjectItem.getSlug())) {
                            continue;
                        }
                        int completed = ContentDatabase.getInstance().getCompletedCount(String.valueOf(packageId), subjectItem.getSlug());
                        videoList.get(i).setProgress(completed);
                        videoList.get(i).setSubjectId(subjectItem.getSubjectId());
                    }
                    // Stop at the first matching subject, so a later subject with the same slug
                    // never overrides it.
                    break;
                }
            }
        } else {
            for (; i < videoList.size(); i++) {
                videoList.get(i).setSubjectId(null);
            }
        }
        // The visibility refresh is skipped in fullscreen, but restoreSelection still runs.
        if (!isFullScreen) {
            updateContentVisibility();
        }
        restoreSelection(restore);
    }

    static Runnable getPendingRunnable(VideoActivity activity) {
        return activity.pendingRunnable;
    }

    static void postMessage(VideoActivity activity, String message) {
        activity.fetchRecordedSession(message);
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VideoActivity activity = VideoActivity.this;
                // A swipe reloads the whole package by its current id.
                loadPackageById(activity, getPackageId(activity));
            }
        });
    }

    /**
     * Same one-shot guard and subject matching as refreshVideoProgress. Here the raw courseId is
     * compared without normalizing, and a null subject slug is skipped explicitly.
     */
    private void handleVideoSuccess(List list, List subjects, boolean restore, List licences) {
        if (!awaitingSubjectLoad) {
            return;
        }
        awaitingSubjectLoad = false;
        if (!ListUtils.isEmpty(list) && list.size() > 0) {
            if (!ListUtils.isEmpty(subjects) && subjects.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((VideoItem) list.get(i)).setSubjectId(null);
                    for (SubjectItem subjectItem : (List<SubjectItem>) subjects) {
                        if (((VideoItem) list.get(i)).isCourse()) {
                            if (((VideoItem) list.get(i)).getSubjectSlug() == null
                                    || !((VideoItem) list.get(i)).getSubjectSlug().equalsIgnoreCase(subjectItem.getSlug())) {
                                continue;
                            }
                            ((VideoItem) list.get(i)).setSubjectId(subjectItem.getSubjectId());
                            if (licences != null && !licences.isEmpty()) {
                                String parentSlug = findMatchingEntry(licences, ((VideoItem) list.get(i)).getSlug(), ((VideoItem) list.get(i)).getPosition());
                                List<CategoryItem> categories = AppConfig.getInstance().getCategories();
                                if (parentSlug != null && getLicenseTimeRemaining((VideoItem) list.get(i), parentSlug) <= 300L
                                        && categories.size() > ((VideoItem) list.get(i)).getPosition()
                                        && !categories.get(((VideoItem) list.get(i)).getPosition()).isFree()) {
                                    ((VideoItem) list.get(i)).setMatched(true);
                                }
                            }
                        } else {
                            if (((VideoItem) list.get(i)).getCourseId() == null || subjectItem.getSlug() == null
                                    || !((VideoItem) list.get(i)).getCourseId().equalsIgnoreCase(subjectItem.getSlug())) {
                                continue;
                            }
                            int completed = ContentDatabase.getInstance().getCompletedCount(String.valueOf(packageId), subjectItem.getSlug());
                            ((VideoItem) list.get(i)).setProgress(completed);
                            ((VideoItem) list.get(i)).setSubjectId(subjectItem.getSubjectId());
                        }
                        break;
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    ((VideoItem) list.get(i)).setSubjectId(null);
                }
            }

            // The caller's list is modified in place. For 5 items the placeholder goes in at index
            // 2, shifting items 2–4 to 3–5. For 1 item it goes at index 1, the end. The empty-list
            // check above makes index 1 always valid.
            if (list.size() >= 2) {
                list.add(2, new VideoItem("ask a doubt", false));
            } else {
                list.add(1, new VideoItem("ask a doubt", false));
            }

            // Appends to videoList rather than replacing it, so calling this again would duplicate
            // entries. Only the awaitingSubjectLoad guard prevents that.
            videoList.addAll(list);
        }

        // Video details are fetched only for non-live packages that carry a certificate, either
        // from the package or from isCertificate.
        if (!isLiveClass && (isCertificate || certificateAvailable)) {
            fetchVideoDetails(packageId, false);
        }
        if (!isFullScreen) {
            updateContentVisibility();
        }
        restoreSelection(restore);
    }

    private void logDownloadEvent(VideoItem item) {
        String itemKey = buildDeeplink(item);
        // Numeric ids are logged as strings through "" + value. The chapter name is null when no
        // chapter is set.
        Analytics.logInAppEvent(
                "inapp",
                item.isDemo() ? "free_Demo" : "paid",
                "" + packageId,
                "" + parentPackageId,
                categoryName,
                categoryName2,
                ExamDataProvider.getInstance().getSelectedCategoryId(),
                "video_download_clicked",
                categoryName2,
                item.getTitle(),
                buildSessionUrl(item),
                currentChapter == null ? null : currentChapter.getName(),
                "",
                "live_videos",
                true,
                "purchased", -1L, -1L,
                itemKey,
                "videoActivity",
                item.isPackaged() ? item.getPackageUrl() : item.getCourseId(),
                null);

        Analytics.logVideoEvent("paid",
                "live_videos",
                getIntent() == null ? null : getIntent().getStringExtra("selectedSubject"),
                item.getTitle(),
                "",
                item.getCourseId(),
                "",
                "videoActivity",
                "" + packageId,
                getIntent() == null ? null : getIntent().getStringExtra("packageName"),
                0L,
                0L,
                currentChapter == null ? null : currentChapter.getName(),
                false,
                itemKey
        );
    }

    static AttachmentHandout getAttachmentHandout(VideoActivity activity) {
        return activity.attachmentHandout;
    }

    static float getPlaybackSpeed(VideoActivity activity) {
        return activity.playbackSpeed;
    }

    static void dispatchVideoItemSelected(VideoActivity activity, VideoItem item) {
        activity.onVideoItemSelected(item);
    }

    private void bindPackage(MyPackages myPackages, boolean forceSync) {
        this.currentPackage = myPackages;
        packageId = myPackages.getId();
        categoryName2 = myPackages.getTitle();
        packageName = myPackages.getTitle();
        freeAccess = myPackages.isFree();
        courseSlug = myPackages.getSlug();
        currentChapter = myPackages.getChapter();
        lastPosition = myPackages.getLastPosition();
        // A null certificationIncluded keeps the previous value instead of resetting it to false.
        if (myPackages.getCertificationIncluded() != null) {
            certificateAvailable = myPackages.getCertificationIncluded();
        }
        // isCertificate forces certificateAvailable to true, whatever the package says.
        if (!certificateAvailable && isCertificate) {
            certificateAvailable = true;
        }
        expiryTime = myPackages.getExpiry();
        // Guarantees currentChapter is non-null after binding. The checks below still read
        // myPackages.getChapter() directly.
        if (currentChapter == null) {
            currentChapter = new VideoChapter();
        }
        // A paid live class with at least one chapter item is saved locally when a sync is forced
        // or the device is offline.
        if (isLiveClass && (forceSync || !Utils.isOnline()) && !myPackages.isFree() && myPackages.getChapter() != null
                && myPackages.getChapter().getItems() != null && myPackages.getChapter().getItems().size() > 0) {
            // parentPackageId still holds its value from before this call, because it is
            // reassigned further down. Moving that assignment above this point changes the id
            // stored in both entries.
            myContentUseCase.saveContent(new MyContentEntry(myPackages.getId(), parentPackageId, myPackages.getExpiry(),
                    myPackages.getTitle(), myPackages.getSlug(), new Date(), PackageCategories.LIVE_CLASS.getTag(), false))
                    .observe(this, saved -> onContentSaved(saved));
        }
        // The stored entry is updated only when online, forced, sync is enabled, and the package
        // is free or not purchased.
        if (isLiveClass && forceSync && Utils.isOnline() && (myPackages.isFree() || !myPackages.isPurchased()) && contentSyncEnabled) {
            myContentUseCase.updateContent(new MyContentEntry(myPackages.getId(), parentPackageId, myPackages.getExpiry(),
                    myPackages.getTitle(), myPackages.getSlug(), new Date(), PackageCategories.LIVE_CLASS.getTag(), false))
                    .observe(this, updated -> onContentUpdated(updated));
        }
        if (myPackages.getParentPackageId() != null) {
            // Integer.parseInt throws NumberFormatException if the parent id is not numeric.
            parentPackageId = Integer.parseInt(myPackages.getParentPackageId());
            categoryName = myPackages.getCategoryName();
        }
        // hasExpiry is only ever set to true here. A later package with expiry 0 does not clear
        // it.
        if (myPackages.getExpiry() != 0L) {
            hasExpiry = true;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName2);
        }
    }

    private void confirmDownload(VideoItem video, DialogInterface dialog, int which) {
        setSubtitleFrom(video);
        DrmHelper.getInstance(this).startDownload(this, getSupportFragmentManager(), buildMediaItem(video, true), video);
    }

    static boolean isBackgroundFlag(VideoActivity activity) {
        return activity.backgroundFlag;
    }

    static int getCurrentVideoIndex2(VideoActivity activity) {
        return activity.currentVideoIndex2;
    }

    static String buildSessionUrlFor(VideoActivity activity, VideoItem item) {
        return activity.buildSessionUrl(item);
    }

    private void resumePlayback() {
        // pendingIndex2 == 0 means the player must be prepared again at currentIndex and moved to
        // the saved position before the play state is applied.
        if (pendingIndex2 == 0) {
            playVideoAt2(currentIndex);
            player.seekTo(currentMillis);
            VideoAdapter adapter = videoAdapter;
            if (adapter != null) {
                adapter.setPlaying(true);
            }
        }
        Log.d("VideoActivity", "playerState -> " + this.playbackFlags);
        int playbackFlags = this.playbackFlags;
        if ((playbackFlags & PLAY_WHEN_READY_FLAG) > 0) {
            player.r(true);
            Log.d("VideoActivity", "setPlayWhenReady(true)::state --1");
        } else if (playbackFlags == 0) {
            player.r(false);
            Log.d("VideoActivity", "setPlayWhenReady(false)::state --0");
        }
        // The orientation listener is re-enabled on every resume, and the resume time is stamped
        // after playback is set up.
        orientationListener.enable();
        lastResumeTime = System.currentTimeMillis();
    }

    private void resumeAfterDialog(VideoItem item, DialogInterface di, int i) {
        setSubtitleFrom(item);
        int index = currentIndex;
        // With no current selection, the dialog is only dismissed.
        if (index != -1) {
            playVideoAt2(index);
        }
        di.dismiss();
    }

    private void updateTitleAndImage(String key, String downloadImageUrl) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName2);
        }
        ImageLoader2.load(downloadImageUrl, thumbnailView, 4);
    }

    static Button getActionButton(VideoActivity activity) {
        return activity.actionButton;
    }

    static long getLastResumeMs(VideoActivity activity) {
        return activity.lastResumeMs;
    }

    static void dispatchDownloadError(VideoActivity activity, Exception e, VideoItem item) {
        activity.handleDownloadError(e, item);
    }

    // Marks the download stored under the given key as completed, off the main thread.
    private void markDownloadCompleted(String downloadKey) {
        ix.h_2.c(new ix.j_2<Object>() {
            @Override
            public void a(ix.i_2<Object> emitter) {
                String key = downloadKey;
                // A null or blank key skips the database write, but the emitter is still completed
                // either way.
                if (key != null && !Utils.isBlank(key)) {
                    ContentDatabase.getInstance()
                            .updateDownloadStatus(downloadKey, "COMPLETED",
                                    ContentDownloadTags.Companion.fromId(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
                }
                emitter.a();
            }
        }).x(sx.a_2.b()).t();
    }

    private void retryDownload(VideoItem video, DialogInterface d, int id) {
        // When offline, the dialog is dismissed and an error toast shown. When online, the dialog
        // is left open while playback is prepared.
        if (Utils.isOnline()) {
            prepareVideoPlayback(video);
        } else {
            d.dismiss();
            ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
        }
    }

    private void refreshFilterTabs() {
        speedForOption(playbackSpeedIndex);

        // If we were just playing, add the time elapsed since then to our total
        if (isLiveClass && lastResumeMs > 0L) {
            // The accumulation must use the old playbackSpeed, before it is reassigned below. For
            // example, 10,000 ms played at speed 1.5 adds 15,000.
            accumulatedWatchTime = (long) (accumulatedWatchTime + (System.currentTimeMillis() - lastResumeMs) * playbackSpeed);
        }

        // Reset the timer start point
        if (isLiveClass) {
            lastResumeMs = System.currentTimeMillis();
        } else {
            // For non-live content, 0 disables the accumulation above on the next call.
            lastResumeMs = 0L;
        }

        playbackSpeed = speedForOption(playbackSpeedIndex);

        player.e(new PlaybackParameters(speedForOption(playbackSpeedIndex)));
    }

    static CertificateStatus getCertificateStatus(VideoActivity activity) {
        return activity.certificateStatus;
    }

    static List getVideoList(VideoActivity activity) {
        return activity.videoList;
    }

    static void resetTouchState(VideoActivity activity) {
        activity.exitLandscapeMode();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * restore == true shows rewind plus skip-next/prev. false shows play plus the 15-second
     * forward/backward icons. Each tag mirrors the drawable id currently shown.
     */
    private void setControlsVisible(boolean restore) {
        if (restore) {
            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_rewind, null));
            playButton.setTag(Integer.valueOf(R.drawable.ic_rewind));
            // Next is shown disabled whenever currentIndex is at or past the last index of
            // videoList.
            if (currentIndex >= videoList.size() - 1 && (currentIndex + 1 >= videoList.size() - 1 || !videoList.get(currentIndex + 1).getTitle().equals("ask a doubt"))) {
                nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_skip_next_disable, null));
                nextButton.setTag(Integer.valueOf(R.drawable.ic_skip_next_disable));
            } else {
                nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_skip_next, null));
                nextButton.setTag(Integer.valueOf(R.drawable.ic_skip_next));
            }
            // Prev is enabled only from index 2 on, so indices 0 and 1 show it disabled.
            if (currentIndex > 1) {
                prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_prev_enable, null));
                prevButton.setTag(Integer.valueOf(R.drawable.ic_prev_enable));
            } else {
                prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_prev_disable, null));
                prevButton.setTag(Integer.valueOf(R.drawable.ic_prev_disable));
            }
        } else {
            nextButton.setTag(Integer.valueOf(R.drawable.ic_forward15));
            prevButton.setTag(Integer.valueOf(R.drawable.ic_backward15));
            playButton.setTag(Integer.valueOf(R.drawable.ic_play_button));
            nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_forward15, null));
            prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_backward15, null));
            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play_button, null));
        }
    }

    static int getPendingIndex(VideoActivity activity) {
        return activity.pendingIndex;
    }

    static ExtendedFloatingActionButton getDoubtRoomFab(VideoActivity activity) {
        return activity.doubtRoomFab;
    }

    static void dispatchBindPackage(VideoActivity activity, MyPackages packages, boolean forceSync) {
        activity.bindPackage(packages, forceSync);
    }
}
