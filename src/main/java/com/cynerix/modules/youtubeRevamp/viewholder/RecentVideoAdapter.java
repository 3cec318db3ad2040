package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the recent-videos strip (RecentVideoViewHolder).
 */
public class RecentVideoAdapter extends RecyclerView.Adapter<RecentItemViewHolder> {
    private final BaseActivity activity;
    private final VideoListAdapter.ItemClickListener listener;
    private final List<YoutubeVideoData.Hit> videos = new ArrayList<>();

    public RecentVideoAdapter(BaseActivity activity, VideoListAdapter.ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideos(List<YoutubeVideoData.Hit> hits) {
        videos.clear();
        if (hits != null) {
            videos.addAll(hits);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentItemViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_yt_revamp_recent, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecentItemViewHolder holder, int position) {
        holder.setBindPosition(position);
        holder.bind(videos.get(position).getSource());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
