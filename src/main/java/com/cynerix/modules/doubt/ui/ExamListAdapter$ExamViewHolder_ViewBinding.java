/*
 * Fills the exam row holder's title text, row layout and check icon from the row view by id,
 * throwing if any view is missing or has the wrong type. It attaches no listeners, so unbind has
 * nothing to undo.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class ExamListAdapter$ExamViewHolder_ViewBinding implements Unbinder {
    public ExamListAdapter$ExamViewHolder_ViewBinding(final ExamListAdapter.ExamViewHolder examViewHolder, View view) {
        examViewHolder.examTitleTxt = Utils.findRequiredViewAsType(view, R.id.tv_exam_title, "field 'examTitleTxt'", TextView.class);
        examViewHolder.examItemLayout = Utils.findRequiredViewAsType(view, R.id.ll_exam_item, "field 'examItemLayout'", RelativeLayout.class);
        examViewHolder.checkIcon = Utils.findRequiredViewAsType(view, R.id.iv_check, "field 'checkIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
