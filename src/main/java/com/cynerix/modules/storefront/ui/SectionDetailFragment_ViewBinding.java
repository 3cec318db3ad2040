/*
 * Binds the subject list fragment's recycler view and routes clicks on the close icon to cross
 * through a debouncing listener, which drops rapid repeat taps. unbind detaches that click
 * listener, and a second call finds the view already cleared and does nothing.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SectionDetailFragment_ViewBinding implements Unbinder {
  public View crossView;

  public SectionDetailFragment_ViewBinding(final SectionDetailFragment target, View source) {
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_cross, "method 'cross'");
    crossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cross();
      }
    });
  }

  @Override
  public void unbind() {
    if (crossView != null) {
      crossView.setOnClickListener(null);
      crossView = null;
    }
  }
}
