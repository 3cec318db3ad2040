package com.cynerix.modules.paidcontent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.paidcontent.video.model.PaidVideosChapter;
import com.cynerix.utils.Utils;

import java.util.List;

/** The rows of a video subject's chapters; a tap goes to the listener. */
public class PaidVideosChaptersAdapter extends RecyclerView.Adapter<PaidVideosChapterViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PaidVideosChapterViewHolder holder);
    }

    private final LayoutInflater inflater;
    private List<PaidVideosChapter> items;
    private OnItemClickListener listener;

    public PaidVideosChaptersAdapter(Context context, List<PaidVideosChapter> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PaidVideosChapter> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PaidVideosChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PaidVideosChapterViewHolder holder = new PaidVideosChapterViewHolder(inflater.inflate(R.layout.item_paid_pdf_chapter, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position, holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PaidVideosChapterViewHolder holder, int position) {
        PaidVideosChapter item = items.get(position);
        holder.name.setText(item.getName());
        int count = item.getVideoList() == null ? 0 : item.getVideoList().size();
        holder.count.setText(Utils.getFormattedString(count == 1 ? R.string.count_video : R.string.count_videos, count));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
