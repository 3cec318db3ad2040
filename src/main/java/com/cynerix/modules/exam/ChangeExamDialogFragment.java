/*
 * Dialog listing the distinct exams for the selected language, with the current exam's row marked
 * selected. Tapping a row does one of three things. If it is the current exam, the dialog closes.
 * If the exam supports the current language, it switches straight away. Otherwise an inline
 * confirmation opens in that row, offering the exam's default language. Switching saves the exam
 * and language ids through ExamDataHelper, starts HomeActivity in a fresh task and finishes the
 * host activity. Closing fades the bottom view and slides the top view out, dismissing when the
 * slide ends.
 */
package com.cynerix.modules.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.exam.model.Exam;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.util.Iterator;

public class ChangeExamDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shown by startEntryAnimation, faded on close. A tap on it also closes the dialog.
     */
    private View bottomView;

    /**
     * Slides out on close, and the end of its animation performs the dismissal.
     */
    private View topView;

    public static ChangeExamDialogFragment newInstance() {
        return new ChangeExamDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logView(R.string.AE_ExamChange_DialogFragment);
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(getScreenName(), R.string.AE_ExamChange_Close);
                hideWithAnimation();
            }
        });
        bottomView = findViewById(R.id.bottom_view);
        topView = findViewById(R.id.top_view);

        ViewGroup listContainer = (ViewGroup) findViewById(R.id.list_container);
        // bottomView is assigned just above, which the delayed runnable needs when it runs.
        startEntryAnimation();

        // Each exam becomes one inflated row tagged with its Exam, which onClick reads back. The
        // row whose id equals the saved exam id starts selected.
        Iterator<Exam> it = ExamDataHelper.getInstance()
                .getAllDistinctExamList(ExamDataHelper.getInstance().getSelectedLanguageId()).iterator();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        String examId = ExamDataHelper.getInstance().getSelectedExamId();
        while (it.hasNext()) {
            Exam e = it.next();
            View child = inflater.inflate(R.layout.item_dialog_change_exam_exam_bar, null);
            ((TextView) child.findViewById(R.id.title)).setText(e.getDisplayName());
            ((TextView) child.findViewById(R.id.description)).setText(e.getDescription());
            listContainer.addView(child);
            child.setTag(e);
            child.setOnClickListener(this);
            if (examId.equals(e.getId())) {
                child.setSelected(true);
            }
        }
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
    }

    /**
     * Fades bottomView in over 150 ms, starting 280 ms after the dialog binds its views.
     */
    private void startEntryAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);
        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomView.setAnimation(alphaAnimation);
                bottomView.setVisibility(View.VISIBLE);
            }
        }, 280);
    }

    /**
     * Deselects every row so that only the row just tapped ends up selected.
     */
    private void clearSelection() {
        ViewGroup listContainer = (ViewGroup) findViewById(R.id.list_container);
        int childCount = listContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listContainer.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * Hides the confirmation area in every row, so after a tap only the tapped row shows one.
     */
    private void hideConfirmations() {
        ViewGroup listContainer = (ViewGroup) findViewById(R.id.list_container);
        int childCount = listContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = listContainer.getChildAt(i);
            // A view that is not a ViewGroup cannot contain confirmation_container, so it is
            // skipped.
            if (child == null || !(child instanceof ViewGroup)) {
                continue;
            }
            child = child.findViewById(R.id.confirmation_container);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View clicked) {
        Object tag = clicked.getTag();
        // Only exam rows carry an Exam tag. Clicks on views without one do nothing.
        if (tag != null && tag instanceof Exam) {
            final Exam exam = (Exam) tag;
            final String currentLanguage = ExamDataHelper.getInstance().getSelectedLanguageId();
            AnalyticsHelper.logEvent(getScreenName(), R.string.AE_ExamChange_OIC, R.string.A_OnClick);

            // tapping the exam that is already active just closes the dialog
            if (!(TextUtils.isEmpty(exam.getId()) || TextUtils.isEmpty(ExamDataHelper.getInstance().getSelectedExamId()))) {
                // Reached only when both ids are non-empty, so an exam without an id never counts
                // as the current one.
                if (exam.getId().equals(ExamDataHelper.getInstance().getSelectedExamId())) {
                    hideWithAnimation();
                    return;
                }
            }
            // Supported language: switch and keep it. Otherwise the row's message shows the
            // current language id and the display name of the exam's default language.
            if (ExamDataHelper.getInstance().isLanguageSupported(exam.getId(), currentLanguage)) {
                Language language = ExamDataHelper.getInstance().getLanguage(currentLanguage);
                switchExam(exam, language);
            } else {
                hideConfirmations();
                clearSelection();

                clicked.setSelected(true);
                // Fetched once per tap and captured by the continue handler below.
                final Language language = ExamDataHelper.getInstance().getDefaultLanguage(exam.getId());

                clicked.findViewById(R.id.confirmation_container).setVisibility(View.VISIBLE);
                TextView confirmMsg = (TextView) clicked.findViewById(R.id.confirmation_msg);
                confirmMsg.setText(Utils.getString(R.string.change_exam_change_language_text, new Object[]{currentLanguage, language
                        .getDisplayName()}));

                // Each tap sets these listeners again, replacing the earlier ones, so the buttons
                // always act on this tap's exam and language.
                clicked.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.findViewById(R.id.confirmation_container).setVisibility(View.GONE);
                        AnalyticsHelper.logEvent(getScreenName(), R.string.AE_ExamChange_OIC, R.string.A_NegativeClick);
                    }
                });
                // switchExam starts HomeActivity and finishes the host before the positive-click
                // event is logged.
                clicked.findViewById(R.id.continue_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchExam(exam, language);
                        AnalyticsHelper.logEvent(getScreenName(), R.string.AE_ExamChange_OIC, R.string.A_PositiveClick);
                    }
                });
            }
        }
    }

    /**
     * Saves the ids only when both exam and language are non-null, but always restarts
     * HomeActivity. NEW_TASK together with CLEAR_TASK clears the current task so Home is the only
     * activity left.
     */
    private void switchExam(Exam exam, Language language) {
        if (AppConfig.getInstance().isDebug()) {
            Logger.d("ChangeExamDialogFragment", exam + " :: " + language);
        }
        if (exam != null && language != null) {
            AnalyticsHelper.logEvent(R.string.AC_ExamChange, R.string.AA_OnClick, exam.getDisplayName());
            ExamDataHelper.getInstance().saveExamAndLanguageId(exam.getId(), language.getId());
        }

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The fade and the slide run together. Only the slide's end dismisses, and
     * dismissAllowingStateLoss still closes the dialog after the activity has saved its state.
     * Always returns true.
     */
    public boolean hideWithAnimation() {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up_new);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissAllowingStateLoss();
                bottomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        bottomView.startAnimation(fadeOut);
        topView.startAnimation(bottomUp);

        return true;
    }

    /**
     * Screen name attached to this dialog's analytics events.
     */
    public int getScreenName() {
        return R.string.AC_Settings;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_exam;
    }
}
