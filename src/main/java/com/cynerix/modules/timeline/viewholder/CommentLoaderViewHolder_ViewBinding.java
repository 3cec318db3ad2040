/*
 * Assigns CommentLoaderViewHolder's icon, text and progress views by id, and routes debounced taps
 * on loader_container to its OnClick. The tapped container is passed as the view, so that
 * container is what CommentActionListener receives. unbind removes only the tap listener and drops
 * the container reference; the holder's fields stay set.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentLoaderViewHolder_ViewBinding implements Unbinder {
    public View loaderContainerView;

    public CommentLoaderViewHolder_ViewBinding(CommentLoaderViewHolder commentLoaderViewHolder, View view) {
        commentLoaderViewHolder.loadingMsg = Utils.findRequiredViewAsType(view, R.id.loader_txt, "field 'loadingMsg'", TextView.class);
        commentLoaderViewHolder.loadingIcon = Utils.findRequiredViewAsType(view, R.id.loader_icon, "field 'loadingIcon'", ImageView.class);
        commentLoaderViewHolder.progressBar = Utils.findRequiredView(view, R.id.progress_bar, "field 'progressBar'");
        (loaderContainerView = Utils.findRequiredView(view, R.id.loader_container, "method 'OnClick'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view2) {
                commentLoaderViewHolder.OnClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        loaderContainerView.setOnClickListener(null);
        loaderContainerView = null;
    }
}
