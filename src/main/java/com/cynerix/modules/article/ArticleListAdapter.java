/*
 * Binds ArticleData items into article_tuple rows and forwards row taps to one registered
 * listener. Each view holder receives this adapter as its click listener; onClick recovers the
 * holder from the clicked view's tag and passes the holder's bind position, its article and the
 * holder itself to the listener.
 */
package com.cynerix.modules.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.ImageLoaderUtils;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Adapter for Article.
 */
public class ArticleListAdapter extends SyncListArrayListAdapter<ArticleData, ArticleViewHolder> implements View.OnClickListener {

    /**
     * One formatter per adapter, used from binding on the UI thread; the pattern gives the full
     * weekday name, a bullet, the day, the short month name and the four-digit year.
     */
    private DateFormat dateFormat = DateTimeUtils.getDateTimeFormat("EEEE \u2022 dd MMM yyyy");
    private OnItemClickListener onItemClickListener;

    public ArticleListAdapter(Context context,
                              ArrayList<ArticleData> itemList) {
        super(context, itemList, -2);
    }


    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position, ArticleData item,
                                 int dataPosition) {
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        holder.date.setText(dateFormat.format(item.getCreatedAt()));
        // The item is kept on the holder so onClick can hand it to the listener without looking it
        // up by position.
        holder.article = item;
        // The same placeholder is shown while the thumbnail loads and when loading fails.
        ImageLoaderUtils.displayImage(item.getThumbnail(), holder.thumb, R.drawable.ic_plc_articles, R.drawable.ic_plc_articles);
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType, LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.article_tuple, parent, false);
        return new ArticleViewHolder(view, this);
    }

    @Override
    public void onClick(View view) {
        ArticleViewHolder vh = (ArticleViewHolder) view.getTag();
        // Taps are ignored until a listener has been set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, vh.getBindPosition(),
                    vh.article, vh);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
