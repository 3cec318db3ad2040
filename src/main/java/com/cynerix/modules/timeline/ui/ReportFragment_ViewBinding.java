/*
 * Connects ReportFragment's layout to its fields and handlers, and undoes it in unbind. Each
 * reason has two tap targets, its radio button and a separate row view, and both go to the same
 * choice handler, so a tap on either selects that reason. The cancel view routes to onExploreClick
 * and the submit container to sendReportClick. The constructor fills the fragment fields its
 * handlers rely on and keeps each clickable view so unbind can detach its listener; unbind may run
 * only once.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.cynerix.widget.ImageTextButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReportFragment_ViewBinding implements Unbinder {
    /**
     * Held only for unbind; four of these (cancel and the three rows) have no field on the
     * fragment.
     */
    public View topViewRef;
    public View spamViewRef;
    public View wrongInfoViewRef;
    public View otherIconRef;
    public View submitContainerRef;
    public View cancelViewRef;
    public View spamClickRef;
    public View wrongInfoClickRef;
    public View otherClickRef;
    private ReportFragment target;

    /**
     * Any id missing from the layout, or a view of the wrong type, throws during this constructor,
     * and the message names the field or method.
     */
    public ReportFragment_ViewBinding(final ReportFragment reportFragment, View view) {
        this.target = reportFragment;
        reportFragment.bottomView = Utils.findRequiredViewAsType(view, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        View topView = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
        reportFragment.topView = topView;
        this.topViewRef = topView;
        // The top view gets a listener even though onTopViewClick is empty, so its taps are
        // consumed here.
        topView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onTopViewClick();
            }
        });
        View spamIconView = Utils.findRequiredView(view, R.id.spam_icon, "field 'spamIcon' and method 'onSpamViewClick'");
        // The fragment gets the view as a RadioButton so it can call setChecked, while the
        // listener is set on the same raw view.
        reportFragment.spamIcon = Utils.castView(spamIconView, R.id.spam_icon, "field 'spamIcon'", RadioButton.class);
        this.spamViewRef = spamIconView;
        spamIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onSpamViewClick();
            }
        });
        View wrongInfoIconView = Utils.findRequiredView(view, R.id.wrong_info_icon, "field 'wrongInfoIcon' and method 'onWrongInfoViewClick'");
        reportFragment.wrongInfoIcon = Utils.castView(wrongInfoIconView, R.id.wrong_info_icon, "field 'wrongInfoIcon'", RadioButton.class);
        this.wrongInfoViewRef = wrongInfoIconView;
        wrongInfoIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onWrongInfoViewClick();
            }
        });
        View otherIconView = Utils.findRequiredView(view, R.id.other_icon, "field 'otherIcon' and method 'onOtherViewClick'");
        reportFragment.otherIcon = Utils.castView(otherIconView, R.id.other_icon, "field 'otherIcon'", RadioButton.class);
        this.otherIconRef = otherIconView;
        otherIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onOtherViewClick();
            }
        });
        reportFragment.feedbackTextETContainer = Utils.findRequiredView(view, R.id.editText_feedback_text_container, "field 'feedbackTextETContainer'");
        reportFragment.feedbackTextET = Utils.findRequiredViewAsType(view, R.id.editText_feedback_text, "field 'feedbackTextET'", EditText.class);
        // Taps go to the container, not to submitBtn, which is bound as a field only;
        // showFeedbackInput and hideFeedbackInput resize this container.
        View submitBtnContainer = Utils.findRequiredView(view, R.id.submitBtnContainer, "field 'submitBtnContainer' and method 'sendReportClick'");
        reportFragment.submitBtnContainer = submitBtnContainer;
        this.submitContainerRef = submitBtnContainer;
        submitBtnContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.sendReportClick();
            }
        });
        reportFragment.submitBtn = Utils.findRequiredViewAsType(view, R.id.submit, "field 'submitBtn'", ImageTextButton.class);
        // The cancel view is wired to onExploreClick, which closes the dialog through
        // onBackPressed.
        View cancelView = Utils.findRequiredView(view, R.id.cancel, "method 'onExploreClick'");
        this.cancelViewRef = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onExploreClick();
            }
        });
        // Row views reuse the radio buttons' handlers; the handlers ignore a repeat of the current
        // choice, so tapping both a row and its button leaves the same state.
        View spamView = Utils.findRequiredView(view, R.id.spam_view, "method 'onSpamViewClick'");
        this.spamClickRef = spamView;
        spamView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onSpamViewClick();
            }
        });
        View wrongInfoView = Utils.findRequiredView(view, R.id.wrong_info_view, "method 'onWrongInfoViewClick'");
        this.wrongInfoClickRef = wrongInfoView;
        wrongInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onWrongInfoViewClick();
            }
        });
        View otherView = Utils.findRequiredView(view, R.id.other_view, "method 'onOtherViewClick'");
        this.otherClickRef = otherView;
        otherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                reportFragment.onOtherViewClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled before any field, so a second unbind throws the guard error instead of
        // going on.
        ReportFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.bottomView = null;
        target.topView = null;
        target.spamIcon = null;
        target.wrongInfoIcon = null;
        target.otherIcon = null;
        target.feedbackTextETContainer = null;
        target.feedbackTextET = null;
        target.submitBtnContainer = null;
        target.submitBtn = null;
        // Removing each listener drops the view's reference to the anonymous listener that holds
        // the fragment.
        this.topViewRef.setOnClickListener(null);
        this.topViewRef = null;
        this.spamViewRef.setOnClickListener(null);
        this.spamViewRef = null;
        this.wrongInfoViewRef.setOnClickListener(null);
        this.wrongInfoViewRef = null;
        this.otherIconRef.setOnClickListener(null);
        this.otherIconRef = null;
        this.submitContainerRef.setOnClickListener(null);
        this.submitContainerRef = null;
        this.cancelViewRef.setOnClickListener(null);
        this.cancelViewRef = null;
        this.spamClickRef.setOnClickListener(null);
        this.spamClickRef = null;
        this.wrongInfoClickRef.setOnClickListener(null);
        this.wrongInfoClickRef = null;
        this.otherClickRef.setOnClickListener(null);
        this.otherClickRef = null;
    }
}
