package com.cynerix.modules.videos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.basecomponent.WatchRatingDialog;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.storefront.ui.StorefrontFragment;
import com.cynerix.modules.videos.pojos.VideoFaculty;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import actions.ActionListener;
import com.cynerix.analytics.Analytics;
import pdf.PdfHostListener;
import videolist.VideoAdapter;
import videolist.VideoListAdapter;

public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Listener, EBookPolicyDialog.PolicyDialogListener, ActionListener, com.google.android.exoplayer2.offline.d_2.d_3, PdfHostListener, DialogInterface.OnCancelListener, h3_2.d_2, PaymentLauncher {
    private static HashMap<String, Long> watchedVideoMap;
    RelativeLayout playerLayout;
    AppCompatImageView fullscreenButton;
    View controlsView;
    RelativeLayout buyNowContainer;
    private int packageId;
    private CPTextView notesText;
    private CPTextView subtitleLabel;
    private int parentPackageId;
    private String categoryName;
    private String categoryName2;
    private boolean isLiveClass;
    private AppBarLayout appBarLayout;
    private boolean freeAccess;
    private boolean canPlay;
    private boolean isFullscreen;
    private boolean certificateAvailable = false;
    private VideoAdapter videoAdapter;
    private String chapterKey;
    private boolean isLoading2;
    private t_2 player;
    private boolean isDownloading;

    private LiveClassRatingDialog ratingDialog;
    private LiveClassRatingBottomSheetFragment ratingBottomSheet;
    private String packageName;
    /**
     * -1 means no video is selected. Most methods here return early or skip work while it holds
     * that value.
     */
    private int currentIndex = -1;
    private int totalDuration = 0;

    private Handler handler = new Handler();
    private List<VideoItem> videoList = new ArrayList<>();
    private int pendingIndex2 = -1;

    int errorCount = 0;
    RelativeLayout dummyView;
    Boolean isPlaying = isAutoPlay = false;
    HashSet<Integer> loadedIds = new HashSet<>();
    int currentVideoIndex = -1;
    private int mainParentPackageId = 0;
    private long resumePosition = 0;
    private long accumulatedWatchTime = 0;
    private long lastResumeMs = 0;

    private float playbackSpeed = 1.0f;
    private boolean isAutoPlay3 = true;
    public boolean isAutoPlay4 = false;
    private boolean isRated = false;
    private boolean isCertificate = false;
    int pendingPosition;

    /**
     * Launches the buy-now flow.
     */
    @Override
    public void launchBuyNow() {
        // A free order goes straight to the payment launcher. Otherwise the payment sheet opens
        // inside buyNowContainer.
        final BuyNowController ctrl = BuyNowController.getInstance();
        if (ctrl.isFreeOrder()) {
            PaymentLauncher.launchPayment(this, 2, ctrl.getProduct(), ctrl.getCouponCode(), ctrl.getPaymentDetails(), -1, Boolean.FALSE, "", mainParentPackageId);
        } else {
            ctrl.openPaymentSheet(buyNowContainer, mainParentPackageId);
        }
    }

    /**
     * Adds the time played since the last resume, scaled by playback speed, to the session total.
     * Then it may pause playback and ask for a rating. Example: 10,000 ms of wall time at speed
     * 1.5 adds 15,000 ms.
     */
    public void updateWatchProgress(int position) {
        if (currentIndex == -1) return;

        // accumulate the time played since the last resume, scaled by the playback speed
        if (lastResumeMs > 0) {
            long elapsed = System.currentTimeMillis() - lastResumeMs;
            accumulatedWatchTime = (long) (accumulatedWatchTime + elapsed * playbackSpeed);
        }

        // store
        if (videoList != null && videoList.size() > position && position >= 0) {
            VideoItem item = videoList.get(position);
            item.setWatchTime(accumulatedWatchTime);
        }
        // reset session resume point
        resumePosition += accumulatedWatchTime;
        // Restarting the clock only while playing means the next call measures just the time since
        // now.
        if (isPlaying) {
            lastResumeMs = System.currentTimeMillis();
        } else {
            lastResumeMs = 0;
        }

        // Any exception thrown while building the prompt is printed and dropped. One example is a
        // NumberFormatException from parsing the package id. Progress already stored above is
        // kept.
        try {
            if (player.getDuration() > 0) {
                // Example: resumePosition 45,000 against a duration of 60,000 gives 75. The
                // comparison with the configured threshold uses this whole-number percentage.
                long totalWatchPercentage = resumePosition * 100L / player.getDuration();

                // The prompt appears only while isAutoPlay3 and isAutoPlay4 are both false.
                // refreshVideoDetails clears isAutoPlay3 when it does not show its own widget.
                if (!isRated && !isAutoPlay4 && !isAutoPlay3 && totalDuration > 0
                        && totalWatchPercentage >= AppConfig.getInstance().getRatingWatchPercentage()) {
                    if (videoList != null && videoList.size() > position && position >= 0) {
                        VideoItem item = videoList.get(position);
                        if (item == null || item.getClassId().isEmpty()) return;
                        String urlId;
                        long percentage = resumePosition * 100L / player.getDuration();
                        // Landscape uses a dialog. Portrait uses a bottom sheet that cannot be
                        // cancelled.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ratingDialog = new LiveClassRatingDialog();
                            // TextUtils.isEmpty covers both null and "", so a missing url id falls
                            // back to the video id.
                            if (TextUtils.isEmpty(item.getUrlId())) {
                                urlId = item.getVideoId();
                            } else {
                                urlId = item.getUrlId();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("CLASS_ID", item.getClassId());
                            if (isLiveClass) {
                                bundle.putString("type", "OLC");
                                if (item.getFaculties() != null && ((VideoFaculty) item.getFaculties().get(0)).getFacultyId() != null) {
                                    bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                                }
                            } else {
                                bundle.putString("type", "VIDEO");
                            }
                            bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                            bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                            bundle.putInt("twt", (int) percentage);
                            bundle.putString("packageName", item.getTitle());
                            bundle.putString("urlId", urlId);
                            ratingDialog.setArguments(bundle);
                            ratingDialog.show(getSupportFragmentManager(), ratingDialog.getTag());
                            Analytics.logRatingAsked("popup", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");

                        } else {
                            ratingBottomSheet = new LiveClassRatingBottomSheetFragment();
                            if (TextUtils.isEmpty(item.getUrlId())) {
                                urlId = item.getVideoId();
                            } else {
                                urlId = item.getUrlId();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("CLASS_ID", item.getClassId());
                            if (isLiveClass) {
                                bundle.putString("type", "OLC");
                                if (item.getFaculties() != null && ((VideoFaculty) item.getFaculties().get(0)).getFacultyId() != null) {
                                    bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                                }
                            } else {
                                bundle.putString("type", "VIDEO");
                            }
                            bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                            bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                            bundle.putInt("twt", (int) percentage);
                            bundle.putString("packageName", item.getTitle());
                            bundle.putString("urlId", urlId);
                            ratingBottomSheet.setArguments(bundle);
                            ratingBottomSheet.setCancelable(false);
                            ratingBottomSheet.show(getSupportFragmentManager(), ratingBottomSheet.getTag());
                            Analytics.logRatingAsked("bottom-sheet", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");
                        }
                        // Setting both flags stops the prompt from repeating. isAutoPlay4 also
                        // blocks back navigation for live classes until the prompt is dealt with.
                        isAutoPlay3 = true;
                        isAutoPlay4 = true;
                        player.pause();

                        // Playback was just paused, so the clock stops here.
                        lastResumeMs = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A video counts as watched at 80% of totalDuration, using integer division. Example: 480 of
     * 600 gives 80 and counts; 479 gives 79 and does not. Entries are keyed by title, so the total
     * count goes up only once per title. Repeat views just update the stored time.
     */
    public void onVideoWatched(int playIndex) {
        if (playIndex == -1 || playIndex >= videoList.size()) return;

        int currentVideoWatched;
        VideoItem item = videoList.get(playIndex);

        watchedVideoMap = MainApp.getInstance().getLongMap("key_video_hash_map");

        if (totalDuration > 0 && item.getWatchTime() * 100 / totalDuration >= 80) {
            if (!watchedVideoMap.containsKey(item.getTitle())) {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
                currentVideoWatched = MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) + 1;
                MainApp.getInstance().putInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", currentVideoWatched);
            } else {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
            }
        }
        // With no stored PREVIOUS_DATE the default is now, which counts as the same day.
        // IS_DIALOG_OPEN is cleared only when the stored date is an earlier day.
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false)) {
            if (!Utils.isSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis()))) {
                MainApp.getInstance().putBoolean("IS_DIALOG_OPEN", false);
            }
        }

        // Once the count reaches the target (10 when unset), the first prompt is the in-app
        // review. google_app_rating is then turned off, so later prompts use WatchRatingDialog.
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && !MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false) && MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) >= MainApp.getInstance().getInt("WATCHED_VIDEO_TARGET_KEY", 10)) {
            if (MainApp.getInstance().getBoolean("google_app_rating", true)) {
                MainApp.getInstance().putBoolean("google_app_rating", false);
                Utils.showInAppReview(getHostActivity());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("material", "VIDEOS");
                WatchRatingDialog ratingDialog = new WatchRatingDialog();
                ratingDialog.setArguments(bundle);
                // Showing a dialog fragment on a finishing or destroyed activity can throw, so it
                // is skipped then.
                if (!isFinishing() && !isDestroyed())
                    ratingDialog.show(getSupportFragmentManager(), ratingDialog.getTag());
            }
        }

    }

    /**
     * Same watch counting as onVideoWatched, applied to currentIndex. Returns true when a rating
     * prompt was triggered, meaning the caller should stay on screen. Otherwise it calls
     * super.onBackPressed only when hadFullscreen is false, and returns false. An invalid index
     * returns false without leaving.
     */
    public boolean handleBackWithRating(boolean hadFullscreen) {
        if (currentIndex == -1 || currentIndex >= videoList.size()) return false;

        int currentVideoWatched;
        VideoItem item = videoList.get(currentIndex);

        watchedVideoMap = MainApp.getInstance().getLongMap("key_video_hash_map");

        if (totalDuration > 0 && item.getWatchTime() * 100 / totalDuration >= 80) {
            if (!watchedVideoMap.containsKey(item.getTitle())) {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
                currentVideoWatched = MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) + 1;
                MainApp.getInstance().putInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", currentVideoWatched);
            } else {
                watchedVideoMap.put(item.getTitle(), (long) item.getWatchTime());
                MainApp.getInstance().putLongMap("key_video_hash_map", watchedVideoMap);
            }
        }
        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false)) {
            if (!Utils.isSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis()))) {
                MainApp.getInstance().putBoolean("IS_DIALOG_OPEN", false);
            }
        }

        if (Utils.isBeforeOrSameDay(new Date(MainApp.getInstance().getLong("PREVIOUS_DATE", System.currentTimeMillis())), new Date(System.currentTimeMillis())) && !MainApp.getInstance().getBoolean("IS_DIALOG_OPEN", false) && MainApp.getInstance().getInt("RECORDED_VIDEO_TOTAL_WATCH_COUNT", 0) >= MainApp.getInstance().getInt("WATCHED_VIDEO_TARGET_KEY", 10)) {
            if (MainApp.getInstance().getBoolean("google_app_rating", true)) {
                MainApp.getInstance().putBoolean("google_app_rating", false);
                Utils.showInAppReview(getHostActivity());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("material", "VIDEOS");
                WatchRatingDialog ratingDialog = new WatchRatingDialog();
                ratingDialog.setArguments(bundle);
                // Failures while showing the dialog are printed and swallowed, so back handling
                // still returns true.
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().r();
                    transaction.k();
                    if (!isFinishing() && !isDestroyed())
                        ratingDialog.show(transaction, ratingDialog.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        } else if (!hadFullscreen)
            super.onBackPressed();
        return false;
    }

    /**
     * Shows the inline rating widget for a live class once enough has been watched. Otherwise it
     * clears isAutoPlay3, which lets updateWatchProgress prompt instead.
     */
    public void refreshVideoDetails() {
        long totalWatchPercentage;
        // A duration of 0 or less, or one not yet known, gives 0% instead of a division by zero.
        if (player.getDuration() > 0) {
            totalWatchPercentage = resumePosition * 100L / player.getDuration();
        } else {
            totalWatchPercentage = 0;
        }

        // Show the inline rating widget once enough of a live class has been watched
        if (isAutoPlay3 && isLiveClass && !isRated &&
                totalWatchPercentage >= AppConfig.getInstance().getRatingWatchPercentage()) {


            // Prefers currentVideoIndex when it is set, and falls back to currentIndex.
            int index = currentVideoIndex != -1 ? currentVideoIndex : currentIndex;


            if (videoList != null && videoList.size() > index && index >= 0) {
                appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(R.id.collapsing_toolbar).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(R.id.outerRl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Player height keeps a 16:9 ratio. Multiplying before dividing keeps precision.
                // Example: width 1080 gives 9720 / 16 = 607.
                playerLayout.getLayoutParams().height = (Utils.getScreenWidth() * 9) / 16;
                dummyView.getLayoutParams().height = (Utils.getScreenWidth() * 9) / 16;
                findViewById(R.id.rating_fl).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                VideoItem item = videoList.get(index);
                String urlId;
                if (TextUtils.isEmpty(item.getUrlId())) {
                    urlId = item.getVideoId();
                } else {
                    urlId = item.getUrlId();
                }
                Fragment ratingFragment = new LiveClassRatingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CLASS_ID", item.getClassId());
                if (isLiveClass) {
                    bundle.putString("type", "OLC");
                    if (item.getFaculties() != null && ((VideoFaculty) item.getFaculties().get(0)).getFacultyId() != null) {
                        bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                    }
                } else {
                    bundle.putString("type", "VIDEO");
                }
                // The faculty id is added only when the list has a non-null first entry with a
                // non-null id.
                if (item.getFaculties() != null && !item.getFaculties().isEmpty() && item.getFaculties().get(0) != null) {
                    if (((VideoFaculty) item.getFaculties().get(0)).getFacultyId() != null)
                        bundle.putInt("FACULTY_ID", ((VideoFaculty) item.getFaculties().get(0)).getFacultyId());
                }
                bundle.putInt("PACKAGE_ID", Integer.parseInt(item.getPackageId()));
                bundle.putInt("twt", (int) totalWatchPercentage);
                bundle.putString("packageName", item.getTitle());
                bundle.putString("urlId", urlId);
                ratingFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getHostActivity().getSupportFragmentManager()
                        .r();
                // The container is made visible before the fragment is placed into it.
                findViewById(R.id.rating_fl).setVisibility(View.VISIBLE);
                fragmentTransaction.b(R.id.rating_fl, ratingFragment);
                fragmentTransaction.k();
                Analytics.logRatingAsked("widget", "rating_asked", item.getPackageId(), item.getTitle(), urlId, "");
            }
        } else {
            isAutoPlay3 = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to every attached fragment, so each fragment must ignore request
        // codes that are not its own.
        super.onActivityResult(requestCode, resultCode, data);

        //Forward this onActivity result to other fragments
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters. Progress is saved first, then the pending rating blocks exit. After that come
     * overlay fragments, fullscreen and the PDF panel, and only then does the activity close.
     */
    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(this);
        // Live classes keep accumulated watch time. Recorded videos have theirs reset to 0.
        if (isLiveClass && currentIndex != -1) {
            updateWatchProgress(currentIndex);
        } else {
            if (videoList != null && videoList.size() > currentIndex && currentIndex != -1) {
                videoList.get(currentIndex).setWatchTime(0);
            }
        }

        // Back not allowed until rating popup is dismissed
        if (isLiveClass && isAutoPlay4) {
            return;
        }

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment f : fragmentList) {
                if (f == null) continue;
                if (!f.isVisible()) continue;
                if (f instanceof DescriptionPopupFragment || f instanceof StorefrontFragment || f instanceof NativeStoreFragment2 || f instanceof NativeStoreFragment || f instanceof NativeStorePopup) {
                    // Assumes each listed fragment type implements BackPressHandler. The first
                    // visible one that consumes the press ends handling.
                    if (((BackPressHandler) f).onBackPressed()) {
                        appBarLayout.setElevation(16f);
                        return;
                    }
                }
            }
        }

        // The button tag must hold an Integer drawable id. The shrink icon means fullscreen is
        // active, and back leaves fullscreen instead of the screen.
        if (((int) fullscreenButton.getTag()) == R.drawable.ic_fullscreen_shrink) {
            applyAutoRotation();
            return;
        }
        // While the PDF panel is showing, back hides it and collapses the controls if they are
        // visible.
        if (findViewById(R.id.pdfFragmentContainer).getVisibility() == View.VISIBLE) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                Animation animation = createCollapseAnimation(true);
                controlsView.startAnimation(animation);
            }
            findViewById(R.id.pdfFragmentContainer).setVisibility(View.INVISIBLE);
            return;
        }

        // Only recorded videos with a certificate mark the app for refresh on exit.
        if (!isLiveClass && (isCertificate || certificateAvailable)) {
            MainApp.getInstance().setRefreshRequired(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissOpenDialogs();
    }


    /**
     * Does nothing when freeAccess is set or canPlay is false. With no selection it starts at the
     * first playable index; a result of -1 plays nothing.
     */
    public void onClickVideoPlay(View view) {
        if (freeAccess) return;
        int index;
        if (currentIndex == -1) {
            index = findFirstPlayableIndex();
        } else index = currentIndex;
        if (!canPlay) return;

        if (videoList != null && index != -1 && videoList.size() > 0) {
            // Clears loaded ids and the error count so the new playback starts fresh.
            loadedIds.clear();
            isPlaying = true;
            errorCount = 0;
            playVideoAt2(index);
            videoAdapter.setSelectedIndex(index);
            videoAdapter.setPlaying(true);
            if (currentIndex != -1 && currentIndex < videoList.size()) {
                VideoItem item2 = videoList.get(currentIndex);
                if (isLiveClass) {
                    // The analytics event is sent only for live classes.
                    Analytics.logVideoEvent("gtw", item2.isFree() ? "free_Demo" : "paid", "" + packageId, "" + parentPackageId,
                            categoryName, categoryName2, ExamDataProvider.getInstance().getSelectedCategoryId(), isLiveClass ? "liveClassVideo_opened" : "video_opened",
                            packageName, item2.getTitle(), item2.getUrlId(), getIntent() == null ? null : getIntent().getStringExtra("selectedSubject"), "", isLiveClass ? "live_videos" : "my_videos", true,
                            "purchased", -1L, -1L, "", "videoActivity", item2.hasAlternateId() ? item2.getAlternateId() : item2.getUrlId(), null);
                }
                // The "Title by Names" line, for example "Algebra by X", is shown only when both
                // parts are non-empty. Otherwise the previous text stays.
                if (item2.getTitle() != null && !item2.getTitle().isEmpty() && item2.getFaculties() != null && item2.getFacultyNames(item2.getFaculties()) != null && !item2.getFacultyNames(item2.getFaculties()).isEmpty()) {
                    String notes = item2.getTitle() + ' ' + "by" + ' ' + item2.getFacultyNames(item2.getFaculties());
                    notesText.setText(notes);
                    subtitleLabel.setText(notes);
                    notesText.setVisibility(View.VISIBLE);
                    subtitleLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationMode(newConfig.orientation);

        VideoActivity activity = this;
        // The handler was created on the main thread, so refresh runs there 500 ms after the new
        // orientation has been applied.
        handler.postDelayed(activity::refresh, 500);

    }

}
