/*
 * Shows one video course package as a list of chapters, grouped by subject, and opens the player
 * when a chapter is chosen. onCreate reads the launch extras and starts two reads. loadPackage
 * reads the stored package on an io thread, or builds one from the course title. loadStoredPackage
 * re-reads the database and then refreshes the title, subject header and selection on the main
 * thread. Each package-detail result from the view model fills the shared subjects list and the
 * purchase flags, switches the loading, empty and error views, and then calls loadStoredPackage
 * again. Chapter clicks, deep links and the progress card all end in chapterClickListener, which
 * launches the player and caches the chapter's videos in the database.
 */
package com.cynerix.modules.videos.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.mycertificates.GenerateCertificateActivity;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.PackageWithDetail;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.viewmodels.CourseDetailViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.IntentFactory;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.feature.myContent.domain.entities.ContentQuery;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.app.databinding.CourseDetailBinding;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.modules.videos.adapters.ChapterClickListener;
import com.cynerix.modules.videos.adapters.CourseDetailAdapter;
import com.cynerix.modules.videos.Base64Codec;

/**
 * Registers as an event listener for the keys in eventKeys, and as a payment launcher so that
 * store fragments can ask it to start a purchase through onBuyNowRequested.
 */
public class CourseDetailActivity extends BaseActivity implements EventDispatcher.EventListener, PaymentLauncher {

    private String courseName;
    private boolean cameFromRecentlyViewed;
    private String deepLinkSubject;
    private String deepLinkChapter;
    private String videoId;
    /**
     * The package being shown. It is replaced by applyPackage, by the database read in
     * loadPackage, and by the minimal package built in loadPackageData. loadPackage sets it back
     * to null when the stored record has no title.
     */
    private MyPackages myPackage;
    private boolean fromNative;
    /**
     * Comes only from the launch extra. It is forwarded to chapter intents and turned into the
     * "purchased"/"unpurchased" label in chapter analytics.
     */
    private boolean alreadyPurchased;
    private boolean published;
    private String titleId;
    /**
     * Starts from the launch extra, but applyPackage overwrites it with purchased. That field
     * stays true until a package-detail response says otherwise.
     */
    private boolean childPurchased;
    @Inject
    GoldApi goldApi;
    @Inject
    MyContentUseCase myContentUseCase;
    private String parentName;
    /**
     * Guards handleDeepLinkOnce and openContentVideo. The last-watched, content-video and progress
     * loops set it to true on every subject they visit, even when no video matches.
     */
    private boolean deepLinkHandled;
    private boolean expired;
    private CourseDetailBinding binding;
    private CourseDetailAdapter adapter;
    private CourseDetailViewModel viewModel;
    /**
     * Stays null until the detail observer gets a non-empty subject list. Callers reach into it
     * through findSubjectIndex, which gives index 0 for unknown names.
     */
    private List<VideoSubject> subjects;
    private Disposable packageDisposable;
    /**
     * When true, loadPackage skips the database read, so myPackage stays null and loadPackageData
     * builds the package from courseName or the fetched title.
     */
    private boolean loadFromServer;
    private CourseDetailFragment courseDetailFragment;
    /**
     * Passed as the content-type argument of the package database calls and to setLiveClass on a
     * package built locally.
     */
    private boolean contentType;
    private MenuItem shareMenuItem;
    private int packageId;
    private int contentId;
    private int parentPackageId;
    /**
     * Name of the subject whose chapters the adapter shows. Null or an unknown name resolves to
     * the first subject. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private String selectedSubject = null;

    /**
     * The same array is used to register in onCreate and to unregister in onDestroy. onEvent
     * handles the first and third keys by name; the second key's data only reaches the
     * chapter-update block at the end of onEvent.
     */
    private String[] eventKeys = {
            "app_bar_elevation",
            "check_coins",
            "app_feature_update_task"
    };

    private String keySelectedSubject = "selectedSubject";

    /**
     * These three start as true and are overwritten by packageDetailObserver. A false
     * myContentSynced allows one recently-viewed add or update call in applyPackage, which then
     * sets it back to true.
     */
    private boolean purchased = true;
    private boolean inMyContent = true;
    private boolean myContentSynced = true;

    private boolean liveDoubtEnabled = false;
    private String products = "";
    private String courses = "";
    private boolean isBatch = false;

    /**
     * Set by the progress card's resume action. While it is true, chapterClickListener opens the
     * video named by viewModel.lastWatchedKey instead of contentId.
     */
    private boolean resumeRequested = false;
    private int mainParentPackageId = 0;
    private String mainParentPackageName = "";
    private String parentPackageName = "";
    private boolean certificateEnabled = false; // certificate flag passed with the intent
    private boolean progressShown = false; // progress card is shown
    private boolean fromDeepLink = false; // opened from a deep link
    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread. refreshProgress uses it to delay loadProgress to a later message.
     */
    private Handler handler = new Handler();

