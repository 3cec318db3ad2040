/*
 * Assigns the coin history screen's app bar, toolbar, recycler view, frame layout and progress bar
 * from the root view and nulls all five on unbind. Each assignment uses a required lookup that
 * fails fast if the id is missing.
 */
package com.cynerix.modules.coin;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class CoinHistoryActivity_ViewBinding implements Unbinder {
    public CoinHistoryActivity target;

    public CoinHistoryActivity_ViewBinding(CoinHistoryActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        // progressBar is bound as an untyped View.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        CoinHistoryActivity target = this.target;
        // A repeated unbind returns early here, whereas CoinActivity's binding throws.
        if (target == null) return;
        // target is nulled before the fields so this early return covers every later call.
        this.target = null;

        target.appBarLayout = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.frameLayout = null;
        target.progressBar = null;
    }
}
