package com.cynerix.modules.storefront.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.storefront.model.QuizResult;
import com.cynerix.modules.storefront.testanalysis.model.Topper;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.PubSub;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * The analysis screen's submit step: answers of the test kept on this device and not yet on the server are submitted
 * first; then the host shows the result.
 */
public class StorefrontSubmitQuizFragment extends BaseFragment2 implements PubSub.Listener {

    /** The analysis screen: it shows the test's result, or a result-awaited test's published leaderboard. */
    public interface ResultListener {
        void showResult(String childId, String quizId, String pkgId, boolean local, boolean forceFetch);

        void onLeaderboardResult(JsonObject response, int errorCode, List<Topper> toppers);
    }

    private String packageId;
    private String mappingId;
    private String childId;

    public static StorefrontSubmitQuizFragment newInstance(String packageId, String mappingId, String childId) {
        return new StorefrontSubmitQuizFragment().setup(packageId, mappingId, childId, null, null, 0, null, 0, 0);
    }

    /** The test's ids, and for timed and result-awaited tests their type, expiry, status and result and submit times. */
    public StorefrontSubmitQuizFragment setup(String packageId, String mappingId, String childId, QuizResult result, String type,
                                              long expireTime, String status, long resultTime, long submitTime) {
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
    protected int getLayoutResId() {
        return R.layout.fragment_storefront_submit_quiz;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        packageId = requireArguments().getString("INTENT_PACKAGE_ID");
        mappingId = requireArguments().getString("INTENT_QUIZ_MAPPING_ID");
        childId = requireArguments().getString("INTENT_QUIZ_CHILD_ID");
        String unsent = null;
        Cursor cursor = ContentDatabase.getInstance().getQuizStateCursor(mappingId, packageId);
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("synced")) == 0) {
            unsent = cursor.getString(cursor.getColumnIndex("test_state"));
        }
        cursor.close();
        if (unsent == null) {
            rootView.post(this::showResult);
            return;
        }
        try {
            MainApp.getInstance().getPubSub().addListener("quiz_result_submitted_from_app", this);
            StorefrontHelper.makeServerCallToSubmitTest(mappingId, packageId, new JSONArray(unsent), getContext(), false);
        } catch (JSONException e) {
            MainApp.getInstance().getPubSub().removeListener("quiz_result_submitted_from_app", this);
            rootView.post(this::showResult);
        }
    }

    /** The submission's answer (call succeeded, accepted): the result is shown, or the failure told. */
    @Override
    public void onEventReceived(String event, Object payload) {
        MainApp.getInstance().getPubSub().removeListener("quiz_result_submitted_from_app", this);
        boolean reached = payload instanceof androidx.core.util.Pair && Boolean.TRUE.equals(((androidx.core.util.Pair<?, ?>) payload).first);
        MainApp.getInstance().getMainHandler().post(() -> {
            if (getView() == null) {
                return;
            }
            if (reached) {
                showResult();
            } else {
                ((TextView) getView().findViewById(R.id.submit_status)).setText(R.string.no_internate_connection);
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });
    }

    private void showResult() {
        if (getActivity() instanceof ResultListener) {
            ((ResultListener) getActivity()).showResult(childId, mappingId, packageId, false, true);
        }
    }

    @Override
    public void onDestroyView() {
        MainApp.getInstance().getPubSub().removeListener("quiz_result_submitted_from_app", this);
        super.onDestroyView();
    }
}
