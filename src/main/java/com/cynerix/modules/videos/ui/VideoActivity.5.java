package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.pojos.Faculty;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.PlayerView;

import gy.s_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.cynerix.analytics.Analytics;
import callback.ContentCallback;
import connection.ConnectionHelper;
import download.Base64Codec;
import download.DrmHelper;
import drm.DrmVideoLicence;
import handout.HandoutItem;
import pdfhost.PdfHostListener;
import tracking.MoEngageSeekEvents;
import tracking.SessionData;

import videolist.VideoAdapter;
import videolist.VideoListAdapter;

public class VideoActivity extends BaseActivity
implements EventDispatcher.EventListener, VideoListAdapter.ItemClickListener, EBookPolicyDialog.PolicyDialogListener,
ContentCallback, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener,
DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    PlayerView playerView;

    AppCompatImageView backButton;

    View emptyStateView;

    View emptyView;

    RelativeLayout overlayLayout;

    AppCompatImageView pauseIcon;

    AppCompatImageView captionButton;

    ImageView errorImage;

    RelativeLayout playerLayout;

    ProgressBar progressBar2;

    View controlsView;

    private boolean certificateAvailable = false;
    private String categoryName2;
    private androidx.appcompat.app.b_2 dialog;
    private int packageId;
    private String packageName2;
    private int currentIndex = -1;
    private int parentPackageId;
    private int totalDuration = 0;
    private String courseSlug;
    private String chapterKey;
    private String categoryName;
    private int currentVideoId = -1;
    private String selectedSubject;
    private List<VideoItem> videoList = new ArrayList<>();
    private int currentVideoIndex2;
    private boolean isDownloading;
    private int pendingIndex2 = -1;
    boolean isErrorState = false;
    Boolean isPlaying = isAutoPlay = Boolean.FALSE;
    private t_2 player;
    private VideoChapter currentChapter;
    private boolean freeAccess;
    private boolean isLiveClass;
    private LiveClassRatingBottomSheetFragment ratingBottomSheet;
    private long resumePosition = 0L;
    private long accumulatedWatchTime = 0L;
    private long lastResumeMs = 0L;
    private float playbackSpeed = 1.0f;
    private boolean isAutoPlay3 = true;
    public boolean isAutoPlay4 = false;
    private VideoAdapter videoAdapter;
    private boolean isPublished;
    int retryCount;
    private HandoutsLandscapeDialog handoutsLandscapeDialog;
    public VideoChapter chapterState;
    public String currentVideoId2 = "";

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
            videoList.get(currentVideoIndex2).setWatchedTime(accumulatedWatchTime);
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
            String urlId = TextUtils.isEmpty(videoItem.getUrlId()) ? videoItem.getFallbackUrlId() : videoItem.getUrlId();
            Bundle bundle = new Bundle();
            bundle.putString("CLASS_ID", videoItem.getId());
            if (isLiveClass) {
                bundle.putString("type", "OLC");
                // A non-null faculty list must hold at least one entry, and only the first
                // faculty's id is sent.
                if ((videoItem.getFaculties() != null) && (((Faculty) videoItem.getFaculties().get(0)).getId() != null)) {
                    bundle.putInt("FACULTY_ID", ((Faculty) videoItem.getFaculties().get(0)).getId());
                }
            } else {
                bundle.putString("type", "VIDEO");
            }
            // This throws NumberFormatException when the package id is null or not numeric.
            bundle.putInt("PACKAGE_ID", Integer.parseInt(videoItem.getPackageId()));
            // The percent is narrowed to int, and it can exceed 100 when resumePosition exceeds
            // the duration.
            bundle.putInt("twt", (int) twt);
            bundle.putString("packageName", videoItem.getPackageName());
            bundle.putString("urlId", urlId);
            ratingBottomSheet.setArguments(bundle);
            // Back press and outside touches cannot dismiss the rating sheet.
            ratingBottomSheet.setCancelable(false);
            ratingBottomSheet.show(getSupportFragmentManager(), ratingBottomSheet.getTag());
            Analytics.trackEvent("bottom-sheet", "rating_asked", videoItem.getPackageId(), videoItem.getPackageName(), urlId, "");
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

        // The faculty name stays null when the list is missing or empty.
        if (videoItem.getFaculties() != null && videoItem.getFaculties().size() > 0) {
            facultyName = ((Faculty) videoItem.getFaculties().get(0)).getName();
        }
        return new SessionData(videoItem.getName(), videoItem.getPackageId(),
                categoryName2, facultyName,
                videoItem.getPackageName(), videoItem.getChapterName(), videoItem.getCourseName(),
                0L, 0L, 0L, null, null, null, null, null, new MoEngageSeekEvents());
    }

    private void onPlayClick(View view) {
        resetPlayer();
    }

    private void resumePlayerIfAllowed() {
        if (!isErrorState) {
            player.r(false);
            player.L();
        }
    }

    private void updateDownloadStatus(final com.google.android.exoplayer2.offline.b_2 download, final int state, final boolean refreshAdapter, final boolean showDeletedAfterMerge) {
        // This stays -1 when no item's download URL matches, and refreshItem is still called with
        // it.
        int index = -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (download != null && getDownloadUrl(videoList.get(i)) != null && download.a.b != null) {
                // The match ignores case, and the first matching item wins.
                if (getDownloadUrl(videoList.get(i)).equalsIgnoreCase(download.a.b.toString())) {
                    index = i;
                    break;
                }
            }
        }
        // download states: 0 queued, 2 downloading, 3 completed, 4 failed, 5 removed
        if (index != -1) {
            if (state == 3) {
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
            } else if (state == 0) {
                videoList.get(index).setDownloadStatus("QUEUED");
                ToastHelper.show(this, getString(R.string.added_to_queue), ToastType.DEFAULT);
            } else if (state == 2) {
                if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                    if (videoList.get(index).getContentId() == videoList.get(currentIndex).getContentId()) {
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.imageView).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pin_cross));
                        findViewById(R.id.lcs).findViewById(R.id.video_download).findViewById(R.id.download).findViewById(R.id.progressBar1).findViewById(R.id.determinate).setVisibility(View.VISIBLE);
                    }
                }
                videoList.get(index).setDownloadStatus("DOWNLOADING");
            } else if (state == 4) {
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
                            if (Objects.equals(videoItem.getId(), currentVideoId2)) {
                                selectedSubject = subject.getName();
                                openChapterDetail(videoChapter.getName(), list);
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
        com.google.android.exoplayer2.offline.b_2 download = DrmHelper.getInstance(this).getDownload(Uri.parse(videoItem.getVideoUrl()));
        ix.h_2.c(emitter -> fetchLicense(videoItem, emitter))
                .x(sx.a_2.b())
                .o(hx.b_2.c())
                .y(new qx.a_2<VideoItem>() {

                    @Override
                    public void a() {

                    }

                    @Override
                    public void c(VideoItem item) {

                        // store the offline key set on the download before playback starts
                        DownloadRequest request = new com.google.android.exoplayer2.offline.b_2(download.a, download.b, download.c, download.d, download.e, download.f, download.g).a.a(Base64Codec.decode(item.getKeySetId()));
                        DrmHelper.getInstance(VideoActivity.this).updateDownload(Uri.parse(item.getVideoUrl()), new com.google.android.exoplayer2.offline.b_2(request, download.b, download.c, download.d, download.e, download.f, download.g));

                        // Playback starts one second after the updated download is stored, on the
                        // main handler.
                        MainApp.getInstance().getMainHandler().postDelayed(() -> startPlayback(item), 1000L);

                    }

                    private void startPlayback(VideoItem videoItem1) {
                        controlsView.setVisibility(View.VISIBLE);
                        currentVideoId = videoItem1.getVideoId();
                        VideoActivity.refreshPlayerState(VideoActivity.this);
                        selectVideo(VideoActivity.getSelectedIndex(VideoActivity.this));
                        VideoActivity.getVideoAdapter(VideoActivity.this).setPlaying(true);
                        VideoActivity.setLicenseTimestamp(videoItem1.getVideoId());
                        videoItem1.setDownloadedAt((long) (System.currentTimeMillis() - 1.98E07));
                        // Progress is reset to 0 before the item is bound and played.
                        videoItem1.setProgress(0);
                        VideoActivity.bindVideo(VideoActivity.this, videoItem1);
                        VideoActivity.playVideo(VideoActivity.this, videoItem1, VideoActivity.getSelectedIndex(VideoActivity.this));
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
                if (item.getStatus() == status) return item.getLicense();
            }
        }
        return null;
    }

    private s_2 openPdfPreview(String heading1, String p, HandoutItem heading) {
        // The extension keeps its dot and is matched case-sensitively, so ".PDF" falls through to
        // the no-preview toast. A URL with no dot makes substring(-1) throw.
        String fileExtension = heading.getFileUrl().substring(heading.getFileUrl().lastIndexOf("."));
        if(fileExtension.equals(".pdf") || fileExtension.equals(".jpg") || fileExtension.equals((".jpeg")) || fileExtension.equals((".png"))) {
            if(controlsView.getVisibility() == View.VISIBLE){
                controlsView.startAnimation(createCollapseAnimation(false));
            }
            // The viewer opens only if a PDFViewerFragment is already in the container. Otherwise
            // nothing is shown, but the dialogs below still close.
            Fragment f = getSupportFragmentManager().m0(R.id.pdfFragmentContainer);
            if(f instanceof PDFViewerFragment){
                findViewById(R.id.pdfFragmentContainer).setVisibility(View.VISIBLE);
                ((PDFViewerFragment)f).showDocument(heading1, p, heading);
            }
        }
        else{
            ToastHelper.show(getBaseContext(), Utils.getString(R.string.no_preview), ToastType.ERROR);
        }
        // The handouts dialog closes whether or not a preview opened. Allowing state loss lets
        // this run after state is saved.
        handoutsLandscapeDialog.dismissAllowingStateLoss();
        dismissOpenDialogs();
        setControlTint(0);
        return null;
    }


    private void syncLocalVideoIds(VideoChapter chapter, int chapterId) {
        ix.h_2.c(new ix.j_2<Object>() {
            @Override
            public void a(ix.i_2<Object> emitter) {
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
                            if (videoList.get(j).getUrlId() != null && downloaded.get(i).getOfflineUrlId().equalsIgnoreCase(videoList.get(j).getUrlId())) {
                                if (downloaded.get(i).getVideoId() != 0) {
                                    if (downloaded.get(i).getVideoId() != videoList.get(j).getVideoId()) {
                                        videoList.get(j).setVideoId(downloaded.get(i).getVideoId());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                chapter.setVideos(videoList);
                emitter.a();
            }
        }).x(sx.a_2.b()).t();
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

    private s_2 openEbook(int index, String ebookUrl, String ebookUrl1) {
        if (freeAccess) {
            // With free access, an unpublished package only shows the connection dialog.
            if (!isPublished) {
                ConnectionHelper.showDialog(getActivity());
            } else {
                hidePlayerControls();
            }
        } else {
            chapterState = ContentDatabase.getInstance().getEbookChapter(packageId);
            int ebookIndex = 0;
            for (int i = 0; i < chapterState.getVideos().size(); i++) {
                if (((VideoItem) chapterState.getVideos().get(i)).getEbookUrl() != null && ((VideoItem) chapterState.getVideos().get(i)).getEbookUrl().equals(ebookUrl)) {
                    // When no video carries this ebook URL, ebookIndex stays 0 and the first video
                    // is used. An empty chapter list throws at get(0).
                    ebookIndex = i;
                    break;
                }
            }
            // Policy status "0" shows the policy dialog first. Any other status opens the item
            // directly. Both paths are tracked the same way.
            if (((VideoItem) chapterState.getVideos().get(ebookIndex)).getPolicyStatus().equals("0")) {
                trackLiveClassPdf(index, "open_ebook_clicked");
                showDialogFragment(EBookPolicyDialog.newInstance(ebookIndex, packageId, ""), "ebook_policy_dialog_fragment");
            } else {
                trackLiveClassPdf(index, "open_ebook_clicked");
                playVideoAt(ebookIndex);
            }
        }
        return null;
    }

}
