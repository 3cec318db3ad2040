/*
 * Shows the chapters of a video course, one card each with the chapter name, a plural video count,
 * the first video's thumbnail and an optional resume label. Every row shares the adapter as click
 * listener. onClick reads back the chapter name stored as the row tag and passes it to the
 * ChapterClickListener. setChapters replaces the whole list and redraws every row.
 */
package com.cynerix.modules.videos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;

import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Video course detail page
 */
public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.CourseDetailViewHolder> implements View.OnClickListener {

    /**
     * Receives the chapter name, not an id, read back from the row's tag.
     */
    public final ChapterClickListener clickListener;

    /**
     * Empty until setChapters, which keeps the caller's list as given; a null list would make
     * getItemCount throw.
     */
    public List<VideoChapter> items = new ArrayList<>();
    public LayoutInflater inflater;

    public CourseDetailAdapter(Context context, ChapterClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public void setChapters(List<VideoChapter> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        clickListener.onItemSelected((String) view.getTag());
    }

    @Override
    public void onBindViewHolder(CourseDetailViewHolder holder, int position) {
        VideoChapter courseDetailItem = items.get(position);
        // Tag and listener are set on each bind because holders are reused for other positions.
        holder.rootView.setTag(courseDetailItem.getName());
        holder.rootView.setOnClickListener(this);

        holder.title.setText(courseDetailItem.getName());
        // A null video list counts as zero; len is both the plural selector and the number in the
        // text.
        int len = courseDetailItem.getVideos() == null ? 0 : courseDetailItem.getVideos().size();
        String videos = holder.rootView.getResources().getQuantityString(R.plurals.video, len, len);
        holder.subtext.setText(videos);

        if (len > 0) {
            ImageLoader.load(courseDetailItem.getVideos().get(0).getThumbnailUrl(), holder.thumbnail, 4);
        } else {
            ImageLoader.load(null, holder.thumbnail, 4);
        }


        // lastPlayedIndex counts from 1, with 0 meaning nothing played: index 2 in a five-video
        // chapter reads get(1), and indexes above the size are ignored.
        if (courseDetailItem.getVideos() != null &&
                courseDetailItem.getLastPlayedIndex() > 0
                && courseDetailItem.getLastPlayedIndex() <= courseDetailItem.getVideos().size()) {
            VideoItem videoItem = courseDetailItem.getVideos().get(courseDetailItem.getLastPlayedIndex() - 1);
            // The label shows only for a started video whose resume point is more than 1000 away
            // from its total duration, so total 60000 with resume 59500 hides it.
            if (videoItem.getResumePosition() > 0 &&
                    Math.abs(videoItem.getTotalDuration() - videoItem.getResumePosition()) > 1000) {
                holder.resumeTxt.setVisibility(View.VISIBLE);
            } else {
                holder.resumeTxt.setVisibility(View.GONE);
            }
        } else {
            holder.resumeTxt.setVisibility(View.GONE);
        }
    }


    @Override
    public CourseDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_detail_item, parent, false);
        return new CourseDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * rootView keeps the item view so the adapter can set its tag and click listener.
     */
    public static class CourseDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_course_title_head)
        public TextView title;

        @BindView(R.id.video_course_sub_text)
        public TextView subtext;

        @BindView(R.id.resume_view)
        public TextView resumeTxt;

        @BindView(R.id.video_course_iv)
        public ImageView thumbnail;


        public View rootView;

        public CourseDetailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
