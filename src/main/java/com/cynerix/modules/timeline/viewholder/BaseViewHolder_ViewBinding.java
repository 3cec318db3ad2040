/*
 * Connects a BaseViewHolder to its item view: the four header views are looked up by id and
 * assigned to the holder, and taps on header_view are routed to onClickHeaderView. Each lookup
 * throws, naming the field, if the id is missing or the view has the wrong type.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseViewHolder_ViewBinding implements Unbinder {
    public View headerView;

    public BaseViewHolder_ViewBinding(BaseViewHolder baseViewHolder, View view) {
        baseViewHolder.bookMarks = Utils.findRequiredViewAsType(view, R.id.book_marks, "field 'bookMarks'", ImageView.class);
        baseViewHolder.timeStatus = Utils.findRequiredViewAsType(view, R.id.time_status, "field 'timeStatus'", TextView.class);
        baseViewHolder.viewTypeName = Utils.findRequiredViewAsType(view, R.id.view_type, "field 'viewTypeName'", TextView.class);
        baseViewHolder.viewIcon = Utils.findRequiredViewAsType(view, R.id.view_icon, "field 'viewIcon'", ImageView.class);
        (headerView = Utils.findRequiredView(view, R.id.header_view, "method 'onClickHeaderView'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view2) {
                baseViewHolder.onClickHeaderView();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the header listener and this reference are cleared; the holder keeps its view
        // fields.
        headerView.setOnClickListener(null);
        headerView = null;
    }
}
