/*
 * Binds the swipe-refresh layout, progress bar and recycler view into QuizListFragment and nulls
 * them on unbind. Unlike the other bindings here, a repeated unbind returns quietly instead of
 * throwing.
 */
package com.cynerix.modules.quiz.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class QuizListFragment_ViewBinding implements Unbinder {
    private QuizListFragment target;

    public QuizListFragment_ViewBinding(QuizListFragment quizListFragment, View view) {
        this.target = quizListFragment;
        quizListFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The progress bar is taken as a plain View, with no type check.
        quizListFragment.progressBar = Utils.findRequiredView(view, R.id.progressBar, "field 'progressBar'");
        quizListFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        QuizListFragment target = this.target;
        if (target == null) {
            // A second call is a no-op.
            return;
        }
        this.target = null;
        target.swipeRefreshLayout = null;
        target.progressBar = null;
        target.mRecyclerView = null;
    }
}
