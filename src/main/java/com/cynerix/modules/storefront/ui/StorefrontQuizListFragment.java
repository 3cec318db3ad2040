/*
 * Shows the quizzes of one storefront package as a list that can be filtered by quiz status, and
 * lets the user download, open, resume, view results of or reset each quiz. A network request
 * writes the package's quizzes into the local content database on a background handler, then
 * publishes "package_quiz_list_inserted". That event starts a background database read whose
 * result becomes completeList, which QuizListFilter narrows before handing it to the RecyclerView
 * adapter. Download progress, status changes and user-choice results also arrive as pub/sub
 * events, each moved onto the UI thread and applied to adapter rows by mapping id. selectedQuiz
 * carries the tapped quiz from a click to the later user-choice event that decides whether the
 * quiz opens.
 */
package com.cynerix.modules.storefront.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.util.Pair;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.Apis;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.adapter.StorefrontQuizListAdapter;
import com.cynerix.modules.storefront.model.StorefrontPackageQuizInfo;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the adapter's click and long-click listener and as a PubSub listener, so all row actions
 * and background notifications meet in this one fragment.
 */
public class StorefrontQuizListFragment extends BaseFragment implements StorefrontQuizListAdapter.OnItemClickListener, StorefrontQuizListAdapter.OnItemLongClickListener, PubSub.Listener {

    /**
     * The same array is passed to addListeners and removeListeners, so registration and removal
     * always cover the same events; a name changed here must also match what the publishers send.
     */
    private String[] eventNames = new String[]{
            "package_quiz_list_inserted",
            "storefront_quiz_download_complete",
            "storefront_quiz_download_failed",
            "storefront_quiz_download_progress",
            "quiz_user_choice_updated",
            "package_quiz_status_changed"

    };
    private RecyclerView recyclerView;
    private String packageId;
    private MenuItem filterMenuItem;
    /**
     * Numeric filter option; 12 selects every quiz and decides both the filter icon and which
     * empty-state view publishResults shows.
     */
    private int filterType;
    /**
     * Unfiltered rows from the most recent database read; set only in
     * FetchQuizListCursorTask.onPostExecute and read by QuizListFilter, so it stays null until the
     * first read finishes.
     */
    private List<StorefrontQuizData> completeList;
    /**
     * Quiz last acted on by a click or long click; the "quiz_user_choice_updated" handler reads it
     * later to reset or open that quiz.
     */
    private StorefrontQuizData selectedQuiz;
    private ContentLoadingProgressBar progressBar;
    /**
     * Stays false until the network fetch has ended, by success or error, so an empty unfiltered
     * list shows a spinner rather than a "no quiz" message while the fetch is still running.
     */
    private boolean listFetched;

