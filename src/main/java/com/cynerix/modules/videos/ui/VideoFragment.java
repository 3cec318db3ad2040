/*
 * Lists the videos of one package chapter and handles playing, downloading, deleting, PDFs and
 * handouts for them. onViewReady reads the arguments, builds a VideoAdapter over the shared
 * videoList, starts the progress refresh loop and calls fetchPackageById, which runs
 * PackageFetcher and applies the package through applyPackageDetails. showVideos then rebuilds the
 * list with populateList, first reloading the chapter from the database via fetchLatestData when
 * childAlreadyPurchased is set. Events from the EventDispatcher are replayed on the fragment's
 * handler in onEvent to update download states or list rows. Most click handlers check expired
 * first and go to showExpirePopup instead.
 */
package com.cynerix.modules.videos.ui;

import callbacks.ItemClickListener;
import callbacks.ShareListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.CompSubPackageActivity;
import com.cynerix.modules.nativestore.ComprehensivePackageActivity;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.storefront.ui.StorefrontFragment;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoDownloadInfo;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.gson.Gson;

import com.cynerix.modules.videos.viewholder.VideoViewHolder;

import gy.s_2;

import ix.i_2;
import ix.j_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import databinding.VideoBinding;

import com.cynerix.modules.gold.shared.net.GoldApi;

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem;

import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.Base64Codec;

import adapters.VideoAdapter;

import com.cynerix.analytics.Analytics;

public class VideoFragment extends BaseFragment2 implements EventDispatcher.EventListener, EBookPolicyDialog.PolicyDialogListener {
    /**
     * Compared with the "SOURCE" argument in onEvent: only SOURCE_MY_VIDEOS adds or removes rows
     * on download events, while SOURCE_PACKAGE only shows toasts and refreshes the adapter.
     * itemClickListener sends SOURCE_PACKAGE with every video it opens.
     */
    public static int SOURCE_PACKAGE = 0;
    public static int SOURCE_MY_VIDEOS = 1;
    /**
     * The same array is used to register in onViewReady and to unregister in onDestroyView and
     * onDestroy, so a topic added here is both received and released, and onEvent then has to
     * handle it.
     */
    private String[] eventTopics = {
            "video_download_add",
            "video_download_remove",
            "video_download_change",
            "pckd_data_changed",
            "video_download_state"
    };

    private VideoBinding binding;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the refresh loop
     * and every onEvent replay, and onDestroyView and onDestroy drop all of its pending work.
     */
    private Handler handler = new Handler();
    /**
     * Filled by the inject call in onViewReady; PackageFetcher reads this field directly, so
     * fetchPackageById may only run after injection.
     */
    @Inject
    GoldApi packageApi;
    private Gson gson = new Gson();
    /**
     * Rebuilt in place by populateList; positions from adapter callbacks and view tags index
     * straight into it, and it mixes header rows with videos.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    /**
     * The chapter being listed. applyPackageDetails, fetchLatestData and the saved-state restore
     * in onViewReady replace it, and its name keys the chapter lookup in fetchLatestData and the
     * store deep links.
     */
    private VideoChapter videoPackage;
    private VideoAdapter adapter;
    private AlertDialog dialog2;
    private int packageId;
    private int parentPackageId;
    private String urlId;
    private boolean liveClass;
    private int refreshDelayMs = 2000;
    private MyPackages myPackages;
    private boolean expired;
    /**
     * alreadyPurchased starts from the bundle and childAlreadyPurchased starts false;
     * applyPackageDetails turns both on when the package has a non-zero expiry date, and nothing
     * here turns them off again.
     */
    private boolean alreadyPurchased;
    private boolean childAlreadyPurchased;
    private String title;
    private String packageName;
    private String parentPackageCat;
    private String selectedSubject;
    /**
     * When true, showExpirePopup returns at once, so clicks on an expired package end without any
     * popup.
     */
    private boolean fromNative;

