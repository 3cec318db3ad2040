/*
 * Shows a list of synced items as swipeable offline web pages in a ViewPager, with one WebView per
 * page. onCreate reads the intent extras and starts DataLoadTask, which gets the list from a
 * serialized intent extra or from the database, then builds the adapter, the arrows and the first
 * page on the UI thread. Each page is filled from its item's download state: missing content is
 * requested, progress is shown, a downloaded file is loaded, and a failure shows a retry control.
 * Download events arrive through PubSub and are routed by item id to the matching live page. Each
 * page shown is marked read and announced.
 */
package com.cynerix.modules.sync;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;
import com.cynerix.modules.basecomponent.BaseWebChromeClient;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.settings.FontSizeFragment;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class SyncListWebPagesDetailActivity extends BaseActivity implements View.OnClickListener
        , FontSizeFragment.OnFontSizeChangeListener, PubSub.Listener {


    /**
     * Values returned by getDataFetchingType: 1 means the list is queried from the database, and 2
     * means it is read from the serialized intent extra.
     */
    protected static final int DATA_FETCHING_TYPE_CURSOR = 1;
    protected static final int DATA_FETCHING_TYPE_ARRAY_LIST = 2;


    /**
     * The source is chosen only by whether the list extra key is present, not by its value. With
     * no intent or no extras, the database is used.
     */
    public int getDataFetchingType() {
        // If the data list is passed in the intent then it isn't fetched from the DB.
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        int dataFetchingType = DATA_FETCHING_TYPE_CURSOR;
        if (extras != null && extras.containsKey("com.cynerix.app.base_sync_data_list_serializable")) {
            dataFetchingType = DATA_FETCHING_TYPE_ARRAY_LIST;
        }

        return dataFetchingType;
    }

    public abstract ContentType getContentType();

    public abstract String getSyncListTableName();

    /** The bookmark sync's content type of this screen's items ("CA", "JA" or "AR"). */
    private String getBookmarkType() {
        // Any content type other than the two listed falls back to the article type.
        switch (getContentType()) {
            case CURRENT_AFFAIRS:
                return BookMarkSyncHelper.currentAffairType;
            case JOB_ALERTS:
                return BookMarkSyncHelper.jobAlertType;
            default:
                return BookMarkSyncHelper.articleType;
        }
    }

    public abstract int getActivityTitle();

    /**
     * The three download event names are subscribed to in onCreate and compared with equals in
     * onEventReceived, so they must not be null.
     */
    public abstract String getPubSubTypeForDownloadCompleted();

    public abstract String getPubSubTypeForDownloadProgressStatus();

    public abstract String getPubSubTypeForDownloadFailed();

    /**
     * Published with an item's id each time that item's page is shown.
     */
    public abstract String getPubSubTypeForRead();

    public abstract int getScreenNameForGoogleAnalytics();

    public abstract int getCategoryGoogleAnalytics();

    /**
     * Stays null until DataLoadTask.showData runs. The back, font-size, report and event handlers
     * check it for null before use.
     */
    private ViewPager viewPager;
    /**
     * The same list object is handed to the adapter, so a bookmark flag set on an item here is
     * what showPage reads when that page is shown again.
     */
    private List<BaseSyncData> syncDataList;

    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * The action view of the bookmark menu item, created in onCreateOptionsMenu. Both the menu and
     * the data load call showPage, so it copes with whichever finishes first by checking this for
     * null.
     */
    private ImageView bookmarkButton;

    /**
     * The page to open first, taken from the in_pos extra. It is 0 when the extra is absent.
     */
    private int startPosition;
    /**
     * Used for the database query and for analytics.
     */
    private String examId;
    private boolean showOnlyBookmarked;
    private String category;

    /**
     * Kept so that onDestroy removes exactly the listeners added in onCreate.
     */
    private String[] pubSubTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_synclist_item_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            examId = extras.getString("in_ex_id");
            showOnlyBookmarked = extras.getBoolean("show_only_bookmarked", false);
            category = extras.getString("category");
        }

        // An empty string extra also falls back to the currently selected exam.
        if (TextUtils.isEmpty(examId)) {
            examId = ExamDataHelper.getInstance().getSelectedExamId();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A title resource id of 0 leaves the toolbar title unset.
        if (getActivityTitle() != 0) {
            toolbar.setTitle(Utils.getString(getActivityTitle()));
            // Night mode uses a separate popup overlay theme for the toolbar menu.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay_Night);
            }
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        startPosition = getIntent().getExtras().getInt("in_pos");

        // Fetch data from database if needed(check getDataFetchingType).
        DataLoadTask dataLoadTask = new DataLoadTask();
        // The list loads off the main thread. The pager and arrows are set up only once the load
        // finishes, so until then viewPager and syncDataList are null.
        dataLoadTask.execute();

        //Log app view
        HashMap<String, String> params = new HashMap<>();
        params.put(Utils.getString(R.string.AEP_EXAM_ID), examId);
        params.put(Utils.getString(R.string.AEP_Initial_Position), startPosition + "");

        // Add listeners
        pubSubTypes = new String[]{getPubSubTypeForDownloadCompleted(), getPubSubTypeForDownloadProgressStatus(), getPubSubTypeForDownloadFailed()};
        // The same array is used to unsubscribe in onDestroy.
        MainApp.getInstance().getPubSub().addListeners(this, pubSubTypes);

        AnalyticsHelper.logView(getScreenNameForGoogleAnalytics(), params);
    }

    @Override
    public void onBackPressed() {
        // Back first walks back through the current page's WebView history. Only when that page
        // cannot go back does the normal back behavior run.
        if (viewPager != null) {
            DetailViewPagerAdapter adapter = (DetailViewPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                WebView webView = adapter.getWebView(viewPager.getCurrentItem());
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                moveNext(v);
                break;

            case R.id.previous:
                movePrevious(v);
                break;

            case R.id.action_bookmark:
                // The toggle flips the button's selected state and copies it onto the item at the
                // current page. Swiping away and back then shows the new state through showPage.
                // The empty-list check keeps get from running on a missing position.
                if (syncDataList != null && !syncDataList.isEmpty()) {
                    boolean isSelected = !bookmarkButton.isSelected();
                    bookmarkButton.setSelected(isSelected);
                    BaseSyncData syncData = syncDataList.get(viewPager.getCurrentItem());
                    syncData.setBookMarked(bookmarkButton.isSelected());

                    // update Database, and keep the change for the bookmark sync under the item's type
                    ContentDatabase.getInstance().setBookmark(getSyncListTableName(), syncData.getId(), getBookmarkType(), syncData.isBookMarked());

                    Utils.showToastForBookmark(this, findViewById(R.id.rootCoordinatorLayout), syncData.isBookMarked());
                }
                break;
        }
    }

    /**
     * ViewPager clamps positions past either end, so tapping next on the last page leaves it
     * there. The analytics event logs the page actually reached.
     */
    public void moveNext(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        AnalyticsHelper.logEvent(getCategoryGoogleAnalytics(), R.string.AA_Move_Next, examId, viewPager.getCurrentItem());
    }

    public void movePrevious(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        AnalyticsHelper.logEvent(getCategoryGoogleAnalytics(), R.string.AA_Move_Previous, examId, viewPager.getCurrentItem());
    }

    ///
    /// ViewPager Methods
    ///

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Fires on swipes and on setCurrentItem calls that change the page.
        @Override
        public void onPageSelected(int position) {
            showPage(position);
            AnalyticsHelper.logEvent(getCategoryGoogleAnalytics(), R.string.AA_OnPageSelected, examId, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Refreshes the arrows and the bookmark state for a page and marks it read. Both arrows start
     * in the next color; the first page dims previous and the last page dims next, so a
     * single-item list dims both. Each call marks the item read and publishes again, so showing
     * the same page twice does both twice.
     */
    private void showPage(int pagePosition) {
        if (syncDataList != null) {
            int nextArrowColor = getResources().getColor(R.color.nextArrowColor);
            int previousArrowColor = nextArrowColor;

            if (pagePosition == 0) {
                previousArrowColor = getResources().getColor(R.color.previousArrowColor);
            }

            if (pagePosition == syncDataList.size() - 1) {
                nextArrowColor = getResources().getColor(R.color.previousArrowColor);
            }

            nextButton.setColorFilter(nextArrowColor);
            previousButton.setColorFilter(previousArrowColor);


            // Guards against a position beyond the list, such as a start position larger than a
            // shorter or empty list.
            if (syncDataList.size() > pagePosition) {
                BaseSyncData syncData = syncDataList.get(pagePosition);
                String syncDataId = syncData.getId();

                if (bookmarkButton != null) {
                    bookmarkButton.setSelected(syncData.isBookMarked());
                }

                ContentDatabase.getInstance().markRead(getSyncListTableName(), syncDataId);
                MainApp.getInstance().getPubSub().publish(getPubSubTypeForRead(), syncDataId);
            }
        }
    }

    ///
    /// Menu Methods
    ///

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Dimensions are truncated to whole pixels for the padding of the bookmark action view.
        int padding = (int) getResources().getDimension(
                R.dimen.toolbar_icon_vertical_margin);
        int rightPadding = (int) getResources().getDimension(
                R.dimen.toolbar_icon_right_margin);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_synclist_detail_page, menu);

        MenuItem bookmarkMenuItem = menu.findItem(R.id.action_bookmark);
        // The bookmark item uses an ImageView action view, so its taps reach onClick through this
        // listener rather than onOptionsItemSelected.
        bookmarkButton = ((ImageView) bookmarkMenuItem.getActionView());
        bookmarkButton.setImageResource(R.drawable.button_selector_toolbar_bookmarks);
        bookmarkButton.setOnClickListener(this);
        bookmarkButton.setPadding(0, padding, rightPadding,
                padding);

        // If the data finished loading before the menu was built, the new button is synced with
        // the current page now.
        if (viewPager != null) {
            showPage(viewPager.getCurrentItem());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up pops a fragment shown above the pages if there is one. Otherwise it falls back to
            // the default handling.
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    // Pop fragment form stack
                    fm.popBackStack();
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;

            case R.id.action_font_size:
                onFontSizeClick();
                break;

            case R.id.action_bookmark:
                // Taps are handled by the action view's click listener; this case only consumes
                // the item.
                break;

            case R.id.action_report_content:
                reportContent();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    protected void onFontSizeClick() {
        // Show fontsize picker
        FontSizeFragment.getNewInstance()
                .show(getSupportFragmentManager(), "changeFontSize");
    }

    @Override
    public void onFontSizeChangeListener() {
        // Applies a new font size setting to every page the adapter currently holds. Pages built
        // later read the setting in instantiateItem.
        if (viewPager != null) {
            DetailViewPagerAdapter adapter = (DetailViewPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                adapter.refreshFontSize();
            }
        }
    }

    ///
    /// ViewPagerAdapter Methods
    ///

    private static class DetailViewPagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<BaseSyncData> syncDataList;
        private LayoutInflater inflater;
        /**
         * Live pages keyed by position, filled in instantiateItem and removed in destroyItem. Only
         * pages the ViewPager currently holds can be updated or looked up.
         */
        private HashMap<Integer, ViewHolder> viewHolders = new HashMap<>();
        private ContentType contentType;

        public static class ViewHolder {
            WebView webView;
            ProgressBar progressBar;
            View retryContainer;
            View retryButton;

            /**
             * Looks up the page's views once and sets the WebView background before any content
             * loads.
             */
            public ViewHolder(View itemView) {
                this.webView = (WebView) itemView.findViewById(R.id.webview);
                this.webView.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.synclistItemDetailWebviewBgColor));
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                this.retryContainer = itemView.findViewById(R.id.retryContainer);
                this.retryButton = itemView.findViewById(R.id.retry);
            }
        }

        public DetailViewPagerAdapter(Context ctx, ContentType contentType, List<BaseSyncData> syncDataList) {
            context = ctx;
            this.contentType = contentType;
            this.syncDataList = syncDataList;
            inflater = LayoutInflater.from(context);
        }

        public Context getContext() {
            return context;
        }

        @Override
        public int getCount() {
            // A null list shows no pages.
            return syncDataList == null ? 0 : syncDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own root view, since instantiateItem returns the view
            // itself.
            return view == object;
        }

        /**
         * Refreshes the page of the item with the given id if that page is live. An id not in the
         * list changes nothing. A page not currently held yields a null holder, which updateHolder
         * skips.
         */
        public void refreshItemById(String contentId) {
            if (contentId != null) {
                List<BaseSyncData> baseSyncDataList = syncDataList;
                if (!CollectionUtils.isEmpty(baseSyncDataList)) {
                    // Get Holder and Data
                    BaseSyncData baseSyncData = null;
                    int position = 0;
                    // Linear scan by id. When ids are duplicated, only the first matching position
                    // is updated.
                    for (int i = 0, size = baseSyncDataList.size(); i < size; i++) {
                        BaseSyncData candidate = baseSyncDataList.get(i);
                        if (contentId.equals(candidate.getId())) {
                            position = i;
                            baseSyncData = candidate;
                            break;
                        }
                    }

                    // Only update when the content belongs to this list
                    if (viewHolders != null && baseSyncData != null) {
                        // Update holder
                        ViewHolder holder = viewHolders.get(position);
                        // retryFailedDownload is false here, so a failure event shows the retry
                        // control instead of starting another download at once.
                        updateHolder(holder, baseSyncData, false);
                    }

                }
            }
        }

        private void downloadContent(String url, String id) {
            ContentDownloaderService.download(contentType, url, id, null);
        }

        /**
         * Sets a page from its item's download state. Not started downloads when online, otherwise
         * offers retry. Downloading shows a determinate bar. Success loads the file if it exists,
         * otherwise offers retry. Failed downloads again only when asked and online, otherwise
         * offers retry.
         */
        public void updateHolder(ViewHolder holder, BaseSyncData baseSyncData, boolean retryFailedDownload) {
            if (holder != null) {
                DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(contentType, baseSyncData.id);
                // Both views start hidden. Each case below turns on at most one of them, and both
                // are applied together at the end.
                int retryVisibility = View.GONE;
                int progressVisibility = View.GONE;
                switch (downloadStatus) {
                    case DOWNLOAD_NOT_STARTED:
                        if (Utils.isInternetConnected(getContext())) {
                            holder.webView.clearHistory();
                            if (baseSyncData != null) {
                                downloadContent(baseSyncData.getContentLink(), baseSyncData.getId());
                            }
                        } else {
                            retryVisibility = View.VISIBLE;
                            // The retry tap hides the retry view at once and starts a download;
                            // the page then changes as download events arrive.
                            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.retryContainer.setVisibility(View.GONE);
                                    downloadContent(baseSyncData.getContentLink(), baseSyncData.getId());
                                }
                            });
                        }
                        break;

                    case DOWNLOAD_DOWNLOADING:
                        progressVisibility = View.VISIBLE;

                        // Progress may be unavailable (null), in which case it counts as 0
                        // percent.
                        DownloadProgressStatus downloadProgressStatus = ContentDownloadManager.getInstance().getDownloadProgressStatus(contentType, baseSyncData.id);
                        int percentageOfWork = 0;
                        if (downloadProgressStatus != null) {
                            percentageOfWork = downloadProgressStatus.getProgressInPercentage();
                        }

                        // Minimum 15% on UI
                        if (percentageOfWork < 15) {
                            percentageOfWork = 15;
                        }

                        // After the floor, 4 percent is shown as 15 while 40 stays 40. The bar is
                        // made determinate before the value is set.
                        holder.progressBar.setIndeterminate(false);
                        holder.progressBar.setProgress(percentageOfWork);
                        break;

                    case DOWNLOAD_SUCCESS:
                        // A success state counts only if the file is on disk. Otherwise
                        // deleteContentFile is called, retry is offered, and the mismatch is
                        // logged.
                        File downloadFile = ContentTypeUtils.getContentFile(contentType, baseSyncData.id);
                        if (downloadFile.exists()) {
                            // Loaded as a file URL, which relies on the file access enabled in
                            // instantiateItem.
                            holder.webView.loadUrl("file:///" + downloadFile);
                        } else {
                            ContentTypeUtils.deleteContentFile(contentType, baseSyncData.id);
                            retryVisibility = View.VISIBLE;

                            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.retryContainer.setVisibility(View.GONE);
                                    downloadContent(baseSyncData.getContentLink(), baseSyncData.getId());
                                }
                            });

                            AnalyticsHelper.logCrash("File Not Exist Even After Download ", new Exception("Download File Not Found"));
                        }
                        break;

                    case DOWNLOAD_FAILED:
                        // When called from instantiateItem, a failed item is retried automatically
                        // if online. When called from an event refresh, it waits for the user's
                        // retry tap.
                        if (retryFailedDownload && Utils.isInternetConnected(getContext())) {
                            holder.webView.clearHistory();
                            if (baseSyncData != null) {
                                downloadContent(baseSyncData.getContentLink(), baseSyncData.getId());
                            }
                        } else {
                            retryVisibility = View.VISIBLE;

                            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.retryContainer.setVisibility(View.GONE);
                                    downloadContent(baseSyncData.getContentLink(), baseSyncData.getId());
                                }
                            });
                        }
                        break;

                }

                holder.progressBar.setVisibility(progressVisibility);
                holder.retryContainer.setVisibility(retryVisibility);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds and configures a new page and registers its holder by position. It then fills
            // the page from the item's download state, with automatic retry of a failed download.
            BaseSyncData baseSyncData = syncDataList.get(position);
            View view = inflater.inflate(R.layout.synclist_item_detail_webview, container, false);
            ViewHolder holder = new ViewHolder(view);
            container.addView(view);

            // Configure the webview.
            WebView webView = holder.webView;

            // Web links in a page go to an external app rather than replacing the page.
            webView.setWebViewClient(new SyncWebViewPagesWebViewClient());

            webView.setWebChromeClient(new BaseWebChromeClient(null));

            WebSettings webViewSettings = webView.getSettings();
            if (webViewSettings != null) {
                webViewSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
                webViewSettings.setAllowFileAccess(true);
                webViewSettings.setAppCacheEnabled(true);
                webViewSettings.setAppCacheMaxSize(50 * 1024 * 1024); // 50MB
                // Uses cached resources when present, even stale ones, and goes to the network
                // only when they are missing.
                webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                webViewSettings.setJavaScriptEnabled(true);
                // Enable pinch zoom
                webViewSettings.setBuiltInZoomControls(true);
                // Hide controls
                webViewSettings.setDisplayZoomControls(false);

                // Applies the stored font size setting at creation. refreshFontSize reapplies it
                // to live pages later.
                Utils.updateFromSettingFontSize(webView);

                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            }

            // Remote debugging of WebViews is turned on only in debug builds, and only from
            // KitKat, where the API exists.
            if (AppConfig.getInstance().isDebug()) {
                // Enable web view debugging if OS version is appropriate
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

            // Registered by position so refreshItemById, getWebView, getViewHolder and
            // refreshFontSize can reach this page.
            viewHolders.put(position, holder);

            updateHolder(holder, baseSyncData, true);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the holder, so events for this item are ignored until its page is built again.
            viewHolders.remove(position);
            container.removeView((View) object);
        }

        /**
         * Returns null when the page at this position is not currently held.
         */
        public WebView getWebView(int pagePosition) {
            if (viewHolders.containsKey(pagePosition)) {
                return viewHolders.get(pagePosition).webView;
            }

            return null;
        }

        public ViewHolder getViewHolder(int pagePosition) {
            return viewHolders.containsKey(pagePosition) ? viewHolders.get(pagePosition) : null;
        }

        public void refreshFontSize() {
            if (viewHolders != null) {
                Collection<ViewHolder> viewHolderCollection = viewHolders.values();
                for (ViewHolder holder : viewHolderCollection) {
                    if (holder != null && holder.webView != null) {
                        Utils.updateFromSettingFontSize(holder.webView);
                    }
                }
            }
        }

        /**
         * The pages are offline copies: a web link tapped in one opens in the browser, so the
         * page itself stays in the pager.
         */
        private static class SyncWebViewPagesWebViewClient extends BaseWebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https URLs go to an external viewer. Other schemes, and links no
                // installed app can open, return false so the WebView loads them itself.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The WebView was inflated from the application context given to the adapter.
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        view.getContext().startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Collects a picture of the current page, taken from the retry view if it is showing or else
     * from the WebView, plus the item's type, title and id. These go to Utils.sendEmail. Any
     * exception along the way is caught, logged and shown as a toast, and the screen stays open.
     */
    private void reportContent() {
        if (viewPager != null) {
            try {
                DetailViewPagerAdapter detailViewPagerAdapter = (DetailViewPagerAdapter) viewPager.getAdapter();
                if (detailViewPagerAdapter != null) {
                    int currentPosition = viewPager.getCurrentItem();
                    DetailViewPagerAdapter.ViewHolder viewHolder = detailViewPagerAdapter.getViewHolder(currentPosition);
                    Bitmap bitmap = (viewHolder.retryContainer.getVisibility() == View.VISIBLE) ? Utils.getViewBitmap(viewHolder.retryContainer, false) :
                            Utils.getViewBitmap(viewHolder.webView, true);


                    String type = Utils.getString(getActivityTitle());
                    BaseSyncData baseSyncData = syncDataList.get(currentPosition);

                    String subject = "Report Content for ExamApp :" + type;
                    String title = baseSyncData.getTitle();
                    String id = baseSyncData.getId();
                    // The type is the activity title string. The body lists type, title and id on
                    // three lines.
                    String body = "Type : " + type + "\nTitle : " + title + "\nId : " + id;

                    Utils.sendEmail(this,
                            Utils.getString(R.string.report_content),
                            "app-support@company.example", subject, body, bitmap);
                }
            } catch (Exception e) {
                AnalyticsHelper.logCrash("Error in Report Content");
                Utils.showToast(this, null, "Error in Report Content");
            }
        }
    }

    ///
    /// Event Handling Methods
    ///

    @Override
    public void onEventReceived(final String eventType, final Object value) {

        // Only the three download event types are acted on. The update is posted to the UI thread
        // because it touches views, and the event value is taken as the item id.
        if (getPubSubTypeForDownloadCompleted().equals(eventType) || getPubSubTypeForDownloadProgressStatus().equals(eventType) || getPubSubTypeForDownloadFailed().equals(eventType)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Update holder
                    if (viewPager != null) {
                        DetailViewPagerAdapter adapter = (DetailViewPagerAdapter) viewPager.getAdapter();
                        if (adapter != null) {
                            adapter.refreshItemById((String) value);
                        }
                    }
                }
            });
        }
    }

    ///
    /// Data Load Methods
    ///

    private class DataLoadTask extends AsyncTask<Void, Void, List<BaseSyncData>> {
        @Override
        protected List<BaseSyncData> doInBackground(Void... params) {
            // Runs off the main thread. loadData reads the intent or the database.
            return loadData(params);
        }

        @Override
        protected void onPostExecute(List<BaseSyncData> baseSyncDataList) {
            // Runs on the main thread, where the views are set up.
            showData(baseSyncDataList);
        }

        /**
         * Picks the source from getDataFetchingType. It returns the serialized list from the
         * intent, the bookmarked rows only, or the rows filtered by exam, selected language and
         * category.
         */
        protected List<BaseSyncData> loadData(Void... params) {
            List<BaseSyncData> baseSyncDataList;
            if (getDataFetchingType() == DATA_FETCHING_TYPE_ARRAY_LIST) {
                Bundle bundle = getIntent().getExtras();
                baseSyncDataList = (List<BaseSyncData>) bundle.getSerializable("com.cynerix.app.base_sync_data_list_serializable");
            } else {
                if (showOnlyBookmarked) {
                    baseSyncDataList = ContentDatabase.getInstance().getSyncListBookmarkCursor(getSyncListTableName());
                } else {
                    baseSyncDataList = ContentDatabase.getInstance().getSyncList(getSyncListTableName(), examId, ExamDataHelper.getInstance().getSelectedLanguageId(), category);
                }
            }

            return baseSyncDataList;
        }

        protected void showData(List<BaseSyncData> baseSyncDataList) {
            // Skips setup when the activity was destroyed while loading, so no views are wired for
            // a finished screen.
            if (!isDestroyed()) {
                syncDataList = baseSyncDataList;

                viewPager = (ViewPager) findViewById(R.id.pager);
                viewPager.setAdapter(new DetailViewPagerAdapter(getApplicationContext(), getContentType(), syncDataList));
                // The start position is set before the listener is added, so no onPageSelected
                // fires for it. showPage is called directly at the end instead.
                viewPager.setCurrentItem(startPosition);
                viewPager.addOnPageChangeListener(pageChangeListener);

                previousButton = (ImageView) findViewById(R.id.previous);
                // Arrow taps are handled in onClick, which needs viewPager and the list, so the
                // arrows are wired only after both are set.
                previousButton.setOnClickListener(SyncListWebPagesDetailActivity.this);
                nextButton = (ImageView) findViewById(R.id.next);
                nextButton.setOnClickListener(SyncListWebPagesDetailActivity.this);

                showPage(startPosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops download events from reaching this destroyed activity.
        MainApp.getInstance().getPubSub().removeListeners(this, pubSubTypes);
        super.onDestroy();
    }
}
