/*
 * Shows the magazines for one exam, or only the downloaded ones, and starts downloads or opens
 * magazines from the list. Rows come from a SyncListDataLoader over "t_magazine", filtered by exam
 * id and the selected language; each result either creates the MagazineListAdapter or swaps its
 * data. Loading more goes through the endless scroll listener, both on resume and on
 * pull-to-refresh. PubSub events, added in onBindView and removed in onDestroy, trigger full
 * reloads, single-row refreshes or the hiding of the refresh spinner. A tap acts on the item's
 * download status, and a long press in downloads mode offers deletion.
 */
package com.cynerix.modules.magazine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.epubreader.EPubReaderActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.modules.sync.SyncListDataLoader;
import com.cynerix.modules.sync.SyncListEndlessRecyclerViewScrollListener;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ArrayList<MagazineData>>,
        SwipeRefreshLayout.OnRefreshListener, SyncListArrayListAdapter.OnItemClickListener<MagazineData, MagazineViewHolder>,
        SyncListArrayListAdapter.OnItemLongClickListener<MagazineData, MagazineViewHolder>, PubSub.Listener {

    /**
     * The single id under which updateData looks up and restarts this fragment's loader.
     */
    public static final int LOADER_ID_BASE = 105;


    private RecyclerView recyclerView;
    private String examId;
    /**
     * When true, the loader is limited to downloads, an empty result shows the downloads message,
     * and a long press offers deletion.
     */
    private boolean downloadsOnly;

    private SyncListEndlessRecyclerViewScrollListener endlessScrollListener;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same array goes to addListeners and removeListeners so registration and removal match;
     * each name is handled in onEventReceived.
     */
    private String[] pubSubEvents = {"magazine_item_added", "mag_download_complete",
            "mag_download_failed", "magazine_download_progress_changed", "no_new_magzine_added"};

    @Override
    protected int getLayoutId() {
        return R.layout.content_simple_list;
    }

    @Override
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, examId stays null and downloadsOnly stays false.
        if (bundle != null) {
            examId = bundle.getString("in_ex_id");
            downloadsOnly = getArguments().getBoolean("in_is_downloads");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Only a drawer host can hide its bars on scroll, so other hosts get no hiding listener.
        if (getFragmentActivity() instanceof BaseDrawerActivity) {
            recyclerView.addOnScrollListener(new SimpleHidingScrollListener((BaseDrawerActivity) getFragmentActivity()));
        }

        // Kept in a field because loadMoreItems calls it directly on resume and on refresh, not
        // only on scroll.
        endlessScrollListener = new SyncListEndlessRecyclerViewScrollListener(getApplicationContext(), 4);
        recyclerView.addOnScrollListener(endlessScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // No bundle gives true, a bundle without "en_pr" gives true, and only an explicit false
        // turns pull-to-refresh off.
        boolean enablePullRefresh = bundle == null || bundle.getBoolean("en_pr", true);
        if (getFragmentActivity() instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) getFragmentActivity()).initSwipeLayout(swipeRefreshLayout, this, enablePullRefresh);
        } else {
            // A host without the drawer (the downloads tabs) has no pull-to-refresh either.
            swipeRefreshLayout.setEnabled(false);
        }
        // Registered here and removed in onDestroy, so events can still arrive while the fragment
        // is stopped.
        MainApp.getInstance().getPubSub().addListeners(this, pubSubEvents);
        AnalyticsHelper.logView(R.string.ASN_Magazine_List_Page, Utils.getString(R.string.AEP_EXAM_ID), examId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up downloads, deletions and the currently selected
        // language that changed while the screen was away.
        updateData();
        loadMoreItems(false);
    }

    @Override
    public void onEventReceived(String event, final Object data) {
        // Each branch posts its work to the UI thread because it touches the loader or the views.
        if ("magazine_item_added".equals(event)) {
            // The loader manager takes restarts on the main thread only.
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        } else if ("mag_download_complete".equals(event) ||
                "magazine_download_progress_changed".equals(event) ||
                "mag_download_failed".equals(event)) {
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For download events the payload is the magazine's file id, which the adapter
                    // uses to find and rebind that one row.
                    refreshItemById((String) data);
                }
            });
        } else if ("no_new_magzine_added".equals(event)) {
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the refresh spinner, which is otherwise hidden only at the end of
                    // onLoadFinished or in onRefresh.
                    if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity)getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });
        }
    }

    private void refreshItemById(String fileId) {
        // The adapter is null until the first non-empty load, and then there is no row to refresh.
        SyncListArrayListAdapter adapter = (SyncListArrayListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChangedById(fileId);
        }
    }

    @Override
    public void onItemClick(SyncListArrayListAdapter adapter, View view, int position, MagazineData item, MagazineViewHolder viewHolderModel) {

        // The status is read fresh from ContentDownloadManager, not from the row, so a tap acts on
        // the current state.
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.MAGAZINES, viewHolderModel.magazine.getId());
        switch (downloadStatus) {
            case DOWNLOAD_NOT_STARTED:
            case DOWNLOAD_FAILED:
                // When offline, the method returns before the row refresh and the analytics log
                // below, as well as before the download.
                boolean isNetworkNotConnected = Utils.checkAndShowInternetNotConnectedUI(getFragmentActivity(), getFragmentActivity().findViewById(R.id.rootCoordinatorLayout));
                if (isNetworkNotConnected) {
                    return;
                }
                // After the download starts, the row refresh at the end of this method rebinds the
                // row, which then shows the downloading state.
                ContentDownloadManager.getInstance().download(ContentType.MAGAZINES, item.getContentLink(), item.getId(), item.getTitle());
                break;

            case DOWNLOAD_SUCCESS:
                // Open the file
                Intent epubReaderIntent = new Intent(getFragmentActivity(), EPubReaderActivity.class);
                epubReaderIntent.putExtra("KEY_EPUB_FILENAME", ContentTypeUtils.getContentFileName(ContentType.MAGAZINES, item.getId()));
                epubReaderIntent.putExtra("KEY_EPUB_SOURCE_DIRECTORY_PATH", ContentTypeUtils.getContentFolderPath(ContentType.MAGAZINES));
                epubReaderIntent.putExtra("KEY_TITLE", item.getTitle());
                epubReaderIntent.putExtra("INTENT_CONTENT_TYPE_INT_VALUE", ContentType.MAGAZINES_PDF.getValue());
                epubReaderIntent.putExtra("INTENT_FILE_ID",  item.getId());
                epubReaderIntent.putExtra("INTENT_PDF_LINK", item.getPdfLink());
                epubReaderIntent.putExtra("INTENT_SOURCE_TYPE", "magazine");
                epubReaderIntent.putExtra("ga_screen_name", Utils.getString(R.string.ASN_Magazine_Detail_Page));
                epubReaderIntent.putExtra("ga_category", Utils.getString(R.string.AC_Magazine));
                // A tap while the item is still downloading matches no case, so it only rebinds
                // the row and logs the event.
                startActivity(epubReaderIntent);
        }
        adapter.notifyItemChangedByItemPosition(position);
        AnalyticsHelper.logEvent(R.string.AC_Magazine, R.string.AA_OnItemClick, examId, position);
    }

    public String getExamIdForContentDatabase() {
        return examId;
    }

    /**
     * If a loader exists, its query is updated first; restartLoader then makes LoaderManager build
     * one through onCreateLoader with the current exam and language, which is also how the first
     * call creates it.
     */
    public void updateData() {
        SyncListDataLoader magazineLoader = (SyncListDataLoader) getLoaderManager().getLoader(LOADER_ID_BASE);
        if (magazineLoader != null) {
            magazineLoader.updateData("t_magazine", getExamIdForContentDatabase(), ExamDataHelper.getInstance().getSelectedLanguageId(), null);
        }
        getLoaderManager().restartLoader(LOADER_ID_BASE, null, this);
    }

    /* Loader Stuff starts here */

    @Override
    public Loader<ArrayList<MagazineData>> onCreateLoader(int id, Bundle args) {
        // Takes the same query values as updateData, plus downloadsOnly, which only this
        // constructor receives.
        return new SyncListDataLoader(getApplicationContext(), MagazineData.class, "t_magazine", getExamIdForContentDatabase(), ExamDataHelper.getInstance().getSelectedLanguageId(), null, downloadsOnly);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<MagazineData>> loader, ArrayList<MagazineData> data) {
        // A load can finish after the fragment is destroyed; touching its views then is skipped.
        if(isDestroyed()) {
            return;
        }
        FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
        // Cleared on every result so empty views do not stack and a non-empty result removes an
        // earlier one.
        emptyViewContainer.removeAllViews();
        boolean isEmpty = CollectionUtils.isEmpty(data);
        if (isEmpty) {
            if (downloadsOnly) {
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_view_downloads, emptyViewContainer, true);
                TextView emptyViewMessageTitle = (TextView) emptyViewContainer.findViewById(R.id.emptyViewMessageTitle);
                emptyViewMessageTitle.setText(Utils.getString(R.string.empty_mydownloads_message_title, Utils.getString(R.string.magazines)));
            } else {
                // An empty result while online inflates nothing, leaving the container blank.
                if (!Utils.isInternetConnected(getFragmentActivity())) {
                    LayoutInflater.from(getApplicationContext()).inflate(R.layout.internet_not_connected, emptyViewContainer, true);
                    emptyViewContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                            FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
                            emptyViewContainer.removeAllViews();
                            // The sync runs only when SyncDataHelper reports the wait time over;
                            // otherwise the tap only clears the empty view and shows the progress
                            // bar.
                            if (SyncDataHelper.isWaitTimeOverForNewest(4, examId)) {
                                HashMap<String, String> requestParams = new HashMap<String, String>();
                                requestParams.put("examId", examId);
                                SyncDataHelper.syncData(getApplicationContext(), 4, true, requestParams, examId, false);
                            }
                        }
                    });
                }
            }
        }
        MagazineListAdapter adapter = (MagazineListAdapter) recyclerView.getAdapter();
        // An empty first result creates no adapter, so the first non-empty result creates it
        // later.
        if (adapter == null) {
            if (!isEmpty) {
                adapter = new MagazineListAdapter(recyclerView.getContext(), data);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
                recyclerView.setAdapter(adapter);
            }
            // The progress bar is hidden on the first result, empty or not; later results leave it
            // as it is.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
        } else {
            // Later results, empty ones included, replace the adapter's data in place.
            adapter.swapData(data);
        }
        if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<MagazineData>> loader) {

    }

    /* Loader Stuff ends here */

    /* PubSub Stuff Starts Here */

    @Override
    public void onDestroy() {
        // Removes the listeners before the base class runs its own teardown.
        MainApp.getInstance().getPubSub().removeListeners(this, pubSubEvents);
        super.onDestroy();
    }

    /* PubSub Stuff Ends Here */

    /* In the downloads list a long press offers to delete the downloaded magazine */

    @Override
    public void onItemLongClick(SyncListArrayListAdapter adapter, View view, int position, final MagazineData item, MagazineViewHolder viewHolderModel) {
        // Outside downloads mode the press does nothing here, though the adapter still reports it
        // as handled because this fragment is its listener.
        if (downloadsOnly) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
            builder.setTitle(Utils.getString(R.string.delete_content_dialog_title, Utils.getString(R.string.magazine)));
            builder.setMessage(Utils.getString(R.string.delete_content_dialog_message, Utils.getString(R.string.magazine)));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both the MAGAZINES and the MAGAZINES_PDF file for the id are deleted, then
                    // the list is reloaded so it reflects the deletion.
                    ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.MAGAZINES, item.getId());
                    ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.MAGAZINES_PDF, item.getId());
                    updateData();
                }
            });
            showDialog(builder);
        }
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Shows nothing once the fragment or its activity is finishing or destroyed; the host
        // activity must be a BaseActivity for the cast.
        if (!isDestroyed() && !getFragmentActivity().isFinishing() && !((BaseActivity) getFragmentActivity()).isDestroyed()) {
            builder.show();
        }
    }

    /* Swipe Refresh Stuff main */
    @Override
    public void onRefresh() {
        // If no request went out, the spinner is hidden at once; otherwise it stays until a load
        // finishes or "no_new_magzine_added" arrives.
        boolean requestSent = loadMoreItems(true);
        if (!requestSent) {
            if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    private boolean loadMoreItems(boolean forceRefresh) {
        // Before onBindView the listener is null, and the method reports that no request was sent.
        return endlessScrollListener != null ? endlessScrollListener.loadMore(true, forceRefresh) : false;
    }

    /* Swipe Refresh Stuff end */

    /** Its tab was tapped again: the list goes back to its top. */
    public void onTabReselected() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
