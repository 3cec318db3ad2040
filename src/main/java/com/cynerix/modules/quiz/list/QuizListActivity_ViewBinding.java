/*
 * Binds the toolbar into QuizListActivity.toolbar and clears it on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.cynerix.modules.quiz.list;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class QuizListActivity_ViewBinding implements Unbinder {
    public QuizListActivity target;

    public QuizListActivity_ViewBinding(QuizListActivity quizListActivity, View view) {
        this.target = quizListActivity;
        quizListActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        QuizListActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbar = null;
    }
}
