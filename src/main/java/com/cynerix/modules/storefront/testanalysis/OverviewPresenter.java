package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.storefront.model.QuizResult;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.testanalysis.model.Overall;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;
import com.cynerix.utils.TimeFormatter;

/**
 * Fills the overview's score card: first from the user's answers kept on this device, marked against the test's
 * questions when they are here too, then from the server's analysis once it comes (its marks, total and time);
 * the score and rank texts go to the listener, which the share messages use.
 */
public class OverviewPresenter {
    private final View view;
    private final TestAnalysisOverviewFragment.ScoreRankListener listener;
    private final DefaultNumberFormatter formatter = new DefaultNumberFormatter();

    public OverviewPresenter(BaseActivity activity, LifecycleOwner owner, OverviewParams params, View view, StorefrontQuizData quizData, boolean submitted,
                             TestAnalysisOverviewFragment.ScoreRankListener listener) {
        this.view = view;
        this.listener = listener;
        QuizResult local = new QuizResult(params.quizId, params.mappingId, params.packageId, params.questions,
                ContentDatabase.getInstance().getKeptTestState(params.mappingId), quizData);
        if (local.userChoiceData != null && !params.questions.isEmpty()) {
            showScore(local.score, local.totalMarks, local.quizInfo.getTimeTaken() / 1000, quizData.getTimeLimit());
        }
        if (activity instanceof ResultHost && ((ResultHost<?>) activity).getResultViewModel() instanceof ViewResultViewModel) {
            ((ViewResultViewModel) ((ResultHost<?>) activity).getResultViewModel()).getViewResult().observe(owner, resource -> {
                if (resource != null && resource.status == Resource.Status.SUCCESS && resource.data != null && resource.data.data != null) {
                    setResultData(resource.data.data);
                }
            });
        }
    }

    /** The server's analysis: its marks out of the total, the time spent out of the test's, and the rank. */
    public void setResultData(ViewResultData data) {
        Overall overall = data.getOverall();
        if (overall == null) {
            return;
        }
        showScore(overall.getMarks(), overall.getTotalMarks(), overall.getTimeSpentSeconds(), overall.getTotalTime() / 1000);
        if (overall.getRank() > 0) {
            listener.onRankChanged(formatter.format(overall.getRank()) + "/" + formatter.format(overall.getTotalRank()));
        }
    }

    private void showScore(float marks, float totalMarks, long secondsSpent, long totalSeconds) {
        if (view == null) {
            return;
        }
        String score = formatter.format(marks);
        ((TextView) view.findViewById(R.id.marks_scored)).setText(score);
        ((TextView) view.findViewById(R.id.total_marks)).setText(view.getContext().getString(R.string.slash_arg, formatter.format(totalMarks)));
        ((TextView) view.findViewById(R.id.time_spent)).setText(TimeFormatter.formatDuration((int) secondsSpent, 3));
        ((TextView) view.findViewById(R.id.total_time)).setText(view.getContext().getString(R.string.slash_arg, TimeFormatter.formatDuration((int) totalSeconds, 3)));
        listener.onScoreChanged(score);
    }
}
