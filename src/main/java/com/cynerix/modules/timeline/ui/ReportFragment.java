/*
 * Shows a bottom-sheet dialog where the user picks a reason to report a post or comment and, for
 * the free-text reason, types a message. onViewReady reads postId and flagTopic from the arguments
 * set by newInstance, plays the opening animations and installs a watcher that grows the sheet
 * with the text. The three choice handlers keep selectedOption and the radio buttons in step and
 * slide the feedback input in or out. sendReportClick builds a JSON request for the presenter set
 * through setPresenter, then closes through onBackPressed, which animates out before dismissing.
 */
package com.cynerix.modules.timeline.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.DoubtDetailsActivity;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.ImageTextButton;
import com.google.gson.JsonObject;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.ToastHelper;

public class ReportFragment extends BaseDialogFragment implements BackPressHandler {
    /**
     * Value of the "id" argument; it is sent as the request's "id" and passed to onReport.
     */
    public String postId;
    /**
     * May be null; sendReportClick then sends nothing but still closes the dialog.
     */
    public ReportListener presenter;
    /**
     * Put into the feedback input when a show or hide animation ends, then cleared so it is
     * applied at most once.
     */
    public String draftText;
    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.spam_icon)
    public RadioButton spamIcon;
    @BindView(R.id.wrong_info_icon)
    public RadioButton wrongInfoIcon;
    @BindView(R.id.other_icon)
    public RadioButton otherIcon;
    @BindView(R.id.editText_feedback_text)
    public EditText feedbackTextET;
    @BindView(R.id.editText_feedback_text_container)
    public View feedbackTextETContainer;
    @BindView(R.id.submitBtnContainer)
    public View submitBtnContainer;
    @BindView(R.id.submit)
    public ImageTextButton submitBtn;
    /**
     * Taken from the "is_comment" argument, false if absent, and sent as "flag_topic".
     */
    public boolean flagTopic;
    /**
     * Set on the first close, so later back presses or taps don't start the exit animation again.
     */
    public boolean dismissing;
    // Report reason id: 8 = spam, 3 = wrong info, 7 = other (free text), -1 = nothing chosen
    public int selectedOption = -1;
    /**
     * Last line count seen by the text watcher; starting at -1 makes the first text change always
     * set the heights.
     */
    public int lineCount = -1;

    /**
     * The keys "id" and "is_comment" must match the ones read in onViewReady.
     */
    public static ReportFragment newInstance(String postId, boolean isComment) {
        ReportFragment reportFragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        bundle.putBoolean("is_comment", isComment);
        reportFragment.setArguments(bundle);
        return reportFragment;
    }

    /**
     * Called before checking a new choice, so exactly one of the three radio buttons ends up
     * checked.
     */
    public final void clearRadioSelection() {
        this.spamIcon.setChecked(false);
        this.wrongInfoIcon.setChecked(false);
        this.otherIcon.setChecked(false);
    }

    /**
     * Always returns true, so the back press counts as handled. The sheet slides down while the
     * top view fades, and the dialog is dismissed only when the slide ends. On API 21 and later,
     * when the host is DoubtDetailsActivity, the header's elevation is set to 5 just before
     * dismissing.
     */
    @Override
    public boolean onBackPressed() {
        // A call while the exit animation is running only consumes the back press.
        if (this.dismissing) {
            return true;
        }
        this.dismissing = true;
        Utils.hideSoftKeyboard(getHostActivity());
        Animation loadAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Build.VERSION.SDK_INT >= 21 && (ReportFragment.this.getHostActivity() instanceof DoubtDetailsActivity)) {
                    ((DoubtDetailsActivity) ReportFragment.this.getHostActivity()).getHeaderView().setElevation(5.0f);
                }
                ReportFragment.this.dismiss();
            }
        });
        this.topView.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), R.anim.fadeout));
        this.bottomView.startAnimation(loadAnimation);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.report_fragment;
    }

    /**
     * The binding ties this to the cancel view, so cancelling runs the same animated close as the
     * back button.
     */
    @OnClick
    public void onExploreClick() {
        onBackPressed();
    }

    /**
     * The first pick from nothing (-1) fills the submit button. Tapping spam while it is already
     * chosen does nothing. Moving away from the free-text reason slides its input away; e.g. going
     * from 7 to 8 unchecks all, checks spamIcon, hides the input and stores 8.
     */
    @OnClick
    public void onSpamViewClick() {
        if (this.selectedOption == -1) {
            this.submitBtn.setBackgroundResource(R.drawable.rectangle_rounded_filled_primary_color);
        }
        int previousOption = this.selectedOption;
        if (previousOption != 8) {
            clearRadioSelection();
            this.spamIcon.setChecked(true);
            if (previousOption == 7) {
                hideFeedbackInput();
            }
            this.selectedOption = 8;
        }
    }

    /**
     * Same rules as onSpamViewClick for reason 3; e.g. going from 7 to 3 unchecks all, checks
     * wrongInfoIcon, hides the feedback input and stores 3.
     */
    @OnClick
    public void onWrongInfoViewClick() {
        if (this.selectedOption == -1) {
            this.submitBtn.setBackgroundResource(R.drawable.rectangle_rounded_filled_primary_color);
        }
        if (this.selectedOption != 3) {
            clearRadioSelection();
            this.wrongInfoIcon.setChecked(true);
            int previousOption = this.selectedOption;
            if (previousOption == 7) {
                hideFeedbackInput();
            }
            this.selectedOption = 3;
        }
    }

    /**
     * Choosing the free-text reason from any other state slides the feedback input in; choosing it
     * again while it is selected does nothing.
     */
    @OnClick
    public void onOtherViewClick() {
        if (this.selectedOption == -1) {
            this.submitBtn.setBackgroundResource(R.drawable.rectangle_rounded_filled_primary_color);
        }
        int previousOption = this.selectedOption;
        if (previousOption != 7) {
            clearRadioSelection();
            this.otherIcon.setChecked(true);
            if (previousOption != 7) {
                showFeedbackInput();
            }
            this.selectedOption = 7;
        }
    }

    /**
     * The binding calls this on top-view taps; nothing happens, and the click is consumed by that
     * listener.
     */
    @OnClick
    public void onTopViewClick() {
    }

    /**
     * Does nothing until a reason is chosen. When offline it shows an error toast and keeps the
     * dialog open. Otherwise the request always carries id, post_action_type_id and flag_topic,
     * and only the free-text reason adds "message" from the input; e.g. spam on post "p1" opened
     * as a comment gives {"id":"p1","post_action_type_id":8,"flag_topic":true}.
     */
    @OnClick
    public void sendReportClick() {
        int option = this.selectedOption;
        if (option != -1) {
            if (!Utils.isNetworkAvailable()) {
                ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                return;
            }
            String message = "";
            if (option == 8) {
                message = "Spam";
            } else if (option == 3) {
                message = "Other";
            } else if (option == 7) {
                if (this.feedbackTextET != null) {
                    message = this.feedbackTextET.getText().toString();
                }
            }
            ReportListener listener = this.presenter;
            if (listener != null) {
                JsonObject requestParams = new JsonObject();
                requestParams.addProperty("id", this.postId);
                requestParams.addProperty("post_action_type_id", Integer.valueOf(this.selectedOption));
                requestParams.addProperty("flag_topic", Boolean.valueOf(this.flagTopic));
                if (this.selectedOption == 7) {
                    requestParams.addProperty("message", message);
                }
                listener.onReport(this.postId, requestParams);
            }
            // Closes whether or not a presenter received the report.
            onBackPressed();
        }
    }

    /**
     * Splits the bottom row: over the same duration the input container grows to the screen width
     * minus a 64dp button while the submit container shrinks to that button width. E.g. if
     * dpToPx(64) gives 192 on a 1080-pixel screen, the input animates to 888 and the button to
     * 192. The label is cleared at once; the icon and any draft appear only when the button
     * animation ends.
     */
    public final void showFeedbackInput() {
        int buttonWidth = (int) Utils.dpToPx(64.0f);
        int duration = getResources().getInteger(R.integer.anim_test_feed_back_duration);
        this.submitBtn.setText("");
        this.feedbackTextETContainer.setVisibility(View.VISIBLE);
        Utils.animateWidth(this.feedbackTextETContainer, Utils.getScreenWidth() - buttonWidth, duration);
        this.feedbackTextETContainer.startAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.test_feedback_slide_in_left));
        Utils.animateWidth(this.submitBtnContainer, buttonWidth, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ReportFragment.this.submitBtn.setShowIcon(true);
                ReportFragment.this.restoreDraft();
            }
        });
    }

    /**
     * Applies draftText once and clears it, so a later show or hide animation won't overwrite what
     * the user has typed since.
     */
    public final void restoreDraft() {
        String draft = this.draftText;
        if (draft != null) {
            this.feedbackTextET.setText(draft);
            this.draftText = null;
        }
    }

    /**
     * Reverses showFeedbackInput: the input collapses to width 0 and the submit container widens
     * to the full screen width. The icon is hidden at once, while making the input invisible,
     * putting back the send label and restoring any draft all wait for the width animation to end.
     */
    public final void hideFeedbackInput() {
        int duration = getResources().getInteger(R.integer.anim_test_feed_back_duration);
        Utils.animateWidth(this.feedbackTextETContainer, 0, duration);
        this.submitBtnContainer.setVisibility(View.VISIBLE);
        this.feedbackTextETContainer.startAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.test_feedback_slide_out_left));
        Utils.animateWidth(this.submitBtnContainer, Utils.getScreenWidth(), duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ReportFragment.this.feedbackTextETContainer.setVisibility(View.INVISIBLE);
                ReportFragment.this.submitBtn.setText(ReportFragment.this.getHostActivity().getResources().getString(R.string.send));
                ReportFragment.this.restoreDraft();
            }
        });
        this.submitBtn.setShowIcon(false);
    }

    /**
     * Binding must come first because every later line uses bound views. Arguments must be set, as
     * newInstance does, or getArguments() has nothing to read from.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        this.postId = getArguments().getString("id");
        this.flagTopic = getArguments().getBoolean("is_comment", false);
        // Grows the bottom sheet from 0 to 358dp
        Animation expandAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                ReportFragment.this.bottomView.setVisibility(View.VISIBLE);
                // Height follows interpolatedTime; e.g. at density 2 and halfway (0.5) the sheet
                // is 358 pixels tall. willChangeBounds returning true tells the framework this
                // animation resizes the view.
                ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 358.0f * interpolatedTime);
                ReportFragment.this.bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expandAnimation.setDuration(300L);
        this.bottomView.startAnimation(expandAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300L);
        // setAnimation attaches the fade so it starts when the view is next drawn, rather than at
        // once as startAnimation would.
        this.topView.setAnimation(alphaAnimation);
        this.feedbackTextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ReportFragment reportFragment = ReportFragment.this;
                // Enlarges the sheet and the input by 10dp per line, up to five lines
                if (reportFragment.feedbackTextET != null && ReportFragment.this.lineCount != ReportFragment.this.feedbackTextET.getLineCount()) {
                    reportFragment.lineCount = reportFragment.feedbackTextET.getLineCount();
                    if (ReportFragment.this.lineCount <= 1) {
                        ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 358.0f);
                        ReportFragment.this.feedbackTextETContainer.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 48.0f);
                    } else if (ReportFragment.this.lineCount == 2) {
                        ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 368.0f);
                        ReportFragment.this.feedbackTextETContainer.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 58.0f);
                    } else if (ReportFragment.this.lineCount == 3) {
                        ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 378.0f);
                        ReportFragment.this.feedbackTextETContainer.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 68.0f);
                    } else if (ReportFragment.this.lineCount == 4) {
                        ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 388.0f);
                        ReportFragment.this.feedbackTextETContainer.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 78.0f);
                    } else if (ReportFragment.this.lineCount >= 5) {
                        ReportFragment.this.bottomView.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 398.0f);
                        ReportFragment.this.feedbackTextETContainer.getLayoutParams().height = (int) (ReportFragment.this.getResources().getDisplayMetrics().density * 88.0f);
                    }
                }
            }
        });
    }

    /**
     * Must be set before the user sends; without it the report is dropped while the dialog still
     * closes.
     */
    public void setPresenter(ReportListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }
}
