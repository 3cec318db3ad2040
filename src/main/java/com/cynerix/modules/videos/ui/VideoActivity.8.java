package com.cynerix.modules.videos.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynerix.app.ApiConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkHelper;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.mycertificates.GenerateCertificateActivity;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.SingleViewResponse;
import com.cynerix.modules.videos.pojos.Attachment;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.RecordedSession;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader2;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.AppLogger;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.material.appbar.AppBarLayout;
import io.reactivex.rxjava3.disposables.Disposable;

import actions.ActionListener;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.gold.shared.net.GoldApi;
import feed.FeedTextFormatter;
import functions.Unit;
import mainthread.MainScheduler;
import observers.ResponseObserver;
import pdf.PdfHostListener;
import schedulers.IoScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import playback.DownloadComponent;
import playback.Base64Codec;

import videolist.VideoListAdapter;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener,
        EBookPolicyDialog.PolicyDialogListener, ActionListener, com.google.android.exoplayer2.offline.d_2.d_3,
        PdfHostListener, DialogInterface.OnCancelListener, Player.Listener, PaymentLauncher {
    private static final String CLAZZ = "VideoActivity";

    /**
     * Two minutes in milliseconds. This is the minimum gap between view fetches in fetchVideoView.
     */
    private static final long VIEW_TIME = 120000L;

    private Disposable loadDisposable;
    SwipeRefreshLayout refreshLayout;
    private OrientationEventListener orientationListener;
    private AttachmentHandout attachmentHandout;
    View controlsBar;
    View controlsView;
    View dummyFrame;
    private int packageId;
    TextView durationText;
    ImageButton pauseButton;
    ImageButton playButton;
    private int parentPackageId;
    private String categoryName;
    RelativeLayout overlayLayout;
    private String categoryName2;
    View controlsOverlay;
    private boolean isLiveClass;
    GoldApi apiService;
    private AppBarLayout appBarLayout;
    AppCompatImageView pauseIcon;
    private Toolbar toolbar;
    AppCompatImageView fullscreenButton3;
    AppCompatImageView collapseButton;
    private boolean isFullscreen;
    private boolean canPlay;
    private String chapterKey;
    private boolean isLandscape;
    private String mainParentPackageName;
    private ExoPlayer player;
    private LiveClassRatingBottomSheetFragment ratingBottomSheet;
    private String packageName;
    DefaultTimeBar timeBar;
    FrameLayout playerContainer;
    private long lastViewFetchTime;
    ProgressBar progressBar2;
    ImageView errorImage;
    PlayerView playerView;
    private long sessionStartTime;
    private boolean certificateAvailable = false;
    /**
     * -1 means no current item. startPlayback returns early in that case.
     */
    private int currentIndex = -1;
    /**
     * Sent as the request parameter in fetchVideoView and reset to -1 at the start of each
     * session.
     */
    private long lastPlayedPosition = -1L;
    private int playbackQualityIndex = 0;
    private int sectionCategory = 0;
    private List<VideoItem> videoList = new ArrayList<>();
    private int selectedIndex = -1;
    int errorCount = 0;
    private long accumulatedWatchTime = 0L;
    private boolean isAutoPlay = true;
    private HashMap<String, CertificateInfo> cachedHandouts = null;
    private CertificateStatus certificateStatus = null;
    private String parentPackageName = "";

    private final Runnable hideErrorRunnable = new Runnable() {
        @Override
        public void run() {
            // Show the text only while the progress bar is still visible
            if (progressBar.getVisibility() == View.VISIBLE) {
                durationText2.setVisibility(View.VISIBLE);
            }
        }
    };
    int retryCount;
    private View.OnClickListener clickListener;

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
                        .loadPdf(url, fileName, attachment);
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
            Utils.openUri(getContext(), certificateUri);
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

    static void invokeHandleControlEvent(VideoActivity activity, int value) {
        activity.handleControlEvent(value);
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
        AddaImageView user_thumb_video = (AddaImageView) findViewById(R.id.user_thumb_video);
        AddaImageView commentThumb = (AddaImageView) findViewById(R.id.comment_thumb);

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
                commentTxt.setTextColor(this.getContext().getResources().getColor(R.color.grey_medium4));
                findViewById(R.id.comment_thumb).setVisibility(View.GONE);
            } else {
                strComment = recordedSession.getComments().get(0).getText();
                // The timestamp is in seconds and is scaled to milliseconds. For example,
                // 1700000000 becomes 1700000000000.
                date = Utils.formatRelativeTime(this.getContext(), recordedSession.getComments().get(0).getTimestamp() * 1000L);

                if (recordedSession.getComments().get(0).getImages().size() > 0) {
                    String url = recordedSession.getComments().get(0).getImages().get(0).getUrl();

                    if (url != null && !url.isEmpty()) {
                        findViewById(R.id.comment_thumb).setVisibility(View.VISIBLE);
                        ImageLoader2.load(FeedTextFormatter.formatImageUrl(url), commentThumb, 1);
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
                ImageLoader2.load(FeedTextFormatter.formatImageUrl(userImageUrl), user_thumb_video, 1);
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

    private String getScreenName() {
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
        handleFullscreenToggle();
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
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResponseObserver<SingleViewResponse>() {
                    @Override
                    public void onSubscribe() {

                    }

                    @Override
                    public void onSuccess(SingleViewResponse response) {

                        setPlaybackPosition(VideoActivity.this, System.currentTimeMillis());
                        if (response.isSuccess()) {

                            setLastPlayedPosition(VideoActivity.this, response.getData());

                        } else {
                            refreshContent2(VideoActivity.this);
                            VideoActivity activity = VideoActivity.this;
                            // The position is read before stop() is called below. The error image
                            // replaces the progress bar.
                            setLastPosition(activity, getPlayer(activity).getCurrentPosition());
                            errorImage.setVisibility(View.VISIBLE);
                            progressBar2.setVisibility(View.GONE);
                            // Exceptions while releasing the view or stopping the player are
                            // swallowed, so the error image set above stays visible.
                            try {
                                playerView.u();
                                getPlayer(VideoActivity.this).stop();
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
                                    "No Internet,Failed in method volleyProcess attribute url " + ApiConfig.url);

                        } else {
                            Analytics.logApiError("VideoActivity", e.getMessage(),
                                    "Internet connected, Failed in method volleyProcess attribute url " + ApiConfig.url);

                        }
                    }
                });


    }

    static int getPlaybackQualityIndex(VideoActivity activity) {
        return activity.playbackQualityIndex;
    }

    static void invokeHideControls(VideoActivity activity) {
        activity.hideControls();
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

    static void invokeHandleSeekEvent(VideoActivity activity, int value) {
        activity.handleSeekEvent(value);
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
        handleFullscreenToggle();
        return true;
    }

    static Runnable getHideErrorRunnable(VideoActivity activity) {
        return activity.hideErrorRunnable;
    }

    static int invokeGetControlOffset(VideoActivity activity, int value) {
        return activity.getControlOffset(value);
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
        loadDisposable = DownloadComponent.getInstance().checkStatus().observeOn(MainScheduler.get())
                .subscribe(downloaded -> retryPlayback(url, downloaded), error -> handleRetryFailure(error));

    }

    static String getCategoryName2(VideoActivity activity) {
        return activity.categoryName2;
    }

    static int invokeGetSegmentIndex(VideoActivity activity, long position, int value) {
        return activity.getSegmentIndex(position, value);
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
                + "live-class-pdf?file=" + item.getFileId()
                + "&param=" + Utils.encodeParam(MainApp.getInstance().getUserParam());
        // The share link is built from the item's file id, the same id that is embedded in
        // shreUrl.
        final String afUrl = DeepLinkHelper.buildShareLink("LV-E-BOOKS", item.getFileId());

        Analytics.trackPdfEvent(
                parentPackageId > 0 ? String.valueOf(parentPackageId) : null,
                categoryName,
                "ONLINE_LIVE_CLASSES",
                "paid",
                String.valueOf(packageId),
                "",
                categoryName2,
                item.getFileId(),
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
            videoFacultyId = videoItem.getFaculties().get(0).getId();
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


}
