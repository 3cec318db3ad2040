/*
 * Shows one result page in the section report pager: either the overall totals or a single
 * section's figures. The page's key comes in through the fragment arguments. When the shared
 * result view model emits a successful result, showResult copies the matching figures into fields
 * with extractSectionData, then writes them to the bound views with updateViews. The fields carry
 * state between those two steps, so updateViews shows whatever the last extraction left. Views are
 * bound in onCreateView, before onActivityCreated starts observing, so they exist by the time
 * results arrive.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.Overall;
import com.cynerix.modules.storefront.testanalysis.model.Section;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;

import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;
import com.cynerix.utils.TimeFormatter;

public class TestAnalysisSectionReportItemFragment extends BaseFragment2 {
    @BindView(R.id.attemptedBar)
    public ProgressBar attemptedBar;
    @BindView(R.id.incorrect_count)
    public TextView incorrectCountTV;
    @BindView(R.id.correct_count)
    public TextView correctCountTV;
    @BindView(R.id.unanswered_count)
    public TextView unansweredCountTV;
    @BindView(R.id.sectionName)
    public TextView sectionNameTV;
    @BindView(R.id.rank)
    public TextView rankTV;
    @BindView(R.id.rankTotal)
    public TextView rankTotalTV;
    @BindView(R.id.timeSpent)
    public TextView timeSpentTV;
    @BindView(R.id.timeTotal)
    public TextView timeTotalTV;
    @BindView(R.id.score)
    public TextView scoreTV;
    @BindView(R.id.scoreTotal)
    public TextView scoreTotalTV;
    @BindView(R.id.accuracy)
    public TextView accuracyTV;
    /**
     * Figures for the current page, filled in by extractSectionData and read by updateViews.
     */
    public float accuracy;
    public int correctCount;
    /**
     * The key passed to newInstance, either "Overall" or a section id. sectionName starts as this
     * key and is replaced by the section's display name when a section with a matching id is
     * found.
     */
    public String sectionArgName;
    public String sectionName;
    public float score;
    public float totalScore;
    public long timeSpent;
    public long timeTotal;
    public int rank;
    public int rankTotal;
    public int totalQuestions;
    public int incorrectCount;
    public ViewResultViewModel viewModel;
    public LiveData<Resource<Response<ViewResultData>>> responseLiveData;
    public Section section;
    public DefaultNumberFormatter formatter = new DefaultNumberFormatter();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_test_anaylsis_section_report_item;
    }

    /**
     * The key is stored under "in_section_name" in the arguments, so it is kept across fragment
     * re-creation, and onCreate reads it back.
     */
    public static TestAnalysisSectionReportItemFragment newInstance(String sectionName) {
        Bundle args = new Bundle();
        args.putString("in_section_name", sectionName);
        TestAnalysisSectionReportItemFragment fragment = new TestAnalysisSectionReportItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.viewModel = (ViewResultViewModel) ((ResultHost) getBaseActivity()).getViewModel();
        this.responseLiveData = this.viewModel.getResultLiveData();
        // The observer is tied to the view's lifecycle. Only SUCCESS with a non-null payload
        // updates the page; other states leave the last shown figures untouched.
        this.responseLiveData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<ViewResultData>>>() {
            @Override
            public void onChanged(Resource<Response<ViewResultData>> responseResource) {
                if (responseResource != null && responseResource.data != null && responseResource.data.data != null) {
                    switch (responseResource.status) {
                        case SUCCESS:
                            TestAnalysisSectionReportItemFragment.this.showResult(responseResource.data.data);
                            return;
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            this.sectionArgName = args.getString("in_section_name");
            this.sectionName = this.sectionArgName;
        }
    }

    public final void updateViews() {
        this.sectionNameTV.setText(this.sectionName);
        // Score is shown through String.valueOf rather than the formatter, so a float value of 12
        // appears as "12.0".
        this.scoreTV.setText(String.valueOf(this.score));
        this.scoreTotalTV.setText(getString(R.string.slash_arg, this.formatter.format(this.totalScore)));
        this.rankTV.setText(this.formatter.format(this.rank));
        this.rankTotalTV.setText(getString(R.string.slash_arg, this.formatter.format(this.rankTotal)));
        this.accuracyTV.setText(getString(R.string.arg_percentage, this.formatter.format(this.accuracy)));
        this.timeSpentTV.setText(TimeFormatter.formatDuration((int) this.timeSpent, 3));
        // A total time of zero or less hides the total view.
        if (this.timeTotal > 0) {
            this.timeTotalTV.setText(getString(R.string.slash_arg, TimeFormatter.formatDuration((int) this.timeTotal, 3)));
            this.timeTotalTV.setVisibility(View.VISIBLE);
        } else {
            this.timeTotalTV.setVisibility(View.GONE);
        }
        // The bar draws correct answers as primary progress and correct plus incorrect as
        // secondary progress, so the incorrect share shows as the band between them. For 20
        // questions with 8 correct and 5 incorrect, progress is 8, secondary progress is 13, and 7
        // are shown as unanswered.
        this.attemptedBar.setMax(this.totalQuestions);
        this.attemptedBar.setProgress(this.correctCount);
        this.attemptedBar.setSecondaryProgress(this.incorrectCount + this.correctCount);
        this.correctCountTV.setText(String.valueOf(this.correctCount));
        this.incorrectCountTV.setText(String.valueOf(this.incorrectCount));
        this.unansweredCountTV.setText(String.valueOf((this.totalQuestions - this.correctCount) - this.incorrectCount));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself. The view is bound at once, so the fields exist before any result
        // is observed.
        View parent = inflater.inflate(getLayoutResId(), container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    public final void showResult(ViewResultData viewResultData) {
        extractSectionData(viewResultData);
        updateViews();
    }

    public final void extractSectionData(ViewResultData viewResultData) {
        // Total rank always comes from the overall block, even on a section page.
        Overall overall = viewResultData.getOverall();
        this.rankTotal = viewResultData.getOverall().getTotalRank();
        Section[] sections = viewResultData.getSections();
        // When the result has no sections, only rankTotal changes and every other figure keeps its
        // earlier value.
        if (sections != null) {
            int i = 0;
            // Scans every section without stopping early, so if two sections share an id, the last
            // one wins.
            while (i < sections.length) {
                if (this.sectionArgName.equals(sections[i].getSectionId())) {
                    this.section = sections[i];
                    this.sectionName = sections[i].getSectionName();
                }
                i++;
            }
            // For the "Overall" page, rank, time, marks, score and accuracy come from the overall
            // block.
            if ("Overall".equals(this.sectionArgName)) {
                this.rank = overall.getRank();
                this.timeSpent = overall.getTimeSpent();
                this.timeTotal = overall.getTotalTime();
                this.totalScore = overall.getTotalMarks();
                this.score = overall.getScore();
                this.accuracy = overall.getAccuracy();
                // Question counts are summed over all sections
                Section[] sectionList = viewResultData.getSections();
                // Counters are reset before summing, so a repeated emission does not add onto the
                // previous totals. For sections with 5 and 3 correct, 2 and 1 incorrect, and 10
                // and 8 questions, the result is 8 correct, 3 incorrect and 18 questions.
                int correct = 0;
                this.correctCount = 0;
                this.incorrectCount = 0;
                this.totalQuestions = 0;
                while (correct < sectionList.length) {
                    this.incorrectCount += sectionList[correct].getIncorrectCount();
                    this.correctCount += sectionList[correct].getCorrectCount();
                    this.totalQuestions += sectionList[correct].getTotalQuestions();
                    correct++;
                }
                return;
            }
            // Otherwise every figure, including rank, comes from the section matched in the scan
            // above.
            this.timeSpent = this.section.getTimeSpent();
            this.timeTotal = this.section.getTotalTime();
            this.totalScore = this.section.getTotalMarks();
            this.score = this.section.getScore();
            this.accuracy = this.section.getAccuracy();
            this.correctCount = this.section.getCorrectCount();
            this.incorrectCount = this.section.getIncorrectCount();
            this.totalQuestions = this.section.getTotalQuestions();
            this.rank = this.section.getRank();
        }
    }
}
