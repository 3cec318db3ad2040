/*
 * Hosts a QuizBookmarkListFragment for one subject's bookmarked questions. onCreate sets the
 * toolbar title and looks up the in_qb_sub extra among the distinct subjects of the selected
 * language to set the subtitle. It then adds the fragment with the intent's extras as its
 * arguments.
 */
package com.cynerix.modules.bookmark;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.bookmark.quiz.QuizBookmarkListFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Utils;

import java.util.List;

public class BookmarkQuizListActivity extends BaseActivity implements ShowHideScrollListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_quiz_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Utils.getString(R.string.bookmaked_question));
        List<Subject> subjectList = ExamDataHelper.getInstance().getAllDistinctSubjectList(ExamDataHelper.getInstance().getSelectedLanguageId());
        String subjectId = null;
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("in_qb_sub")) {
            subjectId = intent.getStringExtra("in_qb_sub");
        }
        // Without a subject list or id the subtitle stays unset; the loop has no break, so if ids
        // repeat, the last match's display name is shown.
        if(!CollectionUtils.isEmpty(subjectList) && !TextUtils.isEmpty(subjectId) ) {
            for (Subject subject : subjectList) {
                if(subjectId.equals(subject.getId())) {
                    toolbar.setSubtitle(subject.getDisplayName());
                }
            }
        }
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFragment(savedInstanceState);
    }


    private void setupFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the container.
        if(savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add list fragment to this container
            QuizBookmarkListFragment fragment = new QuizBookmarkListFragment();
            // The fragment gets the same extras, including in_qb_sub, that this activity read.
            fragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment_container, fragment, "bookmarked_quiz_list");
            ft.commit();
        }
    }

    /**
     * The activity implements ShowHideScrollListener, but these callbacks leave the layout as it
     * is.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
