package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

/**
 * Fills the holder's two bound fields from the row view. Both ids must be present in that view.
 */
public class RecentVideoViewHolder_ViewBinding implements Unbinder {

    public RecentVideoViewHolder_ViewBinding(RecentVideoViewHolder target, View source) {
        target.recyclerView = c_2.c(source, R.id.recycler_view, "field 'recyclerView'",
            RecyclerView.class);
        target.relativeLayout = c_2.c(source, R.id.relativeLayout, "field 'relativeLayout'",
            RelativeLayout.class);
    }
}
