/*
 * Binds the toolbar into SubjectListActivity.toolbar and clears it on unbind; a second unbind
 * throws IllegalStateException.
 */
package com.cynerix.modules.quiz;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class SubjectListActivity_ViewBinding implements Unbinder {
    public SubjectListActivity target;

    public SubjectListActivity_ViewBinding(SubjectListActivity subjectListActivity, View view) {
        this.target = subjectListActivity;
        subjectListActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SubjectListActivity subjectListActivity = this.target;
        if (subjectListActivity != null) {
            // target is nulled before returning, so a later call falls through to the throw.
            this.target = null;
            subjectListActivity.toolbar = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
