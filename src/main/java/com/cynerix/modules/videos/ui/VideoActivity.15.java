package com.cynerix.modules.videos.ui;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.analytics.CrashLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.model.DrmProviderMappingType;
import com.cynerix.app.model.ProviderMapping;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.pdf.PDFActivity;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.Bookmark;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PollEntry;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoResource;
import com.cynerix.modules.videos.pojos.VideoTag;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.VideoListAdapter;
import adapters.VideoPlaylistAdapter;

import download.Base64Codec;
import download.DownloadTracker;

import encoding.ByteDecoder;

import events.EventReceiver;

import pdf.PdfHostListener;

import com.cynerix.analytics.Analytics;

public class VideoActivity extends BaseActivity
        implements EventDispatcher.EventListener, VideoListAdapter.ItemListener, EBookPolicyDialog.PolicyDialogListener, EventReceiver, DownloadManager.Listener,
        PdfHostListener, DialogInterface.OnCancelListener
        , h3_2.d_2, PaymentLauncher {

    /**
     * Static, so this value is shared by every instance of the screen.
     */
    private static long currentVideoId3;
    RecyclerView recyclerView;
    RelativeLayout playerLayout;
    TextView liveSoonText;
    AppCompatImageView fullscreenButton;
    View emptyStateView;
    View controlsView;
    RelativeLayout buyNowContainer;
    AppCompatImageView backButton;
    AppCompatImageView doubtButton;
    AppCompatImageView doubtIcon;
    RelativeLayout dummyView;
    FrameLayout contentContainer;
    ProgressBar progressBar2;
    VideoListAdapter adapter;

    DefaultTrackSelector trackSelector;
    MyContentUseCase myContentUseCase;
    RecordedVideosPollsViewModel pollsViewModel;
    DefaultTimeBar timeBar;
    private t_2 player;
    private VideoPlaylistAdapter playlistAdapter;
    private int packageId;
    private boolean isPublished;
    private AppBarLayout appBarLayout;
    private boolean isFullscreen;
    private boolean canPlay;
    /**
     * -1 means no video is selected yet.
     */
    private int currentIndex = -1;
    private int currentVideoId = -1;
    private String chapterKey;
    private TextView subtitleText;
    private TextView topTitleText1;
    private TextView countText;
    private CPTextView notesText;
    private List<VideoItem> videoList = new ArrayList<>();
    private MyPackages currentPackage;
    private boolean isDownloading;
    private int pendingIndex2 = -1;
    private AlertDialog dialog;
    int errorCount = 0;
    private boolean isLoading;
    private boolean certificateAvailable = false;
    private String packageName;
    private LiveClassRatingDialog ratingDialog;
    private long lastPosition;
    private String courseSlug;
    private int parentPackageId;
    private String mainParentPackageName;
    private String categoryName;
    private String categoryName2;
    private boolean isLiveClass;
    private boolean hasVideoTabs = false;
    private boolean isCompleted = false;
    private long resumePosition = 0L;
    private AlertDialog alertDialog;
    private VideoChapter currentChapter;
    private ConstraintLayout emptyLayout;
    private ConstraintLayout noVideosLayout;
    private Handler handler = new Handler();
    private boolean isAutoPlay3 = true;
    private long sessionStartTime;
    private boolean tabNeedRefresh;
    public String currentVideoId2 = "";
    private View.OnClickListener clickListener;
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
                        VideoActivity.setLiveClassInfo(VideoActivity.this, null);
                        updateItemState(VideoActivity.this, getPackageId(VideoActivity.this), true);
                        resetPlayerState(VideoActivity.this);
                    }
                    return;
                }

                if ("pckd_data_changed".equalsIgnoreCase(event)) {
                    int packageId = (int) object;

                    // Only changes to the package shown on this screen reset the player.
                    if (packageId == getPackageId(VideoActivity.this)) {
                        resetPlayerState(VideoActivity.this);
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
                        resource = getGson(VideoActivity.this).fromJson(ByteDecoder.toText(request.data), VideoResource.class);

                        // Download events for a different package than the one this screen was
                        // opened with are ignored.
                        if (getIntent().getIntExtra("PACKAGE_ID", 0) != resource.getPackageId()) return;

                        VideoItem videoItem;
                        try {
                            videoItem = getGson(VideoActivity.this).fromJson(resource.getMetadata(), VideoItem.class);
                        } catch (Exception e) {
                            CrashLogger.getInstance().logException("Parsing Video resource meta data ", e);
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
                        handleDownloadState(VideoActivity.this, download, download.state, true, (download.getPercentDownloaded() < 100.0F));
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

    @Override
    public void playVideoAt(int position) {
        VideoItem videoItem = new VideoItem();

        VideoChapter videoChapter = ContentDatabase.getInstance().getVideoChapter(packageId);

        // Does nothing when the package has no chapter or the position is past its videos.
        if (videoChapter == null || position >= videoChapter.getVideos().size()) return;

        videoItem = (VideoItem) videoChapter.getVideos().get(position);

        // The auth token is URL-encoded before it is added as a query parameter.
        String url = EnvironmentManager.Companion.getBaseUrl() + "live-class-pdf?file=" + videoItem.getPdfFile() + "&param=" + Utils.encode(MainApp.getInstance().getAuthToken());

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
        List<PollEntry> pollEntries = (List) pollsViewModel.getPolls().f();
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

            adapter.setItems(pollEntries);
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
                    categoryName, categoryName2, ExamDataProvider.getInstance().getSelectedExamName(),
                    isLiveClass ? "liveClass_recordedvideo_watched" : "video_watched", packageName,
                    videoItem.getTitle(), buildSessionUrl(videoItem), getIntent().getStringExtra("selectedSubject"), videoSrc,
                    isLiveClass ? "live_videos" : "my_videos", false,
                    "purchased", watchedDuration, totalDuration, deeplink, "videoActivity", videoItem.getResourceId(), null);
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

        ix.h_2.c(new ix.j_2<Object>() {
            @Override
            public void a(ix.i_2<Object> emitter) {
                if (videoChapter != null && videoChapter.getVideos() != null) {

                    List<VideoItem> liveVideoItem = new ArrayList<>();
                    List<VideoItem> recordedVideoItem = new ArrayList<>();
                    List<VideoItem> filteredVideoItem = new ArrayList<>();

                    for (int i = 0; i < videoChapter.getVideos().size(); i++) {
                        if (Utils.isLiveVideo((VideoItem) videoChapter.getVideos().get(i)))
                            liveVideoItem.add((VideoItem) videoChapter.getVideos().get(i));
                        else recordedVideoItem.add((VideoItem) videoChapter.getVideos().get(i));
                    }
                    // Filtered live videos come first and recorded videos follow, and this order
                    // becomes each row's v_index.
                    filteredVideoItem.addAll(filterVideosFor(VideoActivity.this, liveVideoItem));
                    filteredVideoItem.addAll(recordedVideoItem);


                    ArrayList<ContentValues> tempList2 = new ArrayList<>(filteredVideoItem.size());
                    int oldVideoDownload = 0;
                    for (int i = 0; i < filteredVideoItem.size(); i++) {

                        // Items without a resource id are not stored, so v_index values can skip
                        // numbers.
                        if (null != filteredVideoItem.get(i).getResourceId()) {

                            if (!filteredVideoItem.get(i).isSelfHosted()) {
                                oldVideoDownload = ContentDatabase.getInstance().getOldVideoDownloadStatus(packageId, filteredVideoItem.get(i).getResourceId());
                            }


                            ContentValues cv2 = filteredVideoItem.get(i).toContentValues();
                            cv2.put("p_id", packageId);
                            cv2.put("v_index", i);
                            cv2.put("subject_name", "");
                            cv2.put("chapter_name", "");
                            cv2.put("old_video_download", oldVideoDownload);
                            cv2.put("uri", getItemStatus(VideoActivity.this, filteredVideoItem.get(i)));
                            cv2.put("thumbnail", getCurrentPackage(VideoActivity.this).getThumbnail());

                            cv2.remove("olc_type");
                            cv2.remove("external_schedule_id");
                            if (((VideoItem) ContentDatabase.getInstance().getVideoChapter(Integer.parseInt(packageId)).getVideos().get(i)).getShowCw().equals("1")) {
                                cv2.put("show_cw", "1");
                            }
                            tempList2.add(cv2);
                        }
                    }

                    // Existing rows for the package are replaced only when there is something to
                    // insert. The insert runs only if clearing succeeded, so a failed clear keeps
                    // the old rows.
                    if (tempList2.size() > 0) {
                        if (ContentDatabase.getInstance().clearVideoDetails(packageId, null)) {
                            ContentDatabase.getInstance().bulkInsert("t_video_details", tempList2);
                        }

                    }
                    emitter.a();
                } else if (!emitter.isDisposed())
                    emitter.a();

            }
        }).x(sx.a_2.b()).t();
    }

    @Override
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
        MainApp.getInstance().getAppComponent().getApiService().updateNotifyStatus(params, new com.google.gson.m_2())
                .x(sx.a_2.b())
                .o(hx.b_2.c())
                .t();
    }

    public void playVideoAt2(int position) {
        if (position == -1 || videoList == null || position >= videoList.size()) return;

        currentIndex = position;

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
            resumePosition = videoList.get(position).getLastPosition();

            try {
                if (videoItem.getVideoId() != null && isLiveClass) {
                    fetchVideoList(videoItem.getVideoId(), Integer.parseInt(videoItem.getParentId()), "OLC");
                } else {
                    fetchVideoList(videoItem.getVideoId(), Integer.parseInt(videoItem.getParentId()), "VIDEO");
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
                videoItem.setActiveUrl(videoItem.getStreamUrl());
            } else {
                videoItem.setActiveUrl(buildSessionUrl(videoItem));
            }
            if (videoItem.getDownloadStatus() != null && videoItem.getDownloadStatus().equalsIgnoreCase("COMPLETED")) {
                if (videoItem.isDownloadExpired()) {
                    playVideoItem(videoItem);
                }
                DownloadRequest request = DownloadTracker.getInstance(this).getDownloadRequest(Uri.parse(videoItem.getDownloadUri()));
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
                currentVideoId = videoItem.getPlaybackId();
                dismissOpenDialogs();
                bindItemAt(currentIndex);
                playlistAdapter.setPlayingOffline(true);
                    currentVideoId3 = videoItem.getPlaybackId();
                    // The stored update time is set 19,800,000 ms (5 h 30 min) earlier than now.
                    videoItem.setUpdatedAt((long) (System.currentTimeMillis() - 1.98E07));
                    videoItem.setProgress(0);
                    currentIndex = position;
                    clearPlaybackState(videoItem);
                    startPlayback(videoItem, position);
            } else {
                String state = "";
                if (videoItem.isLiveSession()) {
                    state = videoItem.getVideoId();
                } else {
                    state = videoItem.getNumericId() + "";
                }

                List<ProviderMapping> providerMappings = AppConfig.getInstance().getDrmProviderMappings();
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
                myContentUseCase.fetchDrmToken(String.valueOf(this.packageId), videoItem.getDrmProvider(), packageId).j(this, result -> onLicenseLoaded(item, pos, result));


            }
        } else {

            startPlayback(videoItem, position);
        }
        // Answers from the previous video are cleared before the new item's polls load. Polls are
        // requested only when the item has a resource id.
        pollsViewModel.getPollAnswers().n(new ArrayList<>());
        emptyLayout.setVisibility(View.GONE);
        noVideosLayout.setVisibility(View.GONE);
        if (currentIndex > -1 && videoList != null  && currentIndex < videoList.size() && videoList.get(currentIndex) != null &&!TextUtils.isEmpty(videoList.get(currentIndex).getResourceId())) {
            pollsViewModel.loadPolls(videoList.get(currentIndex).getSessionId());
        }
        // currentIndex equals position here, and position was bounds-checked at entry.
        VideoItem videoItemInsideList = videoList.get(currentIndex);
        enableComments(videoItemInsideList.getVideoId() + "_" + videoItemInsideList.getParentId());
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {

    }
}
