/*
 * Binds TimeLineFTUEFragment's views and routes taps on top_view and explore to its two handlers
 * through debouncing listeners. The constructor sets the fragment's bottomView, topView and tv
 * fields and keeps the two clickable views; unbind removes those two listeners and drops its
 * references to the views.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeLineFTUEFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can detach the listeners; the explore view has no field on the fragment.
     */
    public View topViewRef;
    public View exploreViewRef;

    /**
     * Each lookup throws if its id is missing, and the typed lookups also throw if the view is of
     * another class.
     */
    public TimeLineFTUEFragment_ViewBinding(final TimeLineFTUEFragment timeLineFTUEFragment, View view) {
        timeLineFTUEFragment.bottomView = Utils.findRequiredViewAsType(view, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        View topView = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
        timeLineFTUEFragment.topView = topView;
        this.topViewRef = topView;
        topView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                timeLineFTUEFragment.onTopViewClick();
            }
        });
        timeLineFTUEFragment.tv = Utils.findRequiredViewAsType(view, R.id.settings_txt, "field 'tv'", TextView.class);
        View exploreView = Utils.findRequiredView(view, R.id.explore, "method 'onExploreClick'");
        this.exploreViewRef = exploreView;
        exploreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                timeLineFTUEFragment.onExploreClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listeners and these two references are cleared here; the fragment's bound
        // fields keep their views.
        topViewRef.setOnClickListener(null);
        topViewRef = null;
        exploreViewRef.setOnClickListener(null);
        exploreViewRef = null;
    }
}
