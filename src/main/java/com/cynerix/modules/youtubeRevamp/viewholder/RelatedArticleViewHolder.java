/*
 * Row that shows related articles in a horizontal strip. The constructor binds the RecyclerView
 * and gives it a horizontal LinearLayoutManager. It also gives it a RelatedArticleAdapter built
 * with the menu listener. setHits replaces the adapter's articles.
 */
package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;

import com.cynerix.modules.basecomponent.BaseViewHolder;

import java.util.List;

public class RelatedArticleViewHolder extends BaseViewHolder {
    public RelatedArticleAdapter adapter;
    public LinearLayoutManager layoutManager;
    public VideoListAdapter.ItemMenuListener listener;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    /**
     * Never assigned in the shown code: setHits passes its list straight to the adapter without
     * storing it here.
     */
    public List<YoutubeRelatedData.Hit> hits;

    public RelatedArticleViewHolder(View itemView,
                                    VideoListAdapter.ItemMenuListener longPressListener, BaseActivity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = longPressListener;
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // hits is still null at this point, so the adapter starts with a null list; articles
        // arrive only through setHits.
        adapter = new RelatedArticleAdapter(activity, hits, listener);
        recyclerView.setAdapter(adapter);

    }

    public void setHits(List<YoutubeRelatedData.Hit> hits) {
        adapter.setArticles(hits);
    }

}
