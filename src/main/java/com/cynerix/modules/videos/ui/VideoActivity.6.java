package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeeplinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.Attachment;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.RecordedSession;
import com.cynerix.modules.videos.pojos.RecordedSessionResponse;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.pojos.WatchRecord;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.IntentFactory;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import com.cynerix.analytics.Analytics;

import com.cynerix.modules.gold.shared.net.GoldApi;

import controls.PlayerHostCallback;

import download.DownloadComponent;
import download.DownloadUtil;

import expiry.ExpiryDialog;

import handouts.HandoutItem;

import mainthread.MainThreadSchedulers;

import network.BandwidthEstimator;

import observers.ApiObserver;

import pdfhost.PdfHostListener;

import runtime.Unit;

import schedulers.BackgroundSchedulers;

import java.util.ArrayList;
import java.util.List;

import videolist.VideoListAdapter;

/**
 * Screen that plays the videos of one package chapter. It picks the stream or download source,
 * resumes watch progress, and opens handouts, attachments and other chapters.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener,
        EBookPolicyDialog.PolicyDialogListener, PlayerHostCallback,
        com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener,
        Player.Listener, PaymentLauncher {
    private io.reactivex.rxjava3.disposables.a_2 disposables;
    RelativeLayout liveClassLayout;
    TextView expireOnText;
    TextView liveSoonText;
    private HandoutsDialog handoutsDialog;
    SwipeRefreshLayout refreshLayout;
    TextView emptySubtitleText;
    View contentView;
    private AttachmentHandout attachmentHandout;
    private YouTubeOverlay youTubeOverlay;
    View controlsView;
    View progressiveOverlay;
    private int packageId;
    AppCompatImageView progressiveButton;
    View hlsOverlay;
    private int parentPackageId;
    private String categoryName;
    private ConstraintLayout emptyLayout;
    private boolean isCourseContent;
    GoldApi apiService;
    AppCompatImageView offlineButton;
    AppCompatImageView downloadButton;
    private boolean isExpired;
    TextView videoTitleText;
    private long expiryDate;
    private boolean isPurchased;
    private boolean isLiveClass;
    private String mainParentPackageName;
    private boolean isPublished;
    DefaultTrackSelector trackSelector;
    private boolean isSubscription;
    private boolean keepQuality;
    private String sourceScreen;
    private ExoPlayer player;
    private boolean isFullScreen;
    private LiveClassRatingDialog ratingDialog;
    private VideoChapter chapter;
    private boolean hasStarted;
    private String subjectName;
    RelativeLayout expiredLayout;
    ImageButton backButton;
    FrameLayout playerContainer;
    ContentLoadingProgressBar loadingProgress;
    TextView chapterTitleView;
    public VideoChapter currentChapter;
    private boolean isHls;
    ProgressBar bufferingProgress;
    ImageView thumbnailView;
    PlayerView playerView;
    private AlertDialog dialog;
    private boolean certificateAvailable = false;
    private boolean isOfflineSource = false;
    /**
     * -1 until a video is chosen. playVideo skips resuming while the index is out of range.
     */
    private int currentIndex = -1;
    private int playbackQualityIndex = 0;
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    private int downloadFolderType = 0;
    private boolean isLiveDoubtEnabled = false;
    private String products = "";
    private String courseIds = "";
    private boolean isBatch = false;
    private int mainParentPackageId = 0;
    private boolean isAutoPlay = true;
    private int pendingIndex = -1;
    public String currentVideoId2 = "";
    private boolean isCertificate = false;
    private String parentPackageName = "";
    private boolean backgroundFlag = false;
    int retryCount;
    private View.OnClickListener clickListener;

    private void playVideo(VideoItem item) {
        String url = getPlayUrl(item);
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
        Download download = (Download) DownloadUtil.getInstance(this).getDownloads()
                .get(uri);
        boolean downloaded;
        // State 3 is Download.STATE_COMPLETED. A download at 100 percent counts as finished even
        // if its state differs.
        if (download != null && (download.state == 3 || download.getPercentDownloaded() == 100.0F)) {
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
            progressiveOverlay.setVisibility(8);
            progressiveButton.setVisibility(8);
        } else {
            hlsOverlay.setVisibility(8);
        }
        // Without keepQuality every new video starts at the first quality choice again.
        if (!keepQuality) {
            playbackQualityIndex = 0;
        }
        item.setPlayUrl(url);
        // DRM takes precedence over the source type. Only non-DRM items of source type 1 pick a
        // download folder; all others go through buildMediaItem.
        if (item.isDrmEnabled()) {
            player.H(buildMediaItem(item, false));
        } else if (item.getSourceType() == 1) {
            MediaItem.Builder builder = new MediaItem.Builder().setUri(uri)
                    .setMediaMetadata(new MediaMetadata.Builder().m0("Test Media").build());
            // Play from the old download folder, the network or the current download folder
            if (DownloadUtil.getInstance(this).getLegacyDownloads().get(uri) != null) {
                downloadFolderType = 1;
                player.a(DownloadComponent.getInstance().fromLegacyFolder(uri).createMediaSource(builder.build()));
                Log.d("VideoActivity", "Load from old folder");
                downloaded = true;
            } else if (!downloaded) {
                player.a(DownloadComponent.getInstance().fromNetwork().createMediaSource(builder.build()));
                downloadFolderType = 0;
                Log.d("VideoActivity", "Load from online");
            } else {
                player.a(DownloadComponent.getInstance().fromDownloadFolder(uri).createMediaSource(builder.build()));
                downloadFolderType = 0;
                Log.d("VideoActivity", "Load from latest folder");
            }
        } else {
            player.H(buildMediaItem(item, false));
        }
        // Both buttons carry the downloaded flag as a Boolean tag, including the legacy-folder
        // case set above.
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
                long remaining = Math.abs(videoList.get(index).getDuration() - videoList.get(currentIndex).getResumePosition());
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
                    player.seekTo(videoList.get(currentIndex).getResumePosition() < videoList.get(currentIndex).getDuration()
                            && Math.abs(videoList.get(currentIndex).getDuration() - videoList.get(currentIndex).getResumePosition()) > 1000L
                            ? videoList.get(currentIndex).getResumePosition() : start);
                }
            }
        }
        player.Y();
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

    static void accessShowChapter(VideoActivity activity, VideoChapter videoChapter) {
        activity.showChapter(videoChapter);
    }

    private Unit onVideoLinkClicked(String videoId, String title) {
        // Expired content never opens. Unpublished packages get the expiry dialog and published
        // ones the renew dialog.
        if (isExpired) {
            if (!isPublished) {
                ExpiryDialog.show(getActivityContext());
            } else {
                showRenewDialog();
            }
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
            showDialogFragment(EBookPolicyDialog.newInstance(index, packageId, "", true), "ebook_policy_dialog_fragment");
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
            String deeplink = DeeplinkBuilder.build("STORE_VIDEOS",
                    parentPackageId > 0
                    ? "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/SUB_" + subjectName.replaceAll(" ", "%20") + "/CHPT_"
                    + selected.getName().replaceAll(" ", "%20")
                    : "CPkg_" + packageId + "/SUB_" + subjectName.replaceAll(" ", "%20") + "/CHPT_" + selected.getName().replaceAll(" ", "%20"));
            Log.d("deeplink", deeplink);
            saveLastOpenedChapter(selected, packageId);
            MyPackages packages = ContentDatabase.getInstance().getPackage(packageId, isCourseContent);
            Analytics.logCourseEvent("inapp", "paid", String.valueOf(getIntent().getIntExtra("INTENT_PACKAGE_ID", 0)),
                    String.valueOf(parentPackageId), categoryName, selected.getName(), ExamDataProvider.getInstance().getSelectedExamId(), "chapter_clicked", selected.getName(), "", "", subjectName, "",
                    "my_videos", true, isPurchased ? "purchased" : "unpurchased", 0L, 0L, deeplink, "courseDetail", "null", null);
            // The pending video id is used once. "VOD_" is stripped and the field cleared so a
            // later chapter open does not reuse it.
            String videoId = this.currentVideoId2.replace("VOD_", "");
            this.currentVideoId2 = "";
            Intent intent = IntentFactory.videoChapterIntent(getActivityContext(), packages.getId(), parentPackageId, packages.getTitle(), selected, subjectName,
                    packages.getTitle(), packages.getTitle(), packages.getCategory(), VideoFragment.Y, isCourseContent, packages.isExpired(),
                    packages.getValidity(), isSubscription, isPurchased, isLiveClass, videoId);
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
            refreshLayout.setVisibility(0);
            contentView.setVisibility(0);
            setEmptyState(false);
            videoTitleText.setVisibility(0);
            setupVideoList();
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
        playerContainer.setVisibility(8);
        setEmptyState(true);
        refreshLayout.setVisibility(8);
        liveClassLayout.setVisibility(8);
        expiredLayout.setVisibility(0);
        liveSoonText.setText(getString(R.string.live_class_will_be_availble_soon));
        emptySubtitleText.setText("");
        contentView.setVisibility(8);
        videoTitleText.setVisibility(8);
        showNoContentView();
    }

    static ExoPlayer accessPlayer(VideoActivity activity) {
        return activity.player;
    }

    static void accessOnVideoSelected(VideoActivity activity, VideoItem item) {
        activity.onVideoSelected(item);
    }

    static void accessRefreshChapter(VideoActivity activity) {
        activity.refreshChapter();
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
            if (controlsView.getVisibility() == 0) {
                controlsView.startAnimation(createSlideAnimation(false));
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            // Nothing is shown if the container holds no PDFViewerFragment.
            if (fragment instanceof PDFViewerFragment) {
                findViewById(R.id.pdfFragmentContainer).setVisibility(0);
                ((PDFViewerFragment) fragment).showAttachment(url, title, attachment);
            }
        } else {
            ToastHelper.show(getBaseContext(), Utils.getStringRes(R.string.no_preview), ToastType.ERROR);
        }
        attachmentHandout.dismissAllowingStateLoss();
        pausePlayback();
        updateLayoutMode(0);
        return null;
    }

    private void initializePlayer() {
        BandwidthEstimator bandwidthEstimator = new BandwidthEstimator.Builder(MainApp.getInstance().getApplicationContext()).build();
        // AdaptiveTrackSelection.Factory arguments: min time before raising quality, max time
        // before lowering it, min buffer kept after discarding, and the bandwidth fraction.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(10000,
                25000, 25000, 2.3F);
        trackSelector = new DefaultTrackSelector(MainApp.getInstance().getApplicationContext(), trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        (player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).s(bandwidthEstimator).x(15000L).w(15000L)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(DownloadUtil.getDataSourceFactory(this))).build()).d(this);
        playerView.setPlayer(player);
        player.r(false);
        // 16:9 player sized to the screen width
        playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, Utils.getScreenWidth() * 9 / 16));
        // Same size as the player so the double-tap overlay covers it exactly.
        youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, Utils.getScreenWidth() * 9 / 16));
        playerView.setControllerVisibilityListener(controllerVisibilityListener);
        player.U(playerListener);
        youTubeOverlay.setPerformListener(new YouTubeOverlay.PerformListener() {
            @Override
            public void onAnimationEnd() {
                VideoActivity.accessYouTubeOverlay(VideoActivity.this).setVisibility(8);
            }

            @Override
            public void onAnimationStart() {
                // The progressive overlay is hidden only while playing with controls unlocked. The
                // YouTube overlay is shown in every case.
                if (VideoActivity.accessPlayer(VideoActivity.this).isPlaying() && !VideoActivity.accessIsControlsLocked(VideoActivity.this)) {
                    VideoActivity.this.progressiveOverlay.setVisibility(8);
                }
                VideoActivity.accessYouTubeOverlay(VideoActivity.this).setVisibility(0);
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
                    urlKey = videos.get(i).getStreamUrl();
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
                        && urlKey.equalsIgnoreCase(list.get(j).getVideoUrl()) && list.get(j).getUpdatedAt() > videos.get(i).getUpdatedAt()) {
                    videos.get(i).setWatchedTime(list.get(j).getWatchedTime());
                    videos.get(i).setUpdatedAt(list.get(j).getUpdatedAt());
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
                        && list.get(j).getUpdatedAt() > videos.get(i).getUpdatedAt()) {
                    videos.get(i).setWatchedTime(list.get(j).getWatchedTime());
                    videos.get(i).setUpdatedAt(list.get(j).getUpdatedAt());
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
                    urlKey = item.getStreamUrl();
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
                        && record.getUpdatedAt() > item.getUpdatedAt()) {
                    item.setWatchedTime(record.getWatchedTime());
                    item.setUpdatedAt(record.getUpdatedAt());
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
                } else if (!TextUtils.isEmpty(referenceKey) && referenceKey.equalsIgnoreCase(record.getReferenceId()) && record.getUpdatedAt() > item.getUpdatedAt()) {
                    item.setWatchedTime(record.getWatchedTime());
                    item.setUpdatedAt(record.getUpdatedAt());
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
        if ((currentChapter = ContentDatabase.getInstance().getChapter(chapterPackageId)) != null) {
            for (int i = 0; i < currentChapter.getVideos().size(); i++) {
                if (currentChapter.getVideos().get(i).getPolicyAccepted().equals("1")) {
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

    static void accessReloadChapters(VideoActivity activity) {
        activity.reloadChapters();
    }

    private void fetchRecordedSession(String referenceId) {
        JsonObject body = new JsonObject();
        // Asks for a single session by reference id. Results arrive on the main thread, and errors
        // and a null session are ignored.
        body.addProperty("limit", 1);
        body.addProperty("referenceId", referenceId);
        apiService.getRecordedSessions("AddaRecordedSession", MainApp.getInstance().getAuthToken(), body)
                .subscribeOn(BackgroundSchedulers.io()).observeOn(MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<RecordedSessionResponse>() {
            @Override
            public void onComplete() {}

            @Override
            public void onSuccess(RecordedSessionResponse response) {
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
        String extension = handout.getFileUrl().substring(handout.getFileUrl().lastIndexOf("."));
        if (!extension.equals(".pdf") && !extension.equals(".jpg") && !extension.equals(".jpeg") && !extension.equals(".png")) {
            ToastHelper.show(getBaseContext(), Utils.getStringRes(R.string.no_preview), ToastType.ERROR);
        } else {
            if (controlsView.getVisibility() == 0) {
                controlsView.startAnimation(createSlideAnimation(false));
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pdfFragmentContainer);
            if (fragment instanceof PDFViewerFragment) {
                findViewById(R.id.pdfFragmentContainer).setVisibility(0);
                ((PDFViewerFragment) fragment).showHandout(url, title, handout);
            }
        }
        // The dialog is dismissed and playback paused whether or not a preview could be shown.
        // Dismissing with state loss allowed avoids an exception after the state has been saved.
        handoutsDialog.dismissAllowingStateLoss();
        pausePlayback();
        updateLayoutMode(0);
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
            expiredLayout.setVisibility(0);
            expireOnText.setText(getString(R.string.this_product_expired_on, Utils.formatDate(expiryDate)));
            emptySubtitleText.setText("");
            contentView.setVisibility(8);
            videoTitleText.setVisibility(8);
            if (getSupportActionBar() != null) {
                getSupportActionBar().J("");
            }
            VideoChapter current = chapter;
            // The no-content view is added only when the expired package also has no videos.
            if (current == null || current.getVideos() == null || chapter.getVideos().size() == 0) {
                showNoContentView();
            }
        } else {
            expiredLayout.setVisibility(8);
            contentView.setVisibility(0);
            videoTitleText.setVisibility(0);
        }
    }
}
