package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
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
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.PlayerDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.modules.videos.adapters.VideoAdapter;
import com.cynerix.modules.videos.adapters.VideoListAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import javax.inject.Inject;
import android.content.Intent;
import android.media.MediaCodec;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.cynerix.analytics.Analytics;
import androidx.activity.result.contract.ActivityResultContracts;
import com.cynerix.modules.videos.adapters.VideoRowHolder;
import java.util.Iterator;
import com.cynerix.modules.videos.adapters.ItemListener;
import com.cynerix.modules.storefront.adapter.ShareListener;
import android.content.res.ColorStateList;
import androidx.core.content.ContextCompat;
import com.cynerix.modules.mycertificates.CertificateEntry;
import com.cynerix.modules.mycertificates.FeedbackRequest;
import com.cynerix.modules.videos.pojos.PollItem;
import java.util.Comparator;
import java.util.Objects;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.workmanager.VideoSyncTask;
import com.cynerix.modules.videos.internal.DrmHelper;
import java.util.Date;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import androidx.fragment.app.Fragment;
import com.cynerix.app.MainApp;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.videos.pojos.Faculty;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.cynerix.modules.videos.Base64Codec;
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence;
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem;
import com.cynerix.ivs.common.SessionData;
import com.cynerix.modules.videos.pojos.Attachment;
import com.cynerix.modules.videos.pojos.RecordedSession;
import com.cynerix.modules.videos.pojos.RecordedSessionResponse;
import com.cynerix.modules.videos.pojos.WatchRecord;
import com.cynerix.utils.IntentFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.gson.JsonObject;
import android.media.MediaDrm;
import android.util.Pair;
import com.cynerix.app.model.DrmMapping;
import com.cynerix.app.model.DrmProviderMappingType;
import com.cynerix.utils.ImageLoader;
import com.google.android.exoplayer2.drm.DrmSession;
import java.util.UUID;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.RadioGroup;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.modules.mycertificates.GenerateCertificateActivity;
import com.cynerix.modules.videos.SingleViewResponse;
import com.cynerix.modules.videos.ResponsePackageList;
import com.cynerix.modules.webview.WebViewActivity;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import io.reactivex.rxjava3.disposables.Disposable;
import com.cynerix.utils.FeedTextFormatter;
import android.view.MotionEvent;
import androidx.core.content.res.ResourcesCompat;
import com.cynerix.app.model.CategoryItem;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.feature.myContent.domain.entities.MyContentEntry;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.pdf.PDFActivity;
import com.cynerix.modules.timeline.freeLiveClass.AddaIvsUtils;
import com.cynerix.modules.videos.pojos.PollEntry;
import android.app.Activity;
import androidx.activity.result.ActivityResult;
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity;
import com.cynerix.modules.videos.pojos.RatingResponse;
import com.cynerix.utils.NotifyMeDialog;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import com.cynerix.modules.storefront.ui.ExpirePopupFragment;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Collections;
import java.util.Locale;
import android.view.WindowManager;
import com.cynerix.app.ApiUrls;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.mycertificates.FeedbackResponse;
import com.cynerix.modules.mycertificates.CertificateConfigResponse;
import com.cynerix.modules.mycertificates.CertificateStatusResponse;
import com.google.gson.annotations.SerializedName;
import java.util.Set;
import android.content.ContentValues;
import com.cynerix.modules.videos.pojos.Bookmark;
import com.cynerix.modules.videos.pojos.VideoResource;
import com.cynerix.modules.videos.pojos.VideoTag;
import com.google.android.exoplayer2.offline.DownloadManager;
import androidx.fragment.app.FragmentTransaction;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.WatchRatingDialog;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.cynerix.app.FirebaseRemoteConfig;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModelFactory;
import com.cynerix.utils.AddaAIEnum;
import com.cynerix.utils.ClickDelayUtils;
import com.cynerix.utils.TimeFormatter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import java.util.Map;
import com.cynerix.modules.videos.adapters.VideoActionListener;
import com.cynerix.modules.videos.adapters.VideoItemListener;
import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.modules.videos.pojos.VideoSyncResponse;
import com.google.gson.internal.LinkedTreeMap;
import com.cynerix.retrofit.ApiService;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener,
        DialogInterface.OnCancelListener, VideoRatingHost,
        PaymentLauncher,
        Player.Listener,
        DownloadManager.Listener,
        VideoListAdapter.Callback,
        AnalyticsListener {


    private static final String TAG = "VideoActivity";
    public static int defaultSource;
    /** The "SOURCE" of a class opened from its live-class reminder. */
    public static final int FROM_NOTIFICATION = 2;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static long seekStartPosition;
    private static HashMap<String, Long> videoWatchTimes;
    private AlertDialog alertDialog;
    private io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable;
    private ProgressBar certificateProgressBar;
    private io.reactivex.rxjava3.disposables.CompositeDisposable pollsDisposable;
    private CardView certificateCard;
    private io.reactivex.rxjava3.disposables.CompositeDisposable certificateDisposable;
    private Button actionButton;
    RecyclerView recyclerView;
    RelativeLayout headerLayout;
    private ClassDetailsDialog classDetailsDialog;
    private TextView certificateTitleText;
    private Handler handler = new Handler(Looper.getMainLooper());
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
    private HandoutsDialog attachmentHandout;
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
    private String videoId;
    private ConstraintLayout nextVideoLandscapeLayout;
    TextView watermarkText;
    private String contentName;
    private ImageView nextThumbnailImage;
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
    @Inject
    MyContentUseCase myContentUseCase;
    AppCompatImageView forwardImage;
    private AppBarLayout appBarLayout;
    @Inject
    RecordedVideosPollsUseCase pollsUseCase;
    AppCompatImageView settingsImage;
    AppCompatImageView shareImage;
    private boolean isToolbarHidden;
    EnvironmentManager environmentManager;
    ImageView thumbnailImage;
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
    private TextView videoTitle;
    private boolean isError;
    private boolean isChatEnabled;
    private ExoPlayer player;
    private boolean isQuizAvailable;
    private LiveClassRatingDialog ratingDialog;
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
    private boolean isMuted;
    ProgressBar bufferProgressBar;
    private boolean isAutoNext;
    ImageView playerThumbnail;
    private AlertDialog infoDialog;
    PlayerView playerView;
    private AlertDialog confirmDialog;
    private long pauseTime;
    private boolean isReleased = false;
    private boolean isFullScreen = false;
    private boolean isRatingVisible = false;
    private int selectedTrackIndex = -1;
    private int retryAttempt = 0;
    private boolean autoPlay = true;
    View autoPlayView;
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
    private com.google.gson.Gson gson = new com.google.gson.Gson();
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
    View playbackSpeedView;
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
            // The text is only shown here, never hidden, and only if the loader is still up when
            // this runs.
            if (VideoActivity.this.loadingProgressBar.getVisibility() == View.VISIBLE) {
                VideoActivity.this.loadingText.setVisibility(View.VISIBLE);
            }
        }
    };
    // Periodically records playback progress and reports reached milestones.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The index must point into the list. At -1, which means nothing is selected, no
            // position or progress is touched this tick.
            if (VideoActivity.this.currentIndex != -1
                    && VideoActivity.this.currentIndex < VideoActivity.this.videoList.size()) {
                VideoActivity.this.currentPosition = VideoActivity.this.player.getCurrentPosition();
                if (VideoActivity.this.overlayView.getVisibility() == View.VISIBLE) {
                    VideoActivity.updateOverlay(VideoActivity.this);
                }
                // A zero position is never written, so a stored resume point is not overwritten by
                // 0 before playback moves.
                if (VideoActivity.this.currentPosition != 0L) {
                    VideoActivity.this.videoList.get(VideoActivity.this.currentIndex)
                            .setResumePosition((int) VideoActivity.this.currentPosition);
                    VideoActivity.updateDuration(VideoActivity.this, (int) VideoActivity.this.player.getDuration());
                }
                // Truncated integer percent, e.g. 45,000 ms played of 50,000 ms gives 90, and
                // 44,999 ms gives 89. The duration must be non-zero here, because long division by
                // zero throws.
                int percent = (int) (VideoActivity.this.currentPosition * 100L
                        / VideoActivity.this.player.getDuration());
                if (VideoActivity.this.videoList != null
                        && VideoActivity.this.videoList.size() > VideoActivity.this.currentIndex) {
                    VideoItem video = VideoActivity.this.videoList.get(VideoActivity.this.currentIndex);
                    // Completion is set once per item, at 90% watched. The isCompleted check keeps
                    // the watch time from being added twice.
                    if (percent >= 90 && !video.isCompleted()) {
                        video.setCompleted(true);
                        if (VideoActivity.this.watchStartTime > 0L) {
                            VideoActivity activity1 = VideoActivity.this;
                            // Segment watch time is wall-clock time scaled by speed, e.g. 60,000
                            // ms elapsed at 1.5x counts as 90,000 ms of content. The cast to long
                            // drops the fraction.
                            activity1.watchTime = (long) (activity1.watchTime + (System.currentTimeMillis()
                                    - VideoActivity.this.watchStartTime) * VideoActivity.getPlaybackSpeed(VideoActivity.this));
                        }
                        video.setWatchTime(VideoActivity.this.watchTime);
                        VideoActivity activity1 = VideoActivity.this;
                        // The segment is folded into the total and then reset, and its clock
                        // restarts. Without the reset, the next segment would count this time
                        // again.
                        activity1.totalWatchTime = activity1.totalWatchTime + VideoActivity.this.watchTime;
                        VideoActivity.this.watchTime = 0L;
                        VideoActivity.this.watchStartTime = System.currentTimeMillis();
                        VideoActivity.this.updateDataInDB(true);
                        // The playlist index is cleared and kept in lastPlaylistIndex before the
                        // next item is chosen.
                        if ((playlistIndex >= 0) || VideoActivity.this.isCourseContent) {
                            VideoActivity.this.lastPlaylistIndex = VideoActivity.this.playlistIndex;
                            VideoActivity.this.playlistIndex = -1;
                            VideoActivity.this.playlistVideo = null;
                            if ((videoList.size() == 1)) {
                                VideoActivity.this.exitPlayback();
                            } else {
                                // With no package detail, the next item is still attempted. Only a
                                // package holding exactly one video ends the playlist here.
                                PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(VideoActivity.getPackageId(VideoActivity.this));
                                if (packageDetail != null) {
                                    if (packageDetail.getData().getVideos().size() == 1) {
                                        VideoActivity.this.exitPlayback();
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
                    if (((playlistIndex >= 0) || VideoActivity.this.isCourseContent)
                            && Utils.isNetworkAvailable(VideoActivity.this.getApplicationContext())) {
                        VideoActivity.this.updateDataInDB(false);
                    }
                }
                String eventName = "Reached " + percent + "%";
                // Milestones need an exact percent match. With a tick every progressInterval, a
                // milestone is logged only if some tick lands on that integer percent. The
                // reportedMilestones set makes each one fire at most once.
                if (!VideoActivity.this.reportedMilestones.contains(percent) && VideoActivity.this.progressMilestones.contains(percent)) {
                    VideoActivity.this.reportedMilestones.add(percent);
                    // Both positions are sent in whole seconds, e.g. 125,400 ms becomes 125.
                    Analytics.trackVideoEvent(eventName, VideoActivity.seekStartPosition / 1000L,
                            VideoActivity.this.player.getCurrentPosition() / 1000L);
                }
            }
            // Reposted even when the index check above fails, so this loop keeps running until its
            // callbacks are removed from the handler.
            VideoActivity.getHandler(VideoActivity.this)
                    .postDelayed(VideoActivity.this.progressRunnable, VideoActivity.this.progressInterval);
            VideoActivity.getVideoAdapter(VideoActivity.this).updateProgress();
            VideoActivity.this.onProgressTick();
        }
    };
    // Shows the "up next" countdown near the end of the video and starts the next one.
    private Runnable upNextRunnable = new Runnable() {
        @Override
        public void run() {
            long currentPosition = VideoActivity.this.player.getCurrentPosition();
            long remaining = VideoActivity.this.player.getDuration() - currentPosition;
            // The up-next logic only acts in the last 11 s. Between 10 and 11 s remaining, the
            // next thumbnail is loaded while the overlay stays hidden.
            if (remaining > 0L && remaining <= 11000L) {
                int nextIndex = VideoActivity.getNextVideoIndex(VideoActivity.this, VideoActivity.this.currentIndex);
                if (nextIndex >= 0) {
                    VideoItem video = VideoActivity.this.videoList.get(nextIndex);
                    if (video.getVideoUrl() != null) {
                        ImageLoader.load(video.getThumbnailUrl(), VideoActivity.this.nextThumbnailImage, 1);
                        if (remaining < 10000L) {
                            VideoActivity.this.upNextLayout.setVisibility(View.VISIBLE);
                            // Countdown fill over the last 10 s, e.g. 4,000 ms remaining gives 100
                            // - 40 = 60.
                            int progress = (int) (100.0 - remaining / 10000.0 * 100.0);
                            VideoActivity.this.nextProgressBar.setProgress(progress);
                            VideoActivity.this.nextLandscapeProgressBar.setProgress(progress);
                        } else {
                            VideoActivity.this.upNextLayout.setVisibility(View.GONE);
                        }
                        if (remaining > 6500L && remaining <= 10000L) {
                            VideoActivity.this.videoList.get(VideoActivity.this.currentIndex)
                                    .setResumePosition((int) VideoActivity.this.currentPosition);
                            while (!VideoActivity.this.playerView.isControllerVisible()) {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                VideoActivity.this.playerView.showController();
                            }
                        }
                        // At 1x speed the 600 ms window is wider than the 500 ms tick, so at least
                        // one tick falls inside it. nextVideoStarted keeps the next video from
                        // being started twice.
                        if (remaining <= 600L) {
                            VideoActivity.this.upNextLayout.setVisibility(View.GONE);
                            VideoActivity.this.videoList.get(VideoActivity.this.currentIndex)
                                    .setResumePosition((int) VideoActivity.this.currentPosition);
                            if (!VideoActivity.this.nextVideoStarted) {
                                VideoActivity.this.nextVideoStarted = true;
                                VideoActivity.this.handleNextOrForward();
                            }
                        }
                    } else {
                        VideoActivity.this.upNextLayout.setVisibility(View.GONE);
                    }
                } else {
                    VideoActivity.this.upNextLayout.setVisibility(View.GONE);
                }
            } else {
                // The flag is cleared only once playback is outside the final 11 s. For example,
                // the next video starts with more time remaining, which re-arms the auto-advance.
                VideoActivity.this.nextVideoStarted = false;
                VideoActivity.this.upNextLayout.setVisibility(View.GONE);
            }
            // Always reposted every 500 ms, whatever branch ran above.
            VideoActivity.getHandler(VideoActivity.this).postDelayed(this, 500L);
        }
    };
    private PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            // While locked, only the locked-state hiding runs. No other control visibility
            // changes.
            if (VideoActivity.this.isLocked) {
                VideoActivity.hideLockedControls(VideoActivity.this);
                return;
            }
            // Exactly one of the portrait and landscape control sets follows the controller.
            if (VideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                VideoActivity.this.portraitControlsView.setVisibility(View.GONE);
                VideoActivity.this.landscapeControlsView.setVisibility(visibility);
                VideoActivity.this.enterFullScreenImage.setVisibility(View.GONE);
                VideoActivity.this.exitFullScreenImage.setVisibility(View.VISIBLE);
            } else {
                VideoActivity.this.portraitControlsView.setVisibility(visibility);
                VideoActivity.this.landscapeControlsView.setVisibility(View.GONE);
                VideoActivity.this.enterFullScreenImage.setVisibility(View.VISIBLE);
                VideoActivity.this.exitFullScreenImage.setVisibility(View.GONE);
            }
            // These three are always hidden when the controller visibility changes.
            VideoActivity.this.landscapeControlsLayout.setVisibility(View.GONE);
            VideoActivity.this.lockImage.setVisibility(View.GONE);
            VideoActivity.this.unlockImage.setVisibility(View.GONE);
            if (VideoActivity.this.isLiveClass) {
                VideoActivity.this.liveControlsView.setVisibility(visibility);
                VideoActivity.this.recordedControlsView.setVisibility(View.GONE);
                VideoActivity.this.nextImage.setVisibility(View.GONE);
            } else {
                VideoActivity.this.liveControlsView.setVisibility(View.GONE);
                VideoActivity.this.recordedControlsView.setVisibility(visibility);
                VideoActivity.this.nextImage.setVisibility(visibility);
                // The handout icons follow the controller only for an in-range index above 0 whose
                // item has an attachment. Index 0 never gets them.
                if (VideoActivity.this.currentIndex > 0 && VideoActivity.this.videoList != null
                        && VideoActivity.this.videoList.size() > VideoActivity.this.currentIndex
                        && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).hasAttachment()
                        && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getAttachment()
                        != null) {
                    VideoActivity activity = VideoActivity.this;
                    // The tag holds the item index for whatever reads it from these views.
                    activity.handoutImage.setTag(Integer.valueOf(activity.currentIndex));
                    VideoActivity.this.handoutLandscapeImage.setTag(Integer.valueOf(VideoActivity.this.currentIndex));
                    VideoActivity.this.handoutImage.setVisibility(visibility);
                    VideoActivity.this.handoutLandscapeImage.setVisibility(visibility);
                }
            }
        }
    };
    private TimeBar.OnScrubListener scrubListener = new TimeBar.OnScrubListener() {
        @Override
        public void onScrubMove(TimeBar timeBar, long position) {}

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            // Stores the current position in the static seekStartPosition. Milestone events report
            // it, in seconds, as their start point.
            VideoActivity.seekStartPosition = VideoActivity.this.player.getCurrentPosition();
        }

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // seekCount rises only when I() returns true.
            if (VideoActivity.this.player.getPlayWhenReady()) {
                VideoActivity.this.seekCount++;
                VideoActivity.this.player.getCurrentPosition();
            }
            // Stored in every case, so the next milestone event reports the latest position.
            VideoActivity.seekStartPosition = VideoActivity.this.player.getCurrentPosition();
        }
    };

    private static final String LOG_TAG;
    AppCompatImageView fullscreenButton;
    View dummyFrame;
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
    TextView durationText2;
    private boolean isAwaitingSync;
    ProgressBar progressBar2;
    ImageView errorImage;
    private AlertDialog dialog;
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
    private boolean seekPending = false;
    private long resumePosition = 0L;
    private boolean isAutoPlay3 = true;

    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onRepeatModeChanged(int value) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int value) {
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_ENDED:
                    handleBackWithRating(true);
                    // Progress marks are cleared on end so a replayed or next video starts with
                    // none.
                    loadedIds.clear();
                    isPlaying = Boolean.FALSE;
                    updateWatchProgress(VideoActivity.this.currentIndex);
                    onVideoEnded(VideoActivity.this.currentIndex);
                    VideoActivity.this.setControlsVisible(true);
                    progressBar2.setVisibility(View.GONE);
                    Log.d(getLogTag(), "STATE_ENDED -> play option gone");
                    offlineButton.setVisibility(View.GONE);
                    captionsButton.setVisibility(View.GONE);
                    errorImage.setVisibility(View.GONE);

                    // Both times are converted from milliseconds to seconds for the report. The
                    // stored timestamp is then reset to 0 so the next video starts from zero.
                    reportVideoWatched("video_finished", getLicenseTimestamp() / 1000L,
                            VideoActivity.this.player.getCurrentPosition() / 1000L);
                    setLicenseTimestamp(0L);
                    break;
                case Player.STATE_BUFFERING:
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
                    if (VideoActivity.this.lastResumeMs > 0L) {
                        // Watched time adds the time since the last start, scaled by playback
                        // speed: 60,000 ms already counted, resumed 10,000 ms ago at 1.5x gives
                        // 60,000 + 15,000 = 75,000 ms. The start mark is zeroed afterwards, and
                        // the > 0 guard means this runs only while a start is recorded.
                        setWatchedMillis(VideoActivity.this, (long) (VideoActivity.this.accumulatedWatchTime + (System.currentTimeMillis() - VideoActivity.this.lastResumeMs) * getPlaybackSpeed(VideoActivity.this)));
                        VideoActivity.this.lastResumeMs = 0L;
                    }
                    progressBar2.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.GONE);
                    break;
                case Player.STATE_READY:
                    if (VideoActivity.this.player
                            .isPlaying()) {
                        // Ready can also mean paused, so the watch-span start time is recorded
                        // only when the player is actually playing.
                        VideoActivity.this.lastResumeMs = System.currentTimeMillis();
                    }
                    // The index must be inside the list, and -1 means none, before the item is
                    // read.
                    if (VideoActivity.this.videoList != null && VideoActivity.this.videoList.size() > VideoActivity.this.currentIndex &&
                            VideoActivity.this.currentIndex > -1) {
                        VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).setWatchedFlag(VideoActivity.this.isLiveClass ? 1 : 0);
                    }
                    runUpdateDataInDB(VideoActivity.this, false);
                    if (isSeekEnabledOf(VideoActivity.this)) {
                        setPrepared(VideoActivity.this, false);
                        // If the player is not yet ready, it is checked once more after one
                        // second. That second check only logs.
                        if (VideoActivity.this.selectedTab != 0 && !VideoActivity.this.isPlayerReady) {
                            getHandler(VideoActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!VideoActivity.this.isPlayerReady)
                                        Log.d(getLogTag(), "Fail to set Stream");
                                }
                            }, 1000L);
                        }
                    }
                    VideoActivity.this.autoPlay2 = true;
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
                    long currentPosition = VideoActivity.this.player.getCurrentPosition();
                    if (VideoActivity.this.player.getPlayWhenReady()) {
                        // The position is stored only after the first second and while the spinner
                        // is hidden, so a start or buffering position is not recorded.
                        if (currentPosition > 1000L && progressBar2.getVisibility() != View.VISIBLE) {
                            setLicenseTimestamp(VideoActivity.this.player.getCurrentPosition());
                        }
                    } else {
                        long resumeMs = getLicenseTimestamp() / 1000L;
                        long currentSec = VideoActivity.this.player.getCurrentPosition() / 1000L;
                    }
                    // This runs only when marks exist and the current item has a positive length,
                    // so the division below never divides by zero.
                    if (loadedIds.size() > 0 && VideoActivity.this.videoList.size() > VideoActivity.this.currentIndex && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTotalDuration() > 0) {
                        // The position as a share of the item length, e.g. 300,000 ms of 1,200,000
                        // ms gives 25.
                        int percentage = (int) (VideoActivity.this.player.getCurrentPosition() * 100 /
                                VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTotalDuration());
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
                    VideoActivity.this.setControlsVisible(false);
                    drawBookmarkMarkers();
                    break;
                case Player.STATE_IDLE:
                    if (VideoActivity.this.lastResumeMs > 0L) {
                        // Same accounting as in buffering. Going idle closes the open watch span
                        // so its time is counted once before playback stops.
                        setWatchedMillis(VideoActivity.this, (long) (VideoActivity.this.accumulatedWatchTime + (System.currentTimeMillis() - VideoActivity.this.lastResumeMs) * getPlaybackSpeed(VideoActivity.this)));
                        VideoActivity.this.lastResumeMs = 0L;
                    }
                    progressBar2.setVisibility(View.GONE);
                    // While in error state the spinner is shown again after being hidden just
                    // above, so the user sees a reload rather than a stopped player.
                    if (isErrorState) {
                        playerView.hideController();
                        progressBar2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            setPlayPending(VideoActivity.this, isLoading);
            Log.d(getLogTag(), "onLoadingChanged isLoading " + isLoading);
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onPlayerError(PlaybackException exo) {
            com.cynerix.analytics.AnalyticsLogger.getInstance().logException(exo);
            // -1 means no current item. Items past the list end are ignored too.
            if (VideoActivity.this.currentIndex != -1 && VideoActivity.this.currentIndex < VideoActivity.this.videoList.size()) {
                VideoItem videoItem = VideoActivity.this.videoList.get(VideoActivity.this.currentIndex);
                if (videoItem.isDrmProtected()) {
                    // Encrypted items get one recovery attempt. From the second error on, the
                    // position is saved and the error image replaces the spinner.
                    errorCount++;
                    if (errorCount <= 1) {
                        isErrorState = true;
                        // Only a MediaCodec CryptoException with ERROR_NO_KEY, wrapped in an
                        // ExoPlaybackException, makes the item be processed again. Other errors on
                        // the first attempt just set the error state.
                        if (exo instanceof ExoPlaybackException && exo.getCause() instanceof MediaCodec.CryptoException && ((MediaCodec.CryptoException) exo.getCause()).getErrorCode() == MediaCodec.CryptoException.ERROR_NO_KEY) {
                            VideoActivity.this.playVideoItem(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex));
                        }
                    } else {
                        VideoActivity.this.lastPosition = VideoActivity.this.player.getCurrentPosition();
                        progressBar2.setVisibility(View.GONE);
                        errorImage.setVisibility(View.VISIBLE);
                        isErrorState = false;
                    }
                } else {
                    VideoActivity.this.lastPosition = VideoActivity.this.player.getCurrentPosition();
                    isErrorState = true;
                    // When the playback error dialog is shown, the network handling below is
                    // skipped.
                    if (VideoActivity.this.showPlaybackFailureDialog()) {
                        Analytics.logError("VideoActivity", exo.getMessage(), "Failed in method onPlayerError, old video download failed");
                        return;
                    }

                    // Offline, the user gets a toast and autoplay is turned off. Online, every
                    // pending download is retried instead.
                    if (!Utils.isNetworkConnected()) {
                        ToastHelper.show(VideoActivity.this, getResources().
                                getString(R.string.internet_is_not_connected), ToastType.ERROR);
                        Analytics.logError("VideoActivity", exo.getMessage(), "No Internet,Failed in method onPlayerError");
                        if (VideoActivity.this.autoPlay) {
                            VideoActivity.this.autoPlay2 = false;
                        }
                    } else {
                        com.google.android.exoplayer2.offline.DownloadService.sendResumeDownloads(VideoActivity.this, com.cynerix.modules.videos.internal.VideoDownloadService.class, false);
                        Analytics.logError("VideoActivity", exo.getMessage(), "Internet connected,Failed in method onPlayerError");
                    }
                }
            }

        }
    };
    androidx.activity.result.ActivityResultLauncher<Intent> activityResultLauncher;
    private ItemListener downloadListener;
    private ShareListener shareListener;
    private ItemListener deleteListener;
    private View.OnClickListener previousClickListener;
    private final View.OnClickListener nextClickListener;
    private View.OnClickListener itemClickListener;
    int selectedIndex;
    private View.OnClickListener clickListener;

    private static long currentVideoId3;
    private ProgressBar loadingBar;
    private ConstraintLayout noVideosLayout, emptyLayout;
    View contentView;
    AppCompatImageView iconView;
    ImageView packageImage;
    private boolean isLiveClass;
    private String mainParentPackageName;
    private ImageView coverImage;
    private boolean certificateAvailable = false;
    private boolean isOfflineSource = false;
    private int currentIndex = -1;
    private boolean isPublished;
    private boolean isLocalCopy;
    private boolean isCompleted;
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    int currentVideoIndex = -1;
    int selectedPosition;
    private boolean isFullscreen = false;
    private long accumulatedWatchTime = 0; // Total watch time tracked so far
    private long lastResumeMs = 0;
    private int progressPercent = 0;
    private int pendingIndex = -1;
    public String currentVideoId2 = "";
    public int progressPercent2 = 0;
    private VideoItem currentVideo = null;
    private ArrayList<CertificateItem> certificateList = null;
    private CertificateInfo certificateData = null;
    private List<String> lockedIds = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    View containerView;
    ProgressBar bufferingBar;
    TextView noteText;
    private TextView countText;
    private ProgressBar loadingBar2;
    private int parentPackageId;
    private boolean hasPendingUpdate;
    private ClassDetailsDialog classDialog;
    private boolean isLoading2;
    private boolean isRefreshing;
    private boolean isFirstLoad = true;
    private boolean awaitingSubjectLoad;

    private String selectedSubject;
    private String currentVideoTitle;
    public VideoChapter chapterState;

    private long lastViewFetchTime;
    /**
     * This stays null until setCertificateCache is called.
     */
    private HashMap<String, CertificateInfo> cachedHandouts = null;
    private VideoItem selectedVideo = null;

    AppCompatImageView backButton;

    View emptyStateView;

    RelativeLayout overlayLayout;

    AppCompatImageView pauseIcon;

    AppCompatImageView captionButton;

    RelativeLayout playerLayout;
    private String categoryName2;
    private String packageName2;
    private int totalDuration = 0;
    private String courseSlug;
    private String currentVideoId = "";
    private int currentVideoIndex2;
    private boolean isDownloading;
    private boolean freeAccess;
    public boolean isAutoPlay4 = false;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    RelativeLayout liveClassLayout;
    TextView expireOnText;
    TextView liveSoonText;
    TextView emptySubtitleText;
    View progressiveOverlay;
    AppCompatImageView progressiveButton;
    View hlsOverlay;
    @Inject
    GoldApi apiService;
    AppCompatImageView downloadButton;
    private boolean isExpired;
    TextView videoTitleText;
    private long expiryDate;
    private boolean isSubscription;
    private boolean keepQuality;
    private VideoChapter chapter;
    private boolean hasStarted;
    private String subjectName;
    RelativeLayout expiredLayout;
    ContentLoadingProgressBar loadingProgress;
    TextView chapterTitleView;
    private boolean isHls;
    ProgressBar bufferingProgress;
    ImageView thumbnailView;
    private int downloadFolderType = 0;
    private boolean isLiveDoubtEnabled = false;
    private String products = "";
    private String courseIds = "";
    private boolean isBatch = false;
    private int mainParentPackageId = 0;
    private boolean isCertificate = false;
    private String parentPackageName = "";
    private boolean backgroundFlag = false;
    private TextView headerTitle;
    TextView playingVideoTitle;
    ViewGroup contentContainer;
    private boolean isPlayerReady;
    private boolean hasVideoPosition;
    private boolean isDataLoaded;
    FrameLayout videoFrame;
    FrameLayout progressContainer;
    private boolean isFromDeepLink = false;
    /**
     * Delay in milliseconds, 2000 by default; loadVideoList lowers it to 1000 while any class is
     * live now and never raises it again.
     */
    private int pollDelayMs = 2000;
    private int lastPlayedIndex = -1;
    private String currentTitle = "";
    private int pendingPosition = -1;
    public String openSource = "";
    int selectedTab;
    private static final String CLAZZ = "VideoActivity";

    /**
     * Two minutes in milliseconds. This is the minimum gap between view fetches in fetchVideoView.
     */
    private static final long VIEW_TIME = 120000L;

    private Disposable loadDisposable;
    View controlsBar;
    TextView durationText;
    View controlsOverlay;
    AppCompatImageView fullscreenButton3;
    AppCompatImageView collapseButton;
    private boolean isLandscape;
    /**
     * Sent as the request parameter in fetchVideoView and reset to -1 at the start of each
     * session.
     */
    private long lastPlayedPosition = -1L;

    private final Runnable hideErrorRunnable = new Runnable() {
        @Override
        public void run() {
            // Show the text only while the progress bar is still visible
            if (progressBar.getVisibility() == View.VISIBLE) {
                durationText2.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Bit mask tested against playbackFlags in resumePlayback. If the bit is set, r(true) is
     * called; if the whole value is 0, r(false) is called; any other value leaves the player as it
     * was.
     */
    private static final long PLAY_WHEN_READY_FLAG = 1;
    View customController;
    AppCompatImageView doubtButton;
    private long expiryTime;
    private ExtendedFloatingActionButton doubtRoomFab;
    private boolean hasExpiry;
    private boolean contentSyncEnabled;
    private String grade;
    DefaultTimeBar progressTimeBar;
    ImageButton prevButton;
    ImageButton nextButton;
    private long currentMillis;
    private long lastResumeTime = 0L;
    private int playbackFlags = 0;
    private io.reactivex.rxjava3.disposables.Disposable compositeDisposable2;
    RelativeLayout containerLayout;
    private CPTextView notesText;
    private CPTextView subtitleLabel;
    VideoListAdapter adapter;
    private boolean isLoading;
    int[] playbackTracks;
    private boolean wasPlaying;
    String drmLicense = null;
    ImageView imageView;
    View emptyState;
    TextView emptyMessageText;
    ImageView emptyImage;
    RelativeLayout dummyView;
    private boolean hasOverridePosition = false;
    private int comingSoonParentPackageId = 0;
    private boolean isCertificateRequested;
    private boolean hasRatingPrompt;
    private boolean hasVideoTabs = false;
    private AlertDialog activeDialog;
    private boolean hasViewedThrough = false;
    private boolean isAutoPlay2;
    private boolean autoPlay2 = true;
    private boolean isRated = false;

	private Disposable disposable;
	private TextView infoTextView;
	private ConstraintLayout nextClassLayout;
	private ConstraintLayout landscapeLayout;
	TextView titleTextView;
	AppCompatImageView playbackSpeedLandButton;
	TextView subtitleTextView;
	private boolean isControlsVisible;
	private boolean isContentLoading;
	private boolean isPendingCertificate;
	private boolean isPlayPending = false;
	/**
	 * Event keys kept as one array. The names mix snake case and upper case and must match the
	 * dispatcher's keys exactly.
	 */
	private String eventNames[] = {"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove", "video_download_change", "pckd_data_changed", "check_coins",
			"video_download_state", "drm_license_updated", "package_quiz_certificate_generated"

			, "COMMENT_UPDATE_VIDEO", "app_feature_update_task"

	};
	private boolean isSeekEnabled = false;

    /**
     * Static, so the value is shared by all instances and outlives activity recreation.
     */
    private static long watchedMillis;
    private TextView titleView;
    TextView infoView;
    private TextView subtitleView;
    AppCompatImageView settingsIcon;
    private boolean hasRemainingDownloads;
    private LiveClassRatingDialog liveClassRatingDialog;
    private long startMillis;
    public ProgressBar downloadProgress;
    RelativeLayout buyNowContainer;
    private TextView topTitleText1;
    private boolean tabNeedRefresh;
    private static HashMap<String, Long> watchedVideoMap;
    private Button certificateCta;
    RelativeLayout topLayout;
    private TextView certificateType;
    private Handler mainLooperHandler;
    private TextView testNumber;
    private Runnable bookmarkRunnable;
    private TextView progressPercentageText;
    TextView videoExpireText;
    private TextView progressText;
    AppCompatImageView fullscreenIcon;
    View gradientView;
    View videoToolbar;
    RelativeLayout videoContainer;
    View liveNow;
    private CPTextView videoTitleLand;
    AppCompatImageView handoutOption;
    TextView emptyText;
    private ProgressBar nextClassProgress;
    TextView notifyMeText;
    private ProgressBar nextClassProgressLand;
    private ConstraintLayout nextClass;
    AppCompatImageView handoutOptionLand;
    LinearLayout userDetails;
    private ConstraintLayout nextClassLand;
    TextView userEmail;
    private ImageView nextClassImageLand;
    TextView userPhone;
    private ConstraintLayout pollsPortrait;
    RelativeLayout qualityOptions;
    private String title;
    private ConstraintLayout pollsLandscape;
    View videoToolbarLand;
    private boolean contentType;
    AppCompatImageView playbackSpeedLand;
    AppCompatImageView streamOptionLand;
    AppCompatImageView streamOption;
    AppCompatImageView fullscreenIconLand;
    ImageView thumbnail;
    AppCompatImageView streamOptionLandArrow;
    TextView playerViewState;
    AppCompatImageView playbackSpeedLandArrow;
    private long expireTime;
    VideoListAdapter pollOptionsAdapter;
    AppCompatImageView toolbarBack;
    private MyPackages myPackages;
    RecyclerView pollOptionView;
    AppCompatImageView toolbarBackLand;
    private boolean alreadyPurchased;
    private ExtendedFloatingActionButton viewFloat;
    RecyclerView pollOptionViewLandscape;
    TextView bookmarkTitle;
    private boolean childAlreadyPurchased;
    TextView bookmarkStartTime;
    TextView bookmarkEndTime;
    private boolean fromRecentlyViewed;
    private boolean fromNative;
    private boolean stateRestored;
    private boolean playerPrepared;
    private boolean fromNotification;
    private String urlId;
    private int videoPosition;
    FrameLayout emptyViewContainer;
    public ProgressBar loadingIndicator;
    FrameLayout progressLayout;
    private boolean loadFromServer;
    TextView loadingMessage;
    ProgressBar videoProgressBar;
    ImageView videoImage;
    private boolean playerReleased = false;
    /**
     * Stays -1 unless saved state supplies a position. It is passed to the adapter as the selected
     * position.
     */
    private int currentPlayPos = -1;
    private boolean firstLoad = true;
    private boolean liveClassMaterial = false;
    private List<VideoItem> videoItems = new ArrayList<>();
    private boolean fromDeepLink = false;
    private int progressDelayMs = 2000;
    private int playerVisibility = -1;
    private int playingState = 0;
    private boolean fromOtherSource = false;
    private int loadAttempts = 0;
    Boolean pausedByUser;
    /**
     * The chained assignment sets both playing and pausedByUser to FALSE.
     */
    Boolean playing = pausedByUser = Boolean.FALSE;
    private boolean liveDoubtEnabled = false;
    private String courses = "";
    private boolean isComingSoon = false;
    private boolean autoPlayEnabled = true;
    public String screenSource = "";
    private boolean hasCertificate = false;
    private VideoItemListener videoItemListener;
    private VideoActionListener videoActionListener;
    private VideoItemListener relatedItemListener;
    private View.OnClickListener headerClickListener;
    private View.OnClickListener footerClickListener;
    private View.OnClickListener emptyClickListener;
    private VideoAdapter.AdapterCallback adapterCallback;
    private String contentId;
    private int seekSeconds = 5;
    private View.OnClickListener controlsClickListener;
    private View.OnClickListener menuClickListener;
    private Menu optionsMenu;

    static {
        LOG_TAG = "VideoActivity";
    }

    public VideoActivity() {
        VideoActivity activity = this;
        // Result launchers must be registered before the activity reaches STARTED. Registering in
        // the constructor meets that rule.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> activity.onActivityResult2(result));
        downloadListener = new ItemListener() {
            @Override
            public void onSelect(int position) {
                // This guard is shared by the list listeners. While a seek is pending, the tap is
                // consumed: without download access the no-internet message is shown, otherwise
                // playback is reset.
                if (VideoActivity.this.seekPending) {
                    if (!VideoActivity.this.downloadOptionEnabled) {
                        showNoInternet(findViewById(android.R.id.content));
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                if (position != -1) {
                    // retryCount of -1 means no item has been picked from the list yet, so the
                    // current index is used. Otherwise it holds the last picked position.
                    int nextIndex = retryCount == -1 ? VideoActivity.this.currentIndex : retryCount;
                    findViewById(R.id.rating_fl).setVisibility(View.GONE);
                    updateWatchProgress(nextIndex);
                    onVideoEnded(nextIndex);
                    setAutoScroll(VideoActivity.this, false);
                    VideoActivity.this.resumePosition = 0L;
                    VideoActivity.this.lastResumeMs = 0L;
                    // The pending flag is set before the new video starts. It is cleared below
                    // only once the watch event has been logged.
                    setSeekPending(VideoActivity.this, true);
                    isPlaying = Boolean.TRUE;
                    playVideoAt2(position);
                    onVideoWatched(retryCount == -1 ? VideoActivity.this.currentIndex : retryCount);
                    if (VideoActivity.this.videoList != null && VideoActivity.this.videoList.size() > 0) {
                        VideoItem videoItem = VideoActivity.this.videoList.get(position);
                        if (shouldLogWatchEvent(VideoActivity.this)) {
                            // Durations and positions are reported in seconds. Course-bound items
                            // send the package title, others their URL.
                            Analytics.logVideoEvent("inapp", videoItem.isFree() ? "free_Demo" : "paid", "" + getPackageId(VideoActivity.this),
                                    "" + getOrder(VideoActivity.this), getLevelTitle(VideoActivity.this), VideoActivity.this.packageName,
                                    ExamDataHelper.getInstance().getSelectedExamId(), VideoActivity.this.isLiveClass ? "liveClass_recordedvideo_watched" : "video_watched",
                                    VideoActivity.this.chapterKey, videoItem.getVideoId(), buildSessionUrlFor(VideoActivity.this, videoItem), getIntent().getStringExtra("selectedSubject"), "", VideoActivity.this.isLiveClass ? "live_videos" : "my_videos", true, "purchased",
                                    videoItem.getTotalDuration() / 1000L, VideoActivity.this.player.getCurrentPosition() / 1000L, "", "videoActivity", videoItem.isCourseBound() ? VideoActivity.this.packageName : videoItem.getUrl(), null);
                            setSeekPending(VideoActivity.this, false);
                        }
                        if (TextUtils.isEmpty(videoItem.getStreamKey())) {
                            Analytics.logListClick(buildSessionUrlFor(VideoActivity.this, videoItem), "Auto", "VideoListClick");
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
        // A row tapped in the chapter's list selects its video.
        videoItemListener = (position, item) -> downloadListener.onSelect(position);
        shareListener = new ShareListener() {
            @Override
            public void onShareClicked() {
                VideoActivity.this.shareVideo();
                Analytics.logCourseEvent(getPackageId(VideoActivity.this), VideoActivity.this.chapterKey,
                        VideoActivity.this.isLiveClass ? "live_class" : "video_course");
            }
        };
        deleteListener = new ItemListener() {
            @Override
            public void onSelect(int position) {
                if (VideoActivity.this.seekPending) {
                    if (!VideoActivity.this.downloadOptionEnabled) {
                        showNoInternet(findViewById(android.R.id.content));
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                VideoActivity.this.showConfirmDialog(position, getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete), false);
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
                if (VideoActivity.this.seekPending) {
                    if (!VideoActivity.this.downloadOptionEnabled) {
                        showNoInternet(findViewById(android.R.id.content));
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
                if (VideoActivity.this.seekPending) {
                    if (!VideoActivity.this.downloadOptionEnabled) {
                        showNoInternet(findViewById(android.R.id.content));
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                // Here the tag must be an Integer, or the unboxing cast fails. Positions past the
                // list end are ignored.
                int position = (int) v.getTag();
                if (position >= VideoActivity.this.videoList.size()) {
                    return;
                }
                VideoActivity.this.applyTitle(VideoActivity.this.videoList.get(position).getTitle());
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
                if (VideoActivity.this.seekPending) {
                    if (!VideoActivity.this.downloadOptionEnabled) {
                        showNoInternet(findViewById(android.R.id.content));
                    } else {
                        resetPlayback(VideoActivity.this);
                    }
                    return;
                }
                // For live classes, an item without a URL has no recording yet, so a toast is
                // shown and nothing plays.
                if (VideoActivity.this.isLiveClass) {
                    if (position >= VideoActivity.this.videoList.size()) {
                        return;
                    }
                    if (TextUtils.isEmpty(VideoActivity.this.videoList.get(position).getUrl())) {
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
                        VideoActivity.this.showConfirmDialog((int) holder.indexView.getTag(), getString(R.string.stop_download),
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
                                // With little storage left, the low-memory toast is shown and the
                                // item is not selected.
                                if (VideoActivity.this.isLowStorage()) {
                                    ToastHelper.show(VideoActivity.this, getString(R.string.memory_low), ToastType.DEFAULT);
                                    return;
                                }
                                VideoItem videoItem = VideoActivity.this.videoList.get((int) holder.indexView.getTag());
                                VideoActivity.this.playVideoItem(videoItem);
                                applyVideoDetails(VideoActivity.this, videoItem);
                                break;
                            }
                            // An already downloaded item offers deletion through the same
                            // confirmation dialog as the delete listener.
                            case R.drawable.ic_video_downloaded:
                                VideoActivity.this.showConfirmDialog((int) holder.indexView.getTag(), getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete), false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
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

    //------------------------------End certificate progress------------------------------//

    private void loadVideoPackage(final int id) {
        // Looks up the package in the database only when controls are not visible and no package
        // is cached yet, so a package already held is reused. loadPackageById runs on every path,
        // including when the lookup is skipped.
        io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<Boolean> emitter) {
                if (!isControlsVisibleOf(VideoActivity.this)) {
                    long startTime = System.currentTimeMillis();
                    if (getCurrentPackage(VideoActivity.this) == null) {
                        setCurrentPackage(VideoActivity.this, ContentDatabase.getInstance().getMyPackagesUsingId(id, VideoActivity.this.isLiveClass));
                    }
                    // Logs the elapsed time even when the lookup was skipped, in which case it is
                    // close to zero.
                    Analytics.logTime("VideoActivity DBTime > getMyPackagesUsingId",
                            System.currentTimeMillis() - startTime);

                    if (getCurrentPackage(VideoActivity.this) != null) {
                        VideoActivity.this.isRatingVisible = true;
                        emitter.onNext(true);
                    }
                }
                loadPackageById(VideoActivity.this, id);
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<Boolean>() {

            @Override
            public void onComplete() {}

            @Override
            public void onNext(Boolean success) {
                // The activity may be gone by the time this callback runs, so nothing is bound
                // then.
                if (isDestroyed()) {
                    return;
                }
                if (getCurrentPackage(VideoActivity.this) != null) {
                    dispatchBindPackage(VideoActivity.this, getCurrentPackage(VideoActivity.this), false);
                    getVideoAdapter(VideoActivity.this).setPackageData(id,
                            VideoActivity.this.courseId,
                            VideoActivity.this.isLiveClass,
                            VideoActivity.this.hasExpiry,
                            VideoActivity.this.downloadOptionEnabled,
                            getCurrentPackage(VideoActivity.this).getChapter());
                }
                // The floating button is hidden only when a launch source is set and the adapter
                // has no items.
                if (TextUtils.isEmpty(getLaunchSource()) || getVideoAdapter(VideoActivity.this).getItemCount() > 0) {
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
        if (video != null && video.getVideoId().equals(currentVideoId2)) {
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
                if (video != null && certificateList.get(index).getId().equals(video.getVideoId())) {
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
                    String items = videoList.get(i).getVideoId();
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
                                if (videoList.get(i).isCompleted() || videoList.get(i).isAttempted()) {
                                    // Watched or attempted but not yet completed entries are sent
                                    // as feedback after the loops.
                                    this.lockedIds.add(((CertificateEntry) certificateStatus.getEntries().get(j)).getId());
                                }
                            }
                        }
                    }
                    //First pending video up to the current sequence
                    if (pendingIndex == -1 && !videoList.get(i).isCompleted() && !videoList.get(i).isAttempted() && videoList.get(i).getSequence() <= progressPercent2) {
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
        progressPercentageText.setText(progressPercent + "%");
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
                    if (VideoActivity.this.videoList != null && VideoActivity.this.videoList.size() > currentVideoIndex && currentVideoIndex != -1) {
                        // Before switching videos, the current one's watch time is closed out.
                        if (VideoActivity.this.lastResumeMs > 0) {
                            // Elapsed wall time scaled by the playback speed
                            long delta = System.currentTimeMillis() - VideoActivity.this.lastResumeMs;
                            setWatchedMillis(VideoActivity.this, (long) (VideoActivity.this.accumulatedWatchTime + delta * getPlaybackSpeed(VideoActivity.this)));
                        }
                        if (VideoActivity.this.videoList != null && VideoActivity.this.videoList.size() > VideoActivity.this.playingState && VideoActivity.this.playingState >= 0) {
                            VideoActivity.this.videoList.get(currentVideoIndex).setWatchTime(VideoActivity.this.accumulatedWatchTime);
                        }
                        VideoActivity.this.totalWatchTime = VideoActivity.this.totalWatchTime + VideoActivity.this.accumulatedWatchTime;
                        VideoActivity.this.lastResumeMs = System.currentTimeMillis();
                        // onVideoEnded runs only when some watch time was recorded.
                        if (VideoActivity.this.watchStartTime > 0) {
                            if (currentVideoIndex != -1) {
                                onVideoEnded(currentVideoIndex);
                            }
                        }
                    }
                    //------------------------Start playing the pending video -------------------
                    if (VideoActivity.this.isLiveClass && getPendingIndex(VideoActivity.this) == -1) {
                        return; //No video playable
                    }
                    if (VideoActivity.this.videoList != null && getPendingIndex(VideoActivity.this) < VideoActivity.this.videoList.size()) {
                        // The pending item starts only if its sequence is at or before the current
                        // one, or no current sequence is set (0). Otherwise, with a current id,
                        // playback state is reset instead.
                        if (getPendingIndex(VideoActivity.this) != -1 && (progressPercent2 >= VideoActivity.this.videoList.get(getPendingIndex(VideoActivity.this)).getSequence() || progressPercent2 == 0)) {
                            currentVideoIndex = getPendingIndex(VideoActivity.this);
                            VideoItem video = VideoActivity.this.videoList.get(getPendingIndex(VideoActivity.this));
                            // Inside the live window, AddaLive items open the live class screen
                            // instead of the player.
                            if (video.getStartTime() < System.currentTimeMillis() && video.getEndTime() > System.currentTimeMillis()) {
                                if (video.getProvider() != null && Objects.equals(video.getProvider(), "AddaLive")) {
                                    VideoActivity.this.launchIvsPlayer(video);
                                    return;
                                }
                            }
                            String status = getItemKey(VideoActivity.this, video);
                            // Protected items are logged by video id, others by URL.
                            Analytics.logVideoEvent("inapp", video.isFree() ? "free_Demo" : "paid",
                                    String.valueOf(getPackageId(VideoActivity.this)),
                                    String.valueOf(VideoActivity.this.videoList.size()),
                                    VideoActivity.this.currentChapter.getName(),
                                    VideoActivity.this.packageName,
                                    ExamDataHelper.getInstance().getSelectedExamId(),
                                    VideoActivity.this.isLiveClass ? "liveClassVideo_opened" : "video_opened",
                                    VideoActivity.this.contentType,
                                    video.getTitle(),
                                    buildSessionUrlFor(VideoActivity.this, video),
                                    VideoActivity.this.currentChapter == null ? null : VideoActivity.this.currentChapter.getName(),
                                    "",
                                    (VideoActivity.this.isLiveClass ? "live_videos" : "my_videos"),
                                    true,
                                    "purchased",
                                    -1L, -1L, status, "videoActivity", video.isDrmProtected() ? video.getVideoId() : video.getVideoUrl(), null);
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

        List<PollItem> polls = (List) pollsViewModel.getPollsLiveData().getValue();
        if (!isLiveClass || polls == null || polls.isEmpty()) {
            updatePollMarkers(-1, -1, "");
            return -1;
        }

        for (int i = 0; i < polls.size(); i++) {
            PollItem poll = polls.get(i);

            // First poll that ends after the current position
            if (poll.getStartTime() != null
                    && poll.getTimeout() != null
                    && (poll.getStartTime() + (Integer.parseInt(poll.getTimeout()) * 1000)) > position) {

                // A poll already marked as pending is not opened again. A newly opened one gets a
                // list refresh after 600 ms.
                if (i != pending) {
                    pollsViewModel.getPollsOptionData(poll.getExternalScheduleId(), poll.getPollId());
                    handler.postDelayed(() -> refreshPollsList(), 600);
                }

                updatePollMarkers(i, poll.getStartTime().intValue(), poll.getTimeout());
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

    static ImageView getCoverImage(VideoActivity activity) {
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
        pollsViewModel.getPollsLiveData().setValue(new ArrayList<>());
        emptyLayout.setVisibility(View.GONE);
        noVideosLayout.setVisibility(View.GONE);

        // Polls are requested only for an in-range item that has a URL.
        if (currentIndex > -1 && videoList != null && currentIndex < videoList.size() && videoList.get(currentIndex) != null && !TextUtils.isEmpty(videoList.get(currentIndex).getVideoUrl()))
            pollsViewModel.getPollsData(videoList.get(currentIndex).getVideoId());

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
                        VideoActivity.this.youTubeOverlay.setLayoutParams(
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));

                    } else {
                        // In portrait the player keeps a 16:9 box. For example, a screen width of
                        // 1080 gives 1080 * 9 / 16 = 607 after integer division.
                        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Utils.getScreenWidth() * 9 / 16));
                        VideoActivity.this.youTubeOverlay.setLayoutParams(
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
                    if (VideoActivity.this.videoList.size() <= 0) {
                        return;
                    }
                    long startTime = System.currentTimeMillis();
                    // Offline, only stored JSON is touched. No progress is reported to the use
                    // case.
                    if (VideoActivity.this.isOffline) {
                        for (int i = 0; i < VideoActivity.this.videoList.size(); i++) {

                            // Items without a video id have no stored record to refresh and are
                            // skipped.
                            if (TextUtils.isEmpty(VideoActivity.this.videoList.get(i)
                                    .getVideoId())) {
                                continue;
                            }
                            Uri uri = Uri.parse(buildSessionUrlFor(VideoActivity.this, VideoActivity.this.videoList.get(i)));

                            // Stored JSON of the downloaded item, refreshed with the current position
                            String assetKID = ContentDatabase.getInstance().getVideoJson(uri);
                            if (assetKID == null)
                                assetKID = DrmHelper.getInstance(VideoActivity.this).getOfflineVideoJson(uri);

                            VideoItem latestItem = VideoActivity.getGson(VideoActivity.this)
                                    .fromJson(assetKID, VideoItem.class);
                            // Only the position comes from memory; every other stored field is
                            // kept as stored.
                            latestItem.setResumePosition(
                                    VideoActivity.this.videoList.get(i).getResumePosition());
                            ContentDatabase.getInstance().updateVideoJson(uri,
                                    VideoActivity.getGson(VideoActivity.this).toJson(latestItem));
                        }

                    } else if (VideoActivity.this.isLiveClass) {
                        chapterState = ContentDatabase.getInstance()
                                .getLiveClassChapter(VideoActivity.getPackageId(VideoActivity.this));
                        if (chapterState != null) {
                            // Completed flags are copied by position j, so both lists must hold
                            // the same videos in the same order. A flag is only ever set to "1"
                            // here, never cleared.
                            for (int j = 0; j < chapterState.getVideos().size(); j++) {
                                if (chapterState.getVideos().get(j).isCompleted()){
                                    VideoActivity.this.currentChapter.getVideos().get(j).setCompleted(true);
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
                            if (VideoActivity.this.currentIndex != -1 &&
                                    (Math.abs(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTotalDuration() - VideoActivity.this.videoList.get
                                            (VideoActivity.this.currentIndex).getResumePosition()) <= 1000) && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId() != null){
                                myContentUseCase.markCompleted(VideoActivity.this.videoList.get
                                        (VideoActivity.this.currentIndex).getPackageId(), Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId()), PackageCategories.LIVE_CLASS, new Continuation<Unit>() {

                                            @Override
                                            public CoroutineContext getContext() {
                                                return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                                            }

                                            @Override
                                            public void resumeWith(Object o) {

                                            }

                                        });
                            }else if (VideoActivity.this.currentIndex != -1 &&
                                    VideoActivity.this.parentPackageId != 0 && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getResumePosition() > 0) {
                                myContentUseCase.saveContentProgress(
                                        new PackageDomainModel(
                                                false,
                                                false,
                                                Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getPackageId()),
                                                VideoActivity.this.parentPackageId,
                                                PackageCategories.LIVE_CLASS.getTag(),
                                                VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTitle(),
                                                VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getThumbnailUrl(),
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
                                                VideoActivity.this.isDataLoaded,
                                                Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId()),
                                                0,
                                                new Date(System.currentTimeMillis()),
                                                false,
                                                0,
                                                VideoActivity.this.player.getCurrentPosition(),
                                                VideoActivity.this.videoList.get
                                                        (VideoActivity.this.currentIndex).getTotalDuration(),
                                                false
                                        ));
                            }
                        } catch (Exception e){

                        }

                        VideoActivity.this.currentChapter
                                .setLastPlayedIndex(VideoActivity.this.currentIndex);

                        ContentDatabase.getInstance().saveLiveClassChapter(VideoActivity.getPackageId(VideoActivity.this),
                                VideoActivity.this.currentChapter, false);

                        VideoActivity activity = VideoActivity.this;
                        activity.saveVideoDetails(activity.currentChapter,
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
                                                .equals(VideoActivity.this.currentChapter.getName())) {
                                            chapter.setVideos(VideoActivity
                                                    .this.currentChapter
                                                    .getVideos());
                                            chapter.setLastPlayedIndex(VideoActivity.this.currentIndex);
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
                                    if (VideoActivity.this.currentIndex != -1 &&
                                            (Math.abs(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTotalDuration() - VideoActivity.this.videoList.get
                                                    (VideoActivity.this.currentIndex).getResumePosition()) <= 1000) && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId() != null){
                                        myContentUseCase.markCompleted(VideoActivity.this.videoList.get
                                                (VideoActivity.this.currentIndex).getPackageId(), Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId()), PackageCategories.VIDEO_COURSES, new Continuation<Unit>() {

                                                    @Override
                                                    public CoroutineContext getContext() {
                                                        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                                                    }

                                                    @Override
                                                    public void resumeWith(Object o) {

                                                    }

                                                });
                                    }else if (VideoActivity.this.currentIndex != -1 &&
                                            VideoActivity.this.parentPackageId != 0 && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getPackageId() != null && VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getResumePosition() > 0) {
                                        myContentUseCase.saveContentProgress(
                                                new PackageDomainModel(
                                                        false,
                                                        false,
                                                        Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getPackageId()),
                                                        VideoActivity.this.parentPackageId,
                                                        PackageCategories.VIDEO_COURSES.getTag(),
                                                        VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getTitle(),
                                                        VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getThumbnailUrl(),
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
                                                        VideoActivity.this.isDataLoaded,
                                                        Integer.parseInt(VideoActivity.this.videoList.get(VideoActivity.this.currentIndex).getVideoId()),
                                                        0,
                                                        new Date(System.currentTimeMillis()),
                                                        false,
                                                        0,
                                                        VideoActivity.this.player.getCurrentPosition(),
                                                        VideoActivity.this.videoList.get
                                                                (VideoActivity.this.currentIndex).getTotalDuration(),
                                                        false
                                                ));
                                    }
                                } catch (Exception e){

                                }
                                // The package detail is written only when the chapter was found.
                                // The chapter state is refreshed after that write.
                                ContentDatabase.getInstance().savePackageDetail(VideoActivity.getPackageId(VideoActivity.this), pckDetail, false);
                                VideoActivity.this.updateVideoRecords(VideoActivity.this.currentChapter);

                            }

                        }
                    }

                    // The sync is queued only after the writes of whichever branch ran.
                    if (isLiveClassNeedToUpdate) {
                        runScheduleLiveClassSync(VideoActivity.this);
                    }
                    // Timing is logged only when the whole pass finished without an exception.
                    Analytics.logTime("VideoActivity DBTime > updateDataInDB", (System.currentTimeMillis() - startTime));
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

    static void runUpdateDataInDB(VideoActivity activity, boolean isLiveClassNeedToUpdate) {
        activity.updateDataInDB(isLiveClassNeedToUpdate);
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
                            if (!Objects.equals(video.getVideoId(), currentVideoId2))
                                continue;

                            // Take over the saved position of the matching downloaded copy
                            List<VideoItem> downloadedList = ContentDatabase.getInstance().getDownloadedVideos(String
                                    .valueOf(packageId));
                            if (downloadedList != null && downloadedList.size() > 0) {
                                for (int j = 0; j < downloadedList.size(); j++) {
                                    // The download is matched on getDownloadVideoId() against
                                    // getVideoId(), not getId(), ignoring case.
                                    if (video.getVideoId() != null && downloadedList.get(j).getVideoId().equalsIgnoreCase(video.getVideoId())) {
                                        // A zero position on the download counts as "none saved",
                                        // so a download never resets a video to 0.
                                        if ((downloadedList.get(j).getResumePosition() != 0) && (downloadedList.get(j).getResumePosition() != video.getResumePosition())) {
                                            video.setResumePosition(downloadedList.get(j).getResumePosition());
                                            break;
                                        }
                                    }
                                }

                            }
                            video.setProgress(progressPercent2);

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
        bundle.putString("CLASS_ID", item.getVideoId() + "_" + item.getPackageId());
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

    private void onVideoStopped() {
        if (currentIndex != -1) {
            // add the time played since the last resume, scaled by the playback speed
            if (lastResumeMs > 0L) {
                // The elapsed time is multiplied as a float and the cast drops the fraction: 4,000
                // ms at speed 1.5 adds 6,000 ms, so 1,000 ms already counted becomes 7,000 ms.
                accumulatedWatchTime = (long) (accumulatedWatchTime + (System.currentTimeMillis() - lastResumeMs) * playbackSpeed);
            }
            // This is indexed by currentVideoIndex2, while the guard checks currentIndex, so both
            // must point into videoList.
            videoList.get(currentVideoIndex2).setWatchTime(accumulatedWatchTime);
            resumePosition = resumePosition + accumulatedWatchTime;
            // isPlaying is a Boolean, so unboxing here throws if it is ever set to null.
            if (isPlaying) {
                lastResumeMs = System.currentTimeMillis();
            } else {
                lastResumeMs = 0L;
            }
            // Integer percent of the duration, truncated: 30,000 ms resumed of a 120,000 ms video
            // gives 25. A zero duration throws ArithmeticException, and nothing caps the result at
            // 100.
            long twt = (resumePosition * 100L) / player.getDuration();
            ratingBottomSheet = new LiveClassRatingBottomSheetFragment();
            VideoItem videoItem = videoList.get(currentIndex);
            String urlId = TextUtils.isEmpty(videoItem.getUrlId()) ? videoItem.getVideoId() : videoItem.getUrlId();
            Bundle bundle = new Bundle();
            bundle.putString("CLASS_ID", videoItem.getVideoId());
            if (isLiveClass) {
                bundle.putString("type", "OLC");
                // A non-null faculty list must hold at least one entry, and only the first
                // faculty's id is sent.
                if ((videoItem.getFaculties() != null) && (videoItem.getFaculties().get(0).getId() != null)) {
                    bundle.putInt("FACULTY_ID", videoItem.getFaculties().get(0).getId());
                }
            } else {
                bundle.putString("type", "VIDEO");
            }
            // This throws NumberFormatException when the package id is null or not numeric.
            bundle.putInt("PACKAGE_ID", Integer.parseInt(videoItem.getPackageId()));
            // The percent is narrowed to int, and it can exceed 100 when resumePosition exceeds
            // the duration.
            bundle.putInt("twt", (int) twt);
            bundle.putString("packageName", packageName);
            bundle.putString("urlId", urlId);
            ratingBottomSheet.setArguments(bundle);
            // Back press and outside touches cannot dismiss the rating sheet.
            ratingBottomSheet.setCancelable(false);
            ratingBottomSheet.show(getSupportFragmentManager(), ratingBottomSheet.getTag());
            Analytics.trackEvent("bottom-sheet", "rating_asked", videoItem.getPackageId(), packageName, urlId, "");
        }
        isAutoPlay3 = true;
        isAutoPlay4 = true;
        player.pause();
        // This overwrites the stamp set just above, so time spent paused until the next resume is
        // never counted.
        lastResumeMs = 0L;
    }

    private SessionData buildPlaybackItem(VideoItem videoItem) {
        String facultyName = null;

        if (videoItem.getFaculties() != null && videoItem.getFaculties().size() > 0) {
            facultyName = videoItem.getFaculties().get(0).getName();
        }
        // The faculty name stays empty when the list is missing or empty.
        return new SessionData(Objects.toString(videoItem.getChannelId(), ""),
                Objects.toString(videoItem.getVideoId(), ""), Objects.toString(packageName, ""),
                Objects.toString(facultyName, ""), Objects.toString(videoItem.getTitle(), ""),
                videoItem.getStartTime(), videoItem.getEndTime());
    }

    private void onPlayClick(View view) {
        resetPlayer();
    }

    private void resumePlayerIfAllowed() {
        if (!isErrorState) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void updateDownloadStatus(final Download download, final int state, final boolean refreshAdapter, final boolean showDeletedAfterMerge) {
        // This stays -1 when no item's download URL matches, and refreshItem is still called with
        // it.
        int index = -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (download != null && videoList.get(i).getVideoUrl() != null && download.request.uri != null) {
                // The match ignores case, and the first matching item wins.
                if (videoList.get(i).getVideoUrl().equalsIgnoreCase(download.request.uri.toString())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            if (state == Download.STATE_COMPLETED) {
                if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                    // The on-screen icon changes only when the updated item is the one at
                    // currentIndex. The list status is updated either way.
                    if (videoList.get(index).getContentId() == videoList.get(currentIndex).getContentId()) {
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.progressBar1).findViewById(R.id.determinate).setVisibility(View.GONE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_video_downloaded));
                        // The tag is the only record of which icon is shown. Code reading it must
                        // compare against this exact text.
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setTag("R.drawable.ic_video_downloaded");
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                    }
                }
                videoList.get(index).setDownloadStatus("COMPLETED");
                ToastHelper.show(this, getString(R.string.video_downloaded), ToastType.DEFAULT);
            } else if (state == 5 && showDeletedAfterMerge) {
                videoList.get(index).setDownloadStatus(null);
                if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                    if (videoList.get(index).getContentId() == videoList.get(currentIndex).getContentId()) {
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.progressBar1).findViewById(R.id.determinate).setVisibility(View.GONE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_video_download));
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setTag("R.drawable.ic_video_download");
                    }
                }
                ToastHelper.show(this, getString(R.string.downloading_cancelled), ToastType.DEFAULT);
            } else if (state == 5) {
                videoList.get(index).setDownloadStatus(null);
                ToastHelper.show(this, getString(R.string.video_deleted), ToastType.DEFAULT);
                if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                    if (videoList.get(index).getContentId() == videoList.get(currentIndex).getContentId()) {
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.progressBar1).findViewById(R.id.determinate).setVisibility(View.GONE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_video_download));
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setTag("R.drawable.ic_video_download");
                    }
                }
            } else if (state == Download.STATE_QUEUED) {
                videoList.get(index).setDownloadStatus("QUEUED");
                ToastHelper.show(this, getString(R.string.added_to_queue), ToastType.DEFAULT);
            } else if (state == Download.STATE_DOWNLOADING) {
                if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                    if (videoList.get(index).getContentId() == videoList.get(currentIndex).getContentId()) {
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pin_cross));
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.progressBar1).findViewById(R.id.determinate).setVisibility(View.VISIBLE);
                    }
                }
                videoList.get(index).setDownloadStatus("DOWNLOADING");
            } else if (state == Download.STATE_FAILED) {
                videoList.get(index).setDownloadStatus("FAILED");
            }
        }
        if (refreshAdapter) videoAdapter.refreshItem(index);
    }

    private String buildDeeplink(VideoItem videoItem) {
        String deeplink = "";
        String chapterName = "";
        if (currentChapter != null && !TextUtils.isEmpty(currentChapter.getName())) {
            chapterName = currentChapter.getName();
        }
        if (isLiveClass && videoItem.getUrlId() != null) {
            // A parent package adds a prefix: parent 12, package 34 and url id "abc" give
            // "PPkg_12/CPkg_34/VID_abc". Without a url id the deeplink stays empty.
            deeplink = DeepLinkBuilder.build("LIVE-CLASSES", parentPackageId != 0 ? "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/VID_" + videoItem.getUrlId() : "CPkg_" + packageId + "/VID_" + videoItem.getUrlId());
        } else if (!isLiveClass && videoItem.getUrlId() != null) {
            // Only spaces are encoded. With subject "General Awareness" and chapter "Banking" this
            // gives "CPkg_34/SUB_General%20Awareness/CHPT_Banking/VID_abc". selectedSubject must
            // be non-null for store videos.
            deeplink = DeepLinkBuilder.build("STORE_VIDEOS", parentPackageId != 0 ? "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/SUB_" + selectedSubject.replaceAll(" ", "%20") + "/CHPT_" + chapterName.replaceAll(" ", "%20") + "/VID_" + videoItem.getUrlId() : "CPkg_" + packageId + "/SUB_" + selectedSubject.replaceAll(" ", "%20") + "/CHPT_" + chapterName.replaceAll(" ", "%20") + "/VID_" + videoItem.getUrlId());
        }
        return deeplink;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void loadCurrentChapter() {
        List<VideoSubject> list = ContentDatabase.getInstance().getPackageVideos(packageId).getData().getSubjects();
        for (VideoSubject subject : list) {
            if (subject.getChapters() != null && subject.getChapters().size() > 0) {
                for (VideoChapter videoChapter : subject.getChapters()) {
                    if (videoChapter != null && videoChapter.getVideos() != null && videoChapter.getVideos().size() > 0) {
                        for (VideoItem videoItem : videoChapter.getVideos()) {
                            // The break below leaves only the innermost loop. Later chapters are
                            // still scanned, so a second match would call openChapterDetail again.
                            if (Objects.equals(videoItem.getVideoId(), currentVideoId2)) {
                                selectedSubject = subject.getName();
                                openChapterByName(videoChapter.getName(), list);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void prepareVideoPlayback(VideoItem videoItem) {
        controlsView.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        captionButton.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // This is looked up once, before the license request, and reused when the license arrives.
        Download download = DrmHelper.getInstance(this).getDownload(Uri.parse(videoItem.getVideoUrl()));
        io.reactivex.rxjava3.core.Observable.<VideoItem>create(emitter -> fetchLicense(videoItem, emitter))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<VideoItem>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(VideoItem item) {

                        // store the offline key set on the download before playback starts
                        DownloadRequest request = download.request.copyWithKeySetId(Base64Codec.decode(item.getKeySetId()));
                        DrmHelper.getInstance(VideoActivity.this).updateDownload(Uri.parse(item.getVideoUrl()), new Download(request, download.state, download.startTimeMs, download.updateTimeMs, download.contentLength, download.stopReason, download.failureReason));

                        // Playback starts one second after the updated download is stored, on the
                        // main handler.
                        MainApp.getInstance().getMainHandler().postDelayed(() -> startPlayback(item), 1000L);

                    }

                    private void startPlayback(VideoItem videoItem1) {
                        controlsView.setVisibility(View.VISIBLE);
                        currentVideoId = videoItem1.getVideoId();
                        VideoActivity.refreshPlayerState(VideoActivity.this);
                        selectVideo(VideoActivity.this.selectedIndex);
                        VideoActivity.getVideoAdapter(VideoActivity.this).setPlaying(true);
                        videoItem1.setDownloadedAt((long) (System.currentTimeMillis() - 1.98E07));
                        // Progress is reset to 0 before the item is bound and played.
                        videoItem1.setProgress(0);
                        VideoActivity.this.prepareVideoPlayback(videoItem1);
                        VideoActivity.this.startPlayback(videoItem1, VideoActivity.this.selectedIndex);
                    }


                    @Override
                    public void onError(Throwable error) {
                        ToastHelper.show(VideoActivity.this, getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                });
    }

    /**
     * The video id is matched ignoring case, but the status must match exactly. The first such
     * license is returned, or null when none matches.
     */
    private String findMatchingEntry(List<DrmVideoLicence> list, String currentVideoId, int status) {
        for (DrmVideoLicence item : list) {
            if (item.getVideoId().equalsIgnoreCase(currentVideoId)) {
                if (item.getDrmProviderId() == status) return item.getLicence();
            }
        }
        return null;
    }

    private Unit openPdfPreview(String title, String url, HandoutItem handout) {
        // The extension keeps its dot and is matched case-sensitively, so ".PDF" falls through to
        // the no-preview toast. A URL with no dot makes substring(-1) throw.
        String fileExtension = handout.getUrl().substring(handout.getUrl().lastIndexOf("."));
        if(fileExtension.equals(".pdf") || fileExtension.equals(".jpg") || fileExtension.equals((".jpeg")) || fileExtension.equals((".png"))) {
            if(controlsView.getVisibility() == View.VISIBLE){
                controlsView.startAnimation(createCollapseAnimation(false));
            }
            // The viewer opens only if a PDFViewerFragment is already in the container. Otherwise
            // nothing is shown, but the dialogs below still close.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            if(f instanceof PDFViewerFragment){
                findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                ((PDFViewerFragment)f).shareDocUrl(handout.getUrl(), null, handout);
            }
        }
        else{
            ToastHelper.show(getBaseContext(), Utils.getString(R.string.no_preview), ToastType.ERROR);
        }
        // The handouts dialog that asked for it (landscape or portrait) closes whether or not a
        // preview opened. Allowing state loss lets this run after state is saved.
        if (handoutsLandscapeDialog != null) handoutsLandscapeDialog.dismissAllowingStateLoss();
        if (handoutsDialog != null) handoutsDialog.dismissAllowingStateLoss();
        if (attachmentHandout != null) attachmentHandout.dismissAllowingStateLoss();
        dismissOpenDialogs();
        setControlTint(0);
        return null;
    }


    private void syncLocalVideoIds(VideoChapter chapter, int chapterId) {
        io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<Object> emitter) {
                // This local list shadows the activity's videoList. Only the chapter's own items
                // are changed, in place.
                List<VideoItem> videoList = chapter.getVideos();
                List<VideoItem> downloaded = ContentDatabase.getInstance().getDownloadedVideos(String.valueOf(chapterId));
                if (downloaded != null && downloaded.size() > 0) {
                    for (int i = 0; i < downloaded.size(); i++) {
                        for (int j = 0; j < videoList.size(); j++) {
                            // A downloaded entry matches by offline url id, ignoring case. A
                            // stored video id of 0 never overwrites, and each downloaded entry
                            // updates at most one video.
                            if (videoList.get(j).getUrlId() != null && downloaded.get(i).getUrlId().equalsIgnoreCase(videoList.get(j).getUrlId())) {
                                if (downloaded.get(i).getVideoId() != null && !"0".equals(downloaded.get(i).getVideoId())) {
                                    if (!downloaded.get(i).getVideoId().equals(videoList.get(j).getVideoId())) {
                                        videoList.get(j).setVideoId(downloaded.get(i).getVideoId());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                chapter.setVideos(videoList);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * This returns the first video that has a url id, or -1 when the list is null or none has one.
     */
    private int findFirstPlayableIndex() {
        if (videoList == null) return -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (!TextUtils.isEmpty(videoList.get(i).getUrlId())) {
                return i;
            }
        }
        return -1;
    }

    private Unit openEbook(int index, String ebookUrl, String ebookUrl1) {
        if (freeAccess) {
            // With free access, an unpublished package only says its content is coming.
            if (!isPublished) {
                ToastHelper.show(this, getString(R.string.content_will_be_added_soon), ToastType.DEFAULT);
            } else {
                hidePlayerControls();
            }
        } else {
            chapterState = ContentDatabase.getInstance().getEbookChapter(packageId);
            int ebookIndex = 0;
            for (int i = 0; i < chapterState.getVideos().size(); i++) {
                if (chapterState.getVideos().get(i).getEbookUrl() != null && chapterState.getVideos().get(i).getEbookUrl().equals(ebookUrl)) {
                    // When no video carries this ebook URL, ebookIndex stays 0 and the first video
                    // is used. An empty chapter list throws at get(0).
                    ebookIndex = i;
                    break;
                }
            }
            // Policy status "0" shows the policy dialog first. Any other status opens the item
            // directly. Both paths are tracked the same way.
            if (chapterState.getVideos().get(ebookIndex).getPolicyAccepted().equals("0")) {
                trackLiveClassPdf(index, "open_ebook_clicked");
                showDialogFragment(EBookPolicyDialog.newInstance(ebookIndex, packageId, ""), "ebook_policy_dialog_fragment");
            } else {
                trackLiveClassPdf(index, "open_ebook_clicked");
                playVideoAt(ebookIndex);
            }
        }
        return null;
    }

    private void playVideo(VideoItem item) {
        String url = item.getVideoUrl();
        // The video's length (ms), against which its watched share is measured.
        totalDuration = (int) item.getTotalDuration();
        // Set before the URL check, so it is true even when nothing gets played. The resume step
        // below may reset it.
        backgroundFlag = true;
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (Uri.parse(url) == null) {
            return;
        }
        Download download = DrmHelper.getInstance(this).getDownloads().get(uri);
        boolean downloaded;
        // A download at 100 percent counts as finished even if its state differs.
        if (download != null && (download.state == Download.STATE_COMPLETED || download.getPercentDownloaded() == 100.0F)) {
            downloaded = true;
        } else {
            downloaded = false;
        }
        boolean hls;
        // HLS is detected only by ".m3u8" in the URL. Each branch hides the overlay of the other
        // stream type and never shows one.
        if (!TextUtils.isEmpty(uri.toString()) && uri.toString().contains(".m3u8")) {
            hls = true;
        } else {
            hls = false;
        }
        isHls = hls;
        if (hls) {
            progressiveOverlay.setVisibility(View.GONE);
            progressiveButton.setVisibility(View.GONE);
        } else {
            hlsOverlay.setVisibility(View.GONE);
        }
        // Without keepQuality every new video starts at the first quality choice again.
        if (!keepQuality) {
            playbackQualityIndex = 0;
        }
        item.setPlayUrl(url);
        // DRM takes precedence over the source type. Only non-DRM items of source type 1 pick a
        // download folder; all others go through buildMediaItem.
        if (item.isDrmProtected()) {
            player.setMediaItem(buildMediaItem(item, false));
        } else if (item.getSourceType() == 1) {
            MediaItem.Builder builder = new MediaItem.Builder().setUri(uri)
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("Test Media").build());
            // Play from the network, or from the download cache when the video is downloaded
            player.setMediaSource(new DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this)).createMediaSource(builder.build()));
            downloadFolderType = 0;
            Log.d("VideoActivity", downloaded ? "Load from latest folder" : "Load from online");
        } else {
            player.setMediaItem(buildMediaItem(item, false));
        }
        // Both buttons carry the downloaded flag as a Boolean tag.
        downloadButton.setTag(Boolean.valueOf(downloaded));
        offlineButton.setTag(Boolean.valueOf(downloaded));
        List<VideoItem> list = videoList;
        if (list != null) {
            int size = list.size();
            int index = currentIndex;
            if (size > index && index >= 0) {
                // The resume position is read from videoList at currentIndex, not from item, so
                // currentIndex must already point at this video. An index outside the list,
                // including the initial -1, skips seeking altogether.
                long remaining = Math.abs(videoList.get(index).getTotalDuration() - videoList.get(currentIndex).getResumePosition());
                long start = 0L;
                // Restart from the beginning when the video was (almost) watched to the end
                if (remaining <= 10000L) {
                    backgroundFlag = true;
                    player.seekTo(0L);
                } else {
                    backgroundFlag = false;
                    // Past the 10 s check the 1000 ms test always holds, so only resume < duration
                    // decides. For example, duration 600000 and resume 620000 give a 20000 ms gap
                    // but seek to 0.
                    player.seekTo(videoList.get(currentIndex).getResumePosition() < videoList.get(currentIndex).getTotalDuration()
                            && Math.abs(videoList.get(currentIndex).getTotalDuration() - videoList.get(currentIndex).getResumePosition()) > 1000L
                            ? videoList.get(currentIndex).getResumePosition() : start);
                }
            }
        }
        player.prepare();
        if (AppConfig.isLogEnabled()) {
            AppLogger.log("PlayingVideo", uri.toString());
        }
    }

    static String accessMainParentPackageName(VideoActivity activity) {
        return activity.mainParentPackageName;
    }

    static void accessHandleRecordedSession(VideoActivity activity, RecordedSession session) {
        activity.handleRecordedSession(session);
    }


    private Unit onVideoLinkClicked(String videoId, String title) {
        // Expired content never opens. Unpublished packages get the expiry dialog and published
        // ones the renew dialog.
        if (isExpired) {
            expirePopup();
            return null;
        }
        currentChapter = ContentDatabase.getInstance().getChapter(packageId);
        int index = 0;
        // If no video matches videoId, index stays 0 and the first video of the chapter is opened.
        for (int i = 0; i < currentChapter.getVideos().size(); i++) {
            if (currentChapter.getVideos().get(i).getVideoId() != null && currentChapter.getVideos().get(i).getVideoId().equals(videoId)) {
                index = i;
                break;
            }
        }
        // Videos whose policy is "0" must accept the policy dialog before opening. Any other value
        // opens directly.
        if (currentChapter.getVideos().get(index).getPolicyAccepted().equals("0")) {
            showDialogFragment(EBookPolicyDialog.newInstance(index, packageId, ""), "ebook_policy_dialog_fragment");
        } else {
            openCourseItem(index);
        }
        return null;
    }

    private void openChapterByName(String chapterName, List<VideoSubject> list) {
        List<VideoChapter> chapters = list.get(findSubjectIndex(subjectName, list)).getChapters();
        VideoChapter selected;
        search: {
            if (chapters != null) {
                for (int i = 0; i < chapters.size(); i++) {
                    if (chapters.get(i).getName().equals(chapterName)) {
                        selected = chapters.get(i);
                        break search;
                    }
                }
            }
            selected = null;
        }
        if (selected != null) {
            // Only spaces are encoded, as %20. The PPkg_ segment appears only when parentPackageId
            // > 0. For example, parent 12, package 34, subject "General Studies", chapter "Ch 1"
            // give "PPkg_12/CPkg_34/SUB_General%20Studies/CHPT_Ch%201".
            String deeplink = DeepLinkBuilder.build("STORE_VIDEOS",
                    parentPackageId > 0
                    ? "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/SUB_" + subjectName.replaceAll(" ", "%20") + "/CHPT_"
                    + selected.getName().replaceAll(" ", "%20")
                    : "CPkg_" + packageId + "/SUB_" + subjectName.replaceAll(" ", "%20") + "/CHPT_" + selected.getName().replaceAll(" ", "%20"));
            Log.d("deeplink", deeplink);
            // The chapter screen takes the chapter from the app config.
            AppConfig.getInstance().setSelectedChapter(selected);
            MyPackages packages = ContentDatabase.getInstance().getPackage(packageId, isCourseContent);
            Analytics.logCourseEvent("inapp", "paid", String.valueOf(getIntent().getIntExtra("INTENT_PACKAGE_ID", 0)),
                    String.valueOf(parentPackageId), categoryName, selected.getName(), ExamDataHelper.getInstance().getSelectedExamId(), "chapter_clicked", selected.getName(), "", "", subjectName, "",
                    "my_videos", true, isPurchased ? "purchased" : "unpurchased", 0L, 0L, deeplink, "courseDetail", "null", null);
            // The pending video id is used once. "VOD_" is stripped and the field cleared so a
            // later chapter open does not reuse it.
            String videoId = this.currentVideoId2.replace("VOD_", "");
            this.currentVideoId2 = "";
            Intent intent = IntentFactory.buildChapterIntentWithVideo(getActivityContext(), packages.getId(), parentPackageId, packages.getTitle(), selected, subjectName,
                    packages.getTitle(), packages.getTitle(), packages.getCategory(), IntentFactory.SOURCE_PACKAGE, isCourseContent,
                    null, null, false, isPurchased, false, videoId);
            intent.putExtra("expired", packages.isExpired());
            intent.putExtra("is_published", this.isPublished);
            intent.putExtra("PARENT_PACKAGE_NAME", parentPackageName);
            intent.putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled).putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", isBatch).putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                    .putExtra("INTENT_PRODUCTS", products).putExtra("INTENT_COURSES", courseIds);
            if (!TextUtils.isEmpty(videoId)) {
                intent.putExtra("videoId", videoId);
            }
            // The certificate extra is true when isCertificate is set. Otherwise it carries
            // certificateAvailable.
            boolean certificate = isCertificate;
            if (certificate) {
                intent.putExtra("certificate", certificate);
            } else {
                intent.putExtra("certificate", certificateAvailable);
            }
            Utils.launchActivity(getActivityContext(), intent, R.string.AE_Course_Detail_OnItemClick);
            trackChapterOpened(selected, String.valueOf(packageId));
            // This screen closes after handing off to the chapter screen.
            finish();
        } else {
            // Shown when the subject has no chapter list or no chapter name matches exactly.
            ToastHelper.show(getActivityContext(), getString(R.string.something_went_wrong), ToastType.ERROR);
        }
    }

    private void updateLiveClassState() {
        VideoChapter current = chapter;
        if (current != null && current.getVideos() != null && chapter.getVideos().size() != 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            setEmptyState(false);
            videoTitleText.setVisibility(View.VISIBLE);
            loadVideoList(false);
            // Watch history is pulled only for course content that has neither local nor synced
            // watch records for this package.
            if (isCourseContent && ContentDatabase.getInstance().getWatchRecordCount(String.valueOf(packageId)) == 0
                    && ContentDatabase.getInstance().getSyncedRecordCount(String.valueOf(packageId)) == 0) {
                syncWatchHistory();
            }
            return;
        }
        // Without a chapter or videos the screen shows the empty state with the "available soon"
        // text.
        playerContainer.setVisibility(View.GONE);
        setEmptyState(true);
        refreshLayout.setVisibility(View.GONE);
        liveClassLayout.setVisibility(View.GONE);
        expiredLayout.setVisibility(View.VISIBLE);
        liveSoonText.setText(getString(R.string.live_class_will_be_availble_soon));
        emptySubtitleText.setText("");
        contentView.setVisibility(View.GONE);
        videoTitleText.setVisibility(View.GONE);
        showNoContentView();
    }

    static ExoPlayer accessPlayer(VideoActivity activity) {
        return activity.player;
    }



    /**
     * Matches names exactly and case-sensitively. An empty name or no match returns 0, so the
     * first subject is used.
     */
    private int findSubjectIndex(String name, List<VideoSubject> list) {
        boolean empty = TextUtils.isEmpty(name);
        int result = 0;
        if (!empty) {
            int index = 0;
            for (VideoSubject subject : list) {
                if (subject.getName().equals(name)) {
                    return index;
                }
                index++;
            }
            return result;
        }
        return result;
    }

    private Unit onAttachmentClicked(String url, String title, Attachment attachment, String type) {
        // Only "pdf" attachments are previewed. Every other type shows the no-preview toast.
        if (type.equals("pdf")) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                controlsView.startAnimation(createCollapseAnimation(false));
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            // Nothing is shown if the container holds no PDFViewerFragment.
            if (fragment instanceof PDFViewerFragment) {
                findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                ((PDFViewerFragment) fragment).shareDocUrl(url, null, attachment);
            }
        } else {
            ToastHelper.show(getBaseContext(), Utils.getStringRes(R.string.no_preview), ToastType.ERROR);
        }
        attachmentHandout.dismissAllowingStateLoss();
        pausePlayback();
        setPdfMode(this, 0);
        return null;
    }

    private void initializePlayer() {
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthEstimator = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(MainApp.getInstance().getApplicationContext()).build();
        // AdaptiveTrackSelection.Factory arguments: min time before raising quality, max time
        // before lowering it, min buffer kept after discarding, and the bandwidth fraction.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(10000,
                25000, 25000, 2.3F);
        trackSelector = new DefaultTrackSelector(MainApp.getInstance().getApplicationContext(), trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        (player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthEstimator).setSeekForwardIncrementMs(15000L).setSeekBackIncrementMs(15000L)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this))).build()).addAnalyticsListener(this);
        playerView.setPlayer(player);
        player.setPlayWhenReady(false);
        // 16:9 player sized to the screen width
        playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, Utils.getScreenWidth() * 9 / 16));
        // Same size as the player so the double-tap overlay covers it exactly.
        youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, Utils.getScreenWidth() * 9 / 16));
        playerView.setControllerVisibilityListener(controllerVisibilityListener);
        player.addListener(playerListener);
        youTubeOverlay.setPerformListener(new YouTubeOverlay.PerformListener() {
            @Override
            public void onAnimationEnd() {
                VideoActivity.this.youTubeOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart() {
                // The progressive overlay is hidden only while playing with controls unlocked. The
                // YouTube overlay is shown in every case.
                if (VideoActivity.accessPlayer(VideoActivity.this).isPlaying() && !VideoActivity.this.isLocked) {
                    VideoActivity.this.progressiveOverlay.setVisibility(View.GONE);
                }
                VideoActivity.this.youTubeOverlay.setVisibility(View.VISIBLE);
            }
        });
        youTubeOverlay.setPlayer(player);
    }

    private void mergeWatchRecords(int chapterPackageId, VideoChapter videoChapter, List<WatchRecord> list) {
        List<VideoItem> videos = videoChapter.getVideos();
        for (int i = 0; i < videos.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                String urlKey;
                // The URL key falls back to the stream URL and the reference key to the content
                // id. Both are compared case-insensitively.
                if (TextUtils.isEmpty(videos.get(i).getVideoUrl())) {
                    urlKey = videos.get(i).getVideoUrl();
                } else {
                    urlKey = videos.get(i).getVideoUrl();
                }
                String referenceKey;
                if (TextUtils.isEmpty(videos.get(i).getReferenceId())) {
                    referenceKey = videos.get(i).getContentId();
                } else {
                    referenceKey = videos.get(i).getReferenceId();
                }
                // A URL match is tried first and a reference match only if it fails. Either way
                // the record must be strictly newer than the video's updatedAt. Since updatedAt is
                // raised on each match, the newest record wins whatever the list order.
                if (!TextUtils.isEmpty(urlKey) && !TextUtils.isEmpty(list.get(j).getVideoUrl())
                        && urlKey.equalsIgnoreCase(list.get(j).getVideoUrl()) && list.get(j).getUpdatedAt() > videos.get(i).getTimestamp()) {
                    videos.get(i).setWatchTime(list.get(j).getWatchedTime());
                    videos.get(i).setTimestamp(list.get(j).getUpdatedAt());
                    videos.get(i).setProgress(list.get(j).getProgress());
                    // A null completed or bookmarked flag on the record clears the flag on the
                    // video instead of keeping its old value.
                    if (list.get(j).getCompleted() != null) {
                        videos.get(i).setCompleted(list.get(j).getCompleted());
                    } else {
                        videos.get(i).setCompleted(false);
                    }
                    if (list.get(j).getBookmarked() != null) {
                        videos.get(i).setBookmarked(list.get(j).getBookmarked());
                    } else {
                        videos.get(i).setBookmarked(false);
                    }
                    if (list.get(j).getVideoUrl() != null) {
                        videos.get(i).setVideoUrl(list.get(j).getVideoUrl());
                    }
                } else if (!TextUtils.isEmpty(referenceKey) && referenceKey.equalsIgnoreCase(list.get(j).getReferenceId())
                        && list.get(j).getUpdatedAt() > videos.get(i).getTimestamp()) {
                    videos.get(i).setWatchTime(list.get(j).getWatchedTime());
                    videos.get(i).setTimestamp(list.get(j).getUpdatedAt());
                    videos.get(i).setProgress(list.get(j).getProgress());
                    if (list.get(j).getCompleted() != null) {
                        videos.get(i).setCompleted(list.get(j).getCompleted());
                    } else {
                        videos.get(i).setCompleted(false);
                    }
                    if (list.get(j).getBookmarked() != null) {
                        videos.get(i).setBookmarked(list.get(j).getBookmarked());
                    } else {
                        videos.get(i).setBookmarked(false);
                    }
                    if (list.get(j).getVideoUrl() != null) {
                        videos.get(i).setVideoUrl(list.get(j).getVideoUrl());
                    }
                }
            }
        }
        // Same merge again for the list on screen, which may hold different VideoItem objects than
        // the chapter that gets stored.
        for (int i = 0; i < videoList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                VideoItem item = videoList.get(i);
                WatchRecord record = list.get(j);
                String urlKey;
                if (TextUtils.isEmpty(item.getVideoUrl())) {
                    urlKey = item.getVideoUrl();
                } else {
                    urlKey = item.getVideoUrl();
                }
                String referenceKey;
                if (TextUtils.isEmpty(item.getReferenceId())) {
                    referenceKey = item.getContentId();
                } else {
                    referenceKey = item.getReferenceId();
                }
                if (!TextUtils.isEmpty(urlKey) && !TextUtils.isEmpty(record.getVideoUrl()) && urlKey.equalsIgnoreCase(record.getVideoUrl())
                        && record.getUpdatedAt() > item.getTimestamp()) {
                    item.setWatchTime(record.getWatchedTime());
                    item.setTimestamp(record.getUpdatedAt());
                    item.setProgress(record.getProgress());
                    if (record.getCompleted() != null) {
                        item.setCompleted(record.getCompleted());
                    } else {
                        item.setCompleted(false);
                    }
                    if (record.getBookmarked() != null) {
                        item.setBookmarked(record.getBookmarked());
                    } else {
                        item.setBookmarked(false);
                    }
                    if (record.getVideoUrl() != null) {
                        item.setVideoUrl(record.getVideoUrl());
                    }
                } else if (!TextUtils.isEmpty(referenceKey) && referenceKey.equalsIgnoreCase(record.getReferenceId()) && record.getUpdatedAt() > item.getTimestamp()) {
                    item.setWatchTime(record.getWatchedTime());
                    item.setTimestamp(record.getUpdatedAt());
                    item.setProgress(record.getProgress());
                    if (record.getCompleted() != null) {
                        item.setCompleted(record.getCompleted());
                    } else {
                        item.setCompleted(false);
                    }
                    if (record.getBookmarked() != null) {
                        item.setBookmarked(record.getBookmarked());
                    } else {
                        item.setBookmarked(false);
                    }
                    if (record.getVideoUrl() != null) {
                        item.setVideoUrl(record.getVideoUrl());
                    }
                }
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Keep the policy flags already stored for this package
        VideoChapter storedChapter;
        if ((storedChapter = ContentDatabase.getInstance().getChapter(chapterPackageId)) != null) {
            for (int i = 0; i < storedChapter.getVideos().size(); i++) {
                if (storedChapter.getVideos().get(i).getPolicyAccepted().equals("1")) {
                    videoChapter.getVideos().get(i).setPolicyAccepted("1");
                }
            }
        }
        // Stores the merged chapter, so later reads of this package see the new watch progress.
        ContentDatabase.getInstance().insertPackageDetail(chapterPackageId, videoChapter, false);
        Analytics.logTime("VideoCourseViewModelDBTime > insertPackageDetail 3", System.currentTimeMillis() - currentTimeMillis);
    }

    static ConstraintLayout accessEmptyLayout(VideoActivity activity) {
        return activity.emptyLayout;
    }

    static void accessResetPlayer(VideoActivity activity) {
        activity.resetPlayer();
    }


    private void fetchRecordedSession(String referenceId) {
        JsonObject body = new JsonObject();
        // Asks for a single session by reference id. Results arrive on the main thread, and errors
        // and a null session are ignored.
        body.addProperty("limit", 1);
        body.addProperty("referenceId", referenceId);
        apiService.getRecordedSessions("AddaRecordedSession", MainApp.getInstance().getUserToken(), body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<RecordedSessionResponse>() {
            @Override
            public void onComplete() {}

            @Override
            public void onNext(RecordedSessionResponse response) {
                if (response.getSession() != null) {
                    VideoActivity.accessHandleRecordedSession(VideoActivity.this, response.getSession());
                }
            }

            @Override
            public void onError(Throwable e) {}
        });
    }

    private Unit onHandoutClicked(String url, String title, HandoutItem handout) {
        // The extension is taken from the last dot and compared case-sensitively, so ".PDF" gets
        // the no-preview toast.
        String extension = handout.getUrl().substring(handout.getUrl().lastIndexOf("."));
        if (!extension.equals(".pdf") && !extension.equals(".jpg") && !extension.equals(".jpeg") && !extension.equals(".png")) {
            ToastHelper.show(getBaseContext(), Utils.getStringRes(R.string.no_preview), ToastType.ERROR);
        } else {
            if (controlsView.getVisibility() == View.VISIBLE) {
                controlsView.startAnimation(createCollapseAnimation(false));
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            if (fragment instanceof PDFViewerFragment) {
                findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                ((PDFViewerFragment) fragment).shareDocUrl(handout.getUrl(), null, handout);
            }
        }
        // The dialog is dismissed and playback paused whether or not a preview could be shown.
        // Dismissing with state loss allowed avoids an exception after the state has been saved.
        handoutsDialog.dismissAllowingStateLoss();
        pausePlayback();
        setPdfMode(this, 0);
        return null;
    }

    private void updateExpiryState() {
        // The live-class or player setup runs first, and the expired state then hides the content
        // over it.
        if (isLiveClass) {
            setupLiveClass();
        } else {
            showPlayer(true);
        }
        if (isExpired) {
            expiredLayout.setVisibility(View.VISIBLE);
            expireOnText.setText(getString(R.string.this_product_expired_on, Utils.formatDate(expiryDate)));
            emptySubtitleText.setText("");
            contentView.setVisibility(View.GONE);
            videoTitleText.setVisibility(View.GONE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
            VideoChapter current = chapter;
            // The no-content view is added only when the expired package also has no videos.
            if (current == null || current.getVideos() == null || chapter.getVideos().size() == 0) {
                showNoContentView();
            }
        } else {
            expiredLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            videoTitleText.setVisibility(View.VISIBLE);
        }
    }

    // Copies newer watch progress from the records onto the selected subject's videos and onto the shown list,
    // then stores the package detail.
    private void applyWatchRecords(int targetPackageId, PackageDetail detail, List<WatchRecord> records) {
        List<VideoSubject> subjects = detail.getData().getSubjects();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i) != null && subjects.get(i).getChapters() != null
                    && subjects.get(i).getName().equalsIgnoreCase(selectedSubject)) {
                List<VideoChapter> chapters = subjects.get(i).getChapters();
                for (int j = 0; j < chapters.size(); j++) {
                    if (chapters.get(j).getVideos() != null) {
                        List<VideoItem> videos = chapters.get(j).getVideos();
                        for (int k = 0; k < videos.size(); k++) {
                            // A record applies only if its updatedAt is later than the video's
                            // lastWatchedAt, which is then set to it, so the newest matching
                            // record wins in any order. Example: at 150, records at 100, 300 and
                            // 200 leave the video at 300; an equal time changes nothing.
                            for (int r = 0; r < records.size(); r++) {
                                String contentId;
                                if (TextUtils.isEmpty(videos.get(k).getContentId())) {
                                    contentId = videos.get(k).getVideoId();
                                } else {
                                    contentId = videos.get(k).getContentId();
                                }
                                String videoUrl;
                                if (TextUtils.isEmpty(videos.get(k).getVideoUrl())) {
                                    videoUrl = videos.get(k).getVideoUrl();
                                } else {
                                    videoUrl = videos.get(k).getVideoUrl();
                                }
                                if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(records.get(r).getContentId())
                                        && contentId.equalsIgnoreCase(records.get(r).getContentId())
                                        && records.get(r).getUpdatedAt() > videos.get(k).getTimestamp()) {
                                    videos.get(k).setResumePosition(records.get(r).getPosition());
                                    videos.get(k).setTimestamp(records.get(r).getUpdatedAt());
                                    videos.get(k).setSyncType(1);
                                    // A missing completed or bookmarked flag resets the video's
                                    // flag to false rather than keeping the old one.
                                    if (records.get(r).getCompleted() != null) {
                                        videos.get(k).setCompleted(records.get(r).getCompleted());
                                    } else {
                                        videos.get(k).setCompleted(false);
                                    }
                                    if (records.get(r).getBookmarked() != null) {
                                        videos.get(k).setBookmarked(records.get(r).getBookmarked());
                                    } else {
                                        videos.get(k).setBookmarked(false);
                                    }
                                    // Integer.parseInt throws NumberFormatException when the
                                    // record's content id is not a plain integer.
                                    if (records.get(r).getContentId() != null) {
                                        videos.get(k).setNumericContentId(Integer.parseInt(records.get(r).getContentId()));
                                    }
                                } else if (!TextUtils.isEmpty(videoUrl) && videoUrl.equalsIgnoreCase(records.get(r).getVideoUrl())
                                        && records.get(r).getUpdatedAt() > videos.get(k).getTimestamp()) {
                                    videos.get(k).setResumePosition(records.get(r).getPosition());
                                    videos.get(k).setTimestamp(records.get(r).getUpdatedAt());
                                    videos.get(k).setSyncType(1);
                                    if (records.get(r).getCompleted() != null) {
                                        videos.get(k).setCompleted(records.get(r).getCompleted());
                                    } else {
                                        videos.get(k).setCompleted(false);
                                    }
                                    if (records.get(r).getBookmarked() != null) {
                                        videos.get(k).setBookmarked(records.get(r).getBookmarked());
                                    } else {
                                        videos.get(k).setBookmarked(false);
                                    }
                                    if (records.get(r).getContentId() != null) {
                                        videos.get(k).setNumericContentId(Integer.parseInt(records.get(r).getContentId()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The shown list gets the same matching and newest-wins rule as the subject's chapters
        // above.
        for (int i = 0; i < videoList.size(); i++) {
            for (int r = 0; r < records.size(); r++) {
                String contentId;
                if (TextUtils.isEmpty(videoList.get(i).getContentId())) {
                    contentId = videoList.get(i).getVideoId();
                } else {
                    contentId = videoList.get(i).getContentId();
                }
                String videoUrl;
                if (TextUtils.isEmpty(videoList.get(i).getVideoUrl())) {
                    videoUrl = videoList.get(i).getVideoUrl();
                } else {
                    videoUrl = videoList.get(i).getVideoUrl();
                }
                if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(records.get(r).getContentId())
                        && contentId.equalsIgnoreCase(records.get(r).getContentId())
                        && records.get(r).getUpdatedAt() > videoList.get(i).getTimestamp()) {
                    videoList.get(i).setResumePosition(records.get(r).getPosition());
                    videoList.get(i).setTimestamp(records.get(r).getUpdatedAt());
                    videoList.get(i).setSyncType(1);
                    if (records.get(r).getCompleted() != null) {
                        videoList.get(i).setCompleted(records.get(r).getCompleted());
                    } else {
                        videoList.get(i).setCompleted(false);
                    }
                    if (records.get(r).getBookmarked() != null) {
                        videoList.get(i).setBookmarked(records.get(r).getBookmarked());
                    } else {
                        videoList.get(i).setBookmarked(false);
                    }
                    if (records.get(r).getContentId() != null) {
                        videoList.get(i).setNumericContentId(Integer.parseInt(records.get(r).getContentId()));
                    }
                } else if (!TextUtils.isEmpty(videoUrl) && videoUrl.equalsIgnoreCase(records.get(r).getVideoUrl())
                        && records.get(r).getUpdatedAt() > videoList.get(i).getTimestamp()) {
                    videoList.get(i).setResumePosition(records.get(r).getPosition());
                    videoList.get(i).setTimestamp(records.get(r).getUpdatedAt());
                    videoList.get(i).setSyncType(1);
                    if (records.get(r).getCompleted() != null) {
                        videoList.get(i).setCompleted(records.get(r).getCompleted());
                    } else {
                        videoList.get(i).setCompleted(false);
                    }
                    if (records.get(r).getBookmarked() != null) {
                        videoList.get(i).setBookmarked(records.get(r).getBookmarked());
                    } else {
                        videoList.get(i).setBookmarked(false);
                    }
                    if (records.get(r).getContentId() != null) {
                        videoList.get(i).setNumericContentId(Integer.parseInt(records.get(r).getContentId()));
                    }
                }
            }
        }
        // Measures only the database insert, in milliseconds, for the analytics log.
        long currentTimeMillis = System.currentTimeMillis();
        ContentDatabase.getInstance().insertPackageDetail(targetPackageId, detail, false);
        Analytics.logDuration("VideoCourseViewModelDBTime > insertPackageDetail2", System.currentTimeMillis() - currentTimeMillis);
    }

    static View getControlsView(VideoActivity activity) {
        return activity.controlsView;
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Builds the player item from the playback URL. DRM items get a scheme UUID, a licence URL and
     * the stored key set id; other items are marked with the HLS MIME type.
     */
    private MediaItem buildMediaItem(VideoItem item, boolean useAnalytics) {
        DownloadRequest downloadRequest = DrmHelper
                .getInstance(this)
                .getDownloadRequest(Uri.parse(item.getVideoUrl()));
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(item.getVideoUrl())
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("Test Media")
                        .build());

        if (item.isDrmProtected()) {
            // The licence URL gets the content id for live videos and the video URL otherwise.
            String licenseToken = item.isScheduled() ? item.getContentId() : item.getVideoUrl();
            String licenseUrl = DrmHelper.buildLicenseUrl(
                    item.getLicenseSource(),
                    item.isScheduled(),
                    useAnalytics,
                    licenseToken,
                    item.getDrmProvider()
            );
            builder
                    .setDrmUuid(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
                    .setDrmLicenseUri(licenseUrl)
                    .setDrmKeySetId(Base64Codec.decode(item.getKeySetId()));
        } else {
            builder.setMimeType("application/x-mpegURL");
        }

        // When a download exists for this URL, its fields are set after the DRM setup above,
        // including the same setter that received the key set id.
        if (downloadRequest != null) {
            builder
                    .setMediaId(downloadRequest.id)
                    .setUri(downloadRequest.uri)
                    .setCustomCacheKey(downloadRequest.customCacheKey)
                    .setStreamKeys(downloadRequest.streamKeys)
                    .setDrmKeySetId(downloadRequest.keySetId);
        }

        return builder.build();
    }

    /**
     * With free access nothing opens: an unpublished package shows a prompt, a published one hides
     * the player controls. Always returns null.
     */
    private Unit openEbookById(int position, String fileId, String title) {
        if (freeAccess) {
            if (!isPublished) {
                ToastHelper.show(this, getString(R.string.content_will_be_added_soon), ToastType.DEFAULT);
            } else {
                hidePlayerControls();
            }
            return null;
        }

        chapterState = ContentDatabase.getInstance().getChapter(packageId);

        // Stays 0 when no video has this file id, so the first video in the chapter is opened.
        int indexFound = 0;
        for (int i = 0; i < chapterState.getVideos().size(); i++) {
            if (chapterState.getVideos().get(i).getVideoId() != null && chapterState.getVideos().get(i).getVideoId().equals(fileId)) {
                indexFound = i;
                break;
            }
        }

        // Policy status "0" shows the ebook policy dialog before opening; any other status opens
        // straight away. Both paths log the same click event.
        if (chapterState.getVideos().get(indexFound).getPolicyAccepted().equals("0")) {
            trackLiveClassPdf(position, "open_ebook_clicked");
            showDialogFragment(
                    EBookPolicyDialog.newInstance(indexFound, packageId, ""),
                    "ebook_policy_dialog_fragment"
            );
        } else {
            trackLiveClassPdf(position, "open_ebook_clicked");
            playVideoAt(indexFound);
        }

        return null;
    }

    /**
     * Clears the shared list in place, then rebuilds it. Non-live chapters get only the "all
     * videos" header here; their videos come later from the watch-history callback.
     */
    private void loadVideoList(boolean preserveSelection) {
        if (videoList != null) {
            videoList.clear();
        } else {
            videoList = new ArrayList<>();
        }
        if (isLiveClass) {
            List<VideoItem> liveClasses = new ArrayList<>();
            List<VideoItem> allClasses = new ArrayList<>();

            // Returns with the list already cleared, so a missing chapter leaves it empty.
            if (currentChapter == null || currentChapter.getVideos() == null) {
                return;
            }
            for (int i = 0; i < currentChapter.getVideos().size(); i++) {
                // Classes live today go under the "live today" header; all others go under "all
                // classes".
                if (Utils.isLiveToday(currentChapter.getVideos().get(i))) {
                    liveClasses.add(currentChapter.getVideos().get(i));
                } else {
                    allClasses.add(currentChapter.getVideos().get(i));
                }
                if (Utils.isLiveNow(currentChapter.getVideos().get(i))) {
                    pollDelayMs = 1000;
                }
            }
            // Example: two live-today items after filtering give [header, a, b], so count is 3 and
            // "all classes" is inserted at 3; the "ask a doubt" item then goes at index 1 of the
            // other classes, position 5 overall. With none live today, count is 0 and the doubt
            // item goes at index 2.
            int count;
            int doubtIndex;
            if (liveClasses.size() > 0) {
                videoList.add(0, new VideoItem(getString(com.cynerix.app.R.string.live_today), true));
                List<VideoItem> filteredLiveClasses = filterUpcoming(liveClasses);
                videoList.addAll(filteredLiveClasses);
                count = filteredLiveClasses.size() + 1;
                doubtIndex = 1;
            } else {
                doubtIndex = 2;
                count = 0;
            }
            if (allClasses.size() > 0) {
                videoList.add(count, new VideoItem(getString(com.cynerix.app.R.string.all_classes), true));
                // When there are too few other classes for that index, the doubt item is appended
                // instead; with no other classes there is no doubt item.
                if (doubtIndex < allClasses.size()) {
                    allClasses.add(doubtIndex, new VideoItem("ask a doubt", false));
                } else {
                    // Add asking doubt at the last.
                    allClasses.add(new VideoItem("ask a doubt", false));
                }
                videoList.addAll(allClasses);
            }

            if (!isLiveClass && (isCertificate || certificateAvailable)) {
                fetchVideoDetails(packageId, false);
            }

            List allVideoDataLocal = ContentDatabase.getInstance().getVideoProgress(String.valueOf(packageId));

            // Set before the subjects are matched; the match runs once and clears it.
            awaitingSubjectLoad = true;
            refreshVideoProgress(getPackageSubjects(), preserveSelection, allVideoDataLocal);
        } else {
            if (currentChapter != null && currentChapter.getVideos() != null) {
                videoList.add(0, new VideoItem(getString(com.cynerix.app.R.string.all_videos), true));
                List allVideos = new ArrayList<>(currentChapter.getVideos());

                List allVideoDataLocal = ContentDatabase.getInstance().getVideoProgress(String.valueOf(packageId));

                awaitingSubjectLoad = true;
                handleVideoSuccess(allVideos, getPackageSubjects(), preserveSelection, allVideoDataLocal);
            }
        }
    }

    /**
     * An index outside the list, including -1, clears the label and shows the course image.
     */
    private void bindItemAt(int position) {
        if (videoList != null && position >= 0 && position < videoList.size()) {
            if (TextUtils.isEmpty(videoList.get(position).getTitle())) {
                playingVideoTitle.setText(getString(com.cynerix.app.R.string.topic_will_be_updated_soon));
            } else {
                playingVideoTitle.setText(videoList.get(position).getTitle());
            }

            // Shows Resume with isAutoPlay true only when the saved position is non-zero and
            // before the duration and the distance checked on the next line exceeds 1000;
            // otherwise Play with isAutoPlay false.
            if (videoList.get(position).getResumePosition() != 0
                    && videoList.get(position).getResumePosition() < videoList.get(position).getTotalDuration()
                    && Math.abs(videoList.get(currentIndex).getTotalDuration() - videoList.get(currentIndex).getResumePosition()) > 1000) {
                isAutoPlay = true;
                chapterTitleView.setText(getString(com.cynerix.app.R.string.resume));
            } else {
                isAutoPlay = false;
                chapterTitleView.setText(com.cynerix.app.R.string.play);
            }

            // Live items whose URL is not an embed id use a thumbnail derived from that URL; all
            // thumbnails fall back to courseSlug when empty.
            if (isLiveClass && !Utils.isEmbedId(videoList.get(position).getVideoUrl())) {
                ImageLoader.load(TextUtils.isEmpty(Utils.getThumbnailUrl(videoList.get(position).getVideoUrl())) ? courseSlug : Utils.getThumbnailUrl(videoList.get(position).getVideoUrl()), thumbnailView, 4);
            } else {
                ImageLoader.load(TextUtils.isEmpty(videoList.get(position).getThumbnailUrl()) ? courseSlug : videoList.get(position).getThumbnailUrl(), thumbnailView, 4);
            }

        } else {
            chapterTitleView.setText("");
            ImageLoader.load(courseSlug, thumbnailView, 4);
        }
        // Progress views are hidden only outside full screen.
        if (!isFullScreen) {
            progressContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            durationText2.setVisibility(View.INVISIBLE);
        }
    }

    static String getCurrentTitle(VideoActivity activity) {
        return activity.currentTitle;
    }


    static long getLicenseTimestamp() {
        return currentVideoId3;
    }

    /**
     * Shows the loading state, fetches an offline licence for the item's manifest, stores it as a
     * base64 key set id, then hands the item on for playback.
     */
    private void fetchDrmLicense(VideoItem item) {
        playerContainer.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.GONE);
        captionButton.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        noVideosLayout.setVisibility(View.GONE);

        io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<VideoItem>() {
                     @Override
                     public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<VideoItem> emitter) {
                         OfflineLicenseHelper offlineLic = DrmHelper.createOfflineLicenseHelper(item, Boolean.FALSE);

                         try {
                             DashManifest manifest = DashUtil.loadManifest(DrmHelper.getDataSource(), Uri.parse(item.getVideoUrl()));
                             Format trackFormat = DashUtil.loadFormatWithDrmInitData(DrmHelper.getDataSource(), manifest.getPeriod(0));
                             String drmDataToken;
                             // The licence token is the content id for live videos and the numeric
                             // id otherwise.
                             if (item.isScheduled()) {
                                 drmDataToken = item.getContentId();
                             } else {
                                 drmDataToken = String.valueOf(item.getVideoId());
                             }
                             AppLogger.log("VideoActivity", "media Url->>" + item.getVideoUrl());
                             AppLogger.log("VideoActivity", "license Url->>" + DrmHelper.buildLicenseUrl(item.getLicenseSource(), item.isScheduled(), false, drmDataToken, item.getDrmProvider()));

                             byte[] data = offlineLic.downloadLicense(trackFormat);

                             // When the helper returns no licence data nothing is emitted, so the
                             // success callback below does not run and the loader stays visible.
                             if (data != null) {
                                 List<DrmMapping> drmMappingList = AppConfig.getInstance().getDrmMappings();

                                 // Package-level DRM providers (and unknown providers) store the licence without a token.
                                 String finalToken = drmMappingList.size() <= item.getDrmProvider()
                                         || drmMappingList.size() > item.getDrmProvider()
                                         && drmMappingList.get(item.getDrmProvider()).getType() == DrmProviderMappingType.PACKAGE_LEVEL.getValue()
                                         ? "" : drmDataToken;

                                 VideoActivity.this.myContentUseCase.saveDrmLicence(
                                         new DrmVideoLicence(
                                                 String.valueOf(VideoActivity.getPackageId(VideoActivity.this)),
                                                 item.getDrmProvider(),
                                                 Base64Codec.encode(data),
                                                 finalToken
                                         )
                                 );

                                 ((VideoItem) VideoActivity.this.videoList
                                         .get(VideoActivity.this.currentIndex))
                                         .setKeySetId(Base64Codec.encode(data));

                                 item.setKeySetId(Base64Codec.encode(data));
                                 emitter.onNext(item);
                             }
                         } catch (Exception e) {
                             VideoActivity.this.handleLicenseError(e, item);
                             emitter.onError(e.getCause());
                         }

                         if (!emitter.isDisposed()) {
                             emitter.onComplete();
                         }
                     }
                 }
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<VideoItem>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(VideoItem licensedItem) {
                        // The activity may be gone by the time the licence arrives; its views must
                        // not be touched then.
                        if (VideoActivity.this.isDestroyed()) {
                            return;
                        }
                        VideoActivity.this.playerContainer.setVisibility(View.VISIBLE);
                        VideoActivity.this.lastPosition = item.getResumePosition();
                        if (VideoActivity.this.isLiveClass) {
                            if (!VideoActivity.this.isAutoPlay4) {
                                VideoActivity.clearDialogState(VideoActivity.this);
                            }
                        } else {
                            VideoActivity.clearDialogState(VideoActivity.this);
                        }
                        VideoActivity.this.currentIndex = VideoActivity.this.currentIndex;
                        VideoActivity.getVideoAdapter(VideoActivity.this).setPlaybackReady(true);

                        // Stored in a static field, so the value is shared by every instance of
                        // this activity.
                        VideoActivity.setLicenseTimestamp(item.getResumePosition());
                        // 1.98e7 ms is 5.5 hours; the watch time is stored that far before now,
                        // with sync state 0.
                        item.setTimestamp((long) (System.currentTimeMillis() - 1.98e7));
                        item.setSyncType(0);
                        VideoActivity.this.playVideo(item);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        AnalyticsLogger.getInstance().logException(ex);
                        VideoActivity.this.progressBar2.setVisibility(View.GONE);
                        VideoActivity.this.errorImage.setVisibility(View.VISIBLE);
                        VideoActivity.this.isErrorState = false;
                        Analytics.logError("VideoActivity", ex.getMessage(), "Failed to get drm license data");
                    }
                });
    }

    /**
     * Same flow as openEbookById but matches on pdf key, skips the click event and opens through
     * openCourseItem. Index 0 is used when no key matches.
     */
    private Unit openEbookByKey(String pdfKey, String title) {
        if (freeAccess) {
            if (!isPublished) {
                ToastHelper.show(this, getString(R.string.content_will_be_added_soon), ToastType.DEFAULT);
            } else {
                hidePlayerControls();
            }
            return null;
        }

        chapterState = ContentDatabase.getInstance().getChapter(packageId);

        int indexFound = 0;
        for (int i = 0; i < chapterState.getVideos().size(); i++) {
            if (chapterState.getVideos().get(i).getPdfKey() != null && chapterState.getVideos().get(i).getPdfKey().equals(pdfKey)) {
                indexFound = i;
                break;
            }
        }

        if (chapterState.getVideos().get(indexFound).getPolicyAccepted().equals("0")) {
            showDialogFragment(
                    EBookPolicyDialog.newInstance(indexFound, packageId, ""),
                    "ebook_policy_dialog_fragment"
            );
        } else {
            openCourseItem(indexFound);
        }

        return null;
    }

    // ==================== UI HELPERS ====================
    private void restoreSelection(boolean preserveIds) {
        if (preserveIds) {
            videoAdapter.setItems(videoList);
        }
        // Parsed as isFromDeepLink || (hasPendingUpdate && canPlay).
        if (isFromDeepLink || hasPendingUpdate && canPlay) {
            // With a chapter key the method returns whether or not an item matched, so no fallback
            // binding happens.
            if (!TextUtils.isEmpty(chapterKey)) {
                if (videoList != null && videoList.size() != 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        // Live classes match on content id while downloading. Otherwise they match
                        // on video URL, or on content id only when opened from a deep link.
                        // Recorded videos match on video URL only.
                        if (isLiveClass) {
                            if (isDownloading) {
                                if (videoList.get(i).getContentId() != null && videoList.get(i).getContentId().equals(chapterKey)) {
                                    playVideoAt2(i);
                                    videoAdapter.setSelectedPosition(i);
                                    return;
                                }
                            } else if (videoList.get(i).getVideoUrl() != null) {
                                boolean matchesContentId = isFromDeepLink
                                        && videoList.get(i).getContentId() != null
                                        && videoList.get(i).getContentId().equals(chapterKey);
                                boolean matchesVideoId = videoList.get(i).getVideoUrl().equals(chapterKey);
                                if (matchesContentId || matchesVideoId) {
                                    playVideoAt2(i);
                                    videoAdapter.setSelectedPosition(i);
                                    return;
                                }
                            }
                        } else if (videoList.get(i).getVideoUrl() != null && videoList.get(i).getVideoUrl().equals(chapterKey)) {
                            playVideoAt2(i);
                            videoAdapter.setSelectedPosition(i);
                            return;
                        }
                    }
                }
                return;
            }
            boolean hasPosition = this.hasVideoPosition;
            // Matches by title against contentName. The flag is cleared after a match so later
            // calls skip this path; a tablet in full screen closes the activity after selecting.
            if (hasPosition) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (Objects.equals(videoList.get(i).getTitle(), contentName)) {
                        playVideoAt2(i);
                        videoAdapter.setSelectedPosition(i);
                        hasVideoPosition = false;
                        if (isFullScreen && Utils.isTablet()) {
                            finish();
                        }
                        break;
                    }
                }
                return;
            }
            if (hasPosition) {
                playVideoAt2(currentVideoIndex2);
                videoAdapter.setSelectedPosition(currentVideoIndex2);
                return;
            }
        }
        bindItemAt(currentIndex);
        resumePlayback();
    }

    /**
     * Persists only videos that have both a saved position and a video URL. Live items store an id
     * derived from the URL. Recorded items store the URL as their id, plus package, title and the
     * subject from the launch intent.
     */
    private void updateVideoRecords(VideoChapter chapter) {
        if (chapter != null && chapter.getVideos() != null) {
            for (int i = 0; i < chapter.getVideos().size(); i++) {
                if (chapter.getVideos().get(i).getResumePosition() != 0 && chapter.getVideos().get(i).getVideoUrl() != null) {
                    if (isLiveClass) {
                        chapter.getVideos().get(i).setVideoId(Utils.toVideoId(chapter.getVideos().get(i).getVideoUrl()));
                    } else {
                        chapter.getVideos().get(i).setPackageId(String.valueOf(packageId));
                        chapter.getVideos().get(i).setVideoId(chapter.getVideos().get(i).getVideoUrl());
                        chapter.getVideos().get(i).setName(chapter.getVideos().get(i).getTitle());
                        chapter.getVideos().get(i).setSubject(getIntent().getStringExtra("selectedSubject"));
                    }
                    ContentDatabase.getInstance().updateVideoItem(chapter.getVideos().get(i));
                }
            }
        }
    }

    /**
     * Static forwarders that take the activity as an argument; the licence callbacks above reach
     * the adapter and state through them.
     */
    static VideoAdapter getVideoAdapter(VideoActivity activity) {
        return activity.videoAdapter;
    }

    static void updateItemState(VideoActivity activity, int position, boolean state) {
        activity.fetchVideoDetails(position, state);
    }

    static void setLicenseTimestamp(long timestamp) {
        currentVideoId3 = timestamp;
    }

    /**
     * Returns the second value of the helper's pair as the remaining licence time; any exception
     * returns 0, the same as an expired licence.
     */
    private long getLicenseTimeRemaining(VideoItem item, String keySetId) {
        try {
            OfflineLicenseHelper offlineLic = DrmHelper.createOfflineLicenseHelper(item, Boolean.FALSE);
            Pair<Long, Long> remainingTime = offlineLic.getLicenseDurationRemainingSec(Base64Codec.decode(keySetId));
            AppLogger.log("VideoActivity", "license time remaining ->> " + remainingTime.second);

            return remainingTime.second;
        } catch (MediaDrm.MediaDrmStateException e) {
            e.printStackTrace();
        } catch (DrmSession.DrmSessionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Opens a pdf attachment in the pdf viewer; other file types show a toast.
     */
    private Unit openAttachment(String url, String fileName, Attachment attachment, String fileType) {
        // fileType must be non-null. Only the exact lowercase "pdf" opens the viewer.
        if (fileType.equals("pdf")) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                controlsView.startAnimation(createCollapseAnimation(false));
            }
            Fragment pdfFrag = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            // If the container holds no PDFViewerFragment, nothing is opened, but the handout
            // dialog is still dismissed below.
            if (pdfFrag instanceof PDFViewerFragment) {
                findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                ((PDFViewerFragment) pdfFrag)
                        .shareDocUrl(url, null, attachment);
            }
        } else {
            ToastHelper.show(getBaseContext(),
                    Utils.getString(R.string.no_preview), ToastType.ERROR);
        }
        // Runs for both branches, so the handout sheet and any open dialogs close even after a
        // no-preview toast.
        attachmentHandout.dismissAllowingStateLoss();
        dismissOpenDialogs();
        setControlTint(0);
        // The callback's return type is Unit, and callers receive null.
        return null;
    }

    private List<VideoItem> filterUpcoming(List<VideoItem> videos) {
        List<VideoItem> live = Utils.filterVideos(videos);
        return Utils.filterByTime(live, System.currentTimeMillis());
    }

    private void generateCertificate() {
        // certificateStatus starts as null, so it must be set before this runs.
        if (certificateStatus.isGenerated()) {
            Uri certificateUri = Uri.parse(certificateStatus.getCertificateUrl());
            Utils.openUri(VideoActivity.this, certificateUri);
        } else {
            // Track certificate generation analytics
            String certType;
            // Type 1 maps to a participation certificate. Every other value maps to completion.
            // The same label goes to analytics and to the generate screen.
            if (certificateStatus.getType() == 1.0) {
                certType = getApplicationContext().getResources().getString(R.string.certificate_of_participation);
            } else {
                certType = getApplicationContext().getResources().getString(R.string.certificate_of_completion);
            }
            if(isLiveClass){
                Analytics.trackCertificateEvent("generate_certificate",String.valueOf(packageId),packageName,String.valueOf(parentPackageId),parentPackageName,certType,"ONLINE_LIVE_CLASSES");
            }else{
                Analytics.trackCertificateEvent("generate_certificate",String.valueOf(packageId),packageName,String.valueOf(parentPackageId),parentPackageName,certType,"VIDEOS");
            }

            Intent intent = new Intent(this, GenerateCertificateActivity.class);
            intent.putExtra("PACKAGE_ID", String.valueOf(packageId));
            intent.putExtra("package_title", packageName);

            intent.putExtra("PARENT_PACKAGE_ID", String.valueOf(parentPackageId));
            intent.putExtra("PARENT_PACKAGE_NAME", parentPackageName);

            intent.putExtra("CERTIFICATE_TYPE", certType);
            if(isLiveClass){
                intent.putExtra("cat", "ONLINE_LIVE_CLASSES");
            }else{
                intent.putExtra("cat", "VIDEOS");
            }
            intent.putExtra("MODE", "GENERATE_CERTIFICATE");
            intent.putExtra("INTENT_QUIZ_TITLE", "");
            startActivity(intent);


        }
    }

    /**
     * Static pass-through to private state, usable from code that holds only an activity
     * reference.
     */
    static long getAccumulatedWatchTime(VideoActivity activity) {
        return activity.accumulatedWatchTime;
    }


    /** The recorded class's discussion arrived: show its likes and latest comment. */
    private void handleRecordedSession(RecordedSession session) {
        bindEngagement(session);
    }

    @SuppressLint("SuspiciousIndentation")
    private void bindEngagement(RecordedSession recordedSession) {

        findViewById(R.id.lcs).setVisibility(View.VISIBLE);

        TextView likeCount = (TextView) findViewById(R.id.lcs).findViewById(R.id.lay_like).findViewById(R.id.like_count_video);
        TextView commentCount = (TextView) findViewById(R.id.comment_count);
        TextView commentTxt = (TextView) findViewById(R.id.comment_txt_video);
        TextView commentUserName = (TextView) findViewById(R.id.reply_user_name_video);
        TextView commentTime = (TextView) findViewById(R.id.reply_user_time);
        ImageView like = (ImageView) findViewById(R.id.like_video);
        ImageView user_thumb_video = (ImageView) findViewById(R.id.user_thumb_video);
        ImageView commentThumb = (ImageView) findViewById(R.id.comment_thumb);

        ConstraintLayout crlayout = (ConstraintLayout) findViewById(R.id.lcs).findViewById(R.id.like_container).findViewById(R.id.video_download);

        // getComments() must be non-null. Only the first comment is ever shown.
        int getCommentListLen = recordedSession.getComments().size();
        String strComment = "";
        String totalCount = "";
        String total = "";
        String captn = "";
        String date = "";
        String userImageUrl;


        // The download container is visible only when canPlay is true.
        if (!canPlay) {
            crlayout.setVisibility(View.GONE);
        } else {
            crlayout.setVisibility(View.VISIBLE);
        }

        if (getCommentListLen > 0) {

            findViewById(R.id.comment_box_empty).setVisibility(View.GONE);
            findViewById(R.id.comment_box).setVisibility(View.VISIBLE);

            commentUserName.setVisibility(View.VISIBLE);

            // Clears the top margin that the empty-comment branch may have set on this same view
            // earlier.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            commentTxt.setLayoutParams(layoutParams);

            if (recordedSession.getComments().get(0).getStatus().isDeleted()) {
                commentTxt.setText(R.string.this_comment_is_no_longer_available);
                commentTxt.setTextColor(getResources().getColor(R.color.grey_medium4));
                findViewById(R.id.comment_thumb).setVisibility(View.GONE);
            } else {
                strComment = recordedSession.getComments().get(0).getText();
                // The timestamp is in seconds and is scaled to milliseconds. For example,
                // 1700000000 becomes 1700000000000.
                date = Utils.formatRelativeTime(this, recordedSession.getComments().get(0).getTimestamp() * 1000L);

                if (recordedSession.getComments().get(0).getImages().size() > 0) {
                    String url = recordedSession.getComments().get(0).getImages().get(0).getUrl();

                    if (url != null && !url.isEmpty()) {
                        findViewById(R.id.comment_thumb).setVisibility(View.VISIBLE);
                        ImageLoader.load(url, commentThumb, 1);
                    } else {
                        findViewById(R.id.comment_thumb).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.comment_thumb).setVisibility(View.GONE);
                }

                commentTxt.setText(strComment);
            }


        } else {

            findViewById(R.id.comment_box_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_box).setVisibility(View.GONE);

            commentUserName.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);

            // The top margins are raw pixel values, 45 on tablets and 85 on phones, applied only
            // to the placeholder text.
            if (isTablet) {
                layoutParams.setMargins(0, 45, 0, 0);
            } else {
                layoutParams.setMargins(0, 85, 0, 0);
            }

            commentTxt.setLayoutParams(layoutParams);
            commentTxt.setText("Be the first person to comment");
            findViewById(R.id.comment_thumb).setVisibility(View.GONE);

        }

        // When stats are null, both counts stay empty and are hidden below, and the like icon and
        // tag keep their previous state.
        if (recordedSession.getStats() != null) {
            boolean bIsCount = recordedSession.getStats().isLiked();
            totalCount = "" + recordedSession.getStats().getCommentCount();

            if (bIsCount) {
                like.setImageResource(R.drawable.ic_video_liked);
                like.setTag("Like");
            } else {
                like.setImageResource(R.drawable.ic_video_like);
                like.setTag("unLike");
            }

            total = "" + recordedSession.getStats().getLikeCount();

        }

        // When userInfo is null, the name falls back to an empty string and the avatar views are
        // left as they were.
        if (recordedSession.getUserInfo() != null) {
            recordedSession.getUserInfo().getUsers();


            if (recordedSession.getUserInfo().getUsers().size() > 0) {
                captn = recordedSession.getUserInfo().getUsers().get(0).getName();
                userImageUrl = recordedSession.getUserInfo().getUsers().get(0).getImageUrl();
            } else {
                // With no users listed, the logged-in user's name and image are shown instead.
                captn = MainApp.getInstance().getUserName();
                userImageUrl = MainApp.getInstance().getUserImageUrl();
            }

            if (userImageUrl != null && !userImageUrl.isEmpty()) {
                findViewById(R.id.profilePicture).setVisibility(View.GONE);
                findViewById(R.id.user_thumb_video).setVisibility(View.VISIBLE);
                ImageLoader.load(userImageUrl, user_thumb_video, 1);
            } else {
                findViewById(R.id.profilePicture).setVisibility(View.VISIBLE);
                findViewById(R.id.user_thumb_video).setVisibility(View.GONE);
                TextView textView = findViewById(R.id.profilePicture);
                String captitalizeInitials = Utils.getInitials(captn);
                textView.setText(captitalizeInitials);
            }
        }

        // A zero count is blanked so it is hidden rather than displayed as "0".
        if (total.equals("0")) {
            total = "";
        }
        if (totalCount.equals("0")) {
            totalCount = "";
        }


        if (total.isEmpty()) {
            likeCount.setText(total);
            likeCount.setVisibility(View.GONE);
        } else {
            likeCount.setText(total);
            likeCount.setVisibility(View.VISIBLE);
        }

        commentCount.setText(totalCount);
        commentUserName.setText(captn);

        // The bullet separator is added only when a date exists. Deleted comments and the empty
        // state leave the date empty.
        if (date.isEmpty()) {
            commentTime.setText(date);
        } else {
            commentTime.setText(" • " + date);
        }


    }

    public String getScreenName() {
        String screenName;

        // Unknown categories fall back to "package_view", the same name used for YOUR_COURSES.
        if (this.sectionCategory == SectionCategories.LIVE_CLASSES_MATERIAL.getId()) {
            screenName = "tupple";
        } else if (this.sectionCategory == SectionCategories.YOUR_COURSES.getId()) {
            screenName = "package_view";
        } else if (this.sectionCategory == SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.getId()) {
            screenName = "package_m_view";
        } else if (this.sectionCategory == SectionCategories.YOUR_EXAMS.getId()) {
            screenName = "exam_view";
        } else {
            screenName = "package_view";
        }

        return screenName;
    }

    /**
     * Has the same effect as onSecondaryMenuClick. Both menu items toggle fullscreen.
     */
    private boolean onPrimaryMenuClick(MenuItem item) {
        applyAutoRotation();
        return true;


    }

    private void fetchVideoView() {
        // Fetch at most once per VIEW_TIME
        if (System.currentTimeMillis() - VIEW_TIME < lastViewFetchTime) {
            return;
        }

        // Update time
        lastViewFetchTime = System.currentTimeMillis();

        apiService.getSingleView(String.valueOf(lastPlayedPosition))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableSingleObserver<SingleViewResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(SingleViewResponse response) {

                        setPlaybackPosition(VideoActivity.this, System.currentTimeMillis());
                        if (response.isSuccess()) {

                            setLastPlayedPosition(VideoActivity.this, response.getData());

                        } else {
                            VideoActivity.this.refresh();
                            VideoActivity activity = VideoActivity.this;
                            // The position is read before stop() is called below. The error image
                            // replaces the progress bar.
                            activity.lastPosition = activity.player.getCurrentPosition();
                            errorImage.setVisibility(View.VISIBLE);
                            progressBar2.setVisibility(View.GONE);
                            // Exceptions while releasing the view or stopping the player are
                            // swallowed, so the error image set above stays visible.
                            try {
                                playerView.hideController();
                                VideoActivity.this.player.stop();
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        setPlaybackPosition(VideoActivity.this, System.currentTimeMillis());

                        // Errors are only logged. Playback is not stopped, and no new fetch
                        // happens until VIEW_TIME has passed.
                        if (!Utils.isInternetConnected()) {

                            Analytics.logApiError("VideoActivity", e.getMessage(),
                                    "No Internet,Failed in method volleyProcess attribute url " + AppConfig.BASE_URL);

                        } else {
                            Analytics.logApiError("VideoActivity", e.getMessage(),
                                    "Internet connected, Failed in method volleyProcess attribute url " + AppConfig.BASE_URL);

                        }
                    }
                });


    }

    static int getPlaybackQualityIndex(VideoActivity activity) {
        return activity.playbackQualityIndex;
    }

    static void invokeHideControls(VideoActivity activity) {
        activity.hidePlayerControls();
    }

    private String buildSessionUrl(VideoItem videoItem) {
        // packageId is filled lazily from the intent. It stays 0 if the extra is absent, and that
        // 0 is passed into the URL builder.
        if (packageId == 0) {
            packageId = getIntent().getIntExtra("PACKAGE_ID", 0);
        }

        return Base64Codec.buildUrl(packageId, videoItem, isLiveClass);
    }

    /**
     * Has the same effect as onShareMenuClick. Both menu items share the video.
     */
    private boolean onSettingsMenuClick(MenuItem item) {
        shareVideo();
        return true;
    }

    /**
     * The refresh indicator stays on while the package is reloaded for the selected item.
     */
    private void playSession(VideoItem item) {
        selectVideo(item, false);
        refreshLayout.setRefreshing(true);
        loadPackage(packageId);
    }

    static HashMap<String, CertificateInfo> getCachedHandouts(VideoActivity activity) {
        return activity.cachedHandouts;
    }


    private void handleLicenseError(Exception e, VideoItem videoItem) {
        Throwable error = e;
        // Walks the cause chain and handles only the first InvalidResponseCodeException found. The
        // walk stops at a cause that is not an Exception, such as an Error. If no such exception
        // is found, nothing is shown or logged.
        while (error.getCause() != null && error.getCause() instanceof Exception) {
            // 404 is only logged, 406 re-runs onVideoClicked for the same item, and 410 falls back
            // to showDefaultPlayback. Any other code shows a generic error toast.
            if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException codeException = (HttpDataSource.InvalidResponseCodeException) error.getCause();
                switch (codeException.responseCode) {
                    case 404:
                        AppLogger.log(CLAZZ, "DRMException code ->> 404");
                        break;
                    case 406:
                        AppLogger.log(CLAZZ, "DRMException code ->> 406");
                        // Posted to the main thread because it touches the UI and this method does
                        // not itself switch threads.
                        Utils.runOnMainThread(() -> onVideoClicked(videoItem));
                        break;
                    case 410:
                        Utils.runOnMainThread(this::showDefaultPlayback);
                        AppLogger.log(CLAZZ, "DRMException code ->> 410");
                        break;
                    default:
                        ToastHelper.show(this, getString(R.string.something_went_wrong), ToastType.ERROR);
                }
                return;
            }
            // The cast holds because the loop condition has already checked that the cause is an
            // Exception.
            error = (Exception) error.getCause();

        }
    }

    private boolean onSecondaryMenuClick(MenuItem item) {
        applyAutoRotation();
        return true;
    }

    static Runnable getHideErrorRunnable(VideoActivity activity) {
        return activity.hideErrorRunnable;
    }


    private void exitLandscapeMode() {
        controlsBar.setVisibility(View.GONE);
        controlsOverlay.setVisibility(View.GONE);
        fullscreenButton3.setVisibility(View.GONE);
        collapseButton.setVisibility(View.GONE);
        timeBar.setVisibility(View.GONE);
        findViewById(R.id.pollsLayout).setVisibility(View.GONE);
        findViewById(R.id.bookmarkLayout).setVisibility(View.GONE);
        // Shows only one of the play and pause buttons. The other one keeps its current
        // visibility.
        if (player.isPlaying()) {
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.exo_position).setVisibility(View.GONE);
        findViewById(R.id.exo_duration).setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        // Copies dummyFrame's current size, so dummyFrame must already be laid out. Before layout,
        // both dimensions read as 0.
        layoutParams.height = dummyFrame.getHeight();
        layoutParams.width = dummyFrame.getWidth();
    }

    private boolean onShareMenuClick(MenuItem item) {
        shareVideo();
        return true;
    }

    private void startPlayback() {
        // currentIndex is -1 when nothing is selected, so any index outside the list ends here
        // with no feedback.
        if (currentIndex == -1 || currentIndex >= videoList.size()) {
            return;
        }
        if (!Utils.isInternetConnected()) {
            ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
            return;
        }
        String url = buildSessionUrl(videoList.get(currentIndex));
        if (url == null) {
            return;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return;
        }

        // Both resets must come before fetchVideoView. lastPlayedPosition is sent as "-1" for a
        // fresh session, and lastViewFetchTime = 0 lets the throttle pass.
        lastPlayedPosition = -1;
        lastViewFetchTime = 0;

        errorCount = 0;

        fetchVideoView();

        // Playback continues in retryPlayback once the download status is known. Errors from the
        // status check go to handleRetryFailure.
        loadDisposable = io.reactivex.rxjava3.core.Single.fromCallable(() -> DrmHelper.getInstance(this).getDownloadRequest(uri) != null)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(downloaded -> retry(url, downloaded), error -> handleRetryFailure(error));

    }

    static String getCategoryName2(VideoActivity activity) {
        return activity.categoryName2;
    }


    private void openWebPage(String url, String title) {
        Intent intent = new Intent(MainApp.getInstance(), WebViewActivity.class);
        intent.putExtra("intent_webpage_title", title);
        intent.putExtra("intent_webpage_url", url);
        intent.putExtra("SCREEN_RATATION", true);
        intent.putExtra("SHOW_LOADER", false);
        Utils.startActivitySafely(this, intent, R.string.AE_DynamicLink_Open_In_App);
        trackEvent("liveclass_start_session", url, 0L);

    }

    private void onTabChanged(RadioGroup radioGroup, int checkedId) {
        playbackQualityIndex = checkedId;
        applyVideoStreamTrack();
        overlayLayout.setVisibility(View.GONE);

        pauseIcon.setVisibility(View.GONE);

        setControlTint(0);
    }

    // Fires an analytics event when the user opens a live-class PDF.
    private void trackLiveClassPdf(int idx, String pdfUrl) {
        final VideoItem item = videoList.get(idx);
        final String shreUrl = EnvironmentManager.INSTANCE.getWebBaseUrl()
                + "live-class-pdf?file=" + item.getVideoId()
                + "&param=" + Utils.encode(MainApp.getInstance().getUserToken());
        // The share link is built from the item's file id, the same id that is embedded in
        // shreUrl.
        final String afUrl = DeepLinkBuilder.build("LV-E-BOOKS", item.getVideoId());

        Analytics.trackPdfEvent(
                parentPackageId > 0 ? String.valueOf(parentPackageId) : null,
                categoryName,
                "ONLINE_LIVE_CLASSES",
                "paid",
                String.valueOf(packageId),
                "",
                categoryName2,
                item.getVideoId(),
                shreUrl,
                pdfUrl,
                "VideoActivity",
                "", "",
                "browser",
                "", "",
                true,
                afUrl,
                null
        );
    }

    static Toolbar getToolbar(VideoActivity activity) {
        return activity.toolbar;
    }

    static Animation invokeCreateCollapseAnimation(VideoActivity activity, boolean collapse) {
        return activity.createCollapseAnimation(collapse);
    }

    private void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(final int orientation) {
                // Each sensor callback is posted through the activity's handler, so rotation
                // handling and marker drawing run there rather than in the listener callback.
                getHandler(VideoActivity.this).post(() -> handleRotation(orientation));
            }

            private void handleRotation(int orientation) {
                // Only angles strictly between 80 and 100 or between 260 and 280 change the
                // requested orientation. Other angles, including the unknown-orientation value -1,
                // only redraw bookmark markers.
                if ((isNearAngle(orientation, 90, 10) || isNearAngle(orientation, 270, 10))) {
                    final boolean isRotationAllowed =
                            Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                    if (isRotationAllowed) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                // Runs on every orientation event, not only near 90 or 270 degrees.
                drawBookmarkMarkers();
            }

            private boolean isNearAngle(int orientation, int targetAngle, int tolerance) {
                // Both bounds are exclusive. With tolerance 10 and target 90, 81 to 99 match but
                // 80 and 100 do not.
                return orientation > targetAngle - tolerance && orientation < targetAngle + tolerance;
            }
        };

    }

    /**
     * index is stored directly as the quality index before the track is applied.
     */
    private Unit onSectionSelected(Integer index) {
        playbackQualityIndex = index;
        applyVideoStreamTrack();
        setControlTint(0);
        return null;
    }

    private void trackEvent(String eventName, String url, long bufferTime) {

        // The list must be non-empty. url must be non-null, because it is the receiver of
        // equalsIgnoreCase below.
        if (videoList == null || videoList.size() == 0) {
            return;
        }

        // sessionStartTime is updated even when no item matches the url and nothing is tracked.
        sessionStartTime = System.currentTimeMillis();

        VideoItem videoItem = null;

        for (VideoItem temp : videoList) {

            // Matching ignores case, and the first matching item wins.
            if (url.equalsIgnoreCase(temp.getUrl())) {
                videoItem = temp;
                break;
            }
        }

        if (videoItem == null) {
            return;
        }


        String videoFacultyId = null;
        // Only the first faculty is reported. The id is null when the list is null or empty.
        if (videoItem.getFaculties() != null && videoItem.getFaculties().size() > 0) {
            videoFacultyId = String.valueOf(videoItem.getFaculties().get(0).getId());
        }


        String packageDetailUrl;
        // A parentPackageId of 0 means no parent. For example, packageId 42 with parent 7 gives
        // the path .../PPkg_7/CPkg_42, and with parent 0 gives .../CPkg_42.
        if (parentPackageId == 0) {
            packageDetailUrl = "https://www.learning-portal.example/my-live-class/CPkg_" + packageId;
        } else {
            packageDetailUrl = "https://www.learning-portal.example/my-live-class/PPkg_" + parentPackageId + "/CPkg_" + packageId;
        }

        Analytics.trackLiveClassEvent(eventName,
                parentPackageId,
                packageId,
                categoryName2,
                videoFacultyId,
                packageDetailUrl,
                url,
                videoItem.getTitle(),
                bufferTime,
                MainApp.getInstance().getLoginId(),
                videoItem.getCategory());

    }

    static AppBarLayout getAppBarLayout(VideoActivity activity) {
        return activity.appBarLayout;
    }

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
                if (VideoActivity.this.isLoading) {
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
                        if (VideoActivity.this.isLiveClass) {
                            // Index 0 never gets a doubt button. The item also needs doubts
                            // enabled, a doubt form or a doubt channel, and in every case a
                            // non-null package URL.
                            if (VideoActivity.this.currentIndex > 0 && ((getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).isDoubtEnabled() || getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getDoubtForm() != null) || getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getDoubtChannel() != null) && getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getPackageUrl() != null) {
                                // The tag holds the list index so the button's handler can find
                                // the item without relying on currentIndex later.
                                doubtButton.setTag(VideoActivity.this.currentIndex);
                                doubtIcon.setTag(VideoActivity.this.currentIndex);
                                doubtButton.setVisibility(View.VISIBLE);
                                doubtIcon.setVisibility(View.VISIBLE);
                            } else {
                                doubtButton.setVisibility(View.GONE);
                                doubtIcon.setVisibility(View.GONE);
                            }
                        } else if (VideoActivity.this.currentIndex > 0 && getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getVideos() != null && getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getVideos().size() > 0 && getVideoList(VideoActivity.this).get(VideoActivity.this.currentIndex).getSectionId() != null) {
                            doubtButton.setTag(VideoActivity.this.currentIndex);
                            doubtIcon.setTag(VideoActivity.this.currentIndex);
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
        if (!com.cynerix.utils.CollectionUtils.isEmpty(subjects) && subjects.size() > 0) {
            for (; i < videoList.size(); i++) {
                videoList.get(i).setSubjectId(null);
                for (VideoSubject subjectItem : (List<VideoSubject>) subjects) {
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


    /** The subjects of the package's stored detail, or null before it is loaded. */
    private List<VideoSubject> getPackageSubjects() {
        PackageDetail detail = ContentDatabase.getInstance().getPackageDetail(packageId);
        return detail == null || detail.getData() == null ? null : detail.getData().getSubjects();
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
        if (!com.cynerix.utils.CollectionUtils.isEmpty(list) && list.size() > 0) {
            if (!com.cynerix.utils.CollectionUtils.isEmpty(subjects) && subjects.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((VideoItem) list.get(i)).setSubjectId(null);
                    for (VideoSubject subjectItem : (List<VideoSubject>) subjects) {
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
                item.isFree() ? "free_Demo" : "paid",
                "" + packageId,
                "" + parentPackageId,
                categoryName,
                categoryName2,
                ExamDataHelper.getInstance().getSelectedExamId(),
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

    static HandoutsDialog getAttachmentHandout(VideoActivity activity) {
        return activity.attachmentHandout;
    }

    static float getPlaybackSpeed(VideoActivity activity) {
        return activity.playbackSpeed;
    }


    private void bindPackage(MyPackages myPackages, boolean forceSync) {
        this.currentPackage = myPackages;
        packageId = myPackages.getId();
        categoryName2 = myPackages.getTitle();
        packageName = myPackages.getTitle();
        freeAccess = myPackages.isFree();
        downloadOptionEnabled = myPackages.isDownloadEnabled();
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
        expiryTime = myPackages.getExpiryDate();
        // Guarantees currentChapter is non-null after binding. The checks below still read
        // myPackages.getChapter() directly.
        if (currentChapter == null) {
            currentChapter = new VideoChapter();
        }
        // A paid live class with at least one chapter item is saved locally when a sync is forced
        // or the device is offline.
        if (isLiveClass && (forceSync || !Utils.isOnline()) && !myPackages.isFree() && myPackages.getChapter() != null
                && myPackages.getChapter().getVideos() != null && myPackages.getChapter().getVideos().size() > 0) {
            // parentPackageId still holds its value from before this call, because it is
            // reassigned further down. Moving that assignment above this point changes the id
            // stored in both entries.
            myContentUseCase.saveContent(new MyContentEntry(myPackages.getId(), parentPackageId, myPackages.getExpiryDate(),
                    myPackages.getTitle(), myPackages.getSlug(), new Date(), PackageCategories.LIVE_CLASS.getTag(), false))
                    .observe(this, saved -> { });
        }
        // The stored entry is updated only when online, forced, sync is enabled, and the package
        // is free or not purchased.
        if (isLiveClass && forceSync && Utils.isOnline() && (myPackages.isFree() || !myPackages.isPurchased()) && contentSyncEnabled) {
            myContentUseCase.updateContent(new MyContentEntry(myPackages.getId(), parentPackageId, myPackages.getExpiryDate(),
                    myPackages.getTitle(), myPackages.getSlug(), new Date(), PackageCategories.LIVE_CLASS.getTag(), false))
                    .observe(this, updated -> { });
        }
        if (myPackages.getParentPackageId() != null) {
            // Integer.parseInt throws NumberFormatException if the parent id is not numeric.
            parentPackageId = Integer.parseInt(myPackages.getParentPackageId());
            categoryName = myPackages.getCategoryName();
        }
        // hasExpiry is only ever set to true here. A later package with expiry 0 does not clear
        // it.
        if (myPackages.getExpiryDate() != 0L) {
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
            player.setPlayWhenReady(true);
            Log.d("VideoActivity", "setPlayWhenReady(true)::state --1");
        } else if (playbackFlags == 0) {
            player.setPlayWhenReady(false);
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
        ImageLoader.load(downloadImageUrl, thumbnailView, 4);
    }

    static Button getActionButton(VideoActivity activity) {
        return activity.actionButton;
    }

    static long getLastResumeMs(VideoActivity activity) {
        return activity.lastResumeMs;
    }


    // Marks the download stored under the given key as completed, off the main thread.
    private void markDownloadCompleted(String downloadKey) {
        io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<Object> emitter) {
                String key = downloadKey;
                // A null or blank key skips the database write, but the emitter is still completed
                // either way.
                if (key != null && !Utils.isBlank(key)) {
                    ContentDatabase.getInstance()
                            .updateDownloadStatus(downloadKey, "COMPLETED",
                                    ContentDownloadTags.VIDEO_DOWNLOAD.getContentName());
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe();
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

        player.setPlaybackParameters(new PlaybackParameters(speedForOption(playbackSpeedIndex)));
    }

    static CertificateStatus getCertificateStatus(VideoActivity activity) {
        return activity.certificateStatus;
    }

    static List<VideoItem> getVideoList(VideoActivity activity) {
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

    /**
     * Builds the failure dialog only when bufferCount is exactly 1, and returns true only in that
     * case. Both branches offer re-download and delete; only the message text and the bounds check
     * differ.
     */
    private boolean showPlaybackFailureDialog() {
        if (bufferCount == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle("Fail to play the video");
            if (!Utils.isInternetConnected()) {
                builder.setMessage("Oops! Look like there some problem with video. you can download it again. Download started when internet connected")
                        .setPositiveButton("Re Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Re-downloads only when currentIndex points into the list.
                                // Otherwise the dialog just closes.
                                if (videoList != null && videoList.size() > currentIndex && currentIndex >= 0) {
                                    Uri uri = Uri.parse(buildSessionUrl(videoList.get(currentIndex)));
                                    Download info = DrmHelper.getInstance(VideoActivity.this)
                                            .getDownload(uri);
                                    // getDownload gives null when the URI has no download record,
                                    // and then nothing is re-downloaded.
                                    if (info != null) {
                                        DrmHelper.getInstance(VideoActivity.this).redownload(
                                                info.request);
                                    }
                                }
                            }
                        }).setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse(buildSessionUrl(videoList.get(currentIndex)));
                        DrmHelper.getInstance(VideoActivity.this)
                                .removeDownload(uri);
                    }
                });
            } else {
                builder.setMessage("Oops! Look like there some problem with video. you can download it again or delete")
                        .setPositiveButton("Re Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(buildSessionUrl(videoList.get(currentIndex)));
                                Download info = DrmHelper.getInstance(VideoActivity.this)
                                        .getDownload(uri);
                                if (info != null) {
                                    DrmHelper.getInstance(VideoActivity.this).redownload(
                                            info.request);
                                }
                            }
                        }).setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse(buildSessionUrl(videoList.get(currentIndex)));
                        DrmHelper.getInstance(VideoActivity.this)
                                .removeDownload(uri);
                    }
                });
            }
            builder.setCancelable(false);
            builder.show();
            return true;
        }
        return false;
    }


    /**
     * DRM items refetch the license rather than starting playback directly. Other items restart
     * and then seek back to currentMillis, so playback resumes where it stopped.
     */
    private void retry(String contentPath, Boolean isDh) throws Throwable {

        Analytics.logPlayerEvent(contentPath, "Auto", "Retry");

        if (videoList.get(currentIndex).isDrmProtected()) {
            fetchDrmLicense(videoList.get(currentIndex));
        } else {
            playVideo(videoList.get(currentIndex));
            // The seek must come after startPlayback, so it applies to the freshly started media.
            player.seekTo(currentMillis);
        }
    }

    /**
     * to check if poll areas need to be displayed or not
     *
     * @param subtractSize minus space
     * @param pollSelected polls selected id
     * @param optionName   name for poll tooltip
     */
    private void updatePollMarkers(int subtractSize, int pollSelected, String optionName) {
        LinearLayout pollLayout = (LinearLayout) findViewById(R.id.pollsLayout);
        LinearLayout pollImgLayout = (LinearLayout) findViewById(R.id.pollsImgLayout);
        // to clear polls UI if padding and position is not given.
        if (subtractSize == -1 && pollSelected == -1) {
            pollLayout.removeAllViews();
            pollImgLayout.removeAllViews();
            return;
        }
        // The duration is the timeline length used as the divisor below. A zero or negative value
        // is rejected next, before any width is computed.
        long currentPosition = player.getDuration();
        pollLayout.removeAllViews();
        if (currentIndex < 0 || videoList.isEmpty() || currentPosition <= 0 || currentIndex >= videoList.size()) {
            return;
        }
        // check if polls are present or not, if preset then fetch corresponding position in timeline
        List<PollItem> polls = pollsViewModel.getPollsLiveData().getValue();

        if (isLiveClass && polls != null && !polls.isEmpty()) {
            float progressLayoutWidth = timeBar.getWidth();
            int pollImgWidth = (int) Utils.dpToPx(26F);
            // Maps a poll time onto the time bar. For example, pollSelected 30000, bar width 900
            // and duration 600000 give 30000 * 900 / 600000 = 45 px.
            int timelineLayoutWidth = (int) (pollSelected * progressLayoutWidth / currentPosition);

            // Per-poll markers are drawn only for fewer than 6 polls. The selected-poll icon below
            // is drawn whatever the count.
            if (polls.size() < 6) {
                List<Integer> pollsPosition = pollsViewModel.computeSegmentWidths(progressLayoutWidth, currentPosition, polls);
                pollLayout.removeAllViews();
                pollImgLayout.removeAllViews();
                for (int i = 0; i < pollsPosition.size(); i++) {
                    int width = pollsPosition.get(i);
                    View pollsLine = new View(this); // create it each time u use it
                    // The first spacer is shortened by 10 px and each later one by 32 px, before
                    // its 20 px white marker is appended.
                    if (i == 0) {
                        width = width - 10;
                    } else {
                        width = width - 32;
                    }
                    pollsLine.setBackground(ContextCompat.getDrawable(this, R.drawable.transparent));
                    pollsLine.setLayoutParams(new LinearLayout.LayoutParams(width, 10));
                    pollLayout.addView(pollsLine);
                    // No marker follows the last position, so n positions give n spacers and n - 1
                    // white markers.
                    if (i < pollsPosition.size() - 1) {
                        View pollsLine1 = new View(this); // create it each time u use it
                        pollsLine1.setBackground(ContextCompat.getDrawable(this, R.drawable.white_foreground));
                        pollsLine1.setLayoutParams(new LinearLayout.LayoutParams(20, 10));
                        pollLayout.addView(pollsLine1);
                    }
                }
            }
            pollImgLayout.removeAllViews();
            View pollsLine = new View(this); // create it each time u use it
            pollsLine.setBackground(ContextCompat.getDrawable(this, R.drawable.transparent));
            // Offsets the icon left by subtractSize * 4 + 12. For example, subtractSize 5 moves it
            // 32 px left of timelineLayoutWidth.
            pollsLine.setLayoutParams(new LinearLayout.LayoutParams(timelineLayoutWidth - (subtractSize * 4 + 12), 10));
            pollImgLayout.addView(pollsLine);
            View pollIcon = new View(this); // create it each time u use it
            pollIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.poll_rounded_icon));
            pollIcon.setLayoutParams(new LinearLayout.LayoutParams(pollImgWidth, pollImgWidth));
            pollImgLayout.addView(pollIcon);
        }
    }

    /**
     * The tapped button's tag is an option index. The group is rebuilt with that index selected,
     * then only the speed index or only the quality index is updated.
     */
    private void applyStreamSelection(RadioGroup radioGroup, ArrayList buttons, Boolean isSpeed, CompoundButton compoundButton, boolean isChecked) {
        radioGroup.removeAllViews();
        buildQualityOptions(buttons, (Integer) compoundButton.getTag(), radioGroup, isSpeed);
        if (isSpeed) {
            playbackSpeedIndex = (int) compoundButton.getTag();
            refreshFilterTabs();
            overlayLayout.setVisibility(View.GONE);
            captionButton.setVisibility(View.GONE);
            dismissOpenDialogs();
        } else {
            // Must be stored before applyVideoStreamTrack, which reads playbackQualityIndex.
            playbackQualityIndex = (int) compoundButton.getTag();
            applyVideoStreamTrack();
            overlayLayout.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            dismissOpenDialogs();
        }
    }

    private void handleRetryFailure(Throwable throwable) throws Throwable {
        AnalyticsLogger.getInstance().logException(throwable);
        if (!Utils.isInternetConnected()) {
            ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
            Analytics.logError("VideoActivity", throwable.getMessage(), "No Internet,Failed in method retry");
        } else {
            Analytics.logError("VideoActivity", throwable.getMessage(), "Internet connected,Failed in method retry");
        }
    }

    /**
     * Returns true only when track info is available and the override was applied. It returns
     * false when track info is not known yet, and any exception also ends in false.
     */
    private boolean applyVideoStreamTrack() {
        try {
            Log.d(LOG_TAG, "Setting the stream");
            if (trackSelector.getCurrentMappedTrackInfo() != null) {
                // get current video item
                VideoItem item = videoList.get(currentIndex);
                // Index 0 passes the whole playbackTracks array. Index n passes only
                // playbackTracks[n - 1]; for example, n = 3 uses playbackTracks[2].
                if (playbackQualityIndex == 0) { // CHOOSE DEFAULT BITRATE TRACK
                    trackSelector.setParameters(
                            trackSelector.buildUponParameters()
                                    .setSelectionOverride(0,
                                            trackSelector.getCurrentMappedTrackInfo().getTrackGroups(0),
                                            new DefaultTrackSelector.SelectionOverride(0,
                                            playbackTracks)));
                    Analytics.logPlayerEvent(buildSessionUrl(item), "Auto", "VideoStreamChange");
                } else {
                    trackSelector.setParameters(
                            trackSelector.buildUponParameters()
                                    .setSelectionOverride(0,
                                            trackSelector.getCurrentMappedTrackInfo().getTrackGroups(0),
                                            new DefaultTrackSelector.SelectionOverride(0,
                                                    playbackTracks[playbackQualityIndex - 1])));
                    // The quality label uses the same n - 1 offset as the track array.
                    String mTitle = MainApp.getInstance().getResources().getString(Utils.getQualityLabelRes(playbackQualityIndex - 1));
                    Analytics.logPlayerEvent(buildSessionUrl(item), mTitle, "VideoStreamChange");

                }
                Log.d(LOG_TAG, "set the stream");
                return true;
            }
            Log.d(LOG_TAG, "Fail to set the stream");
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    private void refreshPollsList() {
        // Null results leave the adapter's current items untouched.
        List<PollEntry> pollEntry = pollsViewModel.getPollOptionsLiveData().getValue();
        if (pollEntry != null) {
            adapter.setOptions(pollEntry);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the content status to the my-content use case, if one is set.
     */
    private void notifyMyContentUseCase(int packageId, boolean installedStatus) {
        if (myContentUseCase != null) {
            myContentUseCase.updateContentStatus(packageId, installedStatus);
        }
    }

    private void openAppStore(DialogInterface dialog, int which) {
        Intent intent = Utils.getPlayStoreIntent(getApplicationContext());
        startActivity(intent);
    }

    /**
     * Runs only while isLoading is true and clears it at once, so repeated clicks are ignored
     * until isLoading is set again.
     */
    private void handleItemClick(VideoItem video, int position, String licenseValue) {
        if (!isLoading) {
            return;
        }
        isLoading = false;

        this.drmLicense = licenseValue;
        // The literal text "null" counts as a missing license, like a real null.
        if (licenseValue == null || licenseValue.equalsIgnoreCase("null")) {
            fetchDrmLicense(video);
        } else if (getLicenseTimeRemaining(video, this.drmLicense) < 300) {
            fetchDrmLicense(video);
        } else {
            video.setDrmLicense(this.drmLicense);
        }
        // Reached on every path, including those that have only just started a license fetch.
        openVideoItem(video, position);
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Anything other than the delete label counts as a download, so handleDownloadAction gets
     * true. The list path checks only the upper bound of position.
     */
    private void onDownloadActionConfirmed(Boolean isCurrentVideo, int position, String action, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!isCurrentVideo) {
            if (position < videoList.size()) {
                handleDownloadAction(videoList.get(position), !action.equals(getString(R.string.delete)));
            }
        } else {
            handleDownloadAction(videoList.get(currentIndex), !action.equals(getString(R.string.delete)));
        }
    }

    private void openVideoItem(VideoItem video, int position) {
        String contentId = buildDeeplink(video);
        // Logged here only for items without a session URL.
        if (TextUtils.isEmpty(video.getVideoUrl())) {
            String contentType = video.isFree() ? "free_Demo" : "paid";
            String packageIdStr = String.valueOf(packageId);
            String parentPkgId = String.valueOf(parentPackageId);
            Analytics.logVideoOpened("inapp", contentType, packageIdStr, parentPkgId, categoryName, categoryName2, ExamDataHelper.getInstance().getSelectedExamId(), isLiveClass ? "liveClassVideo_opened" : "video_opened", this.packageName, video.getTitle(), buildSessionUrl(video), currentChapter == null ? null : currentChapter.getName(), "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.isAddaLive() ? video.getChannelId() : video.getVideoUrl(), null);
        }

        // Entered when both the video and stream URLs are empty, or when the start time is still
        // in the future even if a URL exists.
        if ((TextUtils.isEmpty(video.getVideoUrl()) && (TextUtils.isEmpty(video.getVideoUrl())) || video.getStartTime() > System.currentTimeMillis())) {
            // Upcoming classes and already-started items without a URL stop here with a toast.
            // Only the remaining cases fall through to the chapter URL.
            if (Utils.isUpcomingLiveClass(video)) {
                ToastHelper.show(this, getString(R.string.class_will_be_soon), ToastType.INFO);
                return;
            } else if (video.getStartTime() < System.currentTimeMillis()) {
                ToastHelper.show(this, getString(R.string.recorded_video_will_be_comming_soon), ToastType.SUCCESS);
                return;
            }

            // currentChapter is dereferenced from here on, so it must be set on this path.
            if (TextUtils.isEmpty(currentChapter.getUrl())) {
                ToastHelper.show(this, getString(R.string.we_are_sorry_for_delay), ToastType.SUCCESS);
                return;
            }

            // GoToWebinar URLs mark the class watched and leave the player before handing off.
            if (currentChapter.getUrl().contains("https://global.gotowebinar.com")) {
                video.setWatchedFlag(1);
                exitPlayback();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(currentChapter.getUrl()));
                // If no installed activity resolves the restricted intent, the store page for that
                // package opens instead.
                intent.setPackage("com.logmein.gotowebinar"); // this will only be shown on devices with gotowebinar installed
                PackageManager packageManager = MainApp.getInstance().getPackageManager();
                Analytics.logVideoOpened("gtw", video.isFree() ? "free_Demo" : "paid", "" + packageId, "" + parentPackageId, categoryName, categoryName2, ExamDataHelper.getInstance().getSelectedExamId(), isLiveClass ? "LiveClass_video_watch" : "video_opened", this.packageName, video.getTitle(), video.getVideoUrl(), getIntent() != null ? getIntent().getStringExtra("selectedSubject") : null, "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.getVideoUrl(), null);
                if (intent.resolveActivity(packageManager) != null) {
                    Utils.launchActivity(getActivity(), intent, -1);
                } else {
                    intent = Utils.getStoreIntentForPackage(this, "com.logmein.gotowebinar");
                    Utils.launchActivity(getActivity(), intent, -1);
                }
            } else {
                try {
                    String url = video.getVideoUrl();
                    int videoType = video.getSessionType();

                    // The session URL and its type take precedence. The chapter URL and type are
                    // the fallback.
                    if (TextUtils.isEmpty(url)) {
                        url = currentChapter.getUrl();
                        videoType = currentChapter.getType();
                    }

                    String channel_name = video.getTitle();
                    if (TextUtils.isEmpty(channel_name)) {
                        // Default channel name when the item has none.
                        channel_name = "Adda247";
                    }

                    if (TextUtils.isEmpty(url)) {
                        ToastHelper.show(this, getString(R.string.something_went_wrong), ToastType.ERROR);
                        return;
                    }
                    if (videoType == 1) {//Video Type(1), Live(2)and pdf(3)
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (i.resolveActivity(getPackageManager()) != null) {
                            Utils.launchActivity(getActivity(), i, -1);
                        } else {
                            ToastHelper.show(this, getString(R.string.something_went_wrong), ToastType.ERROR);
                        }
                        trackEvent("liveclass_start_session", url, 0L);

                    } else if (videoType == 2) {
                        // A null provider or "Impartus" opens a web page, and "AddaLive" opens the
                        // IVS player. Any other provider does nothing.
                        if (video.getProvider() != null && !Objects.equals(video.getProvider(), "Impartus")) {
                            if (video.getProvider() != null && Objects.equals(video.getProvider(), "AddaLive")) {
                                launchIvsPlayer(video);
                            }
                        } else {
                            openWebPage(url, channel_name);
                        }
                    } else if (videoType == 3) {
                        PDFActivity.Companion.open(getActivity(), url, R.string.A_NONE, null, null);
                        trackEvent("liveclass_start_session", url, 0L);
                    } else {
                        ToastHelper.show(this, getString(R.string.something_went_wrong), ToastType.ERROR);
                    }
                } catch (Exception e) {

                }
            }
            return;
        } else {
            String packageIdStr = String.valueOf(packageId);
            String parentPkgId = String.valueOf(parentPackageId);
            // Never null here: the branch above handled the case where both URLs are empty.
            String contentUrl = TextUtils.isEmpty(video.getVideoUrl()) ? video.getVideoUrl() : video.getVideoUrl();
            String contentType = video.isFree() ? "free_Demo" : "paid";
            // URLs without an http or https scheme skip the YouTube and HLS checks and go to the
            // DRM path.
            if (contentUrl.contains("https://") || contentUrl.contains("http://")) {
                if (contentUrl.contains("https://youtu") || contentUrl.contains("https://www.youtube.com")) {
                    // Playback is exited and resumePlayerIfAllowed is called before YouTube is
                    // launched.
                    exitPlayback();
                    Analytics.logVideoOpened("youtube", contentType, packageIdStr, parentPkgId, categoryName, "", ExamDataHelper.getInstance().getSelectedExamId(), isLiveClass ? "liveClassVideo_opened" : "video_opened", this.packageName, video.getTitle(), contentUrl, getIntent() != null ? getIntent().getStringExtra("selectedSubject") : null, "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.getVideoUrl(), null);
                    resumePlayerIfAllowed();
                    Utils.launchActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(video.getVideoUrl())), -1);
                    return;
                } else if (contentUrl.contains(".m3u8")) {
                    controlsView.setVisibility(View.VISIBLE);
                    currentVideoId = video.getVideoId();
                    dismissOpenDialogs();
                    currentIndex = position;
                    bindItemAt(position);
                    videoAdapter.setActive(true);
                    currentVideoId = video.getVideoId();
                    // Stamps a time 1000 * 60 * 330 = 19,800,000 ms before now.
                    video.setTimestamp((long) (System.currentTimeMillis() - (1000 * 60 * 330)));
                    video.setWatchTime(0);
                    playVideo(video);
                    return;
                }
            }
            // Set even when the DRM check below fails and nothing starts.
            currentIndex = position;
            // DRM items start only when both the activity's and the item's license are present and
            // not the text "null".
            if (!video.isDrmProtected() || (drmLicense != null && video.getDrmLicense() != null && !drmLicense.equalsIgnoreCase("null") && !video.getDrmLicense().equalsIgnoreCase("null"))) {
                controlsView.setVisibility(View.VISIBLE);
                currentVideoId = video.getVideoId();
                // Auto-play keeps open dialogs on screen.
                if (!isAutoPlay4) {
                    dismissOpenDialogs();
                }
                bindItemAt(currentIndex);
                videoAdapter.setActive(true);
                currentVideoId = video.getVideoId();
                video.setTimestamp((long) (System.currentTimeMillis() - (1000 * 60 * 330)));
                video.setWatchTime(0);
                playVideo(video);
            }
        }

        // Updated only when both the name and the faculty name are non-empty. Otherwise the
        // previous title stays visible.
        if (video.getTitle() != null && !video.getTitle().isEmpty()) {
            if (video.getFacultyId() != null) {
                if (video.getFacultyName(video.getFacultyId()) != null && !video.getFacultyName(video.getFacultyId()).isEmpty()) {
                    String title = video.getTitle() + " by " + video.getFacultyName(video.getFacultyId());
                    notesText.setText(title);
                    subtitleLabel.setText(title);
                    notesText.setVisibility(View.VISIBLE);
                    subtitleLabel.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Opens the IVS live player for the given item.
     */
    private void launchIvsPlayer(VideoItem videoItem) {
        Intent ivsIntent;
        // Offline in full screen shows the empty state; otherwise a toast.
        if (!Utils.isInternetConnected()) {
            if (isFullScreen) {
                showEmptyState();
            } else {
                ToastHelper.show(this, getString(R.string.internet_is_not_connected), ToastType.ERROR);
            }
        } else {
            ivsIntent = new Intent(getApplicationContext(), IVSPlayerActivity.class);
            ivsIntent.putExtra("USER_ID", MainApp.getInstance().getUserId());
            ivsIntent.putExtra("USER_NAME", MainApp.getInstance().getUserName());
            ivsIntent.putExtra("USER_EMAIL", MainApp.getInstance().getUserEmail());
            ivsIntent.putExtra("USER_PHONE", MainApp.getInstance().getUserPhone());
            ivsIntent.putExtra("USER_PROFILE_PIC", MainApp.getInstance().getUserProfilePic());
            ivsIntent.putExtra("CHANNEL_ID", videoItem.getChannelId());
            ivsIntent.putExtra("IS_REAL_TIME_ENABLED", videoItem.isRealTimeEnabled());
            AddaIvsUtils.Companion.setAutoPlay(videoItem.isAutoPlay());
            // The UI config must be set before resetConfiguration and before the analytics call,
            // which reads it back from Configuration.
            com.cynerix.ivs.common.Configuration.INSTANCE.setUiConfig(buildPlaybackItem(videoItem));
            new AddaIvsUtils().resetConfiguration(false);
            Analytics.logLiveSession("start_session_adda", com.cynerix.ivs.common.Configuration.INSTANCE.getUiConfig(), null, getScreenName(), MainApp.getInstance().getUserId(), videoItem.getBatchId());
            // Launched through the result launcher, so the player's result comes back to this
            // activity.
            activityResultLauncher.launch(ivsIntent);
        }
    }

    private void showDefaultPlayback() {
        showUpdateAppDialog();
    }

    private static void closeAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void shareVideo() {

        // The path is built before the share sheet is shown. The content type depends only on
        // isLiveClass.
        String path = buildContentPath();

        new ShareBottomSheetDialogFragment().show(getSupportFragmentManager(), "");
        String contentType = isLiveClass ? "LIVE-CLASSES" : "STORE_VIDEOS";

        DeepLinkBuilder.prepareShareData(getActivity(), contentType, path, categoryName2, "ws", "VideoActivity", null, false, "");

    }

    /**
     * Moves to the next valid index only when it is in range and has a video id. Otherwise
     * currentIndex stays as it was, and the adapter highlight is still re-synced to it.
     */
    private void syncAdapterPosition() {
        int nextIndex = findNextValidIndex(currentIndex);
        if (nextIndex >= 0 && videoList.size() > nextIndex) {
            VideoItem nextVideo = videoList.get(nextIndex);
            if (nextVideo.getVideoId() != null) {
                currentIndex = nextIndex;
                playVideoAt(nextIndex);
            }
        }
        videoAdapter.setSelectedPosition(currentIndex);
    }

    private void onVideoClicked(VideoItem videoItem) {
        playVideoItem(videoItem);
    }

    /**
     * Acts only on confirmation, with a connection and when the package can be played. The notify
     * status is stored before the UI switches to the subscribed state. Returns null on every path.
     */
    private Unit onNotifyToggle(Boolean confirmed) {
        if (confirmed) {
            if (Utils.isOnline()) {
                if (!canPlay) {
                    ToastHelper.show(getActivity(), getActivity().getResources().getString(com.cynerix.app.R.string.purchase_the_product), ToastType.ERROR);
                    return null;
                }
                // Status 1 is the value setNotifyState reads as already subscribed.
                ContentDatabase.getInstance().setNotifyStatus(String.valueOf(packageId), 1);

                setPackageSubscribed(packageId, true);
                emptyMessageText.setText(com.cynerix.app.R.string.empty_notif_msg);
                emptyImage.setImageResource(com.cynerix.app.R.drawable.ic_notification_disable);
                notifActionView.setVisibility(View.GONE);
                videoAdapter.refresh();

            } else {
                ToastHelper.show(this, getString(com.cynerix.app.R.string.internet_is_not_connected), ToastType.ERROR);
            }
        }
        return null;
    }


    /**
     * Shows at most one confirm dialog at a time. A packageId of -1 means there is nothing to act
     * on, so no dialog is built.
     */
    private void showConfirmDialog(int packageId, String header, String message, String positiveButtonText, Boolean isRedownload) {

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // -1 is the sentinel for "no package".
        if (packageId == -1) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.cynerix.app.R.style.AlertDialog);

        builder.setTitle(header);
        builder.setMessage(message).
                setPositiveButton(positiveButtonText.toUpperCase(), (di, id) -> {
                    onDownloadActionConfirmed(isRedownload, packageId, positiveButtonText, di, id);
                }).setNegativeButton(getString(com.cynerix.app.R.string.cancel).toUpperCase(), (di, id) -> {
            dismissDialog(di, id);
        });

        builder.setCancelable(true);
        this.dialog = builder.show();
    }

    /**
     * These static accessors let code outside this instance, such as the anonymous listeners, read
     * and set private state.
     */
    static io.reactivex.rxjava3.disposables.CompositeDisposable getCompositeDisposable(VideoActivity activity) {
        return activity.compositeDisposable;
    }

    static void setCertificateData(VideoActivity activity, CertificateInfo certificateData) {
        activity.certificateData = certificateData;
    }

    static void callUpdateCertificateView(VideoActivity activity) {
        activity.updateCertificateProgress();
    }

    private void updateCertificateProgress() {
        CertificateInfo certificateData = this.certificateData;
        // The size > 0 check means the division below never sees a zero size.
        if (certificateData != null && certificateData.getItems() != null && certificateData.getItems().size() > 0) {
            int size = this.certificateData.getItems().size();
            totalCount = size;
            if (size != 0) {
                // Integer division runs before Math.round, so the percentage always rounds down: 2
                // of 3 completed gives 200 / 3 = 66.
                progressPercent = Math.round(completedCount * 100 / size);
            }
            // Order matters: a current video takes precedence, then "all completed", and only then
            // a one-time status fetch. The fetch is skipped once requested or while no video id is
            // set.
            VideoItem currentVideo = this.currentVideo;
            if (currentVideo != null) {
                updateActionButton(currentVideo, Boolean.FALSE);
            } else if (completedCount == totalCount) {
                updateActionButton(null, Boolean.TRUE);
            } else if (!isCertificateRequested && !currentVideoId.isEmpty()) {
                fetchCertificateStatus();
            }
        }
    }

    private static void onStaticToggle(Boolean isSubscribed) {
    }

    private void onNotifyClicked(View v) {
        NotifyMeDialog.show(this, confirmed -> onNotifyToggle(confirmed));
    }

    /**
     * Drops the app bar elevation and replaces whatever is in video_container with the description
     * popup.
     */
    private void showDescription(String description) {
        Fragment fragment = new DescriptionPopupFragment();
        appBarLayout.setElevation(0.0F);
        Bundle b = new Bundle();
        b.putString("desc", description);
        b.putString("title", getString(com.cynerix.app.R.string.about_course));
        fragment.setArguments(b);
        getActivity().getSupportFragmentManager().beginTransaction().replace(com.cynerix.app.R.id.video_container, fragment).commit();
    }

    static com.google.gson.Gson getGson(VideoActivity activity) {
        return activity.gson;
    }

    static void setCertificateStatus(VideoActivity activity, CertificateStatus certificateStatus) {
        activity.certificateStatus = certificateStatus;
    }


    private static void onStaticChanged(Boolean isSubscribed) {
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shown only when a rating prompt is pending, the controls are visible and no other dialog
     * from here is already open. Retry dismisses it and resets the player.
     */
    private void showLogoutDialog() {
        if (!hasRatingPrompt)
            return;

        if (controlsView.getVisibility() == View.GONE) {
            return;
        }

        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.cynerix.app.R.style.AlertDialog);

        builder.setTitle(getString(com.cynerix.app.R.string.video_paused));
        builder.setMessage(getString(com.cynerix.app.R.string.video_logged_out)).
                setPositiveButton(getString(com.cynerix.app.R.string.retry).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        VideoActivity.this.resetPlayer();
                    }
                });

        builder.setCancelable(true);
        activeDialog = builder.show();
    }

    static Handler getHandler(VideoActivity activity) {
        return activity.handler;
    }

    static void setPendingIndex(VideoActivity activity, int pendingIndex) {
        activity.pendingIndex = pendingIndex;
    }


    /**
     * Only RESULT_OK reloads the package; any other result leaves the screen as it is.
     */
    private void onActivityResult2(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshLayout.setRefreshing(true);
            loadPackage(packageId);
        }
    }

    /**
     * The dialog is dismissed whether or not the subscription went through.
     */
    private void onSubscribeConfirmed(AlertDialog dialog, View view) {
        if (Utils.isOnline()) {
            ContentDatabase.getInstance().setNotifyStatus(String.valueOf(packageId), 1);

            setPackageSubscribed(packageId, true);
            videoAdapter.refresh();
        } else {
            ToastHelper.show(this, getString(com.cynerix.app.R.string.internet_is_not_connected), ToastType.ERROR);
        }
        dialog.dismiss();
    }

    private void showDoubtRoomFab() {
        doubtRoomFab.setVisibility(View.VISIBLE);

        // Package id precedence for the doubt room: the coming-soon override wins, then the
        // batch's main parent, then the plain parent.
        int doubtPackageId = isBatch ? this.mainParentPackageId : parentPackageId;
        if (hasOverridePosition) {
            doubtPackageId = comingSoonParentPackageId;
        }
        // The delayed one-second expand happens only until the persisted flag is set. After that
        // the button expands at once every time it is shown.
        if (!MainApp.getInstance().getBoolean("is_doubt_room_floating_expanded", false)) {
            MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoActivity.getDoubtRoomFab(VideoActivity.this).extend();
                    MainApp.getInstance().putBoolean("is_doubt_room_floating_expanded", true);
                }
            }, 1000L);
        } else {
            doubtRoomFab.extend();
        }

        // A final copy is needed because the click listener captures the id after the branches
        // above have chosen it.
        final int id = doubtPackageId;
        doubtRoomFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logDoubtRoomClick(id, VideoActivity.this.mainParentPackageName);
                VideoActivity.this.startActivity(new Intent(VideoActivity.this, DoubtRoomActivity.class)
                        .putExtra("INTENT_PACKAGE_ID", id)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", VideoActivity.this.mainParentPackageName)
                        .putExtra("INTENT_PRODUCTS", VideoActivity.this.products)
                        .putExtra("INTENT_COURSES", VideoActivity.this.courses));
            }
        });
    }

    static boolean isAutoPlay(VideoActivity activity) {
        return activity.autoPlay;
    }

    static void setCurrentVideo(VideoActivity activity, VideoItem currentVideo) {
        activity.currentVideo = currentVideo;
    }


    /**
     * The listener's second argument is the checked button's view id, stored as is in
     * playbackSpeedIndex.
     */
    private void onFilterChanged(RadioGroup radioGroup, int i) {
        playbackSpeedIndex = i;
        refreshFilterTabs();
        overlayLayout.setVisibility(View.GONE);
        captionButton.setVisibility(View.GONE);

        setControlTint(0);
    }

    /**
     * Fetches and stores an offline DRM license for the item. It opens a license session, reads
     * the media manifest, requests a license for the first period's format and releases the
     * session on both paths. The callback receives the item whether or not the license was
     * obtained.
     */
    private void fetchLicense(VideoItem item, io.reactivex.rxjava3.core.ObservableEmitter callback) throws Throwable {
        OfflineLicenseHelper drmSession = OfflineLicenseHelper.newWidevineInstance(DrmHelper.buildLicenseUrl(item.getLicenseSource(), item.isScheduled(), true, item.isScheduled() ? item.getScheduleId() : item.getVideoId(), item.getLicenseToken()),
                DrmHelper.getHttpDataSourceFactory(MainApp.getInstance()),
                new DrmSessionEventListener.EventDispatcher());
        try {
            DashManifest manifest =
                    DashUtil.loadManifest(DrmHelper.createDataSource(), Uri.parse(item.getVideoUrl()));
            // This id is used only in the log line below; the session above is built with the
            // video id for non-live items.
            String licenseId = item.isScheduled() ? item.getScheduleId() : String.valueOf(item.getVideoId());
            AppLogger.log("VideoActivity", "media Url->>" + item.getVideoUrl());
            AppLogger.log("VideoActivity", "license Url->>" + DrmHelper.buildLicenseUrl(item.getLicenseSource(), item.isScheduled(), true, licenseId, item.getLicenseToken()));
            byte[] response = drmSession
                    .downloadLicense(DashUtil.loadFormatWithDrmInitData(DrmHelper.createDataSource(), manifest.getPeriod(0)));
            drmSession.release();
            // The key is written both to the list entry at currentIndex and to the item itself, so
            // currentIndex must point at this item and be in range when this runs.
            videoList.get(currentIndex).setKeySetId(Base64Codec.encode(response));
            item.setKeySetId(Base64Codec.encode(response));

            callback.onNext(item);

        } catch (Exception e) {
            // The session is released here too, so a failed request does not keep it open.
            drmSession.release();
            AnalyticsLogger.getInstance().logException(e);
            handleLicenseError(e, item);
            // On failure the item is still handed on, carrying whatever offline key it already
            // had.
            callback.onNext(item);
        }
    }

    /**
     * Notify status 0 means the user has not asked to be notified, so the notify action is
     * offered. Any other value shows the "you will be notified" state.
     */
    private void setNotifyState(boolean hideContent) {
        if (hideContent) {
            appBarLayout.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
            if (ContentDatabase.getInstance().getNotifyStatus(String.valueOf(packageId)) == 0) {
                emptyMessageText.setText(com.cynerix.app.R.string.your_live_class_available_soon);
                // A positive lastPosition is formatted as the class start date. Zero or negative
                // keeps the generic "available soon" text.
                if (lastPosition > 0L) {
                    emptyMessageText.setText(getString(com.cynerix.app.R.string.your_live_class_starts_on, Utils.formatDate(lastPosition)));
                }
                notifActionView.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(com.cynerix.app.R.drawable.ic_no_purchase);
                notifActionView.setOnClickListener(v -> onNotifyClicked(v));
            } else {
                emptyMessageText.setText(com.cynerix.app.R.string.empty_notif_msg);
                emptyImage.setImageResource(com.cynerix.app.R.drawable.ic_notification_disable);
                notifActionView.setVisibility(View.GONE);
            }
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
        }
    }

    static boolean isCertificateSet(VideoActivity activity) {
        return activity.isCertificate;
    }

    static void setCurrentChapter(VideoActivity activity, VideoChapter currentChapter) {
        activity.currentChapter = currentChapter;
    }


    /**
     * Same update as a radio change, without hiding the overlay or caption button; returns null.
     */
    private Unit onFilterSelected(Integer filter) {
        playbackSpeedIndex = filter;
        refreshFilterTabs();
        setControlTint(0);
        return null;
    }

    /**
     * Assumes currentIndex is a valid index into videoList. The PDF icon shows if the video has a
     * PDF, has a PDF URL or has at least one attachment.
     */
    private void updateDownloadIcon() {
        if (!videoList.get(currentIndex).hasPdf() && videoList.get(currentIndex).getPdfUrl() == null) {
            findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_pdf).setVisibility(View.INVISIBLE);
        } else {
            findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_pdf).setVisibility(View.VISIBLE);
        }
        // Attachments force the PDF icon visible even when the check above hid it.
        if (videoList.get(currentIndex).getAttachments() != null && videoList.get(currentIndex).getAttachments().size() > 0) {
            findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_pdf).setVisibility(View.VISIBLE);
        }

        VideoItem video = videoList.get(currentIndex);

        Download download = DrmHelper.getInstance(getBaseContext())
                .getDownloads().get(Uri.parse(buildSessionUrl(video)));

        // A video with no download record is treated as state 0 and gets the plain download icon.
        // States not listed below, such as 6, leave the icon unchanged.
        int downloadState = download != null ? download.state : 0;
        switch (downloadState) {
            case Download.STATE_DOWNLOADING: {
                View b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setVisibility(View.VISIBLE);
                b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setBackgroundDrawable(getResources().getDrawable(com.cynerix.app.R.drawable.ic_pin_cross));
                View progressBar = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);
                progressBar.setVisibility(View.VISIBLE);
            }
            break;
            case Download.STATE_COMPLETED: {
                View progressBar = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);
                progressBar.setVisibility(View.GONE);
                View b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setBackgroundDrawable(
                        getResources().getDrawable(com.cynerix.app.R.drawable.ic_video_downloaded));
                b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setTag("R.drawable.ic_video_downloaded");
                b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setVisibility(View.VISIBLE);
            }
            break;
            case Download.STATE_QUEUED:
            case Download.STATE_STOPPED:
            case Download.STATE_FAILED:
            case Download.STATE_REMOVING:
            case Download.STATE_RESTARTING: {
                findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView).setVisibility(View.VISIBLE);

                View progressBar = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);

                progressBar.setVisibility(View.GONE);

                View b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);

                b.setBackgroundDrawable(getResources().getDrawable(com.cynerix.app.R.drawable.ic_download_lcs));

                b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setTag("R.drawable.ic_video_download");

                break;
            }
        }
    }

    /**
     * Replaces the player with an empty state. With no network the empty-folder view is used;
     * otherwise a "content will be added soon" view with a retry button is shown.
     */
    private void showEmptyState() {
        appBarLayout.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        durationText.setVisibility(View.INVISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.removeAllViews();
        if (hasVideoTabs)
            doubtRoomFab.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(getActivity())) {
            showEmptyFolder(contentContainer);
        } else {
            Utils.getLayoutInflater(getActivity()).inflate(com.cynerix.app.R.layout.empty_ebook_package_list, contentContainer, true);
            ((ImageView) contentContainer.findViewById(com.cynerix.app.R.id.emptyImageView)).setImageResource(com.cynerix.app.R.drawable.ic_update_failed);
            ((TextView) contentContainer.findViewById(com.cynerix.app.R.id.emptyViewMessageTitle)).setText(getString(com.cynerix.app.R.string.content_will_be_added_soon));
            ((TextView) contentContainer.findViewById(com.cynerix.app.R.id.emptyViewMessageTitle)).setTextColor(getResources().getColor(com.cynerix.app.R.color.adda_black));
            ((TextView) contentContainer.findViewById(com.cynerix.app.R.id.emptyViewMessage)).setText(getString(com.cynerix.app.R.string.content_is_not_available_right_now));
            ((TextView) contentContainer.findViewById(com.cynerix.app.R.id.emptyViewBuy)).setText(getString(com.cynerix.app.R.string.retry));
            contentContainer.findViewById(com.cynerix.app.R.id.emptyViewBuy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActivity.getAppBarLayout(VideoActivity.this).setVisibility(View.GONE);
                    VideoActivity.this.playerContainer.setVisibility(View.VISIBLE);
                    VideoActivity.this.progressBar.setVisibility(View.VISIBLE);
                    VideoActivity.this.contentContainer.removeAllViews();
                    // Removing before posting keeps only one pending hide-title callback, re-armed
                    // for five seconds.
                    MainApp.getInstance().getMainHandler().removeCallbacks(VideoActivity.this.slowLoadingRunnable);
                    MainApp.getInstance().getMainHandler().postDelayed(VideoActivity.this.slowLoadingRunnable, 5000L);

                    VideoActivity.applyStatus(VideoActivity.this, VideoActivity.this.packageId);
                }
            });
        }
    }

    static boolean isCertificateAvailable(VideoActivity activity) {
        return activity.certificateAvailable;
    }

    static void setLastPlayedPosition(VideoActivity activity, long lastPlayedPosition) {
        activity.lastPlayedPosition = lastPlayedPosition;
    }


    /**
     * Requests ratings and, on a response, records success and refreshes the video details two
     * seconds later. An error only turns off auto scroll.
     */
    private void fetchVideoList(String start, int criteriaType, String ids) {
        apiService.getVideoRating(start, criteriaType, ids)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<RatingResponse>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(RatingResponse response) {
                        VideoActivity.setDownloadSuccess(VideoActivity.this, response.isSuccess());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An exception from the delayed refresh is caught so it cannot
                                // escape the handler callback.
                                try {
                                    VideoActivity.this.refreshVideoDetails();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000L);
                    }

                    @Override
                    public void onError(Throwable err) {
                        VideoActivity.setAutoScroll(VideoActivity.this, false);
                    }
                });
    }

    private void adjustLayoutHeights() {
        appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        findViewById(com.cynerix.app.R.id.collapsing_toolbar).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        findViewById(com.cynerix.app.R.id.outerRl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The player area keeps a 16:9 ratio from the screen width. Multiplying before dividing
        // keeps integer precision: a 1080 px width gives 9720 / 16 = 607 px.
        playerLayout.getLayoutParams().height = Utils.getScreenWidth() * 9 / 16;
        dummyView.getLayoutParams().height = Utils.getScreenWidth() * 9 / 16;
        findViewById(com.cynerix.app.R.id.lcs).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void collapseToolbar() {
        invalidateOptionsMenu();
        // A failed layout-parameter cast is silently ignored. The action bar title is still
        // cleared below.
        try {
            for (int i = 0; i < appBarLayout.getChildCount(); i++) {
                View v = appBarLayout.getChildAt(i);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) v.getLayoutParams();
                params.setScrollFlags(4);
            }
        }catch (Exception ex){

        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
    }

    private void expandToolbar() {
        invalidateOptionsMenu();
        try {
            for (int i = 0; i < appBarLayout.getChildCount(); i++) {
                View v = appBarLayout.getChildAt(i);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) v.getLayoutParams();
                params.setScrollFlags(3);
            }
        }catch (Exception ex){

        }
        // Expanding restores the category title that collapseToolbar cleared.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName2);
        }
    }

    private void refreshTitle() {
        // A null or empty category name leaves the current title as it is.
        if (!TextUtils.isEmpty(categoryName2)) {
            applyTitle(categoryName2);
        }
    }

    /**
     * pdf is unboxed in the branch below, so it must be non-null. Each button's tag holds its list
     * index. If currentQuality matches no index, no button starts checked.
     */
    private void buildQualityOptions(ArrayList<String> qualityOptionList, int currentQuality, RadioGroup radioGroup, Boolean pdf) {
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < qualityOptionList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View optionView = inflater.inflate(R.layout.video_quality_liveitem, null);
            final RadioButton radioButton = (RadioButton) optionView.findViewById(R.id.type);
            TextView superScript = optionView.findViewById(R.id.super_script);
            TextView subScript = optionView.findViewById(R.id.sub_script);
            radioButton.setText(qualityOptionList.get(i));
            radioButton.setTag(i);
            if (!pdf) {
                // The last option always gets the data-saver badge. Index 1 gets the HD badge only
                // when there are more than 3 options, so the last-option rule wins when both
                // apply.
                if (i == qualityOptionList.size() - 1) {
                    subScript.setVisibility(View.VISIBLE);
                    subScript.setText(getString(R.string.data_saver).toUpperCase(Locale.ROOT));
                    superScript.setVisibility(View.GONE);
                } else if (i == 1 && qualityOptionList.size() > 3) {
                    superScript.setVisibility(View.VISIBLE);
                    superScript.setText(R.string.hd);
                    subScript.setVisibility(View.GONE);
                } else {
                    superScript.setVisibility(View.GONE);
                    subScript.setVisibility(View.GONE);
                }
            } else {
                // In pdf mode, option 1 replaces its given text with the x1_0 string and a "norm"
                // badge.
                if (i == 1) {
                    subScript.setVisibility(View.VISIBLE);
                    radioButton.setText(R.string.x1_0);
                    subScript.setText(getString(R.string.norm).toUpperCase(Locale.ROOT));
                } else {
                    subScript.setVisibility(View.GONE);
                }
            }
            if (i == currentQuality) {
                radioButton.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so checking the current
            // option does not itself trigger applyStreamSelection.
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> applyStreamSelection(radioGroup, qualityOptionList, pdf, buttonView, isChecked));
            radioGroup.addView(optionView);
        }
    }

    private void showNotifPopup() {
        // The popup is recorded as shown before it is displayed, so it counts even if the user
        // dismisses it.
        ContentDatabase.getInstance().setNotifPopupShown(String.valueOf(packageId));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.notif_popup, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView message = view.findViewById(R.id.tv_message);
        TextView notifYes = view.findViewById(R.id.tv_notify_yes);
        View tvNotifNo = view.findViewById(R.id.tv_notify_no);

        title.setText(R.string.turn_on_notif);
        message.setText(R.string.notif_popup_msg);
        notifYes.setText(R.string.yes_notify_me);

        builder.setView(view);
        // This local dialog shadows the dialog field, and the field is not set.
        AlertDialog dialog = builder.create();
        dialog.show();

        tvNotifNo.setOnClickListener(v -> dismissDialog(dialog, v));

        notifYes.setOnClickListener(v -> {onSubscribeConfirmed(dialog, v);
        });
    }

    private void expirePopup() {
        // Nothing is shown unless hasPendingUpdate is set. When isAutoPlay2 is also set, a toast
        // replaces the popup.
        if (hasPendingUpdate) {
            if (isAutoPlay2) {
                ToastHelper.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.purchase_the_product), ToastType.ERROR);
            } else {
                ExpirePopupFragment expiredPopup = (ExpirePopupFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("ExpirePopupFragment");
                if (expiredPopup == null) {
                    expiredPopup = new ExpirePopupFragment();
                }
                Bundle bundle = new Bundle();
                // Without freeAccess, the fragment gets an empty bundle.
                if (freeAccess) {
                    long t1 = System.currentTimeMillis();
                    if(currentPackage == null) {
                        currentPackage = ContentDatabase.getInstance().getMyPackage(packageId, isLiveClass);
                    }
                    Analytics.logTime("VideoActivity DBTime > showExpirePopup", System.currentTimeMillis() - t1);
                    // If the package cannot be loaded from the database, no popup is shown.
                    if(currentPackage == null) return;
                    bundle.putString("package_id", String.valueOf(packageId));
                    bundle.putString("parent_package_id", String.valueOf(parentPackageId));
                    bundle.putString("expire_title", getString(R.string.expired_on) + Utils.formatDate(expiryTime));
                    if (isLiveClass) {
                        // Type 4 marks a live class and type 2 any other package.
                        bundle.putInt("type", 4);
                    } else {
                        bundle.putInt("type", 2);
                    }
                }
                expiredPopup.setArguments(bundle);
                appBarLayout.setElevation(0);
                getBaseActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.video_container, expiredPopup)
                        .commit();
            }
        }
    }

    private void fetchRating(String itemKey, int rating, String comment) {
        apiService.rateVideo(itemKey, rating, comment)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableSingleObserver<RatingResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(RatingResponse ratingResponse) {
                        setDownloadSuccess(VideoActivity.this, ratingResponse.isAlreadyRated());
                        // isRated is read after setDownloadSuccess has run with the server's
                        // already-rated flag.
                        if (!isRated) {
                            findViewById(R.id.rating_fl).setVisibility(View.GONE);
                            VideoActivity.this.startPlayback();
                        } else {
                            Toast.makeText(getBaseContext(), "Already rated", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setAutoScroll(VideoActivity.this, false);
                    }
                });
    }

    private void refresh() {
        drawBookmarkMarkers();
    }

    private boolean isLowStorage() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Multiplying block size by available block count gives bytes. For example, 4096 x
            // 5120 = 20,971,520 bytes = 20 MB, which counts as low because the limit is inclusive.
            long availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            long availableMb = availableSpace / (1024 * 1024);
            return availableMb <= 20;
        } catch (Exception e) {
            return false;
        }
    }

    private void showEmptyFolder(final ViewGroup container) {
        // Cancel any pending hideErrorRunnable so it cannot show durationText2 again over the
        // offline layout.
        MainApp.getInstance().getHandler().removeCallbacks(hideErrorRunnable);
        progressBar2.setVisibility(View.GONE);
        offlineButton.setVisibility(View.GONE);
        captionsButton.setVisibility(View.GONE);
        Log.d(LOG_TAG, "showInternetConnError -> play option gone");
        durationText2.setVisibility(View.INVISIBLE);
        if (hasVideoTabs) {
            doubtRoomFab.setVisibility(View.GONE);
        }
        // Attaching to root adds the offline layout to container. The retry handler's
        // removeAllViews removes it again.
        Utils.getInflater(getBaseActivity()).inflate(R.layout.internet_not_connected, container, true);
        container.findViewById(R.id.retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetConnected(getBaseActivity())) {
                            container.removeAllViews();
                            playerContainer.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            durationText2.setVisibility(View.INVISIBLE);
                            // Removing before reposting keeps at most one pending hide-title
                            // callback, which fires 5 seconds after retry.
                            MainApp.getInstance().getHandler().removeCallbacks(VideoActivity.this.slowLoadingRunnable);
                            MainApp.getInstance().getHandler().postDelayed(VideoActivity.this.slowLoadingRunnable, 5000);
                            applyStatus(VideoActivity.this, getPackageId(VideoActivity.this));
                        } else {
                            ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                        }
                    }
                });
    }

    private void updateDownloadRecord(VideoItem item, boolean isOffline) {
        String addDownload;
        // The record key prefers the direct URL, then the live-class key, then the plain video
        // key. showVideoDetails must resolve the same key, or lookups and removals miss each
        // other.
        if (item.hasDirectUrl()) {
            addDownload = item.getVideoUrl();
        } else if (item.isScheduled()) {
            addDownload = Utils.toLiveVideoKey(item.getVideoId());
        } else {
            addDownload = item.getVideoId();
        }
        boolean downloaded = ContentDatabase.getInstance().isDownloaded(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        // The player-side download is removed only when the database does not list the item as
        // downloaded.
        if (!downloaded && buildSessionUrl(item) != null)
            DrmHelper.getInstance(this).removeDownload(Uri.parse(buildSessionUrl(item)));
        if (buildSessionUrl(item) != null)
            updateDownloadStatus(DrmHelper.getInstance(this).getDownloads().get(Uri.parse(buildSessionUrl(item))), Download.STATE_REMOVING, downloaded, isOffline);
        // Both database rows are removed on every call, whether or not a session URL exists.
        ContentDatabase.getInstance().removeDownload(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        ContentDatabase.getInstance().removeFromPackage(addDownload, String.valueOf(packageId));
    }

    private void showVideoDetails(VideoItem item) {
        boolean downloadedItem;
        String addDownload;
        if (item.hasDirectUrl()) {
            addDownload = item.getVideoUrl();
        } else {
            addDownload = item.getVideoId();
        }
        // A live-class key replaces the video key only when there is no direct URL. This gives the
        // same precedence as updateDownloadRecord.
        if (!item.hasDirectUrl() && item.isScheduled()) {
            addDownload = Utils.toLiveVideoKey(item.getVideoId());
        }
        downloadedItem = ContentDatabase.getInstance().isDownloaded(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        if (downloadedItem) {
            if (item.isScheduled()) {
                MainApp.getInstance().putBoolean("live_class_video_downloaded", true);
            } else {
                MainApp.getInstance().putBoolean("video_course_video_downloaded", true);
            }
            markDownloadCompleted(addDownload);
            updateDownloadStatus(DrmHelper.getInstance(this).getDownloads().get(Uri.parse(buildSessionUrl(item))), Download.STATE_COMPLETED, true, false);
        } else {
            if (!isLiveClass) {
                // A missing PACKAGE_ID extra is stored as "0".
                item.setPackageId("" +getIntent().getIntExtra("PACKAGE_ID", 0));
            }
            if (item.hasDirectUrl()) {
                item.setDownloadUrl(item.getVideoUrl());
            } else {
                item.setDownloadUrl(buildSessionUrl(item));
            }
            // Without a download URL, the download is not started.
            if (item.getDownloadUrl() == null) {
                ToastHelper.show(this, getString(R.string.something_went_wrong), ToastType.ERROR);
                return;
            }
            DrmHelper.getInstance(this).startDownload(this, getSupportFragmentManager(), buildMediaItem(item, true), item);
        }
    }

    /**
     * Always returns five entries in option order 0 to 4. Only entry 1 carries the NORMAL suffix.
     */
    private ArrayList<String> buildQualityLabels() {
        ArrayList<String> speeds = new ArrayList<>();
        speeds.add(speedForOption(0) + "x");
        speeds.add(speedForOption(1) + "x " + getString(R.string.normal).toUpperCase(Locale.ROOT));
        speeds.add(speedForOption(2) + "x");
        speeds.add(speedForOption(3) + "x");
        speeds.add(speedForOption(4) + "x");
        return speeds;
    }

    private ArrayList<String> buildQualityList() {
        ArrayList<String> qualities = new ArrayList<>();
        qualities.add("Auto");
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo
                = trackSelector.getCurrentMappedTrackInfo();
        // With no mapped track info yet, the list holds only "Auto" and playbackTracks is left
        // unchanged.
        if (mappedTrackInfo != null) {
            // Only renderer 0 and its first track group are read. Tracks in any other group get no
            // option.
            TrackGroupArray rendererTrackGroups
                    = mappedTrackInfo.getTrackGroups(
                    0);
            List<Pair<Format, StreamKey>> trackList
                    = new ArrayList<>();
            TrackGroup trackGroup
                    = rendererTrackGroups.get(0);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format1 = trackGroup.getFormat(trackIndex);
                StreamKey key = new StreamKey(0, 0, trackIndex);
                trackList.add(new Pair<>(format1, key));
            }

            // Sort tracks by descending h
            Collections
                    .sort(trackList, new Comparator<Pair<Format, StreamKey>>() {
                        @Override
                        public int compare(Pair<Format, StreamKey> rhs, Pair<Format, StreamKey> lhs) {
                            // Called as compare(a, b), this returns a.h minus b.h, so the sort
                            // puts the smallest h first; only the reverse below leaves the list in
                            // descending h order.
                            return rhs.first.bitrate - lhs.first.bitrate;
                        }
                    });
            // This must stay after the sort. Removing it would flip the list, and with it every
            // index stored in playbackTracks.
            Collections.reverse(trackList);

            // Map each original track index to its position in the sorted list
            playbackTracks = new int[rendererTrackGroups.get(0).length];
            for (int i = 0; i < rendererTrackGroups.get(0).length; i++) {
                for (int trackIndex = 0; trackIndex < trackList.size(); trackIndex++) {
                    // Tracks are matched on field r, and the first match in sorted order wins. Two
                    // tracks with equal r both map to the earlier position. A track with no match
                    // keeps the array default of 0.
                    if (rendererTrackGroups.get(0).getFormat(i).height == trackList.get(trackIndex).first.height) {
                        playbackTracks[i] = trackIndex;
                        break;
                    }
                }
                int currentQuality = rendererTrackGroups.get(0).getFormat(i).height;
                // Labels are picked by reversed index. With 4 tracks, track 0 gets label resource
                // 3 and track 3 gets resource 0. Because "Auto" sits at index 0, track i's label
                // ends up at list position i + 1.
                qualities.add("" + MainApp.getInstance().getResources().getString(Utils.getQualityLabelRes(trackList.size() - i - 1)));
                Log.d("VideoActivity", "currentQuality "+currentQuality);
                Log.d("VideoActivity", "currentQuality--> "+ rendererTrackGroups.get(0).getFormat(i).toString());
                Log.d("VideoActivity", "QualityIndex "+i);
            }

        }
        return qualities;
    }

    private void onBackClick2(View view) {
        onBackPressed();
    }

    private void onBackPressedClick(View view) {
        onBackPressed();
    }

    private void onRetry(View view) {
        applyAutoRotation();
    }

    private void onRetryClick(View view) {
        syncAdapterPosition();
    }

    private void onPlayClick2(View view) {toggleQualityMenu();}


	/**
	 * Fetches package content from GET_PACKAGE_CONTENT + "/" + packageId, e.g. id 42 gives
	 * ".../42". The request runs on the io scheduler and results arrive on the main thread, so the
	 * callbacks can touch views.
	 */
	private void loadPackage(int packageId) {

		String url = ApiUrls.GET_PACKAGE_CONTENT + "/" + packageId;
		MainApp.getInstance().getAppComponent().getApiService()
				.getPackageContent(url)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DisposableObserver<ResponsePackageList>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(ResponsePackageList response) {
						// The refresh spinner is stopped on both the success and the error path.
						refreshLayout.setRefreshing(false);
						// With no package data the FAB is hidden and nothing is bound or written
						// to the database.
						if (response.getData() == null) {
							hideFab(VideoActivity.this);
							return;
						}
						dispatchBindPackage(VideoActivity.this, response.getData(), true);

						// The DRM license is requested with the package id as a string and applied
						// only when non-null, so an existing license is kept.
						myContentUseCase.getPackageInfo(""+getCurrentPackage(VideoActivity.this).getId(), 0 , "")
								.observe(VideoActivity.this, drmLicense -> applyDrmLicense(drmLicense));

						// Preference, cache and database writes run off the main thread. This
						// stream never emits and only completes; the adapter is updated in
						// onComplete back on the main thread.
						setDisposable(VideoActivity.this, io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Boolean>() {
							@Override
							public void subscribe(io.reactivex.ObservableEmitter<Boolean> e) throws Exception {
								// Only download-enabled packages are stored locally and mark the
								// paid-user preference.
								if (VideoActivity.this.downloadOptionEnabled) {
									boolean b = true;
									MainApp.getInstance().setBooleanPreference("is_paid_user_", b);
									ArrayList<MyPackages> packages = new ArrayList<>();
									packages.add(getCurrentPackage(VideoActivity.this));
									ContentDatabase.getInstance().saveMyPackages(packages, VideoActivity.this.isLiveClass);
									long time = System.currentTimeMillis();
									MainApp.getInstance().getEventDispatcher().post("live_package_update", getCurrentPackage(VideoActivity.this));
									// Appending "" turns a null state into "null", so the equals
									// check never throws and only "1" sets the popup flag.
									String tt = ContentDatabase.getInstance().getNotifPopupState("" + getCurrentPackage(VideoActivity.this).getId()) + "";
									if (tt.equals("1")) {
										getCurrentPackage(VideoActivity.this).setShowNotifPopup(1);
									}
									// The notification flag is set both ways, so a stale true is
									// cleared when the stored state is not "1".
									String t = ContentDatabase.getInstance().getNotifyStatus("" + getCurrentPackage(VideoActivity.this).getId()) + "";
									if (t.equals("1")) {
										getCurrentPackage(VideoActivity.this).setNotification(true);
									} else {
										getCurrentPackage(VideoActivity.this).setNotification(false);
									}
									// Saved after both flags are set, so the stored copy includes
									// them.
									ContentDatabase.getInstance().savePackage(getCurrentPackage(VideoActivity.this), true, false);
									// Elapsed milliseconds for the whole database sync block.
									Analytics.logDuration("VideoActivity DBTime > SyncCall", System.currentTimeMillis() - time);
								}
								e.onComplete();
							}
						}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Boolean>() {
							@Override
							public void onComplete() {
								getVideoAdapter(VideoActivity.this).setPackageData(getPackageId(VideoActivity.this),
										VideoActivity.this.packageName, VideoActivity.this.isLiveClass, VideoActivity.this.hasExpiry,
										VideoActivity.this.downloadOptionEnabled, getCurrentPackage(VideoActivity.this).getChapter());
								// A chapter with an item list reloads the videos. Otherwise the
								// player is hidden and the FAB is shown.
								if (getCurrentPackage(VideoActivity.this).getChapter() != null && getCurrentPackage(VideoActivity.this).getChapter().getVideos() != null) {
									VideoActivity.this.loadVideoList(false);
									VideoActivity.this.refresh();
									// For live classes the item state is refreshed when a request
									// is pending or data is already loaded.
									if (VideoActivity.this.isLiveClass && (VideoActivity.this.isLoading || VideoActivity.this.isDataLoaded))
										updateItemState(VideoActivity.this, getPackageId(VideoActivity.this), false);
								} else {
									playerContainer.setVisibility(View.GONE);
									updateFabVisibility(VideoActivity.this, true);

								}
								// The held disposable is released once the sync has finished.
								if (VideoActivity.this.disposables != null) {
									VideoActivity.this.disposables.dispose();
								}
							}

							@Override
							public void onNext(Boolean aBoolean) {

							}

							@Override
							public void onError(Throwable e) {
								Analytics.logError("VideoActivity", e.getMessage(), "Failed in method syncCall attribute mpackageId " + packageId);
								// The FAB is hidden only while the activity is alive, the list
								// holds at most one item, and the empty state is not already
								// showing.
								if (!Utils.isActivityFinishing(VideoActivity.this) && getVideoAdapter(VideoActivity.this).getItemCount() <= 1 && emptyState.getVisibility() != View.VISIBLE) {
									hideFab(VideoActivity.this);
								}
							}
						}));

					}

					private void applyDrmLicense(String drmLic) {
						if (drmLic != null) {
							getCurrentPackage(VideoActivity.this).setDrmLicense(drmLic);
						}
					}

					@Override
					public void onError(Throwable e) {

						Analytics.logError("VideoActivity", e.getMessage(), "Failed in method syncCall");
						refreshLayout.setRefreshing(false);
						// The same check runs 1500 ms later. The activity may have finished by
						// then, hence the finishing test inside.
						MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!Utils.isActivityFinishing(VideoActivity.this) && getVideoAdapter(VideoActivity.this).getItemCount() <= 1 && emptyState.getVisibility() != View.VISIBLE) {
									hideFab(VideoActivity.this);
								}
							}
						}, 1500);
					}
				});
	}

	/**
	 * Static accessors like this one let other classes read or change this activity's private
	 * state.
	 */
	static boolean isLoadingContentOf(VideoActivity videoActivity) {
		return videoActivity.isContentLoading;
	}

	static void setPlayPending(VideoActivity videoActivity, boolean isPlayPending) {
		videoActivity.isPlayPending = isPlayPending;
	}

	static void resetPlayback(VideoActivity videoActivity) {
		videoActivity.hidePlayerControls();
	}

	private void onBackClicked(View view) {
		shareVideo();
	}

	/**
	 * Any orientation but Configuration.ORIENTATION_LANDSCAPE takes the portrait path.
	 */
	private void setOrientationMode(int newMode) {
		// Tint state 0 matches no case in setControlTint, so every control button gets the light
		// background.
		setControlTint(0);
		// Rating dialogs are closed before the layout changes. Any failure while closing is logged
		// and swallowed so the switch still completes.
		try {
			if (ratingDialog != null) {
				isAutoPlay4 = false;
				ratingDialog.dismiss();
				ratingDialog.closeFeedbackDialog();
			}
			if (ratingBottomSheet != null) {
				isAutoPlay4 = false;
				ratingBottomSheet.dismiss();
				ratingBottomSheet.dismissFeedbackSheet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Landscape Mode
		if (newMode == Configuration.ORIENTATION_LANDSCAPE){
			nextClassLayout.setVisibility(View.GONE);
			landscapeLayout.setVisibility(View.VISIBLE);
			if(hasVideoTabs)
				doubtRoomFab.setVisibility(View.GONE);
			if (playerDialog!=null && playerDialog.isVisible()) {
				playerDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			if (handoutsDialog != null && handoutsDialog.isVisible()){
				handoutsDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			// In landscape the player and the double-tap overlay fill the parent, and
			// FLAG_FULLSCREEN hides the status bar.
			playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullscreenButton.setImageResource(R.drawable.ic_full_screen);
			// The image is the same in both modes; only the tag records which mode the button is
			// in.
			fullscreenButton.setTag(R.drawable.ic_fullscreen_shrink);

			// While isLoading2 is set, exitLandscapeMode runs and the control visibility changes
			// below are skipped.
			if(isLoading2){
				exitLandscapeMode();
				return;
			}

			controlsBar.setVisibility(View.VISIBLE);
			emptyStateView.setVisibility(View.GONE);
			fullscreenButton3.setVisibility(View.GONE);
			collapseButton.setVisibility(View.VISIBLE);

		} else {
			// Layout heights are adjusted 500 ms after leaving landscape instead of at once.
			handler.postDelayed(() -> adjustLayoutHeights(), 500);
			nextClassLayout.setVisibility(View.VISIBLE);
			landscapeLayout.setVisibility(View.GONE);
			if(hasVideoTabs)
				doubtRoomFab.setVisibility(View.VISIBLE);
			if (handoutsLandscapeDialog != null && handoutsLandscapeDialog.isVisible()) {
				handoutsLandscapeDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			// A 16:9 player height from the screen width, e.g. 1080 * 9 / 16 = 607 with integer
			// division. Multiplying first keeps the fraction from being lost.
			playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()*9/16));
			youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()*9/16));
			// The app bar is given the same height as the player.
			appBarLayout.getLayoutParams().height = Utils.getScreenWidth()*9/16;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullscreenButton.setImageResource(R.drawable.ic_full_screen);
			fullscreenButton.setTag(R.drawable.ic_fullscreen_expand);

			if(isLoading2){
				exitLandscapeMode();
				return;
			}
			controlsBar.setVisibility(View.GONE);
			emptyStateView.setVisibility(View.VISIBLE);
			fullscreenButton3.setVisibility(View.VISIBLE);
			collapseButton.setVisibility(View.GONE);



		}

	}

	private void postFeedback(FeedbackRequest feedback) {

		MainApp.getInstance().getAppComponent().getApiService()
				.submitFeedback(feedback)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DisposableObserver<FeedbackResponse>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(FeedbackResponse feedbackFormResponse) {

					}

					@Override
					public void onError(Throwable e) {

					}
				});
	}

	static boolean isSeekEnabledOf(VideoActivity videoActivity) {
		return videoActivity.isSeekEnabled;
	}

	static void setDownloadSuccess(VideoActivity videoActivity, boolean rated) {
		videoActivity.isRated = rated;
	}

	static void applyVideoDetails(VideoActivity videoActivity, VideoItem offlineItem) {
		videoActivity.showVideoDetails(offlineItem);
	}

	/**
	 * Fetches certificate status for the package. isShowing picks whether the action button is
	 * refreshed or the playback state is applied.
	 */
	private void fetchVideoDetails(int packageId, boolean isShowing){
		MainApp.getInstance().getAppComponent().getApiService()
				.getCertificateStatus(packageId)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DisposableObserver<CertificateStatusResponse>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(CertificateStatusResponse model) {

						setCertificateStatus(VideoActivity.this, model.getStatus());
						// Item state is updated only when no certificate manager is set yet.
						if(VideoActivity.this.certificateData == null){
							updateItemState(VideoActivity.this, packageId, isShowing);
						}

						if(isShowing){
							refreshActionButton(VideoActivity.this, null, true);
						}else {
							applyPlaybackState(VideoActivity.this, packageId);
						}
					}

					@Override
					public void onError(Throwable e) {

					}
				});

	}


	private void onFullscreenClicked(View view) {
		applyAutoRotation();
	}

	static boolean isAwaitingSyncOf(VideoActivity videoActivity) {
		return videoActivity.isAwaitingSync;
	}

	static void setPendingCertificate(VideoActivity videoActivity, boolean isPendingCertificate) {
		videoActivity.isPendingCertificate = isPendingCertificate;
	}

	static void clearDialogState(VideoActivity videoActivity) {
		videoActivity.dismissOpenDialogs();
	}

	/**
	 * Fetches certificate config. Only the entry matching the package kind is used:
	 * "ONLINE_LIVE_CLASS" for live classes and "VIDEOS" otherwise. Other keys are ignored.
	 */
	private void loadRecordedCourses(int packageId) {

		apiService.getCertificateConfig(packageId)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.observers.DisposableObserver<CertificateConfigResponse>() {
				@Override
				public void onComplete() {
					
				}

				@Override
				public void onNext(CertificateConfigResponse response) {
					setCertificateCache(VideoActivity.this, response.getData().getCertificates());
					// Stops when no cached map is present after the certificates are set.
					if(getCachedHandouts(VideoActivity.this) == null) return;
					// The key set is cast unchecked to Set<String>; a non-string key would fail
					// here.
					for(String type : (Set<String>) getCachedHandouts(VideoActivity.this).keySet()){
						switch (type){
							case "ONLINE_LIVE_CLASS" :
								if(VideoActivity.this.isLiveClass){
									setCertificateData(VideoActivity.this, (CertificateInfo) getCachedHandouts(VideoActivity.this).get(type));
								}
								break;
							case "VIDEOS":
								if(!VideoActivity.this.isLiveClass){
									setCertificateData(VideoActivity.this, (CertificateInfo) getCachedHandouts(VideoActivity.this).get(type));
								}
								break;
							default: break;
						}
					}

					if(VideoActivity.this.isLiveClass){
						VideoActivity.this.refresh();
					}else {
						// A recorded package with exactly one stored item refreshes state. More
						// items, or no stored detail, updates progress with null.
						PackageDetail detail = ContentDatabase.getInstance().getPackageDetail(packageId);
						if(detail != null){
							if(detail.getData() != null && detail.getData().getList() != null && detail.getData().getList().size() == 1) {
								VideoActivity.this.refresh();
							} else {
								updateVideoProgressFor(VideoActivity.this,null);
							}
						} else {
							updateVideoProgressFor(VideoActivity.this,null);
						}
					}
				}

				@Override
				public void onError(Throwable e) {

				}
			});
	}

	private void onShareClicked(View view) {
		showPlaybackSpeedPanel();
	}



	/**
	 * 1 marks captions and playback speed, 2 marks back and doubt icon, and 3 marks offline and
	 * doubt button with the darker background. Every other button, or all of them for any other
	 * value, gets the light one.
	 */
	private void setControlTint(int colorState){
		if(colorState == 1){
			captionsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			playbackSpeedLandButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			captionsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			playbackSpeedLandButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
		if(colorState == 2){
			backButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			doubtIcon.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			backButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			doubtIcon.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
		if(colorState == 3){
			offlineButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			doubtButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			offlineButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			doubtButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
	}

	static boolean isControlsVisibleOf(VideoActivity videoActivity) {
		return videoActivity.isControlsVisible;
	}

	static void setAutoScroll(VideoActivity videoActivity, boolean isAutoPlay3) {
		videoActivity.isAutoPlay3 = isAutoPlay3;
	}

	static void loadPackageById(VideoActivity videoActivity, int packageId) {
		videoActivity.loadPackage(packageId);
	}

    /**
     * Builds the chapter shown on this screen off the main thread and always emits exactly one
     * non-null VideoChapter. When offline it keeps only videos that can be played from local
     * storage. When online it syncs with the server and reads the cached data.
     */
    private void fetchLatestDataFromDb() {
        compositeDisposable2 = io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<VideoChapter>() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<VideoChapter> emitter) {
                long startTime = System.currentTimeMillis(); // start timer

                VideoChapter courseInfo = null;

                // Offline and not a live class: videos with no logical id are kept as they are.
                // Videos with a logical id are kept only if a download id is found for their URI.
                if (VideoActivity.this.isOffline) {
                    if (!VideoActivity.this.isLiveClass) {
                        List<VideoItem> localVideos = new ArrayList<>();
                        for (int i = 0; i < VideoActivity.this.currentChapter.getVideos().size(); i++) {
                            if (!TextUtils.isEmpty(VideoActivity.this.currentChapter.getVideos().get(i).getVideoId())) {
                                Uri uri = Uri.parse(buildSessionUrlFor(VideoActivity.this, VideoActivity.this.currentChapter.getVideos().get(i)));

                                // The content database is asked first. DrmHelper is the fallback
                                // only when the database returns null, not when it returns an
                                // empty id.
                                String id = ContentDatabase.getInstance().findDownloadId(uri);
                                if (id == null) {
                                    id = DrmHelper.getInstance(VideoActivity.this).getDownloadId(uri);
                                }

                                if (!TextUtils.isEmpty(id)) {
                                    localVideos.add(VideoActivity.this.currentChapter.getVideos().get(i));
                                }
                            } else {
                                localVideos.add(VideoActivity.this.currentChapter.getVideos().get(i));
                            }
                        }
                        courseInfo = new VideoChapter();
                        courseInfo.setVideos(localVideos);
                    } else {
                        VideoChapter chapterData = ContentDatabase.getInstance().getVideoChapter(getPackageId(VideoActivity.this));
                        List<VideoItem> localVideos = new ArrayList<>();
                        for (int i = 0; i < chapterData.getVideos().size(); i++) {
                            if (!TextUtils.isEmpty(chapterData.getVideos().get(i).getVideoId())) {
                                Uri uri = Uri.parse(buildSessionUrlFor(VideoActivity.this, chapterData.getVideos().get(i)));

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

                    if (VideoActivity.this.isLiveClass) {
                        VideoChapter chapterData = ContentDatabase.getInstance().getVideoChapter(getPackageId(VideoActivity.this));
                        // A sync runs only when cached videos already exist and the network is up.
                        // hasLocalData records that cached data was shown first.
                        if (chapterData != null && chapterData.getVideos() != null && chapterData.getVideos().size() > 0 && Utils.isNetworkConnected()) {
                            hasLocalData = true;
                            syncVideoPackage(getPackageId(VideoActivity.this), chapterData, null, VideoActivity.this.isLiveClass);
                        }

                        // chapterData may be null here. The emit below replaces null with an empty
                        // chapter.
                        courseInfo = chapterData;
                    } else {
                        PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(getPackageId(VideoActivity.this));
                        if (Utils.isNetworkConnected()) {
                            syncVideoPackage(getPackageId(VideoActivity.this), null, packageDetail, VideoActivity.this.isLiveClass);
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
                                            if (courseinfo.get(j).getId().equals(VideoActivity.this.currentChapter.getId())) {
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
                emitter.onNext(courseInfo == null ? new VideoChapter() : courseInfo);
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }

                // The measured time includes the emit and completion above, not just the database
                // reads.
                long duration = System.currentTimeMillis() - startTime; // stop timer
                Analytics.logTime("VideoActivity DBTime > fetchLatestDataFromDb", duration);
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(
                new io.reactivex.rxjava3.observers.DisposableObserver<VideoChapter>() {

                    @Override
                    public void onComplete() {
                        if(VideoActivity.this.loadDisposable != null) {
                            if (VideoActivity.this.loadDisposable.isDisposed()) {
                                VideoActivity.this.loadDisposable.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(VideoChapter item) {
                        // The result arrives asynchronously and may land after the activity is
                        // gone. In that case no view state is touched.
                        if (VideoActivity.this.isDestroyed()) {
                            return;
                        }
                        VideoActivity.this.currentChapter = item;
                        VideoActivity.this.isLoading = true;
                        if (VideoActivity.this.downloadOptionEnabled) {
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
                    return x.getSequence() - y.getSequence();
                }
            });

            for (int i = 0; i < certificateList.size(); i++) {
                for (int j = 0; j < videoList.size(); j++) {
                    String VideoItemId = videoList.get(j).getVideoId();
                    // Each certificate is matched to the first video with the same class id. The
                    // break at the end stops after that match.
                    if (VideoItemId != null && VideoItemId.equals(certificateList.get(i).getId())) {

                        videoList.get(j).setCertificateOrder(certificateList.get(i).getSequence());
                        videoList.get(j).setCertificateRating(certificateList.get(i).getRating());

                        // setting LOCK CONDITION
                        for (int k = 0; k < certificateStatus.getEntries().size(); k++) {
                            if (certificateList.get(i).getId().equals(certificateStatus.getEntries().get(k).getId())) {
                                // The server says completed: items with a logical id count as a
                                // completed class, and the others as a completed video.
                                if (certificateStatus.getEntries().get(k).isCompleted()) {

                                    if(videoList.get(j).getVideoId() != null && !videoList.get(j).getVideoId().isEmpty()) {
                                        videoList.get(j).setCompleted(true);
                                    }
                                    else {
                                        if(!videoList.get(j).isCompleted())
                                            videoList.get(j).setCompleted(true);
                                    }
                                } else {
                                    // The server says not completed but the item is completed
                                    // locally. Its id is collected so feedback can be posted for
                                    // it.
                                    if (videoList.get(j).isCompleted() || videoList.get(j).isCompleted()) {
                                        lockedIds.add(certificateStatus.getEntries().get(k).getId());
                                    }
                                }
                            }
                        }

                        // count completed items and remember the first pending one
                        if (videoList.get(j).isCompleted() || videoList.get(j).isCompleted()) {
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
                        String.valueOf(certificateData.getRatings().get(0).getRating())));
            }

        }
        updateDownloadProgress();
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
                    String classId = videoItem.getVideoId(); // just ClassId
                    String logicalId = TextUtils.isEmpty(videoItem.getVideoId()) ? videoItem.getVideoId() : videoItem.getVideoId(); // logical id, or the video id when there is none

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
                    if (videoItem.getFaculties() != null && videoItem.getFaculties().get(0).getId() != null)
                        bundle.putInt("FACULTY_ID", videoItem.getFaculties().get(0).getId());
                    // Integer.parseInt throws NumberFormatException if the package id is not a
                    // plain decimal number.
                    bundle.putInt("PACKAGE_ID", Integer.parseInt(videoItem.getPackageId()));
                    bundle.putInt("twt", watchPercent);
                    bundle.putString("packageName", packageName);
                    bundle.putString("urlId", logicalId);

                    LiveClassFeedbackFragment liveClassFeedbackFragment = new LiveClassFeedbackFragment();
                    liveClassFeedbackFragment.setArguments(bundle);
                    FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(com.cynerix.app.R.id.rating_fl, liveClassFeedbackFragment);
                    transaction.commit();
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
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, com.cynerix.app.R.style.AlertDialog);
            alertDialogBuilder.setTitle(getString(com.cynerix.app.R.string.update_app));
            alertDialogBuilder.setMessage(getString(com.cynerix.app.R.string.video_no_longer_available_on_this_app_version));
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(getString(com.cynerix.app.R.string.update), (dialog, id) -> {
                openAppStore(dialog, id);
            }).setNegativeButton(getString(com.cynerix.app.R.string.cancel).toUpperCase(), (dialog, id) -> {
                dismissDialog(dialog, id);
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
        resetRatingFlag();
    }

    public void resetPlayer() {
        startPlayback();
    }

    @Override
    public void onIsPlayingChanged(AnalyticsListener.EventTime source, boolean playing) {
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
                        if (VideoActivity.this.videoList != null && VideoActivity.this.videoList.size() > index && index >= 0) {
                            VideoActivity.this.videoList.get(index).setPlayState(0);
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
        // Landscape shows the quality list inline over the player, and portrait uses a dialog.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            overlayLayout.setVisibility(View.VISIBLE);
            captionButton.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.VISIBLE);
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
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        playerDialog = PlayerDialog.Companion.newInstance(playbackQualityIndex, buildQualityList(), getString(com.cynerix.app.R.string.video_quality));
        playerDialog.show(transaction, "PlayerDialog_Tag");
        playerDialog.setOnItemSelectedListener(item -> {
            onSectionSelected(item);
            return Unit.INSTANCE;
        });
    }

    public void updateDownloadProgress() {
        java.util.Collection<Download> downloads = DrmHelper.getInstance(this).getDownloads().values();
        if (downloads == null)
            return;
        for (Download download : downloads) {
            // Only progress values from 0 to 100 are applied. Every download writes to the same
            // bar, so the last one in the list wins.
            if (download.getPercentDownloaded() >= 0.0F && download.getPercentDownloaded() <= 100.0F) {
                downloadProgress = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);
                downloadProgress.setProgress((int) download.getPercentDownloaded());
            }
        }
    }
    @Override
    public void onEvent(String event, Object object) {
        switch (event) {
            // These cases return early and never reach the handler post below.
            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAppFeatures();
                    }
                });
                return;
            case "app_bar_elevation":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAppBarLayout(VideoActivity.this).setElevation(0f);
                    }
                });
                return;
            case "COMMENT_UPDATE_VIDEO":
                fetchRecordedSession((String) object);
                return;

            case "live_class_end":
                // Session length in milliseconds since sessionStartTime.
                long totalTime = System.currentTimeMillis() - sessionStartTime;
                trackEvent("liveclass_end_session", (String) object, totalTime);
                return;
        }

        // Events not handled by the cases above are posted to the handler created with the
        // activity, so their view updates run on the thread that built the screen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("package_quiz_certificate_generated".equalsIgnoreCase(event)) {
                    // The payload's inner pair holds the subscribed flag first and the pre flag
                    // second.
                    Pair<Object, Pair<Boolean, Boolean>> pair = (Pair<Object, Pair<Boolean, Boolean>>) object;
                    boolean isSubscribed = pair.second.first;
                    boolean isPre = pair.second.second;

                    // State is reset only for a subscribed package that is not pre.
                    if (!isPre && isSubscribed) {
                        VideoActivity.setCertificateStatus(VideoActivity.this, null);
                        updateItemState(VideoActivity.this, getPackageId(VideoActivity.this), true);
                        VideoActivity.this.resetPlayer();
                    }
                    return;
                }

                if ("pckd_data_changed".equalsIgnoreCase(event)) {
                    int packageId = (int) object;

                    // Only changes to the package shown on this screen reset the player.
                    if (packageId == getPackageId(VideoActivity.this)) {
                        VideoActivity.this.resetPlayer();
                    }
                    return;
                }

                // The certificate and package-change events are checked before this, because their
                // payloads are a Pair and an Integer rather than download objects.
                if (object instanceof DownloadRequest) {
                    DownloadRequest request = (DownloadRequest) object;
                    VideoResource resource;
                    try {
                        // The request's custom data is decoded to text and parsed as a
                        // VideoResource. Any failure in this block is swallowed, so a bad payload
                        // does nothing.
                        resource = getGson(VideoActivity.this).fromJson(com.google.android.exoplayer2.util.Util.fromUtf8Bytes(request.data), VideoResource.class);

                        // Download events for a different package than the one this screen was
                        // opened with are ignored.
                        if (getIntent().getIntExtra("PACKAGE_ID", 0) != resource.getPackageId()) return;

                        VideoItem videoItem;
                        try {
                            videoItem = getGson(VideoActivity.this).fromJson(resource.getMetadata(), VideoItem.class);
                        } catch (Exception e) {
                            AnalyticsLogger.getInstance().logException("Parsing Video resource meta data ", e);
                            if (!Utils.isNetworkAvailable()) {

                                Analytics.logFailure("VideoActivity", e.getMessage(), "No Internet, Failed in method onEventReceived");
                            } else {
                                Analytics.logFailure("VideoActivity", e.getMessage(), "Internet connected, Failed in method onEventReceived");
                            }
                            return;
                        }
                    } catch (Exception ignore){

                    }

                } else
                    if (object instanceof Download) {
                    Download download = (Download) object;
                    if ("video_download_state".equals(event)) { // for update download progress
                        // The last flag is true while the download is below 100 percent.
                        VideoActivity.this.updateDownloadStatus(download, download.state, true, (download.getPercentDownloaded() < 100.0F));
                    }
                }
            }
        });
    }

    /**
     * Option 1 and any unknown id both play at normal speed.
     */
    public float speedForOption(int optionId) {
        switch (optionId) {
            case 0:
                return 0.75f;
            case 2:
                return 1.25f;
            case 3:
                return 1.5f;
            case 4:
                return 2.0f;
        }
        return 1.0f;

    }

    public void playVideoAt(int position) {
        VideoItem videoItem = new VideoItem();

        VideoChapter videoChapter = ContentDatabase.getInstance().getVideoChapter(packageId);

        // Does nothing when the package has no chapter or the position is past its videos.
        if (videoChapter == null || position >= videoChapter.getVideos().size()) return;

        videoItem = videoChapter.getVideos().get(position);

        // The auth token is URL-encoded before it is added as a query parameter.
        String url = EnvironmentManager.getBaseUrl() + "live-class-pdf?file=" + videoItem.getPdfFile() + "&param=" + Utils.encode(MainApp.getInstance().getUserToken());

        if (AppConfig.getInstance().isInAppPdfEnabled()) {
            PDFActivity.Companion.start(this, url, R.string.A_NONE, videoItem.getPdfFile(), videoItem.getTitle() + "_" + videoItem.getVideoId());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Checking for a handler first avoids a failed launch when no app can open the link.
            if (intent.resolveActivity(getPackageManager()) != null) {
                Utils.launchActivity(VideoActivity.this, intent, -1);
            } else {
                ToastHelper.show(this, "No Browser Present", ToastType.ERROR);
            }
        }
    }

    public void playVideoItem(VideoItem videoItem) {
        try {
            // Only one of these dialogs is shown at a time, since both share alertDialog. A
            // non-cancelable dialog makes the user pick one of the two buttons.
            if (alertDialog != null && alertDialog.isShowing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle(getString(R.string.video_expired));
            builder.setMessage(getString(R.string.downloaded_video_expired));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.download_again), (dialog, which) -> confirmDownload(videoItem, dialog, which))
                    .setNegativeButton(getString(R.string.play_online), (dialog, which) -> resumeAfterDialog(videoItem, dialog, which));
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {

        }

    }

    public void showRenewLicenseDialog(VideoItem videoItem) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
            builder.setTitle(getString(R.string.renew_playing_license));
            builder.setMessage(getString(R.string.renew_license_description));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.renew_license), (dialog, which) -> retryDownload(videoItem, dialog, which))
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {

        }

    }

    @Override
    public void selectPollOption(int position) {
        List<PollEntry> pollEntries = (List) pollsViewModel.getPollOptionsLiveData().getValue();
        if (pollEntries != null) {
            // Every option is marked answered and unselected, then only the chosen one is
            // selected. The position must be inside the poll list.
            for (PollEntry p : pollEntries) {
                p.setAnswered(true);
                p.setSelected(false);
            }
            pollEntries.get(position).setSelected(true);

            // The first tag's name is sent, or an empty string when the video has no tags.
            Analytics.logPollAnswer(String.valueOf(packageId), packageName, videoList.get(currentIndex).getTitle(), !videoList.get(currentIndex).getTags().isEmpty() ? ((VideoTag) videoList.get(currentIndex).getTags().get(0)).getName() : "", videoList.get(currentIndex).getStartTime(), pollEntries.get(position).getQuestionId(), pollEntries.get(position).getOptionId());

            adapter.setOptions(pollEntries);
            adapter.notifyDataSetChanged();
        }
    }

    public void reportVideoWatched(String videoSrc, long watchedDuration, long totalDuration) {
        // A watch is reported only for a valid current item that was watched for strictly less
        // than its total duration. An equal or longer watched time is ignored, and nothing is sent
        // once the video is marked completed.
        if (currentIndex == -1 || currentIndex >= videoList.size() || watchedDuration == totalDuration ||  watchedDuration > totalDuration) return;
        VideoItem videoItem =  videoList.get(currentIndex);
        String deeplink = buildDeeplink(videoItem);
        if (!isCompleted) {
            Analytics.logVideoWatched("inapp", videoItem.isFree() ? "free_Demo" : "paid", packageId + "", parentPackageId+"",
                    categoryName, categoryName2, ExamDataHelper.getInstance().getExamDisplayNameFromId(ExamDataHelper.getInstance().getSelectedExamId(), ExamDataHelper.getInstance().getSelectedLanguageId()),
                    isLiveClass ? "liveClass_recordedvideo_watched" : "video_watched", packageName,
                    videoItem.getTitle(), buildSessionUrl(videoItem), getIntent().getStringExtra("selectedSubject"), videoSrc,
                    isLiveClass ? "live_videos" : "my_videos", false,
                    "purchased", watchedDuration, totalDuration, deeplink, "videoActivity", videoItem.getVideoId(), null);
        }
    }

    public void drawBookmarkMarkers() {
        LinearLayout markersLayout = findViewById(R.id.bookmarkLayout);
        // Markers are rebuilt from scratch each time; without this, repeated calls would stack old
        // markers next to new ones.
        markersLayout.removeAllViews();


        // Default colours are restored on every call, so a video without bookmarks, or one that is
        // not a live class, never keeps the transparent colours from an earlier video.
        timeBar.setUnplayedColor(getResources().getColor(R.color.continue_color));
        timeBar.setBufferedColor(getResources().getColor(R.color.card_grey_bg));

        if (currentIndex < 0 || videoList.isEmpty() || currentIndex >= videoList.size()) return;

        ArrayList<Bookmark> bookmarkList = videoList.get(currentIndex).getBookmarks();
        if (isLiveClass && bookmarkList != null && !bookmarkList.isEmpty()) {

            // With bookmarks shown, the bar's own unplayed and buffered colours are hidden, so
            // only the marker row is visible under the played part.
            timeBar.setUnplayedColor(getResources().getColor(R.color.transparent));
            timeBar.setBufferedColor(getResources().getColor(R.color.transparent));
            float widthOfTimeBar = timeBar.getWidth();

            long duration = player.getDuration();

            long temp = 0;
            // Alternates grey gaps and red bookmark segments along the time bar
            int i = 0;
            // Steps through the bookmarks one gap or segment at a time. When temp is before a
            // bookmark's start, a grey gap is added and temp moves to that start without advancing
            // i. The next pass then adds the red segment for the same bookmark and moves on. A
            // bookmark that starts at or before temp goes straight to its red segment. If the
            // duration is zero or negative, the loop never runs, so none of the divisions see a
            // zero divisor.
            for (; temp < duration && i < bookmarkList.size(); ) {
                Bookmark bookmark = bookmarkList.get(i);
                View viewItem = new View(this);

                long width;

                if (temp < bookmark.getStartTime()) {
                    // Integer pixel width of the grey gap. The float product is truncated to long
                    // before the division, so the result rounds down. Example: a 30,000 ms gap on
                    // a 900 px bar for a 600,000 ms video gives 30,000 × 900 / 600,000 = 45 px.
                    width = (long) ((bookmark.getStartTime() - temp) * widthOfTimeBar) / duration;
                    viewItem.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_line));
                    temp = bookmark.getStartTime();
                } else {
                    width = (long) ((bookmark.getEndTime() - bookmark.getStartTime()) * widthOfTimeBar) / duration;
                    viewItem.setBackground(ContextCompat.getDrawable(this, R.drawable.red_line));
                    temp = bookmark.getEndTime();
                    i++;
                }

                // Segments wider than 5 px lose 4 px, which leaves a small visible space between
                // neighbours (45 px becomes 41 px). Segments of 5 px or less keep their full
                // width.
                if (width > 5) {
                    width = width - 4;
                }

                viewItem.setLayoutParams(new LinearLayout.LayoutParams((int) width, 10));
                markersLayout.addView(viewItem);
            }

            // Fills the rest of the bar after the last bookmark's end with grey. This only happens
            // once every bookmark has been drawn and time is still left, so duration is positive
            // here.
            if (i == bookmarkList.size() && temp < duration) {
                View viewItem = new View(this);
                long width = (long) (widthOfTimeBar * (duration - temp)) / duration;
                viewItem.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_line));
                viewItem.setLayoutParams(new LinearLayout.LayoutParams((int) width, 10));
                markersLayout.addView(viewItem);
            }
        }
    }

    void saveVideoDetails(final VideoChapter videoChapter, final String packageId) {

        io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<Object> emitter) {
                if (videoChapter != null && videoChapter.getVideos() != null) {

                    List<VideoItem> liveVideoItem = new ArrayList<>();
                    List<VideoItem> recordedVideoItem = new ArrayList<>();
                    List<VideoItem> filteredVideoItem = new ArrayList<>();

                    for (int i = 0; i < videoChapter.getVideos().size(); i++) {
                        if (Utils.isLiveVideo(videoChapter.getVideos().get(i)))
                            liveVideoItem.add(videoChapter.getVideos().get(i));
                        else recordedVideoItem.add(videoChapter.getVideos().get(i));
                    }
                    // Filtered live videos come first and recorded videos follow, and this order
                    // becomes each row's v_index.
                    filteredVideoItem.addAll(VideoActivity.this.filterUpcoming(liveVideoItem));
                    filteredVideoItem.addAll(recordedVideoItem);


                    ArrayList<ContentValues> tempList2 = new ArrayList<>(filteredVideoItem.size());
                    int oldVideoDownload = 0;
                    for (int i = 0; i < filteredVideoItem.size(); i++) {

                        // Items without a resource id are not stored, so v_index values can skip
                        // numbers.
                        if (null != filteredVideoItem.get(i).getVideoId()) {

                            if (!filteredVideoItem.get(i).isSelfHosted()) {
                                oldVideoDownload = ContentDatabase.getInstance().getOldVideoDownloadStatus(packageId, filteredVideoItem.get(i).getVideoId());
                            }


                            ContentValues cv2 = filteredVideoItem.get(i).toContentValues();
                            cv2.put("p_id", packageId);
                            cv2.put("v_index", i);
                            cv2.put("subject_name", "");
                            cv2.put("chapter_name", "");
                            cv2.put("old_video_download", oldVideoDownload);
                            cv2.put("uri", buildSessionUrlFor(VideoActivity.this, filteredVideoItem.get(i)));
                            cv2.put("thumbnail", getCurrentPackage(VideoActivity.this).getThumbnail());

                            cv2.remove("olc_type");
                            cv2.remove("external_schedule_id");
                            if (filteredVideoItem.get(i).getShowCw().equals("1")) {
                                cv2.put("show_cw", "1");
                            }
                            tempList2.add(cv2);
                        }
                    }

                    // Existing rows for the package are replaced only when there is something to
                    // insert.
                    if (tempList2.size() > 0) {
                        ContentDatabase.getInstance().clearVideoDetails(packageId, null);
                        ContentDatabase.getInstance().bulkInsert("t_video_details", tempList2);
                    }
                    emitter.onComplete();
                } else if (!emitter.isDisposed())
                    emitter.onComplete();

            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe();
    }

    public void onPdfClosed() {
        if (controlsView.getVisibility() == View.VISIBLE) {
            // The controls are collapsed only when they are showing. The PDF container is made
            // invisible rather than gone, so it keeps its layout space.
            controlsView.startAnimation(createCollapseAnimation(true));
        }
        findViewById(R.id.pdfFragmentContainer).setVisibility(View.INVISIBLE);
    }

    public void setPackageSubscribed(final int packageId, boolean actionFlag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageId", packageId + "");
        params.put("flag", actionFlag + "");
        // The notify flag is updated locally through the use case and also sent to the server.
        runTask(() -> notifyMyContentUseCase(packageId, actionFlag));
        MainApp.getInstance().getAppComponent().getApiService().updateNotifyStatus(params, new com.google.gson.JsonObject())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> { });
    }

    public void playVideoAt2(int position) {
        if (position == -1 || videoList == null || position >= videoList.size()) return;

        currentIndex = position;
        // The controls under the player (like, download) act on the video playing.
        selectedIndex = position;

        if (isLiveClass) {
            findViewById(R.id.lcs).findViewById(R.id.notify).setVisibility(View.VISIBLE);
            ImageView notify = findViewById(R.id.lcs).findViewById(R.id.notify);
            // A stored status of 1 means notifications are on. The icon's tag keeps the current
            // on/off value.
            if (ContentDatabase.getInstance().getNotifyStatus(""+currentPackage.getId()) == 1){
                setPackageSubscribed(packageId, true);
                notify.setImageResource(R.drawable.ic_video_notified);
                notify.setTag(true);
            }
            else {
                setPackageSubscribed(packageId, false);
                notify.setImageResource(R.drawable.ic_video_notify);
                notify.setTag(false);
            }
        } else {
            findViewById(R.id.lcs).findViewById(R.id.notify).setVisibility(View.INVISIBLE);
        }

        // Heights are reset to wrap content before the player is resized, so earlier fixed sizes
        // do not remain.
        appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        findViewById(R.id.collapsing_toolbar).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        findViewById(R.id.outerRl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Player and placeholder heights follow a 16:9 ratio of the screen width. For example,
        // 1080 px wide gives 1080 × 9 / 16 = 607 px.
        playerLayout.getLayoutParams().height = (int) (Utils.getScreenWidth() * 9) / 16;
        dummyView.getLayoutParams().height = (int) (Utils.getScreenWidth() * 9) / 16;

        findViewById(R.id.lcs).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        updateDownloadIcon();

        VideoItem videoItem = videoList.get(position);
        if (!isLiveClass)
            videoItem.setPackageId(getIntent().getIntExtra("PACKAGE_ID", 0) + "");
        // Only items outside their live window, meaning not started yet or already ended, reload
        // their video details. Their resume point comes from the list item's last position.
        if (currentIndex != -1 && (videoItem.getStartTime() >= System.currentTimeMillis() || videoItem.getEndTime() <= System.currentTimeMillis())) {
            isAutoPlay3 = true;
            resumePosition = videoList.get(position).getResumePosition();

            try {
                if (videoItem.getVideoId() != null && isLiveClass) {
                    fetchVideoList(videoItem.getVideoId(), Integer.parseInt(videoItem.getPackageId()), "OLC");
                } else {
                    fetchVideoList(videoItem.getVideoId(), Integer.parseInt(videoItem.getPackageId()), "VIDEO");
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        if (isLiveClass) {
            if (currentIndex > 0 && (videoList.get(currentIndex).isPdfAvailable() || videoList.get(currentIndex).getPdfFile() != null || videoList.get(currentIndex).getNotesUrl() != null) && (videoList.get(currentIndex).getSessionId() != null)) {
                doubtButton.setTag(currentIndex);
                doubtIcon.setTag(currentIndex);
                doubtButton.setVisibility(View.VISIBLE);
                doubtIcon.setVisibility(View.VISIBLE);
            } else {
                doubtButton.setVisibility(View.GONE);
                doubtIcon.setVisibility(View.GONE);
            }
        } else {
            if (currentIndex > 0 && (videoList.get(currentIndex).getDoubts() != null && videoList.get(currentIndex).getDoubts().size() > 0) && (videoList.get(currentIndex).getVideoId() != null)) {
                doubtButton.setTag(currentIndex);
                doubtIcon.setTag(currentIndex);
                doubtButton.setVisibility(View.VISIBLE);
            } else {
                doubtButton.setVisibility(View.GONE);
                doubtIcon.setVisibility(View.GONE);
            }
        }

        if (videoItem.isSelfHosted()) {

            if (videoItem.isSelfHosted()) {
                videoItem.setPlayUrl(videoItem.getVideoUrl());
            } else {
                videoItem.setPlayUrl(buildSessionUrl(videoItem));
            }
            if (videoItem.getDownloadStatus() != null && videoItem.getDownloadStatus().equalsIgnoreCase("COMPLETED")) {
                if (videoItem.isDownloadExpired()) {
                    playVideoItem(videoItem);
                }
                DownloadRequest request = DrmHelper.getInstance(this).getDownloadRequest(Uri.parse(videoItem.getDownloadUri()));
                if (request != null) {
                    videoItem.setKeySetId(Base64Codec.encode(request.keySetId));
                }
                // Licence about to run out: renew online, or ask the user when offline
                if (request != null && getLicenseTimeRemaining(videoItem, Base64Codec.encode(request.keySetId)) < 300) {
                    if (Utils.isNetworkAvailable()) {
                        prepareVideoPlayback(videoItem);
                    } else {
                        showRenewLicenseDialog(videoItem);
                    }
                    return;
                }

                controlsView.setVisibility(View.VISIBLE);
                currentVideoId = videoItem.getVideoId();
                dismissOpenDialogs();
                bindItemAt(currentIndex);
                videoAdapter.setPlaying(true);
                    currentVideoId = videoItem.getVideoId();
                    // The stored update time is set 19,800,000 ms (5 h 30 min) earlier than now.
                    videoItem.setTimestamp((long) (System.currentTimeMillis() - 1.98E07));
                    videoItem.setProgress(0);
                    currentIndex = position;
                    clearPlaybackState(videoItem);
                    startPlayback(videoItem, position);
            } else {
                String state = "";
                if (videoItem.isScheduled()) {
                    state = videoItem.getVideoId();
                } else {
                    state = videoItem.getVideoId() + "";
                }

                List<DrmMapping> providerMappings = AppConfig.getInstance().getDrmProviderMappings();
                String packageId = "";

                // An empty id is sent when the provider's mapping is package-level, or when the
                // provider index has no mapping. Otherwise the item's id is sent: the string video
                // id for live sessions, the numeric id for others. This local packageId shadows
                // the field, so the call below uses this.packageId for the package.
                if (providerMappings.size() > videoItem.getDrmProvider() && providerMappings.get(videoItem.getDrmProvider()).getMappingType() != DrmProviderMappingType.PACKAGE_LEVEL.getValue())
                    packageId = state;

                final VideoItem item = videoItem;
                final int pos = position;
                // Error count and loading flag are reset before the asynchronous token request.
                // The result is handled by onLicenseLoaded with the item and position captured
                // here, not with whatever is current when it arrives.
                errorCount = 0;
                isLoading = true;
                myContentUseCase.fetchLicenseData(packageId, videoItem.getDrmProvider(), String.valueOf(this.packageId)).observe(this, result -> onLicenseLoaded(item, pos, result));


            }
        } else {

            startPlayback(videoItem, position);
        }
        // Answers from the previous video are cleared before the new item's polls load. Polls are
        // requested only when the item has a resource id.
        pollsViewModel.getPollOptionsLiveData().setValue(new ArrayList<>());
        emptyLayout.setVisibility(View.GONE);
        noVideosLayout.setVisibility(View.GONE);
        if (currentIndex > -1 && videoList != null  && currentIndex < videoList.size() && videoList.get(currentIndex) != null &&!TextUtils.isEmpty(videoList.get(currentIndex).getVideoId())) {
            pollsViewModel.getPollsData(videoList.get(currentIndex).getSessionId());
        }
        // currentIndex equals position here, and position was bounds-checked at entry.
        VideoItem videoItemInsideList = videoList.get(currentIndex);
        enableComments(videoItemInsideList.getVideoId() + "_" + videoItemInsideList.getPackageId());
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {

    }

    /**
     * Launches the buy-now flow.
     */
    @Override
    public void onBuyNowRequested() {
        // A free order goes straight to the payment launcher. Otherwise the payment sheet opens
        // inside buyNowContainer.
        final BuyNowController ctrl = BuyNowController.getInstance();
        if (ctrl.isFreeOrder()) {
            PaymentLauncher.launchOrder(this, 2, ctrl.getProduct(), ctrl.getCouponCode(), ctrl.getCouponValue(), -1, Boolean.FALSE, "", mainParentPackageId);
        } else {
            ctrl.openPaymentSheet(buyNowContainer, mainParentPackageId);
        }
    }

    /**
     * Adds the time played since the last resume, scaled by playback speed, to the session total.
     * Then it may pause playback and ask for a rating. Example: 10,000 ms of wall time at speed
     * 1.5 adds 15,000 ms.
     */
    public void updateWatchProgress(int position) {
        if (currentIndex == -1) return;

        // accumulate the time played since the last resume, scaled by the playback speed
        if (lastResumeMs > 0) {
            long elapsed = System.currentTimeMillis() - lastResumeMs;
            accumulatedWatchTime = (long) (accumulatedWatchTime + elapsed * playbackSpeed);
        }

        // store
        if (videoList != null && videoList.size() > position && position >= 0) {
            VideoItem item = videoList.get(position);
            item.setWatchTime(accumulatedWatchTime);
        }
        // reset session resume point
        resumePosition += accumulatedWatchTime;
        // Restarting the clock only while playing means the next call measures just the time since
        // now.
        if (isPlaying) {
            lastResumeMs = System.currentTimeMillis();
        } else {
            lastResumeMs = 0;
        }

        // Any exception thrown while building the prompt is printed and dropped. One example is a
        // NumberFormatException from parsing the package id. Progress already stored above is
        // kept.
        try {
            if (player.getDuration() > 0) {
                // Example: resumePosition 45,000 against a duration of 60,000 gives 75. The
                // comparison with the configured threshold uses this whole-number percentage.
                long totalWatchPercentage = resumePosition * 100L / player.getDuration();

                // The prompt appears only while isAutoPlay3 and isAutoPlay4 are both false.
                // refreshVideoDetails clears isAutoPlay3 when it does not show its own widget.
                if (!isRated && !isAutoPlay4 && !isAutoPlay3 && totalDuration > 0
                        && totalWatchPercentage >= AppConfig.getInstance().getRatingWatchPercentage()) {
                    if (videoList != null && videoList.size() > position && position >= 0) {
                        VideoItem item = videoList.get(position);
                        if (item == null || item.getVideoId().isEmpty()) return;
                        String urlId;
                        long percentage = resumePosition * 100L / player.getDuration();
                        // Landscape uses a dialog. Portrait uses a bottom sheet that cannot be
                        // cancelled.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ratingDialog = new LiveClassRatingDialog();
                            // TextUtils.isEmpty covers both null and "", so a missing url id falls
                            // back to the video id.
                            if (TextUtils.isEmpty(item.getUrlId())) {
                                urlId = item.getVideoId();
                            } else {
                                urlId = item.getUrlId();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("CLASS_ID", item.getVideoId());
                            if (isLiveClass) {
                                bundle.putString("type", "OLC");
                                if (item.getFaculties() != null && item.getFaculties().get(0).getId() != null) {
                                    bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                                }
                            } else {
                                bundle.putString("type", "VIDEO");
                            }
                            bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                            bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                            bundle.putInt("twt", (int) percentage);
                            bundle.putString("packageName", item.getTitle());
                            bundle.putString("urlId", urlId);
                            ratingDialog.setArguments(bundle);
                            ratingDialog.show(getSupportFragmentManager(), ratingDialog.getTag());
                            Analytics.logRatingAsked("popup", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");

                        } else {
                            ratingBottomSheet = new LiveClassRatingBottomSheetFragment();
                            if (TextUtils.isEmpty(item.getUrlId())) {
                                urlId = item.getVideoId();
                            } else {
                                urlId = item.getUrlId();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("CLASS_ID", item.getVideoId());
                            if (isLiveClass) {
                                bundle.putString("type", "OLC");
                                if (item.getFaculties() != null && item.getFaculties().get(0).getId() != null) {
                                    bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                                }
                            } else {
                                bundle.putString("type", "VIDEO");
                            }
                            bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                            bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                            bundle.putInt("twt", (int) percentage);
                            bundle.putString("packageName", item.getTitle());
                            bundle.putString("urlId", urlId);
                            ratingBottomSheet.setArguments(bundle);
                            ratingBottomSheet.setCancelable(false);
                            ratingBottomSheet.show(getSupportFragmentManager(), ratingBottomSheet.getTag());
                            Analytics.logRatingAsked("bottom-sheet", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");
                        }
                        // Setting both flags stops the prompt from repeating. isAutoPlay4 also
                        // blocks back navigation for live classes until the prompt is dealt with.
                        isAutoPlay3 = true;
                        isAutoPlay4 = true;
                        player.pause();

                        // Playback was just paused, so the clock stops here.
                        lastResumeMs = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A video counts as watched at 80% of totalDuration, using integer division. Example: 480 of
     * 600 gives 80 and counts; 479 gives 79 and does not. Entries are keyed by title, so the total
     * count goes up only once per title. Repeat views just update the stored time.
     */
    public void onVideoWatched(int playIndex) {
        if (playIndex == -1 || playIndex >= videoList.size()) return;

        int currentVideoWatched;
        VideoItem item = videoList.get(playIndex);

        watchedVideoMap = MainApp.getInstance().getLongMap("key_video_hash_map");

        if (totalDuration > 0 && item.getWatchTime() * 100 / totalDuration >= 80) {
            if (!watchedVideoMap.containsKey(item.getTitle())) {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
                currentVideoWatched = MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) + 1;
                MainApp.getInstance().putInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", currentVideoWatched);
            } else {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
            }
        }
        // With no stored PREVIOUS_DATE the default is now, which counts as the same day.
        // IS_DIALOG_OPEN is cleared only when the stored date is an earlier day.
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false)) {
            if (!Utils.isSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis()))) {
                MainApp.getInstance().putBoolean("IS_DIALOG_OPEN", false);
            }
        }

        // Once the count reaches the target (10 when unset), the first prompt is the in-app
        // review. google_app_rating is then turned off, so later prompts use WatchRatingDialog.
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && !MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false) && MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) >= MainApp.getInstance().getInt("WATCHED_VIDEO_TARGET_KEY", 10)) {
            if (MainApp.getInstance().getBoolean("google_app_rating", true)) {
                MainApp.getInstance().putBoolean("google_app_rating", false);
                Utils.rateUs(VideoActivity.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("material", "VIDEOS");
                WatchRatingDialog ratingDialog = new WatchRatingDialog();
                ratingDialog.setArguments(bundle);
                // Showing a dialog fragment on a finishing or destroyed activity can throw, so it
                // is skipped then.
                if (!isFinishing() && !isDestroyed())
                    ratingDialog.show(getSupportFragmentManager(), ratingDialog.getTag());
            }
        }

    }

    /**
     * Same watch counting as onVideoWatched, applied to currentIndex. Returns true when a rating
     * prompt was triggered, meaning the caller should stay on screen. Otherwise it calls
     * super.onBackPressed only when hadFullscreen is false, and returns false. An invalid index
     * returns false without leaving.
     */
    public boolean handleBackWithRating(boolean hadFullscreen) {
        if (currentIndex == -1 || currentIndex >= videoList.size()) return false;

        int currentVideoWatched;
        VideoItem item = videoList.get(currentIndex);

        watchedVideoMap = MainApp.getInstance().getLongMap("key_video_hash_map");

        if (totalDuration > 0 && item.getWatchTime() * 100 / totalDuration >= 80) {
            if (!watchedVideoMap.containsKey(item.getTitle())) {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
                currentVideoWatched = MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) + 1;
                MainApp.getInstance().putInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", currentVideoWatched);
            } else {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
            }
        }
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false)) {
            if (!Utils.isSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis()))) {
                MainApp.getInstance().putBoolean("IS_DIALOG_OPEN", false);
            }
        }

        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && !MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false) && MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) >= MainApp.getInstance().getInt("WATCHED_VIDEO_TARGET_KEY", 10)) {
            if (MainApp.getInstance().getBoolean("google_app_rating", true)) {
                MainApp.getInstance().putBoolean("google_app_rating", false);
                Utils.rateUs(VideoActivity.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("material", "VIDEOS");
                WatchRatingDialog ratingDialog = new WatchRatingDialog();
                ratingDialog.setArguments(bundle);
                // Failures while showing the dialog are printed and swallowed, so back handling
                // still returns true.
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (!isFinishing() && !isDestroyed())
                        ratingDialog.show(transaction, ratingDialog.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        } else if (!hadFullscreen)
            super.onBackPressed();
        return false;
    }

    /**
     * Shows the inline rating widget for a live class once enough has been watched. Otherwise it
     * clears isAutoPlay3, which lets updateWatchProgress prompt instead.
     */
    public void refreshVideoDetails() {
        long totalWatchPercentage;
        // A duration of 0 or less, or one not yet known, gives 0% instead of a division by zero.
        if (player.getDuration() > 0) {
            totalWatchPercentage = resumePosition * 100L / player.getDuration();
        } else {
            totalWatchPercentage = 0;
        }

        // Show the inline rating widget once enough of a live class has been watched
        if (isAutoPlay3 && isLiveClass && !isRated &&
                totalWatchPercentage >= AppConfig.getInstance().getRatingWatchPercentage()) {


            // Prefers currentVideoIndex when it is set, and falls back to currentIndex.
            int index = currentVideoIndex != -1 ? currentVideoIndex : currentIndex;


            if (videoList != null && videoList.size() > index && index >= 0) {
                appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(R.id.collapsing_toolbar).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(R.id.outerRl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Player height keeps a 16:9 ratio. Multiplying before dividing keeps precision.
                // Example: width 1080 gives 9720 / 16 = 607.
                playerLayout.getLayoutParams().height = (Utils.getScreenWidth() * 9) / 16;
                dummyView.getLayoutParams().height = (Utils.getScreenWidth() * 9) / 16;
                findViewById(R.id.rating_fl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                VideoItem item = videoList.get(index);
                String urlId;
                if (TextUtils.isEmpty(item.getUrlId())) {
                    urlId = item.getVideoId();
                } else {
                    urlId = item.getUrlId();
                }
                Fragment ratingFragment = new LiveClassRatingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CLASS_ID", item.getVideoId());
                if (isLiveClass) {
                    bundle.putString("type", "OLC");
                    if (item.getFaculties() != null && item.getFaculties().get(0).getId() != null) {
                        bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                    }
                } else {
                    bundle.putString("type", "VIDEO");
                }
                // The faculty id is added only when the list has a non-null first entry with a
                // non-null id.
                if (item.getFaculties() != null && !item.getFaculties().isEmpty() && item.getFaculties().get(0) != null) {
                    if (item.getFaculties().get(0).getId() != null)
                        bundle.putInt("FACULTY_ID", item.getFaculties().get(0).getId());
                }
                bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                bundle.putInt("twt", (int) totalWatchPercentage);
                bundle.putString("packageName", item.getTitle());
                bundle.putString("urlId", urlId);
                ratingFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager()
                        .beginTransaction();
                // The container is made visible before the fragment is placed into it.
                findViewById(R.id.rating_fl).setVisibility(View.VISIBLE);
                fragmentTransaction.add(R.id.rating_fl, ratingFragment);
                fragmentTransaction.commit();
                Analytics.logRatingAsked("widget", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");
            }
        } else {
            isAutoPlay3 = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to every attached fragment, so each fragment must ignore request
        // codes that are not its own.
        super.onActivityResult(requestCode, resultCode, data);

        //Forward this onActivity result to other fragments
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters. Progress is saved first, then the pending rating blocks exit. After that come
     * overlay fragments, fullscreen and the PDF panel, and only then does the activity close.
     */
    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(this);
        // Live classes keep accumulated watch time. Recorded videos have theirs reset to 0.
        if (isLiveClass && currentIndex != -1) {
            updateWatchProgress(currentIndex);
        } else {
            if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                videoList.get(currentIndex).setWatchTime(0);
            }
        }

        // Back not allowed until rating popup is dismissed
        if (isLiveClass && isAutoPlay4) {
            return;
        }

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment f : fragmentList) {
                if (f == null) continue;
                if (!f.isVisible()) continue;
                if (f instanceof DescriptionPopupFragment || f instanceof ExpirePopupFragment || f instanceof NativeStoreFragment2 || f instanceof NativeStoreFragment || f instanceof NativeStorePopup) {
                    // Assumes each listed fragment type implements BackPressHandler. The first
                    // visible one that consumes the press ends handling.
                    if (((BackPressHandler) f).onBackPressed()) {
                        appBarLayout.setElevation(16f);
                        return;
                    }
                }
            }
        }

        // The button tag must hold an Integer drawable id. The shrink icon means fullscreen is
        // active, and back leaves fullscreen instead of the screen.
        if (((int) fullscreenButton.getTag()) == R.drawable.ic_fullscreen_shrink) {
            applyAutoRotation();
            return;
        }
        // While the PDF panel is showing, back hides it and collapses the controls if they are
        // visible.
        if (findViewById(R.id.pdfFragmentContainer).getVisibility() == View.VISIBLE) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                Animation animation = createCollapseAnimation(true);
                controlsView.startAnimation(animation);
            }
            findViewById(R.id.pdfFragmentContainer).setVisibility(View.INVISIBLE);
            return;
        }

        // Only recorded videos with a certificate mark the app for refresh on exit.
        if (!isLiveClass && (isCertificate || certificateAvailable)) {
            MainApp.getInstance().setRefreshRequired(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissOpenDialogs();
    }


    /**
     * Does nothing when freeAccess is set or canPlay is false. With no selection it starts at the
     * first playable index; a result of -1 plays nothing.
     */
    public void onClickVideoPlay(View view) {
        if (freeAccess) return;
        int index;
        if (currentIndex == -1) {
            index = findFirstPlayableIndex();
        } else index = currentIndex;
        if (!canPlay) return;

        if (videoList != null && index != -1 && videoList.size() > 0) {
            // Clears loaded ids and the error count so the new playback starts fresh.
            loadedIds.clear();
            isPlaying = true;
            errorCount = 0;
            playVideoAt2(index);
            videoAdapter.setSelectedIndex(index);
            videoAdapter.setPlaying(true);
            if (currentIndex != -1 && currentIndex < videoList.size()) {
                VideoItem item2 = videoList.get(currentIndex);
                if (isLiveClass) {
                    // The analytics event is sent only for live classes.
                    Analytics.logVideoEvent("gtw", item2.isFree() ? "free_Demo" : "paid", "" + packageId, "" + parentPackageId,
                            categoryName, categoryName2, ExamDataHelper.getInstance().getSelectedExamId(), isLiveClass ? "liveClassVideo_opened" : "video_opened",
                            packageName, item2.getTitle(), item2.getUrlId(), getIntent() == null ? null : getIntent().getStringExtra("selectedSubject"), "", isLiveClass ? "live_videos" : "my_videos", true,
                            "purchased", -1L, -1L, "", "videoActivity", item2.hasAlternateId() ? item2.getVodId() : item2.getUrlId(), null);
                }
                // The "Title by Names" line, for example "Algebra by X", is shown only when both
                // parts are non-empty. Otherwise the previous text stays.
                if (item2.getTitle() != null && !item2.getTitle().isEmpty() && item2.getFaculties() != null && item2.getFacultyNames(item2.getFaculties()) != null && !item2.getFacultyNames(item2.getFaculties()).isEmpty()) {
                    String notes = item2.getTitle() + ' ' + "by" + ' ' + item2.getFacultyNames(item2.getFaculties());
                    notesText.setText(notes);
                    subtitleLabel.setText(notes);
                    notesText.setVisibility(View.VISIBLE);
                    subtitleLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationMode(newConfig.orientation);

        VideoActivity activity = this;
        // The handler was created on the main thread, so refresh runs there 500 ms after the new
        // orientation has been applied.
        handler.postDelayed(activity::refresh, 500);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MainApp.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_video);
        pollsViewModel = new ViewModelProvider(this, new RecordedVideosPollsViewModelFactory(pollsUseCase))
                .get(RecordedVideosPollsViewModel.class);
        timeBar = findViewById(R.id.exo_progress);
        viewFloat = findViewById(R.id.view_float);
        rewindButton = findViewById(R.id.exo_rew);
        forwardButton = findViewById(R.id.exo_ffwd);
        emptyViewContainer = findViewById(R.id.emptyViewContainer);
        progressLayout = findViewById(R.id.progressbar_lyt);
        progressBar = findViewById(R.id.progressBar);
        loadingMessage = findViewById(R.id.loading_message);
        videoProgressBar = findViewById(R.id.video_progress_bar);
        videoImage = findViewById(R.id.video_iv);
        playerView = findViewById(R.id.video_view);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        fullscreenIcon = findViewById(R.id.exo_fullscreen_icon);
        videoToolbar = findViewById(R.id.video_toolbar);
        videoFrame = findViewById(R.id.video_fl);
        dummyFrame = findViewById(R.id.dummyFrame);
        playbackSpeedView = findViewById(R.id.playback_speed);
        handoutOption = findViewById(R.id.handout_option);
        handoutOptionLand = findViewById(R.id.handout_option_land);
        streamOption = findViewById(R.id.txt_stream_option);
        thumbnail = findViewById(R.id.thumbnail);
        playerViewState = findViewById(R.id.playerview_state);
        dummyView = findViewById(R.id.dummyView);
        topLayout = findViewById(R.id.top_lay);
        expireOnText = findViewById(R.id.tv_expire_on);
        videoExpireText = findViewById(R.id.tv_video_expire);
        playingVideoTitle = findViewById(R.id.playing_video_title);
        gradientView = findViewById(R.id.gradient_view);
        emptyState = findViewById(R.id.empty_state);
        videoContainer = findViewById(R.id.video_container);
        customController = findViewById(R.id.custom_controller);
        liveNow = findViewById(R.id.liveNow);
        emptyText = findViewById(R.id.tv_empty);
        emptyImage = findViewById(R.id.iv_empty);
        notifyMeText = findViewById(R.id.tv_notify_me);
        pauseButton = playerView.findViewById(R.id.exo_pause);
        playButton = playerView.findViewById(R.id.exo_play);
        qualityOptions = findViewById(R.id.quality_options);
        videoToolbarLand = findViewById(R.id.video_toolbar_land);
        playbackSpeedLand = findViewById(R.id.playback_speed_land);
        streamOptionLand = findViewById(R.id.txt_stream_option_land);
        fullscreenIconLand = findViewById(R.id.exo_fullscreen_icon_land);
        streamOptionLandArrow = findViewById(R.id.txt_stream_option_land_arr);
        playbackSpeedLandArrow = findViewById(R.id.playback_speed_land_arr);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarBackLand = findViewById(R.id.toolbar_back_land);
        captionsButton = findViewById(R.id.captionsButton);
        playbackSpeedLandButton = findViewById(R.id.playbackSpeedLandButton);
        backButton = findViewById(R.id.backButton);
        doubtButton = findViewById(R.id.doubtButton);
        doubtIcon = findViewById(R.id.doubtIcon);
        offlineButton = findViewById(R.id.offlineButton);
        noVideosLayout = findViewById(R.id.noVideosLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        captionButton = captionsButton;
        refreshLayout = swipeRefreshLayout;
        fullscreenButton = fullscreenIcon;
        actionButton = findViewById(R.id.actionButton);
        titleText = findViewById(R.id.titleText);
        subtitleText = findViewById(R.id.subtitleText);
        portraitControlsView = findViewById(R.id.portraitControlsView);
        emptyView = findViewById(R.id.emptyView);
        overlayView = findViewById(R.id.overlayView);
        recordedControlsView = findViewById(R.id.recordedControlsView);
        nextImage = findViewById(R.id.nextImage);
        liveControlsView = findViewById(R.id.liveControlsView);
        handoutImage = findViewById(R.id.handoutImage);
        nextProgressBar = findViewById(R.id.nextProgressBar);
        nextLandscapeProgressBar = findViewById(R.id.nextLandscapeProgressBar);
        handoutLandscapeImage = findViewById(R.id.handoutLandscapeImage);
        watermarkLayout = findViewById(R.id.watermarkLayout);
        landscapeControlsLayout = findViewById(R.id.landscapeControlsLayout);
        landscapeControlsView = findViewById(R.id.landscapeControlsView);
        unlockImage = findViewById(R.id.unlockImage);
        lockImage = findViewById(R.id.lockImage);
        enterFullScreenImage = findViewById(R.id.enterFullScreenImage);
        exitFullScreenImage = findViewById(R.id.exitFullScreenImage);
        upNextLayout = findViewById(R.id.upNextLayout);
        playerContainer = findViewById(R.id.playerContainer);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        loadingText = findViewById(R.id.loadingText);
        controlsView = findViewById(R.id.controlsView);
        notifActionView = findViewById(R.id.notifActionView);
        durationText2 = findViewById(R.id.durationText2);
        progressBar2 = findViewById(R.id.progressBar2);
        errorImage = findViewById(R.id.errorImage);
        contentView = findViewById(R.id.contentView);
        countText = findViewById(R.id.countText);
        overlayLayout = findViewById(R.id.overlayLayout);
        pauseIcon = findViewById(R.id.pauseIcon);
        playerLayout = findViewById(R.id.playerLayout);
        liveClassLayout = findViewById(R.id.liveClassLayout);
        liveSoonText = findViewById(R.id.liveSoonText);
        emptySubtitleText = findViewById(R.id.emptySubtitleText);
        progressiveOverlay = findViewById(R.id.progressiveOverlay);
        progressiveButton = findViewById(R.id.progressiveButton);
        hlsOverlay = findViewById(R.id.hlsOverlay);
        downloadButton = findViewById(R.id.downloadButton);
        videoTitleText = findViewById(R.id.videoTitleText);
        expiredLayout = findViewById(R.id.expiredLayout);
        chapterTitleView = findViewById(R.id.chapterTitleView);
        contentContainer = findViewById(R.id.contentContainer);
        progressContainer = findViewById(R.id.progressContainer);
        durationText = findViewById(R.id.durationText);
        controlsOverlay = findViewById(R.id.controlsOverlay);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        notesText = findViewById(R.id.notesText);
        subtitleLabel = findViewById(R.id.subtitleLabel);
        emptyMessageText = findViewById(R.id.emptyMessageText);
        nextClassLayout = findViewById(R.id.nextClassLayout);
        landscapeLayout = findViewById(R.id.landscapeLayout);
        doubtRoomFab = findViewById(R.id.doubtRoomFab);
        controlsBar = findViewById(R.id.controlsBar);
        emptyStateView = findViewById(R.id.emptyStateView);
        fullscreenButton3 = findViewById(R.id.fullscreenButton3);
        collapseButton = findViewById(R.id.collapseButton);
        autoPlayView = findViewById(R.id.autoPlay);
        nextClass = findViewById(R.id.nextClass);
        nextClassLand = findViewById(R.id.nextClassLand);
        VideoActivity activity = this;
        autoPlayView.setOnClickListener(view -> setAutoPlay(activity, !activity.autoPlay));
        nextClassProgress = findViewById(R.id.progressNextClass);
        nextClassProgressLand = findViewById(R.id.progressNextClassLand);
        nextClassImageLand = findViewById(R.id.nextClassImgLand);
        userDetails = findViewById(R.id.user_details);
        userEmail = findViewById(R.id.user_email);
        userPhone = findViewById(R.id.user_phone);
        bookmarkTitle = findViewById(R.id.bookmarkTitle);
        bookmarkStartTime = findViewById(R.id.bookmarkStartTime);
        bookmarkEndTime = findViewById(R.id.bookmarkEndtime);
        certificateProgressBar = findViewById(R.id.certificateProgressBar);
        certificateCard = findViewById(R.id.certificate_card);
        certificateCta = findViewById(R.id.certificate_cta);
        certificateType = findViewById(R.id.certificate_type);
        testNumber = findViewById(R.id.test_number);
        progressPercentageText = findViewById(R.id.progress_percentage_tv);
        progressText = findViewById(R.id.progress_tv);
        certificateStickyWidget = findViewById(R.id.video_certificate_sticky_widget);
        youTubeOverlay = findViewById(R.id.youtube_overlay);
        videoTitle = findViewById(R.id.videoTitle);
        videoTitleLand = findViewById(R.id.videoTitleLand);
        pollsPortrait = findViewById(R.id.polls_portrait);
        pollsLandscape = findViewById(R.id.polls_landscape);
        pollOptionView = findViewById(R.id.pollOptionView);
        pollOptionViewLandscape = findViewById(R.id.pollOptionViewLandscape);
        SharedPreferences preferences = MainApp.getInstance().getPreferences();
        userEmail.setText(preferences.getString("cpuseremail", null));
        userPhone.setText(preferences.getString("cpuserphone", null));
        toolbarBackLand.setOnClickListener(this::onBackClick);
        // Debounced to one action per 1500 ms. With no selection, the first item is used.
        ClickDelayUtils.setDebouncedClickListener(findViewById(R.id.lcs).findViewById(R.id.lay_unlike), 1500L,
                new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (VideoActivity.this.selectedIndex == -1) {
                    VideoActivity.this.selectedIndex = 0;
                }
                VideoItem videoItem = VideoActivity.this.videoList
                        .get(VideoActivity.this.selectedIndex);
                VideoActivity.setDislikeClicked(VideoActivity.this, true);
                VideoActivity activity = VideoActivity.this;
                // The item's current like status is stored before the feedback dialog opens.
                VideoActivity.setLikeStatus(activity,
                        activity.videoList
                        .get(VideoActivity.this.selectedIndex).getLikeStatus());
                // The content id must parse as an integer. If it doesn't, the exception is printed
                // and no dialog is shown. Live classes send "OLC" and everything else sends
                // "VIDEO".
                try {
                    if (videoItem.getVideoId() != null && VideoActivity.this.isLiveClass) {
                        VideoActivity.showFeedbackDialog(VideoActivity.this, videoItem.getVideoId(),
                                Integer.parseInt(videoItem.getContentId()), "OLC");
                    } else {
                        VideoActivity.showFeedbackDialog(VideoActivity.this, videoItem.getVideoId(),
                                Integer.parseInt(videoItem.getContentId()), "VIDEO");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // A value of "0" for this key hides the button. Any other value shows it only under remote
        // variant "A". A missing key or a null map leaves the layout's own visibility unchanged.
        Map map = AppConfig.getInstance().getAddaAiConfig();
        if (map != null) {
            AddaAIEnum addaAiKey = AddaAIEnum.PaidVD;
            if (map.containsKey(addaAiKey.getValue())) {
                if (Objects.equals(map.get(addaAiKey.getValue()), "0")) {
                    findViewById(R.id.adda_ai_btn).setVisibility(View.GONE);
                } else if (FirebaseRemoteConfig.getAddaAiVariant().equalsIgnoreCase("A")) {
                    findViewById(R.id.adda_ai_btn).setVisibility(View.VISIBLE);
                }
            }
        }
        // the button can be dragged around; a release without horizontal movement counts as a tap
        findViewById(R.id.adda_ai_btn).setOnTouchListener(new View.OnTouchListener() {
            float offsetX;
            float offsetY;
            float downRawX;
            float dragDistance;
            int touchAction;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                if (actionMasked != 0) {
                    if (actionMasked != 1) {
                        if (actionMasked != 2) {
                            return false;
                        }
                        view.setX(event.getRawX() + offsetX);
                        view.setY(event.getRawY() + offsetY);
                        touchAction = 2;
                    } else if (Math.abs(dragDistance = event.getRawX() - downRawX) < 10.0F) {
                        Utils.openAddaAI(VideoActivity.this.getActivity(), "VideoActivity");
                    }
                } else {
                    // Stores the offset between the view and the finger so the view keeps its grab
                    // point while it moves. With the view at x 100 and the finger at 150, the
                    // offset is −50. Moving the finger to 250 puts the view at 200.
                    offsetX = view.getX() - event.getRawX();
                    offsetY = view.getY() - event.getRawY();
                    downRawX = event.getRawX();
                    touchAction = 0;
                }
                // Down, move and up are consumed so the rest of the gesture keeps arriving at this
                // listener. Any other action returns false.
                return true;
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.comment_box)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.openComments(VideoActivity.this);
            }
        });
        findViewById(R.id.comment_box_empty).findViewById(R.id.comment_btn)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.openComments(VideoActivity.this);
            }
        });
        ClickDelayUtils.setDebouncedClickListener(findViewById(R.id.lcs).findViewById(R.id.like_video), 1500L,
                new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (VideoActivity.this.selectedIndex == -1) {
                    VideoActivity.this.selectedIndex = 0;
                }
                VideoActivity.setLikeClicked(VideoActivity.this, false);
                int selectedIndex = VideoActivity.this.selectedIndex;
                VideoItem videoItem = VideoActivity.this.videoList.get(selectedIndex);
                View view = VideoActivity.this.findViewById(R.id.like_video);
                if (view.getTag() != null) {
                    // The key has the form videoId + "_" + contentId. The flag passed is true when
                    // the button's tag is anything other than "Like". A view with no tag does
                    // nothing.
                    VideoActivity.this.setVideoLike(videoItem.getVideoId() + "_" + videoItem.getContentId(),
                            !view.getTag().equals("Like"));
                }
                return null;
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.video_download)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = VideoActivity.this.selectedIndex;
                if (selectedIndex != -1) {
                    VideoActivity.this.trackDownloadClick(VideoActivity.this.selectedIndex);
                    int index = VideoActivity.this.selectedIndex;
                    VideoItem videoItem = (VideoItem) VideoActivity.this.videoList.get(index);
                    // Locked content never reaches the download logic. A logged-out user sees the
                    // login prompt and a logged-in user sees the purchase dialog.
                    if (VideoActivity.this.isLocked) {
                        if (!(MainApp.getInstance().getUserToken() != null)) {
                            startActivity(new Intent(VideoActivity.this, com.cynerix.modules.login.LoginActivity.class));
                        } else {
                            VideoActivity.this.onBuyNowRequested();
                        }
                        return;
                    }
                    // A live class can be downloaded only once it has a recording URL. Until then
                    // the user gets a toast and nothing starts.
                    if (VideoActivity.this.isLiveClass) {
                        if (index >= VideoActivity.this.videoList.size()) {
                            return;
                        }
                        if (TextUtils.isEmpty(videoItem.getRecordingUrl())) {
                            VideoActivity activity1 = VideoActivity.this;
                            ToastHelper.show(activity1,
                                    activity1.getString(R.string.recorded_video_will_be_comming_soon),
                                    ToastType.SUCCESS);
                            return;
                        }
                    }
                    // A visible determinate progress bar means a download is already running, so a
                    // tap asks to stop it.
                    if (VideoActivity.this.findViewById(R.id.lcs)
                            .findViewById(R.id.video_download)
                            .findViewById(R.id.progressBar1)
                            .findViewById(R.id.determinate).getVisibility() == View.VISIBLE) {
                        VideoActivity.this.showConfirmDialog(videoItem.getDownloadId(),
                                VideoActivity.this.getString(R.string.stop_download),
                                VideoActivity.this.getString(R.string.stop_video_desc),
                                VideoActivity.this.getString(R.string.confirm), Boolean.TRUE);
                    } else {
                        Object tag = VideoActivity.this.findViewById(R.id.lcs)
                                .findViewById(R.id.video_download)
                                .findViewById(R.id.download)
                                .findViewById(R.id.imageView).getTag();
                        if (tag != null) {
                            // The action depends on the icon's tag string. Both not-downloaded and
                            // failed start a download, unless memory is low. Downloaded offers
                            // deletion. Any other tag, or no tag, does nothing.
                            switch (tag.toString()) {
                                case "R.drawable.ic_video_download":
                                case "R.drawable.ic_video_failed":
                                    if (VideoActivity.isMemoryLow(VideoActivity.this)) {
                                        VideoActivity activity1 = VideoActivity.this;
                                        ToastHelper.show(activity1, activity1.getString(R.string.memory_low),
                                                ToastType.DEFAULT);
                                        return;
                                    }
                                    // Marks it downloaded if it is, else sets its download URL and starts it.
                                    VideoActivity.this.showVideoDetails(videoItem);
                                    break;
                                case "R.drawable.ic_video_downloaded":
                                    VideoActivity.this.showConfirmDialog(videoItem.getDownloadId(),
                                            VideoActivity.this.getString(R.string.delete_video),
                                            VideoActivity.this.getString(R.string.delete_video_desc),
                                            VideoActivity.this.getString(R.string.delete), Boolean.TRUE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
        playButton.setOnClickListener(view -> activity.onPlayClick(view));
        mainLooperHandler = new Handler(Looper.getMainLooper());
        // shows the bookmark whose time range contains the current playback position
        bookmarkRunnable = new Runnable() {
            int bookmarkIndex = 0;

            @Override
            public void run() {
                if (VideoActivity.this.selectedIndex >= 0
                        && VideoActivity.this.selectedIndex
                        < VideoActivity.this.videoList.size()
                        && VideoActivity.this.videoList
                        .get(VideoActivity.this.selectedIndex).getBookmarks() != null
                        && !VideoActivity.this.isDestroyed()
                        && VideoActivity.this.getApplicationContext() != null) {
                    long currentPosition = VideoActivity.this.player.getCurrentPosition();
                    int size = VideoActivity.this.videoList
                            .get(VideoActivity.this.selectedIndex).getBookmarks().size();
                    if (size > 0) {
                        if (VideoActivity.this.selectedIndex >= 0
                                && VideoActivity.this.selectedIndex
                                < VideoActivity.this.videoList.size()
                                && VideoActivity.this.player != null
                                && VideoActivity.this.player.getPlaybackState() == Player.STATE_READY
                                && VideoActivity.this.player.getPlayWhenReady() && bookmarkIndex < size) {
                            Bookmark bookmark = VideoActivity.this.videoList
                                    .get(VideoActivity.this.selectedIndex).getBookmarks()
                                    .get(bookmarkIndex);
                            // Both bounds are inclusive, so a position exactly on the start or end
                            // time still shows the bookmark.
                            if (currentPosition >= bookmark.getStartTime() && currentPosition <= bookmark.getEndTime()) {
                                VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(View.VISIBLE);
                                VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(View.VISIBLE);
                                VideoActivity.this.bookmarkTitle.setText(bookmark.getTitle());
                                VideoActivity.this.bookmarkStartTime.setText(TimeFormatter.format(bookmark.getStartTime()));
                                VideoActivity.this.bookmarkEndTime.setText(TimeFormatter.format(bookmark.getEndTime()));
                            } else {
                                VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(View.GONE);
                                VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(View.GONE);
                            }
                            // Moves the index by at most one step per tick. After a long backward
                            // seek it walks back one bookmark every 500 ms. For example, going
                            // from index 4 back to the first bookmark takes four ticks, about two
                            // seconds.
                            if (currentPosition >= bookmark.getEndTime()) {
                                bookmarkIndex++;
                            } else if (currentPosition < bookmark.getStartTime()) {
                                int previousIndex = bookmarkIndex;
                                if (previousIndex > 0) {
                                    bookmarkIndex = previousIndex - 1;
                                }
                            }
                        }
                        // Pulls the index back after it has run past the end. With bookmarks at
                        // 0–10 s and 20–30 s, playing to 35 s leaves the index at 2, which equals
                        // size. Seeking back to 25 s is before the last end time of 30 s, so the
                        // index returns to 1.
                        if (VideoActivity.this.selectedIndex >= 0 && size >= 1
                                && bookmarkIndex >= size) {
                            ArrayList<Bookmark> bookmarks = VideoActivity.this.videoList
                                    .get(VideoActivity.this.selectedIndex).getBookmarks();
                            int lastIndex = size - 1;
                            if (currentPosition < bookmarks.get(lastIndex).getEndTime()) {
                                bookmarkIndex = lastIndex;
                            }
                        }
                    } else {
                        VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(View.GONE);
                        VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(View.GONE);
                    }
                    VideoActivity.this.handler.postDelayed(this, 500L);
                }
            }
        };
        // One adapter is shared by the portrait and landscape poll lists. It must exist before the
        // poll loop below first calls it.
        adapter = pollOptionsAdapter = new VideoListAdapter(this);
        pollOptionView.setAdapter(adapter);
        pollOptionViewLandscape.setAdapter(pollOptionsAdapter);
        // At this point currentMillis still holds its field default, because the saved state is
        // read further down.
        preparePlayer(currentMillis, 0);
        // shows the poll whose time window contains the current playback position
        pollRunnable = new Runnable() {
            List<PollEntry> pollOptions;
            int pollIndex = 0;

            @Override
            public void run() {
                // The position is read before the guard, so the player must already exist when the
                // first tick runs.
                long currentPosition = VideoActivity.this.player.getCurrentPosition();
                if (VideoActivity.this.selectedIndex >= 0
                        && VideoActivity.this.selectedIndex
                        < VideoActivity.this.videoList.size() && pollIndex >= 0
                        && VideoActivity.this.pollsViewModel.getPollsLiveData().getValue() != null
                        && pollIndex < ((List) VideoActivity.this.pollsViewModel.getPollsLiveData().getValue()).size()
                        && !VideoActivity.this.isDestroyed() && VideoActivity.this.getApplicationContext() != null
                        && ((List) VideoActivity.this.pollsViewModel.getPollsLiveData().getValue()).get(pollIndex) != null) {
                    VideoActivity.this.isPollVisible = true;
                    PollItem pollEntry = (PollItem) ((List) VideoActivity.this.pollsViewModel.getPollsLiveData().getValue())
                            .get(pollIndex);
                    pollOptions = (List) VideoActivity.this.pollsViewModel.getPollOptionsLiveData().getValue();
                    long startTime;
                    if (pollEntry.getStartTime() == null) {
                        startTime = 0;
                    } else {
                        startTime = pollEntry.getStartTime();
                    }
                    // The poll duration arrives as a string of seconds and is converted to
                    // milliseconds. Start time and position are in milliseconds, and a null start
                    // counts as 0. For example, a start of 60000 with duration "30" gives an end
                    // time of 90000.
                    int durationMs = Integer.parseInt(pollEntry.getTimeout()) * 1000;
                    int endTime = Integer.parseInt(String.valueOf(startTime + durationMs));
                    if (currentPosition >= startTime && currentPosition <= endTime) {
                        // Options are requested only while the window is open and none are loaded
                        // yet. The result is read back from the view model on a later tick.
                        if (pollOptions == null) {
                            VideoActivity.this.pollsViewModel.getPollsOptionData(pollEntry.getExternalScheduleId(), pollEntry.getPollId());
                        }
                        // In landscape the controller is kept on screen and touch no longer hides
                        // it, so the poll overlay stays usable. Portrait and the no-poll branch
                        // restore the 5000 ms timeout and hide-on-touch.
                        if (VideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (!VideoActivity.this.playerView.isControllerVisible()) {
                                VideoActivity.this.playerView.showController();
                            }
                            VideoActivity.setPollShownInLandscape(VideoActivity.this, true);
                            VideoActivity.this.playerView.setControllerShowTimeoutMs(-1);
                            VideoActivity.this.playerView.setControllerHideOnTouch(false);
                            VideoActivity.this.pollsPortrait.setVisibility(View.GONE);
                            VideoActivity.this.pollsLandscape.setVisibility(View.VISIBLE);
                            // Remaining time as a percentage, computed in whole seconds. With
                            // start 60000, duration 30 s and position 75000, this is (90 − 75) ×
                            // 100 / 30 = 50.
                            int remainingPercent = Integer.parseInt(String.valueOf(endTime / 1000
                                    - currentPosition / 1000L)) * 100 / (durationMs / 1000);
                            ((ProgressBar) VideoActivity.this.pollsLandscape
                                    .findViewById(R.id.pollTimerLandscape)).setProgress(remainingPercent, true);
                            ((TextView) VideoActivity.this.pollsLandscape
                                    .findViewById(R.id.pollDescriptionLandscape)).setText(pollEntry.getPollDescription());
                        } else {
                            VideoActivity.setPollShownInLandscape(VideoActivity.this, false);
                            VideoActivity.this.playerView.setControllerShowTimeoutMs(5000);
                            VideoActivity.this.playerView.setControllerHideOnTouch(true);
                            VideoActivity.this.pollsPortrait.setVisibility(View.VISIBLE);
                            VideoActivity.this.pollsLandscape.setVisibility(View.GONE);
                            ((ProgressBar) VideoActivity.this.pollsPortrait
                                    .findViewById(R.id.pollTimer))
                                    .setProgress(Integer.parseInt(String.valueOf(endTime / 1000
                                    - currentPosition / 1000L)) * 100 / (durationMs / 1000), true);
                            ((TextView) VideoActivity.this.pollsPortrait
                                    .findViewById(R.id.pollDescription)).setText(pollEntry.getPollDescription());
                        }
                    } else {
                        VideoActivity.setPollShownInLandscape(VideoActivity.this, false);
                        VideoActivity.this.playerView.setControllerShowTimeoutMs(5000);
                        VideoActivity.this.playerView.setControllerHideOnTouch(true);
                        VideoActivity.this.pollsPortrait.setVisibility(View.GONE);
                        VideoActivity.this.pollsLandscape.setVisibility(View.GONE);
                        // Once outside the poll window, the last loaded options are pushed to the
                        // shared adapter. Both the portrait and landscape lists show the same
                        // options.
                        List<PollEntry> options = pollOptions;
                        if (options != null) {
                            VideoActivity.this.pollOptionsAdapter.setOptions(options);
                            VideoActivity.this.pollOptionsAdapter.notifyDataSetChanged();
                        }
                    }
                    // For the first poll, the options are pushed on every tick, whether or not the
                    // position is inside the window.
                    if (pollIndex == 0) {
                        List<PollEntry> options = pollOptions;
                        if (options != null) {
                            VideoActivity.this.pollOptionsAdapter.setOptions(options);
                            VideoActivity.this.pollOptionsAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    VideoActivity.this.isPollVisible = false;
                }
                VideoActivity activity = VideoActivity.this;
                // The index is recomputed from the current position on every tick, including ticks
                // where the guard failed.
                pollIndex = VideoActivity.updatePollIndex(activity, activity.currentPosition, pollIndex);
                VideoActivity.this.handler.postDelayed(this, 500L);
            }
        };
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoActivity.this.startTime > 0L) {
                    // Adds real elapsed time multiplied by the playback speed. For example, 10,000
                    // ms played at 1.5× adds 15,000 ms. Resetting the start time to 0 below means
                    // a second pause before play adds nothing.
                    VideoActivity activity = VideoActivity.this;
                    // adds the time played since the last start, scaled by the playback speed
                    activity.watchTime = (long) (activity.watchTime + (System.currentTimeMillis()
                            - VideoActivity.this.startTime)
                            * VideoActivity.getPlaybackSpeed(VideoActivity.this));
                    VideoActivity.this.startTime = 0L;
                }
                VideoActivity.this.player.pause();
                VideoActivity activity = VideoActivity.this;
                activity.playing = Boolean.FALSE;
                activity.pausedByUser = Boolean.TRUE;
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.notify)
                .setOnClickListener(new View.OnClickListener() {
            private void disableNotification() {
                VideoActivity activity = VideoActivity.this;
                MyContentUseCase useCase = activity.myContentUseCase;
                if (useCase != null) {
                    useCase.updateNotification(VideoActivity.getPackageId(activity), false);
                }
            }

            private void enableNotification() {
                VideoActivity activity = VideoActivity.this;
                MyContentUseCase useCase = activity.myContentUseCase;
                if (useCase != null) {
                    useCase.updateNotification(VideoActivity.getPackageId(activity), true);
                }
            }

            @Override
            public void onClick(View view) {
                ImageView notifyView = VideoActivity.this.findViewById(R.id.lcs).findViewById(R.id.notify);
                Object tag = view.getTag();
                Boolean enabled = Boolean.TRUE;
                // The tag holds the current state: Boolean.TRUE means notifications are on, so a
                // tap turns them off. The database row, the use case call run in the background,
                // the local flag, the icon and the tag are all flipped together.
                if (tag.equals(enabled)) {
                    ContentDatabase.getInstance()
                            .updateNotifyStatus(String.valueOf(VideoActivity.getPackageId(VideoActivity.this)), 0);
                    VideoActivity.this.runInBackground(() -> disableNotification());
                    VideoActivity.this.setNotifyEnabled(VideoActivity.getPackageId(VideoActivity.this), false);
                    notifyView.setImageResource(R.drawable.ic_video_notify);
                    notifyView.setTag(Boolean.FALSE);
                    Toast.makeText(VideoActivity.this.getBaseContext(), "Notifications Disabled", Toast.LENGTH_SHORT).show();
                } else {
                    ContentDatabase.getInstance()
                            .updateNotifyStatus(String.valueOf(VideoActivity.getPackageId(VideoActivity.this)), 1);
                    VideoActivity.this.runInBackground(() -> enableNotification());
                    VideoActivity.this.setNotifyEnabled(VideoActivity.getPackageId(VideoActivity.this), true);
                    notifyView.setImageResource(R.drawable.ic_video_notified);
                    notifyView.setTag(enabled);
                    Toast.makeText(VideoActivity.this.getBaseContext(), "Notifications Enabled", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.video_pdf)
                .setOnClickListener(new View.OnClickListener() {
            private Unit openAttachment(String attachmentName, String attachmentUrl, Attachment attachment,
                    String fileType) {
                // Only "pdf" files are previewed, and only when the container holds a
                // PDFViewerFragment. The dialog is dismissed and playback paused for every file
                // type.
                if (fileType.equals("pdf")) {
                    if (VideoActivity.this.videoFrame.getVisibility() == View.VISIBLE) {
                        VideoActivity.this.videoFrame.startAnimation(VideoActivity.this.createCollapseAnimation(false));
                    }
                    Fragment fragment = VideoActivity.this.getSupportFragmentManager()
                            .findFragmentById(R.id.pdfFragmentContainer);
                    if (fragment instanceof PDFViewerFragment) {
                        VideoActivity.this.findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                        ((PDFViewerFragment) fragment).shareDocUrl(attachmentUrl, null, attachment);
                    }
                } else {
                    ToastHelper.show(VideoActivity.this.getBaseContext(), Utils.getString(R.string.no_preview),
                            ToastType.ERROR);
                }
                // dismissAllowingStateLoss lets this run even after the activity has saved its
                // state, where a plain dismiss would throw.
                VideoActivity.this.handoutsDialog.dismissAllowingStateLoss();
                VideoActivity.pausePlayback(VideoActivity.this);
                VideoActivity.setPdfMode(VideoActivity.this, 0);
                return null;
            }

            @Override
            public void onClick(View view) {
                if (VideoActivity.this.selectedIndex != -1) {
                    VideoItem videoItem = VideoActivity.this.videoList
                            .get(VideoActivity.this.selectedIndex);
                    // Three cases. With no attachments and no PDF of either kind, an info toast is
                    // shown. With only attachments, the handout dialog opens. With a PDF, the item
                    // goes through the lock check and then opens directly.
                    if (videoItem.getAttachments() == null && !videoItem.hasPdf() && videoItem.getPdfUrl() == null) {
                        ToastHelper.show(VideoActivity.this.getBaseContext(),
                                "No PDF is available for current Video", ToastType.INFO);
                    } else if (!videoItem.hasPdf() && videoItem.getPdfUrl() == null) {
                        if (VideoActivity.this.videoList
                                .get(VideoActivity.this.selectedIndex).getAttachments() != null
                                && VideoActivity.this.videoList
                                .get(VideoActivity.this.selectedIndex).getAttachments().size() > 0) {
                            FragmentTransaction transaction = VideoActivity.this.getActivity()
                                    .getSupportFragmentManager().beginTransaction();
                            VideoActivity.this.handoutsDialog = HandoutsDialog.Companion
                                    .newInstance(videoItem.getVideoId(), "", "");
                            VideoActivity.this.handoutsDialog.show(transaction, "HandoutsDialog_Tag");
                            VideoActivity.this.handoutsDialog
                                    .setOnDownloadRequestedCallback((attachmentName, attachmentUrl, handout)
                                    -> VideoActivity.this.openPdfPreview(attachmentName, attachmentUrl, handout));
                        }
                    } else {
                        if (VideoActivity.this.isLocked) {
                            if (!(MainApp.getInstance().getUserToken() != null)) {
                                startActivity(new Intent(VideoActivity.this, com.cynerix.modules.login.LoginActivity.class));
                            } else {
                                VideoActivity.this.onBuyNowRequested();
                            }
                            return;
                        }
                        VideoActivity.this.openPdfForVideo(VideoActivity.this.selectedIndex);
                    }
                }
            }
        });
        findViewById(R.id.playback_speed).setOnClickListener(view -> activity.showPlaybackSpeedPanel());
        handoutOption.setOnClickListener(view -> activity.showHandouts(activity.currentIndex));
        handoutOptionLand.setOnClickListener(view -> activity.showHandouts(activity.currentIndex));
        findViewById(R.id.exo_ffwd).setOnClickListener(view -> activity.handleNextOrForward());
        findViewById(R.id.exo_rew).setOnClickListener(view -> activity.handlePrevOrBackward());
        findViewById(R.id.video_iv).setOnClickListener(this::onClickVideoPlay);
        findViewById(R.id.toolbar_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.exo_fullscreen_icon).setOnClickListener(this::onFullscreenClicked);
        findViewById(R.id.txt_stream_option).setOnClickListener(view -> activity.toggleQualityMenu());
        findViewById(R.id.top_lay).setOnClickListener(this::onClickVideoPlay);
        findViewById(R.id.empty_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.share_icon).setOnClickListener(view -> activity.shareVideo());
        findViewById(R.id.info_icon).setOnClickListener(view -> activity.showClassDetailsDialog());
        findViewById(R.id.playback_speed_land).setOnClickListener(view -> activity.showPlaybackSpeedPanel());
        findViewById(R.id.exo_fullscreen_icon_land).setOnClickListener(this::onFullscreenClicked);
        findViewById(R.id.txt_stream_option_land).setOnClickListener(view -> activity.toggleQualityMenu());
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        Utils.setStatusBarColor(this, R.color.black);
        (appBarLayout = findViewById(R.id.app_bar)).getLayoutParams().height = Utils.getScreenWidth() * 9 / 16;
        toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Only the names in this array are delivered to this activity. They must match the names
        // the dispatcher sends.
        MainApp.getInstance().getEventDispatcher().register(this, events);
        setToolbarMode(0);
        contentType = getIntent().getBooleanExtra("contentType", false);
        this.isPublished = getIntent().getBooleanExtra("is_published", false);
        this.fromRecentlyViewed = getIntent().getBooleanExtra("is_came_from_recently_viewed", false);
        packageId = getIntent().getIntExtra("PACKAGE_ID", 0);
        liveDoubtEnabled = getIntent().getBooleanExtra("isLiveDoubtEnabled", false);
        courses = getIntent().getStringExtra("INTENT_COURSES");
        products = getIntent().getStringExtra("INTENT_PRODUCTS");
        mainParentPackageName = getIntent().getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME");
        isBatch = getIntent().getBooleanExtra("IS_BATCH", false);
        isComingSoon = getIntent().getBooleanExtra("IS_COMING_SOON", false);
        mainParentPackageId = getIntent().getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0);
        comingSoonParentPackageId = getIntent().getIntExtra("INTENT_COMING_SOON_PARENT_PACKAGE_ID", 0);
        hasCertificate = getIntent().getBooleanExtra("certificate", false);
        downloadOptionEnabled = getIntent().getBooleanExtra("isDownloadEnabled", false);
        parentPackageName = getIntent().getStringExtra("PARENT_PACKAGE_NAME");
        // PACKAGE_ID may arrive as an int or as a string. The string is read only when the int
        // extra is missing or 0.
        if (packageId == 0 && getIntent().getExtras().getString("PACKAGE_ID") != null) {
            packageId = Integer.parseInt(getIntent().getExtras().getString("PACKAGE_ID"));
        }
        try {
            // The id is trimmed before parsing, so " 42 " gives 42.
            String stringExtra = getIntent().getStringExtra("INTENT_PARENT_PACKAGE_ID");
            if (!TextUtils.isEmpty(stringExtra)) {
                parentPackageId = Integer.parseInt(stringExtra.trim());
            }
        } catch (Exception e) {
            // If the string is not a valid integer, falls back to an int extra under the same key.
            parentPackageId = getIntent().getIntExtra("INTENT_PARENT_PACKAGE_ID", 0);
        }
        if (liveDoubtEnabled) {
            setupLiveDoubt();
        }
        packageName = getIntent().getStringExtra("packageName");
        isExpired = getIntent().getBooleanExtra("expire", false);
        // A missing SOURCE extra reads as 0. It counts as another source only when it differs from
        // the static defaultSource.
        fromOtherSource = getIntent().getIntExtra("SOURCE", 0) != defaultSource;
        expireTime = getIntent().getLongExtra("expire_time", 0L);
        alreadyPurchased = getIntent().getBooleanExtra("already_purchased", false);
        // A bought package that has not run out can be played (and offers its downloads).
        canPlay = alreadyPurchased && !isExpired;
        boolean needToSync = getIntent().getBooleanExtra("need_to_sync", false);
        childAlreadyPurchased = getIntent().getBooleanExtra("child_already_purchased", false);
        fromNative = getIntent().getBooleanExtra("from_native", false);
        urlId = getIntent().getStringExtra("urlId");
        title = getIntent().getStringExtra("titleId");
        collapsingToolbar.setTitleEnabled(false);
        loadFromServer = getIntent().getBooleanExtra("load_from_server", false);
        this.videoId = getIntent().getStringExtra("videoId");
        fromDeepLink = getIntent().getBooleanExtra("INTENT_IS_FROM_DEEPLINKIMNG", false);
        fromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        currentChapter = AppConfig.getInstance().getSelectedChapter();
        // The chapter is taken once and then cleared from the shared config, so a later launch
        // does not pick it up again.
        AppConfig.getInstance().setSelectedChapter(null);
        selectedSubject = getIntent().getStringExtra("selectedSubject");
        drmLicense = getIntent().getStringExtra("drm_license");
        fullscreenIcon.setTag(Integer.valueOf(R.drawable.ic_fullscreen_expand));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        loadAttempts = 0;
        // Pull-to-refresh is enabled only when contentType is set.
        if (contentType) {
            setupRefreshListener();
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        setupTitle(title, urlId);
        // Either videoPos or contentName marks the launch as having a target position.
        if (getIntent().hasExtra("videoPos")) {
            videoPosition = getIntent().getIntExtra("videoPos", 0);
            hasVideoPosition = true;
        }
        if (getIntent().hasExtra("contentName")) {
            contentName = getIntent().getStringExtra("contentName");
            hasVideoPosition = true;
        }
        if (getIntent().hasExtra("section_category")) {
            // liveClassMaterial is true only when the section category equals the
            // live-classes-material id.
            liveClassMaterial = getIntent().getIntExtra("section_category", 0)
                    == SectionCategories.LIVE_CLASSES_MATERIAL.getId();
            sectionCategory = getIntent().getIntExtra("section_category", 0);
        }
        // A missing chapter becomes an empty one, so the chapter title and the adapter never see
        // null.
        if (currentChapter == null) {
            currentChapter = new VideoChapter();
        }
        // A non-empty chapter title replaces the title taken from the intent.
        if (!TextUtils.isEmpty(currentChapter.getTitle())) {
            title = currentChapter.getTitle();
        }
        (videoAdapter = new VideoAdapter(this, currentChapter, adapterCallback, videoActionListener, videoItemListener,
                relatedItemListener, itemClickListener, headerClickListener, footerClickListener, emptyClickListener,
                videoList, -1, packageId, urlId, contentType, isExpired, childAlreadyPurchased, myContentUseCase))
                .setShowHeader(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        setupObservers();
        setOrientationMode(getResources().getConfiguration().orientation);
        initializePlayer();
        initControls();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!AppConfig.isScreenCaptureAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setupPolls();
        // Saved-state keys are read as they were written. Their spelling must match the save side
        // exactly, "palyback" included.
        if (bundle != null) {
            stateRestored = true;
            currentMillis = bundle.getLong("currentMillis");
            sessionStartTime = bundle.getLong("session_start_time");
            currentPlayPos = bundle.getInt("currentPlayPos");
            playbackSpeedIndex = bundle.getInt("palybackSpeedIndex");
            playbackQualityIndex = bundle.getInt("palybackQualityIndex");
            playbackTracks = bundle.getIntArray("palybackTracks");
            playerVisibility = bundle.getInt("playerVisibility");
            // Defaults to -1 when the key is absent, while the other keys default to 0.
            playingState = bundle.getInt("playing_state", -1);
            restoreState();
        }
        // Checked again after restoreState so currentChapter is non-null for the code below.
        if (currentChapter == null) {
            currentChapter = new VideoChapter();
        }
        Log.d("VideoActivity", "playerState.." + playingState);
        updatePlayerState();
        videoAdapter.setSelectedPosition(currentPlayPos);
        // Progress starts after progressDelayMs (2000 ms by default), the up-next check after 500 ms
        // and the watermark move after 60 s.
        handler.postDelayed(progressRunnable, progressDelayMs);
        handler.postDelayed(upNextRunnable, 500L);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int offset) {
                boolean wasExpanded = VideoActivity.this.toolbarExpanded;
                // Scrolled more than 180 px counts as collapsed. Past that the toolbar switches to
                // a solid background. In theme mode 2 the title is white; otherwise the back icon
                // and title are dark. The gradient look comes back below that offset.
                if (Math.abs(offset) > 180) {
                    VideoActivity.getToolbar(VideoActivity.this)
                            .setBackground(ResourcesCompat.getDrawable(VideoActivity.this.getResources(),
                            R.color.app_bar_bg_color, null));
                    if (MainApp.getInstance().getThemeMode() == 2) {
                        VideoActivity.getToolbar(VideoActivity.this)
                                .setTitleTextColor(VideoActivity.this.getResources().getColor(R.color.white));
                    } else {
                        if (VideoActivity.this.getSupportActionBar() != null) {
                            VideoActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
                        }
                        VideoActivity.getToolbar(VideoActivity.this)
                                .setTitleTextColor(VideoActivity.this.getResources().getColor(R.color.adda_black));
                    }
                    VideoActivity.setToolbarExpanded(VideoActivity.this, false);
                } else {
                    VideoActivity.getToolbar(VideoActivity.this)
                            .setBackground(ResourcesCompat.getDrawable(VideoActivity.this.getResources(),
                            R.drawable.gradient_end_start, null));
                    VideoActivity.getToolbar(VideoActivity.this)
                            .setTitleTextColor(VideoActivity.this.getResources().getColor(R.color.white));
                    if (VideoActivity.this.getSupportActionBar() != null) {
                        VideoActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                    }
                    VideoActivity.setToolbarExpanded(VideoActivity.this, true);
                }
                // The menu is rebuilt only when the toolbar changes state: rebuilding it lays the bar out again,
                // which reports the offset again.
                if (wasExpanded != VideoActivity.this.toolbarExpanded) {
                    VideoActivity.this.invalidateOptionsMenu();
                }
            }
        });
        timeBar.addListener(scrubListener);
        handler.postDelayed(watermarkRunnable, 60000L);
        // For contentType without need_to_sync, the package is fetched first and onCreate returns.
        // loadVideos and hiding autoPlay are skipped.
        if (contentType && !needToSync) {
            appBarLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadPackage(packageId);
            return;
        }
        loadVideoList(false);
        autoPlayView.setVisibility(View.GONE);
    }

    @Override
    public int getAnalyticsCategory() {
        return R.string.AC_VIDEO;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While dummyView is visible no menu is inflated and optionsMenu stays null, which makes
        // onPrepareOptionsMenu return early.
        if (dummyView.getVisibility() == View.VISIBLE) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_video_detail, menu);
        optionsMenu = menu;
        return true;

    }

    @Override
    protected void onDestroy() {

        // player is used without a null check here and below, so it must exist before the screen
        // is destroyed.
        player.stop();

        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
        if(loadDisposable != null && !loadDisposable.isDisposed()){
            loadDisposable.dispose();
        }
        if(compositeDisposable2 != null && !compositeDisposable2.isDisposed()){
            compositeDisposable2.dispose();
        }

        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        // Passing null removes every pending callback, including bookmarkRunnable and
        // pollRunnable, so neither runs after the player is released.
        handler.removeCallbacksAndMessages(null);
        player.release();

        // Clean up adapters
        if (videoAdapter != null && recyclerView != null) {
            videoAdapter.clear();
            recyclerView.setAdapter(null);
        }


        loadedIds.clear();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This flag is set for any menu item, before the item is checked.
        if (!isLiveClass && (isCertificate || certificateAvailable)) {
            MainApp.getInstance().setRefreshPending(true);
        }

        if (item.getItemId() == android.R.id.home &&
                !MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false)) {
            // If handleBackWithRating returns false, the screen closes right away.
            if (!handleBackWithRating(false)) {
                finish();
            }
            return true;
        }
        // Every other item closes the screen. This includes Home while IS_DIALOG_OPEN is set.
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (currentChapter != null && player != null) {
            currentChapter.setCurrentPosition(currentIndex);
            // onSaveInstanceState reads the lowest bit of playbackFlags as the playing state.
            playbackFlags = Utils.setFlag(playbackFlags, 1, 1);

            overridePendingTransition(0, 0);
            currentMillis = player.getCurrentPosition();
        }
        if (currentIndex != -1) {
            if (lastResumeMs > 0) {
                // Watch time is counted in media time, so wall time is scaled by speed. For
                // example, 60,000 ms at 1.5x adds 90,000 ms. A zero lastResumeMs means no playing
                // span was started, so nothing is added.
                accumulatedWatchTime = (long) (accumulatedWatchTime + (System.currentTimeMillis() - lastResumeMs) * playbackSpeed);
            }
            // Guards against a stale currentIndex after the list has shrunk.
            if (videoList != null && videoList.size() > currentIndex && currentIndex >= 0) {
                videoList.get(currentIndex).setWatchTime(accumulatedWatchTime);
            }
            // Resetting lastResumeMs keeps the same span from being added twice on a later pause.
            lastResumeMs = 0;
        }
        // Periodic work stops while paused. onResume posts both runnables again after one second.
        handler.removeCallbacks(bookmarkRunnable);
        handler.removeCallbacks(pollRunnable);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (optionsMenu == null)
            return true;
        VideoActivity activity = this;
        // Items are added only when isAutoPlay2 is off and canPlay is set, and Description only
        // for live classes. The two branches differ only in their click handlers.
        if (isCourseContent) {
            if (!isAutoPlay2) {
                if (canPlay) {
                    if (isLiveClass) {
                        optionsMenu.add(getString(R.string.description)).setIcon(R.drawable.ic_info_recorded_videos).setOnMenuItemClickListener(item ->
                                activity.onPrimaryMenuClick(item)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                    optionsMenu.add(getString(R.string.share)).setIcon(R.drawable.ic_share).setOnMenuItemClickListener(item ->
                            activity.onSettingsMenuClick(item)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        } else {
            if (!isAutoPlay2) {
                if (canPlay) {
                    if (isLiveClass) {
                        optionsMenu.add(getString(R.string.description)).setIcon(R.drawable.ic_info_recorded_videos).setOnMenuItemClickListener(item ->
                                activity.onSecondaryMenuClick(item)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }

                    optionsMenu.add(getString(R.string.share)).setIcon(R.drawable.ic_share).setOnMenuItemClickListener(item ->
                            activity.onShareMenuClick(item)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        return super.onPrepareOptionsMenu(optionsMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing starts only if a video is playing. onPause adds the span to accumulatedWatchTime.
        if (isPlaying)
            lastResumeMs = System.currentTimeMillis();
        handler.postDelayed(bookmarkRunnable, 1000L);
        handler.postDelayed(pollRunnable, 1000L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The "palyback..." keys are spelled as they are, so code that restores state must use the
        // same strings.
        outState.putInt("currentPlayPos", this.currentIndex);
        outState.putLong("currentMillis", currentMillis);
        outState.putLong("session_start_time", sessionStartTime);

        outState.putInt("palybackSpeedIndex", playbackSpeedIndex);
        outState.putInt("palybackQualityIndex", playbackQualityIndex);
        outState.putIntArray("palybackTracks", playbackTracks);

        // Saved as the raw View visibility constant.
        outState.putInt("playerVisibility", controlsView.getVisibility());

        // Stored as 1 or 0 from bit 0 of playbackFlags.
        boolean playerState = (playbackFlags & 0b01) > 0;
        Log.d("VideoActivity", "playerState -> " + playbackFlags + " ps " + (playerState ? 1 : 0));
        outState.putInt("playing_state", playerState ? 1 : 0);

        // The chapter is persisted with the current index so playback can resume at the same
        // video.
        if (currentChapter != null) {
            currentChapter.setCurrentPosition(currentIndex);
            AppConfig.getInstance().saveVideoChapter(currentChapter);
        }

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // hasRatingPrompt is true only between onStart and onStop.
        hasRatingPrompt = true;
        resumePlayback();
    }

    @Override
    protected void onStop() {

        hasRatingPrompt = false;
        AnalyticsTracker.trackEvent(this, R.string.AE_User_spent_time, R.string.AC_VIDEO, "" + (System.currentTimeMillis() - lastResumeTime));
        // orientationListener must be created before the first onStop, since it is used without a
        // check.
        orientationListener.disable();
        resumePlayerIfAllowed();
        updateDataInDB(true);
        super.onStop();
    }

    public void setVideoLike(String _id, final boolean lik) {
        JsonObject object = new JsonObject();
        object.addProperty("discussionId", _id);
        object.addProperty("active", lik);
        object.addProperty("likeType", "1");

        try
        {
            apiService.likeDiscussion("AddaRecordedSession",
                    MainApp.getInstance().getUserToken(), object)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onComplete()
                        {

                        }
                        @Override
                        public void onNext(Object response)
                        {
                            LinkedTreeMap tree = (LinkedTreeMap) response;
                            String status = tree.get("status").toString();

                            switch (status)
                            {
                                // Gson reads untyped JSON numbers as Double, so a status of 200
                                // arrives as "200.0". Any other status, and any error, leaves the
                                // like icon and count unchanged.
                                case "200.0":
                                    ImageView imageViewL = findViewById(R.id.like_video);
                                    TextView textViewL = findViewById(R.id.like_count_video);
                                    int count = 0;
                                    // Empty text counts as zero likes. Any other non-numeric text
                                    // makes parseInt throw.
                                    if (!textViewL.getText().toString().isEmpty()) {
                                        count = Integer.parseInt(textViewL.getText().toString());
                                    }
                                    if (lik) {
                                        imageViewL.setTag("Like");
                                        count = count + 1;
                                        imageViewL.setImageResource(R.drawable.ic_video_liked);
                                        if (count > 0) {
                                            textViewL.setText(count + "");
                                            textViewL.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewL.setText("");
                                            textViewL.setVisibility(View.GONE);
                                        }
                                        Toast.makeText(VideoActivity.this,
                                                "Video " +
                                                        "Liked " +
                                                        "successfully", Toast.LENGTH_LONG).show();
                                    } else {
                                        imageViewL.setTag("unLike");
                                        count = count - 1;
                                        imageViewL.setImageResource(R.drawable.ic_video_like);
                                        // A count that reaches zero clears the text but leaves the
                                        // view visible. A negative count leaves the text as it
                                        // was.
                                        if (count > 0) {
                                            textViewL.setText(count + "");
                                        } else if (count == 0) {
                                            textViewL.setText("");
                                        }
                                        Toast.makeText(VideoActivity.this,
                                                "Video " +
                                                        "un-Liked " +
                                                        "successfully", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable ge)
                        {
                        }
                    });
        }
        catch (Exception ne)
        {
        }
    }

    public void openCourseItem(final int index) {

        VideoItem videoPojo = new VideoItem();
        VideoChapter chapter = ContentDatabase.getInstance().getVideoChapter(packageId);
        // If no chapter is stored for packageId, or the index is past its video list, nothing
        // opens.
        if (chapter != null && index < chapter.getVideos().size()) {
            videoPojo = chapter.getVideos().get(index);
            // The auth token is encoded because it travels as a query parameter.
            String URL = EnvironmentManager.getBaseUrl() + "live-class-pdf?file=" + videoPojo.getVideoUrl() + "&param=" + Utils.encode(MainApp.getInstance().getUserToken());

            if (AppConfig.getInstance().isInAppPdfEnabled()) {
                PDFActivity.Companion.start(this, URL, R.string.A_NONE, videoPojo.getVideoUrl(), videoPojo.getType() + "_" + videoPojo.getTitle());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL));
                // Without an app to handle the URL, an error toast is shown instead of starting an
                // activity.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Utils.startActivitySafely(this, intent, -1);
                } else {
                    ToastHelper.show(this, "No Browser Present", ToastType.ERROR);
                }
            }
        }

    }

    public void enableComments(String _id) {
        JsonObject object = new JsonObject();
        object.addProperty("businessReferenceID", _id);
        object.addProperty("isCommentEnabled", Boolean.TRUE);
        try {
            apiService.updateCommentSettings("AddaRecordedSession",
                    MainApp.getInstance().getUserToken(), object)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onComplete() {

                }
                @Override
                public void onNext(Object o) {
                    // The message is posted for any result, whatever its status. Errors are
                    // ignored.
                    postMessage(VideoActivity.this, _id);
                }

                @Override
                public void onError(Throwable ge) {
                }
            });
        } catch (Exception ioe) {
        }

    }

    public void handleNextOrForward() {
        // The button tag holds a drawable id that selects its mode: skip to the next video, or
        // seek forward. The tag must be an Integer because of the cast.
        if (nextButton.getTag() != null && (int) nextButton.getTag() == R.drawable.ic_skip_next) {
            // Skips an "ask a doubt" entry after the current one. The bound keeps currentIndex + 2
            // in range: with 6 items and currentIndex 3, 4 < 5 holds and item 5 plays. With
            // currentIndex 4, 5 < 5 fails and item 5 plays even if it is a doubt.
            if (currentIndex + 1 < videoList.size() - 1 && videoList.get(currentIndex + 1).getType().equals("ask a doubt")) {
                playVideoAt2(currentIndex + 2);
            } else {
                playVideoAt2(currentIndex + 1);
            }
            // Uses currentIndex as it stands after playVideoAt2.
            videoAdapter.setSelectedPosition(currentIndex);
        } else if (nextButton.getTag() != null && (int) nextButton.getTag() == R.drawable.ic_forward15) {
            youTubeOverlay.setSeekSeconds(seekSeconds);
            View targetView = this.findViewById(R.id.exo_duration);
            youTubeOverlay.showTapEffect(targetView.getX(), targetView.getY());
            // Records the player position at the moment of the forward tap.
            currentVideoId3 = player.getCurrentPosition();
        }
    }

    public void handlePrevOrBackward() {
        if (prevButton.getTag() != null && (int) prevButton.getTag() == R.drawable.ic_prev_enable) {
            // Steps back past an "ask a doubt" entry in the same way as the next button.
            if (currentIndex > 0 && videoList.get(currentIndex - 1).getType().equals("ask a doubt")) {
                playVideoAt2(currentIndex - 2);
            } else {
                playVideoAt2(currentIndex - 1);
            }
            videoAdapter.setSelectedPosition(currentIndex);
        } else if (prevButton.getTag() != null && (int) prevButton.getTag() == R.drawable.ic_backward15) {
            youTubeOverlay.setSeekSeconds(seekSeconds);
            View targetView = this.findViewById(R.id.exo_position);
            youTubeOverlay.showTapEffect(targetView.getX(), targetView.getY());
            // Records the player position at the moment of the backward tap.
            currentVideoId3 = player.getCurrentPosition();
        }
    }

    public void showPlaybackSpeedPanel() {
        setControlTint(2);
        // Acts as a toggle: a visible panel is hidden, otherwise it is opened.
        if (captionButton.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            captionButton.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
        } else {

            if (captionButton.getVisibility() == View.VISIBLE) {
                return;
            }

            // Landscape shows the speed list inline on the player. Portrait opens PlayerDialog
            // instead.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                overlayLayout.setVisibility(View.VISIBLE);
                captionButton.setVisibility(View.VISIBLE);
                pauseIcon.setVisibility(View.GONE);
                TextView title_player = findViewById(R.id.title_player);
                title_player.setText(R.string.playback_speed);

                RadioGroup radioGroup = findViewById(R.id.playerItemList);
                // The listener is cleared before the options are rebuilt, so checking the current
                // speed while filling the group does not fire onFilterChanged. It is attached
                // again afterwards.
                radioGroup.removeAllViews();
                radioGroup.setOnCheckedChangeListener(null);
                ArrayList<String> configurations = buildQualityLabels();
                buildQualityOptions(configurations, playbackSpeedIndex, radioGroup, Boolean.TRUE);
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> onFilterChanged(group, checkedId));
            } else {
                FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager().beginTransaction();
                playerDialog = PlayerDialog.Companion.newInstance(playbackSpeedIndex, buildQualityLabels(), getString(R.string.playback_speed));
                playerDialog.show(fragmentTransaction, "PlayerDialog_Tag");
                playerDialog.setOnItemSelectedListener(index -> {
                    onPositionSelected(index);
                    return Unit.INSTANCE;
                });

            }
        }
    }

    public void applyAutoRotation() {
        try {
            // Only one rating UI is dismissed. A failure here is logged so the orientation below
            // is still applied.
            if (ratingDialog != null) {
                isAutoPlay4 = false;
                ratingDialog.dismiss();
                ratingDialog.closeFeedbackDialog();

            } else if (ratingBottomSheet != null) {
                isAutoPlay4 = false;
                ratingBottomSheet.dismiss();
                ratingBottomSheet.dismissFeedbackSheet();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A value of 1 means the system auto-rotate setting is on. Sensor orientations are then
        // used, otherwise the orientation is fixed. The expand icon on the fullscreen button
        // selects landscape.
        if (Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if ((int) fullscreenButton.getTag() == R.drawable.ic_fullscreen_expand) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if ((int) fullscreenButton.getTag() == R.drawable.ic_fullscreen_expand) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    public void hideRatingView() {
        isAutoPlay4 = false;
        Utils.resetOrientation(this);
        findViewById(R.id.rating_fl).setVisibility(View.GONE);
    }

    public void syncVideoPackage(int id, VideoChapter oChapter, PackageDetail oPackage, boolean bIsOlc)
    {
        // bIsOlc selects both the content type sent to the server and which local data is updated.
        String content_type = bIsOlc?"OLC" : "VIDEO";
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {

                // execute() blocks, so this relies on running on the background scheduler.
                retrofit2.Response<VideoSyncResponse> response = MainApp.getInstance().getApiClient().getVideoApi().syncVideos(content_type, id).execute();
                long setDBDataStartTime = System.currentTimeMillis();
                if (response.isSuccessful()) {
                    if (bIsOlc) {
                        // The sync is applied only when both the server list and the local chapter
                        // are non-empty. Otherwise the stored data is left as it is.
                        if (response.body() != null && response.body().getList() != null && response.body().getList().size() != 0 && oChapter != null && oChapter.getVideos() != null && oChapter.getVideos().size() != 0) {
                            VideoActivity.this.mergeWatchRecords(id, oChapter, response.body().getList());
                        }
                    } else {
                        if (response.body() != null && response.body().getList() != null && response.body().getList().size() != 0 && oPackage != null && oPackage.getData() != null && oPackage.getData().getList() != null && oPackage.getData().getList().size() != 0) {
                            VideoActivity.this.applyWatchRecords(id, oPackage, response.body().getList());
                        }
                    }
                    // The timer starts after the network call, so it measures only the local apply
                    // step.
                    Analytics.logTiming("VideoCourseViewModelDBTime > getPackageDetail", System.currentTimeMillis() - setDBDataStartTime);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(done -> { }, error -> { });
    }

    public void showLiveClassReward() {
        swipeRefreshLayout.setEnabled(true);
        isAutoPlay4 = false;
        Utils.resetOrientation(this);
        // The flag and orientation resets above still apply when the screen is closing. Only the
        // dialog is skipped.
        if (isFinishing() || isDestroyed()) {
            return;  // avoid showing dialog
        }
        findViewById(R.id.rating_fl).setVisibility(View.GONE);
        LiveClassRewardDialog reward = new LiveClassRewardDialog();
        reward.show(getSupportFragmentManager(), reward.getTag());
    }

    public void showHandouts(int index) {
        // An index of -1 means no video is selected. An out-of-range index is ignored.
        if (index != -1 && videoList != null && videoList.size() > index) {
            VideoItem videoItem = videoList.get(index);
            resumePlayerIfAllowed();
            setControlTint(3);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isLiveClass) {
                    FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager().beginTransaction();
                    String topic = videoItem.getTopic();
                    String Url = videoItem.getVideoUrl();
                    // Missing topic or URL values are passed as empty strings.
                    if (topic == null) topic = "";
                    if (Url == null) Url = "";
                    handoutsLandscapeDialog = HandoutsLandscapeDialog.Companion.newInstance(videoItem.getContentId(), topic, Url);
                    handoutsLandscapeDialog.show(fragmentTransaction, "HandoutsLandscapeDialog_Tag");
                    VideoActivity activity = this;
                    handoutsLandscapeDialog.setDownloadCallback((title, url, handout) -> activity.openPdfPreview(title, url, handout));
                    handoutsLandscapeDialog.setDppCallback((title, url) -> activity.openEbook(index, title, url));
                    handoutsLandscapeDialog.setPdfCallback((title, url) -> activity.openEbookByKey(title, url));
                } else {
                    FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager().beginTransaction();
                    String title = videoItem.getTitle();
                    String fileID = videoItem.getVideoId();

                    attachmentHandout = HandoutsDialog.Companion.newInstance(fileID, "", "");

                    attachmentHandout.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    attachmentHandout.setOnDownloadRequestedCallback((attTitle, attUrl, handout) -> activity.openPdfPreview(attTitle, attUrl, handout));
                }
            } else {
                if (isLiveClass) {
                    FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager().beginTransaction();
                    String topic = videoItem.getTopic();
                    String fileUrl = videoItem.getVideoUrl();
                    String id = videoItem.getContentId();
                    if (topic == null) topic = "";
                    // In portrait, a missing content source id is replaced by a random UUID. The
                    // landscape branch passes it through unchanged.
                    if (id == null) id = UUID.randomUUID().toString();
                    if (fileUrl == null) fileUrl = "";
                    handoutsDialog = HandoutsDialog.Companion.newInstance(id, topic, fileUrl);

                    handoutsDialog.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    handoutsDialog.setOnDownloadRequestedCallback((title, url, ty) -> activity.openPdfPreview(title, url, ty));
                    handoutsDialog.setOnOpenRequestedCallback((title, url) -> activity.openEbookById(index, title, url));
                    handoutsDialog.setOnDppRequestedCallback((title, url) -> activity.openEbookByKey(title, url));
                } else {
                    FragmentTransaction fragmentTransaction = VideoActivity.this.getSupportFragmentManager().beginTransaction();
                    String title = videoItem.getTitle();
                    String fileID = videoItem.getVideoId();
                    attachmentHandout = HandoutsDialog.Companion.newInstance(fileID, "", "");
                    attachmentHandout.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    attachmentHandout.setOnDownloadRequestedCallback((attTitle, attUrl, handout) -> activity.openPdfPreview(attTitle, attUrl, handout));
                }
            }
        }
    }

    /** Like, dislike and poll state of the screen, and the toolbar's and PDF's modes. */
    private int likeStatus;
    private boolean likeClicked;
    private boolean dislikeClicked;
    private boolean pollShownInLandscape;
    private boolean toolbarExpanded = true;
    private int pdfMode;

    static int getNextVideoIndex(VideoActivity activity, int index) {
        return activity.findNextValidIndex(index);
    }

    static int updatePollIndex(VideoActivity activity, long position, int pending) {
        return activity.findActivePollIndex(position, pending);
    }

    /** Plays the next playable video after the current one, or ends playback when none is left. */
    static void playNextInPlaylist(VideoActivity activity, VideoItem finished) {
        int next = activity.findNextValidIndex(activity.currentIndex);
        if (next >= 0) {
            activity.playVideoAt2(next);
        } else {
            activity.exitPlayback();
        }
    }

    static boolean isMemoryLow(VideoActivity activity) {
        return activity.isLowStorage();
    }

    static void pausePlayback(VideoActivity activity) {
        activity.pausePlayback();
    }

    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    static void setLikeStatus(VideoActivity activity, int likeStatus) {
        activity.likeStatus = likeStatus;
    }

    static void setLikeClicked(VideoActivity activity, boolean clicked) {
        activity.likeClicked = clicked;
    }

    static void setDislikeClicked(VideoActivity activity, boolean clicked) {
        activity.dislikeClicked = clicked;
    }

    static void setPollShownInLandscape(VideoActivity activity, boolean shown) {
        activity.pollShownInLandscape = shown;
    }

    static void setToolbarExpanded(VideoActivity activity, boolean expanded) {
        activity.toolbarExpanded = expanded;
    }

    static void setPdfMode(VideoActivity activity, int mode) {
        activity.pdfMode = mode;
    }

    /** Closes the dialogs the screen has open. */
    private void dismissOpenDialogs() {
        for (AlertDialog open : new AlertDialog[] {alertDialog, infoDialog, confirmDialog, dialog, activeDialog}) {
            if (open != null && open.isShowing()) {
                open.dismiss();
            }
        }
    }

    /** Set while the player's controls are locked against touches. */
    private boolean isLocked;

    static void hideFab(VideoActivity activity) {
        activity.doubtRoomFab.setVisibility(View.GONE);
    }

    static void updateFabVisibility(VideoActivity activity, boolean visible) {
        if (visible) {
            activity.showDoubtRoomFab();
        } else {
            hideFab(activity);
        }
    }

    /** Removes the video's download (stopping it if it is still running) and its records. */
    private void handleDownloadAction(VideoItem video, boolean stop) {
        updateDownloadRecord(video, stop);
    }

    /** Tells the user, under the view, that there is no internet connection. */
    private static void showNoInternet(View view) {
        com.google.android.material.snackbar.Snackbar.make(view, R.string.internet_is_not_connected,
                com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
    }

    private void hidePlayerControls() {
        playerView.hideController();
    }

    private void setEmptyState(boolean empty) {
        emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void showNoContentView() {
        showEmptyState();
    }

    /** The poll options of the open poll fill the poll list as they load. */
    private void setupPolls() {
        pollsViewModel.getPollOptionsLiveData().observe(this, options -> refreshPollsList());
    }

    private void setupTitle(String title, String urlId) {
        applyTitle(title);
    }

    private void applyTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title == null ? "" : title);
        }
    }

    private final java.util.concurrent.ExecutorService backgroundExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Runs the task off the main thread, one at a time. */
    private void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    private void runTask(Runnable task) {
        runInBackground(task);
    }

    /** While the controls are locked, the player's controller stays hidden. */
    static void hideLockedControls(VideoActivity activity) {
        activity.hidePlayerControls();
    }

    /** Mode 0: the expanded toolbar's look (gradient, white title); else the collapsed, solid one. */
    private void setToolbarMode(int mode) {
        if (mode == 0) {
            toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gradient_end_start, null));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        } else {
            toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.app_bar_bg_color, null));
        }
        toolbarExpanded = mode == 0;
    }

    //------------------------------ Members the parts call ------------------------------//

    /** The double-tap overlay stays over the video only while it is paused. */
    static void updateOverlay(VideoActivity activity) {
        activity.overlayView.setVisibility(activity.player.isPlaying() ? View.GONE : View.VISIBLE);
    }

    /** The seek bar takes the duration the player reports for the current video. */
    static void updateDuration(VideoActivity activity, int durationMs) {
        if (durationMs > 0) {
            activity.timeBar.setDuration(durationMs);
        }
    }

    static void refreshPlayerState(VideoActivity activity) {
        activity.updatePlayerState();
    }

    /** Applies the restored player state: playing (1) or paused (0), and the controls' visibility. */
    private void updatePlayerState() {
        if (playingState == 1) {
            playbackFlags |= PLAY_WHEN_READY_FLAG;
            player.setPlayWhenReady(true);
        } else if (playingState == 0) {
            playbackFlags &= ~PLAY_WHEN_READY_FLAG;
            player.setPlayWhenReady(false);
        }
        if (playerVisibility != -1) {
            controlsView.setVisibility(playerVisibility);
        }
    }

    /** Marks the row at the index as the selected one. */
    private void selectVideo(int index) {
        selectedIndex = index;
        if (videoAdapter != null) {
            videoAdapter.setSelectedPosition(index);
        }
    }

    /** Selects the video's row; with play, the video starts too. */
    private void selectVideo(VideoItem item, boolean play) {
        int index = videoList.indexOf(item);
        if (index < 0) {
            return;
        }
        selectVideo(index);
        if (play) {
            startPlayback(item, index);
        }
    }

    /** Plays the video of the list at the position. */
    private void startPlayback(VideoItem item, int position) {
        currentIndex = position;
        currentVideo = item;
        openVideoItem(item, position);
    }

    private void trackChapterOpened(VideoChapter chapter, String packageId) {
        Analytics.logListClick(chapter == null ? "" : chapter.getTitle(), packageId, "ChapterOpened");
    }

    /** Loads the list again with the watch records kept for the package. */
    private void syncWatchHistory() {
        loadVideoList(true);
    }

    /** A live class's screen: the list under a hidden player until a class is picked. */
    private void setupLiveClass() {
        showPlayer(false);
        updateLiveClassState();
    }

    private void showPlayer(boolean show) {
        videoFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateContentVisibility() {
        setEmptyState(videoList == null || videoList.isEmpty());
    }

    /** The toolbar's subtitle names the video's chapter. */
    private void setSubtitleFrom(VideoItem video) {
        if (getSupportActionBar() != null && video != null) {
            getSupportActionBar().setSubtitle(video.getChapterName());
        }
    }

    /** Fetches the package's certificate status, then applies the playback state. */
    static void applyStatus(VideoActivity activity, int packageId) {
        activity.fetchVideoDetails(packageId, false);
    }

    static void applyPlaybackState(VideoActivity activity, int packageId) {
        activity.loadVideoPackage(packageId);
    }

    private void fetchCertificateStatus() {
        isCertificateRequested = true;
        fetchVideoDetails(packageId, true);
    }

    /** A video played again from its start. */
    private void clearPlaybackState(VideoItem item) {
        item.setResumePosition(0L);
        item.setWatchTime(0L);
        currentMillis = 0L;
    }

    /** The licence fetched for the video: none stops with the licence error, else it plays. */
    private void onLicenseLoaded(VideoItem item, int position, String licence) {
        isLoading = false;
        if (TextUtils.isEmpty(licence)) {
            handleLicenseError(new IllegalStateException("no licence"), item);
            return;
        }
        item.setDrmLicense(licence);
        startPlayback(item, position);
    }

    /** The comments of the playing class: commenting is switched on for it. */
    static void openComments(VideoActivity activity) {
        activity.enableComments(activity.currentVideoId);
    }

    /** Prepares the player at the position of the video at the index, if the list holds it. */
    private void preparePlayer(long positionMs, int index) {
        if (player == null) {
            return;
        }
        if (videoList != null && index >= 0 && index < videoList.size()) {
            player.setMediaItem(buildMediaItem(videoList.get(index), true), Math.max(0L, positionMs));
        }
        player.prepare();
    }

    private void setupLiveDoubt() {
        showDoubtRoomFab();
    }

    private void initControls() {
        setupOrientationListener();
        setupTouchListener();
    }

    /** The state saved before a recreation: the video, speed and controls as they were. */
    private void restoreState() {
        if (currentPlayPos >= 0) {
            currentIndex = currentPlayPos;
        }
        playbackSpeed = speedForOption(playbackSpeedIndex);
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
        if (playerVisibility != -1) {
            controlsView.setVisibility(playerVisibility);
        }
    }

    /** Each tick of the progress loop keeps the position to resume from. */
    private void onProgressTick() {
        if (player != null && player.isPlaying()) {
            currentMillis = player.getCurrentPosition();
        }
    }

    /** A watch event is logged once per pick: while the pick is still pending. */
    static boolean shouldLogWatchEvent(VideoActivity activity) {
        return activity.seekPending;
    }

    /** The playing video's place in the list. */
    static int getOrder(VideoActivity activity) {
        return activity.currentIndex;
    }

    static String getLevelTitle(VideoActivity activity) {
        return activity.currentChapter == null ? "" : activity.currentChapter.getTitle();
    }

    /** The screen that opened this one, as its intent names it. */
    private String getLaunchSource() {
        return getIntent().getStringExtra("source");
    }

    /** A completed course's action: its certificate. */
    static void refreshPlaybackState(VideoActivity activity) {
        activity.generateCertificate();
    }

    /** Protected videos are logged by their id, the others by their URL. */
    static String getItemKey(VideoActivity activity, VideoItem video) {
        return video.isDrmProtected() ? video.getVideoId() : activity.buildSessionUrl(video);
    }

    /** Nothing to play next: the current video stays, from its start. */
    static void resetPlaybackState(VideoActivity activity) {
        activity.currentVideoId2 = "";
        if (activity.player != null) {
            activity.player.seekTo(0L);
        }
    }

    /** The app's features changed: the menu is built again. */
    private void refreshAppFeatures() {
        invalidateOptionsMenu();
    }

    private void trackDownloadClick(int index) {
        if (index >= 0 && index < videoList.size()) {
            Analytics.logListClick(buildSessionUrl(videoList.get(index)), "Download", "VideoDownloadClick");
        }
    }

    /** The video's notes: its handouts. */
    private void openPdfForVideo(int index) {
        showHandouts(index);
    }

    /** The package's class reminders, kept on the device. */
    private void setNotifyEnabled(int packageId, boolean enabled) {
        ContentDatabase.getInstance().updateNotifyStatus(String.valueOf(packageId), enabled ? 1 : 0);
    }

    /** The feedback sheet for a class or video (type "OLC" or "VIDEO") in the rating frame. */
    static void showFeedbackDialog(VideoActivity activity, String classId, int contentId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", classId);
        bundle.putInt("CONTENT_ID", contentId);
        bundle.putString("type", type);
        bundle.putString("packageName", activity.packageName);
        LiveClassFeedbackFragment fragment = new LiveClassFeedbackFragment();
        fragment.setArguments(bundle);
        activity.findViewById(R.id.rating_fl).setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rating_fl, fragment).commit();
    }

    private io.reactivex.disposables.Disposable packageDisposable;

    /** The running write of the package's data; a new one replaces (and stops) the last. */
    static void setDisposable(VideoActivity activity, io.reactivex.disposables.Disposable disposable) {
        if (activity.packageDisposable != null) {
            activity.packageDisposable.dispose();
        }
        activity.packageDisposable = disposable;
    }

    /** A speed picked in the player's speed sheet. */
    private void onPositionSelected(int index) {
        playbackSpeedIndex = index;
        refreshFilterTabs();
    }

    /** A class's polls: with none, the markers go; the poll loop draws them as playback reaches them. */
    private void setupObservers() {
        pollsViewModel.getPollsLiveData().observe(this, polls -> {
            if (polls == null || polls.isEmpty()) {
                updatePollMarkers(-1, -1, null);
            }
        });
    }
}
