/*
 * Created by ButterKnife.bind in ErrorViewHolder's constructor, it looks up thumbnail, description
 * and reloadView by id in the item view. It attaches a debounced listener to reload_data that
 * calls onReloadView. unbind clears the three fields and the listener, and it throws
 * IllegalStateException if called a second time.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class ErrorViewHolder_ViewBinding implements Unbinder {
  private ErrorViewHolder target;

  public View reloadDataView;

  public ErrorViewHolder_ViewBinding(final ErrorViewHolder target, View source) {
    this.target = target;

    View view;
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.emptyViewMessageTitle, "field 'description'", TextView.class);
    // reload_data serves as both the reloadView field and the click target, so one lookup feeds
    // the cast, the kept reference and the listener.
    view = Utils.findRequiredView(source, R.id.reload_data, "field 'reloadView' and method 'onReloadView'");
    target.reloadView = Utils.castView(view, R.id.reload_data, "field 'reloadView'", TextView.class);
    reloadDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadView();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.description = null;
    target.reloadView = null;

    reloadDataView.setOnClickListener(null);
    reloadDataView = null;
  }
}
