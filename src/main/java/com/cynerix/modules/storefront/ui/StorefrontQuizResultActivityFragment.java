/*
 * Shows the analysis tab of a storefront quiz result. onCreate loads the quiz record from the
 * content database with the three ids in its arguments and prepares graph data for it; onBindView
 * then wires the views and starts a background task that reads the user's stored answers. Once
 * that load finishes, the graph data and the analysis are initialised on the main thread. Clicks
 * either go to the host activity's listener to open solutions or launch the detailed report
 * screen.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.StorefrontGraphData;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.model.StorefrontTestAnalysis;
import com.cynerix.modules.storefront.utils.StorefrontHelper;

/**
 * Analysis page of a storefront quiz result.
 */
public class StorefrontQuizResultActivityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled once by the background task and reused if the view is bound again, since the load is
     * skipped when it is already set.
     */
    private UserChoiceData userChoiceData;

    // Callback for the view-solution click
    private ResultFragmentListener listener;
    /**
     * Created on each view binding because it is given that view; it stays uninitialised until the
     * answers are loaded.
     */
    private StorefrontTestAnalysis analysis;
    private StorefrontQuizData quizData;
    /**
     * Built in onCreate and filled in showResults; onBindView relies on onCreate having set this
     * and quizData from the arguments.
     */
    private StorefrontGraphData graphData;

    @Override
    protected int getLayoutId() {
        return R.layout.storefront_test_analysis;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        // Validate the ResultFragmentListener
        try {
            // The host activity must implement the listener; otherwise the cast fails here with a
            // message naming the activity.
            listener = (ResultFragmentListener) getFragmentActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getFragmentActivity().toString()
                    + " must implement ResultFragmentListener");
        }
        analysis = new StorefrontTestAnalysis((BaseActivity) getFragmentActivity(), graphData, view, quizData);
        view.findViewById(R.id.solution_tv).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.quizName)).setText(quizData.getTitle());
        findViewById(R.id.viewDetailReport).setVisibility(View.VISIBLE);
        findViewById(R.id.viewDetailReport).setOnClickListener(this);
        // Shown until the background load finishes and hidden again in showResults.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // The database read runs off the main thread, and onPostExecute runs on the main thread so
        // the views can be updated there.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                return loadUserChoice((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showResults((Void)o);
            }

            protected Void loadUserChoice(Void... Unused) {
                if (userChoiceData == null) {
                    // Reads the saved choices keyed by this quiz's child, mapping and package ids.
                    userChoiceData=ContentDatabase.getInstance().getUserChoiceDataFromDB(quizData.getChildId(), quizData.getMappingId(),quizData.getPackageId());
                }
                return null;
            }

            protected void showResults(Void Unused) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Graph data is filled before analysis.init, since the analysis was given this
                // same graphData instance in onBindView.
                graphData.init(userChoiceData, quizData.getMappingId());
                analysis.init();
            }
        }.execute(new Void[0]);
    }

    /**
     * Implemented by the host activity to switch to the solutions view.
     */
    public static interface ResultFragmentListener  {
        public void onViewSolutionClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the three ids; quizData and graphData set here are both used in
        // onBindView.
        if (getArguments() != null) {
            String childId = getArguments().getString("INTENT_QUIZ_CHILD_ID");
            String packageId = getArguments().getString("INTENT_PACKAGE_ID");
            String parentId = getArguments().getString("INTENT_QUIZ_MAPPING_ID");
            // The mapping id argument is passed as the parent id of the stored quiz.
            quizData = ContentDatabase.getInstance().getStorefrontQuizData(childId, parentId, packageId);
            graphData = new StorefrontGraphData(quizData.getChildId(), quizData.getMappingId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.solution_tv:
                listener.onViewSolutionClicked();
                break;
            // Last case, so it needs no break.
            case R.id.viewDetailReport:
                Intent intent = StorefrontHelper.getViewDetailReportScreenIntent(getFragmentActivity(),
                        quizData.getTitle(), quizData.getPackageId(), quizData.getMappingId());
                getFragmentActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
