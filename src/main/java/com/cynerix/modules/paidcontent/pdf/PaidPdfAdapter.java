package com.cynerix.modules.paidcontent.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.paidcontent.pdf.model.PaidPdf;

import java.util.List;

/** The PDFs of a paid chapter: each row shows the PDF's name; a tap on it goes to the host. */
public class PaidPdfAdapter extends RecyclerView.Adapter<PaidPdfAdapter.PdfViewHolder> {

    public interface PdfAdapterListener {
        void onPdfClick(View pdfView, int position, ItemTapListener listener);

        void onDownloadClick(View downloadLayout, int position, ItemTapListener listener);
    }

    private final LayoutInflater inflater;
    private List<PaidPdf> pdfs;
    private PdfAdapterListener listener;

    public PaidPdfAdapter(Context context, List<PaidPdf> pdfs) {
        this.inflater = LayoutInflater.from(context);
        this.pdfs = pdfs;
    }

    public void setListener(PdfAdapterListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<PaidPdf> pdfs) {
        this.pdfs = pdfs;
        notifyDataSetChanged();
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PdfViewHolder(inflater.inflate(R.layout.item_paid_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        holder.name.setText(pdfs.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return pdfs == null ? 0 : pdfs.size();
    }

    class PdfViewHolder extends RecyclerView.ViewHolder implements ItemTapListener {
        final TextView name;

        PdfViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(v -> onItemTap(v, getAdapterPosition()));
        }

        @Override
        public void onItemTap(View view, int position) {
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onPdfClick(view, position, this);
            }
        }
    }
}
