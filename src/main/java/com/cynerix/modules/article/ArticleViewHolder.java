/*
 * Caches the views of one article row and stores itself as the row view's tag, which lets the
 * adapter's click handler recover the holder, and so the bound article, from the clicked view.
 */
package com.cynerix.modules.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.facebook.R;

/**
 * Holder class for Article item.
 */
public class ArticleViewHolder extends BaseViewHolder {

    // Member variables
    public TextView title;
    public TextView date;
    public TextView description;
    public ImageView thumb;
    /**
     * Assigned by the adapter each time the row is bound.
     */
    public ArticleData article;

    public ArticleViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        bindViews(itemView);
        itemView.setClickable(true);
        // ArticleListAdapter.onClick casts this tag back to the holder, so it must be set before
        // any tap.
        itemView.setTag(this);
        itemView.setOnClickListener(clickListener);
    }

    private void bindViews(View itemView) {
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(com.cynerix.app.R.id.date);
        thumb = (ImageView) itemView.findViewById(com.cynerix.app.R.id.thumb);
        description = (TextView) itemView.findViewById(com.cynerix.app.R.id.description);
    }
}
