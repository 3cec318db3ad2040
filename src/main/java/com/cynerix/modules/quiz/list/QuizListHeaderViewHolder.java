/*
 * Holds the title view of a day header row in the quiz list, looked up once when the holder is
 * created.
 */
package com.cynerix.modules.quiz.list;

import android.view.View;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.facebook.R;

public class QuizListHeaderViewHolder extends BaseViewHolder {
    public TextView title;

    public QuizListHeaderViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View v) {
        title = (TextView) v.findViewById(R.id.title);
    }
}
