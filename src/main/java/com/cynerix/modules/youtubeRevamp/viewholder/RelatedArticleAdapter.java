package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;

import java.util.ArrayList;
import java.util.List;

/**
 * The related items of a video (RelatedArticleViewHolder's strip), one RelatedViewItemViewHolder
 * each.
 */
public class RelatedArticleAdapter extends RecyclerView.Adapter<RelatedViewItemViewHolder> {
    private final BaseActivity activity;
    private final VideoListAdapter.ItemMenuListener listener;
    private final List<YoutubeRelatedData.Hit> articles = new ArrayList<>();

    public RelatedArticleAdapter(BaseActivity activity, List<YoutubeRelatedData.Hit> hits,
                                 VideoListAdapter.ItemMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (hits != null) {
            articles.addAll(hits);
        }
    }

    public void setArticles(List<YoutubeRelatedData.Hit> hits) {
        articles.clear();
        if (hits != null) {
            articles.addAll(hits);
        }
        notifyDataSetChanged();
    }

    @Override
    public RelatedViewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelatedViewItemViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_yt_revamp_related, parent, false), listener, activity);
    }

    @Override
    public void onBindViewHolder(RelatedViewItemViewHolder holder, int position) {
        holder.setBindPosition(position);
        holder.bind(articles.get(position));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
