package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodec;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.g3_2;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import com.cynerix.analytics.Analytics;
import connectivity.ConnectionHelper;
import download.DownloadComponent;
import h.i_2;
import holders.VideoRowHolder;
import java.util.HashSet;
import java.util.Iterator;
import listeners.ItemListener;
import listeners.ShareListener;
import pdf.PdfHostListener;
import playback.PlaybackCallback;
import videolist.VideoListAdapter;
import videolist.VideoListHelper;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener,
        EBookPolicyDialog.PolicyDialogListener, PlaybackCallback, com.google.android.exoplayer2.offline.d_2.d_3,
        PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    private static final String LOG_TAG;
    RecyclerView recyclerView;
    AppCompatImageView fullscreenButton;
    View dummyFrame;
    View emptyView;
    View controlsView;
    TextView bookmarkTitleText;
    AppCompatImageView doubtIcon;
    AppCompatImageView captionsButton;
    AppCompatImageView offlineButton;
    AppCompatImageView fullscreenButton2;
    TextView notifActionView;
    private boolean downloadOptionEnabled;
    private boolean isCourseContent;
    private String chapterKey;
    private VideoChapter currentChapter;
    private boolean canPlay;
    private long lastPosition;
    DefaultTimeBar timeBar;
    FrameLayout playerContainer;
    TextView durationText2;
    private boolean isAwaitingSync;
    ProgressBar progressBar2;
    ImageView errorImage;
    PlayerView playerView;
    private androidx.appcompat.app.b_2 dialog;
    private long sessionStartTime;
    private int bufferCount = 0;
    boolean isErrorState = false;
    int errorCount = 0;
    boolean hasLocalData = false;
    Boolean isAutoPlay;
    /**
     * The chained assignment starts both flags as Boolean.FALSE, so neither is null when unboxed.
     */
    Boolean isPlaying = isAutoPlay = Boolean.FALSE;
    HashSet<Integer> loadedIds = new HashSet<>();
    /**
     * -1 marks that no list position has been picked yet.
     */
    int retryCount = -1;
    private boolean seekPending = false;
    private long resumePosition = 0L;
    private boolean isAutoPlay3 = true;

    private h3_2.d_2 playerListener = new h3_2.d_2() {
        @Override
        public void F(g3_2 parameters) {
        }

        @Override
        public void M0(int value) {
        }

        @Override
        public void O0(boolean enabled) {
        }

        @Override
        public void m2(int value) {
        }

        @Override
        public void w0(int state) {
            switch (state) {
                case 4: // ended
                    handleBackWithRating(true);
                    // Progress marks are cleared on end so a replayed or next video starts with
                    // none.
                    loadedIds.clear();
                    isPlaying = Boolean.FALSE;
                    updateWatchProgress(getCurrentIndex(VideoActivity.this));
                    onVideoEnded(getCurrentIndex(VideoActivity.this));
                    setControlsFromActivity(VideoActivity.this, true);
                    progressBar2.setVisibility(View.GONE);
                    Log.d(getLogTag(), "STATE_ENDED -> play option gone");
                    offlineButton.setVisibility(View.GONE);
                    captionsButton.setVisibility(View.GONE);
                    errorImage.setVisibility(View.GONE);

                    // Both times are converted from milliseconds to seconds for the report. The
                    // stored timestamp is then reset to 0 so the next video starts from zero.
                    reportVideoWatched("video_finished", getLicenseTimestamp() / 1000L,
                            getPlayer(VideoActivity.this).getCurrentPosition() / 1000L);
                    setLicenseTimestamp(0L);
                    break;
                case 2: // buffering
                    findViewById(R.id.lcs).setVisibility(View.VISIBLE);
                    // The download control inside the like container follows the download-option
                    // flag each time buffering starts.
                    ConstraintLayout downloadView = (ConstraintLayout) findViewById(R.id.lcs)
                            .findViewById(R.id.like_container)
                            .findViewById(R.id.video_download);
                    if (!isDownloadOptionEnabled(VideoActivity.this)) {
                        downloadView.setVisibility(View.GONE);
                    } else {
                        downloadView.setVisibility(View.VISIBLE);
                    }
                    if (getLastStartTime(VideoActivity.this) > 0L) {
                        // Watched time adds the time since the last start, scaled by playback
                        // speed: 60,000 ms already counted, resumed 10,000 ms ago at 1.5x gives
                        // 60,000 + 15,000 = 75,000 ms. The start mark is zeroed afterwards, and
                        // the > 0 guard means this runs only while a start is recorded.
                        setWatchedMillis(VideoActivity.this, (long) (getWatchStartTime(VideoActivity.this) + (System.currentTimeMillis() - getLastStartTime(VideoActivity.this)) * getPlaybackSpeed(VideoActivity.this)));
                        setLastResumeMs(VideoActivity.this, 0L);
                    }
                    progressBar2.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.GONE);
                    break;
                case 3: // ready
                    if (getPlayer(VideoActivity.this)
                            .isPlaying()) {
                        // Ready can also mean paused, so the watch-span start time is recorded
                        // only when the player is actually playing.
                        setLastResumeMs(VideoActivity.this, System.currentTimeMillis());
                    }
                    // The index must be inside the list, and -1 means none, before the item is
                    // read.
                    if (getVideoItems(VideoActivity.this) != null && getVideoItems(VideoActivity.this).size() > getCurrentIndex(VideoActivity.this) &&
                            getCurrentIndex(VideoActivity.this) > -1) {
                        ((VideoItem) getVideoItems(VideoActivity.this).get(getCurrentIndex(VideoActivity.this))).setWatchedFlag(isLiveClass(VideoActivity.this) ? 1 : 0);
                    }
                    runUpdateDataInDB(VideoActivity.this, false);
                    if (isSeekEnabledOf(VideoActivity.this)) {
                        setPrepared(VideoActivity.this, false);
                        // If the player is not yet ready, it is checked once more after one
                        // second. That second check only logs.
                        if (getSelectedTab(VideoActivity.this) != 0 && !isPlayerReadyFor2(VideoActivity.this)) {
                            getHandler(VideoActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isPlayerReadyFor2(VideoActivity.this))
                                        Log.d(getLogTag(), "Fail to set Stream");
                                }
                            }, 1000L);
                        }
                    }
                    setAutoPlay2(VideoActivity.this, true);
                    isErrorState = false;
                    // Only a tag of Boolean true hides the button. A null or non-Boolean tag
                    // leaves it visible.
                    if (offlineButton.getTag() instanceof Boolean && (Boolean) offlineButton.getTag()) {
                        offlineButton.setVisibility(View.GONE);
                    } else {
                        offlineButton.setVisibility(View.VISIBLE);
                    }
                    if (captionsButton.getTag() instanceof Boolean && (Boolean) captionsButton.getTag()) {
                        captionsButton.setVisibility(View.GONE);
                    } else {
                        captionsButton.setVisibility(View.VISIBLE);
                    }
                    long currentPosition = getPlayer(VideoActivity.this).getCurrentPosition();
                    if (getPlayer(VideoActivity.this).I()) {
                        // The position is stored only after the first second and while the spinner
                        // is hidden, so a start or buffering position is not recorded.
                        if (currentPosition > 1000L && progressBar2.getVisibility() != View.VISIBLE) {
                            setLicenseTimestamp(getPlayer(VideoActivity.this).getCurrentPosition());
                        }
                    } else {
                        long resumeMs = getLicenseTimestamp() / 1000L;
                        long currentSec = getPlayer(VideoActivity.this).getCurrentPosition() / 1000L;
                    }
                    // This runs only when marks exist and the current item has a positive length,
                    // so the division below never divides by zero.
                    if (loadedIds.size() > 0 && getVideoItems(VideoActivity.this).size() > getCurrentIndex(VideoActivity.this) && ((VideoItem) getVideoItems(VideoActivity.this).get(getCurrentIndex(VideoActivity.this))).getLengthMs() > 0) {
                        // The position as a share of the item length, e.g. 300,000 ms of 1,200,000
                        // ms gives 25.
                        int percentage = (int) getPlayer(VideoActivity.this).getCurrentPosition() * 100 /
                                ((VideoItem) getVideoItems(VideoActivity.this).get(getCurrentIndex(VideoActivity.this))).getLengthMs();
                        AppLogger.log("Percentage removed:  ", String.valueOf(percentage));
                        // drop the marks that lie beyond the current position
                        Iterator<Integer> iterator = loadedIds.iterator();
                        while (iterator.hasNext()) {
                            int id = iterator.next();
                            if (percentage < id) {
                                iterator.remove();
                                AppLogger.log("Percentage removed 2 : ", String.valueOf(id));
                            }
                        }
                    }

                    progressBar2.setVisibility(View.GONE);
                    errorImage.setVisibility(View.GONE);
                    setControlsFromActivity(VideoActivity.this, false);
                    drawBookmarkMarkers();
                    break;
                case 1: // idle
                    if (getLastStartTime(VideoActivity.this) > 0L) {
                        // Same accounting as in buffering. Going idle closes the open watch span
                        // so its time is counted once before playback stops.
                        setWatchedMillis(VideoActivity.this, (long) (getWatchStartTime(VideoActivity.this) + (System.currentTimeMillis() - getLastStartTime(VideoActivity.this)) * getPlaybackSpeed(VideoActivity.this)));
                        setLastResumeMs(VideoActivity.this, 0L);
                    }
                    progressBar2.setVisibility(View.GONE);
                    // While in error state the spinner is shown again after being hidden just
                    // above, so the user sees a reload rather than a stopped player.
                    if (isErrorState) {
                        playerView.u();
                        progressBar2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void w2(boolean isLoading) {
            setPlayPending(VideoActivity.this, isLoading);
            Log.d(getLogTag(), "onLoadingChanged isLoading " + isLoading);
        }

        @Override
        public void y2() {
        }

        @Override
        public void z2(PlaybackException exo) {
            com.cynerix.analytics.CrashReporter.getInstance().logException(exo);
            // -1 means no current item. Items past the list end are ignored too.
            if (getCurrentIndex(VideoActivity.this) != -1 && getCurrentIndex(VideoActivity.this) < getVideoItems(VideoActivity.this).size()) {
                VideoItem videoItem = (VideoItem) getVideoItems(VideoActivity.this).get(getCurrentIndex(VideoActivity.this));
                if (videoItem.isEncrypted()) {
                    // Encrypted items get one recovery attempt. From the second error on, the
                    // position is saved and the error image replaces the spinner.
                    errorCount++;
                    if (errorCount <= 1) {
                        isErrorState = true;
                        // Only a MediaCodec CryptoException with ERROR_NO_KEY, wrapped in an
                        // ExoPlaybackException, makes the item be processed again. Other errors on
                        // the first attempt just set the error state.
                        if (exo instanceof ExoPlaybackException && exo.getCause() instanceof MediaCodec.CryptoException && ((MediaCodec.CryptoException) exo.getCause()).getErrorCode() == MediaCodec.CryptoException.ERROR_NO_KEY) {
                            processVideoItem(VideoActivity.this, (VideoItem) getVideoItems(VideoActivity.this).get(getCurrentIndex(VideoActivity.this)));
                        }
                    } else {
                        setLastPosition(VideoActivity.this, getPlayer(VideoActivity.this).getCurrentPosition());
                        progressBar2.setVisibility(View.GONE);
                        errorImage.setVisibility(View.VISIBLE);
                        isErrorState = false;
                    }
                } else {
                    setLastPosition(VideoActivity.this, getPlayer(VideoActivity.this).getCurrentPosition());
                    isErrorState = true;
                    // When the playback error dialog is shown, the network handling below is
                    // skipped.
                    if (showPlaybackErrorDialogFor(VideoActivity.this)) {
                        Analytics.logError("VideoActivity", exo.getMessage(), "Failed in method onPlayerError, old video download failed");
                        return;
                    }

                    // Offline, the user gets a toast and autoplay is turned off. Online, every
                    // pending download is retried instead.
                    if (!Utils.isNetworkConnected()) {
                        ToastHelper.show(VideoActivity.this, getResources().
                                getString(R.string.internet_is_not_connected), ToastType.ERROR);
                        Analytics.logError("VideoActivity", exo.getMessage(), "No Internet,Failed in method onPlayerError");
                        if (isAutoPlayActive(VideoActivity.this)) {
                            setAutoPlay2(VideoActivity.this, false);
                        }
                    } else {
                        DownloadComponent.getInstance().getManager().retryAll();
                        Analytics.logError("VideoActivity", exo.getMessage(), "Internet connected,Failed in method onPlayerError");
                    }
                }
            }

        }
    };
    g.b_2<Intent> activityResultLauncher;
    private ItemListener downloadListener;
    private ShareListener shareListener;
    private ItemListener deleteListener;
    private View.OnClickListener previousClickListener;
    private final View.OnClickListener nextClickListener;
    private View.OnClickListener itemClickListener;
    int selectedIndex;
    private View.OnClickListener clickListener;
    private VideoListHelper.Callback videoListCallback;

    static {
        LOG_TAG = "VideoActivity";
    }

    public VideoActivity() {
        VideoActivity activity = this;
        // Result launchers must be registered before the activity reaches STARTED. Registering in
        // the constructor meets that rule.
        activityResultLauncher = registerForActivityResult(new i_2(), result -> activity.onActivityResult2(result));
        downloadListener = new ItemListener() {
            @Override
            public void onSelect(int position) {
                // This guard is shared by the list listeners. While a seek is pending, the tap is
                // consumed: without download access the no-internet message is shown, otherwise
                // playback is reset.
                if (isPendingSeek(VideoActivity.this)) {
                    if (!isDownloadEnabled(VideoActivity.this)) {
                        ConnectionHelper.showNoInternet(getRootView());
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                if (position != -1) {
                    // retryCount of -1 means no item has been picked from the list yet, so the
                    // current index is used. Otherwise it holds the last picked position.
                    int nextIndex = retryCount == -1 ? getCurrentIndex(VideoActivity.this) : retryCount;
                    findViewById(R.id.rating_fl).setVisibility(View.GONE);
                    updateWatchProgress(nextIndex);
                    onVideoEnded(nextIndex);
                    setAutoScroll(VideoActivity.this, false);
                    setResumePosition(VideoActivity.this, 0L);
                    setLastResumeMs(VideoActivity.this, 0L);
                    // The pending flag is set before the new video starts. It is cleared below
                    // only once the watch event has been logged.
                    setSeekPending(VideoActivity.this, true);
                    isPlaying = Boolean.TRUE;
                    playVideoAt2(position);
                    onVideoWatched(retryCount == -1 ? getCurrentIndex(VideoActivity.this) : retryCount);
                    if (getVideoItems(VideoActivity.this) != null && getVideoItems(VideoActivity.this).size() > 0) {
                        VideoItem videoItem = (VideoItem) getVideoItems(VideoActivity.this).get(position);
                        if (shouldLogWatchEvent(VideoActivity.this)) {
                            // Durations and positions are reported in seconds. Course-bound items
                            // send the package title, others their URL.
                            Analytics.logVideoEvent("inapp", videoItem.isDemo() ? "free_Demo" : "paid", "" + getPackageId(VideoActivity.this),
                                    "" + getOrder(VideoActivity.this), getLevelTitle(VideoActivity.this), getCourseTitle(VideoActivity.this),
                                    ExamDataProvider.getInstance().getSelectedCategoryId(), isLiveClass(VideoActivity.this) ? "liveClass_recordedvideo_watched" : "video_watched",
                                    getChapterKey(VideoActivity.this), videoItem.getVideoId(), getItemStatus(VideoActivity.this, videoItem), getIntent().getStringExtra("selectedSubject"), "", isLiveClass(VideoActivity.this) ? "live_videos" : "my_videos", true, "purchased",
                                    videoItem.getTotalDuration() / 1000L, getPlayer(VideoActivity.this).getCurrentPosition() / 1000L, "", "videoActivity", videoItem.isCourseBound() ? videoItem.getPackageTitle() : videoItem.getUrl(), null);
                            setSeekPending(VideoActivity.this, false);
                        }
                        if (TextUtils.isEmpty(videoItem.getStreamKey())) {
                            Analytics.logListClick(getItemStatus(VideoActivity.this, videoItem), "Auto", "VideoListClick");
                            isAutoPlay.booleanValue();
                        }
                    }
                    // Remember the picked position for the next selection's progress and watched
                    // updates.
                    if (retryCount != position) {
                        retryCount = position;
                    }
                }
            }
        };
        shareListener = new ShareListener() {
            @Override
            public void onShare() {
                Utils.openFeedback(VideoActivity.this);
                Analytics.logCourseEvent(getPackageId(VideoActivity.this), getChapterKey(VideoActivity.this),
                        isLiveClass(VideoActivity.this) ? "live_class" : "video_course");
            }
        };
        deleteListener = new ItemListener() {
            @Override
            public void onSelect(int position) {
                if (isPendingSeek(VideoActivity.this)) {
                    if (!isDownloadEnabled(VideoActivity.this)) {
                        ConnectionHelper.showNoInternet(getRootView());
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                callUpdateDownloadProgress(VideoActivity.this, position, getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete), false);
            }
        };
        previousClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is parsed from its string form, so it must be an Integer or a numeric
                // string. Anything else throws NumberFormatException.
                int position = Integer.parseInt(view.getTag().toString());
                showHandouts(position);
            }
        };
        nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPendingSeek(VideoActivity.this)) {
                    if (!isDownloadEnabled(VideoActivity.this)) {
                        ConnectionHelper.showNoInternet(getRootView());
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                int position = Integer.parseInt(v.getTag().toString());
                VideoActivity.this.showHandouts(position);
            }
        };
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPendingSeek(VideoActivity.this)) {
                    if (!isDownloadEnabled(VideoActivity.this)) {
                        ConnectionHelper.showNoInternet(getRootView());
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                // Here the tag must be an Integer, or the unboxing cast fails. Positions past the
                // list end are ignored.
                int position = (int) v.getTag();
                if (position >= getVideoItems(VideoActivity.this).size()) {
                    return;
                }
                applyTitleFrom(VideoActivity.this, ((VideoItem) getVideoItems(VideoActivity.this).get(position)).getTitle());
            }
        };
        // -1 marks that no item is selected.
        selectedIndex = -1;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row views carry their holder as the tag, and the item position sits on the
                // holder's index view.
                VideoRowHolder holder = (VideoRowHolder) view.getTag();
                int position = (int) holder.indexView.getTag();
                if (isPendingSeek(VideoActivity.this)) {
                    if (!isDownloadEnabled(VideoActivity.this)) {
                        ConnectionHelper.showNoInternet(getRootView());
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                // For live classes, an item without a URL has no recording yet, so a toast is
                // shown and nothing plays.
                if (isLiveClass(VideoActivity.this)) {
                    if (position >= getVideoItems(VideoActivity.this).size()) {
                        return;
                    }
                    if (TextUtils.isEmpty(((VideoItem) getVideoItems(VideoActivity.this).get(position)).getUrl())) {
                        ToastHelper.show(VideoActivity.this, getString(R.string.recorded_video_will_be_comming_soon), ToastType.SUCCESS);
                        return;
                    }
                }
                if (holder.downloadingView.getVisibility() == View.VISIBLE) {
                    // The downloading view's Boolean tag decides the action: true only warns that
                    // work is in progress, false asks to confirm stopping.
                    if ((Boolean) holder.downloadingView.getTag()) {
                        Toast.makeText(VideoActivity.this, getString(R.string.already_in_progress), Toast.LENGTH_SHORT).show();
                    } else {
                        callUpdateDownloadProgress(VideoActivity.this, (int) holder.indexView.getTag(), getString(R.string.stop_download),
                                getString(R.string.stop_video_desc), getString(R.string.confirm), false);
                    }
                } else {
                    // The icon's drawable id, stored under R.id.res_id, picks the action. With no
                    // stored id the tap does nothing.
                    Object resId = holder.iconView.getTag(R.id.res_id);
                    if (resId != null) {
                        switch ((int) resId) {
                            case R.drawable.ic_video_download:
                            case R.drawable.ic_video_failed: {
                                // When isPlayerReadyFor reports true, the low-memory toast is
                                // shown and the item is not selected.
                                if (isPlayerReadyFor(VideoActivity.this)) {
                                    ToastHelper.show(VideoActivity.this, getString(R.string.memory_low), ToastType.DEFAULT);
                                    return;
                                }
                                VideoItem videoItem = (VideoItem) getVideoItems(VideoActivity.this).get((int) holder.indexView.getTag());
                                onVideoSelectedFrom(VideoActivity.this, videoItem);
                                applyVideoDetails(VideoActivity.this, videoItem);
                                break;
                            }
                            // An already downloaded item offers deletion through the same
                            // confirmation dialog as the delete listener.
                            case R.drawable.ic_video_downloaded:
                                callUpdateDownloadProgress(VideoActivity.this, (int) holder.indexView.getTag(), getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete), false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        videoListCallback = new VideoListHelper.Callback() {};
    }

    /**
     * Static accessors take the activity explicitly so listeners and helpers can reach its private
     * state.
     */
    static boolean isDownloadOptionEnabled(VideoActivity activity) {
        return activity.downloadOptionEnabled;
    }

    static void setSeekPending(VideoActivity activity, boolean seekPending) {
        activity.seekPending = seekPending;
    }

    static void callSelectItem(VideoActivity activity, int position) {
        activity.selectItem(position);
    }
}
