/*
 * Shows a quiz list by placing a QuizListFragment, which gets all of the intent's extras as
 * arguments, in the fragment container. Intent extras choose the action bar title and the
 * highlighted navigation item. A "testseries_type" of "ALL" means the daily quiz,
 * "in_is_downloads" means downloads, and otherwise "in_ex_name" is the title. A new intent
 * delivered to a running instance rebuilds the list, and starting a test from QuizInfoFragment
 * opens QuizActivity.
 */
package com.cynerix.modules.quiz.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.quiz.QuizActivity;
import com.cynerix.modules.quiz.QuizInfoFragment;
import com.cynerix.utils.Utils;

public class QuizListActivity extends BaseDrawerActivity implements QuizInfoFragment.OnStartTestClickedListener {

    /** The kinds of quiz list Utils.openQuizList opens. */
    public enum QuizType {
        FIXED_PERIOD_MOCK_QUIZ
    }


    /**
     * -1 means none was chosen, so getCurrentUpdatedNavigationId falls back to the base class
     * value.
     */
    private int selectedNavigationId = -1;

    private void setDownloadsMode(boolean isDownload) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that showQuizList reads the new extras rather than the
        // first ones.
        setIntent(intent);
        setDownloadsMode(getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("in_is_downloads") : false);
        // A null bundle forces a fresh fragment to replace the current one.
        showQuizList(null, false);
        closeLeftDrawer();
    }

    @Override
    protected int getCurrentUpdatedNavigationId() {
        return selectedNavigationId > -1 ? selectedNavigationId : super.getCurrentUpdatedNavigationId();
    }


    @Override
    protected void onBindView(ViewGroup parentView, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.content_booklet, parentView);

        // After a recreation the saved bundle is non-null, so the fragment restored by the
        // fragment manager is kept and no new one is added.
        showQuizList(savedInstanceState, false);
    }

    private void showQuizList(Bundle savedInstanceState, boolean addToBackStack) {

        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("testseries_type");
            // "ALL" is checked before the downloads flag, so an intent with both shows the daily
            // quiz title.
            if ("ALL".equals(type)) {
                selectedNavigationId = R.id.nav_home_daily_quiz;
                getSupportActionBar().setTitle(Utils.getString(R.string.dail_quiz));
            } else if (intent.getBooleanExtra("in_is_downloads", false)) {
                selectedNavigationId = R.id.nav_home_my_downloads;
                getSupportActionBar().setTitle(Utils.getString(R.string.mydownloads));
            } else {
                getSupportActionBar().setTitle(intent.getStringExtra("in_ex_name"));
            }
        }

        if (savedInstanceState == null) {
            QuizListFragment quizListFragment = new QuizListFragment();
            // The fragment receives the activity's whole extras bundle as its arguments.
            Bundle args = getIntent().getExtras();
            quizListFragment.setArguments(args);
            if (addToBackStack) {
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, quizListFragment, "FRAGMENT_TAG_QUIZ_LIST").addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, quizListFragment, "FRAGMENT_TAG_QUIZ_LIST").commit();
            }

        }
        setTitle(Utils.getString(R.string.title_activity_booklet));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.downloads:
                setDownloadsMode(true);
                // Opens a separate QuizListActivity in downloads mode rather than changing this
                // one.
                Intent intent = new Intent(this, QuizListActivity.class);
                intent.putExtra("in_is_downloads", true);
                startActivity(intent);
                AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnDownloadIconClick);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the home and downloads items as handled.
        return true;
    }

    @Override
    public void onStartTestClicked(QuizInfoFragment quizInfoFragment, String examId, String bookId, String testName) {

        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("in_ex_id", examId);
        intent.putExtra("in_book_id", bookId);
        intent.putExtra("in_test_name", testName);
        startActivity(intent);
        // The info dialog is dismissed only after QuizActivity has been started.
        quizInfoFragment.dismiss();
        AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnStartQuizClick, examId);
    }
}
