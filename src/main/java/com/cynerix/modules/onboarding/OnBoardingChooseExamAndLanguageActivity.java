/*
 * Runs onboarding as two steps inside one fragment container: first an exam is picked, then a
 * language for that exam. Each fragment reports the user's choice back through its listener
 * interface, which this activity implements. Every swap uses the same fragment tag and skips the
 * back stack. Because of that, back navigation from the language step is rebuilt by hand. A valid
 * language choice stores the exam and language ids and replaces the task with the home screen.
 */
package com.cynerix.modules.onboarding;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Exam;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.modules.home.HomeActivity;

/**
 * Activity which is used to show choose Exams screen first, then choose one of the
 * available languages for the selected Exam
 */
public class OnBoardingChooseExamAndLanguageActivity extends BaseActivity
        implements OnBoardingExamChooserFragment.OnBoardingExamSelectionListener,
        OnBoardingLanguageChooserFragment.OnBoardingLanguageSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_choose_exam_language);
        // On recreation the fragment manager restores the current fragment by itself. Adding the
        // exam chooser again would throw away that restored step.
        if (savedInstanceState == null) {
            Fragment baseFragment = OnBoardingExamChooserFragment.getNewInstance();
            replaceFragment(baseFragment, R.anim.zero_duration, R.anim.slide_out_left);
        }
    }

    @Override
    public void onLanguageSelected(String examId, Language language) {
        // An empty exam id, a null language or an empty language id is reported as a crash log,
        // and onboarding does not finish.
        if (TextUtils.isEmpty(examId) || language == null || (TextUtils.isEmpty(language.getId()))) {
            AnalyticsHelper.logCrash("OnBoarding:bug", new NullPointerException());
            return;
        }
        ExamDataHelper.getInstance().saveExamAndLanguageId(examId, language.getId());
        Intent intent = new Intent(OnBoardingChooseExamAndLanguageActivity.this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from home cannot
        // return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onExamSelected(Exam exam) {
        // A null exam or an exam with an empty id is ignored, and the exam list stays on screen.
        if (exam != null && !TextUtils.isEmpty(exam.getId())) {
            OnBoardingLanguageChooserFragment examFragment = OnBoardingLanguageChooserFragment.getNewInstance(exam.getId());
            showFragment(examFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        replaceFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Each swap replaces the container content under the single tag "base_fragment_id" without
     * addToBackStack. onBackPressed therefore finds the current step through that tag.
     */
    private void replaceFragment(Fragment fragment, int in, int out) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(in, out);
        transaction.replace(R.id.fragment_container, fragment, "base_fragment_id");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment =
                getSupportFragmentManager().findFragmentByTag("base_fragment_id");
        // From the language step, Back rebuilds a fresh exam chooser with the slide directions
        // reversed. From any other step, the default back handling runs.
        if (currentFragment != null && currentFragment instanceof OnBoardingLanguageChooserFragment) {
            OnBoardingExamChooserFragment examFragment = OnBoardingExamChooserFragment.getNewInstance();
            replaceFragment(examFragment, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            super.onBackPressed();
        }
    }
}
