/*
 * Connects UserBlockedFragment to its layout. It finds each required view id in the given root,
 * stores four views on the target, and gives four views debounced click listeners. bottom_view and
 * contact_us call onContactViewClick; top_view and close call onExploreClick.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class UserBlockedFragment_ViewBinding implements Unbinder {
    public View viewBottom;
    public View viewTop;
    public View viewClose;
    public View viewContactUs;

    public UserBlockedFragment_ViewBinding(final UserBlockedFragment target, View source) {
        // findRequiredView throws with this description in its message when the id is absent.
        // castView then also fails unless the view is a RelativeLayout.
        View view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView' and method 'onContactViewClick'");
        target.bottomView = Utils.castView(view, R.id.bottom_view, "field 'bottomView'", RelativeLayout.class);
        this.viewBottom = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one's reset is
        // posted, so a quick double tap runs doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onExploreClick'");
        target.topView = view;
        this.viewTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExploreClick();
            }
        });
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.message1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.message2, "field 'tv2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'onExploreClick'");
        this.viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExploreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactViewClick'");
        this.viewContactUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactViewClick();
            }
        });
    }


    @Override
    public void unbind() {
    }
}
