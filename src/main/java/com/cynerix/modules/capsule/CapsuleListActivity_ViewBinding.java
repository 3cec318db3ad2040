/*
 * Assigns the capsule list activity's toolbar from the root view and nulls it on unbind.
 */
package com.cynerix.modules.capsule;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CapsuleListActivity_ViewBinding implements Unbinder {
    public CapsuleListActivity target;

    public CapsuleListActivity_ViewBinding(CapsuleListActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Reads target.toolbar before nulling target, so it expects one unbind per binding.
        target.toolbar = null;
        target = null;
    }
}
