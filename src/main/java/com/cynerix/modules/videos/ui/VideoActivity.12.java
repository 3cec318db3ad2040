package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.storefront.ui.StorefrontFragment;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.RatingResponse;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.u1_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import adapters.VideoListAdapter;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.gold.shared.net.GoldApi;
import callbacks.ActivityCallback;
import download.DrmHelper;
import observers.ResultObserver;
import pdf.PdfHostListener;
import schedulers.MainSchedulers;
import schedulers.WorkSchedulers;
import tracks.TrackGroupList;
import tracks.TrackList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VideoActivity extends BaseActivity implements
        EventDispatcher.EventListener, VideoListAdapter.Callback, EBookPolicyDialog.PolicyDialogListener, ActivityCallback,
        com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {

    private static final String LOG_TAG;
    private t_2 player;
    private MyPackages currentPackage;
    private androidx.appcompat.app.b_2 dialog;
    private long currentMillis;
    GoldApi apiService;
    private boolean hasViewedThrough = false;
    private boolean isAutoPlay2;
    private boolean hasPendingUpdate;
    private boolean isRatingVisible = false;
    ContentLoadingProgressBar progressBar;
    TextView durationText;
    private boolean freeAccess;
    private String categoryName2;
    private boolean isLiveClass;
    ImageView errorImage;
    private long expiryTime;
    private boolean isLoading2;

    int[] playbackTracks;
    DefaultTrackSelector trackSelector;
    TextView durationText2;
    ProgressBar progressBar2;
    AppCompatImageView backButton;
    AppCompatImageView offlineButton;
    AppCompatImageView captionsButton;
    FrameLayout playerContainer;
    private int packageId;
    private io.reactivex.rxjava3.disposables.a_2 compositeDisposable;
    private ExtendedFloatingActionButton doubtRoomFab;
    private AppBarLayout appBarLayout;
    private int currentIndex = -1;
    private boolean autoPlay2 = true;
    private boolean hasRatingPrompt;
    private boolean certificateAvailable = false;
    private String chapterKey;
    private boolean isOfflineSource = false;
    private int parentPackageId;
private TextView titleText;
    int retryCount;
    private boolean hasVideoTabs = false;
    private boolean isAutoPlay3 = true;
    private boolean isRated = false;
    /**
     * Visibility is checked when the runnable runs, not when it is posted.
     */
    private final Runnable hideErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() == View.VISIBLE) {
                durationText2.setVisibility(View.VISIBLE);
            }
        }
    };

    private void collapseToolbar() {
        invalidateOptionsMenu();
        // A failed layout-parameter cast is silently ignored. The action bar title is still
        // cleared below.
        try {
            for (int i = 0; i < appBarLayout.getChildCount(); i++) {
                View v = appBarLayout.getChildAt(i);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) v.getLayoutParams();
                params.g(4);
            }
        }catch (Exception ex){

        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().J("");
        }
    }

    private void expandToolbar() {
        invalidateOptionsMenu();
        try {
            for (int i = 0; i < appBarLayout.getChildCount(); i++) {
                View v = appBarLayout.getChildAt(i);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) v.getLayoutParams();
                params.g(3);
            }
        }catch (Exception ex){

        }
        // Expanding restores the category title that collapseToolbar cleared.
        if (getSupportActionBar() != null) {
            getSupportActionBar().J(categoryName2);
        }
    }

    private void refreshTitle() {
        // A null or empty category name leaves the current title as it is.
        if (!TextUtils.isEmpty(categoryName2)) {
            applyTitle(categoryName2);
        }
    }

    private void startPlayback() {
        player.r(true);
        player.L();
    }

    /**
     * pdf is unboxed in the branch below, so it must be non-null. Each button's tag holds its list
     * index. If currentQuality matches no index, no button starts checked.
     */
    private void buildQualityOptions(ArrayList<String> qualityOptionList, int currentQuality, RadioGroup radioGroup, Boolean pdf) {
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < qualityOptionList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view1 = inflater.inflate(R.layout.video_quality_liveitem, null);
            final RadioButton radioButton = (RadioButton) view1.findViewById(R.id.type);
            TextView superScript = view1.findViewById(R.id.super_script);
            TextView subScript = view1.findViewById(R.id.sub_script);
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
            radioGroup.addView(view1);
        }
    }

    private void showNotifPopup() {
        // The popup is recorded as shown before it is displayed, so it counts even if the user
        // dismisses it.
        ContentDatabase.getInstance().setNotifPopupShown(String.valueOf(packageId));
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this, R.style.AlertDialog);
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
        androidx.appcompat.app.b_2 dialog = builder.create();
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
                StorefrontFragment expiredPopup = (StorefrontFragment) getBaseActivity().getSupportFragmentManager().n0("ExpirePopupFragment");
                if (expiredPopup == null) {
                    expiredPopup = new StorefrontFragment();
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
                        .r()
                        .t(R.id.video_container, expiredPopup)
                        .k();
            }
        }
    }

    private void fetchRating(String itemKey, int rating, String s) {
        apiService.rateVideo(itemKey, rating, s)
                .subscribeOn(WorkSchedulers.background())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ResultObserver<RatingResponse>() {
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
                            loadPlaybackMedia(VideoActivity.this);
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

    private void showEmptyFolder(final FrameLayout container) {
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
                            MainApp.getInstance().getHandler().removeCallbacks(getHideTitleRunnable(VideoActivity.this));
                            MainApp.getInstance().getHandler().postDelayed(getHideTitleRunnable(VideoActivity.this), 5000);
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
            addDownload = item.getDirectUrl();
        } else if (item.isLiveClass()) {
            addDownload = Utils.toLiveVideoKey(item.getVideoKey());
        } else {
            addDownload = item.getVideoKey();
        }
        boolean downloaded = ContentDatabase.getInstance().isDownloaded(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        // The player-side download is removed only when the database does not list the item as
        // downloaded.
        if (!downloaded && buildSessionUrl(item) != null)
            DrmHelper.getInstance(this).removeDownload(Uri.parse(buildSessionUrl(item)));
        if (buildSessionUrl(item) != null)
            updateDownloadStatus((com.google.android.exoplayer2.offline.b_2) DrmHelper.getInstance(this).getDownloads().get(Uri.parse(buildSessionUrl(item))), 5, downloaded, isOffline);
        // Both database rows are removed on every call, whether or not a session URL exists.
        ContentDatabase.getInstance().removeDownload(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        ContentDatabase.getInstance().removeFromPackage(addDownload, String.valueOf(packageId));
    }

    private void showVideoDetails(VideoItem item) {
        boolean downloadedItem;
        String addDownload;
        if (item.hasDirectUrl()) {
            addDownload = item.getDirectUrl();
        } else {
            addDownload = item.getVideoKey();
        }
        // A live-class key replaces the video key only when there is no direct URL. This gives the
        // same precedence as updateDownloadRecord.
        if (!item.hasDirectUrl() && item.isLiveClass()) {
            addDownload = Utils.toLiveVideoKey(item.getVideoKey());
        }
        downloadedItem = ContentDatabase.getInstance().isDownloaded(addDownload, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        if (downloadedItem) {
            if (item.isLiveClass()) {
                MainApp.getInstance().putBoolean("live_class_video_downloaded", true);
            } else {
                MainApp.getInstance().putBoolean("video_course_video_downloaded", true);
            }
            markDownloadCompleted(addDownload);
            updateDownloadStatus((com.google.android.exoplayer2.offline.b_2) DrmHelper.getInstance(this).getDownloads().get(Uri.parse(buildSessionUrl(item))), 3, true, false);
        } else {
            if (!isLiveClass) {
                // A missing PACKAGE_ID extra is stored as "0".
                item.setPackageId("" +getIntent().getIntExtra("PACKAGE_ID", 0));
            }
            if (item.hasDirectUrl()) {
                item.setDownloadUrl(item.getDirectUrl());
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
        com.google.android.exoplayer2.trackselection.h_2.a_2 mappedTrackInfo
                = trackSelector.l();
        // With no mapped track info yet, the list holds only "Auto" and playbackTracks is left
        // unchanged.
        if (mappedTrackInfo != null) {
            // Only renderer 0 and its first track group are read. Tracks in any other group get no
            // option.
            TrackGroupList rendererTrackGroups
                    = mappedTrackInfo.f(
                    0);
            List<Pair<u1_2, StreamKey>> trackList
                    = new ArrayList<>();
            TrackList trackGroup
                    = rendererTrackGroups.get(0);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                u1_2 format1 = trackGroup.getFormat(trackIndex);
                StreamKey key = new StreamKey(0, 0, trackIndex);
                trackList.add(new Pair<>(format1, key));
            }

            // Sort tracks by descending h
            Collections
                    .sort(trackList, new Comparator<Pair<u1_2, StreamKey>>() {
                        @Override
                        public int compare(Pair<u1_2, StreamKey> rhs, Pair<u1_2, StreamKey> lhs) {
                            // Called as compare(a, b), this returns a.h minus b.h, so the sort
                            // puts the smallest h first; only the reverse below leaves the list in
                            // descending h order.
                            return rhs.first.h - lhs.first.h;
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
                    if (rendererTrackGroups.get(0).getFormat(i).r == trackList.get(trackIndex).first.r) {
                        playbackTracks[i] = trackIndex;
                        break;
                    }
                }
                int currentQuality = rendererTrackGroups.get(0).getFormat(i).r;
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
}
