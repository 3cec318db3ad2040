package com.cynerix.modules.paidcontent.video;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;

/** The chapters of the video subject named in "in_pc_subject" (PaidVideosChaptersFragment). */
public class PaidVideosChaptersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_videos_chapters);
        String subjectName = getIntent().getStringExtra("in_pc_subject");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(subjectName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            PaidVideosChaptersFragment fragment = new PaidVideosChaptersFragment();
            Bundle bundle = new Bundle();
            bundle.putString("in_pc_subject", subjectName);
            fragment.setArguments(bundle);
            showFragment(fragment, R.id.fragment_container, null, "base_fragment_id");
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_VideoCourse;
    }
}
