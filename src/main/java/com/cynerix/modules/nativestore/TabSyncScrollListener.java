/*
 * On each RecyclerView scroll, takes a position from the layout manager and, when it falls inside
 * the activity's tab item list, acts on the tab at that same index.
 */
package com.cynerix.modules.nativestore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

class TabSyncScrollListener extends RecyclerView.OnScrollListener {
    final LinearLayoutManager layoutManager;
    final ProductDetailActivityNew activity;
    final TabLayout tabLayout;

    TabSyncScrollListener(ProductDetailActivityNew activity, LinearLayoutManager layoutManager, TabLayout tabLayout) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int position = this.layoutManager.a2();
        // Negative positions and positions past the list are ignored; with four tab items,
        // position 4 leaves the tabs untouched.
        if (position >= 0 && position < ProductDetailActivityNew.getTabItems(this.activity).size()) {
            // Select the tab that matches the visible item
            for(int index = 0; index < ProductDetailActivityNew.getTabItems(this.activity).size(); ++index) {
                // The loop acts only where index equals position, so each scroll event causes at
                // most one call.
                if (index == position) {
                    tabLayout.B(position).l();
                }
            }
        }

    }
}
