package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.pdf.PDFActivity;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.VideoSyncResponse;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.recordedvideos.AttachmentHandout;
import com.cynerix.modules.videos.recordedvideos.PlayerDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import downloads.DownloadComponent;

import com.cynerix.analytics.Analytics;

import mainthread.MainThreadSchedulers;

import com.cynerix.retrofit.ApiService;

import observers.ResultObserver;

import pdfhost.PdfHostListener;

import reactive.BackgroundJob;
import reactive.JobEmitter;
import reactive.JobSource;

import schedulers.WorkerSchedulers;

import serialization.ApiField;

import videocallbacks.VideoScreenCallback;

import videolist.VideoAdapter;
import videolist.VideoListAdapter;

/**
 * Screen that plays course and live-class videos with their list, handouts and ratings. onDestroy
 * tears down the player, subscriptions, handler callbacks and event listeners.
 */
public class VideoActivity
        extends BaseActivity
        implements EventDispatcher.EventListener,
        VideoListAdapter.Callback,
        EBookPolicyDialog.PolicyDialogListener,
        VideoScreenCallback,
        com.google.android.exoplayer2.offline.d_2.d_3,
        PdfHostListener,
        DialogInterface.OnCancelListener,
        h3_2.d_2,
        PaymentLauncher
{

    private static long currentVideoId3;
    RecyclerView recyclerView;

    PlayerView playerView;

    RelativeLayout dummyView;

    FrameLayout playerContainer;

    SwipeRefreshLayout swipeRefreshLayout;

    private t_2 player;

    /**
     * -1 means no video is selected. onPause then skips the watch-time update.
     */
    private int currentIndex = -1;
    private int playbackFlags = 0;
    private long currentMillis;
    private long sessionStartTime;
    private String courseSlug;
    private String contentId;
    private boolean autoPlay2 = true;
    private Runnable bookmarkRunnable;
    private Runnable pollRunnable;
    private Handler handler = new Handler();
    private VideoAdapter videoAdapter;
    private int packageId;
    private boolean canPlay;
    private boolean isLiveClass;
    private boolean isCourseContent;
    private boolean isCertificate = false;
    private boolean certificateAvailable = false;
    private boolean isAutoPlay2;
    private boolean isFullscreen;
    private boolean hasRatingPrompt;
    private androidx.appcompat.app.b_2 alertDialog;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable2;
    private io.reactivex.rxjava3.disposables.a_2 loadDisposable;
    private VideoChapter currentChapter;
    private PlayerDialog playerDialog;
    private int seekSeconds = 5;
    private LiveClassRatingDialog ratingDialog;
    private LiveClassRatingBottomSheetFragment ratingBottomSheet;
    private long lastPlayedPosition = -1L;
    private HandoutsDialog handoutsDialog;
    private HandoutsLandscapeDialog handoutsLandscapeDialog;
    private AttachmentHandout attachmentHandout;
    private OrientationEventListener orientationListener;
    private long lastResumeTime = 0L;
    ApiService apiService;
    int[] playbackTracks;
    private List<VideoItem> videoList = new ArrayList<>();
    private int selectedIndex = -1;
    Boolean isPlaying = wasPlaying = Boolean.FALSE;
    HashSet<Integer> loadedIds = new HashSet<>();
    private long accumulatedWatchTime = 0L;
    private long lastResumeMs = 0L;
    private float playbackSpeed = 1.0F;
    public boolean isAutoPlay4 = false;
    private int pendingPosition = -1;
    public String currentVideoTitle = "";
    private final View.OnClickListener controlsClickListener;
    int retryCount;
    private View.OnClickListener menuClickListener;

    /**
     * onDestroy removes this listener for exactly these names, so any event name this screen
     * listens to must be listed here.
     */
    private String[] eventNames = {
            "app_bar_elevation",
            "video_download_add",
            "live_class_end",
            "video_download_remove",
            "video_download_change",
            "pckd_data_changed",
            "check_coins",
            "video_download_state",
            "drm_license_updated",
            "package_quiz_certificate_generated",
            "COMMENT_UPDATE_VIDEO",
            "app_feature_update_task"
    };
    AppCompatImageView backButton;
    AppCompatImageView fullscreenButton;
    ProgressBar progressBar2;
    TextView durationText2;
    DefaultTimeBar timeBar;
    AppCompatImageView captionsButton;
    AppCompatImageView captionButton;
    AppCompatImageView pauseIcon;
    RelativeLayout overlayLayout;
    ImageButton prevButton;
    ImageButton nextButton;
    private Menu optionsMenu;
    private YouTubeOverlay youTubeOverlay;
    View controlsView;
    private int playbackSpeedIndex = 1;
    private int playbackQualityIndex = 0;

    @Override
    public int getScreenCategory() {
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
        DownloadComponent.getInstance().getDownloadTracker().release();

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
                videoList.get(currentIndex).setWatchedTime(accumulatedWatchTime);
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
                    MainApp.getInstance().getAuthToken(), object)
                    .subscribeOn(WorkerSchedulers.background()).observeOn(MainThreadSchedulers.main())
                    .subscribe(new ResultObserver() {
                        @Override
                        public void onComplete()
                        {

                        }
                        @Override
                        public void onResult(Object o)
                        {
                            LinkedTreeMap tree = (LinkedTreeMap) o;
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
                                        Toast.makeText(getHostActivity(),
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
                                        Toast.makeText(getHostActivity(),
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

    @Override
    public void openCourseItem(final int index) {

        VideoItem videoPojo = new VideoItem();
        VideoChapter chapter = ContentDatabase.getInstance().getVideoChapter(packageId);
        // If no chapter is stored for packageId, or the index is past its video list, nothing
        // opens.
        if (chapter != null && index < chapter.getVideos().size()) {
            videoPojo = chapter.getVideos().get(index);
            // The auth token is encoded because it travels as a query parameter.
            String URL = EnvironmentManager.Companion.getBaseUrl() + "live-class-pdf?file=" + videoPojo.getFileUrl() + "&param=" + Utils.encode(MainApp.getInstance().getAuthToken());

            if (AppConfig.getInstance().isInAppPdfEnabled()) {
                PDFActivity.Companion.start(this, URL, R.string.A_NONE, videoPojo.getFileUrl(), videoPojo.getType() + "_" + videoPojo.getTitle());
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
                    MainApp.getInstance().getAuthToken(), object)
                    .subscribeOn(WorkerSchedulers.background()).observeOn(MainThreadSchedulers.main()).subscribe(new ResultObserver() {
                @Override
                public void onComplete() {

                }
                @Override
                public void onResult(Object o) {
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
                FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager().r();
                playerDialog = PlayerDialog.Companion.newInstance(playbackSpeedIndex, buildQualityLabels(), getString(R.string.playback_speed));
                playerDialog.show(fragmentTransaction, "PlayerDialog_Tag");
                playerDialog.setOnItemSelected(index -> onPositionSelected(index));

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
        BackgroundJob.create(new JobSource<Boolean>() {
            @Override
            public void run(JobEmitter<Boolean> emitter) throws Exception {

                // execute() blocks, so this relies on running on the background scheduler.
                retrofit2.Response<VideoSyncResponse> response = MainApp.getInstance().getApiClient().getVideoApi().syncVideos(content_type, id).execute();
                long setDBDataStartTime = System.currentTimeMillis();
                if (response.isSuccessful()) {
                    if (bIsOlc) {
                        // The sync is applied only when both the server list and the local chapter
                        // are non-empty. Otherwise the stored data is left as it is.
                        if (response.body() != null && response.body().getList() != null && response.body().getList().size() != 0 && oChapter != null && oChapter.getVideos() != null && oChapter.getVideos().size() != 0) {
                            applyOlcSyncResult(VideoActivity.this, id, oChapter, response.body().getList());
                        }
                    } else {
                        if (response.body() != null && response.body().getList() != null && response.body().getList().size() != 0 && oPackage != null && oPackage.getData() != null && oPackage.getData().getList() != null && oPackage.getData().getList().size() != 0) {
                            applyVideoSyncResult(VideoActivity.this, id, oPackage, response.body().getList());
                        }
                    }
                    // The timer starts after the network call, so it measures only the local apply
                    // step.
                    Analytics.logTiming("VideoCourseViewModelDBTime > getPackageDetail", System.currentTimeMillis() - setDBDataStartTime);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(WorkerSchedulers.background())
                .subscribe();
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
                    FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager().r();
                    String topic = videoItem.getTopic();
                    String Url = videoItem.getFileUrl();
                    // Missing topic or URL values are passed as empty strings.
                    if (topic == null) topic = "";
                    if (Url == null) Url = "";
                    handoutsLandscapeDialog = HandoutsLandscapeDialog.Companion.newInstance(videoItem.getContentSrcId(), topic, Url);
                    handoutsLandscapeDialog.show(fragmentTransaction, "HandoutsLandscapeDialog_Tag");
                    VideoActivity activity = this;
                    handoutsLandscapeDialog.setDownloadCallback((title, url, handout) -> activity.openPdfPreview(title, url, handout));
                    handoutsLandscapeDialog.setDppCallback((title, url) -> activity.openEbook(index, title, url));
                    handoutsLandscapeDialog.setPdfCallback((title, url) -> activity.openChapterByKey(title, url));
                } else {
                    FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager().r();
                    String title = videoItem.getTitle();
                    String fileID = videoItem.getFileId();

                    attachmentHandout = AttachmentHandout.Companion.newInstance(title, fileID);

                    attachmentHandout.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    attachmentHandout.setOnAttachmentClick((attTitle, attUrl, ty, fid) -> activity.openAttachmentPreview(attTitle, attUrl, ty, fid));
                }
            } else {
                if (isLiveClass) {
                    FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager().r();
                    String topic = videoItem.getTopic();
                    String fileUrl = videoItem.getFileUrl();
                    String id = videoItem.getContentSrcId();
                    if (topic == null) topic = "";
                    // In portrait, a missing content source id is replaced by a random UUID. The
                    // landscape branch passes it through unchanged.
                    if (id == null) id = UUID.randomUUID().toString();
                    if (fileUrl == null) fileUrl = "";
                    handoutsDialog = HandoutsDialog.Companion.newInstance(id, topic, fileUrl);

                    handoutsDialog.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    handoutsDialog.setOnDownloadRequested((title, url, ty) -> activity.openFilePreview(title, url, ty));
                    handoutsDialog.setOnOpenRequested((title, url) -> activity.openEbookById(index, title, url));
                    handoutsDialog.setOnDppRequested((title, url) -> activity.openEbookByKey(title, url));
                } else {
                    FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager().r();
                    String title = videoItem.getTitle();
                    String fileID = videoItem.getFileId();
                    attachmentHandout = AttachmentHandout.Companion.newInstance(title, fileID);
                    attachmentHandout.show(fragmentTransaction, "HandoutsDialog_Tag");
                    VideoActivity activity = this;
                    attachmentHandout.setOnAttachmentClick((attTitle, attUrl, ty, fid) -> activity.openAttachment(attTitle, attUrl, ty, fid));
                }
            }
        }
    }

    /**
     * Response wrapper whose data field is filled from the "data" key.
     */
    public static class ResponsePackageList extends ResponseMetadata {
        @ApiField("data")
        MyPackages data;
    }
}
