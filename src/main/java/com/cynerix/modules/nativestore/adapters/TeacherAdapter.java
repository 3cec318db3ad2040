package com.cynerix.modules.nativestore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.FacultiesData;

import java.util.ArrayList;

/** The product page's faculty cards, one per teacher; a tap reports the teacher. */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.Holder> {
    private final ArrayList<FacultiesData> faculties;
    private final BaseActivity activity;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(FacultiesData data);
    }

    public TeacherAdapter(ArrayList<FacultiesData> faculties, BaseActivity activity) {
        this.faculties = faculties;
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.teacher_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FacultiesData data = faculties.get(position);
        holder.name.setText(data.getFacultyName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(data);
        });
    }

    @Override
    public int getItemCount() {
        return faculties.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
