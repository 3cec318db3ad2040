/*
 * Connects the search screen's layout to its activity through ButterKnife's Unbinder contract. The
 * constructor looks up each required view in `source` and stores it on the `SearchActivity`
 * target. It also wires the back icon's clicks to `target.close()`. `unbind()` undoes this by
 * clearing every assigned view field and detaching the back icon's listener.
 */
package com.cynerix.modules.nativestore.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  /**
   * Holds the back icon separately from the target so `unbind()` can still reach it to detach the
   * click listener after the target's fields are cleared.
   */
  public View backIconView;

  /**
   * Each `findRequiredView*` call fails with an exception naming the quoted field if `source`
   * lacks that id or it has the wrong type, so the layout must contain all of these views.
   */
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The back icon is looked up once and serves two roles: it is cast into the `back_icon` field,
    // and it receives the close click handler.
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'back_icon' and method 'close'");
    target.back_icon = Utils.castView(view, R.id.back_icon, "field 'back_icon'", ImageView.class);
    backIconView = view;
    // `DebouncingOnClickListener` drops rapid repeat taps, so a quick double tap calls `close()`
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the view fields below can
    // still be reset through it.
    SearchActivity target = this.target;
    this.target = null;

    target.searchView = null;
    target.mainScrollView = null;
    target.toolbar = null;
    target.linearLayout = null;
    target.progressBar = null;
    target.appBarLayout = null;
    target.frameLayout = null;
    target.scrollView = null;
    target.back_icon = null;
    target.loadingMessage = null;
    target.loadingView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
