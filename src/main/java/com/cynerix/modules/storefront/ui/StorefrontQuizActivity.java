/*
 * Hosts one storefront test, showing either its download step or its questions in test_container.
 * On first creation it checks whether the test has been downloaded, and if not, it shows the
 * download fragment. Otherwise it shows the questions fragment, first deleting the saved answer
 * file when in_force_res is true. Both fragments receive the activity's intent extras as their
 * arguments.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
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

public class StorefrontQuizActivity extends BaseActivity implements StorefrontQuizInfoFragment.OnStartTestClickedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Keeps the screen on while a test is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(Utils.getString(R.string.title_activity_test));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment that was showing, so a
        // fragment is added only on first creation.
        if (savedInstanceState == null) {
            String id = getIntent().getStringExtra("INTENT_QUIZ_MAPPING_ID");
            boolean forceResume = getIntent().getBooleanExtra("in_force_res", false);
            String downloadFilePath = Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, id);
            File file = new File(downloadFilePath);
            if (!file.exists()) {
                if (AppConfig.getInstance().isDebug()) {
                    Logger.d("QuizActivity", "problem : file not exist :" + file.getAbsolutePath());
                }
                showDownloadFragment();
                return;
            }

            String fileToCheck = Utils.getUserTestDataPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, id);
            File resumeFileExist = new File(fileToCheck);
            // The saved answer file is kept only when in_force_res is false. When it is true the
            // file is deleted first, so the questions start without saved progress. Deleting a
            // file that is not there does nothing.
            if (!forceResume && resumeFileExist.exists()) {
                showQuestionsFragment();
            } else {
                resumeFileExist.delete();
                showQuestionsFragment();
            }
        }
    }

    /** The test isn't on this device yet: its download step fetches it, then shows its details. */
    private void showDownloadFragment() {
        StorefrontQuizDownloadFragment frag = new StorefrontQuizDownloadFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.test_container, frag).commit();
    }

    @Override
    public void onStartTestClicked(StorefrontQuizInfoFragment fragment, String childId, String mappingId, String packageId) {
        // The ids passed in are unused, because the questions fragment reads the same intent
        // extras.
        showQuestionsFragment();
    }

    private void showQuestionsFragment() {
        StorefrontQuestionsContainerFragment frag = new StorefrontQuestionsContainerFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.test_container, frag).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up button acts like the back key and is reported as handled.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
