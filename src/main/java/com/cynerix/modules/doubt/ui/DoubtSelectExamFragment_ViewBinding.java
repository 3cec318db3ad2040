/*
 * Connects the exam-selection fragment to its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. For the bottom, top and skip-exam
 * views it also attaches a debounced click listener that calls the matching fragment handler.
 * Those three clicked views are kept in this binder's own fields so that unbind can detach their
 * listeners later. The layout must already be inflated when the constructor runs, because a
 * missing or wrongly typed view throws at once.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class DoubtSelectExamFragment_ViewBinding implements Unbinder {
    public View bottomViewRef;
    public View topViewRef;
    public View skipExamViewRef;

    public DoubtSelectExamFragment_ViewBinding(final DoubtSelectExamFragment fragment, View view) {
        // findRequiredView throws if the id is not found, and the message names both the field and
        // the handler that needed it.
        View bottom = Utils.findRequiredView(view, R.id.bottom_view, "field 'bottomView' and method 'onBottomClick'");
        fragment.bottomView = bottom;
        bottomViewRef = bottom;
        // The debouncing wrapper swallows rapid repeat taps before it forwards the click to the
        // fragment.
        bottom.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                fragment.onBottomClick();
            }
        });
        View top = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onTopClick'");
        fragment.topView = top;
        topViewRef = top;
        top.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                fragment.onTopClick();
            }
        });
        fragment.pagePosition = Utils.findRequiredViewAsType(view, R.id.page_position, "field 'pagePosition'", TextView.class);
        fragment.selectedExam = Utils.findRequiredViewAsType(view, R.id.selected_exam, "field 'selectedExam'", TextView.class);
        View skipExam = Utils.findRequiredView(view, R.id.skip_exam, "field 'skipExam' and method 'onSkipExamClick'");
        // The view is fetched once as a plain View because both the click listener and the typed
        // field need it. castView then checks that it really is a TextView.
        fragment.skipExam = Utils.castView(skipExam, R.id.skip_exam, "field 'skipExam'", TextView.class);
        skipExamViewRef = skipExam;
        skipExam.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                fragment.onSkipExamClick();
            }
        });
        fragment.searchView = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'searchView'", CustomEDT.class);
        fragment.leftDivider = Utils.findRequiredView(view, R.id.left_divider, "field 'leftDivider'");
        fragment.rightDivider = Utils.findRequiredView(view, R.id.right_divider, "field 'rightDivider'");
        fragment.divider = Utils.findRequiredView(view, R.id.divider2, "field 'divider'");
        // The dividers, search box and list are bound as fields only. They get no listeners, so
        // unbind has nothing to undo for them.
        fragment.examListView = Utils.findRequiredViewAsType(view, R.id.rv_exam, "field 'examListView'", RecyclerView.class);
    }


    /**
     * Detaches the three click listeners and drops this binder's references. The fragment's own
     * view fields are left pointing at the views.
     */
    @Override
    public void unbind() {
        bottomViewRef.setOnClickListener(null);
        bottomViewRef = null;
        topViewRef.setOnClickListener(null);
        topViewRef = null;
        skipExamViewRef.setOnClickListener(null);
        skipExamViewRef = null;
    }
}
