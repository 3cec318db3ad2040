/*
 * Binds TestSeriesFragment to its view. The constructor finds R.id.recycler_view in source and
 * places it in the fragment's field, and unbind clears that field and the kept target.
 */
package com.cynerix.modules.nativestore.fragments.comprehensive;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class TestSeriesFragment_ViewBinding implements Unbinder {
  private TestSeriesFragment target;

  public TestSeriesFragment_ViewBinding(TestSeriesFragment target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The null check makes any unbind after the first a no-op.
    if (target != null) {
      target.recyclerView = null;
      target = null;
    }
  }
}
