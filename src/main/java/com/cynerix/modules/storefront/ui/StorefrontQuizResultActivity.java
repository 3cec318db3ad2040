/*
 * Shows a finished storefront quiz: first a submit fragment built from the launching intent, then
 * a solution fragment that replaces it in the same container once the submit fragment calls
 * switchFragment. The activity keeps a reference to the solution fragment so view-solution clicks
 * from the result page can be forwarded to it. After recreation that reference is looked up by tag
 * instead of rebuilding any fragment.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

public class StorefrontQuizResultActivity extends BaseActivity implements StorefrontQuizResultActivityFragment.ResultFragmentListener, StorefrontQuizSubmitFragment.SwitchFragmentListener {

    private StorefrontQuizResultSolutionFragment solutionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storefront_quiz_result);
        // Fragments are created only on first launch; after a configuration change the fragment
        // manager restores whichever one was showing.
        if (savedInstanceState == null) {
            setupFragment(savedInstanceState, false);
        } else {
            setTitle(Utils.getString(R.string.title_activity_test_result));
            // Stays null if recreation happened while the submit fragment was still showing, which
            // is why onViewSolutionClicked checks for null.
            solutionFragment = (StorefrontQuizResultSolutionFragment) getSupportFragmentManager()
                    .findFragmentByTag("fragment_tag_storefront_quiz_result_sol");
        }
    }

    private void setupFragment(Bundle savedInstanceState, boolean addToBackStack) {
        setTitle(Utils.getString(R.string.title_activity_test_result));

        StorefrontQuizSubmitFragment fragment = StorefrontQuizSubmitFragment.getInstance(getIntent());
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.storefront_fragment_container, fragment, "fragment_tag_storefront_submit_quiz")
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.storefront_fragment_container, fragment, "fragment_tag_storefront_submit_quiz")
                    .commit();
        }
    }

    @Override
    public void switchFragment(String quizId, String quizName, String packageId) {
        // The ids reported by the submit fragment become the solution fragment's arguments.
        solutionFragment = StorefrontQuizResultSolutionFragment.getInstance(quizId, quizName, packageId);
        // Not added to the back stack, so Back from the solutions leaves the activity rather than
        // returning to the submit screen.
        getSupportFragmentManager().beginTransaction()
               .replace(R.id.storefront_fragment_container, solutionFragment, "fragment_tag_storefront_quiz_result_sol")
               .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the system Back key.
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onViewSolutionClicked() {
        // Clicks that arrive before switchFragment has run are dropped.
        if (solutionFragment != null)
            solutionFragment.onViewSolutionClicked();
    }
}
