package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateItem;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoContent;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.recordedvideos.PlayerDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.c1_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.cynerix.modules.gold.shared.net.GoldApi;
import r6.PdfHostListener;
import ya.VideoAdapter;
import ya.VideoListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Callback,
        EBookPolicyDialog.PolicyDialogListener, ug.VideoEventListener,
        com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener,
        h3_2.d_2, PaymentLauncher {

    private static final String TAG;
    public static int defaultSource;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static long seekStartPosition;
    /**
     * Static, so the map is shared by every instance of this activity.
     */
    private static HashMap<String, Long> videoWatchTimes;
    private androidx.appcompat.app.b_2 alertDialog;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable;
    private ProgressBar certificateProgressBar;
    private io.reactivex.rxjava3.disposables.a_2 pollsDisposable;
    private CardView certificateCard;
    private io.reactivex.rxjava3.disposables.a_2 certificateDisposable;
    private Button actionButton;
    RecyclerView recyclerView;
    RelativeLayout headerLayout;
    private ClassDetailsDialog classDetailsDialog;
    private TextView certificateTitleText;
    private Handler handler;
    private TextView certificateMessageText;
    TextView titleText;
    private Runnable pollRunnable;
    private PlayerDialog playerDialog;
    private TextView certificateStatusText;
    TextView subtitleText;
    private Runnable delayedRunnable;
    private HandoutsDialog handoutsDialog;
    private TextView certificateActionText;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView descriptionText;
    private HandoutsLandscapeDialog handoutsLandscapeDialog;
    private ConstraintLayout certificateStickyWidget;
    AppCompatImageView closeImage;
    View dividerView;
    private OrientationEventListener orientationListener;
    private AttachmentHandout attachmentHandout;
    private YouTubeOverlay youTubeOverlay;
    View portraitControlsView;
    View emptyView;
    View overlayView;
    RelativeLayout footerLayout;
    View shadowView;
    View recordedControlsView;
    private int packageId;
    private CPTextView certificateNameText;
    AppCompatImageView nextImage;
    View liveControlsView;
    private String categoryName;
    private CPTextView certificateDescriptionText;
    AppCompatImageView handoutImage;
    TextView speedText;
    ImageButton rewindButton;
    private ProgressBar nextProgressBar;
    TextView qualityText;
    ImageButton forwardButton;
    private ProgressBar nextLandscapeProgressBar;
    ImageView watermarkImage;
    private ConstraintLayout pollContainer;
    AppCompatImageView handoutLandscapeImage;
    LinearLayout watermarkLayout;
    private int videoId;
    private ConstraintLayout nextVideoLandscapeLayout;
    TextView watermarkText;
    private String contentName;
    private AddaImageView nextThumbnailImage;
    TextView watermarkSubText;
    private Menu menu;
    private ConstraintLayout certificateLayout;
    RelativeLayout landscapeControlsLayout;
    private String packageName;
    private ConstraintLayout pollLayout;
    View landscapeControlsView;
    private boolean isDownloaded;
    GoldApi goldApi;
    AppCompatImageView rewindImage;
    MyContentUseCase myContentUseCase;
    AppCompatImageView forwardImage;
    private AppBarLayout appBarLayout;
    RecordedVideosPollsUseCase pollsUseCase;
    AppCompatImageView settingsImage;
    AppCompatImageView shareImage;
    private boolean isToolbarHidden;
    EnvironmentManager environmentManager;
    AddaImageView thumbnailImage;
    AppCompatImageView unlockImage;
    private Toolbar toolbar;
    RecordedVideosPollsViewModel pollsViewModel;
    TextView errorText;
    AppCompatImageView lockImage;
    private long lastSyncTime;
    VideoListAdapter videoListAdapter;
    AppCompatImageView enterFullScreenImage;
    private MyPackages currentPackage;
    RecyclerView pollsRecyclerView;
    AppCompatImageView exitFullScreenImage;
    private boolean isLive;
    private ExtendedFloatingActionButton floatingButton;
    RecyclerView handoutsRecyclerView;
    TextView nextTitleText;
    private boolean isRecorded;
    private String fabText;
    TextView nextSubtitleText;
    private boolean isFree;
    TextView nextCountdownText;
    private boolean isPurchased;
    ConstraintLayout upNextLayout;
    private boolean isDemo;
    private VideoAdapter videoAdapter;
    private boolean isDownloadAllowed;
    DefaultTrackSelector trackSelector;
    private boolean isOfflinePlayback;
    private boolean isPrepared;
    private String videoTitle;
    private boolean isError;
    private boolean isChatEnabled;
    private t_2 player;
    private boolean isQuizAvailable;
    private LiveClassRatingDialog ratingDialog;
    private VideoContent videoContent;
    int[] trackIndices;
    private boolean isRatingShown;
    private LiveClassRatingBottomSheetFragment ratingBottomSheet;
    private long startTime;
    private String courseId;
    private String sourceScreen;
    DefaultTimeBar timeBar;
    private String videoType;
    ImageButton playButton;
    RelativeLayout playerContainer;
    ImageButton pauseButton;
    private boolean isSeeking;
    private int retryCount;
    FrameLayout playerFrame;
    public ProgressBar progressBar;
    FrameLayout fullScreenFrame;
    private long currentPosition;
    ContentLoadingProgressBar loadingProgressBar;
    private long videoDuration;
    private boolean isAppInBackground;
    TextView loadingText;
    public VideoContent selectedContent;
    private boolean isMuted;
    ProgressBar bufferProgressBar;
    private boolean isAutoNext;
    ImageView playerThumbnail;
    private androidx.appcompat.app.b_2 infoDialog;
    PlayerView playerView;
    private androidx.appcompat.app.b_2 confirmDialog;
    private long pauseTime;
    private boolean isReleased = false;
    private boolean isFullScreen = false;
    private boolean isRatingVisible = false;
    private int selectedTrackIndex = -1;
    private int retryAttempt = 0;
    private boolean autoPlay = true;
    private int resumeIndex = -1;
    private int maxRetries = 5;
    private long seekToPosition = -1L;
    private long lastClickTime = 0L;
    private String[] events = {"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove",
            "video_download_change", "pckd_data_changed", "check_coins", "video_download_state", "drm_license_updated",
            "package_quiz_certificate_generated", "COMMENT_UPDATE_VIDEO", "app_feature_update_task"};
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler mainHandler = new Handler();
    private com.google.gson.e_2 gson = new com.google.gson.e_2();
    private int playbackSpeedIndex = 1;
    private int playbackQualityIndex = 0;
    private int sectionCategory = 0;
    private boolean isPaused = false;
    private boolean isBuffering = false;
    private List<VideoItem> videos = new ArrayList<>();
    private boolean isOffline = false;
    /**
     * Tick period of progressRunnable, in milliseconds.
     */
    private int progressInterval = 2000;
    private int lastOrientation = -1;
    private int orientationChangeCount = 0;
    private boolean isPipMode = false;
    private int seekCount = 0;
    private boolean isHandoutOpen = false;
    boolean hasPolls = false;
    String selectedQuality = null;
    int pollCount = 0;
    boolean isPollVisible = false;
    Boolean certificateEligible;
    /**
     * Chained assignment, so both certificateGenerated and certificateEligible start as
     * Boolean.FALSE.
     */
    Boolean certificateGenerated = certificateEligible = Boolean.FALSE;
    HashSet<Integer> reportedMilestones = new HashSet<>();
    /**
     * Percent values that trigger a "Reached N%" event. They must match a truncated percent
     * exactly.
     */
    List<Integer> progressMilestones = Arrays.asList(new Integer[]{10, 50, 90});
    int activePollIndex = -1;
    private boolean isPollAnswered = false;
    private String pollId = "";
    private String pollAnswer = "";
    private boolean isTrial = false;
    private int trialSeconds = 0;
    private boolean isCertificateShown = false;
    private int watchedCount = 0;
    private boolean isScrubbing = false;
    private long totalWatchTime = 0L;
    private long watchTime = 0L;
    private long watchStartTime = 0L;
    /**
     * Scales wall-clock watch time into content time.
     */
    private float playbackSpeed = 1.0F;
    private boolean isFirstPlay = true;
    public boolean isFromNotification = false;
    private boolean isDownloadInProgress = false;
    private int completedCount = 0;
    private int totalCount = 0;
    private int certificateThreshold = 0;
    private int playlistIndex = -1;
    private int lastPlaylistIndex = -1;
    public String sourceName = "";
    public int sourceId = 0;
    private HashMap<String, CertificateInfo> certificates = null;
    private VideoItem playlistVideo = null;
    private ArrayList<CertificateItem> certificateItems = null;
    private CertificateInfo currentCertificate = null;
    private List<String> completedVideoIds = new ArrayList<>();
    private CertificateStatus certificateStatus = null;
    private boolean isCertificateLoading = false;
    private String certificateUrl = "";
    /**
     * Guards playNextVideo in upNextRunnable. It is cleared once playback leaves the final 11 s.
     */
    private boolean nextVideoStarted = false;
    // Moves the watermark between the top and the bottom of the player every minute.
    Runnable watermarkRunnable = new Runnable() {
        @Override
        public void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) VideoActivity.this.watermarkLayout.getLayoutParams();
            // 80 is Gravity.BOTTOM and 48 is Gravity.TOP. Any other gravity moves the watermark to
            // the bottom first.
            if (layoutParams.gravity == 80) {
                layoutParams.gravity = 48;
            } else {
                layoutParams.gravity = 80;
            }
            VideoActivity.this.watermarkLayout.setLayoutParams(layoutParams);
            // Re-posts itself, so the watermark keeps alternating until this runnable is removed
            // from that handler.
            VideoActivity.getHandler(VideoActivity.this).postDelayed(this, 60000L);
        }
    };
    // Shows the loading text when the loader is still visible.
    private final Runnable slowLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // 0 is View.VISIBLE. The text is only shown here, never hidden, and only if the loader
            // is still up when this runs.
            if (VideoActivity.this.loadingProgressBar.getVisibility() == 0) {
                VideoActivity.this.loadingText.setVisibility(0);
            }
        }
    };
    // Periodically records playback progress and reports reached milestones.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The index must point into the list. At -1, which means nothing is selected, no
            // position or progress is touched this tick.
            if (VideoActivity.getCurrentIndex(VideoActivity.this) != -1
                    && VideoActivity.getCurrentIndex(VideoActivity.this) < VideoActivity.getVideos(VideoActivity.this).size()) {
                VideoActivity activity = VideoActivity.this;
                VideoActivity.setCurrentPosition(activity, VideoActivity.getPlayer(activity).getCurrentPosition());
                if (VideoActivity.this.overlayView.getVisibility() == 0) {
                    VideoActivity.updateOverlay(VideoActivity.this);
                }
                // A zero position is never written, so a stored resume point is not overwritten by
                // 0 before playback moves.
                if (VideoActivity.getCurrentPosition(VideoActivity.this) != 0L) {
                    ((VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this)))
                            .setLastPosition((int) VideoActivity.getCurrentPosition(VideoActivity.this));
                    VideoActivity activity1 = VideoActivity.this;
                    VideoActivity.updateDuration(activity1, (int) VideoActivity.getPlayer(activity1).getDuration());
                }
                // Truncated integer percent, e.g. 45,000 ms played of 50,000 ms gives 90, and
                // 44,999 ms gives 89. The duration must be non-zero here, because long division by
                // zero throws.
                int percent = (int) (VideoActivity.getCurrentPosition(VideoActivity.this) * 100L
                        / VideoActivity.getPlayer(VideoActivity.this).getDuration());
                if (VideoActivity.getVideos(VideoActivity.this) != null
                        && VideoActivity.getVideos(VideoActivity.this).size() > VideoActivity.getCurrentIndex(VideoActivity.this)) {
                    VideoItem video = (VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this));
                    // Completion is set once per item, at 90% watched. The isCompleted check keeps
                    // the watch time from being added twice.
                    if (percent >= 90 && !video.isCompleted()) {
                        video.setCompleted(true);
                        if (VideoActivity.getWatchStartTime(VideoActivity.this) > 0L) {
                            VideoActivity activity1 = VideoActivity.this;
                            // Segment watch time is wall-clock time scaled by speed, e.g. 60,000
                            // ms elapsed at 1.5x counts as 90,000 ms of content. The cast to long
                            // drops the fraction.
                            VideoActivity.setWatchTime(activity1,
                                    (long) (VideoActivity.getWatchTime(activity1) + (System.currentTimeMillis()
                                    - VideoActivity.getWatchStartTime(VideoActivity.this)) * VideoActivity.getPlaybackSpeed(VideoActivity.this)));
                        }
                        video.setWatchTime(VideoActivity.getWatchTime(VideoActivity.this));
                        VideoActivity activity1 = VideoActivity.this;
                        // The segment is folded into the total and then reset, and its clock
                        // restarts. Without the reset, the next segment would count this time
                        // again.
                        VideoActivity.setTotalWatchTime(activity1, VideoActivity.getTotalWatchTime(activity1) + VideoActivity.getWatchTime(VideoActivity.this));
                        VideoActivity.setWatchTime(VideoActivity.this, 0L);
                        VideoActivity.setWatchStartTime(VideoActivity.this, System.currentTimeMillis());
                        VideoActivity.saveVideoProgress(VideoActivity.this, true);
                        // The playlist index is cleared and kept in lastPlaylistIndex before the
                        // next item is chosen.
                        if (VideoActivity.isPlaylistPlayback(VideoActivity.this) || VideoActivity.isCoursePlayback(VideoActivity.this)) {
                            VideoActivity activity2 = VideoActivity.this;
                            VideoActivity.setLastPlaylistIndex(activity2, VideoActivity.getPlaylistIndex(activity2));
                            VideoActivity.setPlaylistIndex(VideoActivity.this, -1);
                            VideoActivity.setPlaylistVideo(VideoActivity.this, null);
                            if (VideoActivity.isSingleVideo(VideoActivity.this)) {
                                VideoActivity.finishPlaylist(VideoActivity.this);
                            } else {
                                // With no package detail, the next item is still attempted. Only a
                                // package holding exactly one video ends the playlist here.
                                PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(VideoActivity.getPackageId(VideoActivity.this));
                                if (packageDetail != null) {
                                    if (packageDetail.getData().getVideos().size() == 1) {
                                        VideoActivity.finishPlaylist(VideoActivity.this);
                                    } else {
                                        VideoActivity.playNextInPlaylist(VideoActivity.this, video);
                                    }
                                } else {
                                    VideoActivity.playNextInPlaylist(VideoActivity.this, video);
                                }
                            }
                        }
                    }
                    // In playlist or course mode this sync runs on every tick, every 2,000 ms by
                    // default, whenever a network is available.
                    if ((VideoActivity.isPlaylistPlayback(VideoActivity.this) || VideoActivity.isCoursePlayback(VideoActivity.this))
                            && Utils.isNetworkAvailable(VideoActivity.this.getApplicationContext())) {
                        VideoActivity.syncWatchProgress(VideoActivity.this);
                    }
                }
                String eventName = "Reached " + percent + "%";
                // Milestones need an exact percent match. With a tick every progressInterval, a
                // milestone is logged only if some tick lands on that integer percent. The
                // reportedMilestones set makes each one fire at most once.
                if (!VideoActivity.this.reportedMilestones.contains(percent) && VideoActivity.this.progressMilestones.contains(percent)) {
                    VideoActivity.this.reportedMilestones.add(percent);
                    // Both positions are sent in whole seconds, e.g. 125,400 ms becomes 125.
                    VideoActivity.this.trackVideoEvent(eventName, VideoActivity.getSeekStartPosition() / 1000L,
                            VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition() / 1000L);
                }
            }
            // Reposted even when the index check above fails, so this loop keeps running until its
            // callbacks are removed from the handler.
            VideoActivity.getHandler(VideoActivity.this)
                    .postDelayed(VideoActivity.getProgressRunnable(VideoActivity.this), VideoActivity.getProgressInterval(VideoActivity.this));
            VideoActivity.getVideoAdapter(VideoActivity.this).updateProgress();
            VideoActivity.this.onProgressTick();
        }
    };
    // Shows the "up next" countdown near the end of the video and starts the next one.
    private Runnable upNextRunnable = new Runnable() {
        @Override
        public void run() {
            long currentPosition = VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition();
            long remaining = VideoActivity.getPlayer(VideoActivity.this).getDuration() - currentPosition;
            // The up-next logic only acts in the last 11 s. Between 10 and 11 s remaining, the
            // next thumbnail is loaded while the overlay stays hidden.
            if (remaining > 0L && remaining <= 11000L) {
                VideoActivity activity = VideoActivity.this;
                int nextIndex = VideoActivity.getNextVideoIndex(activity, VideoActivity.getCurrentIndex(activity));
                if (nextIndex >= 0) {
                    VideoItem video = (VideoItem) VideoActivity.getVideos(VideoActivity.this).get(nextIndex);
                    if (video.getVideoUrl() != null) {
                        VideoActivity.getNextThumbnailView(VideoActivity.this).loadImage(video.getThumbnailUrl());
                        if (remaining < 10000L) {
                            VideoActivity.this.upNextLayout.setVisibility(0);
                            // Countdown fill over the last 10 s, e.g. 4,000 ms remaining gives 100
                            // - 40 = 60.
                            int progress = (int) (100.0 - remaining / 10000.0 * 100.0);
                            VideoActivity.getNextProgressBar(VideoActivity.this).setProgress(progress);
                            VideoActivity.getNextLandscapeProgressBar(VideoActivity.this).setProgress(progress);
                        } else {
                            VideoActivity.this.upNextLayout.setVisibility(8);
                        }
                        if (remaining > 6500L && remaining <= 10000L) {
                            ((VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this)))
                                    .setLastPosition((int) VideoActivity.getCurrentPosition(VideoActivity.this));
                            while (!VideoActivity.this.playerView.v()) {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                VideoActivity.this.playerView.E();
                            }
                        }
                        // At 1x speed the 600 ms window is wider than the 500 ms tick, so at least
                        // one tick falls inside it. nextVideoStarted keeps the next video from
                        // being started twice.
                        if (remaining <= 600L) {
                            VideoActivity.this.upNextLayout.setVisibility(8);
                            ((VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this)))
                                    .setLastPosition((int) VideoActivity.getCurrentPosition(VideoActivity.this));
                            if (!VideoActivity.isNextVideoStarted(VideoActivity.this)) {
                                VideoActivity.playNextVideo(VideoActivity.this);
                            }
                        }
                    } else {
                        VideoActivity.this.upNextLayout.setVisibility(8);
                    }
                } else {
                    VideoActivity.this.upNextLayout.setVisibility(8);
                }
            } else {
                // The flag is cleared only once playback is outside the final 11 s. For example,
                // the next video starts with more time remaining, which re-arms the auto-advance.
                VideoActivity.setNextVideoStarted(VideoActivity.this, false);
                VideoActivity.this.upNextLayout.setVisibility(8);
            }
            // Always reposted every 500 ms, whatever branch ran above.
            VideoActivity.getHandler(VideoActivity.this).postDelayed(this, 500L);
        }
    };
    private PlayerControlView.e_2 controllerVisibilityListener = new PlayerControlView.e_2() {
        @Override
        public void a(int visibility) {
            // While locked, only the locked-state hiding runs. No other control visibility
            // changes.
            if (VideoActivity.isLocked(VideoActivity.this)) {
                VideoActivity.hideLockedControls(VideoActivity.this);
                return;
            }
            // 2 is Configuration.ORIENTATION_LANDSCAPE, and 8 and 0 are View.GONE and
            // View.VISIBLE. Exactly one of the portrait and landscape control sets follows the
            // controller.
            if (VideoActivity.this.getResources().getConfiguration().orientation == 2) {
                VideoActivity.this.portraitControlsView.setVisibility(8);
                VideoActivity.this.landscapeControlsView.setVisibility(visibility);
                VideoActivity.this.enterFullScreenImage.setVisibility(8);
                VideoActivity.this.exitFullScreenImage.setVisibility(0);
            } else {
                VideoActivity.this.portraitControlsView.setVisibility(visibility);
                VideoActivity.this.landscapeControlsView.setVisibility(8);
                VideoActivity.this.enterFullScreenImage.setVisibility(0);
                VideoActivity.this.exitFullScreenImage.setVisibility(8);
            }
            // These three are always hidden when the controller visibility changes.
            VideoActivity.this.landscapeControlsLayout.setVisibility(8);
            VideoActivity.this.lockImage.setVisibility(8);
            VideoActivity.this.unlockImage.setVisibility(8);
            if (VideoActivity.isLiveClass(VideoActivity.this)) {
                VideoActivity.this.liveControlsView.setVisibility(visibility);
                VideoActivity.this.recordedControlsView.setVisibility(8);
                VideoActivity.this.nextImage.setVisibility(8);
            } else {
                VideoActivity.this.liveControlsView.setVisibility(8);
                VideoActivity.this.recordedControlsView.setVisibility(visibility);
                VideoActivity.this.nextImage.setVisibility(visibility);
                // The handout icons follow the controller only for an in-range index above 0 whose
                // item has an attachment. Index 0 never gets them.
                if (VideoActivity.getCurrentIndex(VideoActivity.this) > 0 && VideoActivity.getVideos(VideoActivity.this) != null
                        && VideoActivity.getVideos(VideoActivity.this).size() > VideoActivity.getCurrentIndex(VideoActivity.this)
                        && ((VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).hasAttachment()
                        && ((VideoItem) VideoActivity.getVideos(VideoActivity.this).get(VideoActivity.getCurrentIndex(VideoActivity.this))).getAttachment()
                        != null) {
                    VideoActivity activity = VideoActivity.this;
                    // The tag holds the item index for whatever reads it from these views.
                    activity.handoutImage.setTag(Integer.valueOf(VideoActivity.getCurrentIndex(activity)));
                    VideoActivity activity1 = VideoActivity.this;
                    activity1.handoutLandscapeImage.setTag(Integer.valueOf(VideoActivity.getCurrentIndex(activity1)));
                    VideoActivity.this.handoutImage.setVisibility(visibility);
                    VideoActivity.this.handoutLandscapeImage.setVisibility(visibility);
                }
            }
        }
    };
    private c1_2.a_2 scrubListener = new c1_2.a_2() {
        @Override
        public void a(c1_2 timeBar, long position) {}

        @Override
        public void k(c1_2 timeBar, long position, boolean canceled) {
            // Stores the current position in the static seekStartPosition. Milestone events report
            // it, in seconds, as their start point.
            VideoActivity.setSeekStartPosition(VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition());
        }

        @Override
        public void l(c1_2 timeBar, long position) {
            // seekCount rises only when I() returns true.
            if (VideoActivity.getPlayer(VideoActivity.this).I()) {
                VideoActivity.incrementSeekCount(VideoActivity.this);
                VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition();
            }
            // Stored in every case, so the next milestone event reports the latest position.
            VideoActivity.setSeekStartPosition(VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition());
        }
    };
}
