/*
 * Hosts QuizBookmarkDetailFragment below a toolbar titled with the bookmarked-question string and
 * with up navigation shown. The launching intent's extras, such as the starting position and
 * subject from the list screen, become the fragment's arguments.
 */
package com.cynerix.modules.bookmark.quiz;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

public class QuizBookmarkDetailActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Utils.getString(R.string.bookmaked_question));
        setSupportActionBar(toolbar);
        // setSupportActionBar has to run first, so that getSupportActionBar returns the
        // toolbar-backed action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        QuizBookmarkDetailFragment f = new QuizBookmarkDetailFragment();
        addFragment(f, R.id.fragment_container, getIntent().getExtras(),
            "bookmark", "bookmark");
    }

    /**
     * Arguments are attached only when the intent carried extras; otherwise the fragment sees null
     * arguments and falls back to its defaults. replace swaps out whatever occupies the container.
     * commitAllowingStateLoss does not throw if the activity's state was already saved.
     */
    private void addFragment(Fragment fragment, int containerViewId, Bundle args, String tag,
        String backstack) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }
}
