package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.app.AppConfig;
import com.cynerix.app.FirebaseRemoteConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.Attachment;
import com.cynerix.modules.videos.pojos.Bookmark;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PollEntry;
import com.cynerix.modules.videos.pojos.PollItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModelFactory;
import com.cynerix.utils.AddaAIEnum;
import com.cynerix.utils.ClickDelayUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.TimeFormatter;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import gy.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import access.LoginPrompt;
import adapters.VideoAdapter;
import adapters.VideoListAdapter;
import handlers.ScreenCallback;
import listeners.VideoActionListener;
import listeners.VideoItemListener;
import pdf.PdfHostListener;

/**
 * Screen that plays a package's videos. It also drives the item list, downloads, PDFs and
 * handouts, likes, notifications, in-video polls and bookmarks, and the certificate widgets.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener,
        VideoListAdapter.AdapterListener, EBookPolicyDialog.PolicyDialogListener, ScreenCallback,
        com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2,
        PaymentLauncher {
    /**
     * Shared across all instances. Compared with the SOURCE extra to set fromOtherSource.
     */
    public static int defaultSource;
    private io.reactivex.rxjava3.disposables.a_2 disposables;
    private ProgressBar certificateProgressBar;
    private CardView certificateCard;
    private Button certificateCta;
    RecyclerView recyclerView;
    RelativeLayout topLayout;
    private TextView certificateType;
    private Handler mainLooperHandler;
    private TextView testNumber;
    TextView expireOnText;
    private Runnable bookmarkRunnable;
    private TextView progressPercentageText;
    TextView videoExpireText;
    private Runnable pollRunnable;
    private TextView progressText;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView playingVideoTitle;
    private ConstraintLayout certificateStickyWidget;
    AppCompatImageView fullscreenIcon;
    View gradientView;
    private YouTubeOverlay youtubeOverlay;
    View videoToolbar;
    View emptyState;
    View videoFrame;
    RelativeLayout videoContainer;
    View dummyFrame;
    View customController;
    private int packageId;
    private CPTextView videoTitle;
    AppCompatImageView playbackSpeed;
    View liveNow;
    private String contentName;
    private CPTextView videoTitleLand;
    AppCompatImageView handoutOption;
    TextView emptyText;
    ImageButton pauseButton;
    private ProgressBar nextClassProgress;
    TextView notifyMeText;
    ImageButton playButton;
    private ProgressBar nextClassProgressLand;
    ImageView emptyImage;
    private ConstraintLayout nextClass;
    AppCompatImageView handoutOptionLand;
    LinearLayout userDetails;
    private int parentPackageId;
    private ConstraintLayout nextClassLand;
    TextView userEmail;
    private AddaImageView nextClassImageLand;
    TextView userPhone;
    private ConstraintLayout pollsPortrait;
    RelativeLayout qualityOptions;
    private String title;
    private ConstraintLayout pollsLandscape;
    View videoToolbarLand;
    private boolean contentType;
    AppCompatImageView playbackSpeedLand;
    MyContentUseCase myContentUseCase;
    AppCompatImageView streamOptionLand;
    private AppBarLayout appBarLayout;
    RecordedVideosPollsUseCase pollsUseCase;
    AppCompatImageView streamOption;
    AppCompatImageView fullscreenIconLand;
    private boolean isExpired;
    AddaImageView thumbnail;
    AppCompatImageView streamOptionLandArrow;
    private Toolbar toolbar;
    RecordedVideosPollsViewModel pollsViewModel;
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
    private String mainParentPackageName;
    TextView bookmarkStartTime;
    private boolean isPublished;
    TextView bookmarkEndTime;
    private boolean fromRecentlyViewed;
    ConstraintLayout autoPlay;
    private VideoAdapter videoAdapter;
    private boolean fromNative;
    private boolean stateRestored;
    private String videoId;
    private boolean playerPrepared;
    private boolean hasVideoPosition;
    private boolean fromNotification;
    private VideoChapter currentChapter;
    int[] playbackTracks;
    private String packageName;
    private String urlId;
    DefaultTimeBar timeBar;
    private String selectedSubject;
    ImageButton rewindButton;
    RelativeLayout dummyView;
    ImageButton forwardButton;
    private int videoPosition;
    FrameLayout emptyViewContainer;
    public ProgressBar loadingIndicator;
    FrameLayout progressLayout;
    private long currentMillis;
    ContentLoadingProgressBar progressBar;
    private boolean loadFromServer;
    TextView loadingMessage;
    ProgressBar videoProgressBar;
    ImageView videoImage;
    PlayerView playerView;
    private long sessionStartTime;
    private boolean playerReleased = false;
    /**
     * Stays -1 unless saved state supplies a position. It is passed to the adapter as the selected
     * position.
     */
    private int currentPlayPos = -1;
    private boolean firstLoad = true;
    /**
     * Event names this screen registers for with the dispatcher in onCreate.
     */
    private String[] events = {"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove",
            "video_download_change", "pckd_data_changed", "check_coins", "video_download_state", "drm_license_updated",
            "package_quiz_certificate_generated", "COMMENT_UPDATE_VIDEO", "app_feature_update_task"};
    private Handler handler = new Handler();
    private int playbackSpeedIndex = 1;
    private int playbackQualityIndex = 0;
    private int sectionCategory = 0;
    private boolean liveClassMaterial = false;
    private List<VideoItem> videoItems = new ArrayList<>();
    private boolean fromDeepLink = false;
    private int progressDelayMs = 2000;
    private int playerVisibility = -1;
    private int playingState = 0;
    private boolean fromOtherSource = false;
    private int loadAttempts = 0;
    String drmLicense = null;
    Boolean pausedByUser;
    /**
     * The chained assignment sets both playing and pausedByUser to FALSE.
     */
    Boolean playing = pausedByUser = Boolean.FALSE;
    private boolean liveDoubtEnabled = false;
    private String products = "";
    private String courses = "";
    private boolean isBatch = false;
    private int mainParentPackageId = 0;
    private boolean isComingSoon = false;
    private int comingSoonParentPackageId = 0;
    private boolean autoPlayEnabled = true;
    public String screenSource = "";
    private HashMap<String, CertificateInfo> certificates = null;
    private boolean hasCertificate = false;
    private String parentPackageName = "";
    private VideoItemListener videoItemListener;
    private VideoActionListener videoActionListener;
    private VideoItemListener relatedItemListener;
    private View.OnClickListener headerClickListener;
    private final View.OnClickListener footerClickListener;
    private View.OnClickListener emptyClickListener;
    int pendingPosition;
    private View.OnClickListener itemClickListener;
    private VideoAdapter.AdapterCallback adapterCallback;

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
        playbackSpeed = findViewById(R.id.playback_speed);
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
        autoPlay = findViewById(R.id.autoPlay);
        nextClass = findViewById(R.id.nextClass);
        nextClassLand = findViewById(R.id.nextClassLand);
        VideoActivity activity = this;
        autoPlay.setOnClickListener(view -> activity.onAutoPlayClick(view));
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
        youtubeOverlay = findViewById(R.id.youtube_overlay);
        videoTitle = findViewById(R.id.videoTitle);
        videoTitleLand = findViewById(R.id.videoTitleLand);
        pollsPortrait = findViewById(R.id.polls_portrait);
        pollsLandscape = findViewById(R.id.polls_landscape);
        pollOptionView = findViewById(R.id.pollOptionView);
        pollOptionViewLandscape = findViewById(R.id.pollOptionViewLandscape);
        SharedPreferences preferences = MainApp.getInstance().getPreferences();
        userEmail.setText(preferences.getString("cpuseremail", null));
        userPhone.setText(preferences.getString("cpuserphone", null));
        toolbarBackLand.setOnClickListener(view -> activity.onBackLandClick(view));
        // Debounced to one action per 1500 ms. With no selection, the first item is used.
        ClickDelayUtils.setDebouncedClickListener(findViewById(R.id.lcs).findViewById(R.id.lay_unlike), 1500L,
                new oy.a_2<s_2>() {
            @Override
            public s_2 invoke() {
                if (VideoActivity.getSelectedIndex(VideoActivity.this) == -1) {
                    VideoActivity.setSelectedIndex(VideoActivity.this, 0);
                }
                VideoItem videoItem = (VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                        .get(VideoActivity.getSelectedIndex(VideoActivity.this));
                VideoActivity.setDislikeClicked(VideoActivity.this, true);
                VideoActivity activity = VideoActivity.this;
                // The item's current like status is stored before the feedback dialog opens.
                VideoActivity.setLikeStatus(activity,
                        ((VideoItem) VideoActivity.getVideoItems(activity)
                        .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getLikeStatus());
                // The content id must parse as an integer. If it doesn't, the exception is printed
                // and no dialog is shown. Live classes send "OLC" and everything else sends
                // "VIDEO".
                try {
                    if (videoItem.getVideoId() != null && VideoActivity.isLiveClass(VideoActivity.this)) {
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
                    findViewById(R.id.adda_ai_btn).setVisibility(8);
                } else if (FirebaseRemoteConfig.Companion.getAddaAiVariant().equalsIgnoreCase("A")) {
                    findViewById(R.id.adda_ai_btn).setVisibility(0);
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
                        Utils.openAddaAi(VideoActivity.this.getActivity(), "VideoActivity");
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
                new oy.a_2<s_2>() {
            @Override
            public s_2 invoke() {
                if (VideoActivity.getSelectedIndex(VideoActivity.this) == -1) {
                    VideoActivity.setSelectedIndex(VideoActivity.this, 0);
                }
                VideoActivity.setLikeClicked(VideoActivity.this, false);
                int selectedIndex = VideoActivity.getSelectedIndex(VideoActivity.this);
                VideoItem videoItem = (VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(selectedIndex);
                View view = VideoActivity.this.findViewById(R.id.like_video);
                if (view.getTag() != null) {
                    // The key has the form videoId + "_" + contentId. The flag passed is true when
                    // the button's tag is anything other than "Like". A view with no tag does
                    // nothing.
                    VideoActivity.this.updateLikeStatus(videoItem.getVideoId() + "_" + videoItem.getContentId(),
                            !view.getTag().equals("Like"));
                }
                return null;
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.video_download)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedIndex = VideoActivity.getSelectedIndex(VideoActivity.this);
                if (selectedIndex != -1) {
                    VideoActivity activity = VideoActivity.this;
                    activity.trackDownloadClick(VideoActivity.getSelectedIndex(activity));
                    int index = VideoActivity.getSelectedIndex(VideoActivity.this);
                    VideoItem videoItem = (VideoItem) VideoActivity.getVideoItems(VideoActivity.this).get(index);
                    // Locked content never reaches the download logic. A logged-out user sees the
                    // login prompt and a logged-in user sees the purchase dialog.
                    if (VideoActivity.isLocked(VideoActivity.this)) {
                        if (!VideoActivity.isLoggedIn(VideoActivity.this)) {
                            LoginPrompt.show(VideoActivity.this.getActivity());
                        } else {
                            VideoActivity.showPurchaseDialog(VideoActivity.this);
                        }
                        return;
                    }
                    // A live class can be downloaded only once it has a recording URL. Until then
                    // the user gets a toast and nothing starts.
                    if (VideoActivity.isLiveClass(VideoActivity.this)) {
                        if (index >= VideoActivity.getVideoItems(VideoActivity.this).size()) {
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
                            .findViewById(R.id.determinate).getVisibility() == 0) {
                        VideoActivity.showConfirmDialog(VideoActivity.this, videoItem.getDownloadId(),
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
                                    // Preparation runs before the download is started.
                                    VideoActivity.prepareDownload(VideoActivity.this, videoItem);
                                    VideoActivity.startDownload(VideoActivity.this, videoItem);
                                    break;
                                case "R.drawable.ic_video_downloaded":
                                    VideoActivity.showConfirmDialog(VideoActivity.this, videoItem.getDownloadId(),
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
                if (VideoActivity.getSelectedIndex(VideoActivity.this) >= 0
                        && VideoActivity.getSelectedIndex(VideoActivity.this)
                        < VideoActivity.getVideoItems(VideoActivity.this).size()
                        && ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                        .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getBookmarks() != null
                        && !VideoActivity.this.isDestroyed()
                        && VideoActivity.this.getApplicationContext() != null) {
                    long currentPosition = VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition();
                    int size = ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                            .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getBookmarks().size();
                    if (size > 0) {
                        if (VideoActivity.getSelectedIndex(VideoActivity.this) >= 0
                                && VideoActivity.getSelectedIndex(VideoActivity.this)
                                < VideoActivity.getVideoItems(VideoActivity.this).size()
                                && VideoActivity.getPlayer(VideoActivity.this) != null
                                && VideoActivity.getPlayer(VideoActivity.this).L() == 3
                                && VideoActivity.getPlayer(VideoActivity.this).I() && bookmarkIndex < size) {
                            Bookmark bookmark = ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                                    .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getBookmarks()
                                    .get(bookmarkIndex);
                            // Both bounds are inclusive, so a position exactly on the start or end
                            // time still shows the bookmark.
                            if (currentPosition >= bookmark.getStartTime() && currentPosition <= bookmark.getEndTime()) {
                                VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(0);
                                VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(0);
                                VideoActivity.this.bookmarkTitle.setText(bookmark.getTitle());
                                VideoActivity.this.bookmarkStartTime.setText(TimeFormatter.format(bookmark.getStartTime()));
                                VideoActivity.this.bookmarkEndTime.setText(TimeFormatter.format(bookmark.getEndTime()));
                            } else {
                                VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(8);
                                VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(8);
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
                        if (VideoActivity.getSelectedIndex(VideoActivity.this) >= 0 && size >= 1
                                && bookmarkIndex >= size) {
                            ArrayList<Bookmark> bookmarks = ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                                    .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getBookmarks();
                            int lastIndex = size - 1;
                            if (currentPosition < bookmarks.get(lastIndex).getEndTime()) {
                                bookmarkIndex = lastIndex;
                            }
                        }
                    } else {
                        VideoActivity.this.findViewById(R.id.bookmarkLayoutTxt).setVisibility(8);
                        VideoActivity.this.findViewById(R.id.bookmarkLytTime).setVisibility(8);
                    }
                    VideoActivity.getMainHandler(VideoActivity.this).postDelayed(this, 500L);
                }
            }
        };
        // One adapter is shared by the portrait and landscape poll lists. It must exist before the
        // poll loop below first calls it.
        VideoListAdapter adapter = pollOptionsAdapter = new VideoListAdapter(this);
        pollOptionView.setAdapter(adapter);
        pollOptionViewLandscape.setAdapter(pollOptionsAdapter);
        // At this point currentMillis still holds its field default, because the saved state is
        // read further down.
        preparePlayer(currentMillis, 0);
        // shows the poll whose time window contains the current playback position
        pollRunnable = new Runnable() {
            List<PollItem> pollOptions;
            int pollIndex = 0;

            @Override
            public void run() {
                // The position is read before the guard, so the player must already exist when the
                // first tick runs.
                long currentPosition = VideoActivity.getPlayer(VideoActivity.this).getCurrentPosition();
                if (VideoActivity.getSelectedIndex(VideoActivity.this) >= 0
                        && VideoActivity.getSelectedIndex(VideoActivity.this)
                        < VideoActivity.getVideoItems(VideoActivity.this).size() && pollIndex >= 0
                        && VideoActivity.this.pollsViewModel.getPolls().f() != null
                        && pollIndex < ((List) VideoActivity.this.pollsViewModel.getPolls().f()).size()
                        && !VideoActivity.this.isDestroyed() && VideoActivity.this.getApplicationContext() != null
                        && ((List) VideoActivity.this.pollsViewModel.getPolls().f()).get(pollIndex) != null) {
                    VideoActivity.setPollActive(VideoActivity.this, true);
                    PollEntry pollEntry = (PollEntry) ((List) VideoActivity.this.pollsViewModel.getPolls().f())
                            .get(pollIndex);
                    pollOptions = (List) VideoActivity.this.pollsViewModel.getPollOptions().f();
                    int startTime;
                    if (pollEntry.getStartTime() == null) {
                        startTime = 0;
                    } else {
                        startTime = pollEntry.getStartTime();
                    }
                    // The poll duration arrives as a string of seconds and is converted to
                    // milliseconds. Start time and position are in milliseconds, and a null start
                    // counts as 0. For example, a start of 60000 with duration "30" gives an end
                    // time of 90000.
                    int durationMs = Integer.parseInt(pollEntry.getDuration()) * 1000;
                    int endTime = Integer.parseInt(String.valueOf(startTime + durationMs));
                    if (currentPosition >= startTime && currentPosition <= endTime) {
                        // Options are requested only while the window is open and none are loaded
                        // yet. The result is read back from the view model on a later tick.
                        if (pollOptions == null) {
                            VideoActivity.this.pollsViewModel.loadPollOptions(pollEntry.getPollId(),
                                    pollEntry.getVideoId());
                        }
                        // In landscape the controller is kept on screen and touch no longer hides
                        // it, so the poll overlay stays usable. Portrait and the no-poll branch
                        // restore the 5000 ms timeout and hide-on-touch.
                        if (VideoActivity.this.getResources().getConfiguration().orientation == 2) {
                            if (!VideoActivity.this.playerView.v()) {
                                VideoActivity.this.playerView.E();
                            }
                            VideoActivity.setPollShownInLandscape(VideoActivity.this, true);
                            VideoActivity.this.playerView.setControllerShowTimeoutMs(-1);
                            VideoActivity.this.playerView.setControllerHideOnTouch(false);
                            VideoActivity.getPollsPortrait(VideoActivity.this).setVisibility(8);
                            VideoActivity.getPollsLandscape(VideoActivity.this).setVisibility(0);
                            // Remaining time as a percentage, computed in whole seconds. With
                            // start 60000, duration 30 s and position 75000, this is (90 − 75) ×
                            // 100 / 30 = 50.
                            int remainingPercent = Integer.parseInt(String.valueOf(endTime / 1000
                                    - currentPosition / 1000L)) * 100 / (durationMs / 1000);
                            ((ProgressBar) VideoActivity.getPollsLandscape(VideoActivity.this)
                                    .findViewById(R.id.pollTimerLandscape)).setProgress(remainingPercent, true);
                            ((TextView) VideoActivity.getPollsLandscape(VideoActivity.this)
                                    .findViewById(R.id.pollDescriptionLandscape)).setText(pollEntry.getQuestion());
                        } else {
                            VideoActivity.setPollShownInLandscape(VideoActivity.this, false);
                            VideoActivity.this.playerView.setControllerShowTimeoutMs(5000);
                            VideoActivity.this.playerView.setControllerHideOnTouch(true);
                            VideoActivity.getPollsPortrait(VideoActivity.this).setVisibility(0);
                            VideoActivity.getPollsLandscape(VideoActivity.this).setVisibility(8);
                            ((ProgressBar) VideoActivity.getPollsPortrait(VideoActivity.this)
                                    .findViewById(R.id.pollTimer))
                                    .setProgress(Integer.parseInt(String.valueOf(endTime / 1000
                                    - currentPosition / 1000L)) * 100 / (durationMs / 1000), true);
                            ((TextView) VideoActivity.getPollsPortrait(VideoActivity.this)
                                    .findViewById(R.id.pollDescription)).setText(pollEntry.getQuestion());
                        }
                    } else {
                        VideoActivity.setPollShownInLandscape(VideoActivity.this, false);
                        VideoActivity.this.playerView.setControllerShowTimeoutMs(5000);
                        VideoActivity.this.playerView.setControllerHideOnTouch(true);
                        VideoActivity.getPollsPortrait(VideoActivity.this).setVisibility(8);
                        VideoActivity.getPollsLandscape(VideoActivity.this).setVisibility(8);
                        // Once outside the poll window, the last loaded options are pushed to the
                        // shared adapter. Both the portrait and landscape lists show the same
                        // options.
                        List<PollItem> options = pollOptions;
                        if (options != null) {
                            VideoActivity.this.pollOptionsAdapter.setOptions(options);
                            VideoActivity.this.pollOptionsAdapter.v();
                        }
                    }
                    // For the first poll, the options are pushed on every tick, whether or not the
                    // position is inside the window.
                    if (pollIndex == 0) {
                        List<PollItem> options = pollOptions;
                        if (options != null) {
                            VideoActivity.this.pollOptionsAdapter.setOptions(options);
                            VideoActivity.this.pollOptionsAdapter.v();
                        }
                    }
                } else {
                    VideoActivity.setPollActive(VideoActivity.this, false);
                }
                VideoActivity activity = VideoActivity.this;
                // The index is recomputed from the current position on every tick, including ticks
                // where the guard failed.
                pollIndex = VideoActivity.updatePollIndex(activity, VideoActivity.getCurrentPosition(activity), pollIndex);
                VideoActivity.getMainHandler(VideoActivity.this).postDelayed(this, 500L);
            }
        };
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoActivity.getPlayStartTime(VideoActivity.this) > 0L) {
                    // Adds real elapsed time multiplied by the playback speed. For example, 10,000
                    // ms played at 1.5× adds 15,000 ms. Resetting the start time to 0 below means
                    // a second pause before play adds nothing.
                    VideoActivity activity = VideoActivity.this;
                    // adds the time played since the last start, scaled by the playback speed
                    VideoActivity.setWatchedTime(activity,
                            (long) (VideoActivity.getWatchedTime(activity) + (System.currentTimeMillis()
                            - VideoActivity.getPlayStartTime(VideoActivity.this))
                            * VideoActivity.getPlaybackSpeed(VideoActivity.this)));
                    VideoActivity.setPlayStartTime(VideoActivity.this, 0L);
                }
                VideoActivity.getPlayer(VideoActivity.this).pause();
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
                    VideoActivity activity1 = VideoActivity.this;
                    activity1.setNotifyEnabled(VideoActivity.getPackageId(activity1), false);
                    notifyView.setImageResource(R.drawable.ic_video_notify);
                    notifyView.setTag(Boolean.FALSE);
                    Toast.makeText(VideoActivity.this.getBaseContext(), "Notifications Disabled", 0).show();
                } else {
                    ContentDatabase.getInstance()
                            .updateNotifyStatus(String.valueOf(VideoActivity.getPackageId(VideoActivity.this)), 1);
                    VideoActivity.this.runInBackground(() -> enableNotification());
                    VideoActivity activity1 = VideoActivity.this;
                    activity1.setNotifyEnabled(VideoActivity.getPackageId(activity1), true);
                    notifyView.setImageResource(R.drawable.ic_video_notified);
                    notifyView.setTag(enabled);
                    Toast.makeText(VideoActivity.this.getBaseContext(), "Notifications Enabled", 0).show();
                }
            }
        });
        findViewById(R.id.lcs).findViewById(R.id.video_pdf)
                .setOnClickListener(new View.OnClickListener() {
            private s_2 openAttachment(String attachmentName, String attachmentUrl, Attachment attachment,
                    String fileType) {
                // Only "pdf" files are previewed, and only when the container holds a
                // PDFViewerFragment. The dialog is dismissed and playback paused for every file
                // type.
                if (fileType.equals("pdf")) {
                    if (VideoActivity.this.videoFrame.getVisibility() == 0) {
                        VideoActivity activity = VideoActivity.this;
                        activity.videoFrame.startAnimation(VideoActivity.createSlideAnimation(activity, false));
                    }
                    Fragment fragment = VideoActivity.this.getSupportFragmentManager()
                            .findFragmentById(R.id.pdfFragmentContainer);
                    if (fragment instanceof PDFViewerFragment) {
                        VideoActivity.this.findViewById(R.id.pdfFragmentContainer).setVisibility(0);
                        ((PDFViewerFragment) fragment).openPdf(attachmentName, attachmentUrl, attachment);
                    }
                } else {
                    ToastHelper.show(VideoActivity.this.getBaseContext(), Utils.getString(R.string.no_preview),
                            ToastType.ERROR);
                }
                // dismissAllowingStateLoss lets this run even after the activity has saved its
                // state, where a plain dismiss would throw.
                VideoActivity.getHandoutDialog(VideoActivity.this).dismissAllowingStateLoss();
                VideoActivity.pausePlayback(VideoActivity.this);
                VideoActivity.setPdfMode(VideoActivity.this, 0);
                return null;
            }

            @Override
            public void onClick(View view) {
                if (VideoActivity.getSelectedIndex(VideoActivity.this) != -1) {
                    VideoItem videoItem = (VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                            .get(VideoActivity.getSelectedIndex(VideoActivity.this));
                    // Three cases. With no attachments and no PDF of either kind, an info toast is
                    // shown. With only attachments, the handout dialog opens. With a PDF, the item
                    // goes through the lock check and then opens directly.
                    if (videoItem.getAttachments() == null && !videoItem.hasPdf() && videoItem.getPdfUrl() == null) {
                        ToastHelper.show(VideoActivity.this.getBaseContext(),
                                "No PDF is available for current Video", ToastType.INFO);
                    } else if (!videoItem.hasPdf() && videoItem.getPdfUrl() == null) {
                        if (((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                                .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getAttachments() != null
                                && ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                                .get(VideoActivity.getSelectedIndex(VideoActivity.this))).getAttachments().size() > 0) {
                            FragmentTransaction transaction = VideoActivity.this.getActivity()
                                    .getSupportFragmentManager().beginTransaction();
                            VideoActivity.setHandoutDialog(VideoActivity.this, AttachmentHandout.Companion
                                    .newInstance(videoItem.getVideoId(), videoItem.getAttachments()));
                            VideoActivity.getHandoutDialog(VideoActivity.this).show(transaction, "HandoutsDialog_Tag");
                            VideoActivity.getHandoutDialog(VideoActivity.this)
                                    .setOnAttachmentSelected((attachmentName, attachmentUrl, attachment, fileType)
                                    -> openAttachment(attachmentName, attachmentUrl, attachment, fileType));
                        }
                    } else {
                        if (VideoActivity.isLocked(VideoActivity.this)) {
                            if (!VideoActivity.isLoggedIn(VideoActivity.this)) {
                                LoginPrompt.show(VideoActivity.this.getActivity());
                            } else {
                                VideoActivity.showPurchaseDialog(VideoActivity.this);
                            }
                            return;
                        }
                        VideoActivity activity1 = VideoActivity.this;
                        activity1.openPdfForVideo(VideoActivity.getSelectedIndex(activity1));
                    }
                }
            }
        });
        findViewById(R.id.playback_speed).setOnClickListener(view -> activity.onPlaybackSpeedClick(view));
        handoutOption.setOnClickListener(view -> activity.onHandoutClick(view));
        handoutOptionLand.setOnClickListener(view -> activity.onHandoutLandClick(view));
        findViewById(R.id.exo_ffwd).setOnClickListener(view -> activity.onForwardClick(view));
        findViewById(R.id.exo_rew).setOnClickListener(view -> activity.onRewindClick(view));
        findViewById(R.id.video_iv).setOnClickListener(view -> activity.onVideoImageClick(view));
        findViewById(R.id.toolbar_back).setOnClickListener(view -> activity.onToolbarBackClick(view));
        findViewById(R.id.exo_fullscreen_icon).setOnClickListener(view -> activity.onFullscreenClick(view));
        findViewById(R.id.txt_stream_option).setOnClickListener(view -> activity.onStreamOptionClick(view));
        findViewById(R.id.top_lay).setOnClickListener(this::onClickVideoPlay);
        findViewById(R.id.empty_back).setOnClickListener(view -> activity.onEmptyBackClick(view));
        findViewById(R.id.share_icon).setOnClickListener(view -> activity.onShareClick(view));
        findViewById(R.id.info_icon).setOnClickListener(view -> activity.onInfoClick(view));
        findViewById(R.id.playback_speed_land).setOnClickListener(view -> activity.onPlaybackSpeedLandClick(view));
        findViewById(R.id.exo_fullscreen_icon_land).setOnClickListener(view -> activity.onFullscreenLandClick(view));
        findViewById(R.id.txt_stream_option_land).setOnClickListener(view -> activity.onStreamOptionLandClick(view));
        disposables = new jx.a_2();
        Utils.setStatusBarColor(this, R.color.black);
        (appBarLayout = findViewById(R.id.app_bar)).getLayoutParams().height = Utils.getScreenWidth() * 9 / 16;
        toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().G(true);
            getSupportActionBar().y(true);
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
            setupSwipeRefresh();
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
                videoItems, -1, packageId, urlId, contentType, isExpired, childAlreadyPurchased, myContentUseCase))
                .setShowHeader(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        setupObservers();
        applyOrientation(getResources().getConfiguration().orientation);
        initPlayer();
        initControls();
        getWindow().addFlags(128);
        if (!AppConfig.isScreenCaptureAllowed()) {
            getWindow().addFlags(8192);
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
        // Progress starts after progressDelayMs (2000 ms by default), position after 500 ms and
        // the session check after 60 s.
        handler.postDelayed(progressRunnable, progressDelayMs);
        handler.postDelayed(positionRunnable, 500L);
        getSupportActionBar().E(R.drawable.ic_back);
        appBarLayout.d(new AppBarLayout.f_2() {
            @Override
            public void a(AppBarLayout appBar, int offset) {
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
                            VideoActivity.this.getSupportActionBar().E(R.drawable.ic_arrow_back_dark);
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
                        VideoActivity.this.getSupportActionBar().E(R.drawable.ic_arrow_back);
                    }
                    VideoActivity.setToolbarExpanded(VideoActivity.this, true);
                }
                VideoActivity.this.invalidateOptionsMenu();
            }
        });
        timeBar.a(scrubListener);
        handler.postDelayed(sessionRunnable, 60000L);
        // For contentType without need_to_sync, the package is fetched first and onCreate returns.
        // loadVideos and hiding autoPlay are skipped.
        if (contentType && !needToSync) {
            appBarLayout.setVisibility(8);
            progressLayout.setVisibility(0);
            progressBar.setVisibility(0);
            fetchPackage(packageId);
            return;
        }
        loadVideos();
        autoPlay.setVisibility(8);
    }
}
