/*
 * Wires a TestFeedbackDialogFragment to its inflated layout: the constructor looks up each
 * required view by id, stores it in the target's fields, and attaches debounced click listeners
 * that forward to the target's onSubmitClick and onCloseIconClick. The two clickable views are
 * also held in this object so that unbind can later detach their listeners. unbind relies on the
 * constructor having run and nulls both fields, so it is meant to run once.
 */
package com.cynerix.modules.storefront.testanalysis;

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

public class TestFeedbackDialogFragment_ViewBinding implements Unbinder {
    public View submitView;
    public View closeIconView;

    public TestFeedbackDialogFragment_ViewBinding(final TestFeedbackDialogFragment target, View view) {
        target.thumbIV = Utils.findRequiredViewAsType(view, R.id.thumb,
            "field 'thumbIV'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(view, R.id.test_feedback_title,
            "field 'titleTV'", TextView.class);
        // The message and scrollView ids come from the com.razorpay R class instead of the app's
        // R. Each lookup still fails with its description if the id is absent from this layout.
        target.messageTV = Utils.findRequiredViewAsType(view, com.razorpay.R.id.message,
            "field 'messageTV'", TextView.class);
        // The submit view is looked up once as a plain View so the same instance can be cast for
        // the field and kept for the listener. The description names both uses so a lookup failure
        // reports both.
        View submit = Utils.findRequiredView(view, R.id.submit,
            "field 'submitBtn' and method 'onSubmitClick'");
        target.submitBtn = Utils.castView(submit, R.id.submit,
            "field 'submitBtn'", ImageTextButton.class);
        submitView = submit;
        // Debounced listener: rapid repeat taps are dropped, so a double tap does not run
        // onSubmitClick twice.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        target.rateLaterBtn = Utils.findRequiredView(view, R.id.rate_later,
            "field 'rateLaterBtn'");
        target.ratingBarFeedback = Utils.findRequiredViewAsType(view, R.id.ratingBarFeedback,
            "field 'ratingBarFeedback'", RatingBar.class);
        target.quotesContainerLayout = Utils.findRequiredViewAsType(view, R.id.quotesContainer,
            "field 'quotesContainerLayout'", ViewGroup.class);
        target.scrollView = Utils.findRequiredViewAsType(view, com.razorpay.R.id.scrollView,
            "field 'scrollView'", NestedScrollView.class);
        target.progressBar = Utils.findRequiredView(view, R.id.progressBar,
                "field 'progressBar'");
        target.submitBtnContainer = Utils.findRequiredView(view, R.id.submitBtnContainer,
                "field 'submitBtnContainer'");
        target.feedbackTextETContainer = Utils.findRequiredView(view, R.id.editText_feedback_text_container,
                "field 'feedbackTextETContainer'");
        target.touchBlockerOverlayView = Utils.findRequiredView(view,
                R.id.touch_blocker_overlay, "field 'touchBlockerOverlayView'");
        target.toolBar = Utils.
            findRequiredView(view, R.id.toolbar, "field 'toolBar'");

        target.feedbackTextET = Utils.findRequiredViewAsType(view, R.id.editText_feedback_text,
            "field 'feedbackTextET'", TextInputEditText.class);
        // The close icon has no field on the target. Only this binding keeps a reference to it,
        // which unbind uses to clear its listener.
        closeIconView = Utils.findRequiredView(view, R.id.close_icon,
            "method 'onCloseIconClick'");
        closeIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseIconClick();
            }
        });
    }

    /** Releases the click listeners set in the constructor. */
    @Override
    public void unbind() {
        submitView.setOnClickListener(null);
        submitView = null;
        closeIconView.setOnClickListener(null);
        closeIconView = null;
    }
}
