/*
 * Shows the e-books of one storefront package in a RecyclerView and lets the user filter them by
 * group, download or delete them, and open them in the PDF viewer. initViews reads the arguments
 * and calls loadEbooks. That runs EbookLoadTask over the cached rows unless load_from_server is
 * set, and always calls fetchEbookList against the server. Both paths bind the package, write the
 * rows back to t_ebooks and end in applyGroupFilter; the server path gets there through the
 * "myebook_inserted" event that onEvent handles. EbookFilter publishes the filtered list into the
 * adapter and creates it on the first non-empty result. Download state comes from
 * DownloadManager2, whose listener is attached from onResume to onPause and whose entries are
 * grouped by packageId.hashCode() and tagged with the ebook id.
 */
package com.cynerix.modules.storefront.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.ApiUrls;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.feature.myContent.data.mappings.PackageCategories;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.manager.DownloadManager2;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.basecomponent.RecyclerAdapter;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.modules.home.ShareBottomSheetDialogFragment;
import com.cynerix.modules.pdf.ui.PDFViewActivity;
import com.cynerix.modules.storefront.model.EbookDownloadItem;
import com.cynerix.modules.storefront.model.EbookViewHolder;
import com.cynerix.modules.storefront.model.StorefrontEBookPackage;
import com.cynerix.modules.storefront.model.StorefrontEBookPackageInfo;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.AppLogger;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.cynerix.modules.storefront.adapter.ShareListener;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.feature.myContent.domain.entities.ContentQuery;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.nativestore.ConnectionHelper;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.cynerix.modules.storefront.adapter.StorefrontEBooksListAdapter;

/**
 * Implements the adapter's click and long-click listeners, the policy dialog listener and the
 * group dialog listener, so those components call straight back into it. It also receives the
 * pub/sub events listed in pubSubEvents.
 */
