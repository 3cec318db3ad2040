/*
 * Row that shows recent videos as a horizontal strip under a clickable header. The constructor
 * binds its views and sends header clicks to onClick. It then builds a horizontal
 * LinearLayoutManager and a RecentVideoAdapter that shares the same listener. setHits later hands
 * each new list to that adapter.
 */
package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BaseViewHolder;

import java.util.List;

public class RecentVideoViewHolder extends BaseViewHolder implements View.OnClickListener {
    public RecentVideoAdapter adapter;
    public LinearLayoutManager layoutManager;
    public VideoListAdapter.ItemClickListener listener;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.relativeLayout)
    public RelativeLayout relativeLayout;

    public RecentVideoViewHolder(View itemView,
                                 VideoListAdapter.ItemClickListener listener, BaseActivity activity) {
        super(itemView);
        // Must come before every use of recyclerView and relativeLayout, which stay null until the
        // binding fills them.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        relativeLayout.setOnClickListener(this);

        // Tells the RecyclerView that its size does not change with the adapter's contents, so it
        // can skip full layout passes on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentVideoAdapter(activity, listener);

        recyclerView.setAdapter(adapter);
    }

    public void setHits(List<YoutubeVideoData.Hit> hits) {
        adapter.setVideos(hits);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the header, and only when a listener was given; with a null listener the
        // click neither logs nor forwards.
        if (v.getId() ==R.id.relativeLayout && listener != null) {
            // The null is cast to Source to pick that logEvent overload.
            Analytics.logEvent("youtube_activity", "YT_recent_header_clicked", (YoutubeVideoData.Source) null);
            listener.onRecentHeaderClick(v);
        }
    }


}
