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

import f.b.b;
import f.b.c_2;

/**
 * Binds SearchActivity's views from the given source view and wires the back icon's click to
 * close(). The layout must contain every id named here.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  public View backIconView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = c_2.c(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.mainScrollView = c_2.c(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearLayout = c_2.c(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.progressBar = c_2.a(source, R.id.progressBar, "field 'progressBar'");
    target.appBarLayout = c_2.c(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.frameLayout = c_2.c(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.scrollView = c_2.c(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The back icon is both a bound field and a click target, so one view carries both the field
    // value and the listener.
    view = c_2.a(source, R.id.back_icon, "field 'back_icon' and method 'close'");
    target.back_icon = c_2.a(view, R.id.back_icon, "field 'back_icon'", ImageView.class);
    // Holds the view that carries the close listener, separate from the target's own field.
    backIconView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.close();
      }
    });
    target.loadingMessage = c_2.c(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.loadingView = c_2.c(source, R.id.loading_view, "field 'loadingView'", ViewGroup.class);
  }
}
