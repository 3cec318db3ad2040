/*
 * Runs a two-step picker in a bottom sheet: first an exam, then a topic within it, with a search
 * field filtering whichever list the current step shows. allExams and allTopics hold the items,
 * and examResults and topicResults hold filtered selections of those same item objects for the
 * adapter. inExamStep decides which list clicks, searches and the back key act on. examTopicMap
 * remembers, per exam name (null meaning no exam), which topic is selected, so going back to an
 * exam restores its topic. The final button hands both full lists to DoubtCreateActivity.
 */
package com.cynerix.modules.doubt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.model.ExamItem;

import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI for exam/topic selection
 */

public class DoubtSelectExamFragment extends BaseDialogFragment implements BackPressHandler {

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.doubt_exam_fragment_layout;
    }

    @BindView(R.id.bottom_view)
    public View bottomView;

    @BindView(R.id.top_view)
    public View topView;

    @BindView(R.id.exam_list)
    public RecyclerView examListView;

    @BindView(R.id.divider)
    public View divider;

    @BindView(R.id.search_view)
    public CustomEDT searchView;

    @BindView(R.id.selected_exam)
    public TextView selectedExam;

    @BindView(R.id.page_position)
    public TextView pagePosition;

    @BindView(R.id.skip_exam)
    public TextView skipExam;

    @BindView(R.id.left_divider)
    public View leftDivider;

    @BindView(R.id.right_divider)
    public View rightDivider;

    public ExamListAdapter adapter;
    /**
     * Maps exam name to (topic name → selected). The null key holds the topics offered when no
     * exam is chosen; HashMap accepts a null key.
     */
    public HashMap<String, HashMap<String, Boolean>> examTopicMap;
    public List<ExamItem> allExams;
    public List<ExamItem> allTopics;
    /**
     * These hold the same ExamItem objects as allExams and allTopics, so a flag set through a
     * result list is seen by findFirstSelected on the full list.
     */
    public List<ExamItem> examResults;
    public List<ExamItem> topicResults;
    /**
     * The last query typed in each step, put back into the search field when a step opens with no
     * results.
     */
    public String examSearch;
    public String topicSearch;
    public String type;
    /**
     * True while the exam list is shown. It also decides which list the text watcher filters, so
     * it must change before the search field's text is set.
     */
    public boolean inExamStep = true;
    public boolean dismissing = false;

    public static DoubtSelectExamFragment newInstance(String type) {
        DoubtSelectExamFragment fragment = new DoubtSelectExamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        examListView.setLayoutManager(layoutManager);

        // One click handler serves both steps; position indexes the currently filtered list, not
        // the full one.
        ExamClickListener listener = (view1, position) -> {
            if (inExamStep && position >= 0 && position < examResults.size()) {
                /**
                 *First exam selection
                 */
                inExamStep = false;
                // Exams are single-select: the old state is read before every exam is cleared,
                // then inverted. Tapping an unselected exam selects it and opens its topics.
                // Tapping the selected one deselects it and stays on the exam step, with
                // inExamStep set back to true.
                boolean selected = examResults.get(position).isSelected();
                clearSelection(allExams);

                examResults.get(position).setSelected(!selected);
                divider.setVisibility(View.VISIBLE);
                if (!selected) {
                    // The condition is always true here because the item was just selected, so the
                    // exam's name is passed.
                    selectExam(examResults.get(position).isSelected() ? examResults.get(position).getName() : null);
                    Analytics.trackExamSelection(examResults.get(position).getName(), type);
                } else {
                    showExamStep();
                    inExamStep = true;
                }
            } else if (!inExamStep) {
                if (position >= 0 && position < topicResults.size()) {
                    /**
                     * Topic selection
                     */
                    boolean selected = topicResults.get(position).isSelected();

                    // Topics are single-select too. selected was read before clearing, so tapping
                    // the selected topic leaves none selected.
                    clearSelection(allTopics);

                    // The topic map is picked by the selected exam, or by the null key when none
                    // is selected, the same key selectExam used to build allTopics.
                    int index = findFirstSelected(allExams);
                    HashMap<String, Boolean> topicMap;
                    if (index == -1) {
                        topicMap = examTopicMap.get(null);
                    } else {
                        topicMap = examTopicMap.get(allExams.get(index).getName());
                    }
                    if (topicMap == null) {
                        topicMap = new HashMap<>();
                    }

                    // Clears every flag in the map and on the visible items, then stores only the
                    // tapped topic, so the map holds at most one true value per exam.
                    resetSelections(topicMap, topicResults);
                    topicMap.put(topicResults.get(position).getName(), !selected);
                    topicResults.get(position).setSelected(!selected);
                    Analytics.trackTopicSelection(topicResults.get(position).getName(), type);
                    // The finish button shows only once a topic is selected.
                    if (findFirstSelected(allTopics) != -1) {
                        skipExam.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        skipExam.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                }
            }

            // Runs for every click, including out-of-range positions that change nothing.
            adapter.notifyDataSetChanged();
        };
        // Created empty; loadExams fills it.
        adapter = new ExamListAdapter(getActivity(), listener, new ArrayList<>());
        examListView.setAdapter(adapter);

        type = getArguments().getString("type");

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);

                // Grows the sheet from 0 to 560 dp; with density 2.0 it ends at 1120 px.
                bottomView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 560.0F * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Built before loadExams and showExamStep use it; every exam's topics and the exam-less
        // topics start unselected.
        examTopicMap = new HashMap<>();
        List<String> examList = CloudKeyProvider.getExams();
        for (String exam : examList) {
            List<String> topicList = CloudKeyProvider.getTopics(exam);
            HashMap<String, Boolean> topicSelection = new HashMap<>();

            for (String topic : topicList) {
                topicSelection.put(topic, false);
            }

            examTopicMap.put(exam, topicSelection);
        }

        List<String> topicList = CloudKeyProvider.getTopics(null);
        HashMap<String, Boolean> topicSelection = new HashMap<>();
        for (String topic : topicList) {
            topicSelection.put(topic, false);
        }
        examTopicMap.put(null, topicSelection);

        a.setDuration(300);
        bottomView.startAnimation(a);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        topView.setAnimation(anim);

        loadExams();
        addSearchWatcher();
        showExamStep();

        // Shows the cursor on touch and returns false, so the field still takes focus and handles
        // the touch as usual.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!searchView.isCursorVisible()) {
                    searchView.setCursorVisible(true);
                }
                return false;
            }
        });

        // When the field reports a back key before the keyboard handles it, focus and the cursor
        // are dropped.
        searchView.setOnKeyPreImeListener(new CustomEDT.OnKeyPreImeListener() {
            @Override
            public void onBack() {
                searchView.clearFocus();
                searchView.setCursorVisible(false);
            }
        });
    }

    /**
     * Rebuilds both full lists from CloudKeyProvider with nothing selected, taking topics from the
     * exam-less set. It then copies them into the result lists and shows the exams.
     */
    public final void loadExams() {
        allExams = new ArrayList<>();
        allTopics = new ArrayList<>();
        List<String> exams = CloudKeyProvider.getExams();
        for (String exam : exams) {
            allExams.add(new ExamItem(exam, false));
        }

        List<String> topics = CloudKeyProvider.getTopics(null);
        for (String topic : topics) {
            allTopics.add(new ExamItem(topic, false));
        }
        examResults = new ArrayList<>();
        topicResults = new ArrayList<>();
        examResults.addAll(allExams);
        topicResults.addAll(allTopics);
        updateAdapter(examResults);
    }

    /**
     * Sets every value in the map and every given item to unselected; the map's keys stay.
     */
    public final void resetSelections(HashMap<String, Boolean> selection, List<ExamItem> exams) {
        for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
            entry.setValue(false);
        }

        for (ExamItem examItem : exams) {
            examItem.setSelected(false);
        }
    }

    /**
     * Accepts null. Unselecting these items also unselects them in any result list that shares the
     * objects.
     */
    public final void clearSelection(List<ExamItem> examItems) {
        if (examItems != null) {
            for (ExamItem examItem : examItems) {
                examItem.setSelected(false);
            }
        }
    }

    /**
     * Does nothing, but because the sheet has a click handler it consumes its own taps instead of
     * passing them to its parent.
     */
    @OnClick(R.id.bottom_view)
    public void onBottomClick() {

    }

    @OnClick(R.id.top_view)
    public void onTopClick() {
        onBackPressed();
    }

    /**
     * In the exam step, opens the topics of the selected exam if there is one; otherwise it
     * records a skip and opens the exam-less topics. In the topic step the same button finishes:
     * it hides the keyboard and passes allExams and allTopics to the host, which must be a
     * DoubtCreateActivity.
     */
    @OnClick(R.id.skip_exam)
    public void onSkipExamClick() {
        if (inExamStep) {
            boolean selected = false;
            for (ExamItem examItem : allExams) {
                if (examItem.isSelected()) {
                    selected = true;
                    selectExam(examItem.getName());
                    break;
                }
            }

            if (!selected) {
                Analytics.trackExamSelection("skip_exam", type);
                selectExam(null);
            }
        } else {
            Utils.hideSoftKeyboard((Activity) getBaseActivity());
            ((DoubtCreateActivity) getBaseActivity()).onExamTopicSelected(allExams, allTopics);
        }
    }

    /**
     * In the topic step, back returns to the exam step without closing. In the exam step it hides
     * the keyboard and slides the sheet out, dismissing when the slide ends; dismissing stops a
     * second press from restarting this.
     */
    @Override
    public boolean onBackPressed() {
        if (!inExamStep) {
            showExamStep();
            return true;
        }
        if (dismissing) {
            return true;
        }
        dismissing = true;

        Utils.hideSoftKeyboard((Activity) getBaseActivity());
        Animation slideDown = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DoubtSelectExamFragment.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation fadeOut = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fadeout);
        topView.startAnimation(fadeOut);
        bottomView.startAnimation(slideDown);
        return true;
    }

    /**
     * Filters the current step's full list into its result list by case-insensitive substring,
     * e.g. the query "ab" keeps "XAB" but not "AXB". Empty text restores the whole list.
     */
    public final void addSearchWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inExamStep) {
                    examResults.clear();
                    examSearch = s.toString();

                    if (!TextUtils.isEmpty(examSearch)) {
                        for (int i = 0; i < allExams.size(); i++) {
                            if (allExams.get(i).getName().toUpperCase().contains(examSearch.toUpperCase())) {
                                examResults.add(allExams.get(i));
                            }
                        }
                    } else {
                        examResults.addAll(allExams);
                    }
                    updateAdapter(examResults);
                } else {
                    topicResults.clear();
                    topicSearch = s.toString();

                    if (!TextUtils.isEmpty(topicSearch)) {
                        for (int i = 0; i < allTopics.size(); i++) {
                            if (allTopics.get(i).getName().toUpperCase().contains(topicSearch.toUpperCase())) {
                                topicResults.add(allTopics.get(i));
                            }
                        }
                    } else {
                        topicResults.addAll(allTopics);
                    }
                    updateAdapter(topicResults);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Switches to the topic step for the given exam, or null for none; exam must be a key of
     * examTopicMap. allTopics is rebuilt from the stored map, so a topic chosen earlier for this
     * exam comes back selected, in HashMap iteration order.
     */
    public final void selectExam(String exam) {
        HashMap<String, Boolean> selectedExamTopics = examTopicMap.get(exam);

        topicResults.clear();
        allTopics.clear();

        for(Map.Entry<String, Boolean> entry : selectedExamTopics.entrySet()){
            allTopics.add(new ExamItem(entry.getKey(), entry.getValue()));
        }
        topicResults.addAll(allTopics);

        skipExam.setBackground(getResources().getDrawable(R.drawable.bg_with_8dp_primary));
        skipExam.setTextColor(getResources().getColor(R.color.white));
        skipExam.setText(getBaseActivity().getResources().getString(R.string.post_your_question));
        // Set before the search text changes below, because setText notifies the text watcher,
        // which filters the step named by inExamStep.
        inExamStep = false;
        selectedExam.setText(getBaseActivity().getResources().getString(R.string.select_topic));
        pagePosition.setText("2 / 2");
        // When the step has no topics, the last topic query is put back with the cursor at its
        // end. Otherwise the field is emptied, and the watcher refills topicResults from
        // allTopics.
        if (topicResults == null || topicResults.size() == 0) {
            getBaseActivity().getResources().getString(R.string.no_result_for, topicSearch);
            searchView.setText(topicSearch);
            searchView.setSelection(searchView.length());
        } else {
            searchView.setText("");
        }

        leftDivider.setBackground(getResources().getDrawable(R.color.doubt_exam_progress_done));
        rightDivider.setBackground(getResources().getDrawable(R.color.doubt_exam_progress_done));
        findFirstSelected(allExams);
        // The finish button shows only when a restored topic is already selected.
        if (findFirstSelected(allTopics) != -1) {
            skipExam.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            skipExam.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        updateAdapter(topicResults);
    }

    /**
     * Switches to the exam step over the current exam results. inExamStep is set before the search
     * text changes, for the same text-watcher reason as in selectExam.
     */
    public final void showExamStep() {
        skipExam.setBackground(null);
        skipExam.setTextColor(getResources().getColor(R.color.secondary_color));
        skipExam.setText(getBaseActivity().getResources().getString(R.string.skip_exam));
        selectedExam.setText(getBaseActivity().getResources().getString(R.string.select_exam));
        pagePosition.setText("1 / 2");
        inExamStep = true;
        divider.setVisibility(View.VISIBLE);
        skipExam.setVisibility(View.VISIBLE);
        if (examResults == null || examResults.size() == 0) {
            getBaseActivity().getResources().getString(R.string.no_result_for, examSearch);
            searchView.setText(examSearch);
            searchView.setSelection(searchView.length());
        } else {
            searchView.setText("");
        }

        // Step 1 of 2: the left progress bar stays done and the right returns to its start colour.
        leftDivider.setBackground(getResources().getDrawable(R.color.doubt_exam_progress_done));
        rightDivider.setBackground(getResources().getDrawable(R.color.exam_progress_start));
        findFirstSelected(allTopics);
        updateAdapter(examResults);
        // With an exam already selected the skip button is hidden; with none it stays visible so
        // the exam can be skipped.
        if (findFirstSelected(allExams) != -1) {
            skipExam.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            skipExam.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index of the first selected item, or -1 for a null list or when nothing is selected.
     */
    public final int findFirstSelected(List<ExamItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The adapter shows whichever result list the current step passes here.
     */
    public final void updateAdapter(List<ExamItem> examItems) {
        adapter.updateExams(examItems);
    }
}
