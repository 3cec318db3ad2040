/*
 * Shows a scrollable list of quizzes for one exam, subject and quiz type, or the quizzes saved on
 * the device, and responds to taps by downloading, opening or describing a quiz. QuizLoadTask
 * reads rows from ContentDatabase on a background thread, optionally groups them under day
 * headers, and passes them to showResults. On the first non-empty load showResults builds the
 * QuizListAdapter; later loads swap the data instead. Remote fetching goes through
 * QuizEndlessRecyclerViewScrollListener via fetchData, and PubSub download events either redraw
 * rows or trigger a fresh database load. onBindView must run first, because it creates the list,
 * the scroll listener and the subscriptions.
 */
package com.cynerix.modules.quiz.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.quiz.QuizActivity;
import com.cynerix.modules.quiz.QuizInfoFragment;
import com.cynerix.modules.quiz.ShareCampaignFragment;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.modules.quiz.list.model.QuizListViewData;
import com.cynerix.modules.quiz.list.model.QuizListViewHeaderData;
import com.cynerix.modules.quiz.result.QuizResultActivity;
import com.cynerix.modules.storefront.model.QuizListViewStorefrontHeaderData;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, QuizListAdapter.OnItemClickListener, QuizListAdapter.OnItemLongClickListener, PubSub.Listener {
    /**
     * Events subscribed in onBindView, and only outside downloads mode. onEventReceived turns each
     * into a row redraw, a database reload or hiding the refresh spinner.
     */
    private String[] pubSubEvents = new String[]{
            "booklet_download_complete",
            "booklet_download_failed",
            "booklet_updated", "booklet_download_progress_changed",
            "no_new_quiz_added"
    };
    /**
     * When true, the list shows locally saved quizzes and fetchData does nothing. Pull-to-refresh
     * is off, and a long press offers deletion.
     */
    private boolean downloadsMode;
    private RecyclerView recyclerView;
    private String examId;
    private String bookId;
    private String languageId;
    private String subjectId;
    private String testSeriesType;
    /**
     * Formats the day headers that buildItems inserts between quizzes: weekday, then day, short
     * month and year.
     */
    private DateFormat dateFormat = DateTimeUtils.getDateTimeFormat("EEEE • dd MMM yyyy");
    /**
     * Created in onBindView and null until then, which makes fetchData return false.
     */
    private QuizEndlessRecyclerViewScrollListener scrollListener;
    /**
     * When true, showResults puts one storefront header row at the top of every load.
     */
    private boolean showStorefrontHeader;
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument is optional: missing strings stay null and missing flags stay false.
        Bundle args = getArguments();
        if (args != null) {
            examId = args.getString("in_ex_id");
            downloadsMode = args.getBoolean("in_is_downloads");
            subjectId = args.getString("in_qb_sub");
            testSeriesType = args.getString("testseries_type");
            bookId = args.getString("in_book_id");
            showStorefrontHeader = args.getBoolean("in_show_storefront_header");
        }

        // An empty or absent exam id falls back to the exam currently selected in ExamDataHelper.
        if (TextUtils.isEmpty(examId)) {
            examId = ExamDataHelper.getInstance().getSelectedExamId();
        }
        // The language always comes from the current selection and is never read from arguments.
        languageId = ExamDataHelper.getInstance().getSelectedLanguageId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // recyclerView is set in onBindView, so this relies on the view already being bound. Rows
        // are redrawn so that download states changed while paused show before the new fetch.
        QuizListAdapter adapter = (QuizListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        fetchData(false);
    }

    /**
     * Returns whether the scroll listener started a load. It is false in downloads mode, which has
     * no remote source, and before the view is bound; onRefresh uses this to hide the spinner.
     */
    public boolean fetchData(boolean forceFresh) {
        if (!downloadsMode && scrollListener != null) {
            return scrollListener.loadMore(true, forceFresh);
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_simple_list;
    }

    @Override
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Hosts that implement ShowHideScrollListener get told to show or hide while scrolling;
        // other hosts get a listener built with null.
        recyclerView.addOnScrollListener(new SimpleHidingScrollListener(getFragmentActivity() instanceof ShowHideScrollListener ? (ShowHideScrollListener) getFragmentActivity() : null));

        // Loads further data as the user scrolls, for the same exam, subject and quiz type.
        // fetchData also goes through it.
        scrollListener = new QuizEndlessRecyclerViewScrollListener(getApplicationContext(), 5, examId, subjectId, testSeriesType);
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Outside downloads mode the host is cast to BaseDrawerActivity without a check, so the
        // fragment must be placed in one. Events are subscribed only in this branch.
        if (!downloadsMode) {
            MainApp.getInstance().getPubSub().addListeners(this, pubSubEvents);
            ((BaseDrawerActivity) getFragmentActivity()).initSwipeLayout(swipeRefreshLayout, this, true);
        } else if (getFragmentActivity() instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) getFragmentActivity()).disablePulltoRefresh(swipeRefreshLayout);
        } else {
            // A host without the drawer (the downloads tabs) has no pull-to-refresh either.
            swipeRefreshLayout.setEnabled(false);
        }

        // The first load reads only the local database; remote fetching starts from onResume
        // through fetchData.
        new QuizLoadTask().execute();

        // Logs an analytics page view tagged with exam, subject and quiz type, passing null values
        // as they are.
        HashMap<String, String> data = new HashMap<>();

        data.put(Utils.getString(R.string.AEP_EXAM_ID), examId);
        data.put(Utils.getString(R.string.AEP_SUBJECT_ID), subjectId);
        data.put(Utils.getString(R.string.AEP_Quiz_Type), testSeriesType);
        AnalyticsHelper.logView(R.string.ASN_Quiz_List_Page, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().getPubSub().removeListeners(this, pubSubEvents);
    }

    @SuppressWarnings("all")
    @Override
    public void onItemClick(View view, int position, QuizData item) {
        // A locked quiz is never downloaded or opened. Only when the connectivity check returns
        // false is the share campaign dialog shown to unlock it.
        if (item.isLocked()) {
            if (!Utils.checkAndShowInternetNotConnectedUI(getFragmentActivity(), getFragmentActivity().findViewById(R.id.rootCoordinatorLayout))) {
                ShareCampaignFragment.getNewInstance().show(getFragmentManager(), "unlockQuizDialog");
            }
        } else {
            // The next step depends on the local copy. No copy or a failed one starts a download,
            // a finished download opens the quiz, and any other status only redraws and logs
            // below.
            DownloadStatus status = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.TEST_SERIES, item.getId());
            switch (status) {
                case DOWNLOAD_NOT_STARTED:
                case DOWNLOAD_FAILED:
                    if (!Utils.checkAndShowInternetNotConnectedUI(getFragmentActivity(), getFragmentActivity().findViewById(R.id.rootCoordinatorLayout))) {
                        ContentDownloadManager.getInstance().download(ContentType.TEST_SERIES, item.getContentLink(), item.getId(), item.getTitle());
                    } else {
                        // Returning here skips the redraw and the analytics event.
                        return;
                    }
                    break;


                case DOWNLOAD_SUCCESS:
                    // Only the first test of the quiz supplies the name passed along.
                    UserData.TestData test = Utils.getTestIdList(item).get(0);
                    Utils.TestStatus testStatus = Utils.getTestStatus(item.getId());
                    // A finished test opens its results, a test in progress reopens the quiz
                    // screen, and any other test status shows the info dialog.
                    if (testStatus == Utils.TestStatus.TEST_FINISHED) {
                        Intent intent = new Intent(getActivity(), QuizResultActivity.class);
                        intent.putExtra("in_ex_id", item.getExamId());
                        intent.putExtra("in_book_id", item.getId());
                        intent.putExtra("in_test_name", test.name);
                        startActivity(intent);
                    } else if (testStatus == Utils.TestStatus.TEST_RESUME) {
                        Intent intent = new Intent(getActivity(), QuizActivity.class);
                        intent.putExtra("in_ex_id", item.getExamId());
                        intent.putExtra("in_book_id", item.getId());
                        intent.putExtra("in_test_name", test.name);
                        startActivity(intent);
                    } else {
                        QuizInfoFragment quizInfo = QuizInfoFragment.getNewInstance(item.getExamId(), item.getId(), test.name, item.getSubjectId());
                        quizInfo.show(getChildFragmentManager(), "as");
                    }
                    break;
            }
            // Redraws so that a download that has just started shows its state on the tapped row.
            recyclerView.getAdapter().notifyDataSetChanged();
            AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnItemClick, item.getExamId(), position);
        }
    }

    @Override
    public void onEventReceived(String event, Object data) {
        //Sanity check
        if (getActivity() == null || !isAdded()) {
            // Events can arrive after the fragment has been detached; without this check the
            // getActivity() calls below could return null.
            return;
        }

        if ("booklet_download_complete".equals(event) || "booklet_download_failed".equals(event) || "booklet_download_running".equals(event) || "booklet_download_progress_changed".equals(event)) {
            // Adapter changes are posted to the main thread. isAdded is checked again because the
            // fragment may be detached before the runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        QuizListAdapter adapter = (QuizListAdapter) recyclerView.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if ("booklet_updated".equals(event)) {
            // An updated quiz means the whole list is rebuilt from local data.
            new QuizLoadTask().execute();
        } else if ("no_new_quiz_added".equals(event)) {
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No new quiz came in, so the refresh spinner is hidden.
                    if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, final QuizData item) {
        // In downloads mode a long press asks to delete the saved quiz. Returning true consumes
        // the press.
        if (downloadsMode) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getFragmentActivity(), R.style.AlertDialog);
            alertBuilder.setTitle(Utils.getString(R.string.delete_content_dialog_title, Utils.getString(R.string.quiz)));
            alertBuilder.setMessage(Utils.getString(R.string.delete_content_dialog_message, Utils.getString(R.string.quiz)));
            alertBuilder
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the downloaded files, then rereads the downloads list so the
                            // deleted quiz disappears.
                            ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.TEST_SERIES, item.getId());
                            new QuizLoadTask().execute();
                        }
                    });
            showDialog(alertBuilder);
            return true;
        } else if (AppConfig.getInstance().isDebug()) {
            ArrayList<Uri> uris = new ArrayList<>();
            File parentFolder = new File(ContentTypeUtils.getContentFolderPath(ContentType.TEST_SERIES));
            File zipFile = new File(parentFolder, item.getId() + ".zip");
            uris.add(Utils.getUriForInternalFile(getApplicationContext(), zipFile));
            // listFiles returns null when the folder does not exist; in that case only the zip
            // entry is attached.
            File[] files = new File(parentFolder, item.getId()).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        uris.add(Utils.getUriForInternalFile(getApplicationContext(), file));
                    }
                }
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bug-reports@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug Report");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(emailIntent, "Sending Bug Report"));
            return true;
        }

        // In other cases the press is not consumed.
        return false;
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Shows nothing once the fragment or its activity is finishing or destroyed, since a
        // dialog cannot be shown for a dead activity. The host must be a BaseActivity for this
        // cast.
        if (!isDestroyed() && !getFragmentActivity().isFinishing() && !(((BaseActivity) getFragmentActivity()).isDestroyed())) {
            builder.show();
        }
    }

    public void updateData(QuizData quizData) {
        // Assumes a non-empty load has already set an adapter.
        QuizListAdapter adapter = (QuizListAdapter) recyclerView.getAdapter();
        adapter.updateData(quizData);
    }

    private void addStorefrontHeader(ArrayList<QuizListViewData> data) {
        // Adds the header only if the first row is not already one, so reloading the same list
        // keeps exactly one header at the top.
        if (showStorefrontHeader && (!CollectionUtils.isNotEmpty(data) || !(data.get(0) instanceof QuizListViewStorefrontHeaderData))) {
            data.add(0, new QuizListViewStorefrontHeaderData());
        }
    }

    @Override
    public void onRefresh() {
        // When no fetch was started nothing would ever hide the spinner, so it is hidden at once.
        if (!fetchData(true)) {
            if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    /**
     * Reads quizzes from the local database in the background and shows them on the main thread. A
     * new instance is started for each reload.
     */
    private class QuizLoadTask extends AsyncTask<Void, Integer, ArrayList<QuizListViewData>> {
        @Override
        protected ArrayList<QuizListViewData> doInBackground(Void... params) {
            ArrayList<QuizListViewData> ret;
            try {
                // The ALL type is checked first, so it wins over downloads mode. It lists daily
                // quizzes under day headers; the other sources give flat lists.
                if ("ALL".equals(testSeriesType)) {
                    List<QuizData> todayQuizzes = ContentDatabase.getInstance().getDailyQuiz(examId, languageId, 0);
                    ret = buildItems(todayQuizzes, true);

                } else if (downloadsMode) {
                    List<QuizData> myDownloads = ContentDatabase.getInstance().getMyDownloadedTestSeries();
                    ret = buildItems(myDownloads, false);
                } else {
                    List<QuizData> allQuizzes = ContentDatabase.getInstance().getQuizData(examId, languageId, subjectId);
                    ret = buildItems(allQuizzes, false);
                }
            } catch (Exception e) {
                // Any failure while reading is printed, and the task yields null instead of a
                // list.
                e.printStackTrace();
                ret = null;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(ArrayList<QuizListViewData> result) {
            showResults(result);
        }

        /**
         * A header precedes each quiz whose creation day differs from that of the quiz before it.
         * For quizzes created Monday morning, Monday evening and Tuesday, the rows are header,
         * quiz, quiz, header, quiz.
         */
        private ArrayList<QuizListViewData> buildItems(List<QuizData> allQuizzes, boolean showDateHeaders) {
            ArrayList<QuizListViewData> ret = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(allQuizzes)) {
                // Starting at 0 gives the first quiz a header, unless it was created on the same
                // day as time 0.
                long lastTs = 0;
                for (QuizData quiz : allQuizzes) {
                    if (showDateHeaders && !DateTimeUtils.isSameDay(lastTs, quiz.getCreatedAt())) {
                        ret.add(new QuizListViewHeaderData(dateFormat.format(quiz.getCreatedAt())));
                    }
                    lastTs = quiz.getCreatedAt();
                    ret.add(quiz);
                }
            }
            return ret;
        }

        protected void showResults(ArrayList<QuizListViewData> data) {
            // The task can finish after the fragment is destroyed; the result is then dropped.
            if (!isDestroyed()) {
                FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
                // Clears any empty or offline view from an earlier load before deciding again.
                emptyViewContainer.removeAllViews();

                boolean isEmpty = CollectionUtils.isEmpty(data);
                if (isEmpty) {
                    // An empty downloads list gets its own message, and an empty list while
                    // offline gets a retry view. An empty list while online shows no empty view.
                    if (downloadsMode) {
                        LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_view_downloads, emptyViewContainer, true);
                        ((TextView) emptyViewContainer.findViewById(R.id.emptyViewMessageTitle)).setText(Utils.getString(R.string.empty_mydownloads_message_title, Utils.getString(R.string.quizzes)));
                        ((TextView) emptyViewContainer.findViewById(R.id.emptyViewMessage)).setText(Utils.getString(R.string.empty_mydownloads_description));
                    } else if (!Utils.isInternetConnected(getFragmentActivity())) {
                        LayoutInflater.from(getApplicationContext()).inflate(R.layout.internet_not_connected, emptyViewContainer, true);
                        emptyViewContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry shows the progress bar, clears the offline view and asks
                                // for data again without forcing a refresh.
                                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                                FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
                                emptyViewContainer.removeAllViews();
                                fetchData(false);
                            }
                        });
                    }
                }

                // Runs before the adapter check, so a list holding only the storefront header
                // counts as non-empty and still gets an adapter.
                addStorefrontHeader(data);

                QuizListAdapter adapter = (QuizListAdapter) recyclerView.getAdapter();
                // The adapter is created only for a non-empty list. An empty first result leaves
                // the list without an adapter, so the next load comes back through this branch.
                if (adapter == null) {
                    if (CollectionUtils.isNotEmpty(data)) {
                        adapter = new QuizListAdapter(recyclerView.getContext(), data, examId, bookId);
                        if (bookId != null) {
                            int position = adapter.getItemPositionByContentId(bookId);
                            // Puts the quiz named by bookId two rows below the top: view position
                            // 7 scrolls to 5. Results of 0 or less leave the list at the top. The
                            // layout manager keeps the requested position until the adapter is set
                            // and laid out.
                            int smoothScrollPosition = adapter.getViewPositionByItemPosition(position) - 2;
                            if (smoothScrollPosition > 0) {
                                recyclerView.scrollToPosition(smoothScrollPosition);
                            }
                        }
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(QuizListFragment.this);
                        adapter.setOnItemLongClickListener(QuizListFragment.this);

                    }
                    // The progress bar is hidden after the first load even when no adapter was
                    // created.
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    // Later loads replace the rows in the existing adapter.
                    adapter.swapData(data);
                }

                // Any pull-to-refresh spinner is hidden once results are shown.
                if (getFragmentActivity() instanceof BaseDrawerActivity) ((BaseDrawerActivity) getFragmentActivity()).setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
            }
        }

    }

    /** Its tab was tapped again: the list goes back to its top. */
    public void onTabReselected() {
        // Before onBindView there is no list to scroll.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
