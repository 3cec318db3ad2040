/*
 * Hosts the quiz screen: on a fresh start it checks that the downloaded quiz folder for the
 * intent's book id exists, closing if not, then adds a QuestionsContainerFragment fed with the
 * intent extras. It subscribes to the "app_feature_update_task" event in onCreate and releases it
 * in onDestroy. Back presses, including the toolbar home button, are offered first to visible
 * BaseFragment2 fragments.
 */
package com.cynerix.modules.quiz.result;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.basecomponent.TaskEvents;
import com.cynerix.utils.ApiCallbacks;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.io.File;
import java.util.List;

import com.cynerix.modules.quiz.QuestionsContainerFragment;

public class QuizActivity extends BaseActivity
    implements TaskEvents.TaskEventListener, ApiCallbacks.ApiCallback
{

    /**
     * Set only by showQuizFragment; onRefresh forwards to it only while it is attached.
     */
    private QuestionsContainerFragment quizFragment;
    /**
     * The same array is passed to register and unregister, so exactly these keys are subscribed
     * and released.
     */
    private final String[] featureTaskKeys = new String[] { "app_feature_update_task" };


    /**
     * Builds a new fragment on each call and hands it the activity's intent extras, placing it in
     * R.id.test_container under the tag "qf".
     */
    private void showQuizFragment()
    {
        quizFragment = new QuestionsContainerFragment();
        addFragment(quizFragment, R.id.test_container, getIntent().getExtras(),
            "qf");

    }

    public int getTitleRes()
    {
        return R.string.AC_Quiz;
    }

    @Override
    public void onTaskEvent(String key, Object data)
    {
        if ("app_feature_update_task".equals(key)) {
            // The event may arrive off the main thread, so handleAppFeatureUpdate is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    /**
     * Does nothing when the fragment was never created or is not added.
     */
    public void onRefresh()
    {
        if (quizFragment != null && quizFragment.isAdded()) {
            quizFragment.onRefresh();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first visible BaseFragment2 whose handleBackPress returns true consumes the press;
        // the default back behaviour runs only if none does.
        List<Fragment> fList = getSupportFragmentManager().getFragments();
        if (fList != null && !fList.isEmpty()) {
            for (Fragment f : fList) {
                if (f != null && f.isVisible()) {
                    if (f instanceof BaseFragment2) {
                        if (((BaseFragment2) f).handleBackPress()) {
                            return;
                        }
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration happens before the file check, so an early finish still reaches the
        // unregister in onDestroy.
        MainApp.getInstance().getEventManager().register(this, featureTaskKeys);
        setContentView(R.layout.activity_test);
        // Keeps the display awake while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String bookId;
        boolean isSolution = getIntent().getBooleanExtra("in_q_is_res", false);
        // Only a fresh start checks files and adds the fragment; with saved state nothing is added
        // here and quizFragment stays null.
        if (savedInstanceState == null) {
            isSolution = getIntent().getBooleanExtra("in_q_is_res", false);
            bookId = getIntent().getStringExtra("in_book_id");
            boolean forceRestore = getIntent().getBooleanExtra("in_force_res", false);

            String bookPath = Utils.getDownloadedQuizFolderPath(ContentType.TEST_SERIES, bookId);
            File bookFile = new File(bookPath);
            // Without the downloaded quiz folder the activity closes at once, before a title is
            // set.
            if (!bookFile.exists()) {
                if (AppConfig.isDebugLogEnabled()) {
                    Logger.d("QuizActivity", "problem : file not exist :" + bookFile.getAbsolutePath());
                }
                finish();
                return;
            }

            String resultPath = Utils.getUserTestDataPath(ContentType.TEST_SERIES, bookId);
            File resultFile = new File(resultPath);
            // A forced restore, or an absent result file, deletes the stored result before showing
            // the quiz; an existing result without the force flag is kept.
            if (forceRestore || !resultFile.exists()) {
                resultFile.delete();
                showQuizFragment();
            }
            else {
                showQuizFragment();
            }
        }
        // The title follows the "in_q_is_res" extra, defaulting to the test title when it is
        // absent.
        getSupportActionBar().setTitle(isSolution ? getString(R.string.solutions) :
            getString(R.string.title_activity_test));
    }

    @Override
    public void onDestroy()
    {
        MainApp.getInstance().getEventManager().unregister(this, featureTaskKeys);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // Home is routed through onBackPressed so fragments get the same chance to intercept
            // it.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
