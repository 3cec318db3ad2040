/*
 * Lists the subjects of the exam selected in ExamDataHelper and opens QuizListActivity for the
 * tapped one. onBindView loads the list into the subjects field, which the adapter reads directly,
 * and a null list closes the activity. Each row keeps a view holder in its tag. A tap passes on
 * the exam id from the launching intent, the subject id and the name shown in the row.
 */
package com.cynerix.modules.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Utils;

import java.util.List;

public class SubjectListActivity extends BaseDrawerActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key the launching intent uses for the exam id; the same key is used again when
     * starting QuizListActivity.
     */
    public static final String KEY_EXAM_ID = "in_ex_id";

    private SubjectAdapter adapter;
    private ListView listView;

    private List<Subject> subjects;

    private String examId;

    @Override
    protected void onBindView(ViewGroup contentView, Bundle savedInstanceState) {
        // Assumes the launching intent carries extras. The exam id is only passed on, while the
        // title and subjects come from the exam selected in ExamDataHelper.
        examId = getIntent().getExtras().getString(KEY_EXAM_ID);

        getLayoutInflater().inflate(R.layout.content_subject_list, contentView);

        getSupportActionBar().setTitle(Utils.getString(R.string.title_subject_list, ExamDataHelper.getInstance().getSelectedExam().getDisplayName()));

        subjects = ExamDataHelper.getInstance().getSelectedExamSubjectList();
        // A null list closes the screen. An empty one still shows as an empty list, because
        // getCount then returns 0.
        if (subjects == null) {
            finish();
        } else {
            listView = (ListView) findViewById(R.id.subjectlistview);
            adapter = new SubjectAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the holder set in getView, so the name passed on is the text shown in the
        // row.
        SubjectAdapter.SubjectViewHolder sHolder = (SubjectAdapter.SubjectViewHolder) view.getTag();
        Intent intent = new Intent(this, QuizListActivity.class);
        intent.putExtra("in_ex_id", examId);
        intent.putExtra("in_qb_sub", subjects.get(position).getId());
        intent.putExtra("in_ex_name", sHolder.title.getText());
        startActivity(intent);
    }


    private class SubjectAdapter extends ArrayAdapter {
        private LayoutInflater inflater;

        public SubjectAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(subjects) ? 0 : subjects.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            SubjectViewHolder holder = null;
            // Rows are recycled: a new row gets a holder stored in its tag, and a reused row gets
            // its holder back, which skips the findViewById calls.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.subject_list_tuple, parent, false);
                holder = new SubjectViewHolder();
                holder.title = (TextView) rootView.findViewById(R.id.title);
                holder.icon = (ImageView) rootView.findViewById(R.id.icon);
                rootView.setTag(holder);
            } else {
                holder = (SubjectViewHolder) rootView.getTag();
            }

            Subject subject = (Subject) subjects.get(position);
            String subjectName = subject.getDisplayName();
            holder.title.setText(subjectName);
            String thumbnailUrl = subject.getThumbnail();
            // The subject placeholder is passed for both image slots of the loader.
            ImageLoaderUtils.displayImage(thumbnailUrl, holder.icon, R.drawable.ic_placeholder_subject, R.drawable.ic_placeholder_subject);
            return rootView;
        }

        private class SubjectViewHolder {
            public TextView title;
            public ImageView icon;
        }
    }

}
