/*
 * Hosts the quiz list for one storefront package and relays actions from its dialogs. On first
 * creation it builds the list fragment from the launching intent's extras; after recreation it
 * reattaches to the restored fragment by tag. A filter choice from the filter dialog reaches the
 * list fragment only when it differs from the current one, and a start-test click launches the
 * quiz screen with the chosen ids.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;

/**
 * Implements both dialog callbacks so the filter dialog and the quiz info dialog can report back
 * through this host activity.
 */
public class StorefrontQuizListActivity extends BaseActivity implements FilterQuizListDialogFragment.OnQuizFilterListener, StorefrontQuizInfoFragment.OnStartTestClickedListener {
    private StorefrontQuizListFragment listFragment;
    /**
     * Last filter applied to the list; it starts at 12 in setupFragment and is compared against in
     * onQuizFiltered.
     */
    private int filterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_storefront_package_quiz_list);
        // Passing false keeps the first list off the back stack, so Back leaves the activity
        // instead of showing an empty container.
        setupFragment(savedInstanceState, false);
    }

    private void setupFragment(Bundle savedInstanceState, boolean addToBackStack) {
        if (savedInstanceState == null) {
            listFragment = StorefrontQuizListFragment.getInstance(getIntent().getExtras());
            if (addToBackStack) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, listFragment, "FRAGMENT_TAG_STOREFRONT_QUIZ_LIST").addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, listFragment, "FRAGMENT_TAG_STOREFRONT_QUIZ_LIST").commit();
            }
        } else {
            // The fragment manager has already restored the list fragment, so it is looked up by
            // the same tag rather than replaced again.
            listFragment = (StorefrontQuizListFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_STOREFRONT_QUIZ_LIST");
        }

        // TOOLBAR SETUP
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("INTENT_PACKAGE_NAME"));
        // initial filter type
        filterType = 12;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartTestClicked(StorefrontQuizInfoFragment dialogFragment, String quizId, String quizName, String packageId) {
        // Builds the launch intent from the ids the info dialog reports.
        Intent startQuiz = new Intent(StorefrontQuizListActivity.this, StorefrontQuizActivity.class);
        startQuiz.putExtra("INTENT_QUIZ_CHILD_ID", quizId);
        startQuiz.putExtra("INTENT_QUIZ_MAPPING_ID", quizName);
        startQuiz.putExtra("INTENT_PACKAGE_ID", packageId);
        startQuiz.putExtra("INTENT_QUIZ_NOT_STARTED", true);
        startActivity(startQuiz);
    }

    @Override
    public void onQuizFiltered(int type) {
        // Repeating the current filter is ignored, so the list is not refiltered; with filterType
        // 12, choosing 12 again does nothing.
        if (filterType != type) {
            filterType = type;
            listFragment.setSelectedFilter(filterType);
            listFragment.applyFilter(type);
        }
    }

    /**
     * Updates the stored filter without refiltering, so a later onQuizFiltered with the same type
     * is skipped.
     */
    public void setSelectedFilter(int type) {
        filterType = type;
    }

}
