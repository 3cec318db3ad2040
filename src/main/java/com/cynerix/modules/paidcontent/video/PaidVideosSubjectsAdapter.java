package com.cynerix.modules.paidcontent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.paidcontent.video.model.PaidVideosSubject;
import com.cynerix.utils.Utils;

import java.util.List;

/** The rows of a paid course's video subjects; a tap goes to the listener. */
public class PaidVideosSubjectsAdapter extends RecyclerView.Adapter<PaidVideosSubjectViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PaidVideosSubjectViewHolder holder);
    }

    private final LayoutInflater inflater;
    private List<PaidVideosSubject> items;
    private OnItemClickListener listener;

    public PaidVideosSubjectsAdapter(Context context, List<PaidVideosSubject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PaidVideosSubject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PaidVideosSubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PaidVideosSubjectViewHolder holder = new PaidVideosSubjectViewHolder(inflater.inflate(R.layout.item_paid_pdf_chapter, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position, holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PaidVideosSubjectViewHolder holder, int position) {
        PaidVideosSubject item = items.get(position);
        holder.name.setText(item.getName());
        int count = item.getChapterList() == null ? 0 : item.getChapterList().size();
        holder.count.setText(Utils.getFormattedString(count == 1 ? R.string.count_section : R.string.count_sections, count));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
