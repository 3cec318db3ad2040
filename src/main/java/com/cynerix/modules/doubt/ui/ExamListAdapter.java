/*
 * Shows a list of exams in a RecyclerView, each row with its title and a selected or unselected
 * check icon. The adapter holds whatever list it is given and reads each item's selected flag only
 * when binding. It never changes selection itself. A tap on a row goes from that row's holder to
 * the shared ExamClickListener with the row's adapter position, and the caller is expected to
 * update items and call updateExams.
 */
package com.cynerix.modules.doubt.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;


import com.cynerix.modules.doubt.model.ExamItem;

import java.util.ArrayList;
import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ExamClickListener clickListener;
    public List<ExamItem> exams;

    public ExamListAdapter(Context context, ExamClickListener listener, ArrayList<ExamItem> exams){
        this.context = context;
        // The list reference is stored as given, so the caller's later edits to it appear on the
        // next bind or notify.
        this.exams = exams;
        clickListener = listener;
    }

    public void updateExams(List<ExamItem> exams){
        this.exams = exams;
        // This rebinds every visible row, so selection changes show up after a swap.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_exam_item_layout,parent,false);
        return new ExamViewHolder(view,clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExamViewHolder examViewHolder = (ExamViewHolder) holder;
        String title = exams.get(position).getTitle();
        // Titles of the form "prefix__name" show only the part after the separator
        if( !TextUtils.isEmpty(title) && title.contains("__")){
            // For example, "math__Algebra" splits into ["math","Algebra"] and shows "Algebra".
            // "a__b__c" shows only "b". The -1 limit keeps trailing empties, so "abc__" shows an
            // empty title.
            String[] arr = title.split("__", -1);
            title = arr[1];
        }
        examViewHolder.examTitleTxt.setText(title);

        if(exams.get(position).isSelected()){
            examViewHolder.checkIcon.setImageResource(R.drawable.ic_selected);
        }else{
            examViewHolder.checkIcon.setImageResource(R.drawable.iv_unselected);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null because its size is read directly.
        return exams.size();
    }

    public static class ExamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ExamClickListener clickListener;

        @BindView(R.id.tv_exam_title)
        public TextView examTitleTxt;
        @BindView(R.id.ll_exam_item)
        public RelativeLayout examItemLayout;
        @BindView(R.id.iv_check)
        public ImageView checkIcon;


        public ExamViewHolder(View itemView, ExamClickListener listener) {
            super(itemView);
            // Fills the @BindView fields below through the generated binding class.
            ButterKnife.bind(this,itemView);
            this.clickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 (NO_POSITION) while the row is being removed, and it is
            // passed on unchanged.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
