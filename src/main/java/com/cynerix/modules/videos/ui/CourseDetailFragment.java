package com.cynerix.modules.videos.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynerix.app.R;
import com.cynerix.modules.videos.adapters.ChapterClickListener;
import com.cynerix.modules.videos.pojos.VideoSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject picker that slides down over a course's chapter list: one row per subject, the
 * selected one in bold. A tap reports the subject's name to the listener.
 */
public class CourseDetailFragment extends Fragment {

    private ChapterClickListener onSubjectSelectedListener;

    public static CourseDetailFragment newInstance(List<VideoSubject> subjects, String selectedSubject) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("subjects", new ArrayList<>(subjects));
        args.putString("selectedSubject", selectedSubject);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSubjectSelectedListener(ChapterClickListener listener) {
        onSubjectSelectedListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_subjects, container, false);
        LinearLayout list = view.findViewById(R.id.subject_list);
        List<VideoSubject> subjects = (List<VideoSubject>) requireArguments().getSerializable("subjects");
        String selected = requireArguments().getString("selectedSubject");
        for (VideoSubject subject : subjects) {
            View row = inflater.inflate(R.layout.course_detail_subject_item, list, false);
            TextView name = row.findViewById(R.id.header);
            name.setText(subject.getName());
            name.setTypeface(null, subject.getName().equals(selected) ? Typeface.BOLD : Typeface.NORMAL);
            row.setOnClickListener(v -> {
                if (onSubjectSelectedListener != null) {
                    onSubjectSelectedListener.onItemSelected(subject.getName());
                }
            });
            list.addView(row);
        }
        return view;
    }
}
