package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

/**
 * Binds only the recycler view. The holder's other fields are set in its constructor.
 */
public class RelatedArticleViewHolder_ViewBinding implements Unbinder {

    public RelatedArticleViewHolder_ViewBinding(RelatedArticleViewHolder target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
            RecyclerView.class);
    }

    /** The holder keeps its views for its whole life, so there is nothing to release. */
    @Override
    public void unbind() {
    }
}
