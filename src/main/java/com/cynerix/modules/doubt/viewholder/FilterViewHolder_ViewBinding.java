/*
 * Finds the filter row's views inside a source view and stores them on a FilterViewHolder. It
 * wires the filter icon, the filter text and the filter view so that a click on any of the three
 * calls the target's onFilterClick. The three click views are kept in fields so that unbind can
 * detach their listeners and release them. unbind relies on the constructor having set all three
 * fields.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class FilterViewHolder_ViewBinding implements Unbinder {
  public View viewFilterIcon;

  public View viewFilterText;

  public View viewFilter;

  public FilterViewHolder_ViewBinding(final FilterViewHolder target, View source) {
    // findRequiredViewAsType fails with an error when the id is absent or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'listContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.filter_topic = Utils.findRequiredViewAsType(source, R.id.filter_topic, "field 'filter_topic'", TextView.class);
    viewFilterIcon = Utils.findRequiredView(source, R.id.filter_icon, "field 'filterIcon' and method 'onFilterClick'");
    target.filterIcon = viewFilterIcon;
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so a quick double tap calls onFilterClick only once.
    viewFilterIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFilterClick();
      }
    });
    viewFilterText = Utils.findRequiredView(source, R.id.filter_txt, "field 'filterText' and method 'onFilterClick'");
    // castView checks the type of the view already found, so the layout is not searched a second
    // time for the same id.
    target.filterText = Utils.castView(viewFilterText, R.id.filter_txt, "field 'filterText'", TextView.class);
    viewFilterText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFilterClick();
      }
    });
    // This view is only a click target: it is kept in viewFilter for unbind and is not assigned to
    // any field on the target.
    viewFilter = Utils.findRequiredView(source, R.id.filter, "method 'onFilterClick'");
    viewFilter.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFilterClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Each listener is cleared before its view reference is dropped. Otherwise the anonymous
    // listener, which captures target, would keep the holder reachable from the view.
    viewFilterIcon.setOnClickListener(null);
    viewFilterIcon = null;
    viewFilterText.setOnClickListener(null);
    viewFilterText = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
  }
}
