/*
 * Holds the option web view for one bookmarked quiz row. The constructor makes the row clickable,
 * stores the holder as the row's tag so a shared click listener can recover it, and attaches that
 * listener.
 */
package com.cynerix.modules.bookmark.quiz;

import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.widget.TestSeriesOptionWebView;

public class QuizViewHolder extends BaseViewHolder {
    public TestSeriesOptionWebView testSeriesOptionWebView;

    public QuizViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        bindViews(itemView);
        itemView.setClickable(true);
        itemView.setTag(this);
        itemView.setOnClickListener(listener);
    }

    private void bindViews(View root) {
        testSeriesOptionWebView = (TestSeriesOptionWebView) root.findViewById(R.id.webView);
    }
}