    // Shows the loading message while the progress bar is still visible
    private final Runnable loadingMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the runnable runs, not when it is posted, so a load that has already
            // hidden the progress bar leaves the message hidden.
            if (binding.progressBar.getVisibility() == View.VISIBLE)
                binding.loadingMessage.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The adapter calls this with a chapter name. The last-watched, content-video and deep-link
     * loops also call it directly, after setting selectedSubject so that the lookup below searches
     * the right subject.
     */
    private ChapterClickListener chapterClickListener = new ChapterClickListener() {
        @Override
        public void onItemSelected(String chapterName) {
            int chapterIndex = -1;
            VideoChapter videoChapter = null;
            // findSubjectIndex falls back to index 0, so a null or unknown selectedSubject
            // searches the first subject's chapters. Chapter names are matched exactly, and the
            // first match wins.
            List<VideoChapter> videoChapterList = subjects.get(findSubjectIndex(selectedSubject)).getChapters();
            if (videoChapterList != null) {
                for (int i = 0; i < videoChapterList.size(); i++) {
                    if (videoChapterList.get(i).getName().equals(chapterName)) {
                        videoChapter = videoChapterList.get(i);
                        chapterIndex = i;
                        break;
                    }
                }
            }
            if (videoChapter != null) {
                // Builds the analytics deep-link path, with only spaces escaped. For example,
                // parentPackageId 12, packageId 34, subject "Maths Basics" and chapter "Ch 1" give
                // "PPkg_12/CPkg_34/SUB_Maths%20Basics/CHPT_Ch%201". Without a parent the "PPkg_"
                // segment is left out.
                String deepLink = DeepLinkBuilder.build(
                        "STORE_VIDEOS",
                        (parentPackageId > 0)
                                ? "PPkg_" + parentPackageId + "/" + "CPkg_" + packageId + "/" + "SUB_" + selectedSubject.replaceAll(" ", "%20") + "/" + "CHPT_" + videoChapter.getName().replaceAll(" ", "%20")
                                : "CPkg_" + packageId + "/" + "SUB_" + selectedSubject.replaceAll(" ", "%20") + "/" + "CHPT_" + videoChapter.getName().replaceAll(" ", "%20")
                );
                Log.d("deeplink", deepLink);
                // Runs on an io thread and is not awaited, so the intent below is built while
                // stored resume positions may still be being copied onto the chapter's videos.
                loadResumePositions(videoChapter, packageId);

                Analytics.trackVideoEvent(
                        "inapp",
                        "paid",
                        String.valueOf(getIntent().getIntExtra("INTENT_PACKAGE_ID", 0)),
                        String.valueOf(parentPackageId),
                        parentName,
                        videoChapter.getName(),
                        ExamDataProvider.getInstance().getSelectedCategoryId(),
                        "chapter_clicked",
                        courseName,
                        "",
                        "",
                        selectedSubject,
                        "",
                        "my_videos",
                        true,
                        alreadyPurchased ? "purchased" : "unpurchased",
                        0L,
                        0L,
                        deepLink,
                        "courseDetail",
                        "null",
                        null
                );
                // Picks the video to resume. After the progress card's resume action, "VOD_981" in
                // lastWatchedKey becomes "981" and the key is cleared. A contentId of 55 from the
                // launch gives "55". Otherwise the value stays empty.
                String resumeVideoId = "";
                if (resumeRequested) {
                    // Passes the chapter name to the subject lookup. When no subject has that
                    // name, findSubjectIndex returns 0 and the first subject becomes selected.
                    selectSubject(chapterName);
                    resumeVideoId = viewModel.lastWatchedKey.replace("VOD_", "");
                    viewModel.lastWatchedKey = "";
                } else if (contentId != 0) {
                    resumeVideoId = "" + contentId;
                }
                Intent intent = IntentFactory.buildChapterIntentWithVideo(getActivityContext(), myPackage.getId(), parentPackageId, myPackage.getTitle(), videoChapter, selectedSubject, myPackage.getTitle(), myPackage.getTitle(), myPackage.getImageUrl(), IntentFactory.SOURCE_PACKAGE, contentType, myPackage.getExamIds(), myPackage.getSlug(), fromNative, alreadyPurchased, childPurchased, resumeVideoId);
                intent.putExtra("expire", expired);
                intent.putExtra("is_published", published);
                intent.putExtra("PARENT_PACKAGE_NAME", parentPackageName);
                intent.putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                        .putExtra("IS_BATCH", isBatch)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                        .putExtra("INTENT_PRODUCTS", products)
                        .putExtra("INTENT_COURSES", courses);
                if (!TextUtils.isEmpty(videoId)) {
                    intent.putExtra("videoId", videoId);
                }
                intent.putExtra("INTENT_IS_FROM_DEEPLINKIMNG", fromDeepLink);
                // Live-class packages use the certificate flag from the launch intent. Otherwise
                // the flag is read from the loaded package detail, and requireNonNull throws if
                // the view model holds no detail yet.
                if (contentType) intent.putExtra("certificate", certificateEnabled); else
                    intent.putExtra("certificate", Objects.requireNonNull(viewModel.getDetails().getValue()).getData().getPackageDetail().isCertificateEnabled());
                // The package's download flag goes along for the player's download control.
                Resource2<PackageWithDetail> details = viewModel.getDetails().getValue();
                // The null checks make the flag false when the detail or its data has not loaded
                // yet.
                intent.putExtra("isDownloadEnabled", details != null && details.getData() != null
                        && details.getData().getPackageDetail().isDownloadEnabled());
                // Launched through videoLauncher, so returning from the player can trigger a
                // progress refresh.
                Utils.launchForResult(getActivityContext(), intent, R.string.AE_Course_Detail_OnItemClick, videoLauncher);
                // Caches the chapter's videos under the package id on an io thread, after the
                // player has been launched.
                saveVideosToDatabase(chapterIndex, videoChapter, String.valueOf(packageId));
            } else {
                // Reached when the clicked name is not a chapter of the selected subject.
                ToastHelper.show(getActivityContext(), getString(R.string.something_went_wrong), ToastType.ERROR);
            }
        }
    };

