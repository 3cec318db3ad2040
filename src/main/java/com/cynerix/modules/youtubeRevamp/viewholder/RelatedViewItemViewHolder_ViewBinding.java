/*
 * Fills the card's thumb and titleTextView from the given view, and throws if either id is missing
 * or its view has another type; it keeps no reference to the holder.
 */
package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class RelatedViewItemViewHolder_ViewBinding implements Unbinder {

    public RelatedViewItemViewHolder_ViewBinding(RelatedViewItemViewHolder target, View source) {
        target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'",
            SimpleDraweeView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'",
            TextView.class);
    }

    /** The holder keeps its views for its whole life, so there is nothing to release. */
    @Override
    public void unbind() {
    }
}
