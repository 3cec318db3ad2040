package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.mycertificates.CertificateEntry;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateItem;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.mycertificates.FeedbackRequest;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PollItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.appbar.AppBarLayout;

import adapters.VideoListAdapter;

import com.cynerix.analytics.Analytics;

import callbacks.ScreenCallback;

import formatting.StringHelper;

import pdf.PdfHostListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.ItemListener,
        EBookPolicyDialog.PolicyDialogListener,
        ScreenCallback, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener,
        h3_2.d_2, PaymentLauncher {

    private static long currentVideoId3;
    private AppBarLayout appBarLayout;
    private ProgressBar loadingBar;
    private ConstraintLayout noVideosLayout, emptyLayout;
    RecyclerView recyclerView;
    View contentView;
    AppCompatImageView iconView;
    ImageButton playButton;
    AddaImageView packageImage;
    DefaultTimeBar timeBar;
    ProgressBar progressBar2;
    private boolean isLiveClass;
    RecordedVideosPollsViewModel pollsViewModel;
    private int packageId;
    private String mainParentPackageName;
    private MyPackages currentPackage;
    private AddaImageView coverImage;
    private boolean certificateAvailable = false;
    private boolean isOfflineSource = false;
    ImageView errorImage;
    private t_2 player;

    private VideoChapter currentChapter;
    private int currentIndex = -1;
    private String[] eventNames = {"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove",
            "video_download_change", "pckd_data_changed", "check_coins", "video_download_state", "drm_license_updated",
            "package_quiz_certificate_generated", "COMMENT_UPDATE_VIDEO", "app_feature_update_task"};
    private String chapterKey;
    private boolean isPublished;
    private boolean isLocalCopy;
    private boolean canPlay;
    private boolean isCompleted;
    private Handler handler = new Handler();
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    private boolean autoPlay = false;
    boolean isErrorState = false;
    Boolean isAutoPlay = false, isPlaying = false;
    int currentVideoIndex = -1;
    int selectedPosition;

    private ConstraintLayout certificateStickyWidget;
    private TextView percentText, countText, titleText, subtitleText;
    private Button actionButton;
    private ProgressBar certificateProgressBar;
    private CardView certificateCard;
    private boolean isFullscreen = false;
    private long accumulatedWatchTime = 0; // Total watch time tracked so far
    private long lastResumeMs = 0;        // Timestamp when last resumed
    private boolean isAutoPlay3 = true;

    //------------------------------Certificate progress------------------------------//
    private int totalCount = 0;
    private int completedCount = 0;
    private int progressPercent = 0;
    private int pendingIndex = -1;
    public String currentVideoId2 = "";
    public int progressPercent2 = 0;
    private VideoItem currentVideo = null;
    private ArrayList<CertificateItem> certificateList = null;
    private CertificateInfo certificateData = null;
    private List<String> lockedIds = new ArrayList<>();

    private CertificateStatus certificateStatus = null;
    //------------------------------End certificate progress------------------------------//

    private void loadVideoPackage(final int id) {
        // Looks up the package in the database only when controls are not visible and no package
        // is cached yet, so a package already held is reused. loadPackageById runs on every path,
        // including when the lookup is skipped.
        ix.h_2.c(new ix.j_2<Boolean>() {
            @Override
            public void a(ix.i_2<Boolean> emitter) {
                if (!isControlsVisibleOf(VideoActivity.this)) {
                    long startTime = System.currentTimeMillis();
                    if (getCurrentPackage(VideoActivity.this) == null) {
                        setCurrentPackage(VideoActivity.this, ContentDatabase.getInstance().getMyPackagesUsingId(id, isLiveClass(VideoActivity.this)));
                    }
                    // Logs the elapsed time even when the lookup was skipped, in which case it is
                    // close to zero.
                    Analytics.logTime("VideoActivity DBTime > getMyPackagesUsingId",
                            System.currentTimeMillis() - startTime);

                    if (getCurrentPackage(VideoActivity.this) != null) {
                        setRatingVisible(VideoActivity.this, true);
                        emitter.c(true);
                    }
                }
                loadPackageById(VideoActivity.this, id);
                if (!emitter.isDisposed()) {
                    emitter.a();
                }
            }
        }).x(sx.a_2.b()).o(hx.b_2.c()).a(new qx.a_2<Boolean>() {

            @Override
            public void a() {}

            @Override
            public void c(Boolean success) {
                // The activity may be gone by the time this callback runs, so nothing is bound
                // then.
                if (isDestroyed()) {
                    return;
                }
                if (getCurrentPackage(VideoActivity.this) != null) {
                    bindPackage(VideoActivity.this, getCurrentPackage(VideoActivity.this), false);
                    getVideoAdapter(VideoActivity.this).setPackageData(id,
                            getCourseId(VideoActivity.this),
                            isLiveClass(VideoActivity.this),
                            isShowingExpiry(VideoActivity.this),
                            isDownloadEnabled(VideoActivity.this),
                            getCurrentPackage(VideoActivity.this).getChapter());
                }
                // The floating button is hidden only when a launch source is set and the adapter
                // has no items.
                if (Utils.isNullOrEmpty(getLaunchSource()) || getVideoAdapter(VideoActivity.this).getItemCount() > 0) {
                    return;
                }
                hideFab(VideoActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                // Only logs the failure; the screen keeps whatever it showed before.
                Analytics.logError("VideoActivity", e.getMessage(), "Failed in method fetchVideoPackageById " + "attribute id is " + id);
            }
        });
    }

    /**
     * Despite the name, this toggles the quality menu.
     */
    private void onPreviousClicked(View v) {
        toggleQualityMenu();
    }

    /**
     * Recomputes certificate progress and syncs sequence, group and completion onto the matching
     * videos. Nothing happens until both certificateData and videoList are set. totalCount and
     * progressPercent are reset here, while completedCount, pendingIndex and lockedIds carry over
     * from earlier calls.
     */
    private void updateVideoProgress(VideoItem video) {

        if (certificateData == null || videoList == null) {
            return; //No certificate data and video data available to update anything here.
        }
        totalCount = 0;
        progressPercent = 0;
        // Clearing the current id when the given video is the current one lets the loop below pick
        // the next item.
        if (video != null && video.getItemId().equals(currentVideoId2)) {
            currentVideoId2 = "";
        }
        // When this list is non-empty, certificateStatus is dereferenced below and must be
        // non-null.
        this.certificateList = certificateData.getItems();
        if (certificateList != null && !certificateList.isEmpty()) {

            // Order the certificate items by their sequence
            this.certificateList.sort(new Comparator<CertificateItem>() {
                @Override
                public int compare(CertificateItem o1, CertificateItem o2) {
                    // Ascending by sequence, e.g. sequences 3, 1, 2 become 1, 2, 3, so later scans
                    // meet lower sequences first.
                    return o1.getSequence() - o2.getSequence();
                }
            });

            for (int index = 0; index < certificateList.size(); index++) {
                // The given video counts as completed
                if (video != null && certificateList.get(index).getId().equals(video.getItemId())) {
                    // The passed video counts once per certificate item with its id, whatever its
                    // entry status says.
                    completedCount++;
                }
                for (int i = 0; i < certificateStatus.getEntries().size(); i++) {
                    String id = ((CertificateEntry) certificateStatus.getEntries().get(i)).getId();
                    if (certificateList.get(index).getId().equals(id)) {
                        // Completed entries are counted only on a call without a video. With a
                        // video, they fall to the else branch, where the not-completed check stops
                        // them.
                        if (((CertificateEntry) certificateStatus.getEntries().get(i)).isCompleted() && video == null) {
                            completedCount++;
                        } else {
                            // First not completed item after the current sequence becomes the current one
                            if (currentVideoId2.isEmpty() && certificateList.get(index).getSequence() > progressPercent2 && !((CertificateEntry) certificateStatus.getEntries().get(i)).isCompleted()) {
                                currentVideoId2 = certificateList.get(index).getId();
                                progressPercent2 = certificateList.get(index).getSequence();
                                currentVideo = null;
                            }
                        }
                    }
                }
            }
            for (int index = 0; index < certificateList.size(); index++) {
                for (int i = 0; i < videoList.size(); i++) {
                    //Match the video with the certificate item by id
                    String items = videoList.get(i).getItemId();
                    if (items == null || !items.equals(certificateList.get(index).getId())) {
                        continue;
                    }
                    // Copies the certificate's ordering and group onto the video so the list and
                    // widget can show "video n".
                    videoList.get(i).setSequence(certificateList.get(index).getSequence());
                    videoList.get(i).setGroupId(certificateList.get(index).getGroupId());
                    for (int j = 0; j < certificateStatus.getEntries().size(); j++) {
                        if (certificateList.get(index).getId().equals(((CertificateEntry) certificateStatus.getEntries().get(j)).getId())) {
                            if (((CertificateEntry) certificateStatus.getEntries().get(j)).isCompleted()) {
                                videoList.get(i).setCompleted(true);
                            } else {
                                //Collect ids that are watched or attempted but not marked completed yet
                                if (videoList.get(i).isWatched() || videoList.get(i).isAttempted()) {
                                    // Watched or attempted but not yet completed entries are sent
                                    // as feedback after the loops.
                                    this.lockedIds.add(((CertificateEntry) certificateStatus.getEntries().get(j)).getId());
                                }
                            }
                        }
                    }
                    //First pending video up to the current sequence
                    if (pendingIndex == -1 && !videoList.get(i).isWatched() && !videoList.get(i).isAttempted() && videoList.get(i).getSequence() <= progressPercent2) {
                        pendingIndex = i;
                        currentVideo = videoList.get(i);
                    }
                    //Only the first matching video is handled
                    break;
                }
            }
        }
        if (this.certificateData != null && this.lockedIds != null && this.lockedIds.size() > 0) {
            ArrayList<CertificateItem> presetItems = this.certificateData.getPresetItems();
            // Throws NullPointerException when there are no preset items. The group id is always
            // read from the first one.
            Objects.requireNonNull(presetItems);
            postFeedback(new FeedbackRequest(this.packageId, this.lockedIds, presetItems.get(0).getGroupId()));
        }
        // Runs whether or not any certificate item matched.
        applyCertificateStatus();
    }

    static boolean canPlayOf(VideoActivity activity) {
        return activity.canPlay;
    }

    static void setAutoPlay(VideoActivity activity, boolean autoPlay) {
        activity.autoPlay = autoPlay;
    }

    static void refreshCertificateWidgetFor(VideoActivity activity) {
        activity.refreshCertificateWidget();
    }

    /**
     * Returns the first index after start whose URL is not null, or -1. A start of -1 scans from
     * index 0. Empty URLs count as valid here.
     */
    private int findNextValidIndex(int start) {
        for (int i = start + 1; i < videoList.size(); i++) {
            if (videoList.get(i).getVideoUrl() != null) return i;
        }
        return -1;
    }

    private void onPlayPauseClicked(View v) {
        // The rewind icon on the button means playback ended, so the press restarts from 0 instead
        // of resuming.
        if (playButton.getTag() != null && (int) playButton.getTag() == R.drawable.ic_rewind) {
            player.seekTo(0);
        } else {
            // Start the timer from the current time
            lastResumeMs = System.currentTimeMillis();
            isPlaying = true;
            player.play();
            // Retries loading the current video only after an error and with the network back.
            // Offline, it just shows the error toast.
            if (currentIndex != -1 && Utils.isNetworkConnected() && isErrorState) {
                playVideoAt2(currentIndex);
                applyVideoStreamTrack();
            } else if (!Utils.isNetworkConnected() && isErrorState) {
                ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
            }
            if (isAutoPlay) {
                // Stores the player position despite the field's name.
                currentVideoId3 = player.getCurrentPosition();
            }
        }
    }

    /**
     * Fills the sticky certificate widget. A null video is accepted only for the completed state.
     * In that state the card reads View or Generate depending on certificateStatus.isGenerated(),
     * and type 1 selects the participation title.
     */
    private void updateActionButton(VideoItem video, Boolean isCompletedState) {

        if ((video == null && !isCompletedState)) {
            return; //No certificate data available
        }
        certificateStickyWidget.setVisibility(View.VISIBLE);
        certificateProgressBar.setProgress(progressPercent);
        percentText.setText(StringHelper.concat(progressPercent + "", "%"));
        if (isLiveClass) {
            countText.setText(Utils.getFormattedString(R.string.class_completed, completedCount, totalCount));
        } else {
            countText.setText(Utils.getFormattedString(R.string.video_completed, completedCount, totalCount));
        }

        //------------------------Completed state-------------------
        if (progressPercent == 100 || isCompletedState) {
            certificateProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.testCompleteColor)));
            certificateCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.recent_text));
            if (this.certificateStatus != null && this.certificateStatus.isGenerated()) {
                actionButton.setText(getApplicationContext().getResources().getString(R.string.view_certificate));
            } else {
                actionButton.setText(getApplicationContext().getResources().getString(R.string.generate_certificate));
            }
            if (this.certificateStatus.getType() == 1) {
                titleText.setText(getApplicationContext().getResources().getString(R.string.certificate_of_participation));
            } else {
                titleText.setText(getApplicationContext().getResources().getString(R.string.certificate_of_completion));
            }
            subtitleText.setVisibility(View.GONE);
        } else {
            // An item with no URL or not yet ended is treated as live or upcoming. Inside its
            // start–end window it offers Join live. Anything else in this branch, including a
            // URL-less item already ended, shows Coming soon.
            if (video != null && (TextUtils.isEmpty(video.getVideoUrl()) || video.getEndTime() > System.currentTimeMillis())) {
                certificateProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.star_selected)));
                actionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                if (video.getStartTime() < System.currentTimeMillis() && video.getEndTime() > System.currentTimeMillis()) {
                    actionButton.setText(getApplicationContext().getResources().getString(R.string.join_live));
                    certificateCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                } else {
                    actionButton.setText(getApplicationContext().getResources().getString(R.string.coming_soon));
                    certificateCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.certificate_coming_soon_color));
                }
                if (isLiveClass) {
                    subtitleText.setText(Utils.getFormattedString(R.string.class_num, video.getSequence()));
                } else {
                    subtitleText.setText(Utils.getFormattedString(R.string.video_num, video.getSequence()));
                }
                titleText.setText(video.getTitle());
                subtitleText.setVisibility(View.VISIBLE);
            } else if (video != null) {
                // An empty title keeps the previous one shown.
                if (!video.getTitle().isEmpty()) {
                    titleText.setText(video.getTitle());
                }
                // A stored resume position above 0 switches the label from Watch to Resume.
                if (video.getResumePosition() > 0) {
                    actionButton.setText(getApplicationContext().getResources().getString(R.string.resume));
                } else {
                    actionButton.setText(getApplicationContext().getResources().getString(R.string.watch));
                }
                if (isLiveClass) {
                    subtitleText.setText(Utils.getFormattedString(R.string.class_num, video.getSequence()));
                } else {
                    subtitleText.setText(Utils.getFormattedString(R.string.video_num, video.getSequence()));
                }
                certificateProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.quiz_resume)));
                certificateCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.quiz_resume));
                subtitleText.setVisibility(View.VISIBLE);
            }
        }
        // The listener captures this call's video and state, so each refresh replaces it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCompletedState) {
                    //------------------------Completed state-------------------
                    refreshPlaybackState(VideoActivity.this);
                } else {
                    //------------------------Create logs of existing playing video-------------------
                    if (getVideoItems(VideoActivity.this) != null && getVideoItems(VideoActivity.this).size() > currentVideoIndex && currentVideoIndex != -1) {
                        // Before switching videos, the current one's watch time is closed out.
                        if (getLastStartTime(VideoActivity.this) > 0) {
                            // Elapsed wall time scaled by the playback speed
                            long delta = System.currentTimeMillis() - getLastStartTime(VideoActivity.this);
                            setWatchedMillis(VideoActivity.this, (long) (getWatchStartTime(VideoActivity.this) + delta * getPlaybackSpeed(VideoActivity.this)));
                        }
                        if (getVideoItems(VideoActivity.this) != null && getVideoItems(VideoActivity.this).size() > getLastPlayerState(VideoActivity.this) && getLastPlayerState(VideoActivity.this) >= 0) {
                            ((VideoItem) getVideoItems(VideoActivity.this).get(currentVideoIndex)).setWatchedDuration(getWatchStartTime(VideoActivity.this));
                        }
                        setTotalPlayedMillis(VideoActivity.this, getTotalPlayedMillis(VideoActivity.this) + getWatchStartTime(VideoActivity.this));
                        setLastResumeMs(VideoActivity.this, System.currentTimeMillis());
                        // onVideoEnded runs only when some watch time was recorded.
                        if (getWatchStartTime(VideoActivity.this) > 0) {
                            if (currentVideoIndex != -1) {
                                onVideoEnded(currentVideoIndex);
                            }
                        }
                    }
                    //------------------------Start playing the pending video -------------------
                    if (isLiveClass(VideoActivity.this) && getPendingIndex(VideoActivity.this) == -1) {
                        return; //No video playable
                    }
                    if (getVideoItems(VideoActivity.this) != null && getPendingIndex(VideoActivity.this) < getVideoItems(VideoActivity.this).size()) {
                        // The pending item starts only if its sequence is at or before the current
                        // one, or no current sequence is set (0). Otherwise, with a current id,
                        // playback state is reset instead.
                        if (getPendingIndex(VideoActivity.this) != -1 && (progressPercent2 >= ((VideoItem) getVideoItems(VideoActivity.this).get(getPendingIndex(VideoActivity.this))).getSequence() || progressPercent2 == 0)) {
                            currentVideoIndex = getPendingIndex(VideoActivity.this);
                            VideoItem video = (VideoItem) getVideoItems(VideoActivity.this).get(getPendingIndex(VideoActivity.this));
                            // Inside the live window, AddaLive items open the live class screen
                            // instead of the player.
                            if (video.getStartTime() < System.currentTimeMillis() && video.getEndTime() > System.currentTimeMillis()) {
                                if (video.getLivePlatform() != null && Objects.equals(video.getLivePlatform(), "AddaLive")) {
                                    openLiveClass(VideoActivity.this, video);
                                    return;
                                }
                            }
                            String status = getItemKey(VideoActivity.this, video);
                            // Protected items are logged by video id, others by URL.
                            Analytics.logVideoEvent("inapp", video.isFree() ? "free_Demo" : "paid",
                                    String.valueOf(getPackageId(VideoActivity.this)),
                                    String.valueOf(getVideoCount(VideoActivity.this)),
                                    getChapterName(VideoActivity.this),
                                    getCourseTitle(VideoActivity.this),
                                    ExamDataProvider.getInstance().getSelectedExam(),
                                    isLiveClass(VideoActivity.this) ? "liveClassVideo_opened" : "video_opened",
                                    getContentType(VideoActivity.this),
                                    video.getTitle(),
                                    getItemStatus(VideoActivity.this, video),
                                    getCurrentVideoRecord(VideoActivity.this) == null ? null : getCurrentVideoRecord(VideoActivity.this).getName(),
                                    "",
                                    (isLiveClass(VideoActivity.this) ? "live_videos" : "my_videos"),
                                    true,
                                    "purchased",
                                    -1L, -1L, status, "videoActivity", video.isProtected() ? video.getVideoId() : video.getVideoUrl(), null);
                            // A recording whose live window is over gets the Resume label before
                            // playback starts.
                            if (!TextUtils.isEmpty(video.getVideoUrl()) && video.getEndTime() < System.currentTimeMillis()) {
                                getActionButton(VideoActivity.this).setText(getApplicationContext().getResources().getString(R.string.resume));
                            }
                            playVideoAt2(getPendingIndex(VideoActivity.this));
                            // Moves the list selection only when it differs, to avoid an extra
                            // adapter update.
                            if (getVideoAdapter(VideoActivity.this).getSelectedPosition() != getPendingIndex(VideoActivity.this)) {
                                getVideoAdapter(VideoActivity.this).setSelectedPosition(getPendingIndex(VideoActivity.this));
                            }
                        } else if (!currentVideoId2.isEmpty()) {
                            resetPlaybackState(VideoActivity.this);
                        }
                    }
                }
            }
        });
    }

    static MyPackages getCurrentPackage(VideoActivity activity) {
        return activity.currentPackage;
    }

    static void setPrepared(VideoActivity activity, boolean prepared) {
        // Sets isLocalCopy, despite the method name.
        activity.isLocalCopy = prepared;
    }

    static void updateVideoProgressFor(VideoActivity activity, VideoItem video) {
        activity.updateVideoProgress(video);
    }

    /**
     * Returns the index of the first poll still running at position, or -1. Only live classes with
     * a valid current index and a non-empty poll list get markers. Otherwise they are cleared with
     * -1, -1, "".
     */
    private int findActivePollIndex(long position, int pending) {
        if (currentIndex < 0 || videoList.isEmpty() || currentIndex >= videoList.size()) {
            return -1;
        }

        List<PollItem> polls = (List) pollsViewModel.getPollsLiveData().f();
        if (!isLiveClass || polls == null || polls.isEmpty()) {
            updatePollMarkers(-1, -1, "");
            return -1;
        }

        for (int i = 0; i < polls.size(); i++) {
            PollItem poll = polls.get(i);

            // First poll that ends after the current position
            if (poll.getStartTime() != null
                    && poll.getDuration() != null
                    && (poll.getStartTime() + (Integer.parseInt(poll.getDuration()) * 1000)) > position) {

                // A poll already marked as pending is not opened again. A newly opened one gets a
                // list refresh after 600 ms.
                if (i != pending) {
                    pollsViewModel.openPoll(poll.getPollId(), poll.getQuestionId());
                    handler.postDelayed(() -> refreshPollsList(), 600);
                }

                updatePollMarkers(i, poll.getStartTime(), poll.getDuration());
                return i;
            }
        }
        return -1; // no active poll
    }

    /**
     * Despite the name, this shows the playback speed panel.
     */
    private void onNextClicked(View v) {
        showPlaybackSpeedPanel();
    }

    static AddaImageView getCoverImage(VideoActivity activity) {
        return activity.coverImage;
    }

    static void setCurrentPackage(VideoActivity activity, MyPackages currentPackage) {
        activity.currentPackage = currentPackage;
    }

    static void refreshActionButton(VideoActivity activity, VideoItem video, Boolean canPlay) {
        activity.updateActionButton(video, canPlay);
    }

    private void onVideoItemClicked(View v) {
        // The view's tag must hold an integer, or parseInt throws.
        showHandouts(Integer.parseInt(v.getTag().toString()));
    }

    /**
     * Chooses which item to show. -1 falls back to the chapter's last index, 0 to the first
     * playable one, and an item with no URL moves ahead by one, but never past the last item.
     */
    private void loadCurrentVideo() {

        if (currentChapter == null) {
            return;
        }

        if (currentIndex == -1) {
            currentIndex = currentChapter.getLastIndex();
        }
        if (currentIndex == 0) {
            currentIndex = findFirstPlayableIndex();
        }
        if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size() - 1) {
            if (TextUtils.isEmpty(videoList.get(currentIndex).getVideoUrl())) {
                currentIndex = currentIndex + 1;
            }
        }

        // Binds even when the index is still -1.
        bindItemAt(currentIndex);
        // Clears old polls first, so the previous video's polls never show on this one.
        pollsViewModel.getPollsLiveData().n(new ArrayList<>());
        emptyLayout.setVisibility(View.GONE);
        noVideosLayout.setVisibility(View.GONE);

        // Polls are requested only for an in-range item that has a URL.
        if (currentIndex > -1 && videoList != null && currentIndex < videoList.size() && videoList.get(currentIndex) != null && !TextUtils.isEmpty(videoList.get(currentIndex).getVideoUrl()))
            pollsViewModel.loadPolls(videoList.get(currentIndex).getVideoId());

    }

    static ProgressBar getLoadingBar(VideoActivity activity) {
        return activity.loadingBar;
    }

    static void setWatchedMillis(VideoActivity activity, long accumulatedWatchTime) {
        activity.accumulatedWatchTime = accumulatedWatchTime;
    }

    static void loadCurrentVideoFor(VideoActivity activity) {
        activity.loadCurrentVideo();
    }

}
