package com.cynerix.modules.doubt.ui;

import android.view.View;

/** Told when a row of the exam or topic list is tapped. */
public interface ExamClickListener {
    void onItemClick(View view, int position);
}
