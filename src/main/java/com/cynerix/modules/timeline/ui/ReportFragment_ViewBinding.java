package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.cynerix.widget.ImageTextButton;

import f.b.b;
import f.b.c_2;

/**
 * Binds the report sheet. Each reason can be tapped on its radio button or on its row, and both
 * call the same handler. Those handlers ignore a tap on the already selected option.
 */
public class ReportFragment_ViewBinding implements Unbinder {
    public View topViewRef;
    public View spamViewRef;
    public View wrongInfoViewRef;
    public View otherIconRef;
    public View submitContainerRef;
    public View cancelViewRef;
    public View spamClickRef;
    public View wrongInfoClickRef;
    public View otherClickRef;

    public ReportFragment_ViewBinding(final ReportFragment reportFragment, View view) {
        reportFragment.bottomView = c_2.c(view, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        View topView = c_2.a(view, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
        reportFragment.topView = topView;
        this.topViewRef = topView;
        // onTopViewClick is empty, so a tap above the sheet is consumed and does not close it.
        topView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onTopViewClick();
            }
        });
        View spamIconView = c_2.a(view, R.id.spam_icon, "field 'spamIcon' and method 'onSpamViewClick'");
        reportFragment.spamIcon = c_2.a(spamIconView, R.id.spam_icon, "field 'spamIcon'", RadioButton.class);
        this.spamViewRef = spamIconView;
        spamIconView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onSpamViewClick();
            }
        });
        View wrongInfoIconView = c_2.a(view, R.id.wrong_info_icon, "field 'wrongInfoIcon' and method 'onWrongInfoViewClick'");
        reportFragment.wrongInfoIcon = c_2.a(wrongInfoIconView, R.id.wrong_info_icon, "field 'wrongInfoIcon'", RadioButton.class);
        this.wrongInfoViewRef = wrongInfoIconView;
        wrongInfoIconView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onWrongInfoViewClick();
            }
        });
        View otherIconView = c_2.a(view, R.id.other_icon, "field 'otherIcon' and method 'onOtherViewClick'");
        reportFragment.otherIcon = c_2.a(otherIconView, R.id.other_icon, "field 'otherIcon'", RadioButton.class);
        this.otherIconRef = otherIconView;
        otherIconView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onOtherViewClick();
            }
        });
        // feedbackTextET must be bound before onViewBound, which attaches a text watcher to it.
        reportFragment.feedbackTextETContainer = c_2.a(view, R.id.editText_feedback_text_container, "field 'feedbackTextETContainer'");
        reportFragment.feedbackTextET = c_2.c(view, R.id.editText_feedback_text, "field 'feedbackTextET'", EditText.class);
        // The send handler is attached to the container. submitBtn is bound only as a field for
        // its label, icon and background.
        View submitBtnContainer = c_2.a(view, R.id.submitBtnContainer, "field 'submitBtnContainer' and method 'sendReportClick'");
        reportFragment.submitBtnContainer = submitBtnContainer;
        this.submitContainerRef = submitBtnContainer;
        submitBtnContainer.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.sendReportClick();
            }
        });
        reportFragment.submitBtn = c_2.c(view, R.id.submit, "field 'submitBtn'", ImageTextButton.class);
        // Cancel goes through onExploreClick, which runs the same exit path as the back press.
        View cancelView = c_2.a(view, R.id.cancel, "method 'onExploreClick'");
        this.cancelViewRef = cancelView;
        cancelView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onExploreClick();
            }
        });
        View spamView = c_2.a(view, R.id.spam_view, "method 'onSpamViewClick'");
        this.spamClickRef = spamView;
        spamView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onSpamViewClick();
            }
        });
        View wrongInfoView = c_2.a(view, R.id.wrong_info_view, "method 'onWrongInfoViewClick'");
        this.wrongInfoClickRef = wrongInfoView;
        wrongInfoView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onWrongInfoViewClick();
            }
        });
        View otherView = c_2.a(view, R.id.other_view, "method 'onOtherViewClick'");
        this.otherClickRef = otherView;
        otherView.setOnClickListener(new b() {
            @Override // f.b.b
            public void a(View view) {
                reportFragment.onOtherViewClick();
            }
        });
    }
}
