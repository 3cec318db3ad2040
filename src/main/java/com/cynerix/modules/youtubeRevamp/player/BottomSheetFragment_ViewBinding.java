/*
 * Looks up the fragment's recycler view and progress bar by id and assigns them to its fields. A
 * missing or wrongly typed view makes the lookup fail while the views are being bound, before any
 * other fragment code uses them.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class BottomSheetFragment_ViewBinding implements Unbinder {
    public BottomSheetFragment_ViewBinding(BottomSheetFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.contentLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    }

    /** The fragment keeps its views for its whole life, so there is nothing to release. */
    @Override
    public void unbind() {
    }
}
