/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException thrown by the
 * superclass. A layout attempted while the adapter data and the RecyclerView state disagree is
 * skipped instead of crashing.
 */
package com.cynerix.modules.nativestore.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    protected WrapContentLinearLayoutManager() {
        super(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Inconsistent adapter state during layout is ignored
        }
    }
}
