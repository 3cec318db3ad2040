package com.cynerix.modules.paidcontent.pdf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** A row of a paid course's PDF subjects: its name and how many items it holds. */
public class PaidPdfSubjectViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView count;

    PaidPdfSubjectViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        count = itemView.findViewById(R.id.count);
    }
}
