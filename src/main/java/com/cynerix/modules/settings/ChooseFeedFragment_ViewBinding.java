/*
 * Wires ChooseFeedFragment to its layout. The constructor assigns five fragment fields and
 * attaches debounced listeners to five views; the top view and close icon both call
 * onCloseViewClick, and apply has a listener but no field. There is no target field: unbind only
 * clears the five listeners, leaves the fragment's fields set and does not guard against repeat
 * calls.
 */
package com.cynerix.modules.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class ChooseFeedFragment_ViewBinding implements Unbinder {
    public View viewOldFeedView;
    public View viewNewFeedView;
    public View viewTopView;
    public View viewClose;
    public View viewApply;

    public ChooseFeedFragment_ViewBinding(final ChooseFeedFragment barFragment, View view) {
        View oldFeed = Utils.findRequiredView(view, R.id.old_feed_view, "field 'oldFeedView' and method 'onOldFeedViewClick'");
        // castView fails if the view is not an ImageView, naming the field in the error.
        barFragment.oldFeedView = Utils.castView(oldFeed, R.id.old_feed_view, "field 'oldFeedView'", ImageView.class);
        this.viewOldFeedView = oldFeed;
        oldFeed.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onOldFeedViewClick();
            }
        });
        View newFeed = Utils.findRequiredView(view, R.id.new_feed_view, "field 'newFeedView' and method 'onNewFeedViewClick'");
        barFragment.newFeedView = Utils.castView(newFeed, R.id.new_feed_view, "field 'newFeedView'", ImageView.class);
        this.viewNewFeedView = newFeed;
        newFeed.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onNewFeedViewClick();
            }
        });
        // bottomView gets no listener, so it is not kept for unbind.
        barFragment.bottomView = Utils.findRequiredViewAsType(view, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        View topView = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onCloseViewClick'");
        barFragment.topView = topView;
        this.viewTopView = topView;
        topView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onCloseViewClick();
            }
        });
        View close = Utils.findRequiredView(view, R.id.close, "field 'close' and method 'onCloseViewClick'");
        barFragment.close = Utils.castView(close, R.id.close, "field 'close'", ImageView.class);
        this.viewClose = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onCloseViewClick();
            }
        });
        View apply = Utils.findRequiredView(view, R.id.apply, "method 'onApplyViewClick'");
        this.viewApply = apply;
        apply.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                barFragment.onApplyViewClick();
            }
        });
    }

    @Override
    public void unbind() {
        // With no guard, a second unbind just sets the same null listeners again.
        viewOldFeedView.setOnClickListener(null);
        viewNewFeedView.setOnClickListener(null);
        viewTopView.setOnClickListener(null);
        viewClose.setOnClickListener(null);
        viewApply.setOnClickListener(null);
    }
}
