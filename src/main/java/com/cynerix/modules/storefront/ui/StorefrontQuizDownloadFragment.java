/*
 * Shows the download and launch state of one storefront quiz and decides what a tap on its submit
 * button does. onViewReady reads the package and quiz identifiers from the arguments and
 * subscribes to pub-sub events. It then either loads the quiz row from the local database through
 * LoadQuizDataTask or, when no row exists, fetches the package's whole quiz list from the server,
 * stores it and publishes "package_quiz_list_inserted" so the row is loaded afterwards. Every load
 * that finds a row goes straight into onDownloadClick, which starts the download, resumes the
 * quiz, opens its analysis or shows its details, depending on test status and download status.
 * Events from the download manager and quiz screens return through onEventReceived, which redraws
 * the card, while the quizData field and the identifier fields are the state all these paths
 * share.
 */
package com.cynerix.modules.storefront.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.ResponseStorefrontQuizList;
import com.cynerix.modules.storefront.model.StorefrontPackageQuizInfo;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.testanalysis.DetailTestAnalysisActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.Apis;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadProgressStatus;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Logger;
import com.cynerix.utils.ToastHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorefrontQuizDownloadFragment extends BaseDialogFragment implements PubSub.Listener {

    /**
     * Implemented by a host activity that wants the reloaded quiz after a resume fetch;
     * notifyQuizDataSelected calls it only when the host is an instance of it.
     */
    public interface QuizSelectionListener {
        void onQuizDataSelected(StorefrontQuizData quizData);
    }

    /**
     * Filled from the argument bundle in onViewReady and used together as the key of every
     * database lookup; they stay null when the fragment has no arguments.
     */
    public String packageId;
    public String parentPackageId;
    public String parentPackageCat;
    public String quizMappingId;
    public String quizChildId;
    public String packageName;

    /**
     * Reads the quiz row off the main thread and then continues on it; parameters are passed in
     * the order child id, mapping id, package id.
     */
    public class LoadQuizDataTask extends AsyncTask<String,Void,StorefrontQuizData>{

        @Override
        public StorefrontQuizData doInBackground(String... params) {
            // The positional order here must match the order used by every execute call in this
            // class.
            String quizChildId= params[0];
            String quizMappingId= params[1];
            String packageId= params[2];

            // Returns null when no stored row matches the three identifiers.
            StorefrontQuizData quizData = ContentDatabase.getInstance().getStorefrontQuizData(quizChildId, quizMappingId, packageId);
            return quizData;
        }

        @Override
        public void onPostExecute(StorefrontQuizData quizData) {

            // The read can finish after the fragment is destroyed or detached, so such results are
            // dropped before any field or view is touched.
            if(StorefrontQuizDownloadFragment.this.isFragmentDestroyed() || !StorefrontQuizDownloadFragment.this.isAdded())return;
            StorefrontQuizDownloadFragment fragment = StorefrontQuizDownloadFragment.this;
            // The field is overwritten even with null, so onDownloadClick and the event handlers
            // always see the latest lookup result.
            fragment.quizData= quizData;
            fragment.progressBar.setVisibility(View.GONE);
            // A missing row ends in an error message; a found row goes straight into
            // onDownloadClick as if submit had been tapped, so a successful load immediately
            // starts or resumes the quiz.
            if (quizData == null) {
                fragment.messageTV.setText(R.string.something_went_wrong);
            } else {
                fragment.onDownloadClick();
            }
        }
    }

    @BindView(R.id.message)public TextView messageTV;
    @BindView(R.id.progressBar)public ProgressBar progressBar;

    /**
     * The row currently shown, replaced by each load; onDownloadClick uses it without a null
     * check, so it relies on a load having set it first.
     */
    public StorefrontQuizData quizData;
    /**
     * Wraps the fragment's root view rather than a list item; bindQuizCard draws the status into
     * it.
     */
    public QuizViewHolder viewHolder;

    /**
     * Hidden once a download starts or has succeeded, and shown again with retry text by
     * bindRetryState.
     */
    @BindView(R.id.submit)public TextView submitBtn;

    /**
     * Shows the spinner, then chooses an action from the test status and the download status of
     * the current quiz; every branch that ends without starting work hides the spinner again.
     */
    @OnClick(R.id.submit) public void onDownloadClick(){
        showProgress();
        BaseActivity activity = getBaseActivity();
        final StorefrontQuizData quizData = this.quizData;
        final Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(quizData);

        // A coming-soon quiz only gets an informational toast and is never downloaded.
        if (Utils.TestStatus.COMING_SOON.equals(testStatus)) {
            ToastHelper.show(activity, R.string.comming_soon_msg, ToastType.INFO);
            hideProgress();
        } else {
            // Download state is tracked per content type and quiz mapping id.
            DownloadStatus status = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                    quizData.getMappingId());
            switch (status) {
                case DOWNLOAD_NOT_STARTED:
                case DOWNLOAD_FAILED:
                    // Not started and failed downloads share one path, so a tap after a failure
                    // simply retries; when offline nothing is started and the spinner is hidden.
                    if (Utils.isOffline(activity, getRootView())) { hideProgress(); return; }
                    // With no content link there is nothing to download; the user gets an error
                    // toast and an analytics error records mapping id, child id and title for
                    // diagnosis.
                    if (TextUtils.isEmpty(quizData.getContentLink())) {
                        ToastHelper.show(getBaseActivity(), R.string.store_quiz_not_present_error_msg, ToastType.ERROR);
                        String message = "Mapping Id :" + quizData.getMappingId()+", Child Id : "+quizData.getChildId()+", Title : "+quizData.getTitle();
                        AnalyticsLogger.getInstance().logError("Store : content Link not present", message, null);
                        hideProgress();
                        return;
                    }
                    // The button is hidden before the download starts; the spinner stays until
                    // bindDownloadingState or bindRetryState hides it.
                    submitBtn.setVisibility(View.GONE);
                    ContentDownloadManager.getInstance().download(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                            quizData.getContentLink(), quizData.getMappingId(), quizData.getTitle());
                    break;
                case DOWNLOAD_SUCCESS:
                    // When StorefrontHelper.isQuizDataCorrupted flags the stored content for this
                    // mapping id, only a toast asking for a data reset is shown and the button
                    // stays visible.
                    if(StorefrontHelper.isQuizDataCorrupted(quizData.getMappingId())){
                        ToastHelper.show(activity, R.string.something_went_wrong_please_reset_data, ToastType.ERROR);
                        hideProgress();
                        break;
                    }
                    submitBtn.setVisibility(View.GONE);

                    // For a downloaded quiz the action depends on whether it is in progress,
                    // finished or not yet attempted.
                    switch (testStatus) {
                        case TEST_RESUME:
                            showProgress();
                            // The saved-state count is a database query, so it runs on a
                            // background thread.
                            Utils.executeInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // With no saved state rows for this mapping and package the
                                    // quiz is opened directly; otherwise the resume goes through a
                                    // pub-sub round trip.
                                    if (ContentDatabase.getInstance().getQuizStateCount(quizData.getMappingId(), quizData.getPackageId()) == 0) {
                                        StorefrontHelper.openQuiz(getHostActivity(StorefrontQuizDownloadFragment.this), quizData);
                                    } else {
                                        // An empty draft with the flags (fetch = true, post =
                                        // false) takes the fetch branch in onEvent. Because
                                        // the draft is non-null, that branch reloads the quiz from
                                        // the database and hands it to the listener.
                                        UserChoiceData quizResultDraft = new UserChoiceData();
                                        Pair<Boolean, Boolean> success = new Pair<>(true, false);
                                        // The payload shape must match the cast in the
                                        // "quiz_user_choice_updated" branch: first the draft, then
                                        // the pair (fetch requested, post requested).
                                        Pair<UserChoiceData, Pair<Boolean, Boolean>> pair = new Pair<>(quizResultDraft, success);
                                        // This fragment subscribes to this event itself, so it
                                        // receives the publication, and any other subscriber does
                                        // too.
                                        MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pair);
                                    }
                                }
                            });

                            break;
                        // A finished quiz opens its analysis screen with the package and quiz
                        // extras; the package id comes from the quiz row, not from the argument
                        // field.
                        case TEST_FINISHED:
                            Intent intent = new Intent(getBaseActivity(), DetailTestAnalysisActivity.class);
                            intent.putExtra("INTENT_PACKAGE_NAME", packageName);
                            intent.putExtra("INTENT_PACKAGE_ID", quizData.getPackageId());
                            intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId);
                            intent.putExtra("INTENT_PARENT_PACKAGE_CAT", parentPackageCat);
                            intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizData.getMappingId());
                            intent.putExtra("INTENT_QUIZ_TITLE", quizData.getTitle());
                            Utils.startActivity(getBaseActivity(), intent, R.string.AE_Store_Quiz_List_Page_OnItemClick);
                            // The host activity is finished, so going back from the analysis does
                            // not return here.
                            getBaseActivity().finish();
                            break;
                        default:
                            // Inside StorefrontQuizActivity the details are stacked full screen
                            // under tag "sqi". Under any other host they are shown as a dialog
                            // from the child fragment manager. A later reload finds them already stacked.
                            if(getBaseActivity() != null && getBaseActivity() instanceof StorefrontQuizActivity){
                                // Pending transactions are run first so an add still queued from
                                // an earlier reload is visible to the tag lookup and the details
                                // are not added twice.
                                getBaseActivity().getSupportFragmentManager().executePendingTransactions();
                                if (getBaseActivity().getSupportFragmentManager().findFragmentByTag("sqi") != null) break;
                                StorefrontQuizInfoFragment tdf = StorefrontQuizInfoFragment.newInstance(quizData,parentPackageId,parentPackageCat);
                                getBaseActivity().addFragment(tdf, R.id.frameLayout_full_screen_top_front, null, "sqi");
                            } else if(getActivity() != null){
                                StorefrontQuizInfoFragment tdf = StorefrontQuizInfoFragment.newInstance(quizData,parentPackageId,parentPackageCat);
                                tdf.show(getChildFragmentManager(), "as");
                            }
                            break;
                    }
                    break;
                // While a download runs only the button is hidden; the spinner stays until
                // progress is drawn.
                case DOWNLOAD_DOWNLOADING:
                    submitBtn.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The same array is passed to addListeners in onViewReady and removeListeners in onDestroy, so
     * an event added here is covered by both; each name must also appear as a case in
     * onEventReceived to have any effect.
     */
    public final String[] subscribedEvents = new String[]{
        "package_quiz_list_inserted",
        "storefront_package_quiz_deleated",

        "storefront_quiz_download_complete",
        "storefront_quiz_download_failed",
        "storefront_quiz_download_progress",

        "package_quiz_status_changed",
        "quiz_user_choice_updated"

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Until this point events can still arrive after the view is gone, which is why the
        // handlers check isAdded and isFragmentDestroyed.
        MainApp.getInstance().getPubSub().removeListeners(this, subscribedEvents);
    }

    /**
     * Requests the package's quiz list in a single page, stores it in the database and publishes
     * "package_quiz_list_inserted", whose handler reloads this quiz row. When the row is still
     * missing after that, LoadQuizDataTask shows the something-went-wrong message.
     */
    public final void fetchPackageQuizList() {
        showProgress();
        //want to fetch complete quiz list for the package
        String url = Apis.Storefront.fetchQuizList.URL + "/" + packageId;
        HashMap<String, String> queryParams = new HashMap<String,String>();
        // Page 0 with size 5000 fetches everything in one request, and the result is treated as
        // the complete list for the package.
        queryParams.put("pageNumber", "0");
        queryParams.put("pageSize", "5000");

        // Runs on an io thread, so it only touches the database and pub-sub; view updates happen
        // in the handlers of the event it publishes.
        DisposableObserver<ResponseStorefrontQuizList> disposableObserver = new DisposableObserver<ResponseStorefrontQuizList>(){
            @Override
            public void onNext(ResponseStorefrontQuizList serverData) {
                StorefrontPackageQuizInfo storefrontPackageQuizInfo = serverData.storefrontPackageQuizInfo;
                if(AppConfig.getInstance().isDebugLogEnabled()) Logger.d("sf_ql", "inside fetchPackageQuizListCPGsonRequest, server response -> " + storefrontPackageQuizInfo);

                // A response without quiz info is disposed of without publishing, so no reload
                // follows and the spinner stays.
                if(storefrontPackageQuizInfo == null){
                    dispose();
                    return;
                }
                // Parent package from the response; written to t_package, matched by its id, after
                // the quizzes are stored.
                com.cynerix.modules.storefront.model.Package parentPackage = storefrontPackageQuizInfo.mPackage;

                //Converting Response object into StorefrontQuizData list.
                List<StorefrontQuizData> quizDatas = StorefrontHelper.getFinalListAfterModification(packageId, storefrontPackageQuizInfo);

                //Considering the list which is coming from server as complete quiz list for the package
                StorefrontHelper.syncPackageQuizzes(packageId, quizDatas);

                // Content values and the where arguments from StorefrontHelper.getSelectionArgs
                // are both built from the same quiz list, one entry per quiz, and each row is
                // matched on c_id and p_id.
                ArrayList<ContentValues> contentValuesList = StorefrontHelper.getContentValueList(quizDatas);
                if(AppConfig.getInstance().isDebugLogEnabled()) Logger.d("sf_ql", "inside fetchPackageQuizListCPGsonRequest, contentValuesList -> " + contentValuesList);

                //Inserting List into DB.
                String[] whereArgs = StorefrontHelper.getSelectionArgs(quizDatas);
                ContentDatabase.getInstance().updateStorefrontQuizzes(contentValuesList, "c_id =? AND p_id =? ", whereArgs, packageId);

                //updating parent package after inserting quizzes
                ContentValues contentValues = parentPackage.generateContentValues();
                // Writes the parent package row only after the quiz rows, so subscribers reacting
                // to the event below see both.
                ContentDatabase.getInstance().update("t_package", contentValues,
                        "_id=?", new String[]{parentPackage.getId()});

                // Triggers the reload through onEventReceived on the UI thread.
                MainApp.getInstance().getPubSub().publish("package_quiz_list_inserted", null);

                // Disposed after the single response, so onComplete has nothing left to do.
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                // Failures publish the same event, so the fragment still reloads and ends its
                // spinner through LoadQuizDataTask, showing an error when no row exists.
                MainApp.getInstance().getPubSub().publish("package_quiz_list_inserted", null);
                dispose();
            }

            @Override
            public void onComplete() {
            }
        };

        // The observer does only database and pub-sub work. All view changes happen later through
        // runOnUiThread in onEvent.
        MainApp.getInstance().getAppComponent().getRetrofit().create(com.cynerix.retrofit.APIInterface.class).getStoreFetchQuizList(url,queryParams).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(disposableObserver);
    }

    /**
     * Holds the card views found by id; any of them can be null when the layout lacks that id,
     * which is why the bind methods check before use.
     */
    public static class QuizViewHolder extends BaseViewHolder {

        public TextView levelTV;
        public CPTextView titleTV;
        public TextView totalQuestionsTV;
        public TextView statusTV;
        public DonutProgress donutProgress;
        public ImageView statusIcon;

        public View cardView;

        /**
         * Tags the view with the holder and attaches the click listener; the long-click listener
         * is attached only when one is given.
         */
        public QuizViewHolder(View view, View.OnClickListener onClickListener,
                              View.OnLongClickListener onLongClickListener) {
            super(view);
            bindViews(view);
            view.setClickable(true);
            // The tag lets a shared click listener recover the holder from the clicked view.
            view.setTag(this);
            view.setOnClickListener(onClickListener);

            if (onLongClickListener != null)
                view.setOnLongClickListener(onLongClickListener);
        }

        /**
         * Each lookup returns null for an id missing from the layout; the casts fix the expected
         * widget type per id.
         */
        public final void bindViews(View view) {
            titleTV = (CPTextView) view.findViewById(R.id.bl_title);
            totalQuestionsTV = (TextView) view.findViewById(R.id.total_questions);
            statusTV = (TextView) view.findViewById(R.id.downloaded_status);
            donutProgress = (DonutProgress) view.findViewById(R.id.donutProgressBar);
            statusIcon = (ImageView) view.findViewById(R.id.downloaded_status_icon);
            levelTV = (TextView) view.findViewById(R.id.level);
        }
    }

    /**
     * Binds views, wraps the root in a holder and subscribes before loading, so the
     * "package_quiz_list_inserted" event published by a fetch is never missed.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        viewHolder = new QuizViewHolder(getRootView(), null,null);

        MainApp.getInstance().getPubSub().addListeners(this, subscribedEvents);
        // Arguments are read and the quiz is loaded on every creation, including recreation.
        {
            Bundle bundle = getArguments();
            if (bundle != null) {
                packageId = bundle.getString("INTENT_PACKAGE_ID");
                parentPackageId = bundle.getString("INTENT_PARENT_PACKAGE_ID");
                parentPackageCat = bundle.getString("INTENT_PARENT_PACKAGE_CAT");

                quizMappingId = bundle.getString("INTENT_QUIZ_MAPPING_ID");
                quizChildId = bundle.getString("INTENT_QUIZ_CHILD_ID");
                packageName = bundle.getString("INTENT_PACKAGE_NAME");

            }

            // A synchronous lookup on the main thread only chooses the path; when a row exists it
            // is read again in the background by LoadQuizDataTask, whose completion continues into
            // onDownloadClick.
            StorefrontQuizData quizData = ContentDatabase.getInstance().getStorefrontQuizData(quizChildId, quizMappingId, packageId);
            if (quizData == null) {
                fetchPackageQuizList();
            } else {
                LoadQuizDataTask task = new LoadQuizDataTask();
                task.execute(new String[]{quizChildId,quizMappingId,packageId});
            }
        }
    }

    @Override
    public void onEventReceived(final String eventName,final Object payload) {
        BaseActivity activity = getBaseActivity();
        if(activity == null || isFragmentDestroyed())return;

        switch (eventName) {

            // A new quiz list or a deleted quiz may change the stored row, so it is reloaded with
            // the current identifiers.
            case "package_quiz_list_inserted":
            case "storefront_package_quiz_deleated":

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.getInstance().isDebugLogEnabled())
                            Logger.d("sf_ql", "received pubsub PACKAGE_QUIZ_LIST_INSERTED");

                        LoadQuizDataTask task = new LoadQuizDataTask();
                        task.execute(new String[]{quizChildId, quizMappingId, packageId});
                    }
                });

                break;
            // The payload is a mapping id and only the current quiz reacts; for example a progress
            // event for mapping id "m2" while this quiz is "m1" is ignored.
            case "storefront_quiz_download_progress":
            case "storefront_quiz_download_complete":
            case "storefront_quiz_download_failed":
                Activity activity2 = getActivity();
                if(activity2 != null && !isFragmentDestroyed()) {
                    activity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws the card for the current quiz's download, whose mapping id
                            // is the payload. Its completion opens the quiz once, as a tap would.
                            if(isAdded() && quizData != null && quizData.getMappingId().equals(payload)) {
                                bindCardFor(StorefrontQuizDownloadFragment.this, viewHolder, quizData);
                                if ("storefront_quiz_download_complete".equals(eventName)) {
                                    onDownloadClick();
                                }
                            }
                        }
                    });
                }
                break;

            // Expects a payload of (package id, (new status, mapping id)); any other payload type
            // is ignored.
            case "package_quiz_status_changed":
                Activity activity1 = getActivity();
                if(activity1 == null || !isAdded())return;
                if (!(payload instanceof Pair)) return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null || !isAdded())return;
                        Pair<String,Pair<String,String>> data=(Pair<String,Pair<String,String>>) payload;
                        String newStatus = data.second.first;
                        String packageId = data.first;
                        String quizMappingId = data.second.second;



                    }
                });

                break;

            // Answers to the resume request sent from onDownloadClick, and to other publishers of
            // this event.
            case "quiz_user_choice_updated":
                if(getActivity() == null || !isAdded())return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null || !isAdded())return;

                        if (!(payload instanceof Pair)) return;

                        // The spinner is hidden for every Pair payload, including those from other
                        // publishers.
                        hideProgressFor(StorefrontQuizDownloadFragment.this);
                        Pair<Object, Pair<Boolean, Boolean>> pair = (Pair<Object, Pair<Boolean, Boolean>>) payload;

                        // Four outcomes: post requested ends here; fetch with a null result resets
                        // the stored status to NOT_STARTED; fetch with a result reloads the row
                        // and hands it to the listener; neither flag shows a no-internet toast.
                        // The draft from onDownloadClick, (draft, (true, false)), takes the reload
                        // path.
                        boolean isFetchRequested = pair.second.first;
                        boolean isPostRequested = pair.second.second;

                        if (isPostRequested) {
                            return;
                        } else if (isFetchRequested) {
                            UserChoiceData quizResult = (UserChoiceData) pair.first;
                            if (quizResult == null) {

                                ToastHelper.show(getHostActivityFor(StorefrontQuizDownloadFragment.this),
                                        "NO DATA PRESENT ON SERVER, CONVERTING INTO NOT_STARTED MODE",
                                        ToastType.ERROR);

                                //reseting to NOT_STARTED by default
                                ContentDatabase.getInstance().updateStorefrontQuizStatus(getQuizMappingId(StorefrontQuizDownloadFragment.this),
                                        getPackageId(StorefrontQuizDownloadFragment.this),
                                        "NOT_STARTED");
                            } else {

                                // The draft's content is not read; the row is reloaded
                                // synchronously from the database on the UI thread, stored in
                                // quizData and passed on.
                                quizData = setQuizDataFor(StorefrontQuizDownloadFragment.this, loadQuizDataFor(StorefrontQuizDownloadFragment.this));
                                showQuizDataFor(StorefrontQuizDownloadFragment.this, quizData);
                            }
                        } else {
                            ToastHelper.show(getBaseActivityFor(StorefrontQuizDownloadFragment.this),
                                    getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR);
                        }
                    }
                });
                break;

        }
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The static helpers below forward to the given fragment's fields and methods; the anonymous
     * runnables in this class call them with StorefrontQuizDownloadFragment.this.
     */
    public static String getPackageId(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        return storefrontQuizDownloadFragment.packageId;
    }

    public static String getQuizMappingId(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        return storefrontQuizDownloadFragment.quizMappingId;
    }

    public static String getQuizChildId(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        return storefrontQuizDownloadFragment.quizChildId;
    }

    public static BaseActivity getBaseActivityFor(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        BaseActivity activity = storefrontQuizDownloadFragment.getBaseActivity();
        return activity;
    }

    public static void hideProgressFor(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        storefrontQuizDownloadFragment.hideProgress();
    }

    public static void showQuizDataFor(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment, StorefrontQuizData data) {
        storefrontQuizDownloadFragment.notifyQuizDataSelected(data);
    }

    public static StorefrontQuizData setQuizDataFor(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment, StorefrontQuizData quizData) {
        storefrontQuizDownloadFragment.quizData = quizData;
        return quizData;
    }

    /**
     * Performs a synchronous database read on the calling thread.
     */
    public static StorefrontQuizData loadQuizDataFor(StorefrontQuizDownloadFragment storefrontQuizDownloadFragment) {
        return storefrontQuizDownloadFragment.loadQuizDataFromDb();
    }

    public static BaseActivity getHostActivityFor(StorefrontQuizDownloadFragment storeQuizDownloadFragment) {
        return storeQuizDownloadFragment.getBaseActivity();
    }

    public static QuizViewHolder getViewHolder(StorefrontQuizDownloadFragment storeQuizDownloadFragment) {
        return storeQuizDownloadFragment.viewHolder;
    }

    public static StorefrontQuizData getQuizData(StorefrontQuizDownloadFragment storeQuizDownloadFragment) {
        return storeQuizDownloadFragment.quizData;
    }

    public static BaseActivity getHostActivity(StorefrontQuizDownloadFragment storeQuizDownloadFragment) {
        return storeQuizDownloadFragment.getBaseActivity();
    }

    public static void bindCardFor(StorefrontQuizDownloadFragment quizDownloadFragment, QuizViewHolder viewHolder, StorefrontQuizData _storeQuizData) {
        quizDownloadFragment.bindQuizCard(viewHolder, _storeQuizData);
    }

    /**
     * Looks up the row for the current identifiers; returns null when none matches.
     */
    public final StorefrontQuizData loadQuizDataFromDb() {
        return ContentDatabase.getInstance().getStorefrontQuizData(quizChildId,quizMappingId,packageId);
    }

    /**
     * A null row shows an error toast; a non-null row is delivered only when the host activity
     * implements QuizSelectionListener, otherwise nothing happens.
     */
    public final void notifyQuizDataSelected(StorefrontQuizData storefrontQuizData) {


        if (storefrontQuizData == null) {
            ToastHelper.show(getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR);
        } else if (getBaseActivity() instanceof QuizSelectionListener) {
            QuizSelectionListener listener = (QuizSelectionListener) getBaseActivity();
            listener.onQuizDataSelected(storefrontQuizData);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_quiz_download;
    }

    /**
     * Draws status text, icon, rating and background for the quiz; a null quiz leaves the card
     * unchanged. Coming soon overrides the download state, and a card counts as finished only when
     * the test is finished and its download has not failed or is not running.
     */
    public final void bindQuizCard(QuizViewHolder holder, StorefrontQuizData _storeQuizData) {
        if (_storeQuizData == null) {
            return;
        }

        final StorefrontQuizData single = _storeQuizData;
        Utils.TestStatus testStatus = StorefrontHelper.getTestStatus(single);
        DownloadStatus downloadStatus = ContentDownloadManager.getInstance().getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                single.getMappingId());
        boolean hasFinished = false;

        boolean isComingSoon = Utils.TestStatus.COMING_SOON.equals(testStatus);
        // The rating label is bound before the status so coming-soon quizzes hide it.
        bindRating(holder, single.getRating(), isComingSoon);

        if (isComingSoon) {
            setTextResource(holder.statusTV, R.string.coming_soon);
            bindStatusIcon(holder, -1, R.color.textColorGrayLight,
                    R.drawable.quiz_bar_indicator_comming_soon);
        } else {
            switch (downloadStatus) {
                // A quiz not yet downloaded and a downloaded one use separate binders that differ
                // only in the colours of their default case.
                case DOWNLOAD_NOT_STARTED:
                    bindStatusText(testStatus, holder);
                    hasFinished = Utils.TestStatus.TEST_FINISHED.equals(testStatus);
                    break;
                case DOWNLOAD_FAILED:
                    bindRetryState(holder);
                    break;
                case DOWNLOAD_SUCCESS:
                    bindTestStatus(testStatus, holder);
                    hasFinished = Utils.TestStatus.TEST_FINISHED.equals(testStatus);
                    break;
                case DOWNLOAD_DOWNLOADING:
                    bindDownloadingState(holder, single);
                    break;
            }
        }

        View cardView = holder.cardView;
        if(cardView!=null) {
            if (hasFinished) {
                cardView.setBackgroundResource(R.drawable.bg_card_quiz_read);
            } else {
                cardView.setBackgroundResource(R.drawable.bg_card_shadow);
            }
        }
        holder.titleTV.setSelected(hasFinished);
    }

    /**
     * Shows the rating as a level label, except for empty ratings and coming-soon quizzes, where
     * the label is hidden and the title gets a 12 dp top padding instead. "UNRATED" is shown as
     * the new_string text in the accent colour; any other rating is shown verbatim in dark blue.
     */
    public final void bindRating(QuizViewHolder holder,String rating,boolean isComingSoon){
        TextView levelTV = holder.levelTV;
        if(levelTV == null)return;

        if (!TextUtils.isEmpty(rating) && !isComingSoon) {
            holder.titleTV.setPadding(0, 0, 0, 0);

            int resId = R.color.darkBlue;
            String levelName = rating;
            if ("UNRATED".equals(levelName)) {
                levelName = getString(R.string.new_string);
                resId = R.color.colorAccent;
            }

            levelTV.setTextColor(Utils.getColor(resId));
            levelTV.setText(levelName);
            levelTV.setVisibility(View.VISIBLE);

        } else {
            levelTV.setVisibility(View.GONE);
            int paddingTop = (int) Utils.dpToPx(12.0F);
            holder.titleTV.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * Shows the fetching state; the donut replaces the spinner only once the manager reports at
     * least 4 percent. For example 3 percent keeps the spinner, while 10 percent hides it and
     * shows 10 on the donut.
     */
    public final void bindDownloadingState(QuizViewHolder holder, StorefrontQuizData _storeQuizData) {
        setTextResource(holder.statusTV, R.string.fetching);
        bindStatusIcon(holder, R.drawable.ic_downloading,
                R.color.quizFetchingTextColor, R.drawable.quiz_bar_indicator_download);
        // Stays -1 when the manager has no progress entry, so nothing beyond the fetching label is
        // drawn.
        int progress = -1;
        ContentDownloadManager manager=ContentDownloadManager.getInstance();
        DownloadProgressStatus preparedContent =manager.getDownloadProgressStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES,_storeQuizData.getMappingId());
        if(preparedContent !=null){
            progress = preparedContent.getProgressInPercentage();

            if (progress >= 4) {
                hideProgress();
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(progress);
            }
        }
    }

    /**
     * The only binder that shows the submit button again, with retry text; a tap then re-enters
     * the failed-download branch of onDownloadClick.
     */
    public final void bindRetryState(QuizViewHolder holder){
        hideProgress();
        holder.donutProgress.setVisibility(View.GONE);
        submitBtn.setText(R.string.retry);
        submitBtn.setVisibility(View.VISIBLE);
        setTextResource(holder.statusTV, R.string.retry);
        bindStatusIcon(holder, R.drawable.ic_download_small, R.color.red,
                R.drawable.quiz_bar_indicator_download);
    }

    /**
     * Skips the call when the layout has no such text view.
     */
    public final void setTextResource(TextView textView, int resId) {
        if(textView!=null) {
            textView.setText(resId);
        }
    }

    /**
     * Used while the quiz is not downloaded; COMING_SOON never reaches this method from
     * bindQuizCard, which handles it first, and falls to the default attempt-test look.
     */
    public final void bindStatusText(Utils.TestStatus testStatus, QuizViewHolder holder) {
        switch (testStatus) {
            case TEST_RESUME:
                setTextResource(holder.statusTV, R.string.resume);
                bindStatusIcon(holder, R.drawable.ic_chevron_right_small, R.color.colorAccent,
                        R.drawable.quiz_bar_indicator_resume);
                break;
            case TEST_FINISHED:
                setTextResource(holder.statusTV, R.string.see_result);
                bindStatusIcon(holder, R.drawable.ic_result_small, R.color.darkBlue,
                        R.drawable.quiz_bar_indicator_see_result);
                break;
            case COMING_SOON:
            default:
                setTextResource(holder.statusTV, R.string.attempt_test);
                bindStatusIcon(holder, R.drawable.ic_chevron_right_small, R.color.colorPrimary,
                        R.drawable.quiz_bar_indicator_download);
                break;
        }
    }

	/**
	 * Used once the download has succeeded. It differs from bindStatusText in its default colour
	 * and bar.
	 */
	public final void bindTestStatus(Utils.TestStatus testStatus, QuizViewHolder holder) {
		switch (testStatus) {
			case TEST_RESUME:
				setTextResource(holder.statusTV, R.string.resume);
				bindStatusIcon(holder, R.drawable.ic_chevron_right_small, R.color.colorAccent,
						R.drawable.quiz_bar_indicator_resume);
				break;
			case TEST_FINISHED:
				setTextResource(holder.statusTV, R.string.see_result);
				bindStatusIcon(holder, R.drawable.ic_result_small, R.color.darkBlue,
						R.drawable.quiz_bar_indicator_see_result);
				break;
			case COMING_SOON:
			default:
				setTextResource(holder.statusTV, R.string.attempt_test);
				bindStatusIcon(holder, R.drawable.ic_chevron_right_small, R.color.green,
						R.drawable.quiz_bar_indicator_not_started);
				break;
		}
	}

    /**
     * A resId of -1 hides the icon, as coming-soon cards do; otherwise the icon is tinted. The
     * colour is applied to both icon and status text, and without an icon view neither is changed.
     * The background resource parameter is not applied in this method.
     */
    public void bindStatusIcon(QuizViewHolder holder, int resId, int colorId, int backgroundResource){
        if(holder.statusIcon==null)return;
        int color = Utils.getColor(colorId);

        if(resId == -1){
            holder.statusIcon.setVisibility(View.GONE);
        }else {
            holder.statusIcon.setImageResource(resId);
            holder.statusIcon.setColorFilter(color);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        if(holder.statusTV!=null){
            holder.statusTV.setTextColor(color);
        }
    }

}
