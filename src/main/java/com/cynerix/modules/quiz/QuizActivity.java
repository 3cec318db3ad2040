package com.cynerix.modules.quiz;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.io.File;

/**
 * Hosts QuestionsContainerFragment for a downloaded test-series book.
 */
public class QuizActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A test whose downloaded folder is gone by the time the screen is restored has nothing to
        // restore: start as new, so the check below closes the screen.
        if (!new File(Utils.getDownloadedQuizFolderPath(ContentType.TEST_SERIES, getIntent().getStringExtra("in_book_id"))).exists()) {
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Keeps the screen awake for the length of the test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(Utils.getString(R.string.title_activity_test));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Runs on first creation (or when the data is gone, above). On recreation the fragment
        // manager restores the existing fragment, so no second one is added.
        if (savedInstanceState == null) {
            String bookId = getIntent().getStringExtra("in_book_id");
            boolean isForceFromScratch = getIntent().getBooleanExtra("in_force_res", false);

            // If data is not available, close the activity
            File file = new File(Utils.getDownloadedQuizFolderPath(ContentType.TEST_SERIES, bookId));
            if (!file.exists()) {
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("QuizActivity", "problem : file not exist :" + file.getAbsolutePath());
                }
                // The return keeps showTestFragment from running once the activity is finishing.
                finish();
                return;
            }

            // Discard existing user data when a fresh start is forced or no user data exists.
            File userDataFile = new File(Utils.getUserTestDataPath(ContentType.TEST_SERIES, bookId));
            if (isForceFromScratch || !userDataFile.exists()) {
                // delete() on a missing file just returns false, so only isForceFromScratch has a
                // real effect.
                userDataFile.delete();
            }

            showTestFragment();
        }
    }

    private void showTestFragment() {
        QuestionsContainerFragment questionsFragment = new QuestionsContainerFragment();
        // The fragment gets the activity's extras unchanged, including in_book_id and
        // in_force_res.
        questionsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.test_container, questionsFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }
}
