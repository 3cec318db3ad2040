/*
 * Looks up the required ad_view_container view in the item view and assigns it to the holder's
 * adViewContainer as a LinearLayout; unbind does no work.
 */
package com.cynerix.modules.article;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class ArticleAdViewHolder_ViewBinding implements Unbinder {
    public ArticleAdViewHolder_ViewBinding(ArticleAdViewHolder target, View source) {
        target.adViewContainer = Utils
                .findRequiredViewAsType(source, R.id.ad_view_container, "field 'adViewContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