    /**
     * Copies the activity's intent keys into this fragment's own argument keys; onBindView reads
     * the package id back under "KEY_PACKAGE_ID".
     */
    public static StorefrontQuizListFragment getInstance(Bundle bundle) {
        Bundle intentBundle = new Bundle();
        intentBundle.putString("KEY_PACKAGE_ID", bundle.getString("INTENT_PACKAGE_ID"));
        intentBundle.putString("KEY_PACKAGE_TITLE", bundle.getString("INTENT_PACKAGE_NAME"));

        StorefrontQuizListFragment instance = new StorefrontQuizListFragment();
        instance.setArguments(intentBundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_storefront_quiz_list;
    }

    /**
     * Without a package id nothing is set up: no list, no event listener, no fetch and no options
     * menu.
     */
    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            packageId = bundle.getString("KEY_PACKAGE_ID");
            // getInt returns 0 when the key is absent; whenever a package id is present this value
            // is replaced with 12 a few lines below.
            filterType = bundle.getInt("INTENT_QUIZ_LIST_FILTER");
        }
        if (!TextUtils.isEmpty(packageId)) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext
                    ()));
            // Registered before either fetch starts, so the "package_quiz_list_inserted" event
            // that the fetch publishes cannot arrive before the fragment is listening.
            MainApp.getInstance().getPubSub().addListeners(this, eventNames);
            // 12 is the "all quizzes" filter
            filterType = 12;
            progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
            listFetched = false;
            // The local read shows cached rows at once; the network fetch that follows refreshes
            // the database and triggers a second read through the insert event.
            new FetchQuizListCursorTask().execute();
            fetchQuizList();
            setHasOptionsMenu(true);

        }
    }

    /**
     * Uses a custom ImageView as the action view so applyFilter can swap its drawable between the
     * plain and the applied filter icon; the item starts hidden and publishResults reveals it once
     * a non-empty list is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_storefront_package_quiz_list, menu);

        filterMenuItem = menu.findItem(R.id.action_filter);


        ImageView ivFilter = new ImageView(getFragmentActivity());
        int width = (int)getApplicationContext().getResources().getDimension(R.dimen.dp24);
        int height = (int)getApplicationContext().getResources().getDimension(R.dimen.dp24);
        // The touch area is the dp24 icon size enlarged by dp32 in width and by dp24 in height,
        // and the padding below positions the icon inside that larger area.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                width + (int) getApplicationContext().getResources().getDimension(R.dimen
                .dp32), height + (int) getApplicationContext().getResources().getDimension(R.dimen.dp24));
        ivFilter.setLayoutParams(layoutParams);
        ivFilter.setImageResource(R.drawable.ic_filter);
        ivFilter.setPadding((int)getResources().getDimension(R.dimen
                .dp10), (int)getResources().getDimension(R.dimen
                .dp12), (int)getResources().getDimension(R.dimen
                .dp12), (int)getResources().getDimension(R.dimen
                .dp12));
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens seeded with the current filterType, so it can mark the option
                // already in force.
                FilterQuizListDialogFragment.getNewInstance(filterType).show(getFragmentManager(), "filterQuiz");
            }
        });
        filterMenuItem.setActionView(ivFilter);
        filterMenuItem.setVisible(false);
    }

    /**
     * Reads the database again on every resume, so rows show status changes made while this
     * fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        new FetchQuizListCursorTask().execute();
    }

    /**
     * The icon follows the filterType field rather than selectedOption, so callers set filterType
     * first (as setSelectedFilter and the empty view's "all" button do) for the icon to match the
     * list.
     */
    public void applyFilter(int selectedOption) {
        if (filterMenuItem != null && filterMenuItem.getActionView() != null) {
            ((ImageView) filterMenuItem.getActionView()).setImageResource(filterType == 12 ? R.drawable.ic_filter : R.drawable.ic_filter_applied);
        }
        String filter = StorefrontHelper.getFilterTypeFromDialog(selectedOption);
        // android.widget.Filter runs performFiltering on a worker thread and then publishResults
        // on the UI thread; a new filter object is created for each call.
        new QuizListFilter().filter(filter);
    }

    /**
     * Publishers may call this from background threads, so every branch moves its work onto the UI
     * thread, and the fragment is checked again there because it can be detached in between.
     */
    @Override
    public void onEventReceived(final String eventName, final Object payload) {
        if (getActivity() != null && isAdded())
            if ("package_quiz_list_inserted".equals(eventName)) {
                if (getActivity() != null && isAdded())
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("sf_ql", "received pubsub PACKAGE_QUIZ_LIST_INSERTED");
                            new FetchQuizListCursorTask().execute();
                        }
                    });
            } else if ("storefront_quiz_download_complete".equals(eventName) ||
                    "storefront_quiz_download_failed".equals(eventName) ||
                    "storefront_quiz_download_progress".equals(eventName)) {

                // For the three download events the payload is the quiz's mapping id as a String.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            StorefrontQuizListAdapter adapter = (StorefrontQuizListAdapter) recyclerView
                                    .getAdapter();

                            if (adapter != null) {
                                ArrayList<StorefrontQuizData> completeList
                                        = (ArrayList<StorefrontQuizData>) (ArrayList) adapter.getList();

                                // Only the first row whose mapping id matches produces a toast,
                                // based on the status that row currently holds in the adapter's
                                // list.
                                for (StorefrontQuizData quizData : completeList) {
                                    if (quizData.getMappingId().equals((String) payload)) {
                                        showDownloadStatusToast(eventName,quizData.getStatus());
                                        break;
                                    }
                                }


                                if (adapter != null) {
                                    // Redraws just the row for this mapping id, so progress
                                    // updates do not rebind the whole list.
                                    adapter.notifyItemChangedById((String) payload);
                                }
                            }
                        }
                    }
                });
            } else if ("package_quiz_status_changed".equals(eventName)) {
                // Payload shape is Pair<packageId, Pair<mappingId, status>>; any other type is
                // ignored.
                if (getActivity() != null && isAdded() && payload instanceof Pair) {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && isAdded()) {
                                Pair<String, Pair<String, String>> pair =
                                        (Pair<String, Pair<String, String>>) payload;

                                StorefrontQuizListAdapter adapter = (StorefrontQuizListAdapter) recyclerView
                                        .getAdapter();
                                if (adapter != null) {
                                    String mappingId = pair.second.first;
                                    String packageId = pair.first;
                                    String status = pair.second.second;
                                    ArrayList<StorefrontQuizData> completeList
                                            = (ArrayList<StorefrontQuizData>) (ArrayList) adapter.getList();

                                    // A row matches only when both mapping id and package id
                                    // agree; updating it in memory changes the visible status at
                                    // once, before the database re-read below replaces the whole
                                    // list.
                                    for (StorefrontQuizData quizData : completeList) {
                                        if (quizData.getMappingId().equals(mappingId) &&
                                                quizData.getPackageId().equals(packageId)) {
                                            quizData.setStatus(status);
                                            break;
                                        }
                                    }

                                    if (adapter != null)
                                        adapter.notifyItemChangedById(mappingId);

                                    // Re-reads the database so the current filter is applied
                                    // again; for example a row changed to a status the active
                                    // filter excludes drops out of the list.
                                    new FetchQuizListCursorTask().execute();

                                }
                            }
                        }
                    });
                }
            } else if ("quiz_user_choice_updated".equals(eventName)) {
                if (getActivity() != null && isAdded()) {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Payload shape is Pair<UserChoiceData, Pair<internetConnected,
                            // authenticationError>>.
                            if (getActivity() != null && isAdded() && payload instanceof Pair) {
                                // Hides the spinner that onItemClick shows before checking for a
                                // saved attempt.
                                progressBar.setVisibility(View.GONE);

                                StorefrontQuizListAdapter adapter = (StorefrontQuizListAdapter) recyclerView
                                        .getAdapter();
                                if (adapter != null) {
                                    Pair<UserChoiceData, Pair<Boolean, Boolean>> pair =
                                            (Pair<UserChoiceData, Pair<Boolean, Boolean>>) payload;

                                    boolean internetConnected = pair.second.first;
                                    boolean authenticationError = pair.second.second;

                                    // When authenticationError is true, nothing happens here
                                    // beyond hiding the spinner.
                                    if (!authenticationError) {
                                        if (internetConnected) {

                                            UserChoiceData userChoiceData = pair.first;

                                            // Null data means the server returned no saved
                                            // choices, so the quiz selected at click time is reset
                                            // to NOT_STARTED in the database and its row is
                                            // redrawn instead of being opened.
                                            if (userChoiceData == null) {
                                                Toast.makeText(getFragmentActivity(),
                                                        "NO DATA PRESENT ON SERVER, CONVERTING INTO NOT_STARTED MODE", Toast.LENGTH_SHORT).show();
                                                ContentDatabase.getInstance().updateStorefrontQuizStatus(selectedQuiz.getMappingId(), selectedQuiz.getPackageId(), "NOT_STARTED");
                                                if (adapter != null) {
                                                    adapter.notifyItemChangedById(selectedQuiz
                                                            .getMappingId());
                                                }
                                            } else {
                                                // Any non-null data opens the quiz that was tapped,
                                                // including the empty UserChoiceData that
                                                // onItemClick publishes when a local attempt already
                                                // exists.
                                                startQuizActivity(selectedQuiz);
                                            }
                                        } else {
                                            Utils.showToast(getFragmentActivity(), null, Utils
                                                    .getString(R.string.internet_is_not_connected));
                                        }
                                    }
                                }
                            }
                        }
                    });

                }
            }
    }

    /**
     * Disables the tapped view for 2000 ms so a quick double tap cannot start two downloads or
     * open two screens; the next action depends on the quiz's download state.
     */
    @Override
    public void onItemClick(final View view, int position, final StorefrontQuizData item) {
        view.setClickable(false);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);

            }
        }, 2000);

        DownloadStatus status = ContentDownloadManager.getInstance()
                .getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, item.getMappingId());
        switch (status) {
            case DOWNLOAD_NOT_STARTED:
            case DOWNLOAD_FAILED:
                // The helper returns true when it has shown the offline UI, in which case the
                // click ends here without a download.
                if (!Utils.checkAndShowInternetNotConnectedUI(getFragmentActivity(), getFragmentActivity().findViewById
                        (R.id.rootCoordinatorLayout))) {

                    // Without a content link there is nothing to download, so the user sees a
                    // toast, a crash report naming the mapping id, child id and title is logged,
                    // and the method returns before the list refresh.
                    if (TextUtils.isEmpty(item.getContentLink())) {
                        Toast.makeText(getFragmentActivity(), "Content not present. Please " + "report this to us at help@support.example", Toast
                                .LENGTH_SHORT).show();

                        AnalyticsHelper.logCrash("Store : content Link not present", "Mapping Id " +
                                ":" +
                                item.getMappingId() + ", Child Id : " + item.getChildId() + "," +
                                " Title :" + " " + item.getTitle(), null);
                        return;
                    }

                    // The download is keyed by mapping id, and the progress, complete and failed
                    // events come back with that same id as their payload.
                    ContentDownloadManager.getInstance().download(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, item.getContentLink(), item.getMappingId()
                            , item.getTitle());
                } else {
                    return;
                }
                break;

            case DOWNLOAD_SUCCESS:
                // Stored for the user-choice handler, which runs later on another thread path and
                // needs to know which quiz to reset or open.
                selectedQuiz = item;

                Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(item);

                // Resuming first needs a database lookup, which runs on the background handler
                // while the spinner shows.
                if (testStatus == Utils.TestStatus.TEST_RESUME) {
                    progressBar.setVisibility(View.VISIBLE);

                    CPHandlerUtils.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            boolean userAttemptedTestExist = ContentDatabase.getInstance()
                                    .isAnyTestStatePresent(item.getMappingId(), item.getPackageId());

                            // With no locally saved attempt, the user's choices are fetched
                            // through StorefrontHelper; with one, the fragment publishes a result
                            // itself so the same event handler opens the quiz.
                            if (!userAttemptedTestExist) {
                                StorefrontHelper.fetchUpdatedUserChoiceStoreQuizData(getFragmentActivity(), item);
                            } else {
                                UserChoiceData userChoiceData = new UserChoiceData();
                                // Non-null data with internetConnected true and
                                // authenticationError false steers the handler straight to
                                // startQuizActivity.
                                Pair<UserChoiceData, Pair<Boolean, Boolean>> pair = new Pair<UserChoiceData, Pair<Boolean, Boolean>>(userChoiceData, new Pair<Boolean, Boolean>(true, false));
                                MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pair);
                            }
                        }
                    });

                } else if (testStatus == Utils.TestStatus.TEST_FINISHED) {
                    //show result
                    Intent resultIntent = new Intent(getActivity(), StorefrontQuizResultActivity.class);
                    resultIntent.putExtra("INTENT_QUIZ_CHILD_ID", item.getChildId());
                    resultIntent.putExtra("INTENT_QUIZ_MAPPING_ID", item.getMappingId());
                    resultIntent.putExtra("INTENT_PACKAGE_ID", item.getPackageId());
                    startActivity(resultIntent);
                } else {
                    // Any state other than resume or finished shows the quiz info dialog.
                    StorefrontQuizInfoFragment quizInfo = StorefrontQuizInfoFragment.getNewInstance(item);
                    quizInfo.show(getChildFragmentManager(), "as");
                }

                break;

        }

        // Rebinds every row after any handled click; the early returns above skip this, and a quiz
        // in DOWNLOAD_DOWNLOADING matches no case and only gets this refresh.
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Passes the child id, mapping id and package id that the quiz screen needs, and always sets
     * INTENT_QUIZ_NOT_STARTED to true, whatever the quiz's state.
     */
    private void startQuizActivity(StorefrontQuizData item) {
        Intent quizIntent = new Intent(getFragmentActivity(), StorefrontQuizActivity.class);
        quizIntent.putExtra("INTENT_QUIZ_CHILD_ID", item.getChildId());
        quizIntent.putExtra("INTENT_QUIZ_MAPPING_ID", item.getMappingId());
        quizIntent.putExtra("INTENT_PACKAGE_ID", item.getPackageId());
        quizIntent.putExtra("INTENT_QUIZ_NOT_STARTED", true);
        startActivity(quizIntent);
    }

    /**
     * Offers a reset for any quiz that is not downloading at that moment; it returns false in
     * every case.
     */
    @Override
    public boolean onItemLongClick(View view, int position, final StorefrontQuizData item) {
        selectedQuiz = item;
        DownloadStatus status = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, item.getMappingId());
        switch (status) {
            case DOWNLOAD_DOWNLOADING:
                break;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
                builder.setCancelable(false);
                builder.setTitle(Utils.getString(R.string.reset_storefront_test_title));
                builder.setMessage(Utils.getString(R.string.reset_storefront_test_desc));
                builder.setNegativeButton(Utils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(Utils.getString(R.string.reset_storefront_test_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting sets the status back to NOT_STARTED, removes the saved
                        // attempt, and deletes the downloaded file, so the next tap starts the
                        // download again.
                        ContentDatabase.getInstance().updateStorefrontQuizStatus(item.getMappingId(), item.getPackageId(), "NOT_STARTED");
                        ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(item.getMappingId(), item.getPackageId());
                        ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType
                                .STOREFRONT_PACKAGE_TEST_SERIES, item.getMappingId());
                    }
                });

                // Shows the dialog only when the fragment and its host activity are both still
                // alive; the cast requires the host activity to be a BaseActivity.
                if (!isDestroyed() && !getFragmentActivity().isFinishing())
                    if (!((BaseActivity) getFragmentActivity()).isDestroyed())
                        builder.show();

                break;

        }
        return false;

    }

    /**
     * Gson response type for the quiz list request; the JSON "data" object maps to
     * storefrontPackageQuizInfo.
     */
    public class ResponseStorefrontQuizList extends ResponseMetadata {
        @SerializedName("data")
        public StorefrontPackageQuizInfo storefrontPackageQuizInfo;

    }

    /**
     * Requests page 0 with a page size of 500 for this package, so one call is meant to cover all
     * of its quizzes.
     */
    private void fetchQuizList() {

        String fetchPackageListUrl = Apis.Storefront.fetchQuizList.URL + "/" + packageId;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("pageNumber", "0");
        requestParams.put("pageSize", "500");
        CPVolleyManager.addToQueue(new CPGsonRequest<>(getFragmentActivity(),
                fetchPackageListUrl, new CPResponseListener() {
            @Override
            public void onResponse(CPRequest request, Object response) {
                handleQuizListResponse(request, (ResponseStorefrontQuizList) response);
            }

            @Override
            public void onErrorResponse(CPRequest request, VolleyError volleyError) {
                // On error the fragment still marks the fetch as done and publishes the insert
                // event, so the list is re-read from the database and an empty result shows the
                // "no quiz" message instead of a spinner.
                listFetched = true;
                MainApp.getInstance().getPubSub().publish("package_quiz_list_inserted", null);
            }
        }, ResponseStorefrontQuizList.class, requestParams));
    }

    private void handleQuizListResponse(final CPRequest<ResponseStorefrontQuizList> request,
                                        ResponseStorefrontQuizList response) {
        // When data is null, nothing is written and listFetched keeps its value.
        final StorefrontPackageQuizInfo info = response.storefrontPackageQuizInfo;
        Logger.d("sf_ql", "inside fetchPackageQuizListCPGsonRequest, server response -> " + info);
        if (info != null) {
            CPHandlerUtils.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The modified list is turned into content values and upserted into
                    // "t_p_child" keyed by c_id, with one selection argument per row from
                    // getSelectionArgs.
                    List<StorefrontQuizData> list = StorefrontHelper.getFinalListAfterModification(packageId, info);
                    ArrayList contentValuesList = StorefrontHelper.getContentValueList(list);
                    Logger.d("sf_ql", "inside fetchPackageQuizListCPGsonRequest, contentValuesList -> " + contentValuesList);
                    String[] args = StorefrontHelper.getSelectionArgs(list);
                    ContentDatabase.getInstance()
                            .updateOrInsertTableData("t_p_child", contentValuesList,
                                    "c_id =?", args);
                    // The insert event leads, through onEventReceived, to a fresh database read
                    // and a new filter pass.
                    MainApp.getInstance().getPubSub().publish("package_quiz_list_inserted",
                            null);
                    listFetched = true;
                }
            });


        }
    }


    /**
     * Removes the listeners added in onBindView so events stop reaching this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
    }

    /**
     * Narrows completeList by quiz status; the constraint string comes from
     * StorefrontHelper.getFilterTypeFromDialog.
     */
    private class QuizListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            List<StorefrontQuizData> filteredList;

            // "ALL" hands back completeList itself rather than a copy; equals matches only when
            // the constraint is a String with exactly that text.
            if ("ALL".equals(constraint)) {
                filteredList = completeList;
            } else {
                filteredList = new ArrayList<>();

                for (StorefrontQuizData item : completeList) {
                    // An exact, case-sensitive match: the constraint "INCOMPLETE" keeps only rows
                    // whose status is "INCOMPLETE".
                    if (item.getStatus().equals(constraint.toString())) {
                        filteredList.add(item);
                    }
                }
            }

            filterResults.values = filteredList;
            return filterResults;
        }

        /**
         * Picks one of four views: the list, a "no quiz in this state" message, an offline retry
         * view, or the loading spinner or "no quiz" message for the unfiltered list.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
            emptyViewContainer.removeAllViews();

            List<StorefrontQuizData> result = (List<StorefrontQuizData>) results.values;

            boolean emptyList = CollectionUtils.isEmpty(result);

            if (emptyList) {
                // For an empty filtered list the message names the filtered state, and its "all"
                // button sets filterType back to 12, tells the host activity, and filters again;
                // that cast requires the host to be a StorefrontQuizListActivity.
                if (filterType != 12) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    //show empty list
                    emptyViewContainer.removeAllViews();
                    emptyViewContainer.setOnClickListener(null);
                    emptyViewContainer.setVisibility(View.VISIBLE);
                    LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.empty_filtered_quiz_list, emptyViewContainer, true);
                    String emptyMessage = Utils.getString(R.string.empty_filtered_quiz_list_description, StorefrontHelper.getQuizState(filterType));
                    TextView emptyMessageView = (TextView) findViewById(R.id.emptyViewMessage);
                    emptyMessageView.setText(emptyMessage);
                    findViewById(R.id.emptyViewAll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            filterType = 12;
                            ((StorefrontQuizListActivity) getFragmentActivity()).setSelectedFilter(filterType);
                            applyFilter(filterType);
                        }
                    });
                } else {
                    // For an empty unfiltered list, being offline takes priority, then a fetch
                    // still in progress, and only then the final "no quiz" message.
                    if (!Utils.isInternetConnected(getFragmentActivity())) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.internet_not_connected, emptyViewContainer, true);
                        emptyViewContainer.findViewById(R.id.retry).setOnClickListener(new View
                                .OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retry only repeats the network fetch; the list changes later,
                                // when the insert event triggers a new database read and filter
                                // pass.
                                if (Utils.isInternetConnected(getFragmentActivity())) {
                                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

                                    FrameLayout emptyViewContainer = (FrameLayout) findViewById(R
                                            .id.emptyViewContainer);
                                    emptyViewContainer.removeAllViews();

                                    // Trying to fetch the quiz list again
                                    fetchQuizList();
                                } else {
                                    Utils.showToast(getFragmentActivity(), null, Utils
                                            .getString(R.string.internet_is_not_connected));
                                }
                            }
                        });
                    } else if (!listFetched) {
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

                    } else {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        //show empty list
                        emptyViewContainer.removeAllViews();
                        emptyViewContainer.setOnClickListener(null);
                        LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.empty_filtered_quiz_list, emptyViewContainer, true);
                        String emptyMessage = Utils.getString(R.string.no_storefront_quiz_present);
                        TextView emptyMessageView = (TextView) findViewById(R.id.emptyViewMessage);
                        emptyMessageView.setText(emptyMessage);
                        // The "all" button is hidden because no filter is active to clear.
                        findViewById(R.id.emptyViewAll).setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-empty result hides the empty view and spinner and makes the filter menu
                // visible for the first time.
                emptyViewContainer.setVisibility(View.GONE);
                if (filterMenuItem != null)
                    filterMenuItem.setVisible(true);
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                StorefrontQuizListAdapter adapter = (StorefrontQuizListAdapter) recyclerView.getAdapter();
                // The first non-empty result creates the adapter and attaches the click listeners;
                // later results replace the data only when StorefrontHelper.equalLists reports a
                // difference, which avoids rebinding when a re-read returns the same rows.
                if (adapter == null) {
                    if (!emptyList) {
                        adapter = new StorefrontQuizListAdapter(recyclerView.getContext(), result);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(StorefrontQuizListFragment.this);
                        adapter.setOnItemLongClickListener(StorefrontQuizListFragment.this);
                    }
                } else {
                    if (!StorefrontHelper.equalLists((ArrayList) ((ArrayListRecyclerViewAdapter) recyclerView
                            .getAdapter()).getList(), result)) {
                        adapter.swapData(result);
                    }
                }
            }
        }
    }

    /**
     * Exposes the list view to callers such as the host activity.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Sets the field only; the list does not change until applyFilter runs.
     */
    public void setSelectedFilter(int selectedOption) {
        filterType = selectedOption;
    }

    /**
     * Reads all tests for packageId on a background thread and applies them on the UI thread; each
     * run ends in applyFilter, so every database change it picks up reaches the screen through the
     * current filter.
     */
    private class FetchQuizListCursorTask extends AsyncTask<Void, Void, List<StorefrontQuizData>> {

        @Override
        protected List<StorefrontQuizData> doInBackground(Void... params) {
            Logger.d("sf_ql", "inside doInBackground FetchQuizListCursorTask");
            return StorefrontHelper.getCompleteList(ContentDatabase.getInstance()
                    .fetchAllTestForAPackage(packageId));
        }

        @Override
        protected void onPostExecute(List<StorefrontQuizData> list) {
            // Replacing completeList here, on the UI thread, is the only place the unfiltered data
            // changes.
            completeList = list;
            Logger.d("sf_ql", "inside doInBackground FetchQuizListCursorTask, mCompleteList" +
                    "" + completeList);
            // Passes the filterType field as the option, so the current filter is reapplied to the
            // new data.
            applyFilter(filterType);
        }
    }

    /**
     * Shows a toast only for "storefront_quiz_download_complete", choosing the text by status:
     * NOT_STARTED, INCOMPLETE and COMPLETED each have their own message, and any other status
     * shows nothing; the application context is used, so the toast does not depend on this
     * fragment's activity.
     */
    private void showDownloadStatusToast(String eventName, String status) {
        if ("storefront_quiz_download_complete".equals(eventName)){
            switch (status){
                case "NOT_STARTED": Toast.makeText(MainApp.getInstance(),Utils.getString(R
                        .string.get_quiz_toast),Toast.LENGTH_SHORT).show(); break;
                case "INCOMPLETE": Toast.makeText(MainApp.getInstance(),Utils.getString(R
                        .string.resume_quiz_toast),Toast.LENGTH_SHORT).show(); break;
                case "COMPLETED": Toast.makeText(MainApp.getInstance(),Utils.getString(R
                        .string.submit_quiz_toast),Toast.LENGTH_SHORT).show(); break;
            }
        }
    }
}
