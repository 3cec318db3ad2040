/*
 * Shows one comparison page, the user against the topper and the test average, as five bar cards:
 * score, accuracy, correct, incorrect and time spent. The section name comes from the arguments
 * set by newInstance. In onActivityCreated the page observes the shared result LiveData from the
 * ResultHost activity, and on each SUCCESS readMetrics copies the numbers for that section, or
 * sums across sections for "Overall", into the metric fields; each bind*Card method then reads
 * those fields to set up one card. Any exception in that chain is caught in the observer and
 * logged. If the host is a ScrollHost, scroll changes are reported to it.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.Overall;
import com.cynerix.modules.storefront.testanalysis.model.Section;
import com.cynerix.modules.storefront.testanalysis.model.TestInfo;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.widget.TestAnalysisCompareCard;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;
import com.cynerix.utils.TimeFormatter;

public class TestAnalysisCompareItemFragment extends BaseFragment2 implements ResultSectionView {

    @BindView(R.id.compareCardScore)
    public TestAnalysisCompareCard compareCardScore;
    @BindView(R.id.compareCardAccuracy)
    public TestAnalysisCompareCard compareCardAccuracy;
    @BindView(R.id.compareCardCorrect)
    public TestAnalysisCompareCard compareCardCorrect;
    @BindView(R.id.compareCardInCorrect)
    public TestAnalysisCompareCard compareCardInCorrect;
    @BindView(R.id.compareCardTimeSpent)
    public TestAnalysisCompareCard compareCardTimeSpent;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;

    /**
     * "Overall" selects the whole-test path in readMetrics; any other value must equal a section
     * name in the result.
     */
    public String sectionName;
    /**
     * Assigned only when a section name matches and not reset between results; the non-Overall
     * branch of readMetrics reads from it.
     */
    public Section sectionData;
    /**
     * Same matching rule as sectionData, but searched among the topper's sections.
     */
    public Section topperSectionData;

    /**
     * Metric fields shared between readMetrics and the card binders; they start at zero and keep
     * their earlier values whenever their source (topper or test info) is absent.
     */
    public float totalScore = 0.0f;
    public float score = 0.0f;
    public float topperScore = 0.0f;
    public float averageScore = 0.0f;
    public float accuracy = 0.0f;
    public float topperAccuracy = 0.0f;
    public float averageAccuracy = 0.0f;
    public int correct = 0;
    public int topperCorrect = 0;
    public float averageCorrect = 0.0f;
    public int incorrect = 0;
    public int topperIncorrect = 0;
    public float averageIncorrect = 0.0f;
    public long timeSpent = 0;
    public long topperTimeSpent = 0;
    public int totalQuestions = 0;
    public long totalTime = 0;
    public float averageTime = 0.0f;

    public LiveData<Resource<Response<ViewResultData>>> resultData;
    public ViewResultViewModel viewModel;

    public DefaultNumberFormatter numberFormatter = new DefaultNumberFormatter();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_test_anaylsis_compare_item;
    }

    /**
     * The name is stored under "in_section_name" and read back in onCreate; fragment arguments
     * survive recreation, unlike constructor parameters.
     */
    public static TestAnalysisCompareItemFragment newInstance(String sectionName) {
        Bundle args = new Bundle();
        args.putString("in_section_name", sectionName);
        TestAnalysisCompareItemFragment fragment = new TestAnalysisCompareItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = (ViewResultViewModel) ((ResultHost) getBaseActivity()).getResultViewModel();
        resultData = viewModel.getResultData();


        // Scroll reporting is attached only when the host implements ScrollHost; other hosts get
        // no listener.
        if (getBaseActivity() instanceof ScrollHost) {
            scrollView.setOnScrollChangeListener(new ScrollListener((ScrollHost) getBaseActivity()));
        }

        resultData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<ViewResultData>>>() {
            @Override
            public void onChanged(Resource<Response<ViewResultData>> resource) {
                if (resource != null && resource.data != null && resource.data.data != null) {
                    if (Resource.Status.SUCCESS.equals(resource.status)) {
                        // Any exception from reading metrics or binding cards is logged under this
                        // class name and swallowed, so cards bound before the failure keep their
                        // new values.
                        try {
                            applyResult(TestAnalysisCompareItemFragment.this, resource.data.data);
                        } catch (Exception e) {
                            AnalyticsLogger.getInstance().logException("TestAnalysisCompareItemFragment", e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Null before views are bound, in which case nothing scrolls.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle leaves sectionName null.
            sectionName = bundle.getString("in_section_name");
        }
    }

    /**
     * Uses a fixed maximum of 100, so every value is treated as a percentage; an accuracy of 72.5
     * fills 72.5 of the 100 scale.
     */
    public final void bindAccuracyCard() throws Exception {
        float totalAccuracyMax = 100f;
        float bar1AccuracyValue = accuracy;
        float bar2AccuracyValue = topperAccuracy;
        float averageAccuracyValue = averageAccuracy;

        TestAnalysisCompareCard card = compareCardAccuracy;

        card.setTitle(R.string.accuracy);
        card.setSubTitle(getString(R.string.out_of_arg_percentage, numberFormatter.format(totalAccuracyMax)));
        card.setMax(totalAccuracyMax);

        card.setBar1TipLabel(getString(R.string.arg_percentage, numberFormatter.format(bar1AccuracyValue)));
        card.setBar2TipLabel(getString(R.string.arg_percentage, numberFormatter.format(bar2AccuracyValue)));
        card.setAverageTipLabel(getString(R.string.arg_percentage, numberFormatter.format(averageAccuracyValue)));

        card.setBar1Label(getString(R.string.you));
        card.setBar2Label(getString(R.string.topper));

        card.setBar1Progress(bar1AccuracyValue);
        card.setBar2Progress(bar2AccuracyValue);
        card.setAverageProgress(averageAccuracyValue);
    }

    /**
     * Scales to totalQuestions: with 30 questions, 18 correct, a topper at 25 and an average of
     * 12.4, the bars fill 18, 25 and 12.4 of 30. Tip labels are bare numbers, unlike the
     * percentage labels on the accuracy card.
     */
    public final void bindCorrectCard() throws Exception {
        float totalCorrectMax = totalQuestions;
        float bar1CorrectValue = correct;
        float bar2CorrectValue = topperCorrect;
        float averageCorrectValue = averageCorrect;

        TestAnalysisCompareCard card = compareCardCorrect;

        card.setTitle(R.string.correct);
        card.setSubTitle(getString(R.string.out_of_arg_questions, numberFormatter.format(totalCorrectMax)));
        card.setMax(totalCorrectMax);

        card.setBar1TipLabel(numberFormatter.format(bar1CorrectValue));
        card.setBar2TipLabel(numberFormatter.format(bar2CorrectValue));
        card.setAverageTipLabel(numberFormatter.format(averageCorrectValue));

        card.setBar1Label(getString(R.string.you));
        card.setBar2Label(getString(R.string.topper));
        card.setBar1Progress(bar1CorrectValue);
        card.setBar2Progress(bar2CorrectValue);
        card.setAverageProgress(averageCorrectValue);
    }

    /**
     * Same layout as the correct card, scaled to totalQuestions but showing incorrect counts.
     */
    public final void bindIncorrectCard() throws Exception {
        float totalIncorrectMax = totalQuestions;
        float bar1IncorrectValue = incorrect;
        float bar2IncorrectValue = topperIncorrect;
        float averageIncorrectValue = averageIncorrect;

        TestAnalysisCompareCard card = compareCardInCorrect;

        card.setTitle(R.string.incorrect);
        card.setSubTitle(getString(R.string.out_of_arg_questions, numberFormatter.format(totalIncorrectMax)));
        card.setMax(totalIncorrectMax);

        card.setBar1TipLabel(numberFormatter.format(bar1IncorrectValue));
        card.setBar2TipLabel(numberFormatter.format(bar2IncorrectValue));
        card.setAverageTipLabel(numberFormatter.format(averageIncorrectValue));

        card.setBar1Label(getString(R.string.you));
        card.setBar2Label(getString(R.string.topper));
        card.setBar1Progress(bar1IncorrectValue);
        card.setBar2Progress(bar2IncorrectValue);
        card.setAverageProgress(averageIncorrectValue);
    }

    /**
     * Scales the bars to the total marks read by readMetrics.
     */
    public final void bindScoreCard() throws Exception {
        float totalScoreMax = totalScore;
        float bar1ScoreValue = score;
        float bar2ScoreValue = topperScore;
        float averageScoreValue = averageScore;

        TestAnalysisCompareCard card = compareCardScore;

        card.setTitle(R.string.score);
        card.setSubTitle(getString(R.string.out_of_arg_marks, numberFormatter.format(totalScoreMax)));
        card.setMax(totalScoreMax);

        card.setBar1TipLabel(numberFormatter.format(bar1ScoreValue));
        card.setBar2TipLabel(numberFormatter.format(bar2ScoreValue));

        card.setAverageTipLabel(numberFormatter.format(averageScoreValue));

        card.setBar1Label(getString(R.string.you));
        card.setBar2Label(getString(R.string.topper));
        card.setBar1Progress(bar1ScoreValue);
        card.setBar2Progress(bar2ScoreValue);
        card.setAverageProgress(averageScoreValue);
    }

    /**
     * Time values go through TimeFormatter for labels and are cast to int first, so a fractional
     * average such as 520.7 is shown as 520.
     */
    public final void bindTimeCard() throws Exception {
        float totalTimeValue = totalTime;
        float bar1TimeSpentValue = timeSpent;
        float bar2TimeSpentValue = topperTimeSpent;
        float averageTimeValue = averageTime;

        TestAnalysisCompareCard card = compareCardTimeSpent;

        card.setTitle(R.string.time_spent);

        // Without a total time, scale the bars to the largest value shown
        if (totalTimeValue <= 0) {
            // For example, with total 0, you 600, topper 450 and average 520.5, the max becomes
            // 600 and your bar fills the card; no subtitle is set on this path.
            totalTimeValue = Math.max(Math.max(bar1TimeSpentValue, bar2TimeSpentValue), averageTimeValue);
        } else {
            card.setSubTitle(getString(R.string.out_of_arg, TimeFormatter.formatDuration((int) totalTimeValue, 3)));
        }
        card.setMax(totalTimeValue);

        card.setBar1TipLabel(TimeFormatter.formatDuration((int) bar1TimeSpentValue, 3));
        card.setBar2TipLabel(TimeFormatter.formatDuration((int) bar2TimeSpentValue, 3));
        card.setAverageTipLabel(TimeFormatter.formatDuration((int) averageTimeValue, 3));

        card.setBar1Label(getString(R.string.you));
        card.setBar2Label(getString(R.string.topper));
        card.setBar1Progress(bar1TimeSpentValue);
        card.setBar2Progress(bar2TimeSpentValue);
        card.setAverageProgress(averageTimeValue);
    }

    public final void readMetrics(ViewResultData data) throws Exception {

        // Taken from the whole-test result; the per-section arrays below are searched by name.
        Overall myTopicCategoryResult = data.getOverall();
        Overall topperItem = data.getTopper() == null ? null : data.getTopper().getOverall();
        Section[] mySectionItem = data.getSections();
        TestInfo testInfo = null;

        // No break, so when several sections share the name, the last one wins.
        for (int index = 0; index < mySectionItem.length; index++) {
            if (sectionName.equals(mySectionItem[index].getName())) {
                sectionData = mySectionItem[index];
            }
        }

        // A missing topper becomes an empty array, so the loop is skipped and topperSectionData
        // keeps its earlier value.
        Section[] topperSectionItem = data.getTopper() == null ? new Section[0] : data.getTopper().getSections();
        for (int index = 0; index < topperSectionItem.length; index++) {
            if (sectionName.equals(topperSectionItem[index].getName())) {
                topperSectionData = topperSectionItem[index];
            }
        }

        // Must equal the tab title used by TestAnalysisCompareFragment for the first page.
        if ("Overall".equals(sectionName)) {
            testInfo = data.getTestInfo();
            totalScore = myTopicCategoryResult.getTotalMarks();
            score = myTopicCategoryResult.getScore();

            // Without a topper, the topper score, time and accuracy keep their earlier values,
            // zero on the first result.
            if (topperItem != null) {
                topperScore = topperItem.getScore();
                topperTimeSpent = topperItem.getTimeSpent();
                topperAccuracy = topperItem.getAccuracy();
            }

            timeSpent = myTopicCategoryResult.getTimeSpent();
            totalTime = myTopicCategoryResult.getTotalTime();
            accuracy = myTopicCategoryResult.getAccuracy();

            // Correct, incorrect and question counts are summed over the sections rather than read
            // from the overall object, after resetting to zero so repeated results don't add up;
            // sections with 10 correct, 4 incorrect, 20 questions and 8, 2, 15 give 18, 6 and 35.
            Section[] sections = data.getSections();
            correct = 0;
            incorrect = 0;
            totalQuestions = 0;
            for (int index = 0; index < sections.length; index++) {
                correct += sections[index].getCorrect();
                incorrect += sections[index].getIncorrect();
                totalQuestions += sections[index].getTotalQuestions();
            }
            Section[] topperItems = data.getTopper() == null ? new Section[0] : data.getTopper().getSections();

            // Reset before summing; with no topper both stay 0.
            topperCorrect = 0;
            topperIncorrect = 0;
            for (int index = 0; index < topperItems.length; index++) {
                topperCorrect += topperItems[index].getCorrect();
                topperIncorrect += topperItems[index].getIncorrect();
            }
        } else {
            // Per-section path: every value, including the averages' test info, comes from the
            // matching section.
            testInfo = sectionData.getTestInfo();
            totalScore = sectionData.getTotalMarks();
            score = sectionData.getScore();
            timeSpent = sectionData.getTimeSpent();
            totalTime = sectionData.getTotalTime();

            // Without a matching topper section, the topper fields keep their earlier values.
            if (topperSectionData != null) {
                topperScore = topperSectionData.getScore();
                topperTimeSpent = topperSectionData.getTimeSpent();
                topperAccuracy = topperSectionData.getAccuracy();
                topperCorrect = topperSectionData.getCorrect();
                topperIncorrect = topperSectionData.getIncorrect();
            }

            accuracy = sectionData.getAccuracy();
            correct = sectionData.getCorrect();
            incorrect = sectionData.getIncorrect();
            totalQuestions = sectionData.getTotalQuestions();
        }

        // Averages are updated only when test info is present; otherwise they keep their earlier
        // values.
        if (testInfo != null) {
            averageScore = testInfo.getAverageScore();
            averageAccuracy = testInfo.getAverageAccuracy();
            averageCorrect = testInfo.getAverageCorrect();
            averageIncorrect = testInfo.getAverageIncorrect();
            averageTime = testInfo.getAverageTime();
        }
    }

    /**
     * readMetrics must run first because each card binder reads the fields it sets; an exception
     * in one card stops the cards after it.
     */
    public final void bindResult(ViewResultData data) throws Exception {
        readMetrics(data);
        bindScoreCard();
        bindAccuracyCard();
        bindCorrectCard();
        bindIncorrectCard();
        bindTimeCard();
    }

    /**
     * Static entry used by the observer; it only forwards to bindResult, and any exception
     * propagates to the observer's catch.
     */
    public static void applyResult(TestAnalysisCompareItemFragment fragment, ViewResultData viewResultData) throws Exception {
        fragment.bindResult(viewResultData);
    }
}
