package com.cynerix.modules.paidcontent.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.RecyclerAdapter.ItemClickListener;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdfChapter;
import com.cynerix.utils.Utils;

import java.util.List;

/** The chapters of a paid PDF subject: each row shows the chapter's name and its number of PDFs. */
public class PaidPdfChapterAdapter extends RecyclerView.Adapter<PaidPdfChapterAdapter.ChapterViewHolder> {

    public interface ChapterAdapterListener {
        void onChapterClick(View chapterView, int position, ItemClickListener listener);
    }

    private final LayoutInflater inflater;
    private List<PaidPdfChapter> chapters;
    private ChapterAdapterListener listener;

    public PaidPdfChapterAdapter(Context context, List<PaidPdfChapter> chapters) {
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    public void setListener(ChapterAdapterListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<PaidPdfChapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(inflater.inflate(R.layout.item_paid_pdf_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        PaidPdfChapter chapter = chapters.get(position);
        holder.name.setText(chapter.getName());
        int count = chapter.getPdfList() == null ? 0 : chapter.getPdfList().size();
        holder.count.setText(Utils.getFormattedString(count == 1 ? R.string.count_book : R.string.count_books, count));
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder implements ItemClickListener {
        final TextView name;
        final TextView count;

        ChapterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(v -> onItemClick(v, getAdapterPosition()));
        }

        @Override
        public void onItemClick(View view, int position) {
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onChapterClick(view, position, this);
            }
        }
    }
}
