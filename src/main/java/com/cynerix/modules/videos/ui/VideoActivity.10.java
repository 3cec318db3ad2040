package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.pdf.PDFActivity;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.timeline.freeLiveClass.AddaIvsUtils;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.PollEntry;
import com.cynerix.modules.videos.pojos.PollItem;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import downloads.Base64Codec;
import downloads.DrmHelper;
import com.cynerix.analytics.Analytics;
import pdfhost.PdfHostListener;
import playback.PlaybackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapters.VideoAdapter;
import adapters.VideoListAdapter;

/**
 * Lists the videos of a package or chapter and plays the chosen one in the in-app player. Items it
 * cannot play here are routed to YouTube, GoToWebinar, a browser, the PDF screen or the IVS live
 * player.
 */
public class VideoActivity
        extends BaseActivity
        implements EventDispatcher.EventListener,
        VideoListAdapter.ItemListener,
        EBookPolicyDialog.PolicyDialogListener,
        PlaybackListener,
        com.google.android.exoplayer2.offline.d_2.d_3,
        PdfHostListener,
        DialogInterface.OnCancelListener,
        h3_2.d_2,
        PaymentLauncher {

    private static final String LOG_TAG = VideoActivity.class.getSimpleName();
    private static long currentVideoId3;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable2;
    RecyclerView recyclerView;
    RelativeLayout containerLayout;
    private AttachmentHandout attachmentHandout;
    private YouTubeOverlay youTubeOverlay;
    View controlsView;
    private int packageId;
    private CPTextView notesText;
    AppCompatImageView backButton;
    private CPTextView subtitleLabel;
    private int parentPackageId;
    private String categoryName;
    RelativeLayout overlayLayout;
    private String categoryName2;
    private boolean isLiveClass;
    MyContentUseCase myContentUseCase;
    AppCompatImageView pauseIcon;
    RecordedVideosPollsViewModel pollsViewModel;
    AppCompatImageView captionButton;
    VideoListAdapter adapter;
    private boolean awaitingSubjectLoad;
    private boolean canPlay;
    private VideoAdapter videoAdapter;
    private boolean isLoading;
    DefaultTrackSelector trackSelector;
    private String chapterKey;
    private t_2 player;
    private VideoChapter currentChapter;
    int[] playbackTracks;
    private boolean wasPlaying;
    private String packageName;
    DefaultTimeBar timeBar;
    FrameLayout playerContainer;
    private long currentMillis;
    ContentLoadingProgressBar progressBar;
    ProgressBar progressBar2;
    private AlertDialog dialog;
    /**
     * Stays -1 until an item is opened. The dialog handlers, retry and the stream code index
     * videoList with it, so it must point into the list before any of them run.
     */
    private int currentIndex = -1;
    private int currentVideoId = -1;
    private int playbackSpeedIndex = 1;
    /**
     * 0 means automatic selection. A value n of 1 or more selects playbackTracks[n - 1].
     */
    private int playbackQualityIndex = 0;
    private boolean isFullScreen = false;
    private List<VideoItem> videoList = new ArrayList<>();
    /**
     * 2 * 1000 = 2000 ms.
     */
    private int pollDelayMs = 2 * 1000;
    private int bufferCount = 0;
    String drmLicense = null;
    private String courseIds = "";
    private long resumePosition = 0L;
    public boolean isAutoPlay4 = false;
    private int pendingIndex = -1;
    private boolean backgroundFlag = false;
    g.b_2<Intent> activityResultLauncher;
    int retryCount;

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
                builder.g("Oops! Look like there some problem with video. you can download it again. Download started when internet connected")
                        .l("Re Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Re-downloads only when currentIndex points into the list.
                                // Otherwise the dialog just closes.
                                if (videoList != null && videoList.size() > currentIndex && currentIndex >= 0) {
                                    Uri uri = Uri.parse(getItemStatus(videoList.get(currentIndex)));
                                    com.google.android.exoplayer2.offline.b_2 info = DrmHelper.getInstance(VideoActivity.this)
                                            .getDownload(uri);
                                    // getDownload gives null when the URI has no download record,
                                    // and then nothing is re-downloaded.
                                    if (info != null) {
                                        DrmHelper.getInstance(VideoActivity.this).redownload(
                                                info.a);
                                    }
                                }
                            }
                        }).h("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse(getItemStatus(videoList.get(currentIndex)));
                        DrmHelper.getInstance(VideoActivity.this)
                                .remove(uri);
                    }
                });
            } else {
                builder.g("Oops! Look like there some problem with video. you can download it again or delete")
                        .l("Re Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(getItemStatus(videoList.get(currentIndex)));
                                com.google.android.exoplayer2.offline.b_2 info = DrmHelper.getInstance(VideoActivity.this)
                                        .getDownload(uri);
                                if (info != null) {
                                    DrmHelper.getInstance(VideoActivity.this).redownload(
                                            info.a);
                                }
                            }
                        }).h("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse(getItemStatus(videoList.get(currentIndex)));
                        DrmHelper.getInstance(VideoActivity.this)
                                .remove(uri);
                    }
                });
            }
            builder.b(false);
            builder.p();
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
            startPlayback(videoList.get(currentIndex));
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
        List<PollItem> polls = pollsViewModel.getPolls().f();

        if (isLiveClass && polls != null && !polls.isEmpty()) {
            float progressLayoutWidth = timeBar.getWidth();
            int pollImgWidth = (int) Utils.dpToPx(26F);
            // Maps a poll time onto the time bar. For example, pollSelected 30000, bar width 900
            // and duration 600000 give 30000 * 900 / 600000 = 45 px.
            int timelineLayoutWidth = (int) (pollSelected * progressLayoutWidth / currentPosition);

            // Per-poll markers are drawn only for fewer than 6 polls. The selected-poll icon below
            // is drawn whatever the count.
            if (polls.size() < 6) {
                List<Integer> pollsPosition = pollsViewModel.getPollPositions(progressLayoutWidth, currentPosition, polls);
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
                    pollsLine.setBackground(ContextCompat.f(this, R.drawable.transparent));
                    pollsLine.setLayoutParams(new LinearLayout.LayoutParams(width, 10));
                    pollLayout.addView(pollsLine);
                    // No marker follows the last position, so n positions give n spacers and n - 1
                    // white markers.
                    if (i < pollsPosition.size() - 1) {
                        View pollsLine1 = new View(this); // create it each time u use it
                        pollsLine1.setBackground(ContextCompat.f(this, R.drawable.white_foreground));
                        pollsLine1.setLayoutParams(new LinearLayout.LayoutParams(20, 10));
                        pollLayout.addView(pollsLine1);
                    }
                }
            }
            pollImgLayout.removeAllViews();
            View pollsLine = new View(this); // create it each time u use it
            pollsLine.setBackground(ContextCompat.f(this, R.drawable.transparent));
            // Offsets the icon left by subtractSize * 4 + 12. For example, subtractSize 5 moves it
            // 32 px left of timelineLayoutWidth.
            pollsLine.setLayoutParams(new LinearLayout.LayoutParams(timelineLayoutWidth - (subtractSize * 4 + 12), 10));
            pollImgLayout.addView(pollsLine);
            View pollIcon = new View(this); // create it each time u use it
            pollIcon.setBackground(ContextCompat.f(this, R.drawable.poll_rounded_icon));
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
            if (trackSelector.l() != null) {
                // get current video item
                VideoItem item = videoList.get(currentIndex);
                // Index 0 passes the whole playbackTracks array. Index n passes only
                // playbackTracks[n - 1]; for example, n = 3 uses playbackTracks[2].
                if (playbackQualityIndex == 0) { // CHOOSE DEFAULT BITRATE TRACK
                    trackSelector.d0(
                            trackSelector.D()
                                    .D0(0,
                                            trackSelector.l().f(0),
                                            new DefaultTrackSelector.e_2(0,
                                            playbackTracks)));
                    Analytics.logPlayerEvent(buildSessionUrl(item), "Auto", "VideoStreamChange");
                } else {
                    trackSelector.d0(
                            trackSelector.D()
                                    .D0(0,
                                            trackSelector.l().f(0),
                                            new DefaultTrackSelector.e_2(0,
                                                    playbackTracks[playbackQualityIndex - 1])));
                    // The quality label uses the same n - 1 offset as the track array.
                    String mTitle = MainApp.getInstance().getResources().getString(Utils.getVideoQualityLabel(playbackQualityIndex - 1));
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
        List<PollEntry> pollEntry = pollsViewModel.getPollResults().f();
        if (pollEntry != null) {
            adapter.setItems(pollEntry);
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
        if (TextUtils.isEmpty(video.getSessionUrl())) {
            String contentType = video.isFreeDemo() ? "free_Demo" : "paid";
            String packageIdStr = String.valueOf(packageId);
            String parentPkgId = String.valueOf(parentPackageId);
            Analytics.logVideoOpened("inapp", contentType, packageIdStr, parentPkgId, categoryName, categoryName2, ExamDataProvider.getInstance().getSelectedCategoryId(), isLiveClass ? "liveClassVideo_opened" : "video_opened", this.packageName, video.getName(), buildSessionUrl(video), currentChapter == null ? null : currentChapter.getName(), "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.isAddaLive() ? video.getChannelId() : video.getVideoUrl(), null);
        }

        // Entered when both the video and stream URLs are empty, or when the start time is still
        // in the future even if a URL exists.
        if ((TextUtils.isEmpty(video.getVideoUrl()) && (TextUtils.isEmpty(video.getStreamUrl())) || video.getStartTime() > System.currentTimeMillis())) {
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
                Base64Codec.markWatched(video.getClassId(), packageId);
                exitPlayback();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(currentChapter.getUrl()));
                // If no installed activity resolves the restricted intent, the store page for that
                // package opens instead.
                intent.setPackage("com.logmein.gotowebinar"); // this will only be shown on devices with gotowebinar installed
                PackageManager packageManager = MainApp.getInstance().getPackageManager();
                Analytics.logVideoOpened("gtw", video.isFreeDemo() ? "free_Demo" : "paid", "" + packageId, "" + parentPackageId, categoryName, categoryName2, ExamDataProvider.getInstance().getSelectedCategoryId(), isLiveClass ? "LiveClass_video_watch" : "video_opened", this.packageName, video.getName(), video.getVideoUrl(), getIntent() != null ? getIntent().getStringExtra("selectedSubject") : null, "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.getVideoUrl(), null);
                if (intent.resolveActivity(packageManager) != null) {
                    Utils.launchActivity(getActivity(), intent, -1);
                } else {
                    intent = Utils.getStoreIntentForPackage(this, "com.logmein.gotowebinar");
                    Utils.launchActivity(getActivity(), intent, -1);
                }
            } else {
                try {
                    String url = video.getSessionUrl();
                    int videoType = video.getSessionType();

                    // The session URL and its type take precedence. The chapter URL and type are
                    // the fallback.
                    if (TextUtils.isEmpty(url)) {
                        url = currentChapter.getUrl();
                        videoType = currentChapter.getType();
                    }

                    String channel_name = video.getName();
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
            String contentUrl = TextUtils.isEmpty(video.getVideoUrl()) ? video.getStreamUrl() : video.getVideoUrl();
            String contentType = video.isFreeDemo() ? "free_Demo" : "paid";
            // URLs without an http or https scheme skip the YouTube and HLS checks and go to the
            // DRM path.
            if (contentUrl.contains("https://") || contentUrl.contains("http://")) {
                if (contentUrl.contains("https://youtu") || contentUrl.contains("https://www.youtube.com")) {
                    // Playback is exited and resumePlayerIfAllowed is called before YouTube is
                    // launched.
                    exitPlayback();
                    Analytics.logVideoOpened("youtube", contentType, packageIdStr, parentPkgId, categoryName, "", ExamDataProvider.getInstance().getSelectedCategoryId(), isLiveClass ? "liveClassVideo_opened" : "video_opened", this.packageName, video.getName(), contentUrl, getIntent() != null ? getIntent().getStringExtra("selectedSubject") : null, "", isLiveClass ? "live_videos" : "my_videos", true, "purchased", -1L, -1L, contentId, "videoActivity", video.getVideoUrl(), null);
                    resumePlayerIfAllowed();
                    Utils.launchActivity(getActivity(), YoutubeIntents.createIntent(getActivity(), video.getVideoUrl()), -1);
                    return;
                } else if (contentUrl.contains(".m3u8")) {
                    controlsView.setVisibility(View.VISIBLE);
                    currentVideoId = video.getId();
                    dismissOpenDialogs();
                    currentIndex = position;
                    bindItemAt(position);
                    videoAdapter.setActive(true);
                    currentVideoId3 = video.getId();
                    // Stamps a time 1000 * 60 * 330 = 19,800,000 ms before now.
                    video.setLastPlayedTime((long) (System.currentTimeMillis() - (1000 * 60 * 330)));
                    video.setPlayedDuration(0);
                    startPlayback(video);
                    return;
                }
            }
            // Set even when the DRM check below fails and nothing starts.
            currentIndex = position;
            // DRM items start only when both the activity's and the item's license are present and
            // not the text "null".
            if (!video.isDrmProtected() || (drmLicense != null && video.getDrmLicense() != null && !drmLicense.equalsIgnoreCase("null") && !video.getDrmLicense().equalsIgnoreCase("null"))) {
                controlsView.setVisibility(View.VISIBLE);
                currentVideoId = video.getId();
                // Auto-play keeps open dialogs on screen.
                if (!isAutoPlay4) {
                    dismissOpenDialogs();
                }
                bindItemAt(currentIndex);
                videoAdapter.setActive(true);
                currentVideoId3 = video.getId();
                video.setLastPlayedTime((long) (System.currentTimeMillis() - (1000 * 60 * 330)));
                video.setPlayedDuration(0);
                startPlayback(video);
            }
        }

        // Updated only when both the name and the faculty name are non-empty. Otherwise the
        // previous title stays visible.
        if (video.getName() != null && !video.getName().isEmpty()) {
            if (video.getFacultyId() != null) {
                if (video.getFacultyName(video.getFacultyId()) != null && !video.getFacultyName(video.getFacultyId()).isEmpty()) {
                    String title = video.getName() + " by " + video.getFacultyName(video.getFacultyId());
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
            Configuration.INSTANCE.setUiConfig(buildPlaybackItem(videoItem));
            new AddaIvsUtils().resetConfiguration(false);
            Analytics.logLiveSession("start_session_adda", Configuration.INSTANCE.getUiConfig(), null, getScreenName(), MainApp.getInstance().getUserId(), videoItem.getBatchId());
            // Launched through the result launcher, so the player's result comes back to this
            // activity.
            activityResultLauncher.b(ivsIntent);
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

        DeepLinkBuilder.shareContent(getActivity(), contentType, path, categoryName2, "ws", "VideoActivity", null, false, "");

    }

}