    /**
     * Registered in a field initializer, which runs before onCreate, as the result API requires
     * registration before the activity starts.
     */
    ActivityResultLauncher<Intent> videoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Reloads progress only when the app-wide flag says video progress changed.
                    // lastWatchedKey is cleared first, so the reload sets it fresh.
                    if (MainApp.getInstance().shouldRefreshVideoProgress()) {
                        viewModel.lastWatchedKey = "";
                        refreshProgress();
                    }
                }
            });

    /**
     * Called by the subject selection fragment. It swaps the adapter's chapters to the chosen
     * subject, then animates the fragment out.
     */
    private ChapterClickListener subjectSelectedListener = new ChapterClickListener() {
        @Override
        public void onItemSelected(String subjectName) {
            selectSubject(subjectName);
            closeCourseDetailFragment();
        }
    };

    private View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCourseDetailFragment();
        }
    };

    /**
     * Used only to decide whether the share action is shown.
     */
    private boolean hasSubjects() {
        return subjects != null && !CollectionUtils.isEmpty(subjects);
    }

    /**
     * Callback for the title LiveData. With courseName set, the next loadPackageData call takes
     * its branch that builds the package.
     */
    private void onCourseTitleLoaded(String courseTitle) {
        courseName = courseTitle;
        loadPackageData();
    }

    /**
     * A null license leaves the package's current license unchanged.
     */
    private void applyDrmLicense(String license) {
        if (license != null) {
            myPackage.setDrmLicense(license);
        }
    }

    /**
     * Runs on an io thread from loadPackageData. It stores the locally built package, logs how
     * long the insert took, and only then asks the view model for the package detail, so the
     * detail load starts after the row exists.
     */
    private void savePackageAndRefresh(ObservableEmitter<Object> emitter) throws Throwable {
        long start = System.currentTimeMillis();
        ContentDatabase.getInstance().insertMyPackage(myPackage, contentType, true);
        Analytics.logDbTime("CourseDetailActivity DBTime > insertMyPackageData", System.currentTimeMillis() - start);
        viewModel.loadPackageDetail(packageId, childPurchased);
    }

    /**
     * Observer for the recently-viewed add call; the Boolean result is discarded.
     */
    private static void onRecentlyViewedAdded(Boolean aBoolean) {}

    /**
     * Observer for the recently-viewed update call; the Boolean result is discarded.
     */
    private static void onRecentlyViewedUpdated(Boolean aBoolean) {}

    /**
     * Click target of the subject selector bar; it opens the subject fragment.
     */
    private void onSubjectSelectorClick(View v) {
        openSubjectSelector();
    }

    /**
     * Retry from the no-internet layout; it asks for the package detail again if online.
     */
    private void onRetryClick(View v) {
        reloadPackage();
    }

    // go back from the subject sheet
    private void onOverlayClick(View v) {
        // Goes through onBackPressed, so an open subject fragment is popped and the overlay
        // hidden.
        goBack();
    }

    /**
     * Emits the stored package only when one exists, but always completes. The refresh in
     * loadStoredPackage's onComplete therefore runs even when nothing is stored.
     */
    private void emitStoredPackage(ObservableEmitter<MyPackages> emitter) throws Throwable {
        MyPackages myPackages = ContentDatabase.getInstance().getMyPackage(packageId, contentType);
        if (myPackages != null) {
            emitter.onNext(myPackages);
        }
        emitter.onComplete();
    }

    // Opens the subject, chapter or video that the intent points to
    private void handleDeepLink() {
        // Tries subject plus chapter first, then subject alone, then a video id once subjects are
        // loaded. If none of these applies, the flag is reset.
        if (!TextUtils.isEmpty(deepLinkChapter) && !TextUtils.isEmpty(deepLinkSubject)) {
            openChapterFromDeepLink(deepLinkSubject, deepLinkChapter);
        } else if (!TextUtils.isEmpty(deepLinkSubject)) {
            selectSubject(deepLinkSubject);
        } else if (!TextUtils.isEmpty(videoId) && (subjects != null)) {
            openDeepLinkedVideo();
        }
        else {
            // Lets a later successful detail response try the deep link again through
            // handleDeepLinkOnce.
            deepLinkHandled = false;
        }
    }

    /**
     * Searches every subject and chapter for the video whose VOD id equals
     * viewModel.lastWatchedKey and opens its chapter. The break only leaves the innermost video
     * loop, and chapters that are null or have no videos are skipped.
     */
    private void openLastWatchedVideo() {
        for (VideoSubject videoSubject : subjects) {
            deepLinkHandled = true;
            if (videoSubject.getChapters() != null && videoSubject.getChapters().size() > 0) {
                for (VideoChapter videoChapter : videoSubject.getChapters()) {
                    if (videoChapter == null || videoChapter.getVideos() == null || videoChapter.getVideos().size() <= 0) continue;
                    for (VideoItem video : videoChapter.getVideos()) {
                        if (Objects.equals(video.getVodId(), viewModel.lastWatchedKey)) {
                            selectedSubject = videoSubject.getName();
                            chapterClickListener.onItemSelected(videoChapter.getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same search as openLastWatchedVideo, but it compares each video id with contentId as a
     * string, for example 55 against "55". After launching the chapter it finishes this screen, so
     * back from the player returns to the screen that launched this one.
     */
    private void openContentVideo() {
        for (VideoSubject videoSubject : subjects) {
            deepLinkHandled = true;
            if (videoSubject.getChapters() != null && videoSubject.getChapters().size() > 0) {
                for (VideoChapter videoChapter : videoSubject.getChapters()) {
                    if (videoChapter == null || videoChapter.getVideos() == null || videoChapter.getVideos().size() <= 0) continue;
                    for (VideoItem video : videoChapter.getVideos()) {
                        if (Objects.equals(video.getVideoId(), "" + contentId)) {
                            selectedSubject = videoSubject.getName();
                            chapterClickListener.onItemSelected(videoChapter.getName());
                            finish();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the launch videoId, ignoring case, against either the video id or the content id of
     * each video. Either match launches that chapter. handleDeepLink calls this only when videoId
     * is not empty.
     */
    private void openDeepLinkedVideo() {
        for (VideoSubject videoSubject : subjects) {
            if (videoSubject.getChapters() != null && videoSubject.getChapters().size() > 0) {
                for (VideoChapter videoChapter : videoSubject.getChapters()) {
                    if (videoChapter != null && videoChapter.getVideos() != null && videoChapter.getVideos().size() > 0)
                        for (VideoItem video : videoChapter.getVideos()) {
                            if (videoId.equalsIgnoreCase(video.getVideoId())) {
                                selectedSubject = videoSubject.getName();
                                chapterClickListener.onItemSelected(videoChapter.getName());
                            } else if (videoId.equalsIgnoreCase(video.getContentId())) {
                                selectedSubject = videoSubject.getName();
                                chapterClickListener.onItemSelected(videoChapter.getName());
                            }
                        }
                }
            }
        }
    }

    private void trackPackageClick(boolean purchased) {
        // Same path format as the chapter link, without subject or chapter. For example, with no
        // parent and package 34 it gives "CPkg_34".
        String d = DeepLinkBuilder.build(
                "STORE_VIDEOS",
                (parentPackageId > 0)
                        ? "PPkg_" + parentPackageId + "/" + "CPkg_" + packageId
                        : "CPkg_" + packageId
        );

        // The event is sent only once a package exists, since its id and title are part of it.
        if (myPackage != null) {
            Analytics.trackVideoEvent(
                    "inapp",
                    "paid",
                    String.valueOf(myPackage.getId()),
                    String.valueOf(parentPackageId),
                    parentName,
                    "",
                    ExamDataProvider.getInstance().getSelectedCategoryId(),
                    "videoPackage_clicked",
                    myPackage.getTitle(),
                    "",
                    "",
                    "",
                    "",
                    "my_videos",
                    true,
                    purchased ? "purchased" : "unpurchased",
                    0L,
                    0L,
                    d,
                    "courseDetail",
                    "null",
                    null
            );
        }

    }

    /**
     * Hides the whole app bar while no course name is known. The second setText overwrites the
     * first, so the subject title ends up showing selectedSubject.
     */
    private void updateTitle() {
        if (TextUtils.isEmpty(courseName)) {
            binding.appBarLayout.setVisibility(View.GONE);
        } else {
            binding.appBarLayout.setVisibility(View.VISIBLE);
            binding.toolbar.setTitle(courseName);
            binding.subjectTitle.setText(courseName);
            binding.subjectTitle.setText(selectedSubject);
        }
    }

    /**
     * Does nothing before subjects arrive. It stores the subject's own name, so an unknown or null
     * title becomes the first subject's name, for example null with subjects [Physics, Chemistry]
     * gives "Physics".
     */
    private void selectSubject(String subjectTitle) {
        if (subjects == null) {
            return;
        }
        int subjectIndex = findSubjectIndex(subjectTitle);
        selectedSubject = subjects.get(subjectIndex).getName();
        updateTitle();
        adapter.setChapters(subjects.get(subjectIndex).getChapters());
    }

    /**
     * Batch launches use the main parent package id for the doubt room, and other launches use the
     * direct parent id. The value is captured once for the click handler.
     */
    private void setupDoubtRoomButton() {
        int finalId;
        if (isBatch)
            finalId = mainParentPackageId;
        else
            finalId = parentPackageId;

        binding.doubtRoomButton.setVisibility(View.VISIBLE);
        // The first time, the label expands after one second and a preference records it. Later
        // launches expand it at once. The delayed runnable checks binding before touching the
        // view.
        if (!MainApp.getInstance().getBooleanPreference("is_doubt_room_floating_expanded", false)) {
            MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (binding != null && binding.doubtRoomButton != null) {
                        binding.doubtRoomButton.extend();
                        MainApp.getInstance().putBooleanPreference("is_doubt_room_floating_expanded", true);
                    }
                }
            }, 1000L);
        } else {
            binding.doubtRoomButton.extend();
        }

        binding.doubtRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackDoubtRoomClick(finalId, mainParentPackageName);
                startActivity(new Intent(getActivityContext(), DoubtRoomActivity.class).putExtra("INTENT_PACKAGE_ID", finalId).putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName).putExtra("INTENT_PRODUCTS", products).putExtra("INTENT_COURSES", courses));
            }
        });
    }

    /**
     * Adds the no-internet layout into the given container. Its retry checks connectivity, shows
     * the progress bar, clears the container, cancels any pending loading-message runnable and
     * reads the package again.
     */
    private void showNoInternet(FrameLayout frameLayout) {
        Utils.getInflater(getActivityContext()).inflate(R.layout.internet_not_connected, frameLayout, true);
        if (liveDoubtEnabled)
            binding.doubtRoomButton.setVisibility(View.GONE);
        frameLayout.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivityContext())) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.errorContainer.removeAllViews();
                    MainApp.getInstance().getMainHandler().removeCallbacks(loadingMessageRunnable);
                    loadPackage(packageId);
                } else {
                    ToastHelper.show(getActivityContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                }
            }
        });
    }

    /**
     * Clears earlier contents first so that repeated errors do not stack layouts, and raises the
     * container above the list. When offline it shows the no-internet layout instead of the
     * generic error.
     */
    private void showError() {
        binding.errorContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.removeAllViews();
        binding.errorContainer.bringToFront();
        if (liveDoubtEnabled)
            binding.doubtRoomButton.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(getActivityContext())) {
            showNoInternet(binding.errorContainer);
            return;
        }
        Utils.getInflater(getActivityContext()).inflate(R.layout.error_view, binding.errorContainer, true);


        ((TextView) binding.errorContainer.findViewById(R.id.emptyViewMessageTitle)).setText(getResources().getString(R.string.something_went_wrong));
        ((TextView) binding.errorContainer.findViewById(R.id.emptyViewMessage)).setText(getResources().getString(R.string.error_loading_content));
        binding.errorContainer.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivityContext())) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.errorContainer.removeAllViews();
                    MainApp.getInstance().getMainHandler().removeCallbacks(loadingMessageRunnable);
                    loadPackage(packageId);
                } else {
                    ToastHelper.show(getActivityContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                }
            }
        });
    }

    // Handles the deep link only once, for purchased packages or deep link launches
    private void handleDeepLinkOnce() {
        // The flag is set before handling, so a later response with status 0 does not repeat the
        // deep link unless handleDeepLink resets it because there was nothing to open.
        if (!deepLinkHandled && (childPurchased || fromDeepLink)) {
            deepLinkHandled = true;
            handleDeepLink();
        }
    }

    /**
     * loadProgress is posted rather than called directly and runs only if the card was shown
     * before. Each call also adds an observer that redraws the card on the UI thread whenever
     * progressReady becomes true.
     */
    private void refreshProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressShown)
                    viewModel.loadProgress(packageId);
            }
        });
        viewModel.progressReady.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReload) {
                if (isReload) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressCard();
                        }
                    });
                }
            }
        });
    }

    /**
     * Draws the progress card in one of two modes. With a watched video and less than 100 percent,
     * it shows resume or watch for that video. When completed or at 100 percent, it shows the
     * certificate state. For example, 3 of 10 videos at 30 percent with a resume position above
     * zero shows "resume" and the video number.
     */
    private void showProgress(VideoItem video, Boolean isCompleted) {
        // An incomplete card needs a video to describe, so a null video with isCompleted false
        // draws nothing.
        if (video == null && !isCompleted)
            return;
        binding.progressCard.setVisibility(View.VISIBLE);
        progressShown = true;
        binding.videoProgress.setProgress(viewModel.progressPercent);
        binding.progressPercent.setText(CartUtils.concat("" + viewModel.progressPercent, "%"));
        binding.completedCount.setText(Utils.formatString(R.string.video_completed, viewModel.completedVideos, viewModel.totalVideos));
        // A video can still reach the certificate branch when progressPercent is 100 even though
        // isCompleted is false.
        if (viewModel.progressPercent != 100 && !isCompleted) {
            if (!video.getTitle().isEmpty())
                binding.progressTitle.setText(video.getTitle());
            if (video.getResumePosition() > 0) {
                binding.progressAction.setText(getApplicationContext().getResources().getString(R.string.resume));
            } else {
                binding.progressAction.setText(getApplicationContext().getResources().getString(R.string.watch));
            }
            binding.videoNumber.setText(Utils.formatString(R.string.video_num, viewModel.lastWatchedNumber));
            binding.videoProgress.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.quiz_resume)));
            binding.progressActionCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.quiz_resume));
            binding.videoNumber.setVisibility(View.VISIBLE);
        } else {
            binding.videoProgress.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.testCompleteColor)));
            binding.progressActionCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.recent_text));
            // The action label depends on whether a certificate already exists. The title depends
            // on the certificate type, where 1 means participation and any other value means
            // completion.
            CertificateStatus certificate = viewModel.certificate;
            if (certificate != null && certificate.isGenerated()) {
                binding.progressAction.setText(getApplicationContext().getResources().getString(R.string.view_certificate));
            } else {
                binding.progressAction.setText(getApplicationContext().getResources().getString(R.string.generate_certificate));
            }
            if (viewModel.certificate.getCertificateType() == 1) {
                binding.progressTitle.setText(getApplicationContext().getResources().getString(R.string.certificate_of_participation));
            } else {
                binding.progressTitle.setText(getApplicationContext().getResources().getString(R.string.certificate_of_completion));
            }
            binding.videoNumber.setVisibility(View.GONE);
        }
        // The captured isCompleted decides the action. Resuming sets progressReady to false before
        // opening the video, so observers do not redraw the card while the player opens.
        binding.progressAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCompleted) {
                    openCertificate();
                } else {
                    resumeRequested = true;
                    viewModel.progressReady.setValue(Boolean.FALSE);
                    openLastWatchedVideo();
                }
            }
        });
    }

    /**
     * Requires the certificate status from the view model. Equal counts draw the completed card,
     * which also covers 0 of 0 videos. Otherwise it searches the subjects for the last watched
     * video.
     */
    private void updateProgressCard() {
        if (viewModel.certificate != null) {
            if (viewModel.completedVideos == viewModel.totalVideos)
                showProgress(null, true);
            else
                showLastWatchedProgress();
        }
    }

    // Copies stored resume positions onto the chapter's videos
    private void loadResumePositions(VideoChapter videoChapter, int id) {
        // Runs on an io thread with no subscriber callbacks, so any failure inside is not reported
        // here.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                List<VideoItem> chapterVideos = videoChapter.getVideos();
                List<VideoItem> storedVideos = ContentDatabase.getInstance().getVideoProgress(String.valueOf(id));
                // For each stored video, the first chapter video with the same id, ignoring case,
                // takes the stored position. This happens only when the stored position is
                // non-zero and differs from the current one; zero positions never overwrite.
                if (storedVideos != null && storedVideos.size() > 0) {
                    for (int i = 0; i < storedVideos.size(); i++) {
                        for (int j = 0; j < chapterVideos.size(); j++) {
                            if (chapterVideos.get(j).getVideoId() != null && storedVideos.get(i).getVideoId().equalsIgnoreCase(chapterVideos.get(j).getVideoId())
                                    && storedVideos.get(i).getResumePosition() != 0 && storedVideos.get(i).getResumePosition() != chapterVideos.get(j).getResumePosition()) {
                                chapterVideos.get(j).setResumePosition(storedVideos.get(i).getResumePosition());
                                break;
                            }
                        }
                    }
                }
                videoChapter.setVideos(chapterVideos);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The menu item is null until onCreateOptionsMenu runs. Share stays hidden when opened from
     * the native store or while no subjects are loaded.
     */
    private void updateShareMenu() {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(hasSubjects() && !fromNative);
        }
    }

    /**
     * Disposes any earlier read so that only one is in flight. fromServer is passed to
     * applyPackage as its fromFireStore argument, where it decides whether the recently-viewed
     * entry is added or updated.
     */
    private void loadStoredPackage(final boolean fromServer) {
        if (null != packageDisposable) {
            packageDisposable.dispose();
        }

        packageDisposable = Observable.<MyPackages>create(emitter -> {
            emitStoredPackage(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MyPackages>() {
                    @Override
                    public void onComplete() {
                        if (isDestroyed())
                            return;
                        updateTitle();
                        updateShareMenu();
                        // Re-applies the current selection, so newly arrived subjects replace the
                        // adapter's chapters and an unknown selection falls back to the first
                        // subject.
                        selectSubject(selectedSubject);

                        updateSubjectHeader();
                        invalidateOptionsMenu();

                        // Opens the launch content video only once; openContentVideo sets
                        // deepLinkHandled while it searches.
                        if (contentId != 0 && !deepLinkHandled)
                            openContentVideo();
                        if (null != packageDisposable)
                            packageDisposable.dispose();
                    }

                    @Override
                    public void onNext(MyPackages packages) {
                        if (isDestroyed())
                            return;
                        if (packages != null) {
                            applyPackage(packages, fromServer);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}
                });
    }

    /**
     * An existing certificate opens its URL. Otherwise the generate screen is started with the
     * package ids and names and a type label, using the same rule as the card: type 1 means
     * participation.
     */
    private void openCertificate() {
        if (viewModel.certificate.isGenerated()) {
            Uri uri = Uri.parse(viewModel.certificate.getCertificateUrl());
            Utils.openUrl(getActivityContext(), uri);
        } else {
            String certType;
            if (viewModel.certificate.getCertificateType() == 1) {
                certType = getApplicationContext().getResources().getString(R.string.certificate_of_participation);
            } else {
                certType = getApplicationContext().getResources().getString(R.string.certificate_of_completion);
            }

            Analytics.trackCertificateEvent("generate_certificate", String.valueOf(packageId), titleId, String.valueOf(parentPackageId), parentPackageName, certType, "VIDEOS");

            Intent intent = new Intent(this, GenerateCertificateActivity.class);
            intent.putExtra("PACKAGE_ID", String.valueOf(packageId));
            intent.putExtra("package_title", titleId);
            intent.putExtra("PARENT_PACKAGE_ID", String.valueOf(parentPackageId));
            intent.putExtra("PARENT_PACKAGE_NAME", parentPackageName);
            intent.putExtra("CERTIFICATE_TYPE", certType);
            intent.putExtra("cat", "VIDEOS");
            intent.putExtra("MODE", "GENERATE_CERTIFICATE");
            intent.putExtra("INTENT_QUIZ_TITLE", "");
            startActivity(intent);
        }
    }

    // Shows the subject selection fragment
    private void showCourseDetailFragment() {
        // Both bars are flattened while the sheet is open; closeCourseDetailFragment restores the
        // selector's elevation.
        binding.subjectSelector.setElevation(0);
        binding.appBarLayout.setElevation(0);
        courseDetailFragment = CourseDetailFragment.newInstance(subjects, selectedSubject);
        courseDetailFragment.setOnSubjectSelectedListener(subjectSelectedListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up_new, R.anim.slide_out_up_new);
        // The tag lets onCreate find the fragment after recreation. The back stack entry is what
        // closeCourseDetailFragment pops and what the back button removes.
        transaction.replace(R.id.course_detail_lll, courseDetailFragment, "CoursedetailFragment");
        transaction.addToBackStack("CoursedetailFragment");
        transaction.commit();
        binding.overlay.setVisibility(View.VISIBLE);
        Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        binding.overlay.startAnimation(slideAnim);

    }

    /**
     * Share path for the package, with the parent prefix only when parentPackageId is not 0. For
     * example, parent 12 and package 34 give "PPkg_12/CPkg_34".
     */
    private void shareCourse() {
        String link;
        if (parentPackageId != 0) {
            link = "PPkg_" + parentPackageId + "/" + "CPkg_" + packageId;
        } else {
            link = "CPkg_" + packageId;
        }
        DeepLinkBuilder.prepareShareData(getActivityContext(), "STORE_VIDEOS", link, courseName, "ws", "feed", null, false, "");
        ShareBottomSheetDialogFragment bottomSheetDialogFragment = new ShareBottomSheetDialogFragment();
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Reads the stored package on an io thread unless loadFromServer is set. A record without a
     * title is treated as missing. With no package, loadPackageData is posted to the main thread,
     * and it builds one from the title. A found package is applied on the main thread, and then
     * the detail is requested.
     */
    private void loadPackage(final int packageId) {
        Observable.create(new ObservableOnSubscribe<MyPackages>() {
            @Override
            public void subscribe(ObservableEmitter<MyPackages> emitter) {
                // myPackage is written from the io thread here and read from the main thread
                // elsewhere.
                if (!loadFromServer) {
                    long start = System.currentTimeMillis();
                    myPackage = ContentDatabase.getInstance().getMyPackage(packageId, contentType);
                    Analytics.logDbTime("CourseDetailActivityDBTime > getMyPackagesUsingId", System.currentTimeMillis() - start);
                    if (myPackage != null && myPackage.getTitle() != null) {
                        emitter.onNext(myPackage);
                    } else {
                        myPackage = null;
                    }
                }

                // With loadFromServer set, myPackage is still null at this point during onCreate,
                // so this branch always runs in that case.
                if (myPackage == null) {
                    Utils.postOnMainThread(() -> retryLoadPackageData());
                }

                if (!emitter.isDisposed())
                    emitter.onComplete();
            }

            private void retryLoadPackageData() {
                CourseDetailActivity.this.loadPackageData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MyPackages>() {
            @Override
            public void onComplete() { }

            @Override
            public void onNext(MyPackages packages) {
                if (isDestroyed())
                    return;
                if (packages != null) {
                    applyPackage(packages, false);
                    updateTitle();
                    viewModel.loadPackageDetail(packageId, childPurchased);
                }
            }

            @Override
            public void onError(Throwable e) { }
        });
    }

    /**
     * Launches a chapter named by a deep link, without the result launcher, so returning does not
     * refresh progress. Only the first chapter with an exact name match is opened, and an unknown
     * subject searches the first subject.
     */
    private void openChapterFromDeepLink(String subject, String chapter) {
        try {
            // URL-decodes both names, for example "Ch%201" or "Ch+1" becomes "Ch 1". If decoding
            // fails, the raw strings are kept.
            subject = URLDecoder.decode(subject, "UTF-8");
            chapter = URLDecoder.decode(chapter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (subjects != null) {
            int subjectIndex = findSubjectIndex(subject);
            for (VideoChapter videoChapter : subjects.get(subjectIndex).getChapters()) {
                if (videoChapter.getName().equals(chapter)) {
                    Intent intent = IntentFactory.buildChapterIntent(getBaseContext(), myPackage.getId(), parentPackageId, myPackage.getTitle(), videoChapter, selectedSubject, myPackage.getTitle(), "", myPackage.getImageUrl(), IntentFactory.SOURCE_PACKAGE, contentType, myPackage.getExamIds(), myPackage.getSlug(), fromNative, alreadyPurchased, childPurchased);
                    intent.putExtra("is_published", published);
                    intent.putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                            .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                            .putExtra("IS_BATCH", isBatch)
                            .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                            .putExtra("INTENT_PRODUCTS", products)
                            .putExtra("INTENT_COURSES", courses);
                    if (!TextUtils.isEmpty(videoId)) {
                        intent.putExtra("videoId", videoId);
                    }
                    Utils.launchActivity(getActivityContext(), intent, R.string.AE_Course_Detail_OnItemClick);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the thread that calls it; it is reached from progressReady observers on the main
     * thread.
     */
    private void showLastWatchedProgress() {
        PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(packageId);
        // Prefers the subject list from the stored package detail, because it may be newer than
        // the in-memory list. It falls back to the loaded subjects when nothing is stored.
        List<VideoSubject> list = (packageDetail != null) ? packageDetail.getData().getSubjects() : subjects;
        for (VideoSubject videoSubject : list) {
            deepLinkHandled = true;
            if (videoSubject.getChapters() != null && videoSubject.getChapters().size() > 0) {
                for (VideoChapter videoChapter : videoSubject.getChapters()) {
                    if (videoChapter == null || videoChapter.getVideos() == null || videoChapter.getVideos().size() <= 0) continue;
                    for (VideoItem video : videoChapter.getVideos()) {
                        if (Objects.equals(video.getVodId(), viewModel.lastWatchedKey)) {
                            showProgress(video, false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The observer stays tied to this activity's lifecycle, and each call adds another one.
     */
    private void loadCourseTitle() {
        viewModel.getCourseTitle(packageId).observe(this, s -> onCourseTitleLoaded(s));
    }


    /**
     * Exact, case-sensitive name search. Null or empty names and names that are not found give 0.
     * For example, with subjects [A, B], "B" gives 1 and "C" gives 0. Callers must have checked
     * that subjects is not null.
     */
    private int findSubjectIndex(String subjectName) {
        if (!TextUtils.isEmpty(subjectName)) {
            int index = 0;
            for (VideoSubject subject : subjects) {
                if (subject.getName().equals(subjectName)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * The package id is passed as the content id, together with the video's URL.
     */
    private String buildVideoUriForItem(int contentId, VideoItem videoItem) {
        return Base64Codec.buildVideoUri(contentId, videoItem, videoItem.getUrl());
    }

    /**
     * Without a title it first loads one, and onCourseTitleLoaded calls back into this method.
     * With a title it builds a minimal package from the title, id and content type, and applies
     * it.
     */
    private void loadPackageData() {
        if (courseName == null) {
            loadCourseTitle();
        } else {
            myPackage = new MyPackages();
            myPackage.setTitle(courseName);
            myPackage.setId(packageId);
            myPackage.setLiveClass(contentType);
            applyPackage(myPackage, false);
            // Only purchased packages fetch their license and store the minimal package; the
            // detail load starts after that insert on the io thread.
            if (childPurchased) {
                myContentUseCase.getPackageInfo(String.valueOf(myPackage.getId()), 0, "").observe(this, s -> applyDrmLicense(s));
                Observable.create(emitter -> CourseDetailActivity.this.savePackageAndRefresh(emitter)).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    // Taller header with the subject selector when there is more than one subject
    private void updateSubjectHeader() {
        // More than one subject gets the 88dp header with the selector bar and a 34dp list top
        // padding. Otherwise the header is 56dp with 8dp padding. For example, at density 2.0 the
        // values are 176px and 68px, or 112px and 16px.
        if (!Utils.isNullOrEmpty(subjects) && subjects.size() > 1) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.appBarLayout.getLayoutParams();
            params.height = (int) (88 * getResources().getDisplayMetrics().density);
            binding.appBarLayout.setLayoutParams(params);

            binding.chapterList.setPadding(0, (int) (34 * getResources().getDisplayMetrics().density), 0, 0);

            binding.subjectTitle.setText(selectedSubject);
            binding.subjectTitle.setOnClickListener(this.subjectClickListener);
            binding.subjectTitle.invalidate();
            binding.chapterList.invalidate();
            binding.subjectSelector.setVisibility(View.VISIBLE);
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.appBarLayout.getLayoutParams();
            params.height = (int) (56 * getResources().getDisplayMetrics().density);
            binding.appBarLayout.setLayoutParams(params);

            binding.chapterList.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0, 0);

            binding.chapterList.invalidate();
            binding.subjectSelector.setVisibility(View.GONE);
        }
        binding.appBarLayout.requestLayout();
    }

    /**
     * Copies title, expiry and purchase state from the package. It may then sync the
     * recently-viewed list, and it picks up the parent id and name when the package carries them.
     */
    private void applyPackage(MyPackages p, boolean fromFireStore) {
        myPackage = p;
        courseName = myPackage.getTitle();
        expired = myPackage.isExpired();
        // Purchase state here comes from the last detail response, not from the launch extra.
        childPurchased = purchased;

        // Adds the entry when the data is fresh from a detail response or the device is offline,
        // the package is not yet in my content, and a sync is pending.
        if (((fromFireStore || (!Utils.isOnline()))) && !inMyContent && (!myContentSynced)) {
            myContentSynced = true;
            myContentUseCase.addRecentlyViewed(
                            new ContentQuery(p.getId(), parentPackageId, p.getTitle(), p.getImageUrl(), new Date().getTime(), PackageCategories.VIDEO_COURSES.getTag(), p.getExpiryDate(), false, false))
                    .observe(this, s -> onRecentlyViewedAdded(s));
        }

        // Updates the entry only online and after a detail response, when the screen was opened
        // from recently viewed and the package is in my content or not purchased.
        if (((fromFireStore && Utils.isOnline())) && ((inMyContent || !purchased)) && (cameFromRecentlyViewed) && (!myContentSynced)) {
            myContentSynced = true;
            myContentUseCase.updateRecentlyViewed(
                            new ContentQuery(p.getId(), parentPackageId, p.getTitle(), p.getImageUrl(), new Date().getTime(), PackageCategories.VIDEO_COURSES.getTag(), p.getExpiryDate(), false, false))
                    .observe(this, s -> onRecentlyViewedUpdated(s));
        }

        // The parent id is stored as a string; a non-numeric value makes parseInt throw.
        if (p.getParentPackageId() != null) {
            parentPackageId = Integer.parseInt(p.getParentPackageId());
            parentName = p.getParentName();
        }
    }

    public void openSubjectSelector() {
        showCourseDetailFragment();
    }

    /**
     * Handles the elevation and feature-update keys on the UI thread. Whatever the key, it then
     * tries to treat the data as a chapter update.
     */
    @Override
    public void onEvent(String key, Object data) {
        switch (key) {
            case "app_bar_elevation":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The elevation event must carry a Boolean; true raises both bars to 10
                        // and false flattens them.
                        boolean canElevate = (boolean) data;
                        binding.appBarLayout.setElevation(canElevate ? 10 : 0);
                        binding.subjectSelector.setElevation(canElevate ? 10 : 0);
                    }
                });
                break;
            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAppFeatureUpdate();
                    }
                });
                break;
        }

        // Updates the matching chapter of the selected subject when a chapter is sent
        try {
            // Data that is not a chapter, or arrives before subjects are loaded, throws and is
            // swallowed by the catch. A chapter whose name matches one in the selected subject,
            // ignoring case, gets its completed count and videos copied over before the list
            // redraws.
            VideoChapter videoChapter = (VideoChapter) data;
            if (videoChapter != null && !TextUtils.isEmpty(videoChapter.getName())) {
                int subjectIndex = findSubjectIndex(selectedSubject);
                VideoSubject particularSubject = subjects.get(subjectIndex);
                if (particularSubject != null && particularSubject.getChapters() != null && particularSubject.getChapters().size() != 0) {
                    List<VideoChapter> vidhcap = particularSubject.getChapters();
                    for (int i = 0; i < vidhcap.size(); i++) {
                        if (videoChapter.getName().equalsIgnoreCase(vidhcap.get(i).getName())) {
                            vidhcap.get(i).setCompletedCount(videoChapter.getCompletedCount());
                            vidhcap.get(i).setVideos(videoChapter.getVideos());
                            this.runOnUiThread(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) { }
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * The result arrives through packageDetailObserver, which also switches the loading and error
     * views.
     */
    public void reloadPackage() {
        if (!Utils.isOnline()) {
            ToastHelper.show(getActivityContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
        } else {
            viewModel.loadPackageDetail(packageId, childPurchased);
        }
    }

    // Closes the subject selection fragment with an animation
    public void closeCourseDetailFragment() {
        // The back stack is popped only when the slide-out ends, so the fragment stays visible
        // while it animates. The destroyed check avoids using the fragment manager after the
        // activity is gone.
        Animation slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up_new);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDestroyed())
                    return;
                getSupportFragmentManager().popBackStack();
                binding.overlay.setVisibility(View.GONE);
                // Restores the selector's 5dp elevation, converted to pixels.
                binding.subjectSelector.setElevation(5 * getResources().getDisplayMetrics().density);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation fadeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        binding.overlay.startAnimation(fadeAnim);

        if (courseDetailFragment.getView() != null)
            courseDetailFragment.getView().startAnimation(slideAnim);
    }

    public void hideOverlay() {
        binding.overlay.setVisibility(View.GONE);
    }

    @Override
    public void onBuyNowRequested() {
        BuyNowController buyNowController = BuyNowController.getInstance();
        // Free orders launch the order directly, with a fixed type of 2 and no payment sheet.
        // Other orders open the payment sheet on the root layout. Both use the main parent package
        // id.
        if (buyNowController.isFreeOrder()) {
            PaymentLauncher.launchOrder(this, 2, buyNowController.getProduct(), buyNowController.getCouponCode(), buyNowController.getCouponValue(), -1, Boolean.FALSE, "", mainParentPackageId);
        } else {
            buyNowController.openPaymentSheet(binding.rootLayout, mainParentPackageId);
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // An open subject fragment only hides the overlay, and the default handling below pops it.
        // Store and checkout fragments that are visible get the back press first.
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof CourseDetailFragment) {
                    hideOverlay();
                }
                // If such a fragment consumes the press, the bars are reset and this activity does
                // nothing more.
                if (fragment != null && fragment.isVisible() && (fragment instanceof NativeStoreFragment || fragment instanceof CheckoutFragment || fragment instanceof NativeStoreFragment2 || fragment instanceof NativeStorePopup)) {
                    BackPressHandler backPressHandler = (BackPressHandler) fragment;
                    if (backPressHandler.onBackPressed()) {
                        binding.appBarLayout.setElevation(0);
                        binding.subjectSelector.setElevation(5);
                        return;
                    }
                }
            }
        }
        // Pops the back stack if it has entries, otherwise finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CourseDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Injection has to happen before goldApi or myContentUseCase are used; loadPackageData and
        // applyPackage call the use case.
        MainApp.getInstance().getAppComponent().inject(this);

        // Initialize viewModel
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(CourseDetailViewModel.class);

        // Initialize intent parameters
        contentType = getIntent().getBooleanExtra("contentType", false);

        liveDoubtEnabled = getIntent().getBooleanExtra("isLiveDoubtEnabled", false);
        isBatch = getIntent().getBooleanExtra("IS_BATCH", false);
        mainParentPackageId = getIntent().getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0);
        certificateEnabled = getIntent().getBooleanExtra("certificate", false);
        titleId = getIntent().getStringExtra("titleId");
        products = getIntent().getStringExtra("INTENT_PRODUCTS");
        courses = getIntent().getStringExtra("INTENT_COURSES");
        fromDeepLink = getIntent().getBooleanExtra("INTENT_IS_FROM_DEEPLINKIMNG", false);
        contentId = getIntent().getIntExtra("contentId", 0);

        packageId = getIntent().getIntExtra("INTENT_PACKAGE_ID", 0);

        // Falls back to a string extra. parseInt throws if that extra is missing or not a number.
        if (packageId == 0) {
            packageId = Integer.parseInt(getIntent().getExtras().getString("PACKAGE_ID"));
        }

        parentPackageId = getIntent().getIntExtra("INTENT_PARENT_PACKAGE_ID", 0);
        courseName = getIntent().getStringExtra("courseName");

        mainParentPackageName = getIntent().getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME");
        parentPackageName = getIntent().getStringExtra("PARENT_PACKAGE_NAME");

        alreadyPurchased = getIntent().getBooleanExtra("already_purchased", false);
        published = getIntent().getBooleanExtra("is_published", false);
        cameFromRecentlyViewed = getIntent().getBooleanExtra("is_came_from_recently_viewed", false);
        childPurchased = getIntent().getBooleanExtra("child_already_purchased", false);
        loadFromServer = getIntent().getBooleanExtra("load_from_server", false);
        deepLinkChapter = getIntent().getStringExtra("chapterName");
        videoId = getIntent().getStringExtra("videoId");
        deepLinkSubject = getIntent().getStringExtra("selectedSubject");

        fromNative = getIntent().getBooleanExtra("from_native", false);
        expired = getIntent().getBooleanExtra("expired", false);

        // Registered before any data loads, so events sent while the screen loads are received.
        MainApp.getInstance().getEventDispatcher().register(this, eventKeys);

        adapter = new CourseDetailAdapter(this, chapterClickListener);
        binding.chapterList.setLayoutManager(new LinearLayoutManager(this));
        binding.chapterList.setAdapter(adapter);

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // Restoring states from bundle
        if (savedInstanceState != null) {
            // Restores the selection and reattaches the listener to a subject fragment that the
            // fragment manager restored, since the listener is not saved with it.
            selectedSubject = savedInstanceState.getString(keySelectedSubject);
            courseDetailFragment = (CourseDetailFragment) getSupportFragmentManager().findFragmentByTag("CoursedetailFragment");
            if (courseDetailFragment != null) {
                courseDetailFragment.setOnSubjectSelectedListener(subjectSelectedListener);
            }
        }

        // Runs before any data, so the header starts compact, or the app bar is hidden when no
        // course name was passed.
        updateTitle();
        updateSubjectHeader();

        // Moves the selector bar with the app bar's collapse offset so that the two stay aligned.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                binding.subjectSelector.setTranslationY(verticalOffset);
            }
        });

        // Observing before the loads start makes sure the first detail result reaches the
        // observer.
        viewModel.getDetails().observe(this, packageDetailObserver());
        binding.progressBar.setVisibility(View.VISIBLE);

        // Both loads start here. loadPackage may request the detail or build the package, and
        // loadStoredPackage refreshes the header from the database.
        loadPackage(packageId);

        loadStoredPackage(false);
        // A true value redraws the progress card; the resume action sets it to false.
        viewModel.progressReady.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReload) {
                if (isReload)
                    updateProgressCard();
            }
        });
        binding.subjectSelector.setOnClickListener(v -> onSubjectSelectorClick(v));
        binding.noInternetLayout.retryButton.setOnClickListener(v -> onRetryClick(v));
        binding.overlay.setOnClickListener(v -> onOverlayClick(v));
        // The doubt room button is set up only when the launch enables live doubts.
        if (liveDoubtEnabled)
            setupDoubtRoomButton();
    }

    /**
     * Keeps a reference to the share item for updateShareMenu and tints its icon white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storefront_ebook_list, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_adda_share);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        shareMenuItem.setIcon(drawable);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Disposes the pending stored-package read and unregisters with the same keys used to
     * register.
     */
    @Override
    public void onDestroy() {
        if (null != packageDisposable) {
            packageDisposable.dispose();
        }
        MainApp.getInstance().getEventDispatcher().unregister(this, eventKeys);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_share) {
            shareCourse();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after invalidateOptionsMenu, so share visibility follows the current subjects.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateShareMenu();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected subject is saved; everything else is loaded again.
        outState.putString(keySelectedSubject, selectedSubject);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_COURSE_DETAIL;
    }

    /**
     * Handles every package-detail result from the view model. It hides all loading views, keeps
     * subjects only from responses that have a non-empty list, then shows the empty, loading,
     * no-internet or error state or acts on the content. It always ends by re-reading the stored
     * package.
     */
    public Observer<Resource2<PackageWithDetail>> packageDetailObserver() {
        return new Observer<Resource2<PackageWithDetail>>() {
            @Override
            public void onChanged(Resource2<PackageWithDetail> resp) {
                binding.placeholder.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.GONE);
                binding.noInternetLayout.container.setVisibility(View.GONE);
                binding.emptyView.setVisibility(View.GONE);
                // An empty or missing subject list leaves the earlier subjects, and the earlier
                // purchase flags, in place.
                if (resp.getData() != null && resp.getData().getPackageDetail() != null && resp.getData().getPackageDetail().getData() != null && !Utils.isNullOrEmpty(resp.getData().getPackageDetail().getData().getSubjects())) {
                    subjects = resp.getData().getPackageDetail().getData().getSubjects();
                    purchased = resp.getData().getPackageDetail().isPurchased();
                    inMyContent = resp.getData().getPackageDetail().isInMyContent();
                    // Status 0, or status 2 while offline, marks recently-viewed as unsynced, so
                    // the loadStoredPackage(true) at the end lets applyPackage add or update the
                    // entry.
                    if (resp.getStatus() == 0) {
                        myContentSynced = false;
                    } else if (!Utils.isOnline() && resp.getStatus() == 2) {
                        myContentSynced = false;
                    }
                }

                // With no subjects: status 0 tracks the click and shows the empty view, 1 and 2
                // keep the progress bar, 3 shows the empty view, 4 shows the no-internet layout
                // and 5 shows the error view. Other values leave all of these hidden.
                if (Utils.isNullOrEmpty(subjects)) {
                    switch (resp.getStatus()) {
                        case 0:
                            trackPackageClick(childPurchased);
                            binding.loadingMessage.setVisibility(View.INVISIBLE);
                            binding.emptyView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                        case 2:
                            binding.progressBar.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            binding.loadingMessage.setVisibility(View.INVISIBLE);
                            binding.emptyView.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            binding.noInternetLayout.container.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            binding.loadingMessage.setVisibility(View.INVISIBLE);
                            showError();
                            break;
                    }
                } else {
                    // With subjects loaded, status 0 tracks the click and handles a deep-link
                    // launch once, and statuses 3 and 4 only show a connection toast, since cached
                    // subjects are still shown.
                    binding.loadingMessage.setVisibility(View.GONE);
                    switch (resp.getStatus()) {
                        case 0:
                            trackPackageClick(childPurchased);
                            if (fromDeepLink) handleDeepLinkOnce();
                            break;
                        case 3:
                        case 4:
                            ToastHelper.show(getActivityContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                            break;
                    }
                }

                // Refreshes title, header and selection from the database after every result; the
                // true argument lets applyPackage sync recently-viewed.
                loadStoredPackage(true);
            }
        };
    }

    /**
     * Runs on an io thread. For each video with an id it deletes the old row and builds a new one
     * with position, package, subject, chapter, earlier download state and video URI, then inserts
     * all rows in one call.
     */
    void saveVideosToDatabase(int position, VideoChapter videoChapter, String videoPackageId) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // The index uses the selected subject at the time this runs, not at click time.
                ArrayList<ContentValues> videoDetailsArray = new ArrayList<>(videoChapter.getVideos().size());
                int subjectPosition = findSubjectIndex(selectedSubject);
                List<VideoItem> videoItemList = videoChapter.getVideos();
                // kept across items: scheduled videos reuse the last looked-up value
                int oldVideoDownload = 0;
                for (int i = 0; i < videoItemList.size(); i++) {
                    if (videoItemList.get(i).getVideoId() != null) {
                        // Digits are joined without separators, for example subject 0, chapter 2
                        // and item 5 give "025".
                        String videoPosition = "" + subjectPosition + position + i;
                        if (!videoItemList.get(i).isScheduled()) oldVideoDownload = ContentDatabase.getInstance().getOldDownloadStatus(videoPackageId, videoItemList.get(i).getVideoId());
                        // Scheduled videos are cleared by schedule id and others by video id.
                        if (videoItemList.get(i).isScheduled()) {
                            ContentDatabase.getInstance().clearVideoDetails(videoPackageId, videoItemList.get(i).getScheduleId());
                        } else {
                            ContentDatabase.getInstance().clearVideoDetails(videoPackageId, videoItemList.get(i).getVideoId());
                        }
                        ContentValues contentValues = videoItemList.get(i).toContentValues();
                        contentValues.put("v_index", videoPosition);
                        contentValues.put("p_id", videoPackageId);
                        contentValues.put("subject_name", selectedSubject);
                        contentValues.put("chapter_name", videoChapter.getName());
                        contentValues.put("old_video_download", oldVideoDownload);
                        // videoPackageId came from String.valueOf of an int, so parseInt gets a
                        // valid number.
                        contentValues.put("uri", buildVideoUriForItem(Integer.parseInt(videoPackageId), videoItemList.get(i)));

                        // These two keys are dropped from the item's values before the rows are
                        // inserted.
                        contentValues.remove("olc_type");
                        contentValues.remove("external_schedule_id");
                        videoDetailsArray.add(contentValues);
                    }
                }
                // All rows of the chapter are inserted in one call; a chapter whose videos all
                // lack ids inserts an empty list.
                ContentDatabase.getInstance().insertAll("t_video_details", videoDetailsArray);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