public class StorefrontEbookListFragment extends BaseFragment2
        implements EventDispatcher.EventListener, StorefrontEBooksListAdapter.ItemClickListener,
        StorefrontEBooksListAdapter.ItemLongClickListener, EBookPolicyDialog.PolicyDialogListener,
        GroupNameFilterDialogFragment.GroupNameListener {
    /**
     * The view fields are bound in initViews. Methods that touch them, such as updateGroupBar and
     * showEmptyEbookView, need the view to exist.
     */
    ViewGroup containerView;
    RecyclerView recyclerView;
    ContentLoadingProgressBar progressBar;
    TextView loadingMessage;
    ExtendedFloatingActionButton liveDoubtFab;
    View groupNameFilterContainer;
    FrameLayout emptyViewContainer;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Ids the database reports through getCwEbookIds. Each row saved to t_ebooks whose id is in
     * this list gets show_cw = 1. The list is read again before every save, so it is fresh for the
     * rows written.
     */
    ArrayList<String> cwEbookIds;

    /**
     * Injected in onCreate through the app component, before any view exists. recordPaidPurchase
     * and recordFreePurchase use it to add or remove the package from my content.
     */
    @javax.inject.Inject
    MyContentUseCase ebookUseCase;
    /**
     * Set by subscribeEbookLoad. It is disposed in that observer's onComplete and in onDestroy,
     * and a later call overwrites it.
     */
    private Disposable subscription;
    /**
     * The last confirm dialog built by showConfirmDialog. While it is showing, further requests
     * for a confirm dialog are ignored.
     */
    private Dialog dialog;
    /**
     * Holds the value getPolicyAcceptance returned on the last click that reached the policy
     * check. Zero sends the click to the policy dialog instead of opening the ebook.
     */
    private int ebookCount;
    private StorefrontEBookPackage packageInfo;
    private String packageId;
    private String packageName;
    /**
     * The sentinel "--ALL-GROUP--" means no group filter. EbookFilter and the empty-list message
     * compare against the same literal, so changing it means changing it in all three places.
     */
    private String groupName = "--ALL-GROUP--";
    /**
     * Maps each group name to the number of ebooks in it, and null is a possible key. It is
     * rebuilt from ebookList in EbookLoadTask.onPostExecute and in buildGroupCounts. Only its key
     * set is used, by updateGroupBar and the group dialog.
     */
    private final HashMap<String, Integer> groupCounts = new HashMap<>();
    /**
     * Starts as the empty string. bindPackage only takes the parent from the package while the
     * value is still exactly "". Bundle.getString in initViews can make it null, and
     * recordPaidPurchase and recordFreePurchase then do nothing.
     */
    private String parentPackageId = "";
    private String parentPackageCategory = "";
    /**
     * When non-empty, the fragment tries to open this ebook as soon as it is found, and finishes
     * the host activity just before it starts the viewer.
     */
    private String inEbookId;
    private boolean fromNative;
    private boolean alreadyPurchased;
    private boolean childAlreadyPurchased;
    private boolean nativeFullView;
    /**
     * Registered in initViews and unregistered in onDestroy. onEvent acts only on
     * "myebook_inserted" and "downloaded_ebook_deleted"; the other six names fall through its
     * switch and do nothing.
     */
    private final String[] pubSubEvents = new String[]{"myebook_inserted", "check_coins", "download_progress", "download_started", "download_completed", "downloaded_ebook_deleted", "internet_switch_on", "internet_switch_off"};

    /**
     * One filter instance is reused. applyGroupFilter always calls it with a null query, so only
     * the group test applies on that path.
     */
    private final EbookFilter ebookFilter = new EbookFilter();
    /**
     * The full, unfiltered list that EbookFilter reads. It is replaced by the local task, by the
     * server response, and by each re-read of t_ebooks after a save.
     */
    private List<EbookDownloadItem> ebookList;
    /**
     * False until the server call has finished, whether it succeeded or failed. An empty filter
     * result before that keeps the spinner up instead of showing the empty view.
     */
    private boolean dataLoaded;
    /**
     * When true, loadEbooks skips the cached rows and only the server fetch runs.
     */
    private boolean loadFromServer;
    private boolean cameFromRecentlyViewed;
    private boolean isPublished;
    /**
     * Stays -1 until an item is clicked or long-pressed.
     */
    int selectedPosition = -1;
    private MenuItem shareMenuItem;
    private String products = "";
    private String courses = "";
    private boolean liveDoubtEnabled = false;
    private boolean expired;
    private long expireTime;
    /**
     * When true, the doubt room FAB uses mainParentPackageId; otherwise it parses parentPackageId.
     */
    private boolean isBatch = false;
    private int mainParentPackageId = 0;
    private String mainParentPackageName = "";


    /**
     * selectedEbook and ebookView are set by the click handlers, and the dialog callbacks and
     * openEbook read them later. A new click replaces them before a pending dialog is confirmed.
     */
    private EbookDownloadItem selectedEbook;
    private View ebookView;
    /**
     * Starts as the ebook_page_no extra, with 0 when the extra is missing. openEbook replaces it
     * with the last read page stored for the ebook.
     */
    private Integer pageNo;
    /**
     * Every callback funnels into onDownloadUpdated, so list rows follow the queued, progress,
     * paused, error, cancelled and completed states. Only completion also shows a toast. The
     * listener is attached in onResume and removed in onPause.
     */
    private final DownloadManager2.DownloadListener downloadListener = new DownloadManager2.DownloadListener() {
        @Override
        public void onCompleted(Download download) {
            onDownloadUpdated(download);
            ToastHelper.show(requireActivity(),
                    getString(R.string.ebook_downloaded),
                    ToastType.DEFAULT);
        }

        @Override
        public void onQueued(Download download) {
            onDownloadUpdated(download);
        }

        @Override
        public void onProgress(Download download) {
            onDownloadUpdated(download);
        }

        @Override
        public void onPaused(Download download) {
            onDownloadUpdated(download);
        }

        @Override
        public void onError(Download download) {
            onDownloadUpdated(download);
        }

        @Override
        public void onCancelled(Download download) {
            onDownloadUpdated(download);
        }
    };
    /**
     * Posted with a 5000 ms delay by initViews and by the retry handlers. It does not hide the
     * progress bar. If the bar is still visible when it runs, it reveals the loading message under
     * it.
     */
    private final Runnable hideLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() == View.VISIBLE) {
                loadingMessage.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Passed to every adapter this fragment builds. It needs packageInfo to be bound and its id to
     * be a decimal integer string, or Integer.parseInt throws.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareClicked() {
            Utils.shareApp(getActivity());
            Analytics.trackPackageShare(Integer.parseInt(packageInfo.getId()), packageInfo.getTitle(), "ebooks");
        }
    };



    /**
     * Copies the id, title and expiry of the package into the fragment's fields. A non-zero expiry
     * date marks the child package as purchased, and nothing here sets that flag back to false.
     * EbookLoadTask calls this on its background thread with fromRemote false; the server response
     * calls it on the main thread with fromRemote true.
     */
    private void bindPackage(StorefrontEBookPackage storefrontEBookPackage, boolean fromRemote) {
        this.packageInfo = storefrontEBookPackage;
        this.packageId = storefrontEBookPackage.getId();
        this.packageName = storefrontEBookPackage.getTitle();
        this.expired = storefrontEBookPackage.isExpired();
        this.expireTime = storefrontEBookPackage.getExpiryDate();

        if (storefrontEBookPackage.getExpiryDate() != 0) {
            this.childAlreadyPurchased = true;
        }
        // Each my-content update is observed on the main thread, whichever thread binds the
        // package. The two methods test opposite purchase states, so at most one of them changes
        // anything.
        Utils.runOnMainThread(() -> {
            recordPaidPurchase(fromRemote, storefrontEBookPackage);
        });
        Utils.runOnMainThread(() -> {
            recordFreePurchase(fromRemote, storefrontEBookPackage);
        });

        if (childAlreadyPurchased) {
            // the parent is taken from the package itself when none was passed in
            if (parentPackageId != null && parentPackageId.equals("")) {
                parentPackageId = storefrontEBookPackage.getParentPackageId();
                parentPackageCategory = storefrontEBookPackage.getParentCategory();
            }
        }
    }

    // emits the stored ebook to open, or reloads the list when it is not stored yet
    private void loadEbooksFromDatabase(ObservableEmitter<EbookDownloadItem> emitter) throws Exception {
        // A failed lookup is swallowed and leaves ebook null, the same as a missing row.
        EbookDownloadItem ebook = null;
        try {
            ebook = ContentDatabase.getInstance().getEbook(packageId, inEbookId);
        } catch (Exception ignored) {
        }
        // When the ebook is not stored and the server has not answered yet, the list is reloaded
        // instead. Once the server answer arrives, onEvent calls subscribeEbookLoad again if the
        // child package is purchased.
        if (ebook == null && !dataLoaded) {
            loadEbooks();
        } else {
            emitter.onNext(ebook);
        }
        emitter.onComplete();
    }

    /**
     * Does nothing with the result of addContent.
     */
    private static void onPurchaseRecorded(Boolean success) {
    }

    /**
     * Adds the package to my content when the data came from the server or the device is offline,
     * the package is not expired and the fragment is attached. The package id and parentPackageId
     * are passed through Integer.parseInt, so both must be decimal integer strings here.
     */
    private void recordPaidPurchase(boolean fromRemote, StorefrontEBookPackage storefrontEBookPackage) {
        if ((fromRemote || !Utils.isOnline())
                && storefrontEBookPackage.getId() != null
                && parentPackageId != null
                && !storefrontEBookPackage.isExpired()
                && getActivity() != null) {
            ebookUseCase.addContent(new ContentQuery(
                    Integer.parseInt(storefrontEBookPackage.getId()),
                    Integer.parseInt(parentPackageId),
                    storefrontEBookPackage.getTitle(),
                    storefrontEBookPackage.getImageUrl(),
                    new Date().getTime(),
                    PackageCategories.E_BOOKS.getTag(),
                    storefrontEBookPackage.getExpiryDate(),
                    false, false))
                    .observe(getViewLifecycleOwner(), res -> {
                        onPurchaseRecorded(res);
                    });
        }
    }

    /**
     * Does nothing with the result of removeContent.
     */
    private static void onFreePurchaseRecorded(Boolean success) {
    }

    /**
     * Calls removeContent for the package only for server data while online, when the package is
     * expired or not purchased and the screen was opened from recently viewed. It uses the same
     * ContentQuery fields as recordPaidPurchase.
     */
    private void recordFreePurchase(boolean fromRemote, StorefrontEBookPackage storefrontEBookPackage) {
        if (fromRemote
                && Utils.isOnline()
                && storefrontEBookPackage.getId() != null
                && parentPackageId != null
                && (storefrontEBookPackage.isExpired() || !storefrontEBookPackage.isPurchased())
                && cameFromRecentlyViewed
                && getActivity() != null) {
            ebookUseCase.removeContent(new ContentQuery(
                    Integer.parseInt(storefrontEBookPackage.getId()),
                    Integer.parseInt(parentPackageId),
                    storefrontEBookPackage.getTitle(),
                    storefrontEBookPackage.getImageUrl(),
                    new Date().getTime(),
                    PackageCategories.E_BOOKS.getTag(),
                    storefrontEBookPackage.getExpiryDate(),
                    false, false))
                    .observe(getViewLifecycleOwner(), res -> {
                        onFreePurchaseRecorded(res);
                    });
        }
    }

    /**
     * Picks the compact native layout only when from_native is set and intent_native_full_view is
     * false. Both flags are read in onCreate, not in initViews, so they are already known here.
     */
    @Override
    protected int getLayoutResId() {
        if (fromNative && !nativeFullView) {
            return R.layout.store_front_ebook_list_native;
        } else {
            return R.layout.store_front_ebook_list;
        }
    }

    /**
     * The order is: bind views, register for events, read the arguments, optionally start the
     * direct-open lookup, arm the loader timer, then load. The events must be registered before
     * loadEbooks, because the server path reports back only through "myebook_inserted".
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        containerView = view.findViewById(R.id.container_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        loadingMessage = view.findViewById(R.id.loading_message);
        liveDoubtFab = view.findViewById(R.id.view_float);
        groupNameFilterContainer = view.findViewById(R.id.groupNameFilterContainer);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        groupNameFilterContainer.setOnClickListener(view1 -> onGroupFilterClick(view1));

        MainApp.getInstance().getEventDispatcher().register(this, pubSubEvents);

        dataLoaded = false;

        final Bundle extras = getArguments();

        if (extras != null) {
            packageName = extras.getString("INTENT_PACKAGE_NAME");
            // The parent id may arrive as Integer, Long or String. For example, Integer 7 gives
            // "7". A String "9" is first appended and then replaced by getString, which also gives
            // "9". With the key absent, getString returns null.
            Object o = extras.get("INTENT_PARENT_PACKAGE_ID");
            if (o instanceof Integer) {
                parentPackageId = String.valueOf((Integer) o);
            } else if (o instanceof Long) {
                parentPackageId = String.valueOf((Long) o);
            } else if (o instanceof String) {
                parentPackageId += (String) o;
            }
            if (!(o instanceof Integer) && !(o instanceof Long)) {
                parentPackageId = extras
                        .getString("INTENT_PARENT_PACKAGE_ID");
            }
            parentPackageCategory = extras
                    .getString("INTENT_PARENT_PACKAGE_CAT");
            packageId = extras.getString("INTENT_PACKAGE_ID");
            inEbookId = extras.getString("in_ebook_id");
            pageNo = extras.getInt("ebook_page_no", 0);
            expired = extras.getBoolean(
                    "INTENT_PACKAGE_EXPIRE", false);
            expireTime = extras.getLong(
                    "INTENT_PACKAGE_EXPIRE_TIME", 0);
            alreadyPurchased = extras.getBoolean("already_purchased");
            childAlreadyPurchased = extras.getBoolean("child_already_purchased");
            loadFromServer = extras.getBoolean("load_from_server");
            isPublished = extras.getBoolean("is_published", false);
            liveDoubtEnabled = extras.getBoolean("isLiveDoubtEnabled", false);
            products = extras.getString("INTENT_PRODUCTS");
            courses = extras.getString("INTENT_COURSES");
            isBatch = extras.getBoolean("IS_BATCH", false);
            mainParentPackageId = extras.getInt("INTENT_MAIN_PARENT_PACKAGE_ID", 0);
            mainParentPackageName = extras.getString("INTENT_MAIN_PARENT_PACKAGE_NAME", "");
            cameFromRecentlyViewed = extras.getBoolean("is_came_from_recently_viewed", false);

        }
        // The layout manager is set here, but the adapter is only created by
        // EbookFilter.publishResults on the first non-empty result.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        setupSwipeRefresh();

        // With a target ebook, the database lookup starts in parallel with the list load. It may
        // find nothing yet, see loadEbooksFromDatabase.
        if (!TextUtils.isEmpty(inEbookId)) {
            subscribeEbookLoad();
        }

        MainApp.getInstance().getHandler().postDelayed(hideLoaderRunnable, 5000);
        loadEbooks();

        if (liveDoubtEnabled) {
            setupLiveDoubtFab();
        }

    }

    /**
     * Replays each known download through onDownloadUpdated, so rows show the state they had while
     * the listener was detached. A null list is ignored.
     */
    private void onDownloadsLoaded(List<Download> downloads) {
        if (null != downloads) {
            for (Download item : downloads) {
                onDownloadUpdated(item);
            }
        }
    }

    /**
     * Both sources can run. The cached rows draw the list first, and the server answer then
     * replaces them. With load_from_server set, only the server is asked.
     */
    private void loadEbooks() {
        if (!loadFromServer) {
            new EbookLoadTask().execute();
        }
        fetchEbookList();
    }

    /**
     * The bundle becomes the fragment arguments. onCreate and initViews read every flag and id
     * from it, so callers must put them there.
     */
    public static StorefrontEbookListFragment newInstance(Bundle bundle) {
        StorefrontEbookListFragment fragment = new StorefrontEbookListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A pull asks only the server, not the local task. The refresh indicator is turned off at once
     * instead of waiting for the answer.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchEbookList();
                getBaseActivity().setSwipeRefreshing(swipeRefresh, false);
            }
        });
    }

    /**
     * Builds the e-book deep link from the parent, child and ebook ids. For example, parent "12",
     * package "34" and ebook "56" give "PPkg_12/CPkg_34/EID_56"; without a parent the result is
     * "CPkg_34/EID_56".
     */
    private String buildEbookDeepLink(EbookDownloadItem ebookDownloadItem){
        String partialTemplate;
        if( ebookDownloadItem != null ) {
            if (!TextUtils.isEmpty(parentPackageId)) {
                StringBuilder parentChildEbookDeepLink = new StringBuilder();
                parentChildEbookDeepLink.append("PPkg_");
                parentChildEbookDeepLink.append(parentPackageId);
                parentChildEbookDeepLink.append("/CPkg_");
                parentChildEbookDeepLink.append(packageId);
                parentChildEbookDeepLink.append("/EID_");
                parentChildEbookDeepLink.append(ebookDownloadItem.getId());
                partialTemplate = parentChildEbookDeepLink.toString();
            } else {
                StringBuilder childEbookDeepLink = new StringBuilder();
                childEbookDeepLink.append("CPkg_");
                childEbookDeepLink.append(packageId);
                childEbookDeepLink.append("/EID_");
                childEbookDeepLink.append(ebookDownloadItem.getId());
                partialTemplate = childEbookDeepLink.toString();
            }
        }
        else {
            // With no item, the link stops at the package and takes its id from packageInfo, not
            // packageId. onEvent only calls this after checking that packageInfo is not null.
            if (!TextUtils.isEmpty(parentPackageId)) {
                StringBuilder parentChildEbookDeepLink = new StringBuilder();
                parentChildEbookDeepLink.append("PPkg_");
                parentChildEbookDeepLink.append(parentPackageId);
                parentChildEbookDeepLink.append("/CPkg_");
                parentChildEbookDeepLink.append(packageInfo.getId());
                partialTemplate = parentChildEbookDeepLink.toString();
            } else {
                StringBuilder childEbookDeepLink = new StringBuilder();
                childEbookDeepLink.append("CPkg_");
                childEbookDeepLink.append(packageInfo.getId());
                partialTemplate = childEbookDeepLink.toString();
            }
        }
        return DeepLinkBuilder.build("E-BOOKS", partialTemplate);

    }

    /**
     * Fetches the package and its ebooks from the server on the io scheduler and handles them on
     * the main thread. Success and failure both end by posting "myebook_inserted"; onEvent then
     * draws the result or the empty view.
     */
    private void fetchEbookList() {

        cwEbookIds = ContentDatabase.getInstance().getCwEbookIds();

        String url = ApiUrls.STOREFRONT_EBOOKS + packageId;
        HashMap<String, String> params = new HashMap<>();
        // Asks for a single page of up to 5000 ebooks, so the whole package is expected in one
        // response.
        params.put("pageNumber", "0");
        params.put("pageSize", "5000");

        DisposableObserver<ResponseEBookList> task = new DisposableObserver<ResponseEBookList>() {
            @Override
            public void onComplete() {

            }

            // Marks the data as loaded and posts the event, so the UI leaves the loading state
            // using whatever ebookList already holds.
            @Override
            public void onError(Throwable throwable) {
                dataLoaded = true;
                MainApp.getInstance().getEventDispatcher().post("myebook_inserted", null);
                dispose();
            }

            // Runs after the current downloads for the package are known. It binds the package,
            // adds a doubt entry and, for purchased packages, rewrites the cached rows with
            // download ids, file paths and page numbers before the UI is told to redraw.
            private void handleResponse(ResponseEBookList responseMetadata, List<Download> items) {
                dataLoaded = true;
                if (responseMetadata != null) {
                    if (responseMetadata.storefrontEBookPackageInfo != null) {
                        StorefrontEBookPackageInfo storefrontEBookPackageInfo = responseMetadata.storefrontEBookPackageInfo;
                        bindPackage(storefrontEBookPackageInfo.ebookPackage, true);
                        ArrayList<EbookDownloadItem> ebookList = responseMetadata.storefrontEBookPackageInfo.getEbooks();
                        EbookDownloadItem item = new EbookDownloadItem();
                        item.setTitle("ask a doubt");
                        // An empty or missing ebook list goes through onError, so it marks the
                        // data loaded and posts the redraw event like a failed call.
                        if (CollectionUtils.isEmpty(ebookList)) {
                            onError(new Exception());
                            return;
                        }
                        // the doubt entry goes after the first two ebooks
                        if (ebookList.size() > 0) {
                            // With a single ebook, the doubt entry is appended at index 1, which
                            // is the end. For three ebooks it goes to index 2, between the second
                            // and third.
                            if (ebookList.size() == 1) {
                                ebookList.add(1, item);
                            } else {
                                ebookList.add(2, item);

                            }
                        }
                        // The server list is kept first. For a purchased package it is then
                        // replaced by the rows read back from t_ebooks, which carry the stored
                        // download state.
                        StorefrontEbookListFragment.this.ebookList = ebookList;
                        if (childAlreadyPurchased) {
                            // Only a purchased child package is cached; otherwise the server list
                            // is shown without being written to the database.
                            ArrayList<ContentValues> toBeSaved = new ArrayList<>(ebookList.size());

                            for (EbookDownloadItem item1 : ebookList) {
                                ContentValues values = item1.toContentValues();
                                values.put("p_id", packageId);

                                if (cwEbookIds != null && cwEbookIds.contains(item1.getId())) {
                                    values.put("show_cw", 1);
                                }
                                // For an expired package, download ids and paths are not written.
                                // A download only counts when its tag equals the ebook id and the
                                // database also has an ebook download entry for that tag; the
                                // first match wins.
                                if (!expired && items != null) {
                                    for (Download download : items) {
                                        if (Objects.equals(download.getTag(), item1.getId())
                                                && ContentDatabase.getInstance().hasDownloadEntry(download.getTag(),
                                                ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()))) {
                                            values.put("download_id", download.getId());
                                            values.put("file_path", download.getFile());
                                            break;
                                        }
                                    }
                                }

                                int page_no = item1.getPageNo();
                                values.put("page_no", page_no);
                                toBeSaved.add(values);

                            }
                            // The new rows are inserted only when deleting the package's old rows
                            // succeeds, so a failed delete leaves the old rows in place.
                            if (ContentDatabase.getInstance().deleteEbooksOfPackage(
                                    packageId)) {
                                ContentDatabase.getInstance().bulkInsert("t_ebooks",
                                        toBeSaved);
                            }

                            // packageInfo was just set by bindPackage from this response, so the
                            // package row is updated with the server's values.
                            final ContentValues values = packageInfo.toContentValues();
                            ContentDatabase.getInstance().update(
                                    "t_packages_ebooks", values,
                                    "p_id=?",
                                    new String[]{packageId});

                            StorefrontEbookListFragment.this.ebookList = ContentDatabase.getInstance().getEbooks(packageId);
                        }

                        // The redraw happens in onEvent, which checks for an empty list, may open
                        // the target ebook, and otherwise rebuilds the group counts.
                        MainApp.getInstance().getEventDispatcher().post("myebook_inserted", null);

                        dispose();
                        return;
                    }
                }
                onError(new Exception());
            }

            @Override
            public void onNext(ResponseEBookList responseMetadata) {
                // The downloads are fetched by the group packageId.hashCode(), the same group
                // startEbookDownload enqueues under. Changing one without the other would make
                // downloads vanish from the rows.
                DownloadManager2.INSTANCE.getDownloads(packageId.hashCode(), downloads -> handleResponse(responseMetadata, downloads));
            }
        };
        // The request runs on the io scheduler, and results and errors are delivered on the main
        // thread where the views are touched.
        MainApp.getInstance().getAppComponent().getApiService().getStorefrontEbooks(url, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(task);
    }

    @Override
    public void onGroupNameSelected(String groupName) {
        changeGroupFilter(groupName);
    }

    /**
     * Dispatches a click on an ebook row according to the package state and the child view that
     * was tapped. selectedEbook, selectedPosition and ebookView are set first, because the dialogs
     * opened below act on them later.
     */
    @Override
    public void onItemClick(View view, int position) {
        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            return;
        }

        ebookView = view;

        selectedEbook = (EbookDownloadItem) adapter.getItem(position);
        selectedPosition = position;
        AnalyticsTracker.trackItemClick(getBaseActivity(), R.string.AE_EBook_List_OnItemClick,
                getScreenTitleRes(), selectedEbook.getFileId(), position);
        // For an expired package, every click ends in this branch. Unpublished packages get a
        // notice. Otherwise the click is tracked, and then it shows the expired toast if the
        // package was not bought, the purchase toast if the screen is native, or else the expiry
        // popup.
        if (expired) {
            if (!isPublished) {
                ConnectionHelper.showNotPublished(getBaseActivity());
            } else {
                Analytics.trackContentEvent(
                        parentPackageId,
                        parentPackageCategory,
                        "EBOOKS",
                        "paid",
                        packageId,
                        "",
                        packageName,
                        selectedEbook.getTitle(),
                        selectedEbook.getVersion(),
                        "open_ebook_clicked",
                        "hamburger",
                        "",
                        selectedEbook.getId(),
                        "browser",
                        "",
                        "",
                        true,
                        buildEbookDeepLink(selectedEbook),
                        null);
                if (!alreadyPurchased) {
                    ToastHelper.show(getActivity(), getResources().getString(R.string.package_is_expired), ToastType.INFO);
                    return;
                }
                if (fromNative) {
                    ToastHelper.show(getActivity(), getActivity().getResources().getString(R.string.purchase_the_product), ToastType.ERROR);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("expire_title", getString(R.string.expired_on) + Utils.formatDate(expireTime));
                    bundle.putString("package_id", packageId);
                    bundle.putString("parent_package_id", parentPackageId);
                    bundle.putInt("type", 3);

                    // An existing popup found by tag is reused, and its arguments are replaced
                    // before it is added again.
                    ExpirePopupFragment expirePopupFragment = (ExpirePopupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ExpirePopupFragment");

                    if (expirePopupFragment == null) {
                        expirePopupFragment = new ExpirePopupFragment();
                    }
                    expirePopupFragment.setArguments(bundle);
                    getBaseActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_view, expirePopupFragment).addToBackStack("ExpirePopupFragment").commit();
                }
            }
            return;
        }

        // The download button first asks the database. If the download is already recorded as
        // complete, the row is marked complete instead of downloading again. Offline, only a toast
        // is shown.
        if (view.getId() == R.id.lay_download) {
            if (ContentDatabase.getInstance().isDownloadCompleted(selectedEbook.getId(), ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()))) {
                markDownloadCompleted(selectedEbook, position);
                Analytics.trackEbookDownload(packageName, selectedEbook.getTitle());
            } else {
                if (!Utils.isOnline()) {
                    ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                } else {
                    startEbookDownload(selectedEbook);
                    Analytics.trackEbookDownload(packageName, selectedEbook.getTitle());
                }
            }
        } else if (view.getId() == R.id.fl_progressBar) {
            showConfirmDialog(getString(R.string.stop_download), getString(R.string.are_you_sure_stop_downloading_ebook), getString(R.string.confirm), true);
        } else if (view.getId() == R.id.iv_downloaded && selectedEbook.getDownloadStatus() != null && selectedEbook.getDownloadStatus().equalsIgnoreCase("COMPLETED")) {
            showConfirmDialog(getString(R.string.delete_ebook), getString(R.string.are_you_sure_remove_ebook), getString(R.string.delete), false);
        } else if (view.getId() == R.id.iv_downloaded && selectedEbook.getDownloadStatus() != null && (selectedEbook.getDownloadStatus().equalsIgnoreCase("FAILED") || selectedEbook.getDownloadStatus().equalsIgnoreCase("QUEUED"))) {
            if (ContentDatabase.getInstance().isDownloadCompleted(selectedEbook.getId(), ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()))) {
                markDownloadCompleted(selectedEbook, position);
                Analytics.trackEbookDownload(packageName, selectedEbook.getTitle());
            } else {
                if (!Utils.isOnline()) {
                    ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                } else {
                    startEbookDownload(selectedEbook);
                    Analytics.trackEbookDownload(packageName, selectedEbook.getTitle());
                }
            }
        } else if ((ebookCount = ContentDatabase.getInstance().getPolicyAcceptance(selectedEbook.getId())) == 0) {
            EBookPolicyDialog dialog = EBookPolicyDialog.newInstance(Integer.parseInt(selectedEbook.getId()), 0, null);
            dialog.show(getChildFragmentManager(), "ebook_policy_dialog_fragment");
            return;
        } else {
            onPolicyAccepted(position);
        }
    }

    @Override
    public void onDismissPolicy(int position) {

    }

    /**
     * The position argument is not used; the ebook comes from selectedEbook, which the click set.
     * A null selectedEbook shows an error instead of opening.
     */
    @Override
    public void onPolicyAccepted(int selectedPosition) {
        // Accepted once, the policy is not asked again (getPolicyAcceptance reads this flag).
        MainApp.getInstance().putBooleanPreference("is_ebook_policy_accepted", true);
        if (selectedEbook == null) {
            ToastHelper.show(getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR);
            return;
        }
        openEbook();
    }

    /**
     * Opens selectedEbook in PDFViewActivity. A completed download opens offline from a local
     * file. Anything else opens online, which needs a connection. The last read page stored for
     * the ebook is passed as the start page.
     */
    private void openEbook() {

        Analytics.trackContentEvent(
                parentPackageId,
                parentPackageCategory,
                "EBOOKS",
                "paid",
                packageId,
                "",
                packageName,
                selectedEbook.getTitle(),
                selectedEbook.getVersion(),
                "ebook_opened",
                "hamburger",
                "",
                selectedEbook.getId(),
                "browser",
                "",
                "",
                true,
                buildEbookDeepLink(selectedEbook), null);


        // The local file name is derived from the file id and the ebook id. startEbookDownload
        // uses the same two values, so the names match.
        String ebookId = FileDownloadManager.INSTANCE.getFileName(selectedEbook.getFileId(), selectedEbook.getId());
        File file = FileDownloadManager.INSTANCE.getFile(ebookId, false);
        // When the last read page cannot be read, pageNo keeps its previous value, which is the
        // argument value or the page of an earlier open.
        try {
            pageNo = ContentDatabase.getInstance().getLastReadPage(packageId, selectedEbook.getId());
        } catch (Exception ignored) {

        }

        if (selectedEbook.getDownloadStatus() != null && selectedEbook.getDownloadStatus().equalsIgnoreCase("COMPLETED")) {

            // When the fragment was opened for one ebook, the host activity finishes before the
            // viewer starts, so leaving the viewer does not return to this list.
            if (!TextUtils.isEmpty(inEbookId)) {
                requireActivity().finish();
            }

            if (file.exists())
                PDFViewActivity.Companion.start(requireActivity(), ebookId,
                        "offline", pageNo, selectedEbook.getTitle(),
                        parentPackageId, false);
            else {
                // When the expected file is missing, each recorded download file id is tried in
                // order and the loop stops at the first file that exists. If none exists, the last
                // name tried is still used.
                ArrayList<String> downloadFileId = ContentDatabase.getInstance().getDownloadFileIds(selectedEbook.getId());
                if (downloadFileId != null) {
                    for (int i = 0; i < downloadFileId.size(); i++) {
                        ebookId = FileDownloadManager.INSTANCE.getFileName(downloadFileId.get(i), selectedEbook.getId());
                        File file1 = FileDownloadManager.INSTANCE.getFile(ebookId, false);
                        if (file1.exists()) {
                            break;
                        }
                    }
                }
                PDFViewActivity.Companion.start(requireActivity(), ebookId,
                        "offline", pageNo, selectedEbook.getTitle(),
                        parentPackageId, false);
            }

        } else {
            if (!Utils.isOnline()) {
                ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                // The offline view is only inflated when the list shows no rows at all; a filled
                // list keeps its rows and only gets the toast.
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    showInternetNotConnected();
                }
            } else {

                if (!TextUtils.isEmpty(inEbookId)) {
                    requireActivity().finish();
                }

                // The online name is fileId, ebook id and version joined by underscores. For
                // example, "f1", "56" and "3" give "f1_56_3", the same suffix startEbookDownload
                // appends to the e-book base URL.
                String onlineEbookName = selectedEbook.getFileId() + "_" + selectedEbook.getId() + "_" + selectedEbook.getVersion();
                PDFViewActivity.Companion.start(requireActivity(), onlineEbookName,
                        "online", pageNo, selectedEbook.getTitle(),
                        parentPackageId, false);
            }
        }

    }

    /**
     * Passes the current group and every key of groupCounts, which may include null. The choice
     * comes back through onGroupNameSelected.
     */
    public void showGroupFilterDialog() {


        GroupNameFilterDialogFragment groupNameDialogFragment = GroupNameFilterDialogFragment.newInstance(packageName,
                groupName, new ArrayList<>(groupCounts.keySet()),
                getScreenTitleRes());
        groupNameDialogFragment.show(getChildFragmentManager(), "groupName");


    }

    public int getScreenTitleRes() {
        return R.string.AC_EBook;
    }

    /**
     * Scrolls first so the filtered list starts at the top, then stores the group before the bar
     * and the filter read it.
     */
    public void changeGroupFilter(String group) {
        scrollListToTop();
        groupName = group;
        updateGroupBar();
        applyGroupFilter();
    }

    private void onGroupFilterClick(View view) {
        showGroupFilterDialog();
    }

    /**
     * Shows at most one dialog at a time. Both the stop-download dialog and the delete dialog send
     * their positive button to onDeleteConfirmed. Cancel only dismisses. Tapping outside closes
     * the dialog only when cancelableOnTouchOutside is true.
     */
    void showConfirmDialog(String title, String message, String positiveCTA, boolean cancelableOnTouchOutside) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialog);
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(positiveCTA.toUpperCase(), (dialogInterface, i) -> onDeleteConfirmed(dialogInterface, i))
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), (dialogInterface, i) -> onCancelClicked(dialogInterface, i));


        builder.setCancelable(true);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    /**
     * Deletes the data of selectedEbook, then clears the status of the tapped row's view holder
     * and refreshes the adapter.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        deleteEbookData(selectedEbook);
        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();
        // The holder is read from the tag of the last clicked view, so ebookView must have been
        // set by a click or a long-press before this runs.
        EbookViewHolder holder = (EbookViewHolder) ebookView.getTag();

        if (holder != null) {
            holder.downloadStatusView.setStatus(null);
            holder.downloadStatusView.setProgress(0);
        }

        if (adapter != null)
            adapter.refreshItems();
        // This event name is not in pubSubEvents, so this fragment does not receive it; only other
        // listeners on the dispatcher do.
        MainApp.getInstance().getEventDispatcher().post("ebook_download_deleted", null);
        ToastHelper.show(requireActivity(), getString(R.string.ebook_deleted), ToastType.DEFAULT);
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Shows the downloaded toast, then marks the item complete in memory, in the adapter row at
     * position and in the database. When there is no adapter, only the toast happens.
     */
    void markDownloadCompleted(EbookDownloadItem item, int position) {
        ToastHelper.show(requireActivity(), getString(R.string.ebook_downloaded), ToastType.DEFAULT);
        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            return;

        }


        item.setDownloadStatus("COMPLETED");
        adapter.updateItem(item.getId(), position);
        ContentDatabase.getInstance().updateDownloadStatus(item.getId(), "COMPLETED", ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()));
    }

    /**
     * Injects ebookUseCase before any use. It reads from_native and intent_native_full_view here,
     * where getLayoutResId can already rely on them; nativeFullView defaults to true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getAppComponent().inject(this);
        setHasOptionsMenu(true);

        cwEbookIds = new ArrayList<>();
        Bundle extras = getArguments();
        if (extras != null) {
            fromNative = extras.getBoolean("from_native");
            nativeFullView = extras.getBoolean("intent_native_full_view", true);
        }
    }

    /**
     * Queues the download and records it. The URL is the e-book base URL plus fileId_id_version,
     * and the target file name comes from getFileName, like in openEbook. The ebook id is the
     * download tag that onDownloadUpdated matches rows against.
     */
    private void startEbookDownload(EbookDownloadItem item) {
        String url = EnvironmentManager.INSTANCE.getEbookBaseUrl() + item.getFileId() + "_" + item.getId() + "_" + item.getVersion();
        String path = FileDownloadManager.INSTANCE.getFileName(item.getFileId(), item.getId());
        File file = FileDownloadManager.INSTANCE.getFile(path, false);
        DownloadManager2 downloadManager = DownloadManager2.INSTANCE;
        downloadManager.enqueue(url, file.getAbsolutePath(), packageId.hashCode(), item.getId(), item.getTitle());
        String userId = MainApp.getInstance().getUserId();
        // The content mapping is only written when a user id exists. The t_ebooks row and the
        // package row are written in any case.
        if (userId != null) {
            ContentDatabase.getInstance().addContentMapping(userId, item.getId(),
                    ContentDownloadTags.EBOOK_DOWNLOAD.getContentName(), null, path, null);
        }
        // The file path is stored in the ebook row as soon as the download is queued, before any
        // bytes arrive.
        ContentValues row = new ContentValues();
        row.put("file_path", file.getAbsolutePath());
        ContentDatabase.getInstance().update("t_ebooks", row, "_id=?", new String[]{item.getId()});
        if (packageInfo != null) {
            // the package's row (with the user) lists the download under Downloads' e-books
            ContentDatabase.getInstance().updateOrInsertTableData("t_packages_ebooks", packageInfo.toContentValues(), "p_id=?", new String[]{packageId});
        }
    }

    /**
     * Disposes the pending direct-open subscription and unregisters the events here, not in
     * onDestroyView, to match the registration in initViews.
     */
    @Override
    public void onDestroy() {
        if (subscription != null)
            subscription.dispose();
        MainApp.getInstance().getEventDispatcher().unregister(this, pubSubEvents);
        super.onDestroy();
    }

    /**
     * Keeps the share item so updateShareMenuItem can show or hide it when the filter publishes
     * results or the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_storefront_ebook_list, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        updateShareMenuItem();
    }

    /**
     * Share builds a package-level link. For example, parent "12" and package "34" give
     * "PPkg_12/CPkg_34", and without a parent the link is "CPkg_34". When both the package id and
     * name are empty, it returns false without sharing. Other items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.action_share) {
            if (TextUtils.isEmpty(packageId) && TextUtils.isEmpty(packageName)) {
                return false;
            }
            String partialTemplate = "";
            if (!TextUtils.isEmpty(parentPackageId)) {
                StringBuilder parentChildEbookDeepLink = new StringBuilder();
                parentChildEbookDeepLink.append("PPkg_");
                parentChildEbookDeepLink.append(parentPackageId);
                parentChildEbookDeepLink.append("/CPkg_");
                parentChildEbookDeepLink.append(packageId);
                partialTemplate = parentChildEbookDeepLink.toString();
            } else {
                StringBuilder childEbookDeepLink = new StringBuilder();
                childEbookDeepLink.append("CPkg_");
                childEbookDeepLink.append(packageId);
                partialTemplate = childEbookDeepLink.toString();
            }
            DeepLinkBuilder.prepareShareData(getBaseActivity(),
                    "E-BOOKS",
                    partialTemplate,
                    packageName,
                    "ws",
                    "detail_page",
                    null,
                    false,
                    "");

            ShareBottomSheetDialogFragment bottomSheetDialogFragment =
                    new ShareBottomSheetDialogFragment();
            bottomSheetDialogFragment.show(getParentFragmentManager(), "");
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Finds the row whose id equals the download's tag and copies the download id, progress and
     * status into it. Only the first matching row is updated, and only that adapter row is
     * redrawn.
     */
    void onDownloadUpdated(Download item) {
        if (item.getStatus() == Status.ADDED) {
            ToastHelper.show(requireActivity(), getString(R.string.downloading_ebook_added_to_queue), ToastType.DEFAULT);
        }

        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();


        if (adapter == null) {
            return;
        }
        List<EbookDownloadItem> list = adapter.getItems();
        if (list == null)
            return;
        int idx = -1;
        for (int i = 0; i < list.size(); i++) {
            EbookDownloadItem m = list.get(i);
            if (m.getId() == null) {
                continue;
            }
            // The row is skipped when it already holds the same status, unless that status is
            // DOWNLOADING or missing. A stream of progress updates keeps redrawing, while a
            // repeated COMPLETED or FAILED does not.
            if (m.getId().equals(item.getTag()) && (m.getDownloadStatus() == null || m.getDownloadStatus().equals(Status.DOWNLOADING.name()) || !m.getDownloadStatus().equals(item.getStatus().name()))) {
                // Progress and status are copied only when the database has an ebook download
                // entry for the tag. The download id is always copied, so a later delete can
                // remove it.
                if (ContentDatabase.getInstance().hasDownloadEntry(item.getTag(), ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()))) {
                    m.setProgress(item.getProgress());
                    m.setDownloadStatus(item.getStatus().name());
                }
                m.setDownloadId(item.getId());
                idx = i;
                break;
            }
        }

        if (idx != -1) {
            adapter.updateItem(item.getTag(), idx);
        }

    }

    /**
     * Attaches the listener, then replays the downloads of the package group, so rows catch up
     * with changes made while the screen was paused. This is skipped when packageId is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        DownloadManager2 download = DownloadManager2.INSTANCE;
        download.addListener(this, downloadListener);

        if (packageId != null && !packageId.isEmpty()) {
            download.getDownloads(packageId.hashCode(), this::onDownloadsLoaded);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager2.INSTANCE.removeListener(this);
    }

    /**
     * Events can arrive off the main thread, so both handled events run their work through
     * runOnUiThread. They are dropped when the fragment has no activity.
     */
    @Override
    public void onEvent(String event, Object message) {
        switch (event) {
            case "downloaded_ebook_deleted":
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadEbooks();
                        }
                    });
                }
                return;
            case "myebook_inserted":
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfig.isDebugLogEnabled()) {
                                AppLogger.log("sf_ql", "received pubsub PACKAGE_QUIZ_LIST_INSERTED");
                            }
                            if (packageInfo != null) {
                                Analytics.trackContentEvent(
                                        parentPackageId,
                                        parentPackageCategory,
                                        "EBOOKS",
                                        "paid",
                                        packageInfo.getId(),
                                        "",
                                        packageInfo.getTitle(),
                                        "",
                                        "",
                                        "ebook_package_clicked",
                                        "hamburger",
                                        "",
                                        "",
                                        "browser",
                                        "",
                                        "",
                                        true,
                                        buildEbookDeepLink(null), null);
                            }

                            // An empty or missing list after the server answer shows the empty
                            // view and stops. Otherwise the spinner and loading message are hidden
                            // before the list is drawn.
                            if (ebookList == null || ebookList.isEmpty()) {
                                showEmptyEbookView();
                                return;
                            } else {
                                progressBar.setVisibility(View.GONE);
                                loadingMessage.setVisibility(View.INVISIBLE);
                            }

                            // For a purchased package opened for one ebook, the list is not
                            // redrawn here; the stored ebook is looked up and opened instead.
                            if (childAlreadyPurchased && !TextUtils.isEmpty(inEbookId)) {
                                subscribeEbookLoad();
                                return;
                            }
                            buildGroupCounts();
                        }
                    });
                }
                return;
        }
    }

    /**
     * Runs loadEbooksFromDatabase on the io scheduler and opens the ebook it emits on the main
     * thread. It only opens while the fragment is added and its view is alive. Errors are ignored.
     */
    private void subscribeEbookLoad() {
        subscription = Observable.create((ObservableEmitter<EbookDownloadItem> emitter) -> loadEbooksFromDatabase(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<EbookDownloadItem>() {
                    @Override
                    public void onComplete() {
                        if (subscription != null)
                            subscription.dispose();
                    }

                    @Override
                    public void onNext(EbookDownloadItem ebook) {
                        if (!isViewDestroyed() && isAdded() && ebook != null) {
                            selectedEbook = ebook;
                            openEbook();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });


    }

    /**
     * Reads the cached package and its ebooks on a background thread. bindPackage runs on that
     * thread too, and the group counts are built in onPostExecute.
     */
    private class EbookLoadTask extends AsyncTask<Void, Void, List<EbookDownloadItem>> {
        /**
         * Binds the cached package, if any, on this background thread; bindPackage itself posts
         * the my-content updates to the main thread. It then returns the cached ebooks of the
         * package.
         */
        @Override
        protected List<EbookDownloadItem> doInBackground(Void... voids) {
            StorefrontEBookPackage ebookPackage = ContentDatabase.getInstance().getEbookPackage(packageId);
            if (ebookPackage != null) {
                bindPackage(ebookPackage, false);
            }
            List<EbookDownloadItem> ebooks = ContentDatabase.getInstance().getEbooks(packageId);

            return ebooks;
        }

        @Override
        protected void onPostExecute(List<EbookDownloadItem> ebookDownloadItems) {
            // Re-reads the ids before saveEbookList writes show_cw, and rebuilds groupCounts from
            // the cached rows.
            cwEbookIds = ContentDatabase.getInstance().getCwEbookIds();
            ebookList = ebookDownloadItems;
            groupCounts.clear();
            if (!CollectionUtils.isEmpty(ebookDownloadItems)) {
                for (EbookDownloadItem ebook : ebookDownloadItems) {
                    Integer count = groupCounts.get(ebook.getGroupName());
                    // For example, groups "A", "A" and "B" give {A=2, B=1}; ebooks without a group
                    // are counted under the null key.
                    count = count == null ? 1 : count + 1;
                    groupCounts.put(ebook.getGroupName(), count);
                }
            }
            // The rows are only saved and drawn while the fragment is attached with a live view
            // and the cache returned a list.
            if (!isViewDestroyed() && isAdded() && ebookList != null) {
                DownloadManager2.INSTANCE.getDownloads(packageId.hashCode(), downloads -> saveEbookList(downloads));
            }
        }


        /**
         * Writes the cached list back with the current download ids and paths, then reads it back
         * and draws it. Unlike the server path, a download matches on its tag alone, and the rows
         * are saved whether or not the package was bought. Any failure is logged and the list is
         * not redrawn.
         */
        private void saveEbookList(List<Download> items) {
            try {
                ArrayList<ContentValues> toBeSaved = new ArrayList<>(ebookList.size());
                for (EbookDownloadItem item : ebookList) {
                    ContentValues values = item.toContentValues();
                    values.put("p_id", packageId);
                    if (cwEbookIds != null && cwEbookIds.contains(item.getId())) {
                        values.put("show_cw", 1);
                    }

                    if (!expired && items != null) {
                        for (Download download : items) {
                            if (Objects.equals(download.getTag(), item.getId())) {
                                values.put("download_id", download.getId());
                                values.put("file_path", download.getFile());
                                break;
                            }
                        }
                    }
                    int page_no = item.getPageNo();
                    values.put("page_no", page_no);
                    toBeSaved.add(values);
                }
                if (ContentDatabase.getInstance().deleteEbooksOfPackage(
                        packageId)) {
                    ContentDatabase.getInstance().bulkInsert("t_ebooks",
                            toBeSaved);
                }
                if (packageInfo != null) {
                    ContentValues values = packageInfo.toContentValues();
                    ContentDatabase.getInstance().update(
                            "t_packages_ebooks", values,
                            "p_id=?",
                            new String[]{packageId});
                }

                // The drawn list is the re-read rows, not the list passed in. groupCounts already
                // came from onPostExecute, so applyGroupFilter is called directly here.
                ebookList = ContentDatabase.getInstance().getEbooks(packageId);
                applyGroupFilter();

            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }

    }

    /**
     * Rebuilds groupCounts from the current ebookList, then filters and redraws, so the group bar
     * reflects the list just loaded.
     */
    private void buildGroupCounts() {
        groupCounts.clear();
        if (!CollectionUtils.isEmpty(ebookList)) {
            for (EbookDownloadItem ebook : ebookList) {
                Integer count = groupCounts.get(ebook.getGroupName());
                count = count == null ? 1 : count + 1;
                groupCounts.put(ebook.getGroupName(), count);
            }
        }

        applyGroupFilter();
    }

    private void updateGroupBar() {
        Set<String> keySet = groupCounts.keySet();
        // The bar needs two or more groups, and two groups do not count when one of them is the
        // null key. For example, {A, null} hides it, {A, B} shows it, and {A, B, null} shows it.
        boolean showFilter = keySet.size() >= 2 && (keySet.size() != 2 || !keySet.contains(null));
        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // The adapter switches between two header types. It is only reset, with a full redraw,
            // when the wanted type differs from the current one.
            if (!showFilter && adapter.getHeaderType() != -2) {
                adapter.setHeaderType(-2);
                adapter.notifyDataSetChanged();
            } else if (showFilter && adapter.getHeaderType() != -5) {
                adapter.setHeaderType(-5);
                adapter.notifyDataSetChanged();
            }
        }

        groupNameFilterContainer.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        ((TextView) groupNameFilterContainer
                .findViewById(R.id.groupName))
                .setText(Utils.formatGroupName(groupName));

    }

    private void scrollListToTop() {
        //noinspection ConstantConditions
        recyclerView.scrollToPosition(0);
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. The
     * bar and the share item are updated here right away, and again when the results arrive.
     */
    private void applyGroupFilter() {
        ebookFilter.filter(null);
        updateGroupBar();
        updateShareMenuItem();
    }

    /**
     * Inflates the offline view into emptyViewContainer. Retry works only when the network is
     * back. A native screen reloads both sources and re-arms the loader timer; otherwise only the
     * server is asked again.
     */
    private void showInternetNotConnected() {

        Utils.getLayoutInflater(getBaseActivity()).inflate(
                R.layout.internet_not_connected, emptyViewContainer, true);
        if (liveDoubtEnabled) {
            liveDoubtFab.setVisibility(View.GONE);
        }

        emptyViewContainer.findViewById(R.id.retry).setOnClickListener(
                view -> {
                    if (Utils.isNetworkAvailable(getBaseActivity())) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                        emptyViewContainer.removeAllViews();
                        if (fromNative) {
                            MainApp.getInstance().getHandler()
                                    .postDelayed(hideLoaderRunnable, 5000);
                            loadEbooks();
                        } else {
                            fetchEbookList();
                        }

                    } else {
                        ToastHelper.show(getBaseActivity(), getString(R.string.internet_is_not_connected), ToastType.ERROR);
                    }
                });
    }


    /**
     * Share is visible only for the full, non-native screen; before the menu exists, there is
     * nothing to update.
     */
    private void updateShareMenuItem() {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(
                    !fromNative && nativeFullView);
        }
    }

    /**
     * Shows the doubt room button and opens DoubtRoomActivity with the package id, main parent
     * name, products and courses. Without isBatch, parentPackageId must be a decimal integer
     * string, or Integer.parseInt throws.
     */
    private void setupLiveDoubtFab() {
        int packageId = isBatch ? mainParentPackageId : Integer.parseInt(parentPackageId);
        liveDoubtFab.setVisibility(View.VISIBLE);
        boolean isExtended = MainApp.getInstance().getBooleanPref("is_doubt_room_floating_expanded", false);
        // The first time, the extend() call waits 3000 ms and the preference is then set, so on later
        // screens it runs at once.
        if (!isExtended) {
            MainApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveDoubtFab.extend();
                    MainApp.getInstance().putBooleanPref("is_doubt_room_floating_expanded", true);
                }
            }, 3000);
        } else
            liveDoubtFab.extend();
        liveDoubtFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackDoubtRoomClick(packageId,mainParentPackageName);
                startActivity(new Intent(getBaseActivity(), DoubtRoomActivity.class)
                        .putExtra("INTENT_PACKAGE_ID", packageId)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                        .putExtra("INTENT_PRODUCTS", products)
                        .putExtra("INTENT_COURSES", courses));
            }
        });

    }


    /**
     * Clears the container and shows it above the list. When the network is down, it shows the
     * offline view instead. Otherwise it fills the container with the "content will be added soon"
     * layout, whose retry asks the server again and re-arms the loader timer.
     */
    private void showEmptyEbookView() {
        emptyViewContainer.removeAllViews();
        emptyViewContainer.bringToFront();
        emptyViewContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingMessage.setVisibility(View.INVISIBLE);
        if (liveDoubtEnabled) {
            liveDoubtFab.setVisibility(View.GONE);
        }

        if (!Utils.isNetworkAvailable(getBaseActivity())) {
            showInternetNotConnected();
            return;
        }
        if (getActivity() == null) {
            return;
        }


        // The empty layout is attached straight into the container; removeAllViews at the top
        // keeps it from stacking on an earlier one.
        Utils.getLayoutInflater(getActivity()).inflate(R.layout.empty_ebook_package_list, emptyViewContainer, true);

        ImageView image = emptyViewContainer.findViewById(R.id.emptyImageView);
        image.setImageResource(R.drawable.ic_update_failed);

        TextView title = emptyViewContainer.findViewById(R.id.emptyViewMessageTitle);
        title.setText(R.string.content_will_be_added_soon);
        title.setTextColor(getResources().getColor(R.color.adda_black));
        TextView description = emptyViewContainer.findViewById(R.id.emptyViewMessage);
        description.setText(R.string.content_is_not_available_right_now);

        TextView retry = emptyViewContainer.findViewById(R.id.emptyViewBuy);
        retry.setText(R.string.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                loadingMessage.setVisibility(View.INVISIBLE);
                emptyViewContainer.removeAllViews();
                MainApp.getInstance().getHandler().postDelayed(hideLoaderRunnable, 5000);
                fetchEbookList();
            }
        });
    }

    /**
     * The download is removed only while the download is not recorded complete. The file, the
     * download entry and the row's stored download id are cleared in both cases.
     */
    private void deleteEbookData(EbookDownloadItem item) {
        Analytics.trackEbookDelete(packageName,
                item.getTitle());
        if (!ContentDatabase.getInstance().isDownloadCompleted(item.getId(),
                ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()))) {
            DownloadManager2.INSTANCE.removeDownload(item.getDownloadId());
        }
        FileDownloadManager.INSTANCE.deleteFile(
                FileDownloadManager.INSTANCE.getFileName(item.getFileId(), item.getId()));
        ContentDatabase.getInstance().deleteDownloadEntry(item.getId(),
                ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.getId()));
        ContentDatabase.getInstance().clearDownloadId("t_ebooks",
                item.getId());
    }

    /**
     * Filters ebookList by the selected group and by an optional title query, then pushes the
     * result into the adapter or into the empty or offline view.
     */
    private class EbookFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            boolean hasGroup = !"--ALL-GROUP--".equals(groupName);
            boolean hasQuery = !TextUtils.isEmpty(query);
            List<EbookDownloadItem> cands;
            if (hasGroup || hasQuery) {
                cands = new ArrayList<>();
                for (EbookDownloadItem ebookItem : ebookList) {
                    // An ebook is kept when no group is selected, when both the selected group and
                    // the ebook's group are blank, or when they are equal. For example, with group
                    // "A", an ebook in "A" is kept and one in "B" is dropped; with group "" an
                    // ebook with no group is kept.
                    if (
                            hasGroup
                                    && (!Utils.isBlank(groupName)
                                    || !Utils.isBlank(ebookItem.getGroupName()))
                                    && (groupName == null
                                    || !groupName.equals(ebookItem.getGroupName()))) {

                        continue;
                    }
                    if (hasQuery) {
                        // The title match is case-sensitive and uses a plain contains.
                        if (!ebookItem.getTitle().contains(query)) {
                            continue;
                        }

                    }
                    cands.add(ebookItem);
                }
            } else {
                // Without a group or a query, the result is the ebookList instance itself, not a
                // copy.
                cands = ebookList;
            }

            results.values = cands;

            return results;
        }

        /**
         * Does nothing once the fragment has no activity. An empty result shows the offline view,
         * or the spinner while the server has not answered, or the empty message. A non-empty
         * result is drawn in the adapter.
         */
        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            if (getActivity() == null)
                return;
            emptyViewContainer.removeAllViews();
            @SuppressWarnings("unchecked") List<EbookDownloadItem> itemsAfterFilter = (List<EbookDownloadItem>) results.values;
            if (CollectionUtils.isEmpty(itemsAfterFilter)) {
                emptyViewContainer.bringToFront();

                if (!Utils.isNetworkAvailable(getBaseActivity())) {
                    showInternetNotConnected();
                } else {
                    if (dataLoaded) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                        return;
                    }
                    emptyViewContainer.setOnClickListener(null);
                    Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.empty_storefront_ebook_list, emptyViewContainer, true);
                    // The empty message names the selected group when one is set; otherwise it
                    // uses the generic "no ebooks" text, with the formatted group name as its
                    // argument.
                    boolean hasGroup = !"--ALL-GROUP--".equals(groupName);
                    try {
                        String emptyMessage = getActivity().getString(hasGroup ?
                                        R.string.empty_storefront_ebook_list_description_with_group_name :
                                        R.string.no_storefront_ebook_present,
                                Utils.formatGroupName(groupName));
                        TextView textView = (TextView) findView(R.id.emptyViewMessage);
                        textView.setText(emptyMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (liveDoubtEnabled) {
                        liveDoubtFab.setVisibility(View.GONE);
                    }

                }
            } else {
                progressBar.setVisibility(View.GONE);
                loadingMessage.setVisibility(View.INVISIBLE);
                RecyclerAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    StorefrontEBooksListAdapter newAdapter;
                    // The native adapter also receives whether the compact layout is in use, which
                    // is true only for a native screen without the full view.
                    if (fromNative) {
                        newAdapter = new StorefrontEBooksListAdapter(
                                getBaseActivity(),
                                shareListener,
                                itemsAfterFilter,
                                expired,
                                childAlreadyPurchased,
                                fromNative && (!nativeFullView)
                        );
                    } else {
                        newAdapter = new StorefrontEBooksListAdapter(
                                getBaseActivity(),
                                shareListener,
                                itemsAfterFilter,
                                expired,
                                childAlreadyPurchased
                        );
                    }
                    //noinspection ConstantConditions
                    recyclerView.setAdapter(newAdapter);
                    newAdapter.setItemClickListener(StorefrontEbookListFragment.this);
                    newAdapter.setItemLongClickListener(StorefrontEbookListFragment.this);
                } else {
                    // The server's answer may settle the purchase and expiry after the kept list
                    // made the adapter, so the rows follow the package's state.
                    ((StorefrontEBooksListAdapter) adapter).purchased = childAlreadyPurchased;
                    ((StorefrontEBooksListAdapter) adapter).expired = expired;
                    adapter.setItems(itemsAfterFilter);

                }
                // The group bar is refreshed after the adapter exists, so a newly created adapter
                // also gets the right header type.
                updateGroupBar();

                if (getActivity() != null && getActivity() instanceof StorefrontEBookListActivity) {
                    ((StorefrontEBookListActivity) getActivity()).updateTitle(packageName);
                }

            }

        }
    }

    /**
     * A long-press only offers deletion, and only for an ebook whose download is COMPLETED. It
     * still stores the row, item and position like a normal click, so onDeleteConfirmed acts on
     * this ebook.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        StorefrontEBooksListAdapter adapter = (StorefrontEBooksListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        ebookView = view;
        selectedEbook = (EbookDownloadItem) adapter.getItem(position);

        ebookView = view;

        selectedPosition = position;

        if (selectedEbook == null || selectedEbook.getDownloadStatus() == null || !selectedEbook.getDownloadStatus().equals("COMPLETED"))
            return;
        showConfirmDialog(
                getString(R.string.delete_ebook),
                getString(R.string.are_you_sure_remove_ebook),
                getString(R.string.delete),
                false);
    }

}
