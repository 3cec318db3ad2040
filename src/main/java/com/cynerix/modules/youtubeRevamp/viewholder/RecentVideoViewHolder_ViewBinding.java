/*
 * Fills the holder's recyclerView and relativeLayout from the row view, and throws if either id is
 * missing or its view has another type; it keeps no reference to the holder.
 */
package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class RecentVideoViewHolder_ViewBinding implements Unbinder {

    public RecentVideoViewHolder_ViewBinding(RecentVideoViewHolder target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
            RecyclerView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'",
            RelativeLayout.class);
    }

    /** The holder keeps its views for its whole life, so there is nothing to release. */
    @Override
    public void unbind() {
    }
}
