package com.cynerix.modules.nativestore.ui.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.faq.FAQData;

import java.util.ArrayList;

/**
 * The questions of the product page's FAQ section: the first few while collapsed, all once
 * expanded. A row carries its position as tag for the section's click listener.
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.Holder> {
    private static final int COLLAPSED_COUNT = 3;
    private final BaseActivity activity;
    private final ArrayList<FAQData> faqList;
    private boolean expanded;
    private View.OnClickListener itemClickListener;

    public FAQAdapter(BaseActivity activity, ArrayList<FAQData> faqList) {
        this.activity = activity;
        this.faqList = faqList;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.faq_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.question.setText(faqList.get(position).getQuestion());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return expanded ? faqList.size() : Math.min(COLLAPSED_COUNT, faqList.size());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView question;

        Holder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
        }
    }
}
