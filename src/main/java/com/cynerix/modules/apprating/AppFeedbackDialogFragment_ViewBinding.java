/*
 * Wires AppFeedbackDialogFragment to its layout in ButterKnife style. The constructor looks up
 * each bound view in source and assigns it to the target's field. It also attaches click listeners
 * to the submit and close views that call onSubmitClick and onCloseIconClick. Those two views are
 * kept in fields so unbind can detach their listeners.
 */
package com.cynerix.modules.apprating;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.cynerix.widget.ImageTextButton;
import com.cynerix.widget.RatingBar;
import com.google.android.material.textfield.TextInputEditText;

public class AppFeedbackDialogFragment_ViewBinding implements Unbinder
{
    public AppFeedbackDialogFragment_ViewBinding(final AppFeedbackDialogFragment target, View source) {
        target.thumbIV = Utils.c(source, R.id.thumb, "field 'thumbIV'", ImageView.class);
        target.titleTV = Utils.c(source, R.id.test_feedback_title, "field 'titleTV'", TextView.class);
        target.messageTV = Utils.c(source, R.id.message, "field 'messageTV'", TextView.class);
        View view;
        view = Utils.a(source, R.id.submit, "field 'submitBtn' and method 'onSubmitClick'");
        target.submitBtn = Utils.a(view, R.id.submit, "field 'submitBtn'", ImageTextButton.class);
        // Kept for unbind, which clears this view's listener.
        submitButtonView = view;
        // DebouncingOnClickListener is ButterKnife's listener that drops a click following closely
        // on another, so a quick double tap reaches onSubmitClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        target.rateLaterBtn = Utils.a(source, R.id.rate_later, "field 'rateLaterBtn'");
        target.ratingBarFeedback = Utils.c(source, R.id.ratingBarFeedback, "field 'ratingBarFeedback'", RatingBar.class);
        target.quotesContainerLayout = Utils.c(source, R.id.quotesContainer, "field 'quotesContainerLayout'", ViewGroup.class);
        target.scrollView = Utils.c(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.progressBar = Utils.a(source, R.id.progressBar, "field 'progressBar'");
        target.submitBtnContainer = Utils.a(source, R.id.submitBtnContainer, "field 'submitBtnContainer'");
        target.feedbackTextETContainer = Utils.a(source, R.id.editText_feedback_text_container, "field 'feedbackTextETContainer'");
        target.touchBlockerOverlayView = Utils.a(source, R.id.touch_blocker_overlay, "field 'touchBlockerOverlayView'");
        target.toolBar = Utils.a(source, R.id.toolbar, "field 'toolBar'");
        target.feedbackTextET = Utils.c(source, R.id.editText_feedback_text, "field 'feedbackTextET'", TextInputEditText.class);
        view = Utils.a(source, R.id.close_icon, "method 'onCloseIconClick'");
        closeIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseIconClick();
            }
        });
    }

    @Override
    public void unbind() {
        // submitButtonView doubles as the bound flag: a second unbind finds it null and throws.
        if (submitButtonView == null) throw new IllegalStateException("Bindings already cleared.");
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        closeIconView.setOnClickListener(null);
        closeIconView = null;
    }

    /**
     * Close view reference held only until unbind; its listener calls onCloseIconClick.
     */
    public View closeIconView;

    public View submitButtonView;
}
