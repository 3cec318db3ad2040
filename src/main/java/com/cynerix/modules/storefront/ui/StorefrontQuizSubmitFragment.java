/*
 * Submits a storefront test attempt, or shows an already-submitted one, then hands control to the
 * host activity's result screen. onCreate reads the three ids from the arguments. onBindView
 * registers for two PubSub events, requires the activity to implement SwitchFragmentListener and
 * starts submitQuizResult. That method checks the local database: with no stored attempt it asks
 * the server for the submitted choices, with an unsynced attempt it submits the answers, and with
 * a synced one it publishes the stored choices itself. onEventReceived handles both events on the
 * UI thread, switching to the result, showing an offline retry view, or closing on a dialog, and
 * onDestroy unregisters the listeners.
 */
package com.cynerix.modules.storefront.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.core.util.Pair;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.QuizResult;
import com.cynerix.modules.storefront.testanalysis.model.Topper;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class StorefrontQuizSubmitFragment extends BaseFragment implements PubSub.Listener {

    /**
     * Ids taken from the arguments in onCreate; they stay null when no arguments were set, and
     * every database and server call below is keyed on them.
     */
    private String quizChildId;
    private String quizMappingId;
    private String packageId;

    private FrameLayout resultContainer;
    private SwitchFragmentListener switchListener;

    /**
     * Registered in onBindView and removed in onDestroy using this same array, so an event added
     * here is both subscribed and released.
     */
    private String[] eventNames = { "quiz_user_choice_updated", "quiz_result_submitted_from_app" };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storefront_submit_quiz_result;
    }

    /**
     * Copies only the three id extras from the launching intent; an extra that is absent is stored
     * as a null string.
     */
    public static StorefrontQuizSubmitFragment getInstance(Intent intent) {
        Bundle mBundle = new Bundle();
        mBundle.putString("INTENT_QUIZ_CHILD_ID", intent
                .getStringExtra("INTENT_QUIZ_CHILD_ID"));
        mBundle.putString("INTENT_QUIZ_MAPPING_ID", intent
                .getStringExtra("INTENT_QUIZ_MAPPING_ID"));
        mBundle.putString("INTENT_PACKAGE_ID", intent
                .getStringExtra("INTENT_PACKAGE_ID"));

        StorefrontQuizSubmitFragment storefrontQuizSubmitFragment = new StorefrontQuizSubmitFragment();
        storefrontQuizSubmitFragment.setArguments(mBundle);
        return storefrontQuizSubmitFragment;
    }

    /**
     * Builds a plain instance with no result, type or status and zero times, so only the three ids
     * carry meaning.
     */
    public static StorefrontQuizSubmitFragment newInstance(String packageId, String mappingId, String childId) {
        return new StorefrontQuizSubmitFragment().setup(packageId, mappingId, childId, null, null, 0, null, 0, 0);
    }

    /** The test's ids, and for timed and result-awaited tests their type, expiry, status and result and submit times. */
    public StorefrontQuizSubmitFragment setup(String packageId, String mappingId, String childId, QuizResult result, String type,
                                              long expireTime, String status, long resultTime, long submitTime) {
        // Replaces any earlier arguments; the id keys match getInstance, so onCreate reads either
        // construction path the same way.
        Bundle args = new Bundle();
        args.putString("INTENT_PACKAGE_ID", packageId);
        args.putString("INTENT_QUIZ_MAPPING_ID", mappingId);
        args.putString("INTENT_QUIZ_CHILD_ID", childId);
        args.putString("type", type);
        args.putLong("expire_time", expireTime);
        args.putString("status", status);
        args.putLong("result_time", resultTime);
        args.putLong("submit_time", submitTime);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and the later lookups run with null keys.
        if (getArguments() != null) {
            quizChildId = getArguments().getString("INTENT_QUIZ_CHILD_ID");
            quizMappingId = getArguments().getString("INTENT_QUIZ_MAPPING_ID");
            packageId = getArguments().getString("INTENT_PACKAGE_ID");
        }

    }

    @Override
    protected void onBindView(View view, Bundle savedInstance) {
        // Subscribing before submitQuizResult matters: on the synced path the event is published
        // from that call, and a listener added afterwards could miss it.
        MainApp.getInstance().getPubSub().addListeners(this, eventNames);
        try {
            // Fails fast with a readable message, because switchListener is called unchecked on
            // every successful result.
            switchListener = (SwitchFragmentListener) getFragmentActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getFragmentActivity().toString() + " must implement SwitchFragmentListener");
        }

        // Clearing the container drops any offline retry view left from an earlier failed attempt
        // before a new one starts.
        resultContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
        resultContainer.removeAllViews();
        submitQuizResult();
    }

    private void submitQuizResult() {
        ((BaseActivity) getFragmentActivity()).showProgressDialog(R.string.request_quiz_score_rank, false);
        // All database reads and the server calls run inside a runnable posted through
        // CPHandlerUtils, and the answers come back only through the PubSub events.
        CPHandlerUtils.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("test_sf_submit", "submitFragment, checking for any test state present in DB, "
                        + quizMappingId);
                // check if any row belonging to quizMappingId and packageId
                // doesn't exist in DB, i.e. means no one attempted and synced.
                if (!ContentDatabase.getInstance().isAnyTestStatePresent(quizMappingId, packageId)) {
                    Logger.d("test_sf_submit", "submitFragment, NO ROW present in DB, goign for server call, "
                            + quizMappingId);

                    StorefrontHelper.fetchSubmittedUserChoiceStoreQuizData(getFragmentActivity(), quizChildId,
                            quizMappingId, packageId);
                } else {
                    // get the current row for a quizzes attempt state.
                    UserChoiceData userChoiceData = null;
                    // Only the first row of the cursor is read, so one attempt row is taken per
                    // mapping and package pair.
                    Cursor cursor = ContentDatabase.getInstance().getQuizStateCursor(quizMappingId, packageId);
                    if (cursor != null && cursor.moveToNext()) {
                        // check state of row, whether synced or not.
                        int synced = cursor.getInt(cursor.getColumnIndex("synced"));
                        userChoiceData = ContentDatabase.getInstance().getUserChoiceDataFromCursor(quizChildId,
                                quizMappingId, packageId, cursor);
                        // A test taken in the quiz engine has no question file to convert against: its answers
                        // stand as kept in t_p_test_state.
                        String keptAnswers = userChoiceData == null ? cursor.getString(cursor.getColumnIndex("test_state")) : null;
                        // Closed once both values are read, so the cursor is never held open
                        // across the server call.
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Synced value if FALSE, go for server call to submit
                        // test
                        if (synced == 0) {
                            Logger.d("test_sf_submit", "submitFragment,row was present in DB,ASYNCED, going for submit call, "
                                    + quizMappingId);
                            // serialize the user's choices for the server
                            JSONArray answerJsonArray = keptAnswers == null
                                    ? StorefrontHelper.generateSerializedChoiceList(userChoiceData) : toJsonArray(keptAnswers);
                            // call submit call for this test, and show result
                            StorefrontHelper.makeServerCallToSubmitTest(quizMappingId, packageId, answerJsonArray,
                                    getFragmentActivity(), false);

                        } else {
                            // if synced, i.e. already submitted, and
                            // result available in DB, hence show result/rank
                            // screen
                            Logger.d("test_sf_submit", "submitFragment, row was present in DB,SYNCED, showing result for, "
                                    + quizMappingId);
                            // For a synced attempt the choices are rebuilt from the database, or
                            // for an engine-taken test wrapped from the kept answers in a
                            // QuizResult with an empty list.
                            UserChoiceData userChoiceDataFromDB = keptAnswers == null ? ContentDatabase.getInstance().getUserChoiceDataFromDB(
                                    quizChildId, quizMappingId, packageId)
                                    : new QuizResult(quizChildId, quizMappingId, packageId, new ArrayList<>(), keptAnswers, null).userChoiceData;
                            // Both flags are true, so onEventReceived takes its success path and
                            // switches to the result whenever the choice data is non-null.
                            boolean isSuccess = true;
                            boolean isResultAvailable = true;
                            Pair<UserChoiceData, Pair<Boolean, Boolean>> eventData = new Pair<>(
                                    userChoiceDataFromDB, new Pair<>(isSuccess, isResultAvailable));
                            // Publishing on the same event the server path reports through lets
                            // one handler drive the screen change for both the local and the
                            // remote case.
                            MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", eventData);
                        }
                    }

                }

            }
        });

    }

    @Override
    public void onEventReceived(String event, final Object eventData) {
        if ("quiz_user_choice_updated".equals(event)) {
            // Checked before posting and again inside the runnable, since the fragment can detach
            // between the event arriving and the UI-thread run.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((getActivity() == null || !isAdded())) {
                        return;
                    }

                    if (eventData instanceof Pair) {
                        ((BaseActivity) getFragmentActivity()).dismissProgressDialog();
                        Pair eventDataPair = (Pair) eventData;
                        UserChoiceData userChoiceData = (UserChoiceData) eventDataPair.first;

                        Pair responseBooleans = (Pair) eventDataPair.second;
                        // Only the success flag is read here; the result-available flag matters
                        // only for the other event.
                        boolean isSubmitTestDataSuccess = (Boolean) responseBooleans.first;

                        if (isSubmitTestDataSuccess) {
                            // A success that carries null choices leaves the cleared container
                            // empty and does not switch screens.
                            if (userChoiceData != null) {
                                switchListener.switchFragment(quizChildId, quizMappingId, packageId);
                            }
                        } else {
                            // On failure the container is cleared, and the retry view is inflated
                            // only when the device is offline; otherwise the container stays
                            // empty.
                            resultContainer.removeAllViews();
                            if (!Utils.isInternetConnected(getFragmentActivity())) {
                                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                inflater.inflate(R.layout.internet_not_connected, resultContainer, true);
                                TextView noInternetMsg = (TextView) resultContainer
                                        .findViewById(R.id.internet_is_not_connected_msg);
                                noInternetMsg.setText(getResources().getString(
                                        R.string.no_internet_connection_quiz_submit_msg));

                                TextView tvRetry = (TextView) resultContainer.findViewById(R.id.retry);
                                tvRetry.setText(getResources().getString(R.string.retry).toUpperCase());
                                resultContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Utils.isInternetConnected(getFragmentActivity())) {
                                            // Retry reruns the whole database check, so an attempt
                                            // that has since become synced follows the show-result
                                            // path instead of submitting again.
                                            submitQuizResult();
                                        } else {
                                            Utils.showToast(getFragmentActivity(), null,
                                                    Utils.getString(R.string.internet_is_not_connected));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

        } else if ("quiz_result_submitted_from_app".equals(event)) {
            if ((getActivity() == null || !isAdded())) {
                return;
            }

            if (eventData instanceof Pair) {
                ContentDatabase.getInstance().getUserChoiceDataFromDB(quizChildId, quizMappingId, packageId);

                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((getActivity() == null || !isAdded())) {
                            return;
                        }
                        ((BaseActivity) getFragmentActivity()).dismissProgressDialog();
                        // Unlike the first event, this payload is the flag pair itself rather than
                        // a pair nested inside one.
                        Pair<Boolean, Boolean> responseBooleans = (Pair<Boolean, Boolean>) eventData;
                        boolean isSubmitTestDataSuccess = responseBooleans.first;
                        boolean isResultAvailable = responseBooleans.second;

                        // For example (false, false) offline shows the retry view, (true, true)
                        // opens the result, and (true, false) clears the attempt and shows the
                        // dialog.
                        if (!isSubmitTestDataSuccess) {
                            resultContainer.removeAllViews();
                            if (!Utils.isInternetConnected(getFragmentActivity())) {
                                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                inflater.inflate(R.layout.internet_not_connected, resultContainer, true);
                                TextView noInternetMsg = (TextView) resultContainer
                                        .findViewById(R.id.internet_is_not_connected_msg);
                                noInternetMsg.setText(getResources().getString(
                                        R.string.no_internet_connection_quiz_submit_msg));

                                TextView tvRetry = (TextView) resultContainer.findViewById(R.id.retry);
                                tvRetry.setText(getResources().getString(R.string.retry).toUpperCase());
                                resultContainer.findViewById(R.id.retry).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (Utils.isInternetConnected(getFragmentActivity())) {
                                                    submitQuizResult();
                                                } else {
                                                    // This toast passes the fragment's view, while the
                                                    // matching retry handler for the first event passes
                                                    // null.
                                                    Utils.showToast(getFragmentActivity(), getView(),
                                                            Utils.getString(R.string.internet_is_not_connected));
                                                }
                                            }
                                        });
                            }

                        } else {
                            if (isResultAvailable) {
                                switchListener.switchFragment(quizChildId, quizMappingId, packageId);
                            } else {
                                // Deleting the local state means the next open finds no row and
                                // takes the server-fetch path in submitQuizResult rather than
                                // resubmitting.
                                ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(
                                        quizMappingId, packageId);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity(),
                                        R.style.AlertDialog);
                                builder.setTitle(R.string.quiz_result_not_submitted_dialog_title);
                                builder.setMessage(R.string.quiz_result_not_submitted_dialog_desc);
                                // Not cancelable, so the only way out is the button, which also
                                // finishes the activity.
                                builder.setCancelable(false);
                                builder.setNegativeButton(R.string.get_result,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                getFragmentActivity().finish();
                                            }
                                        });
                                builder.show();
                            }
                        }

                    }
                });

            }
        }
    }

    /**
     * Parses the answers stored for an engine-taken test; any JSONException yields an empty array
     * instead of propagating.
     */
    private static JSONArray toJsonArray(String keptAnswers) {
        try {
            return new JSONArray(keptAnswers);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The analysis screen: it shows the test's result, or a result-awaited test's published leaderboard. */
    public interface ResultListener {
        void showResult(String childId, String quizId, String pkgId, boolean local, boolean forceFetch);

        void onLeaderboardResult(JsonObject response, int errorCode, List<Topper> toppers);
    }

    /**
     * Must be implemented by the host activity, as enforced in onBindView; it is called with the
     * three ids once a result can be shown.
     */
    public interface SwitchFragmentListener {
        void switchFragment(String quizChildId, String quizMappingId, String packageId);
    }

    @Override
    public void onDestroy() {
        // Removes the same events registered in onBindView, so a destroyed fragment no longer
        // receives callbacks that touch its views.
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
        super.onDestroy();
    }
}
