/*
 * Binds TeachersView's title text view and view pager by id, and keeps the target so unbind can
 * null both fields; a second unbind throws IllegalStateException because the target has already
 * been cleared.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class TeachersView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses null to detect a repeated
     * call.
     */
    private TeachersView target;

    public TeachersView_ViewBinding(TeachersView target, View source) {
        this.target = target;
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerPromotions, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TeachersView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleTV = null;
        target.viewPager = null;
    }
}
