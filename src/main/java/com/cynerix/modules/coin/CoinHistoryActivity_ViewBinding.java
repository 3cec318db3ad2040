package com.cynerix.modules.coin;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import f.b.c_2;

/**
 * Assigns the history screen's app bar, toolbar, list, frame layout and progress bar by id.
 */
public class CoinHistoryActivity_ViewBinding implements Unbinder {
    public CoinHistoryActivity target;

    public CoinHistoryActivity_ViewBinding(CoinHistoryActivity target, View source) {
        this.target = target;

        target.appBarLayout = c_2.c(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = c_2.c(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.frameLayout = c_2.c(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        // progressBar is bound with no class argument, unlike the other fields.
        target.progressBar = c_2.a(source, R.id.progressBar, "field 'progressBar'");
    }
}
