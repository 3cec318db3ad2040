/*
 * Shows a rating dialog for a finished test, where the user picks zero to five stars, can type a
 * comment and can toggle quote chips that are loaded off the main thread. Each star change swaps
 * the title, image and prompt. When the rating moves to five, or moves from zero or five, the
 * widths of the text box and submit button containers are animated, with the typed text set aside
 * until the animation ends. Submitting logs analytics, stores the feedback in the local database
 * and asks the sync manager to upload it, then dismisses the dialog or finishes the host activity.
 * A global layout listener compares the window's visible height with the root height to detect the
 * soft keyboard and scroll the input into view.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackQuotesData;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.ImageTextButton;
import com.cynerix.widget.RatingBar;
import com.google.android.material.textfield.TextInputEditText;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Logger;
import com.cynerix.workmanager.SyncManager;
import com.cynerix.utils.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

public class TestFeedbackDialogFragment extends BaseDialogFragment implements RatingBar.OnRatingBarChangeListener {

    /**
     * Argument key for the preselected star count; newInstance writes it and onCreate reads it
     * back into starRating.
     */
    public static final String STARS = "STARS";
    /**
     * Argument key for the flag that makes onDismiss open the detailed test analysis screen and
     * then finish the host activity.
     */
    public static final String OPEN_TEST_ANALYSIS = "INTENT_QUIZ_OPEN_TEST_ANALYSIS";

    /**
     * Share of the root view height that must be hidden for the keyboard to count as open; with a
     * 2000 px root, more than 300 px hidden means open.
     */
    private static final double KEYBOARD_VISIBLE_THRESHOLD = 0.15;
    /**
     * newInstance does not put this key, so fragments built through it read 0 here, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private static final String SOURCE_ID = "source_id";

    /**
     * ButterKnife fills these view fields in onViewReady, so none of them may be touched before
     * the view exists.
     */
    @BindView(R.id.submit)
    public ImageTextButton submitBtn;

    @BindView(R.id.editText_feedback_text_container)
    public View feedbackTextETContainer;

    @BindView(R.id.submitBtnContainer)
    public View submitBtnContainer;

    @BindView(R.id.message)
    public TextView messageTV;

    @BindView(R.id.test_feedback_title)
    public TextView titleTV;

    @BindView(R.id.editText_feedback_text)
    public TextInputEditText feedbackTextET;

    @BindView(R.id.ratingBarFeedback)
    public RatingBar ratingBarFeedback;

    @BindView(R.id.thumb)
    public ImageView thumbIV;

    @BindView(R.id.quotesContainer)
    public ViewGroup quotesContainerLayout;

    @BindView(R.id.progressBar)
    public View progressBar;

    @BindView(R.id.rate_later)
    public View rateLaterBtn;

    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;

    @BindView(R.id.tool_bar)
    public View toolBar;

    /**
     * Shown on submit together with the progress bar and never hidden again, because every submit
     * path ends by dismissing or finishing.
     */
    @BindView(R.id.touch_blocker_overlay)
    public View touchBlockerOverlayView;

    public String packageId;
    public String parentPackageId;
    public String parentPackageCat;
    public String quizMappingId;
    public String packageName;
    public String quizTitle;
    public String quizChildId;
    /**
     * The value -1 makes close and submit finish the host activity instead of dismissing, and
     * makes submit skip notifyFeedbackSubmitted.
     */
    public int sourceId;
    public boolean openAnalysisOnDismiss;
    /**
     * Set by attachLayoutListener; onDestroy needs it to unregister the same listener.
     */
    public ViewGroup rootContainer;
    /**
     * Ids of the currently selected quote chips. The array sent on submit follows set iteration
     * order, not tap order.
     */
    public HashSet<String> selectedQuoteIds = new HashSet<>();
    /**
     * Text set aside by saveAndClearFeedbackInput while a width animation runs; null when nothing
     * is pending.
     */
    public String pendingFeedbackText;
    /**
     * Star count from the arguments; 0 opens the dialog in the rate-later layout with the submit
     * container hidden.
     */
    public int starRating;
    /**
     * Rating last handled by onRatingChanged, starting at 0; updateFeedbackLayout compares against
     * it to decide whether the layout must change.
     */
    public int lastRating;
    /**
     * Stops the keyboard listener from being registered twice and tells onDestroy whether there is
     * one to remove.
     */
    public boolean layoutListenerAttached = false;

    /**
     * Built once in setupToolbarElevation and swapped onto the toolbar as the scroll position
     * changes; both stay null on API levels where that method does nothing.
     */
    public StateListAnimator elevatedAnimator;
    public StateListAnimator flatAnimator;

    /**
     * Host activity callback, resolved in onActivityCreated and again lazily in
     * notifyFeedbackSubmitted while still null.
     */
    public FeedbackSubmitListener submitListener;


    /**
     * Returns the first child of the activity's content frame, the root of its layout, which the
     * keyboard listener measures.
     */
    public static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * String resource passed as the screen label to the analytics click events sent by close and
     * submit.
     */
    public int getTitleResId() {
        return R.string.AC_Quiz;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dialog_test_feedback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get the submit listener from the host activity if it implements the interface
        if (getBaseActivity() instanceof FeedbackSubmitListener){
            submitListener = (FeedbackSubmitListener) getBaseActivity();
        }
    }

    /**
     * Logs the close click, then finishes the host activity when sourceId is -1 and the activity
     * is still alive; otherwise it only dismisses, which runs onDismiss and may open test
     * analysis.
     */
    @OnClick(R.id.close)
    public void onCloseIconClick() {
        AnalyticsEvents.sendClickEvent(getBaseActivity(), R.string.AE_Test_Feedback_Close, getTitleResId());
        if (sourceId == -1 && getBaseActivity() != null && !getBaseActivity().isDestroyed()) {
            getBaseActivity().finish();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set here, before onCreateDialog builds the dialog. With no arguments
        // every field keeps its default, so starRating and sourceId stay 0 and
        // openAnalysisOnDismiss stays false.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TestFeedbackDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            starRating = bundle.getInt(STARS);
            packageId = bundle.getString("INTENT_PACKAGE_ID");
            parentPackageId = bundle.getString("INTENT_PARENT_PACKAGE_ID");
            parentPackageCat = bundle.getString("INTENT_PARENT_PACKAGE_CAT");
            packageName = bundle.getString("INTENT_PACKAGE_NAME");
            quizMappingId = bundle.getString("INTENT_QUIZ_MAPPING_ID");
            quizTitle = bundle.getString("INTENT_QUIZ_TITLE");
            quizChildId = bundle.getString("INTENT_QUIZ_CHILD_ID");
            sourceId = bundle.getInt(SOURCE_ID);
            openAnalysisOnDismiss = bundle.getBoolean(OPEN_TEST_ANALYSIS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, which lets the global layout
        // listener see a smaller visible frame; STATE_HIDDEN keeps the keyboard closed when the
        // dialog first appears.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only unregister when attachLayoutListener ran, since rootContainer is null otherwise.
        if (layoutListenerAttached) {
            rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The analysis screen is started while the host activity still exists, because
        // openTestAnalysis uses it as the launch context and returns early without it; only then
        // is the host finished.
        if (openAnalysisOnDismiss) {
            openTestAnalysis();
            Activity activity = getBaseActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @OnClick(R.id.submit_btn)
    public void onSubmitClick() {
        // The rating is logged to analytics before the button switches to its loading look.
        trackRatingSubmitted((int) ratingBarFeedback.getRating());
        AnalyticsEvents.sendClickEvent(getBaseActivity(), R.string.AE_Test_Feedback_Submit, getTitleResId());
        // The button's icon and label are cleared and the spinner shown, so the button reads as
        // busy until the dialog closes.
        submitBtn.setShowIcon(false);
        submitBtn.setText("");
        progressBar.setVisibility(View.VISIBLE);
        touchBlockerOverlayView.setVisibility(View.VISIBLE);

        // Save the feedback details
        String text = null;
        String selectedQuotes[] = null;
        // The float rating is truncated, so a bar value of 4.5 is posted as 4.
        int rating = (int) ratingBarFeedback.getRating();

        // If 5 stars rating is selected then don't post feedback text and quotes to server
        // Post feedback text and quotes to server if rating is below 5
        if (rating == 5) {
            // This shortcut runs only while the stored google_app_rating flag is true, which is
            // its default. The flag is set to false at once. The rating is saved without text or
            // quotes, the host is notified, the app rating flow opens and the dialog is dismissed
            // with no toast. Later five-star submits fall through to the common path below with
            // null text and quotes.
            if (getBaseActivity() != null && !getBaseActivity().isDestroyed() && MainApp.getInstance().getBoolean(
                    "google_app_rating", true)) {
                MainApp.getInstance().putBoolean("google_app_rating", false);
                PostFeedbackRequestBody body = new PostFeedbackRequestBody(
                        packageId, quizMappingId, rating, null, null);
                postFeedback(body);
                notifyFeedbackSubmitted();
                Utils.rateUs(getBaseActivity());
                dismiss();
                return;
            }
        } else {
            // Get feedback text and quotes if user gives less than five stars
            if (null != feedbackTextET.getText()) {
                // Whitespace-only input becomes null, so "   " is posted as no text; quotes are
                // collected only when getText is non-null.
                text = feedbackTextET.getText().toString().trim();
                text = text.isEmpty() ? null : text;
                selectedQuotes = selectedQuoteIds.toArray(new String[selectedQuoteIds.size()]);
            }
        }

        //Post feedback to server and notify submission depending on the source.
        if (sourceId == -1) {
            // Both branches post the same body; only a source other than -1 also notifies the host
            // listener and the app event dispatcher.
            PostFeedbackRequestBody body = new PostFeedbackRequestBody(
                    packageId, quizMappingId, rating, text, selectedQuotes);
            postFeedback(body);
        } else {
            PostFeedbackRequestBody body = new PostFeedbackRequestBody(
                    packageId, quizMappingId, rating, text, selectedQuotes);
            postFeedback(body);
            notifyFeedbackSubmitted();
        }

        //Show toast with the context matching whether test analysis opens on dismiss.
        if (openAnalysisOnDismiss) {
            // When analysis will open, onDismiss finishes the host activity right after, so the
            // toast goes through the application context; otherwise it uses the host activity.
            if (getActivity() != null) {
                ToastHelper.show(getAppContext(), getActivity().getString(R.string.thank_you_for_your_feedback),
                        ToastType.DEFAULT);
            }
        } else {
            if (getActivity() != null) {
                ToastHelper.show(getBaseActivity(), getActivity().getString(R.string.thank_you_for_your_feedback),
                        ToastType.DEFAULT);
            }
        }
        // Same exit rule as the close icon: finish the host for source -1, otherwise dismiss,
        // which triggers onDismiss.
        if (sourceId == -1 && getBaseActivity() != null && !getBaseActivity().isDestroyed()) {
            getBaseActivity().finish();
        } else {
            dismiss();
        }
    }

    /**
     * Repeat calls return at once because of the flag. It must run after the view exists, since it
     * looks up the container by id.
     */
    public final void attachLayoutListener() {
        if (layoutListenerAttached) {
            return;
        }

        rootContainer = (ViewGroup) findView(R.id.container);
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        layoutListenerAttached = true;
    }

    public final int getScreenWidth() {
        return Utils.getScreenWidth();
    }

    /**
     * Runs on every layout pass but acts only when the keyboard state flips, so further layouts
     * while the keyboard stays open do not scroll again.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                public final Rect visibleFrame = new Rect();
                public boolean keyboardVisible = false;

                @Override
                public void onGlobalLayout() {
                    // Layout passes can still arrive after the fragment has lost its activity, and
                    // then there is nothing to measure.
                    if (getBaseActivity() == null) {
                        return;
                    }

                    View layout = getContentView((Activity) getBaseActivity());

                    layout.getWindowVisibleDisplayFrame(visibleFrame);
                    int height = layout.getRootView().getHeight();

                    // Example: a root height of 2000 and a visible frame of 1500 give 500 hidden
                    // pixels, above 2000 × 0.15 = 300, so the keyboard counts as open.
                    boolean isVisible = (height - visibleFrame.height()) > height * KEYBOARD_VISIBLE_THRESHOLD;

                    if (isVisible == keyboardVisible) {
                        return;
                    }

                    keyboardVisible = isVisible;
                    if (keyboardVisible) {
                        scrollToFeedbackInput();
                    } else {
                        resetKeyboardState();
                    }
                }
            };

    public final void resetKeyboardState() {
    }

    /**
     * Re-enables the rating bar and puts back any text saved by saveAndClearFeedbackInput. The
     * pending copy is then cleared, so the text is restored only once.
     */
    public final void restoreFeedbackInput() {
        ratingBarFeedback.setEnabled(true);
        if (pendingFeedbackText != null) {
            feedbackTextET.setText(pendingFeedbackText);
            pendingFeedbackText = null;
        }
    }

    /**
     * Disables the rating bar and keeps the typed feedback aside until
     * {@link #restoreFeedbackInput()} puts it back.
     */
    public final void saveAndClearFeedbackInput() {
        ratingBarFeedback.setEnabled(false);
        // The text is copied before the box is cleared; the box is emptied even when getText
        // returned null.
        if (feedbackTextET.getText() != null) {
            pendingFeedbackText = feedbackTextET.getText().toString();
        }
        feedbackTextET.setText("");
    }

    /**
     * The scroll to the bottom is delayed by 300 ms, so it runs after the layout resize caused by
     * the keyboard.
     */
    public final void scrollToFeedbackInput() {
        long debounce = 300;

        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, debounce);
    }

    /**
     * Starts the detailed analysis screen with the package and quiz identifiers this dialog
     * received. Without a host activity it does nothing, and it logs that only when debug logging
     * is on.
     */
    public final void openTestAnalysis() {
        BaseActivity baseActivity = getBaseActivity();
        if (null == baseActivity) {
            if (AppConfig.isDebugLogEnabled()) {
                Logger.d("Quiz", "BaseActivity is getting null");
            }
            return;
        }
        Intent intent = new Intent(baseActivity, DetailTestAnalysisActivity.class);
        intent.putExtra("INTENT_PACKAGE_NAME", packageName);
        intent.putExtra("INTENT_QUIZ_CHILD_ID", quizChildId);
        intent.putExtra("INTENT_PACKAGE_ID", packageId);
        intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        intent.putExtra("INTENT_PARENT_PACKAGE_CAT", parentPackageCat);
        intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizMappingId);
        intent.putExtra("INTENT_QUIZ_TITLE", quizTitle);
        Utils.startActivityAndLog(baseActivity, intent, R.string.AE_Test_Feedback_Close);
    }

    /**
     * Tells the host activity and the app-wide event dispatcher that feedback was submitted. The
     * listener lookup is repeated in case it was not possible in onActivityCreated.
     */
    public final void notifyFeedbackSubmitted() {
        if (submitListener == null && getBaseActivity() instanceof FeedbackSubmitListener) {
            submitListener = (FeedbackSubmitListener) getBaseActivity();
        }

        if (submitListener != null) {
            submitListener.onFeedbackSubmit();
        }

        MainApp.getInstance().getEventDispatcher().post("test_feedback_submit_click", true);
    }

    /**
     * Gives the toolbar an elevation of 10 once the content is scrolled and 0 at the top. Only API
     * levels above M get this; below that, no animators or scroll listener are set.
     */
    public final void setupToolbarElevation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            elevatedAnimator = new StateListAnimator();
            elevatedAnimator.addState(
                    new int[]{},
                    ObjectAnimator.ofFloat(toolBar, "elevation", 10F)
            );

            flatAnimator = new StateListAnimator();
            flatAnimator.addState(
                    new int[]{},
                    ObjectAnimator.ofFloat(toolBar, "elevation", 0F)
            );

            toolBar.setStateListAnimator(flatAnimator);

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView view, int x, int y, int pX, int pY) {
                    // y is the new vertical scroll offset, so only a return exactly to the top
                    // flattens the toolbar.
                    if (y == 0) {
                        toolBar.setStateListAnimator(flatAnimator);
                    } else {
                        toolBar.setStateListAnimator(elevatedAnimator);
                    }
                }
            });
        }
    }

    /**
     * Logs a rate_submitted analytics event for the quiz found in the local database. If no quiz
     * matches, nothing is logged and no deep link is built.
     */
    public final void trackRatingSubmitted(int rating) {
        ContentDatabase db = ContentDatabase.getInstance();

        // The quiz mapping id is passed for both of the first two arguments.
        final StorefrontQuizData quiz = db.getStorefrontQuizData(quizMappingId, quizMappingId, packageId);

        if (quiz == null) {
            return;
        }

        // The deep link path joins the package, parent and quiz ids with slashes.
        String shareUrl = ShareHelper.buildDeepLink("TEST_SERIES",
                packageId + "/" + quiz.getParentId() + "/" + quiz.getQuizId());

        // Both the free or paid label and the unpurchased or purchased label come from a
        // case-insensitive comparison of this package with the environment's free quiz package id.
        // A null packageId compares unequal and counts as paid and purchased.
        AnalyticsLogger.logTestEvent(parentPackageId, parentPackageCat,
                quiz,
                EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId) ? "free" : "paid",
                packageName, "rate_submitted", "", 0, String.valueOf(rating),
                EnvironmentManager.INSTANCE.getFreeQuizPackageId().equalsIgnoreCase(packageId) ? "unpurchased" : "purchased",
                shareUrl);
    }

    public interface FeedbackSubmitListener {
        void onFeedbackSubmit();
    }

    /**
     * Maps the truncated star count to a title, image, prompt and quote visibility. One to four
     * stars ask what the user did not like and show the quotes; five hides the prompt and the
     * quotes; any other value, including 0, shows the neutral prompt without quotes. It then
     * updates the layout against the previous rating and records this one.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int showQuotes;
        int rt;
        int image;
        int msg;
        switch ((int) rating) {
            case 1:
                rt = R.string.rate_one_app;
                image = R.drawable.ic_rating_one;
                showQuotes = 1;
                msg = R.string.test_feedback_msg_what_did_you_not_like;
                break;
            case 2:
                rt = R.string.rate_two_app;
                image = R.drawable.ic_rating_two;
                showQuotes = 1;
                msg = R.string.test_feedback_msg_what_did_you_not_like;
                break;
            case 3:
                rt = R.string.rate_three_app;
                image = R.drawable.ic_rating_three;
                showQuotes = 1;
                msg = R.string.test_feedback_msg_what_did_you_not_like;
                break;
            case 4:
                rt = R.string.rate_four_app;
                image = R.drawable.ic_rating_four;
                showQuotes = 1;
                msg = R.string.test_feedback_msg_what_did_you_not_like;
                break;
            case 5:
                rt = R.string.rate_five_app;
                image = R.drawable.ic_rating_five;
                showQuotes = 0;
                // -1 means no prompt; it is tested below instead of being looked up as a resource.
                msg = -1;
                break;
            default:
                rt = R.string.rate_zero;
                image = R.drawable.ic_rating_zero;
                showQuotes = 0;
                msg = R.string.test_feedback_msg;
                break;
        }

        thumbIV.setImageResource(image);

        if (msg == -1) {
            messageTV.setVisibility(View.GONE);
        } else {
            String message = Utils.getString(msg);

            if (!message.equals(messageTV.getText().toString())) {
                messageTV.setText(message);
            }

            messageTV.setVisibility(View.VISIBLE);
        }

        titleTV.setText(rt);

        quotesContainerLayout.setVisibility(showQuotes == 0 ? View.GONE : View.VISIBLE);

        // lastRating is read before it is overwritten, so updateFeedbackLayout sees the previous
        // value.
        updateFeedbackLayout((int) rating, lastRating);

        lastRating = (int) rating;
    }

    /**
     * Changes the layout only on transitions. It runs when the new rating is 5 or the previous one
     * was 0 or at least 5, and moving between one and four stars returns early. Example: 3 then 2
     * returns; 5 then 2 shows the text entry; 0 then 4 shows it too; 0 then 5 shows the
     * submit-only layout.
     */
    public final void updateFeedbackLayout(int rating, int lastSetRating) {
        if (rating != 5 && !(lastSetRating >= 5 || lastSetRating == 0)) {
            return;
        }

        final int submitBtnContainerFinalWidth = (int) Utils.getDimension(R.dimen.test_feedback_submit_button_container_width);

        // The text is set aside and the rating bar disabled before any animation. Every branch
        // below ends in restoreFeedbackInput, either at once or when its animation finishes.
        final int animMills = getResources().getInteger(R.integer.anim_test_feed_back_duration);
        // Save
        saveAndClearFeedbackInput();

        if (rating == 5) {
            // collapse the feedback text container and expand the submit button container
            if (rateLaterBtn.getVisibility() == View.VISIBLE) {
                // The rate-later button is visible only in the starting layout of a zero-star
                // opening. From there the submit container takes the full screen width at once and
                // slides up instead of animating its width; INVISIBLE keeps its space in the
                // layout.
                rateLaterBtn.setVisibility(View.INVISIBLE);
                submitBtnContainer.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = feedbackTextETContainer.getLayoutParams();

                layoutParams.width = 0;

                feedbackTextETContainer.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams submitBtnContainerLp =
                        submitBtnContainer.getLayoutParams();

                submitBtnContainerLp.width = getScreenWidth();

                submitBtnContainer.setLayoutParams(submitBtnContainerLp);

                Animation animation = AnimationUtils.loadAnimation(getAppContext(),
                        R.anim.test_feedback_slide_in_up);

                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        feedbackTextETContainer.setVisibility(View.GONE);
                        submitBtn.setText(R.string.submit);
                        restoreFeedbackInput();
                    }
                });

                submitBtnContainer.startAnimation(animation);
            } else {
                // From an existing text-entry layout, the text box shrinks to zero and slides out
                // left while the submit container grows to screen width over the same duration.
                // The submit animation's end callback then hides the text box and restores the
                // input.
                Utils.animateWidth(feedbackTextETContainer, 0, animMills);

                Animation animation = AnimationUtils.loadAnimation(getAppContext(),
                        R.anim.test_feedback_slide_out_left);

                feedbackTextETContainer.startAnimation(animation);

                Utils.animateWidth(submitBtnContainer, getScreenWidth(),
                        animMills, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                feedbackTextETContainer.setVisibility(View.GONE);
                                submitBtn.setText(R.string.submit);
                                restoreFeedbackInput();
                            }
                        });
            }

            submitBtn.setShowIcon(false);
        } else {
            if (rateLaterBtn.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = feedbackTextETContainer.getLayoutParams();
                // Example: a 1080 px screen and a 300 px submit container dimension leave 780 px
                // for the text box, set directly with no width animation.
                layoutParams.width = getScreenWidth() - (int) Utils.getDimension(R.dimen.test_feedback_submit_button_container_width);
                feedbackTextETContainer.setLayoutParams(layoutParams);
                rateLaterBtn.setVisibility(View.GONE);
                submitBtnContainer.setVisibility(View.VISIBLE);
                feedbackTextETContainer.setVisibility(View.VISIBLE);

                Animation slideLeft = AnimationUtils.loadAnimation(getAppContext(),
                        R.anim.test_feedback_slide_in_left);
                Animation slideRight = AnimationUtils.loadAnimation(getAppContext(),
                        R.anim.test_feedback_slide_in_right);
                feedbackTextETContainer.startAnimation(slideLeft);
                submitBtnContainer.startAnimation(slideRight);
                scrollView.fullScroll(View.FOCUS_DOWN);
                restoreFeedbackInput();
                return;
            }

            // Coming from the five-star layout, the full-width label is cleared and the icon comes
            // back only when the submit container reaches its final width.
            submitBtn.setText("");
            feedbackTextETContainer.setVisibility(View.VISIBLE);
            // Resize the text container and animate the submit button container to its final width
            Utils.animateWidth(feedbackTextETContainer, getScreenWidth() -
                    submitBtnContainerFinalWidth, animMills);

            Animation animation = AnimationUtils.loadAnimation(getAppContext(),
                    R.anim.test_feedback_slide_in_left);

            feedbackTextETContainer.startAnimation(animation);

            Utils.animateWidth(submitBtnContainer, submitBtnContainerFinalWidth,
                    animMills, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            submitBtn.setShowIcon(true);
                            restoreFeedbackInput();
                        }
                    });
        }
    }

    /**
     * Builds the fragment with its arguments, which onCreate reads back into fields. SOURCE_ID is
     * not set here, so such instances use sourceId 0.
     */
    public static TestFeedbackDialogFragment newInstance(int stars, String packageId,
                                                         String packageName, String quizMappingId,
                                                         String quizTitle,
                                                         String quizChildId,
                                                         String parentPackageId,
                                                         String parentCategories,
                                                         boolean openAnalysis) {
        TestFeedbackDialogFragment fragment = new TestFeedbackDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putInt(STARS, stars);
        bundle.putString("INTENT_PACKAGE_NAME", packageName);
        bundle.putString("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        bundle.putString("INTENT_PARENT_PACKAGE_CAT", parentCategories);
        bundle.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId);
        bundle.putString("INTENT_PACKAGE_ID", packageId);
        bundle.putString("INTENT_QUIZ_TITLE", quizTitle);
        bundle.putString("INTENT_QUIZ_CHILD_ID", quizChildId);
        bundle.putBoolean(OPEN_TEST_ANALYSIS, openAnalysis);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewReady(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first, because everything below uses the bound view fields.
        ButterKnife.bind(this, view);

        // Get the quotes for the feedback in background
        Observable<FeedbackQuotesData[]> feedbackQuotes = Observable.create(
                new ObservableOnSubscribe<FeedbackQuotesData[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<FeedbackQuotesData[]> emitter)
                            throws Exception {
                        // Quotes are fetched on an io thread and delivered on the main thread.
                        // Chips are added only if the activity is not finishing and the fragment
                        // is still added, because the result can arrive after the dialog has
                        // closed.
                        emitter.onNext(FeedbackQuotesProvider.getFeedbackQuotes());
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                }
        );

        feedbackQuotes.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new Observer<FeedbackQuotesData[]>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FeedbackQuotesData[] feedbackQuotesData) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    addQuoteButtons(feedbackQuotesData);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

        // The listener is registered before the initial rating is applied, so any change callback
        // for it reaches onRatingChanged.
        ratingBarFeedback.setOnRatingBarChangeListener(this);

        if (starRating > 0) {
            ratingBarFeedback.setRating(starRating);
        }

        // A zero-star opening starts with rate later and no submit container; updateFeedbackLayout
        // checks the rate-later visibility to detect this starting layout.
        if (starRating == 0) {
            rateLaterBtn.setVisibility(View.VISIBLE);
            submitBtnContainer.setVisibility(View.GONE);
        } else {
            rateLaterBtn.setVisibility(View.GONE);
            submitBtnContainer.setVisibility(View.VISIBLE);
        }

        // CHANGE_APPEARING on the scroll content animates sibling views as they shift to make room
        // when a view, such as a quote chip, appears.
        ViewGroup layoutContainer = (ViewGroup) scrollView.getChildAt(0);
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutContainer.setLayoutTransition(transition);

        attachLayoutListener();
        setupToolbarElevation();
    }

    /**
     * The feedback is first written to the local database, then the sync manager is asked to
     * upload it.
     */
    public final void postFeedback(PostFeedbackRequestBody body) {
        ContentDatabase.getInstance().insertFeedback(body);
        SyncManager.getInstance().sync();
    }

    /**
     * Adds one chip per quote; a null array adds nothing. Each chip is inflated against the
     * container only for layout params and then attached by addView. A click toggles both the
     * chip's selected state and the quote id in selectedQuoteIds.
     */
    public final void addQuoteButtons(FeedbackQuotesData[] feedbackQuotes) {
        if (feedbackQuotes == null) {
            return;
        }

        for (final FeedbackQuotesData quote : feedbackQuotes) {

            TextView quoteIV = (TextView) LayoutInflater.from(getAppContext())
                    .inflate(R.layout.test_feedack_quote_button,
                            quotesContainerLayout, false);

            quoteIV.setText(quote.getName());

            quotesContainerLayout.addView(quoteIV);

            quoteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedQuoteIds.contains(quote.getId())) {
                        view.setSelected(false);
                        selectedQuoteIds.remove(quote.getId());
                    } else {
                        view.setSelected(true);
                        selectedQuoteIds.add(quote.getId());
                    }
                }
            });
        }
    }
}
