package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.media.MediaDrm;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.model.DrmMapping;
import com.cynerix.app.model.DrmProviderMappingType;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.pojos.WatchRecord;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.ImageLoader2;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.t_2;

import doubts.DoubtListener;

import drm.Base64Codec;
import drm.DrmHelper;

import gy.s_2;

import helpers.ConnectionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import licence.DrmVideoLicence;

import pdfhost.PdfHostListener;

import com.cynerix.analytics.Analytics;

import videolist.VideoAdapter;
import videolist.VideoListAdapter;

/**
 * Screen that lists a package's videos or live classes, binds the selected item to the header
 * views, fetches and stores offline DRM licences, and opens ebooks after an optional policy
 * dialog.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener,
        EBookPolicyDialog.PolicyDialogListener, DoubtListener, com.google.android.exoplayer2.offline.d_2.d_3,
        PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    private static final String LOG_TAG;
    private static long currentVideoId3;
    RelativeLayout playerLayout;
    private TextView headerTitle;
    TextView playingVideoTitle;
    View contentContainer;
    View playerContainer;
    private int packageId;
    View noVideosLayout;
    private String contentName;
    private int parentPackageId;
    private ConstraintLayout controlsView;
    RelativeLayout overlayLayout;
    private boolean isLiveClass;
    com.cynerix.feature.myContent.domain.usecase.MyContentUseCase myContentUseCase;
    private boolean freeAccess;
    AddaImageView thumbnailView;
    AppCompatImageView captionButton;
    TextView chapterTitleView;
    AppCompatImageView pauseIcon;
    private boolean hasPendingUpdate;
    private boolean canPlay;
    private String mainParentPackageName;
    private boolean isPublished;
    private boolean isCourseContent;
    private boolean awaitingSubjectLoad;
    private VideoAdapter videoAdapter;
    private boolean isPlayerReady;
    private String chapterKey;
    private boolean hasVideoPosition;
    private t_2 player;
    private boolean isDownloading;
    private VideoChapter currentChapter;
    private boolean isDataLoaded;
    private String courseSlug;
    private String selectedSubject;
    private int currentVideoIndex2;
    FrameLayout videoFrame;
    FrameLayout progressContainer;
    ContentLoadingProgressBar progressBar;
    TextView durationText2;
    public VideoChapter chapterState;
    ProgressBar progressBar2;
    ImageView errorImage;
    private boolean certificateAvailable = false;
    /**
     * -1 means no item is selected; bindItemAt treats any out-of-range index as "nothing selected"
     * and shows only the course image.
     */
    private int currentIndex = -1;
    private boolean isFullScreen = false;
    private List<VideoItem> videoList = new ArrayList<>();
    private boolean isFromDeepLink = false;
    /**
     * Delay in milliseconds, 2000 by default; loadVideoList lowers it to 1000 while any class is
     * live now and never raises it again.
     */
    private int pollDelayMs = 2000;
    private int lastPlayedIndex = -1;
    boolean isErrorState = false;
    Boolean isAutoPlay;
    private String currentTitle = "";
    private boolean isFirstLoad = true;
    public boolean isAutoPlay4 = false;
    private int pendingPosition = -1;
    public String openSource = "";
    private boolean isCertificate = false;
    int selectedTab;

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
                                    contentId = videos.get(k).getId();
                                } else {
                                    contentId = videos.get(k).getContentId();
                                }
                                String videoUrl;
                                if (TextUtils.isEmpty(videos.get(k).getVideoUrl())) {
                                    videoUrl = videos.get(k).getSourceUrl();
                                } else {
                                    videoUrl = videos.get(k).getVideoUrl();
                                }
                                if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(records.get(r).getContentId())
                                        && contentId.equalsIgnoreCase(records.get(r).getContentId())
                                        && records.get(r).getUpdatedAt() > videos.get(k).getLastWatchedAt()) {
                                    videos.get(k).setLastPosition(records.get(r).getPosition());
                                    videos.get(k).setLastWatchedAt(records.get(r).getUpdatedAt());
                                    videos.get(k).setSyncState(1);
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
                                        && records.get(r).getUpdatedAt() > videos.get(k).getLastWatchedAt()) {
                                    videos.get(k).setLastPosition(records.get(r).getPosition());
                                    videos.get(k).setLastWatchedAt(records.get(r).getUpdatedAt());
                                    videos.get(k).setSyncState(1);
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
                    contentId = videoList.get(i).getId();
                } else {
                    contentId = videoList.get(i).getContentId();
                }
                String videoUrl;
                if (TextUtils.isEmpty(videoList.get(i).getVideoUrl())) {
                    videoUrl = videoList.get(i).getSourceUrl();
                } else {
                    videoUrl = videoList.get(i).getVideoUrl();
                }
                if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(records.get(r).getContentId())
                        && contentId.equalsIgnoreCase(records.get(r).getContentId())
                        && records.get(r).getUpdatedAt() > videoList.get(i).getLastWatchedAt()) {
                    videoList.get(i).setLastPosition(records.get(r).getPosition());
                    videoList.get(i).setLastWatchedAt(records.get(r).getUpdatedAt());
                    videoList.get(i).setSyncState(1);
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
                        && records.get(r).getUpdatedAt() > videoList.get(i).getLastWatchedAt()) {
                    videoList.get(i).setLastPosition(records.get(r).getPosition());
                    videoList.get(i).setLastWatchedAt(records.get(r).getUpdatedAt());
                    videoList.get(i).setSyncState(1);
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

    static ConstraintLayout getControlsView(VideoActivity activity) {
        return activity.controlsView;
    }

    static void refresh(VideoActivity activity) {
        activity.refreshContent();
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
                .getDownloadRequest(Uri.parse(item.getPlaybackUrl()));
        MediaItem.Builder builder = new MediaItem.Builder()
                .n(item.getPlaybackUrl())
                .h(new MediaMetadata.Builder()
                        .m0("Test Media")
                        .H());

        if (item.isDrmProtected()) {
            // The licence URL gets the content id for live videos and the video URL otherwise.
            String licenseToken = item.isLiveVideo() ? item.getContentId() : item.getVideoUrl();
            String licenseUrl = DrmHelper.buildLicenseUrl(
                    item.getLicenseContentId(),
                    item.isLiveVideo(),
                    useAnalytics,
                    licenseToken,
                    item.getDrmProvider()
            );
            builder
                    .e(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
                    .d(licenseUrl)
                    .c(Base64Codec.decode(item.getKeySetId()));
        } else {
            builder.i("application/x-mpegURL");
        }

        // When a download exists for this URL, its fields are set after the DRM setup above,
        // including the same setter that received the key set id.
        if (downloadRequest != null) {
            builder
                    .g(downloadRequest.a)
                    .m(downloadRequest.b)
                    .b(downloadRequest.f)
                    .j(downloadRequest.d)
                    .c(downloadRequest.e);
        }

        return builder.a();
    }

    /**
     * With free access nothing opens: an unpublished package shows a prompt, a published one hides
     * the player controls. Always returns null.
     */
    private s_2 openEbookById(int position, String fileId, String title) {
        if (freeAccess) {
            if (!isPublished) {
                ConnectionHelper.showPrompt(getCurrentContext());
            } else {
                hidePlayerControls();
            }
            return null;
        }

        chapterState = ContentDatabase.getInstance().getChapter(packageId);

        // Stays 0 when no video has this file id, so the first video in the chapter is opened.
        int indexFound = 0;
        for (int i = 0; i < chapterState.getVideos().size(); i++) {
            if (chapterState.getVideos().get(i).getFileId() != null && chapterState.getVideos().get(i).getFileId().equals(fileId)) {
                indexFound = i;
                break;
            }
        }

        // Policy status "0" shows the ebook policy dialog before opening; any other status opens
        // straight away. Both paths log the same click event.
        if (chapterState.getVideos().get(indexFound).getPolicyStatus().equals("0")) {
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

            List allVideoDataLocal = ContentDatabase.getInstance().getVideoProgress(String.valueOf(packageId), isLiveClass);

            // Set before the asynchronous watch-history request; the callback merges local
            // progress with the fetched history.
            awaitingSubjectLoad = true;
            myContentUseCase
                    .getWatchHistory(String.valueOf(packageId))
                    .j(this, watchHistory -> applySubjectFilter(allVideoDataLocal, preserveSelection, watchHistory));
        } else {
            if (currentChapter != null && currentChapter.getVideos() != null) {
                videoList.add(0, new VideoItem(getString(com.cynerix.app.R.string.all_videos), true));
                List allVideos = new ArrayList<>(currentChapter.getVideos());

                List allVideoDataLocal = ContentDatabase.getInstance().getVideoProgress(String.valueOf(packageId), isLiveClass);

                awaitingSubjectLoad = true;
                myContentUseCase
                        .getWatchHistory(String.valueOf(packageId))
                        .j(this, watchHistory -> loadVideoItems(allVideos, allVideoDataLocal, preserveSelection, watchHistory));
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
            if (videoList.get(position).getLastPosition() != 0
                    && videoList.get(position).getLastPosition() < videoList.get(position).getDuration()
                    && Math.abs(videoList.get(currentIndex).getDuration() - videoList.get(currentIndex).getLastPosition()) > 1000) {
                isAutoPlay = true;
                chapterTitleView.setText(getString(com.cynerix.app.R.string.resume));
            } else {
                isAutoPlay = false;
                chapterTitleView.setText(com.cynerix.app.R.string.play);
            }

            // Live items whose URL is not an embed id use a thumbnail derived from that URL; all
            // thumbnails fall back to courseSlug when empty.
            if (isLiveClass && !Utils.isEmbedId(videoList.get(position).getVideoUrl())) {
                ImageLoader2.load(TextUtils.isEmpty(Utils.getThumbnailUrl(videoList.get(position).getVideoUrl())) ? courseSlug : Utils.getThumbnailUrl(videoList.get(position).getVideoUrl()), thumbnailView, 4);
            } else {
                ImageLoader2.load(TextUtils.isEmpty(videoList.get(position).getThumbnailUrl()) ? courseSlug : videoList.get(position).getThumbnailUrl(), thumbnailView, 4);
            }

        } else {
            chapterTitleView.setText("");
            ImageLoader2.load(courseSlug, thumbnailView, 4);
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

    static void dispatchContentClick(VideoActivity activity, String id, int position, String name) {
        activity.handleContentClick(id, position, name);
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

        ix.h_2.c(new ix.j_2<VideoItem>() {
                     @Override
                     public void a(ix.i_2<VideoItem> emitter) {
                         OfflineLicenseHelper offlineLic = DrmHelper.createOfflineLicenseHelper(item, Boolean.FALSE);

                         try {
                             bi.c_2 manifest = ai.f_2.h(DrmHelper.getDataSource(), Uri.parse(item.getManifestUrl()));
                             Format trackFormat = ai.f_2.e(DrmHelper.getDataSource(), manifest.d(0));
                             String drmDataToken;
                             // The licence token is the content id for live videos and the numeric
                             // id otherwise.
                             if (item.isLiveVideo()) {
                                 drmDataToken = item.getContentId();
                             } else {
                                 drmDataToken = String.valueOf(item.getNumericId());
                             }
                             AppLogger.log("VideoActivity", "media Url->>" + item.getManifestUrl());
                             AppLogger.log("VideoActivity", "license Url->>" + DrmHelper.buildLicenseUrl(item.getLicenseContentId(), item.isLiveVideo(), false, drmDataToken, item.getDrmProvider()));

                             byte[] data = offlineLic.c(trackFormat);

                             // When the helper returns no licence data nothing is emitted, so the
                             // success callback below does not run and the loader stays visible.
                             if (data != null) {
                                 List<DrmMapping> drmMappingList = AppConfig.getInstance().getDrmMappings();

                                 // Package-level DRM providers (and unknown providers) store the licence without a token.
                                 String finalToken = drmMappingList.size() <= item.getDrmProvider()
                                         || drmMappingList.size() > item.getDrmProvider()
                                         && drmMappingList.get(item.getDrmProvider()).getType() == DrmProviderMappingType.PACKAGE_LEVEL.getValue()
                                         ? "" : drmDataToken;

                                 VideoActivity.this.myContentUseCase.saveLicence(
                                         new DrmVideoLicence(
                                                 String.valueOf(VideoActivity.getPackageId(VideoActivity.this)),
                                                 item.getDrmProvider(),
                                                 Base64Codec.encode(data),
                                                 finalToken
                                         )
                                 );

                                 ((VideoItem) VideoActivity.getVideoItems(VideoActivity.this)
                                         .get(VideoActivity.getCurrentIndex(VideoActivity.this)))
                                         .setKeySetId(Base64Codec.encode(data));

                                 item.setKeySetId(Base64Codec.encode(data));
                                 emitter.c(item);
                             }
                         } catch (Exception e) {
                             VideoActivity.reportDownloadError(VideoActivity.this, e, item);
                             emitter.onError(e.getCause());
                         }

                         if (!emitter.isDisposed()) {
                             emitter.a();
                         }
                     }
                 }
        ).x(sx.a_2.b())
                .o(hx.b_2.c())
                .y(new qx.a_2<VideoItem>() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void c(VideoItem licensedItem) {
                        // The activity may be gone by the time the licence arrives; its views must
                        // not be touched then.
                        if (VideoActivity.this.isDestroyed()) {
                            return;
                        }
                        VideoActivity.this.playerContainer.setVisibility(View.VISIBLE);
                        VideoActivity.updateLastPosition(VideoActivity.this, item.getLastPosition());
                        if (VideoActivity.isLiveClass(VideoActivity.this)) {
                            if (!VideoActivity.this.isAutoPlay4) {
                                VideoActivity.clearDialogState(VideoActivity.this);
                            }
                        } else {
                            VideoActivity.clearDialogState(VideoActivity.this);
                        }
                        VideoActivity.updateCurrentIndex(VideoActivity.this, VideoActivity.getCurrentIndex(VideoActivity.this));
                        VideoActivity.getVideoAdapter(VideoActivity.this).setPlaybackReady(true);

                        // Stored in a static field, so the value is shared by every instance of
                        // this activity.
                        VideoActivity.setLicenseTimestamp(item.getLastPosition());
                        // 1.98e7 ms is 5.5 hours; the watch time is stored that far before now,
                        // with sync state 0.
                        item.setLastWatchedAt((long) (System.currentTimeMillis() - 1.98e7));
                        item.setSyncState(0);
                        VideoActivity.onLicenseReady(VideoActivity.this, item);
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
    private s_2 openEbookByKey(String pdfKey, String title) {
        if (freeAccess) {
            if (!isPublished) {
                ConnectionHelper.showPrompt(getCurrentContext());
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

        if (chapterState.getVideos().get(indexFound).getPolicyStatus().equals("0")) {
            showDialogFragment(
                    EBookPolicyDialog.newKeyedInstance(indexFound, packageId, "", true),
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
                if (chapter.getVideos().get(i).getLastPosition() != 0 && chapter.getVideos().get(i).getVideoUrl() != null) {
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
            Pair<Long, Long> remainingTime = offlineLic.d(Base64Codec.decode(keySetId));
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

}
