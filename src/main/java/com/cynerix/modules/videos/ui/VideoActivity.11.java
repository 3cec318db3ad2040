package com.cynerix.modules.videos.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.RatingResponse;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.NotifyMeDialog;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.drm.r_2;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import gy.s_2;

import java.util.ArrayList;
import java.util.List;

import adapters.VideoAdapter;
import adapters.VideoListAdapter;
import com.cynerix.modules.gold.shared.net.GoldApi;
import callbacks.Callback;
import drm.Base64Codec;
import drm.DrmHelper;
import events.LcsEvents;
import pdf.PdfHostListener;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener, EBookPolicyDialog.PolicyDialogListener, Callback, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    private AlertDialog dialog;

    private boolean certificateAvailable = false;

    /**
     * -1 until a video is selected; index checks elsewhere require a value of at least 0.
     */
    private int currentIndex = -1;

    private t_2 player;

    private boolean autoPlay = true;

    private long lastPlayedPosition = -1L;

    private Handler handler = new Handler();

    private com.google.gson.e_2 gson = new com.google.gson.e_2();
    private int playbackSpeedIndex = 1;
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;
    private int packageId;

    FrameLayout contentContainer;
    FrameLayout playerContainer;
    RelativeLayout overlayLayout;
    View controlsBar;
    TextView durationText;
    View controlsView;
    ImageView imageView;
    RelativeLayout playerLayout;
    SwipeRefreshLayout refreshLayout;
    View emptyState;
    TextView emptyMessageText;
    TextView notifActionView;
    ImageView emptyImage;
    private AppBarLayout appBarLayout;
    ContentLoadingProgressBar progressBar;
    ProgressBar progressBar2;
    RelativeLayout dummyView;
    ImageButton prevButton;
    DefaultTimeBar timeBar;
    AppCompatImageView captionButton;
    AppCompatImageView backButton;
    private String packageName;
    private int parentPackageId;
    GoldApi apiService;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable;
    private int mainParentPackageId = 0;
    private boolean hasOverridePosition = false;
    private int comingSoonParentPackageId = 0;
    private boolean isAutoPlay3 = true;
    private int totalCount = 0;
    private int completedCount = 0;
    private int progressPercent = 0;
    private int pendingIndex = -1;
    /**
     * Empty means no video is current; updateCertificateProgress skips the status fetch while it
     * is empty.
     */
    public String currentVideoId = "";
    private VideoItem currentVideo = null;
    private boolean canPlay;
    private boolean isCertificateRequested;
    private boolean hasRatingPrompt;
    private boolean hasPendingUpdate;
    private boolean isPaused;
    private boolean hasVideoTabs = false;
    private boolean isBatch = false;
    private AlertDialog activeDialog;
    private VideoAdapter videoAdapter;
    private long lastPosition;
    private VideoChapter currentChapter;
    private ExtendedFloatingActionButton doubtRoomFab;
    private TextView titleText;

    private CertificateInfo certificateData = null;
    private CertificateStatus certificateStatus = null;
    private boolean isCertificate = false;
    int retryCount;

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
    private s_2 onNotifyToggle(Boolean confirmed) {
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
                    onDeleteOrRedownloadChosen(isRedownload, packageId, positiveButtonText, di, id);
                }).setNegativeButton(getString(com.cynerix.app.R.string.cancel).toUpperCase(), (di, id) -> {
            dismissAndIgnore(di, id);
        });

        builder.setCancelable(true);
        this.dialog = builder.show();
    }

    /**
     * These static accessors let code outside this instance, such as the anonymous listeners, read
     * and set private state.
     */
    static io.reactivex.rxjava3.disposables.a_2 getCompositeDisposable(VideoActivity activity) {
        return activity.compositeDisposable;
    }

    static void setCertificateData(VideoActivity activity, CertificateInfo certificateData) {
        activity.certificateData = certificateData;
    }

    static void callUpdateCertificateView(VideoActivity activity) {
        activity.updateCertificateView();
    }

    private void updateCertificateProgress() {
        CertificateInfo certificateData = this.certificateData;
        // The size > 0 check means the division below never sees a zero size.
        if (certificateData != null && certificateData.getContentIds().size() > 0) {
            int size = this.certificateData.getContentIds().size();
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
                updateCertificateState(currentVideo, Boolean.FALSE);
            } else if (completedCount == totalCount) {
                updateCertificateState(null, Boolean.TRUE);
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
        getActivity().getSupportFragmentManager().r().t(com.cynerix.app.R.id.video_container, fragment).k();
    }

    static com.google.gson.e_2 getGson(VideoActivity activity) {
        return activity.gson;
    }

    static void setCertificateStatus(VideoActivity activity, CertificateStatus certificateStatus) {
        activity.certificateStatus = certificateStatus;
    }

    static void callShowProgress(VideoActivity activity, boolean show) {
        activity.showProgress(show);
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

    static List callFilterVideos(VideoActivity activity, List list) {
        return activity.filterVideos(list);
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
                    VideoActivity.getDoubtRoomFab(VideoActivity.this).C();
                    MainApp.getInstance().putBoolean("is_doubt_room_floating_expanded", true);
                }
            }, 1000L);
        } else {
            doubtRoomFab.C();
        }

        // A final copy is needed because the click listener captures the id after the branches
        // above have chosen it.
        final int id = doubtPackageId;
        doubtRoomFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LcsEvents.logDoubtRoomClick(id, VideoActivity.getMainParentPackageName(VideoActivity.this));
                VideoActivity.this.startActivity(new Intent(VideoActivity.this, DoubtRoomActivity.class)
                        .putExtra("INTENT_PACKAGE_ID", id)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", VideoActivity.getMainParentPackageName(VideoActivity.this))
                        .putExtra("INTENT_PRODUCTS", VideoActivity.getProducts(VideoActivity.this))
                        .putExtra("INTENT_COURSES", VideoActivity.getCourses(VideoActivity.this)));
            }
        });
    }

    static boolean isAutoPlay(VideoActivity activity) {
        return activity.autoPlay;
    }

    static void setCurrentVideo(VideoActivity activity, VideoItem currentVideo) {
        activity.currentVideo = currentVideo;
    }

    static void callBindVideo(VideoActivity activity, VideoItem videoItem) {
        activity.bindVideo(videoItem);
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
    private void fetchLicense(VideoItem item, ix.i_2 callback) throws Throwable {
        r_2 drmSession = r_2.e(DrmHelper.buildLicenseUrl(item.getLicenseSource(), item.isLive(), true, item.isLive() ? item.getLiveId() : item.getVideoId(), item.getLicenseToken()),
                DrmHelper.getHttpDataSourceFactory(MainApp.getInstance()),
                new com.google.android.exoplayer2.drm.h_2.a_2());
        try {
            bi.c_2 manifest =
                    ai.f_2.h(DrmHelper.createDataSource(), Uri.parse(item.getMediaUrl()));
            // This id is used only in the log line below; the session above is built with the
            // video id for non-live items.
            String licenseId = item.isLive() ? item.getLiveId() : String.valueOf(item.getNumericId());
            AppLogger.log("VideoActivity", "media Url->>" + item.getMediaUrl());
            AppLogger.log("VideoActivity", "license Url->>" + DrmHelper.buildLicenseUrl(item.getLicenseSource(), item.isLive(), true, licenseId, item.getLicenseToken()));
            byte[] response = drmSession
                    .c(ai.f_2.e(DrmHelper.createDataSource(), manifest.d(0)));
            drmSession.i();
            // The key is written both to the list entry at currentIndex and to the item itself, so
            // currentIndex must point at this item and be in range when this runs.
            videoList.get(currentIndex).setOfflineLicenseKey(Base64Codec.encode(response));
            item.setOfflineLicenseKey(Base64Codec.encode(response));

            callback.c(item);

        } catch (Exception e) {
            // The session is released here too, so a failed request does not keep it open.
            drmSession.i();
            AnalyticsLogger.getInstance().logException(e);
            handleLicenseError(e, item);
            // On failure the item is still handed on, carrying whatever offline key it already
            // had.
            callback.c(item);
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

    static void callUpdateControlsVisibility(VideoActivity activity, boolean visible) {
        activity.updateControlsVisibility(visible);
    }

    /**
     * Same update as a radio change, without hiding the overlay or caption button; returns null.
     */
    private s_2 onFilterSelected(Integer filter) {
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

        com.google.android.exoplayer2.offline.b_2 download = DrmHelper.getDownloadTracker(getBaseContext())
                .getDownloads().get(Uri.parse(buildSessionUrl(video)));

        // A video with no download record is treated as state 0 and gets the plain download icon.
        // States not listed below, such as 6, leave the icon unchanged.
        int downloadState = download != null ? download.b : 0;
        // Download states: 2 downloading, 3 completed; queued (0), stopped (1), failed (4),
        // removing (5) and restarting (7) show the download icon
        switch (downloadState) {
            case 2: {
                View b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setVisibility(View.VISIBLE);
                b = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.imageView);
                b.setBackgroundDrawable(getResources().getDrawable(com.cynerix.app.R.drawable.ic_pin_cross));
                View progressBar = findViewById(com.cynerix.app.R.id.lcs).findViewById(com.cynerix.app.R.id.video_download).findViewById(com.cynerix.app.R.id.download).findViewById(com.cynerix.app.R.id.progressBar1).findViewById(com.cynerix.app.R.id.determinate);
                progressBar.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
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
            case 0:
            case 1:
            case 4:
            case 5:
            case 7: {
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
                    MainApp.getInstance().getMainHandler().removeCallbacks(VideoActivity.getHideTitleRunnable(VideoActivity.this));
                    MainApp.getInstance().getMainHandler().postDelayed(VideoActivity.getHideTitleRunnable(VideoActivity.this), 5000L);

                    VideoActivity activity = VideoActivity.this;
                    VideoActivity.applyStatus(activity, VideoActivity.getCurrentPackageId(activity));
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

    static boolean callIsReadyToStart(VideoActivity activity) {
        return activity.isReadyToStart();
    }

    /**
     * Requests ratings and, on a response, records success and refreshes the video details two
     * seconds later. An error only turns off auto scroll.
     */
    private void fetchVideoList(String start, int criteriaType, String ids) {
        apiService.getVideoRating(start, criteriaType, ids)
                .x(sx.a_2.b())
                .o(hx.b_2.c())
                .a(new qx.a_2<RatingResponse>() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void c(RatingResponse response) {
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
}