    public static VideoFragment newInstance(Bundle arguments) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment;
    }

    @Override
    protected void onViewReady(View v, Bundle savedInstanceState) {
        binding = VideoBinding.bind(v);
        Utils.setStatusBarColor(getActivity(), R.color.black);
        setHasOptionsMenu(true);
        // Injection must precede fetchPackageById below, because PackageFetcher calls packageApi.
        MainApp.getInstance().getAppComponent().inject(this);
        // Registration happens before any data loads, so onEvent may run before the first fetch
        // completes.
        MainApp.getInstance().getEventDispatcher().register(this, eventTopics);
        Bundle bundle = getArguments();
        // Missing keys fall back to the defaults shown; contentType true marks a live class, which
        // changes grouping in populateList, the download checks, analytics labels and the deep
        // links.
        liveClass = bundle.getBoolean("contentType", false);
        packageId = bundle.getInt("PACKAGE_ID", 0);
        parentPackageId = bundle.getInt("INTENT_PARENT_PACKAGE_ID", 0);
        parentPackageCat = bundle.getString("INTENT_PARENT_PACKAGE_CAT", null);
        packageName=bundle.getString("packageName");
        expired = bundle.getBoolean("expire", false);
        alreadyPurchased = bundle.getBoolean("already_purchased",false);
        fromNative = bundle.getBoolean("from_native",false);
        selectedSubject = bundle.getString("selectedSubject");
        // On a first creation videoPackage is still null, so the adapter gets an empty chapter and
        // title stays unset; the real chapter and title arrive through applyPackageDetails.
        if(videoPackage==null)
            videoPackage=new VideoChapter();
        if (!TextUtils.isEmpty(videoPackage.getName())) {
            title = videoPackage.getName();
        }
        // On a fresh fragment urlId is still null and childAlreadyPurchased false here; the loaded
        // values reach the adapter later through setPackageInfo.
        adapter = new VideoAdapter(getActivity(), videoPackage, placeholderListener, purchaseListener, itemClickListener, deleteClickListener, downloadClickListener, ebookClickListener,handoutClickListener,expiredClickListener, videoList, -1, packageId, urlId, liveClass, expired,childAlreadyPurchased);
        adapter.Z(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        // Starts the 2000 ms progress loop. The handler is cleared in onDestroyView, so the loop
        // runs while the view exists.
        handler.postDelayed(refreshRunnable, refreshDelayMs);
        // Takes back the chapter parked by onSaveInstanceState and clears the AppConfig slot so it
        // is used only once; this runs after the adapter was built with the earlier object.
        if (savedInstanceState != null) {
            videoPackage = AppConfig.getInstance().getCurrentChapter();
            AppConfig.getInstance().setCurrentChapter(null);
        }
        fetchPackageById(packageId);
    }

    /**
     * Queues its own next run before updating progress, which keeps it ticking every
     * refreshDelayMs until onDestroyView clears the handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(refreshRunnable, refreshDelayMs);
            adapter.updateProgress();
        }
    };
    /**
     * Posted on the app-wide main handler, not this fragment's handler, so onDestroyView does not
     * cancel it and it checks binding itself. It only reveals the slow-loading text when the
     * progress bar is still visible after the delay.
     */
    final private Runnable hideLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding==null)
                return;
            if (binding.loader.progressBar.getVisibility() == View.VISIBLE) {
                binding.loader.slowLoadingText.setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * Logs the buy-now event labelled "live_class" or "video_course" according to liveClass.
     */
    private ShareListener purchaseListener = new ShareListener() {
        @Override
        public void onAction() {
            Utils.openPurchase(getActivity());
            Analytics.trackBuyNow(packageId, packageName, liveClass ? "live_class" : "video_course");
        }
    };

    private VideoAdapter.PlaceholderListener placeholderListener = new VideoAdapter.PlaceholderListener() {
    };
    /**
     * Positions index videoList. canOpenVideo may show a toast or launch YouTube, GoToWebinar or
     * the Play Store itself and then return false; only a true result leads to the video screen.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (expired) {
               showExpirePopup();
                return;
            }
            boolean canOpenVideo=canOpenVideo(position);
            if(canOpenVideo){
                Bundle videoDetail = null;
                VideoItem item = videoList.get(position);
                // The two host activities get the same bundle and differ only in the method that
                // opens the video; in any other host activity nothing opens even when canOpenVideo
                // returned true. AppConfig also receives the current chapter before the call.
                if (getActivity() instanceof ComprehensivePackageActivity) {
                     videoDetail = new Bundle();
                    videoDetail.putInt("PACKAGE_ID", packageId);
                    videoDetail.putInt("INTENT_PARENT_PACKAGE_ID", parentPackageId);
                    videoDetail.putString("packageName", packageName);
                    videoDetail.putString("selectedSubject", selectedSubject);
                    videoDetail.putInt("SOURCE", SOURCE_PACKAGE);
                    videoDetail.putString("titleId", packageName);
                    videoDetail.putString("subTitleId", packageName);
                    videoDetail.putString("urlId", urlId);
                    videoDetail.putBoolean("contentType", liveClass);
                    videoDetail.putString("videoId", item.getVideoId());
                    videoDetail.putBoolean("is_from_notification", true);
                    AppConfig.getInstance().setCurrentChapter(videoPackage);
                    videoDetail.putBoolean("expire", expired);
                    videoDetail.putBoolean("already_purchased",alreadyPurchased);
                    videoDetail.putBoolean("child_already_purchased",childAlreadyPurchased);
                    ((ComprehensivePackageActivity)getActivity()).openVideo(videoDetail);
                }
                if (getActivity() instanceof CompSubPackageActivity) {
                     videoDetail = new Bundle();
                    videoDetail.putInt("PACKAGE_ID", packageId);
                    videoDetail.putInt("INTENT_PARENT_PACKAGE_ID", parentPackageId);
                    videoDetail.putString("packageName", packageName);
                    videoDetail.putString("selectedSubject", selectedSubject);
                    videoDetail.putInt("SOURCE", SOURCE_PACKAGE);
                    videoDetail.putString("titleId", packageName);
                    videoDetail.putString("subTitleId", packageName);
                    videoDetail.putString("urlId", urlId);
                    videoDetail.putBoolean("contentType", liveClass);
                    videoDetail.putString("videoId", item.getVideoId());
                    videoDetail.putBoolean("is_from_notification", true);
                    AppConfig.getInstance().setCurrentChapter(videoPackage);
                    videoDetail.putBoolean("expire", expired);
                    videoDetail.putBoolean("already_purchased",alreadyPurchased);
                    videoDetail.putBoolean("child_already_purchased",childAlreadyPurchased);
                    ((CompSubPackageActivity)getActivity()).openVideoActivity(videoDetail);
                }
            }
        }
    };
    /**
     * Confirming the dialog runs onDownloadConfirmed, which deletes the download of the item at
     * that position.
     */
    private ItemClickListener deleteClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (expired) {
                showExpirePopup();
                return;
            }
            showConfirmDialog(position, getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete));
        }
    };
    /**
     * The clicked view's tag holds the videoList position. This logs "open_ebook_clicked" through
     * openPdf and shows EBookPolicyDialog with the position; the PDF itself is not opened here.
     */
    private View.OnClickListener ebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expired) {
                showExpirePopup();
                return;
            }
            int position = (int) v.getTag();
            openPdf(position, "open_ebook_clicked");
            EBookPolicyDialog eBookPolicyDialog = EBookPolicyDialog.newInstance(position,0,null);
            eBookPolicyDialog.show(getChildFragmentManager(), "ebook_policy_dialog_fragment");
        }
    };

    /**
     * The tag holds the handout ids as a String and may be null, in which case showHandouts
     * substitutes a random UUID.
     */
    private View.OnClickListener handoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expired) {
                showExpirePopup();
                return;
            }
            String handoutIds = (String) v.getTag();
            showHandouts(handoutIds);

        }
    };

    private View.OnClickListener expiredClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expired) {
                showExpirePopup();
            }
        }
    };

    /**
     * The view's tag is the row's VideoViewHolder, whose itemLayout tag holds the videoList
     * position. Checks run in order: expiry, then for live classes a missing URL means the
     * recording is not ready, then an in-flight download, and only then the icon's resource id
     * picks an action.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expired) {
                showExpirePopup();
                return;
            }
            if (liveClass) {
                VideoViewHolder holder = (VideoViewHolder) v.getTag();
                VideoItem videoItem = videoList.get((int) holder.itemLayout.getTag());
                if (TextUtils.isEmpty(videoItem.getUrl())) {
                    ToastHelper.show(getActivity(), R.string.recorded_video_will_be_comming_soon, ToastType.SUCCESS);
                    return;
                }
            }
            VideoViewHolder holder = (VideoViewHolder) v.getTag();
            if (holder.downloadProgress.getVisibility() == View.VISIBLE) {
               // The progress view's tag must be a non-null Boolean here for the unboxing. True
               // only shows the already-in-progress toast; false offers to stop, and confirming
               // goes through the same delete path as removing a finished download.
               if((Boolean) holder.downloadProgress.getTag()){
                   Toast.makeText(getActivity(),getString(R.string.already_in_progress),Toast.LENGTH_SHORT).show();
                }
                else {
                   showConfirmDialog((int) holder.itemLayout.getTag(), getString(R.string.stop_download), getString(R.string.stop_video_desc), getString(R.string.confirm));
                }
                return;
            }
            // The icon's resource id, stored under R.id.res_id, picks the action: the download and
            // failed icons start a download after the storage check, the downloaded icon asks to
            // delete, and any other icon is ignored.
            if (holder.downloadIcon!=null && holder.downloadIcon.getTag(R.id.res_id) != null) {
                switch ((int) holder.downloadIcon.getTag(R.id.res_id)) {
                    case R.drawable.ic_video_download:
                    case R.drawable.ic_video_failed:
                        if (isStorageLow()) {
                            ToastHelper.show(getActivity(), getString(R.string.memory_low), ToastType.DEFAULT);
                            return;
                        }
                        VideoItem videoItem = videoList.get((int) holder.itemLayout.getTag());
                        startDownload(videoItem);
                        break;
                    case R.drawable.ic_video_downloaded:
                        showConfirmDialog((int) holder.itemLayout.getTag(), getString(R.string.delete_video), getString(R.string.delete_video_desc), getString(R.string.delete));
                        break;
                }
            }
        }
    };

    /**
     * These package-private static accessors let PackageFetcher and PackageFetchCallback read and
     * write this fragment's private state and call its private view methods.
     */
    static void setMyPackages(VideoFragment fragment, MyPackages packages) {
        fragment.myPackages = packages;
    }

    static MyPackages getMyPackages(VideoFragment fragment) {
        return fragment.myPackages;
    }

    static boolean isLiveClass(VideoFragment fragment) {
        return fragment.liveClass;
    }

    static boolean isExpired(VideoFragment fragment) {
        return fragment.expired;
    }

    static boolean isChildAlreadyPurchased(VideoFragment fragment) {
        return fragment.childAlreadyPurchased;
    }

    static String getUrlId(VideoFragment fragment) {
        return fragment.urlId;
    }

    static VideoAdapter getAdapter(VideoFragment fragment) {
        return fragment.adapter;
    }

    static Runnable getHideLoaderRunnable(VideoFragment fragment) {
        return fragment.hideLoaderRunnable;
    }

    static void setPackageDetails(VideoFragment fragment, MyPackages packages) {
        fragment.applyPackageDetails(packages);
    }

    static void showEmptyState(VideoFragment fragment) {
        fragment.showEmptyStateView();
    }

    static void onPackageLoaded(VideoFragment fragment) {
        fragment.showVideos();
    }

    /**
     * Depth-first: children are deleted before their directory, and the first child that fails
     * stops the walk and returns false, leaving the rest in place. A plain file, or a directory
     * once emptied, returns the result of File.delete, which is false for a path that does not
     * exist.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reuses the fragment the manager holds for "ExpirePopupFragment" or creates a new
     * StorefrontFragment, and fills its arguments only when expired is set.
     */
    private void showExpirePopup() {
        if (fromNative)
            return;
        StorefrontFragment f;
        FragmentManager manager;
            manager = getBaseActivity().getSupportFragmentManager();

        f = (StorefrontFragment) manager.n0("ExpirePopupFragment");
        if (f == null){
            f = new StorefrontFragment();
        }
        Bundle bundle = new Bundle();
        // The expiry date is re-read from ContentDatabase; without a row for this package the
        // method returns before anything is shown. type is 4 for a live class and 2 otherwise, and
        // expire_title is the expired_on text followed by the formatted expiry date.
        if (expired) {
            long startTime = System.currentTimeMillis();
            MyPackages packages = ContentDatabase.getInstance().getMyPackagesUsingId(
                    packageId, liveClass);
            Analytics.logDbTime("VideoFragmentDBTime > getMyPackagesUsingId 2",System.currentTimeMillis()-startTime);
            if (packages == null) {
                return;
            }
            bundle.putString("package_id", String.valueOf(packageId));
            bundle.putString("parent_package_id", String.valueOf(parentPackageId));
            bundle.putString("expire_title", getString(R.string.expired_on)
                    + Utils.formatDate(packages.getExpiryDate()));
            if (liveClass) {
                bundle.putInt("type", 4);
            } else {
                bundle.putInt("type", 2);
            }
        }
        f.setArguments(bundle);
        manager.r()
                .t(R.id.video_container, f).k();
    }

    /**
     * Only one dialog at a time: while dialog2 is showing further requests are dropped, and
     * position -1 is ignored. The action labelled okText runs onDownloadConfirmed for the position
     * and the cancel action only dismisses.
     */
    private void showConfirmDialog(final int position, String title, String message, String okText) {
        if (dialog2 != null && dialog2.isShowing()) {
            return;
        }
        if (position == -1)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialog);
        builder.setTitle(title);
        builder.g(message)
                .l(okText.toUpperCase(), (d, i) -> {
                    onDownloadConfirmed(position, d, i);
                })
                .h(getString(R.string.cancel).toUpperCase(), (d, i) -> {
                    onCancelClicked(d, i);
                });
        builder.b(true);
        dialog2 = builder.p();
    }

    /**
     * trackVideoClick runs first and needs a non-null videoPackage. The package id is stored on
     * the item as a string from the PACKAGE_ID argument, and the download URL comes from
     * getVideoUrl before DrmHelper starts the download with the MediaItem built for it.
     */
    private void startDownload(VideoItem videoItem) {
        trackVideoClick(videoItem);
        videoItem.setPackageId("" + getArguments().getInt("PACKAGE_ID", 0));
        videoItem.setDownloadUrl(getVideoUrl(videoItem));
        DrmHelper.getInstance(requireContext()).startDownload(getActivity(),
                requireActivity().getSupportFragmentManager(),
                buildDownloadRequest(videoItem), videoItem);
    }



    /**
     * Every confirm dialog ends here, whether it offered to delete a finished download or to stop
     * a running one; both cases call deleteDownload.
     */
    private void onDownloadConfirmed(int position, DialogInterface dialog, int i) {
        VideoItem videoItem = videoList.get(position);
        dialog.dismiss();
        deleteDownload(videoItem);
    }

    private static void onCancelClicked(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * The id is the video id for DRM items, an id extracted from the URL for scheduled ones, and
     * the raw URL otherwise; a DRM item with video id "v7" is keyed "v7" whatever its URL.
     * DrmHelper removal runs only when ContentDatabase has no video-download record for that id,
     * and the same check result decides whether updateDownloadState refreshes the adapter. The
     * database rows are deleted in both cases.
     */
    private void deleteDownload(VideoItem videoItem) {
        String id = videoItem.isDrmProtected() ? videoItem.getVideoId() : videoItem.isScheduled() ? Utils.extractVideoId(videoItem.getUrl()) : videoItem.getUrl();
        boolean b = ContentDatabase.getInstance().hasDownload(id, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));
        if (!b) {
            DrmHelper.getInstance(requireContext()).removeDownload(Uri.parse(getVideoUrl(videoItem)));
        }
        // The Download is looked up by the item's video URL and may be absent, in which case
        // updateDownloadState matches no row.
        updateDownloadState((Download) DrmHelper.getInstance(requireContext()).getDownloads().get(Uri.parse(getVideoUrl(videoItem))), Download.STATE_REMOVING, b);
        ContentDatabase.getInstance().deleteDownload(id, ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.getId()));

        ContentDatabase.getInstance().deleteVideoForPackage(id, String.valueOf(packageId));
    }

    /**
     * The loader is hidden and the container emptied first so a retry never stacks views. Offline
     * shows the no-internet layout; online shows the empty layout with a retry button.
     */
    private void showEmptyStateView() {
        binding.loader.progressBar.setVisibility(View.GONE);
        binding.loader.slowLoadingText.setVisibility(View.INVISIBLE);
        binding.container.setVisibility(View.VISIBLE);
        binding.container.removeAllViews();
        if (!Utils.isNetworkConnected(getBaseActivity())) {
            showNoInternet(binding.container);
            return;
        }
        Utils.getLayoutInflater(getBaseActivity())
                .inflate(
                        R.layout.empty_ebook_package_list,
                        binding.container, true);
        ((ImageView) binding.container.findViewById(R.id.emptyImageView)).setImageResource(R.drawable.ic_update_failed);
        ((TextView) binding.container.findViewById(R.id.emptyViewMessageTitle)).setText(R.string.content_will_be_added_soon);
        ((TextView) binding.container.findViewById(R.id.emptyViewMessageTitle)).setTextColor(getResources().getColor(R.color.adda_black));
        ((TextView) binding.container.findViewById(R.id.emptyViewMessage)).setText(R.string.content_is_not_available_right_now);
        ((TextView) binding.container.findViewById(R.id.emptyViewBuy)).setText(R.string.retry);
        binding.container
                .findViewById(R.id.emptyViewBuy)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                binding.loader.progressBar.setVisibility(View.VISIBLE);
                                binding.container.removeAllViews();
                                // Removing before posting keeps a single pending slow-loading
                                // timer, restarting its 5000 ms from this click.
                                MainApp.getInstance().getMainHandler().removeCallbacks(hideLoaderRunnable);
                                MainApp.getInstance().getMainHandler().postDelayed(hideLoaderRunnable, 5000);
                                fetchPackageById(packageId);
                            }
                        });
    }

    /**
     * The slow-loading timer is cancelled since no fetch is running. Retry only refetches when a
     * connection is present; otherwise it shows an error toast and keeps this view.
     */
    private void showNoInternet(final FrameLayout container) {
        MainApp.getInstance().getMainHandler().removeCallbacks(hideLoaderRunnable);
        binding.loader.slowLoadingText.setVisibility(View.INVISIBLE);
        Utils.getLayoutInflater(getBaseActivity())
                .inflate(R.layout.internet_not_connected, container, true);
        container.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(getBaseActivity())) {
                    container.removeAllViews();
                    binding.loader.progressBar.setVisibility(View.VISIBLE);
                    binding.loader.slowLoadingText.setVisibility(View.INVISIBLE);
                    MainApp.getInstance().getMainHandler().removeCallbacks(hideLoaderRunnable);
                    MainApp.getInstance().getMainHandler().postDelayed(hideLoaderRunnable, 5000);
                    fetchPackageById(packageId);
                } else {
                    ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                }
            }
        });
    }

    /**
     * Work is re-posted to the fragment's handler so list and adapter changes run on its thread,
     * and events still pending when onDestroyView clears the handler are dropped.
     */
    @Override
    public void onEvent(String topic, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // pckd_data_changed carries an int package id, and only a match with this
                // fragment's package reloads the chapter. A Download payload is used only for
                // video_download_state; every other payload is cast to DownloadRequest.
                if ("pckd_data_changed".equalsIgnoreCase(topic)) {
                    int packageId = (int) data;
                    if (packageId == VideoFragment.this.packageId) {
                        fetchLatestData();
                    }
                    return;
                } else if (data instanceof Download) {
                    if ("video_download_state".equals(topic)) {
                        Download download = (Download) data;
                        updateDownloadState(download, download.b, true);
                    }
                    return;
                }

                DownloadRequest request = (DownloadRequest) data;
                // Gson parses the string produced from the request's data into VideoDownloadInfo,
                // and events whose package id differs from the PACKAGE_ID argument stop here. Its
                // videoId field itself holds a serialized VideoItem.
                VideoDownloadInfo vdo = gson.fromJson(vi.v0_2.D(request.g), VideoDownloadInfo.class);
                int packageId = VideoFragment.this.getArguments().getInt("PACKAGE_ID", 0);
                if (packageId != vdo.getPackageId())
                    return;
                VideoItem newVdo = gson.fromJson(vdo.getVideoId(), VideoItem.class);
                int SOURCE = getArguments().getInt("SOURCE", 0);
                if (SOURCE == SOURCE_MY_VIDEOS) {
                    // video_download_add appends the new item at the end of the list, after any
                    // header rows.
                    if ("video_download_add".equals(topic)) {
                        ToastHelper.show(getActivity(), getString(R.string.added_to_queue), ToastType.DEFAULT);
                        videoList.add(newVdo);
                        adapter.setItems(videoList);
                    } else if ("video_download_remove".equals(topic)) {
                        // Header rows are skipped; an item without a URL is matched on external
                        // URL and one without an external URL on URL, and only the first match is
                        // removed. If what remains is empty or a lone header the activity is
                        // finished, e.g. [header, A] minus A leaves one header row.
                        for (int i = 0; i < videoList.size(); i++) {
                            VideoItem videoItem = videoList.get(i);
                            if (!videoItem.isHeader() &&
                                    ((videoItem.getUrl() == null && videoItem.getExternalUrl().equals(newVdo.getExternalUrl())) ||
                                            (videoItem.getExternalUrl() == null && videoItem.getUrl().equals(newVdo.getUrl())))) {
                                videoList.remove(i);
                                if (videoList.size() == 0 || (videoList.size() == 1 && videoList.get(0).isHeader())) {
                                    getActivity().finish();
                                    return;
                                }
                                adapter.setItems(videoList);
                                break;
                            }
                        }
                        ToastHelper.show(getActivity(), R.string.video_deleted, ToastType.DEFAULT);
                    } else if ("video_download_change".equals(topic)) {
                        adapter.v();
                    }
                } else if (SOURCE == SOURCE_PACKAGE) {
                    if ("video_download_add".equals(topic)) {
                        ToastHelper.show(getActivity(), getString(R.string.added_to_queue), ToastType.DEFAULT);
                    } else if ("video_download_remove".equals(topic)) {
                        ToastHelper.show(getActivity(), R.string.video_deleted, ToastType.DEFAULT);
                    }
                    adapter.v();
                }
            }
        });
    }

    /**
     * Only packages read from the database reach c here; a network result is applied by
     * PackageFetchCallback instead. A null package, a detached fragment or an error leaves the
     * screen unchanged, and errors are only logged.
     */
    private void fetchPackageById(int id) {
        ix.h_2.c(new PackageFetcher(this, id)).x(sx.a_2.b()).o(hx.b_2.c()).a(new qx.a_2<MyPackages>() {
            @Override
            public void a() {

            }

            @Override
            public void c(MyPackages packages) {
                if (!isFragmentInvalid() && isAdded() && packages != null) {
                    // This runs first so the urlId, expired and childAlreadyPurchased passed to
                    // the adapter below, and the branch in showVideos, use this package's values.
                    applyPackageDetails(packages);
                    adapter.setPackageInfo(id, urlId, liveClass, expired, childAlreadyPurchased, packages.getVideoChapter());
                    showVideos();
                }
            }

            @Override
            public void onError(Throwable e) {
                Analytics.logError("VideoFragment", e.getMessage(), "Failed in method fetchVideoPackageById attribute id " + id);
            }
        });
    }

    /**
     * childAlreadyPurchased routes through fetchLatestData, which reloads the chapter from the
     * database before populating; otherwise the chapter from applyPackageDetails is listed
     * directly.
     */
    private void showVideos() {
        binding.loader.progressBar.setVisibility(View.GONE);
        binding.loader.slowLoadingText.setVisibility(View.INVISIBLE);
        if (childAlreadyPurchased) {
            fetchLatestData();
        } else {
            populateList(true);
        }
    }

    private void fetchLatestData() {
        ix.h_2.c(new j_2<VideoChapter>() {
            @Override
            public void a(i_2<VideoChapter> emitter) {
                long startTime = System.currentTimeMillis();
                VideoChapter videoPackage = null;
                // Live classes read the chapter stored for the package. Other packages search the
                // package detail for the first subject whose name equals selectedSubject ignoring
                // case, then inside it the first chapter whose name equals the current chapter's
                // name exactly.
                if (liveClass) {
                    videoPackage = ContentDatabase.getInstance().getLiveClassChapter(packageId);
                } else {
                    PackageDetail packageDetail = ContentDatabase.getInstance().getPackageDetail(packageId);
                    // Any exception during the search is swallowed and leaves the result null.
                    try {
                        List<VideoSubject> list = packageDetail.getData().getSubjects();
                        // selectedSubject is also assigned when the view is created. Deep links
                        // and the video bundle read it.
                        selectedSubject = getArguments().getString("selectedSubject");
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equalsIgnoreCase(selectedSubject)) {
                                List<VideoChapter> chapters = list.get(i).getChapters();
                                for (int j = 0; j < chapters.size(); j++) {
                                    // The local videoPackage shadows the field, so the field is
                                    // named explicitly to get the chapter currently shown.
                                    if (chapters.get(j).getName().equals(VideoFragment.this.videoPackage.getName())) {
                                        videoPackage = chapters.get(j);
                                        break;
                                    }
                                }
                            }
                            // Stops at the first subject that yielded a chapter, so later subjects
                            // with the same name are not searched.
                            if(videoPackage!=null)
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                Analytics.logDbTime("VideoFragmentDBTime > fetchLatestDataFromDb",System.currentTimeMillis()-startTime);
                emitter.c(videoPackage);
            }
        }).
                x(sx.a_2.b()).
                o(hx.b_2.c()).a(new qx.a_2<VideoChapter>() {
            @Override
            public void a() {

            }

            @Override
            public void c(VideoChapter videoChapter) {
                // populateList touches binding, which onDestroyView sets to null, hence the
                // validity check before storing the chapter.
                if (isFragmentInvalid())
                    return;
                videoPackage = videoChapter;
                populateList(true);
            }

            @Override
            public void onError(Throwable e) {
                Analytics.logError("VideoFragment", e.getMessage(), "Failed in method fetchLatestDataFromDb");
            }
        });
    }

    /**
     * Builds the web PDF address from the item's pdf file name and the encoded user token, e.g.
     * base + "live-class-pdf?file=notes.pdf&param=" + token, and only logs and launches it when
     * some activity can handle the VIEW intent.
     */
    @Override
    public void openLivePdf(int position) {
        VideoItem item = videoList.get(position);
        String welcomingPdf = EnvironmentManager.INSTANCE.getWebBaseUrl() +
                "live-class-pdf?file=" +
                item.getPdfFile() +
                "&param=" +
                Utils.encode(MainApp.getInstance().getUserToken());
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(welcomingPdf));
        if (i.resolveActivity(getActivity()
                .getPackageManager()) != null) {
            openPdf(position, "ebook_opened");
            Utils.launchIntent(getBaseActivity(), i, -1);
        }
    }

    /**
     * Same address and checks as openLivePdf; both log "ebook_opened" through openPdf before
     * launching.
     */
    @Override
    public void openRecordedPdf(int position) {
        VideoItem item = videoList.get(position);
        String welcomingPdf = EnvironmentManager.INSTANCE.getWebBaseUrl() +
                "live-class-pdf?file=" +
                item.getPdfFile() +
                "&param=" +
                Utils.encode(MainApp.getInstance().getUserToken());
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(welcomingPdf));
        if (i.resolveActivity(getActivity().getPackageManager()) != null) {
            openPdf(position, "ebook_opened");
            Utils.launchIntent(getBaseActivity(), i, -1);
        }
    }

    /**
     * Only records analytics: it rebuilds the same PDF address and an "LV-E-BOOKS" deep link for
     * the event and opens nothing. A parentPackageId of 0 or less is sent as null.
     */
    private void openPdf(int position, String pdfOpenEvent) {
        VideoItem item = videoList.get(position);
        String liveClassPdf = EnvironmentManager.INSTANCE.getWebBaseUrl() + "live-class-pdf?file=" + item.getPdfFile() + "&param=" + Utils.encode(MainApp.getInstance().getUserToken());
        String deeplink = DeepLinkBuilder.build("LV-E-BOOKS", item.getPdfFile());
        Log.d("deeplink", deeplink);
        Analytics.trackPdfOpen(parentPackageId > 0 ? String.valueOf(parentPackageId) : null, parentPackageCat,
                "ONLINE_LIVE_CLASSES", "paid", String.valueOf(packageId),
                "", title, item.getPdfFile(), liveClassPdf, pdfOpenEvent, VideoActivity.class.getSimpleName(), "", "",
                "browser", "", "", true, deeplink, null);
    }
    /**
     * Sends two download-click events; both read videoPackage.getName(), so the chapter must be
     * set. The first uses the schedule id as the item key for live classes and the URL otherwise.
     */
    private void trackVideoClick(VideoItem videoItem) {
        String deeplink = buildDeeplink(videoItem);
        Analytics.trackVideoEvent("inapp", "paid", String.valueOf(getArguments().getInt("PACKAGE_ID", 0)), String.valueOf(parentPackageId),
                parentPackageCat,  title, ExamDataProvider.getInstance().getSelectedCategoryId(), "video_download_clicked", title, videoItem.getTitle(), getVideoUrl(videoItem), videoPackage.getName(),
                "", "live_videos", true, "purchased", -1L,
                -1L, deeplink, "VideoFragment", liveClass ? videoItem.getScheduleId() : videoItem.getUrl(), null);
        Analytics.trackVideoDownload("paid", "live_videos", getArguments().getString("selectedSubject"), videoItem.getTitle(), "", videoItem.getUrl(),
                "", "videoActivity", String.valueOf(getArguments().getInt("PACKAGE_ID", 0)), getArguments().getString("packageName"), 0, 0,
                videoPackage.getName(), false, deeplink);
    }



    /**
     * Repeats the unregister and handler clearing of onDestroyView, then deletes the Transient
     * folder under ContentApp/Media/ExoPlayer2Cache on external storage; any failure is only
     * printed.
     */
    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, eventTopics);
        handler.removeCallbacksAndMessages(null);
        try {
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/ContentApp/Media/ExoPlayer2Cache/Transient"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainApp.getInstance().getEventDispatcher().unregister(this, eventTopics);
        handler.removeCallbacksAndMessages(null);
        // Once this is null, anything that runs later on another handler or subscription must
        // check binding or isFragmentInvalid before using views.
        binding = null;
    }

    /**
     * Parks the chapter in AppConfig for onViewReady to take back when savedInstanceState is
     * non-null; a null chapter leaves any earlier value in place.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (videoPackage != null)
            AppConfig.getInstance().setCurrentChapter(videoPackage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only when the caller should open the video screen; every other outcome has been
     * handled here with a toast or an external app. Position -1 and anything past the list end
     * return false.
     */
    public boolean canOpenVideo(int videoPosition) {
        if (videoPosition == -1 || videoPosition >= videoList.size()) {
            return false;
        }
        VideoItem videoItem = videoList.get(videoPosition);
        // For items with neither URL, an upcoming class, a class whose end time has passed and a
        // chapter without a class URL are checked in that order, each showing a toast and
        // returning false.
        if (TextUtils.isEmpty(videoItem.getUrl()) && TextUtils.isEmpty(videoItem.getExternalUrl())) {
            if (Utils.isUpcoming(videoItem)) {
                ToastHelper.show(getActivity(), R.string.class_will_be_soon, ToastType.INFO);
                return false;
            }
            if (videoItem.getEndTime() < System.currentTimeMillis()) {
                ToastHelper.show(getActivity(), R.string.recorded_video_will_be_comming_soon, ToastType.SUCCESS);
                return false;
            }
            if (TextUtils.isEmpty(videoPackage.getClassUrl())) {
                ToastHelper.show(getActivity(), R.string.we_are_sorry_for_delay, ToastType.SUCCESS);
                return false;
            }
            String classUrl = videoPackage.getClassUrl();
            // A GoToWebinar class URL registers the webinar key, logs the event and opens that
            // app, or its Play Store page when no activity resolves, and returns false. Any other
            // class URL returns true.
            if (classUrl.contains("https://global.gotowebinar.com")) {
                Base64Codec.registerWebinar(videoItem.getWebinarKey(), packageId);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(videoPackage.getClassUrl()));
                i.setPackage("com.logmein.gotowebinar");
                PackageManager pm = MainApp.getInstance().getPackageManager();
                String deeplink = buildDeeplink(videoItem);
                Analytics.trackVideoEvent("gtw", "paid", String.valueOf(packageId),
                        String.valueOf(parentPackageId), parentPackageCat, title,
                        ExamDataProvider.getInstance().getSelectedCategoryId(), liveClass ? "LiveClass_video_watch" : "video_opened", packageName, videoItem.getTitle(), videoItem.getUrl(), getArguments().getString("selectedSubject"), ""
                        , liveClass ? "live_videos" : "my_videos", true, "purchased",
                        -1, -1, deeplink,
                        "VideoFragment", videoItem.getUrl(), null);
                if (i.resolveActivity(pm) != null) {
                    Utils.launchIntent(getBaseActivity(), i, -1);
                } else {
                    Utils.launchIntent(getBaseActivity(), Utils.getPlayStoreIntent(getActivity(), "com.logmein.gotowebinar"), -1);
                }
                return false;
            }
            return true;
        } else if (!(TextUtils.isEmpty(videoItem.getUrl())) &&
                (videoItem.getUrl().contains("https://youtu") || videoItem.getUrl().contains("https://www.youtube.com"))) {
            // YouTube links are handed to YoutubeIntents and return false.
            String deeplink = buildDeeplink(videoItem);
            Analytics.trackVideoEvent("youtube", "paid", String.valueOf(packageId), String.valueOf(parentPackageId),
                    parentPackageCat, "", ExamDataProvider.getInstance().getSelectedCategoryId(), liveClass ? "liveClassVideo_opened" : "video_opened", packageName
                    , videoItem.getTitle(), videoItem.getUrl(), getArguments().getString("selectedSubject"), "", liveClass ? "live_videos"
                            : "my_videos", true, "purchased", -1, -1, deeplink,
                    "VideoFragment", videoItem.getUrl(), null);
            Utils.launchIntent(getBaseActivity(), YoutubeIntents.createIntent(getBaseActivity(),
                    videoItem.getUrl()), -1);
            return false;
        }
        // Reached only for items with a URL or external URL that is not a YouTube link.
        adapter.setVideoOpened(true);
        // The returned URL is unused; what remains is the side effect of filling packageId from
        // the PACKAGE_ID argument when it is 0.
        getVideoUrl(videoItem);
        // 1.98E7 ms is 5.5 hours
        videoItem.setTimestamp((long) (System.currentTimeMillis() - 1.98E07));
        videoItem.setProgress(0);
        return true;
    }

    /**
     * Response body for fetchPackage; PackageFetchCallback reads data, and null data shows the
     * empty state.
     */
    public static class ResponsePackageList extends ResponseMetadata {
        @vo.c_2("data")
        MyPackages data;
    }

    /**
     * Matches the first row whose getVideoUrl equals the string of download.a.b ignoring case,
     * sets its status text and toast for the state, and stops. STATE_COMPLETED sets "COMPLETED"
     * with the video_downloaded toast and STATE_REMOVING clears the status to null; states not
     * listed only record the position.
     */
    private void updateDownloadState(Download download, int state, boolean updateDb) {
        int position = -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (download != null && getVideoUrl(videoList.get(i)).equalsIgnoreCase(download.a.b.toString())) {
                if (state == Download.STATE_COMPLETED) {
                    videoList.get(i).setDownloadStatus("COMPLETED");
                    ToastHelper.show(requireActivity(), getString(R.string.video_downloaded), ToastType.DEFAULT);
                } else if (state== Download.STATE_REMOVING) {
                    videoList.get(i).setDownloadStatus(null);
                    ToastHelper.show(requireActivity(), getString(R.string.video_deleted), ToastType.DEFAULT);
                } else if (state == Download.STATE_QUEUED) {
                    videoList.get(i).setDownloadStatus("QUEUED");
                    ToastHelper.show(requireActivity(), getString(R.string.added_to_queue), ToastType.DEFAULT);
                } else if (state == Download.STATE_DOWNLOADING) {
                    videoList.get(i).setDownloadStatus("DOWNLOADING");
                } else if (state == Download.STATE_FAILED) {
                    videoList.get(i).setDownloadStatus("FAILED");
                }
                position = i;
                break;
            }
        }
        // With no match, or a null download, position stays -1 and adapter.w still receives -1
        // when updateDb is true.
        if (updateDb) {
            adapter.w(position);
        }
    }

    /**
     * Starts from the item's download URI. DRM items get a license URL built from their token and
     * an id that is the video id for scheduled items and the numeric id otherwise, plus the key
     * set id decoded by Base64Codec; other items get the HLS MIME type string. When DrmHelper
     * already holds a request for the same URI, fields from that request are applied last.
     */
    private MediaItem buildDownloadRequest(VideoItem videoItem) {
        DownloadRequest temp = DrmHelper.getInstance(requireContext())
                .getDownloadRequest(Uri.parse(videoItem.getDownloadUri()));

        MediaItem.Builder builder = new MediaItem.Builder()
                .n(videoItem.getDownloadUri())
                .h(new MediaMetadata.Builder()
                        .m0("Test Media")
                        .H());
        String id, licenseUrl;
        id = videoItem.isScheduled() ? videoItem.getVideoId() : String.valueOf(videoItem.getNumericId());
        if (videoItem.isDrmProtected()) {
            licenseUrl = DrmHelper.buildLicenseUrl(videoItem.getLicenseToken(), videoItem.isScheduled(), false, id, videoItem.getDrmProvider());
            // Widevine DRM scheme
            builder.e(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")).d(licenseUrl).c(Base64Codec.decode(videoItem.getKeySetId()));
        } else {
            builder.i("application/x-mpegURL");
        }
        if (temp != null) {
            builder.g(temp.a).m(temp.b).b(temp.f).j(temp.d).c(temp.e);
        }
        return builder.a();
    }

    /**
     * Returns "" when the item has no URL. Example: a live class with parentPackageId 12,
     * packageId 34 and URL "abc" gives the path "PPkg_12/CPkg_34/VID_abc" under "LIVE-CLASSES";
     * with parentPackageId 0 the PPkg_ segment is dropped.
     */
    private String buildDeeplink(VideoItem videoItem) {
        String link = "";
        if (liveClass && videoItem.getUrl() != null) {
            link = parentPackageId != 0 ?
                    DeepLinkBuilder.build("LIVE-CLASSES",
                            "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/VID_" + videoItem.getUrl())
                    : DeepLinkBuilder.build("LIVE-CLASSES",
                    "CPkg_" + packageId + "/VID_" + videoItem.getUrl());
        } else if (!liveClass && videoItem.getUrl() != null) {
            // Store videos add subject and chapter segments with spaces replaced by %20, so
            // subject "General Studies" becomes SUB_General%20Studies; selectedSubject and the
            // chapter name must be non-null here.
            link = parentPackageId != 0 ?
                    DeepLinkBuilder.build("STORE_VIDEOS",
                            "PPkg_" + parentPackageId + "/CPkg_" + packageId + "/SUB_" + selectedSubject.replaceAll(" ", "%20")
                                    + "/CHPT_" + videoPackage.getName().replaceAll(" ", "%20") + "/VID_" + videoItem.getUrl())
                    : DeepLinkBuilder.build("STORE_VIDEOS",
                    "CPkg_" + packageId + "/SUB_" + selectedSubject.replaceAll(" ", "%20")
                            + "/CHPT_" + videoPackage.getName().replaceAll(" ", "%20") + "/VID_" + videoItem.getUrl());
        }
        return link;
    }

    /**
     * Fills packageId from the PACKAGE_ID argument when it is still 0, then lets Base64Codec build
     * the address from the package id, the item and liveClass.
     */
    private String getVideoUrl(VideoItem videoItem) {
        if (packageId == 0) {
            packageId = getArguments().getInt("PACKAGE_ID", 0);
        }
        return Base64Codec.getVideoUrl(packageId, videoItem, liveClass);
    }

    /**
     * Keeps the whole package and copies its id, title (also used as packageName), expiry flag,
     * urlId and chapter into fields. A non-zero expiry date marks both purchase flags true; a zero
     * date leaves their earlier values.
     */
    private void applyPackageDetails(MyPackages packages) {
        myPackages = packages;
        packageId = packages.getId();
        title = packages.getTitle();
        this.packageName=packages.getTitle();
        expired = packages.isExpired();
        urlId = packages.getUrlId();
        videoPackage = packages.getVideoChapter();
        if(packages.getExpiryDate()!=0){
            alreadyPurchased=true;
            childAlreadyPurchased=true;
        }
    }

    /**
     * Free space is block size times available blocks, divided by 1,048,576 and truncated: 5000
     * free blocks of 4096 bytes give 20,480,000 bytes, or 19 MB, which is low since the limit is
     * 20 MB or less. Any exception counts as enough space.
     */
    private boolean isStorageLow() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            long megAvailable = bytesAvailable / (1024 * 1024);
            if (megAvailable <= 20) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Clears videoList in place and toggles the recycler and empty views. With no videos the list
     * stays empty and setItems is not called, so the adapter is not told about the change.
     */
    private void populateList(boolean notifyAdapter) {
        if (videoList != null)
            videoList.clear();
        else
            videoList = new ArrayList<>();
        if (videoPackage != null && videoPackage.getVideos() != null && videoPackage.getVideos().size() != 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }
        if (videoPackage != null && videoPackage.getVideos() != null && videoPackage.getVideos().size() != 0) {
            // Live classes are split by Utils.isLiveToday into two groups, each under its own
            // header. titleIndex ends at 1 plus the number of today's videos: 2 today and 3 others
            // give [live_today, t1, t2, all_classes, o1, o2, o3], with the second header at index
            // 3.
            if (liveClass) {
                List<VideoItem> recentVideos = new ArrayList<>();
                List<VideoItem> otherVideos = new ArrayList<>();
                for (int i = 0; i < videoPackage.getVideos().size(); i++) {
                    if (Utils.isLiveToday((VideoItem) videoPackage.getVideos().get(i)))
                        recentVideos.add((VideoItem) videoPackage.getVideos().get(i));
                    else
                        otherVideos.add((VideoItem) videoPackage.getVideos().get(i));
                }
                int titleIndex = 0;
                if (recentVideos.size() > 0) {
                    videoList.add(0, new VideoItem(getString(R.string.live_today), true));
                    titleIndex = 1;
                    recentVideos = sortLiveVideos(recentVideos);
                    videoList.addAll(recentVideos);
                    titleIndex += recentVideos.size();
                }
                if (otherVideos.size() > 0) {
                    videoList.add(titleIndex, new VideoItem(getString(R.string.all_classes), true));
                    videoList.addAll(otherVideos);
                }
            } else {
                // Other packages list every video under one all_videos header in their stored
                // order.
                videoList.add(0, new VideoItem(getString(R.string.all_videos), true));
                videoList.addAll(videoPackage.getVideos());
            }
            if (notifyAdapter)
                adapter.setItems(videoList);
        }
    }

    /**
     * A null id string is replaced with a random UUID so the dialog always gets an id, and the
     * dialog's download requests go to handoutCallback.
     */
    public void showHandouts(String ids){
        if(ids==null){
            ids= UUID.randomUUID().toString();
        }
        FragmentTransaction fragmentTransaction = getBaseActivity().getSupportFragmentManager().r();
        HandoutsDialog handoutsDialog=HandoutsDialog.Companion.newInstance(ids,"","");
        handoutsDialog.show(fragmentTransaction,  "HandoutsDialog_Tag");
        handoutsDialog.setOnDownloadRequested((id, title, handout) -> {
            return handoutCallback(id, title, handout);
        });
    }

    // Handout download requests are not acted on here.
    private static s_2 handoutCallback(String id, String title, HandoutItem handout) {
        return null;
    }

    /**
     * Sorts by time with Utils.sortByTime and then reorders relative to the current time with
     * Utils.arrangeByCurrentTime; the returned list replaces the input.
     */
    private List<VideoItem> sortLiveVideos(List<VideoItem> videoItems) {
        videoItems = Utils.sortByTime(videoItems);
        videoItems = Utils.arrangeByCurrentTime(videoItems, System.currentTimeMillis());
        return videoItems;
    }

}
