package com.cynerix.modules.storefront.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.b;
import f.b.c_2;

public class SectionDetailFragment_ViewBinding implements Unbinder {
  public View crossView;

  public SectionDetailFragment_ViewBinding(final SectionDetailFragment target, View source) {
    View view;
    target.recyclerView = c_2.c(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The cross image is kept in crossView. Its clicks call cross() on the fragment, which
    // dismisses through the listener.
    view = c_2.a(source, R.id.img_cross, "method 'cross'");
    crossView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.cross();
      }
    });
  }
}
