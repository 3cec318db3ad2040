/*
 * Lists the capsules for one exam, either the full synced list or only the downloaded ones, as the
 * arguments choose. Items come from a SyncListDataLoader over the "t_capsule" table, which
 * updateData restarts on resume, after deletions and when a new-capsule event arrives. For the
 * full list, an endless scroll listener and pull-to-refresh request further loads. PubSub events
 * registered in onBindView and removed in onDestroy refresh single rows as downloads progress,
 * finish or fail. Tapping a row downloads the capsule or opens it in the EPub reader; a long press
 * in the downloads list offers deletion.
 */
package com.cynerix.modules.capsule;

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
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.epubreader.EPubReaderActivity;
import com.cynerix.modules.exam.ExamDataHelper;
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

public class CapsuleListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ArrayList<CapsuleData>>, SwipeRefreshLayout.OnRefreshListener,
        SyncListArrayListAdapter.OnItemClickListener<CapsuleData, CapsuleViewHolder>,
        SyncListArrayListAdapter.OnItemLongClickListener<CapsuleData, CapsuleViewHolder>,
        PubSub.Listener {

    /**
     * Id under which the single list loader is created, fetched and restarted.
     */
    public static final int LOADER_ID_BASE = 106;
    private RecyclerView recyclerView;
    private String examId;
    private SyncListEndlessRecyclerViewScrollListener scrollListener;
    private boolean showDownloads;
    /**
     * The same array is passed to addListeners and removeListeners, so the registered and removed
     * events always match.
     */
    private String[] pubSubEvents = {"capsule_item_added",
            "cap_download_complete",
            "cap_download_failed",
            "capsule_download_progress_changed",
            "no_new_capsule_added"};
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.content_simple_list;
    }

    @Override
    protected void onBindView(View inflatedView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            examId = bundle.getString("in_ex_id");
            // Without arguments, the exam id stays null and the full, non-downloads list is shown.
            showDownloads = getArguments().getBoolean("in_is_downloads", false);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        if (getFragmentActivity() instanceof BaseDrawerActivity) {
            recyclerView.addOnScrollListener(new SimpleHidingScrollListener((BaseDrawerActivity) getFragmentActivity()));
        }
        // Kept in a field because onResume, onRefresh and the offline retry button all call its
        // loadMore.
        scrollListener = new SyncListEndlessRecyclerViewScrollListener(getApplicationContext(), 6);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is enabled when there are no arguments or no "en_pr" value.
        boolean enablePR = bundle == null || bundle.getBoolean("en_pr", true);
        if (getFragmentActivity() instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) getFragmentActivity()).initSwipeLayout(swipeRefreshLayout, this, enablePR);
        } else {
            // A host without the drawer (the downloads tabs) has no pull-to-refresh either.
            swipeRefreshLayout.setEnabled(false);
        }
        // Registration lasts from bind time until onDestroy, so events still arrive while the
        // fragment is paused.
        MainApp.getInstance().getPubSub().addListeners(this, pubSubEvents);
        AnalyticsHelper.logView(R.string.ASN_Capsule_List_Page, Utils.getString(R.string.AEP_EXAM_ID), examId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the loader on each resume picks up downloads and deletions made elsewhere and
        // any change of language.
        updateData();
        // Only the full list asks the scroll listener for more; the downloads list relies on the
        // loader alone.
        if(!showDownloads && scrollListener!=null) {
            scrollListener.loadMore(true, false);
        }
    }

    @Override
    public void onEventReceived(final String key, final Object source) {
        if ("capsule_item_added".equals(key)) {
            // The loader manager takes restarts on the main thread only.
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        } else if ("cap_download_complete".equals(key) ||
                "capsule_download_progress_changed".equals(key) ||
                "cap_download_failed".equals(key)) {
            // Download events carry the capsule id as their source, and only that row is rebound,
            // which redraws its status and progress without reloading the list.
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshItem((String) source);
                }
            });
        } else if("no_new_capsule_added".equals(key)){
            // Sent when a refresh brought nothing new; it hides the pull-to-refresh spinner as a
            // finished load would.
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });
        }
    }

    private void refreshItem(String id) {
        // There is no adapter until the first non-empty load, so events that arrive before then
        // are ignored.
        SyncListArrayListAdapter adapter = (SyncListArrayListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChangedById(id);
        }
    }

    @Override
    public void onItemClick(final SyncListArrayListAdapter adapter, View view, final int position, final CapsuleData item, CapsuleViewHolder viewHolder) {
        // The action depends on the download state at the moment of the tap, not on what the row
        // last showed.
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.CAPSULES, viewHolder.capsule.getId());
        switch (downloadStatus) {
            case DOWNLOAD_NOT_STARTED:
            case DOWNLOAD_FAILED:
                // When this check returns true, the method returns before starting a download and
                // skips the row refresh and analytics below.
                if (Utils.checkAndShowInternetNotConnectedUI(getFragmentActivity(),
                        getFragmentActivity().findViewById(R.id.rootCoordinatorLayout))) {
                    return;
                }
                // Not-started and failed capsules both start a download, so tapping a failed one
                // retries it.
                ContentDownloaderService.download(ContentType.CAPSULES, item.getContentLink(), item.getId(), item.getTitle());
                break;
            case DOWNLOAD_SUCCESS:
                // A downloaded capsule opens in the EPub reader with its local file name and
                // folder; the PDF link and the CAPSULES_PDF content type value are passed along
                // too.
                Intent intent = new Intent(getFragmentActivity(), EPubReaderActivity.class);
                intent.putExtra("KEY_EPUB_FILENAME", ContentTypeUtils.getContentFileName(ContentType.CAPSULES, item.getId()));
                intent.putExtra("KEY_EPUB_SOURCE_DIRECTORY_PATH", ContentTypeUtils.getContentFolderPath(ContentType.CAPSULES));
                intent.putExtra("KEY_TITLE", item.getTitle());
                intent.putExtra("INTENT_CONTENT_TYPE_INT_VALUE", ContentType.CAPSULES_PDF.getValue());
                intent.putExtra("INTENT_FILE_ID", item.getId());
                intent.putExtra("INTENT_PDF_LINK", item.getPdfLink());
                intent.putExtra("INTENT_SOURCE_TYPE", "capsule");
                intent.putExtra("ga_screen_name", Utils.getString(R.string.ASN_Capsule_Detail_Page));
                intent.putExtra("ga_category", Utils.getString(R.string.AC_Capsule));
                startActivity(intent);
                break;
            // A tap while downloading does nothing beyond the row refresh below.
            default:
                break;
        }
        // Rebinding the row makes it show the new state, such as the downloading label after a
        // download starts.
        adapter.notifyItemChangedByItemPosition(position);
        AnalyticsHelper.logEvent(R.string.AC_Capsule, R.string.AA_OnItemClick,
                examId, position);
    }

    public String  getExamIdForContentDatabase() {
        return examId;
    }

    public void updateData() {
        // The loader exists after the first restart, and updating it first makes the restarted
        // load use the current exam id and selected language. On the first call it is null, and
        // restartLoader creates it through onCreateLoader.
        SyncListDataLoader dataLoader = (SyncListDataLoader) getLoaderManager().getLoader(LOADER_ID_BASE);
        if (dataLoader != null) {
            dataLoader.updateData("t_capsule",
                    getExamIdForContentDatabase(), ExamDataHelper.getInstance().getSelectedLanguageId(), null);
        }
        getLoaderManager().restartLoader(LOADER_ID_BASE, null, this);

    }

    @Override
    public Loader<ArrayList<CapsuleData>> onCreateLoader(int id, Bundle args) {
        // showDownloads is fixed when the loader is created and updateData does not pass it, so
        // the list kind stays as the arguments set it.
        return new SyncListDataLoader(getApplicationContext(), CapsuleData.class,
                "t_capsule", getExamIdForContentDatabase(), ExamDataHelper.getInstance().getSelectedLanguageId(), null,
                showDownloads);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<CapsuleData>> loader, ArrayList<CapsuleData> data) {
        // A load can finish after the fragment was destroyed, when its views are gone, so the
        // result is dropped.
        if (isDestroyed()) {
            return;
        }

        FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
        // Cleared on every load so an empty or offline view from an earlier result does not stay
        // on screen.
        emptyViewContainer.removeAllViews();
        boolean isDataEmpty = CollectionUtils.isEmpty(data);

        if (isDataEmpty) {
            if (showDownloads) {
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_view_downloads, emptyViewContainer, true);

                TextView emptyMsgTv = (TextView) emptyViewContainer.findViewById(R.id.emptyViewMessageTitle);
                emptyMsgTv.setText(Utils.getString(R.string.empty_mydownloads_message_title, Utils.getString(R.string.capsules)));
            } else {
                // For the full list, an empty result while offline shows the not-connected view.
                // Its retry button brings back the progress bar, clears that view and asks the
                // scroll listener for another load.
                if (!Utils.isInternetConnected(getFragmentActivity())) {
                    LayoutInflater.from(getApplicationContext()).inflate(R.layout.internet_not_connected, emptyViewContainer, true);

                    emptyViewContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                            ((FrameLayout) findViewById(R.id.emptyViewContainer)).removeAllViews();
                            if (scrollListener != null) {
                                scrollListener.loadMore(true, false);
                            }
                        }
                    });
                }
            }
        }

        CapsuleListAdapter adapter = ((CapsuleListAdapter) recyclerView.getAdapter());

        // The adapter is created only from non-empty data; after an empty first load the list has
        // no adapter until a load with data creates it. The progress bar is hidden either way.
        if (adapter == null) {
            if (!isDataEmpty) {
                adapter = new CapsuleListAdapter(recyclerView.getContext(), data);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
                recyclerView.setAdapter(adapter);
            }
            findViewById(R.id.progressBar).setVisibility(View.GONE);
        } else {
            // Later loads swap their data into the existing adapter, even when the result is
            // empty.
            adapter.swapData(data);
        }

        // Every finished load ends any pull-to-refresh spinner.
        if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<CapsuleData>> loader) {

    }

    @Override
    public void onDestroy() {
        // Removed before super so no event reaches the fragment once it is destroyed.
        MainApp.getInstance().getPubSub().removeListeners(this, pubSubEvents);
        super.onDestroy();
    }

    @Override
    public void onItemLongClick(final SyncListArrayListAdapter adapter, View view, int position, final CapsuleData item, CapsuleViewHolder viewHolder) {
        if (!showDownloads) {   //Long Click will work only in Downloads Tab.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);

        builder.setTitle(Utils.getString(R.string.delete_content_dialog_title, Utils.getString(R.string.power_capsule)));
        builder.setMessage(Utils.getString(R.string.delete_content_dialog_message, Utils.getString(R.string.power_capsule)));

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both the capsule file and its PDF counterpart are removed, then the loader
                // restarts so the deleted capsule drops out of the downloads list.
                ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.CAPSULES, item.getId());
                ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.CAPSULES_PDF, item.getId());
                updateData();
            }
        });

        showDialog(builder);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Skips showing when the fragment or its host activity is finishing or destroyed; the cast
        // assumes the host is a BaseActivity.
        if (isDestroyed() || getFragmentActivity().isFinishing() || ((BaseActivity) getFragmentActivity()).isDestroyed()) {
            return;
        }
        builder.show();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once when no load is started: in the downloads list, without a
        // scroll listener, or when loadMore returns false. Otherwise it stays until onLoadFinished
        // or the "no_new_capsule_added" event hides it.
        if (showDownloads || scrollListener==null || !scrollListener.loadMore(true, true)) {
            if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    /** Its tab was tapped again: the list goes back to its top. */
    public void onTabReselected() {
        // The list view is null until onBindView has run.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
