/*
 * Shows a rating dialog where the user picks one to five stars, optionally toggles quote chips and
 * types free text, then submits. onRatingChanged maps each star count to an icon, title and
 * message, then hands off to animateRatingChange. That method resizes and slides the text field
 * and submit button between a full-width submit row for four or five stars and a split
 * text-plus-button row below four. onSubmitClick builds a PostFeedbackRequestBody, stores it
 * through saveFeedback and requests a sync, except that a first five-star submit opens the store
 * rating page instead. A global layout listener infers keyboard visibility from the visible window
 * frame, and sourceId -1 or openTestAnalysis make closing also finish the host activity.
 */
package com.cynerix.modules.apprating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackQuotesData;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.ImageTextButton;
import com.cynerix.widget.RatingBar;
import com.google.android.material.textfield.TextInputEditText;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import core.common.ui.rating.data.FeedbackQuotesRepository;
import core.common.util.AnimationEndAdapter;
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

/**
 * The host activity may implement FeedbackCallback to hear about submissions; instances come from
 * newInstance, whose bundle keys onCreate reads back.
 */
public class AppFeedbackDialogFragment
    extends BaseDialogFragment
    implements RatingBar.OnRatingChangeListener
{
    public static final String INTENT_SOURCE_TYPE = "INTENT_SOURCE_TYPE";

    private static final String INTENT_QUIZ_MAPPING_ID = "INTENT_QUIZ_MAPPING_ID";
    private static final String INTENT_QUIZ_TITLE = "INTENT_QUIZ_TITLE";
    private static final String INTENT_QUIZ_OPEN_TEST_ANALYSIS = "INTENT_QUIZ_OPEN_TEST_ANALYSIS";
    private static final String INTENT_PACKAGE_ID = "INTENT_PACKAGE_ID";
    private static final String STARS = "STARS";
    private static final int KEYBOARD_DELAY = 300;
    /**
     * Bundle key under which newInstance stores the source id; onCreate reads it into sourceId.
     */
    private static final String sourceType = "source_id";
    /**
     * Source id from the arguments; -1 makes both close and submit finish the host activity
     * instead of only dismissing, and a missing key reads as 0.
     */
    public int sourceId;

    //primitives
    public boolean showQuotes;
    public String quizMappingId;
    public String packageId;
    /**
     * Star count from the previous onRatingChanged call, 0 before the first one;
     * animateRatingChange compares it with the new count.
     */
    public int previousRating;
    /**
     * Stars preset from the STARS argument, which neither factory sets; 0 leaves the rate-later
     * button shown and the submit row hidden until the user rates.
     */
    public int initialRating;
    public boolean openTestAnalysis;
    /**
     * Text held aside by saveAndClearFeedbackText while a resize animation runs, then put back and
     * nulled by restoreFeedbackText.
     */
    public String pendingFeedbackText;
    /**
     * Ids of the currently selected quote chips; as a set, each tap toggles an id in or out
     * without duplicates.
     */
    public HashSet<String> selectedQuoteIds = new HashSet<>();

    //views
    @BindView(R.id.thumb)
    public ImageView thumbIV;
    @BindView(R.id.test_feedback_title)
    public TextView titleTV;
    @BindView(R.id.message)
    public TextView messageTV;
    @BindView(R.id.progressBar)
    public View progressBar;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;

    @BindView(R.id.submit)
    public ImageTextButton submitBtn;

    @BindView(R.id.rate_later)
    public View rateLaterBtn;

    @BindView(R.id.ratingBarFeedback)
    public RatingBar ratingBarFeedback;

    @BindView(R.id.quotesContainer)
    public ViewGroup quotesContainerLayout;

    @BindView(R.id.submitBtnContainer)
    public View submitBtnContainer;

    @BindView(R.id.editText_feedback_text_container)
    public View feedbackTextETContainer;

    /**
     * Made visible on submit together with the progress bar, so the dialog takes no further input
     * while the feedback is stored.
     */
    @BindView(R.id.touch_blocker_overlay)
    public View touchBlockerOverlayView;

    @BindView(R.id.toolbar) public View toolBar;

    @BindView(R.id.editText_feedback_text) public TextInputEditText feedbackTextET;
    /**
     * Root container looked up in attachKeyboardListener; its tree observer carries
     * keyboardListener and is used again to remove it.
     */
    public ViewGroup containerView;
    /**
     * Each animator holds a single elevation animation under the empty state set;
     * setupToolbarElevation swaps them on the toolbar as scrolling reaches or leaves the top.
     */
    public StateListAnimator elevatedAnimator;
    public StateListAnimator flatAnimator;
    /**
     * Guards against registering keyboardListener twice and tells onDestroy whether there is a
     * listener to remove.
     */
    public boolean listenerAttached = false;
    public FeedbackCallback callback;

    /**
     * Subscription of the quote loading started in setupViews, disposed in onDestroy so results
     * stop arriving after the fragment is gone.
     */
    public Disposable disposable;

    /**
     *  Listen to keyboard events
     */
    public final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        // Reused on every layout pass to receive the visible window frame, avoiding an allocation
        // per call.
        private final Rect visibleFrame = new Rect();
        // Last reported keyboard state, so the callbacks fire only when it flips.
        private boolean keyboardVisible = false;

        @Override public void onGlobalLayout()
        {
            //Find if keyboard is visible
            if(getHostActivity() == null) return;
            View contentView = findContentChild((Activity) getHostActivity());
            contentView.getWindowVisibleDisplayFrame(visibleFrame);
            // Height of the root view not covered by the visible frame; for a 2000 px root with a
            // 1200 px visible frame this is 800.
            int heightDiff = contentView.getRootView().getHeight() - visibleFrame.height();
            int contentViewTop = contentView.getRootView().getHeight();

            // The keyboard counts as open when more than 15% of the root height is hidden: 800 >
            // 2000 × 0.15 = 300, so the example above reads as visible, while a 100 px strip does
            // not.
            boolean keyboardIsVisible = (double) heightDiff > contentViewTop * 0.15d;
            // Layout passes that leave the state unchanged stop here, so onKeyboardShown and
            // onKeyboardHidden each run once per transition.
            if (keyboardIsVisible == keyboardVisible)
            {
                //There was no change.
                return;
            }
            keyboardVisible = keyboardIsVisible;

            //Pass the changes.
            if (keyboardIsVisible)
            {
                onKeyboardShown();
            }
            else
            {
                onKeyboardHidden();
            }
        }
    };

    /**
     * @return The screen width in pixels
     */
    public final int getScreenWidth()
    {
        return Utils.getScreenWidth();
    }

    /**
     * On keyboard shown scroll to bottom
     */
    public void onKeyboardShown() {
        // The scroll is deferred by KEYBOARD_DELAY instead of running inside the layout pass that
        // detected the keyboard.
        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.d(View.FOCUS_DOWN);
            }
        }, KEYBOARD_DELAY);

    }

    public void onKeyboardHidden() {

    }

    @Override public int getTitleResId() {
        return R.string.AC_Quiz;
    }

    public interface FeedbackCallback
    {
        void onSubmitted();
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_dialog_app_feedback;
    }

    /**
     * Takes the host activity as the callback when it implements FeedbackCallback;
     * reportSubmitClick repeats this check if the field is still null.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getHostActivity() instanceof FeedbackCallback) {
            callback = (FeedbackCallback) getHostActivity();
        }
    }

    @OnClick(R.id.close_icon)
    public void onCloseIconClick()
    {
        AnalyticsEvents.sendClickEvent(getHostActivity(), R.string.AE_Test_Feedback_Close, getTitleResId());
        // A destroyed host activity is not finished; the dialog is only dismissed.
        if(sourceId == -1 && getHostActivity()!=null && !getHostActivity().isDestroyed())
            getHostActivity().finish();
        else
            dismiss();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TestFeedbackDialog);

        Bundle bundle = getArguments();
        if(bundle != null){
            initialRating = bundle.getInt(STARS);
            packageId = bundle.getString(INTENT_PACKAGE_ID);
            quizMappingId = bundle.getString(INTENT_QUIZ_MAPPING_ID);
            bundle.getString(INTENT_QUIZ_TITLE);
            bundle.getString(INTENT_SOURCE_TYPE);
            sourceId=bundle.getInt(sourceType);
            // The quote chips are only toggled visible when this flag is true; only the
            // four-argument newInstance puts it under "options_id".
            showQuotes = bundle.getBoolean("options_id");
            // Neither newInstance overload sets this key; when absent it reads as false.
            openTestAnalysis = bundle.getBoolean(INTENT_QUIZ_OPEN_TEST_ANALYSIS);
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog != null){
            Window window = dialog.getWindow();
            // Resizing the window for the keyboard lets keyboardListener see the visible frame
            // shrink; the keyboard also starts hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return dialog;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops quote delivery, so addQuoteButtons is not reached after the fragment is destroyed.
        if(disposable != null)
            disposable.dispose();
        // Only removed when attachKeyboardListener ran, since containerView is null otherwise.
        if(listenerAttached)
            containerView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    @Override public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // With openTestAnalysis set, any dismissal, including the one after submit, also finishes
        // the host activity.
        if(openTestAnalysis){
            Activity activity = getHostActivity();
            if(activity != null){
                activity.finish();
            }
        }
    }

    @OnClick(R.id.submit)
    public void onSubmitClick()
    {
        AnalyticsEvents.sendClickEvent(getHostActivity(), R.string.AE_Test_Feedback_Submit, getTitleResId());
        //Update button appearance to avoid double tapping
        submitBtn.setShowIcon(false);
        submitBtn.setText("");
        progressBar.setVisibility(View.VISIBLE);
        touchBlockerOverlayView.setVisibility(View.VISIBLE);

        PostFeedbackRequestBody requestBody;

        // The bar's current star count, 0 if nothing was picked yet; text and quotes are only
        // collected below five.
        int rating = ratingBarFeedback.getRating();
        String feedbackText = null;
        String[] selectedQuotes = null;

        // A five star rating goes to the store rating once
        if (rating == 5
            && getHostActivity() != null
            && !getHostActivity().isDestroyed() && MainApp.getInstance().getBoolean("google_app_rating", true))
        {
            // The flag is cleared before leaving for the store, so any later five-star submit
            // skips this branch and takes the generic path, still with no text or quotes.
            MainApp.getInstance().putBoolean("google_app_rating", false);
            // Stored with null text and quotes, and the dialog closes without the thank-you toast
            // the generic path shows.
            saveFeedback(new PostFeedbackRequestBody(packageId, quizMappingId, rating, null, null));
            reportSubmitClick();
            Utils.openPlayStoreRating(getHostActivity());
            dismiss();
            return;
        }

        // Below five stars, store the written feedback and the selected quotes
        if (rating != 5)
        {
            // Trimmed text, with blank input turned into null so empty feedback carries no text.
            feedbackText = feedbackTextET.getText().toString().trim();
            feedbackText = feedbackText.isEmpty() ? null : feedbackText;

            // Snapshot of the selected quote ids in set iteration order; an empty selection gives
            // an empty array, not null.
            selectedQuotes = selectedQuoteIds.toArray(new String[selectedQuoteIds.size()]);
        }

        // Both branches store the same body; only sources other than -1 also notify the callback
        // and track the submit event.
        if(sourceId == -1){
             requestBody = new PostFeedbackRequestBody(packageId, quizMappingId, rating, feedbackText, selectedQuotes);
            saveFeedback(requestBody);
        }else{
            requestBody = new PostFeedbackRequestBody(packageId, quizMappingId, rating, feedbackText, selectedQuotes);
            saveFeedback(requestBody);
            reportSubmitClick();

        }

        // The toast uses the fragment context when openTestAnalysis is set and the host activity
        // otherwise.
        if (openTestAnalysis)
        {
            ToastHelper.show(getFragmentContext(), R.string.thank_you_for_your_feedback, ToastType.DEFAULT);
        }
        else
        {
            ToastHelper.show(getHostActivity(), R.string.thank_you_for_your_feedback, ToastType.DEFAULT);
        }

        //For source -1 finish the host activity, otherwise just close the dialog
        if(sourceId == -1 && getHostActivity()!=null && !getHostActivity().isDestroyed())
            getHostActivity().finish();
        else
            dismiss();
    }
    /*
        Track submit click event
     */
    public final void reportSubmitClick(){
        // Falls back to the host activity when onActivityCreated left callback unset.
        if (callback == null && getHostActivity() instanceof FeedbackCallback) {
            callback = (FeedbackCallback) getHostActivity();
        }

        if (callback != null) {
            callback.onSubmitted();
        }

        //Analytics
        MainApp.getInstance().getEventTracker().track("test_feedback_submit_click", true);
    }
    /**
     * Show the toolbar shadow only while the content is scrolled
     */
    public final void setupToolbarElevation()
    {
        // StateListAnimator and view elevation need API 21; older devices keep the toolbar without
        // this shadow switching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            elevatedAnimator = new StateListAnimator();
            // An empty state array matches every view state, so the animation applies as soon as
            // the animator is installed.
            elevatedAnimator.addState(new int[0], ObjectAnimator.ofFloat(toolBar, "elevation", 10));

            flatAnimator = new StateListAnimator();
            flatAnimator.addState(new int[0], ObjectAnimator.ofFloat(toolBar, "elevation", 0));

            toolBar.setStateListAnimator(flatAnimator);

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // At scrollY 0 the content sits at its top and the toolbar is flat; any other
                    // offset raises it to elevation 10.
                    if(scrollY == 0){
                        toolBar.setStateListAnimator(flatAnimator);
                    }else{
                        toolBar.setStateListAnimator(elevatedAnimator);
                    }
                }
            });
        }
    }

    @Override public void setupViews(View view, Bundle savedInstanceState) {
        // Binding must come first, because every later step here touches bound views.
        ButterKnife.bind(this, view);

        Observable.create(new ObservableOnSubscribe<FeedbackQuotesData[]>()
        {
            @Override public void subscribe(ObservableEmitter<FeedbackQuotesData[]> e) throws Exception
            {
                // The repository result goes out as a single item; addQuoteButtons ignores a null
                // array.
                FeedbackQuotesData[] feedbackQuotes = FeedbackQuotesRepository.getQuotes();

                e.onNext(feedbackQuotes);

                // Completion is skipped when the subscriber has already disposed, as after
                // onDestroy.
                if (!e.isDisposed())
                {
                    e.onComplete();
                }
            }
        }).b(Schedulers.b()).a(AndroidSchedulers.mainThread()).a(new Observer<FeedbackQuotesData[]>() {
            @Override public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose the subscription.
                disposable = d;
            }

            @Override public void onNext(FeedbackQuotesData[] feedbackQuotesDatas) {
                addQuoteButtons(feedbackQuotesDatas);
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onComplete() {

            }
        });

        // Registered before the preset rating is applied to the bar.
        ratingBarFeedback.setOnRatingBarChangeListener(this);

        // A positive preset is put on the bar; 0 leaves the bar empty.
        if(initialRating > 0) {
            ratingBarFeedback.setRating(initialRating);
        }

        // Without a preset the rate-later button stands in for the submit row; animateRatingChange
        // treats a visible rate-later button as the first rating.
        if(initialRating == 0){
            rateLaterBtn.setVisibility(View.VISIBLE);
            submitBtnContainer.setVisibility(View.GONE);
        }else{
            rateLaterBtn.setVisibility(View.GONE);
            submitBtnContainer.setVisibility(View.VISIBLE);
        }

        // CHANGE_APPEARING animates the siblings that move aside when a child of the scroll
        // content becomes visible, such as the text field.
        ViewGroup viewGroup = (ViewGroup) scrollView.getChildAt(0);
        LayoutTransition textContainerTransition = new LayoutTransition();
        textContainerTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        viewGroup.setLayoutTransition(textContainerTransition);
        attachKeyboardListener();
        setupToolbarElevation();
    }

    public void attachKeyboardListener(){
        // Repeated calls return early, so the listener is added only once.
        if(listenerAttached)
            return;
        containerView = (ViewGroup) findViewById(R.id.container);
        ViewTreeObserver viewTreeObserver = containerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);
        listenerAttached = true;
    }

    /**
     * Creates the dialog without quote chips: showQuotes stays false because "options_id" is not
     * put.
     */
    public static AppFeedbackDialogFragment newInstance(String packageId, String quizMappingId,int source) {
        AppFeedbackDialogFragment fragment = new AppFeedbackDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_QUIZ_MAPPING_ID, quizMappingId);
        bundle.putString(INTENT_PACKAGE_ID, packageId);
        bundle.putInt(sourceType,source);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same arguments as the three-argument overload, plus showQuotes under "options_id".
     */
    public static AppFeedbackDialogFragment newInstance(boolean showQuotes,String packageId, String quizMappingId,int source) {
        AppFeedbackDialogFragment fragment = new AppFeedbackDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_QUIZ_MAPPING_ID, quizMappingId);
        bundle.putString(INTENT_PACKAGE_ID, packageId);
        bundle.putInt(sourceType,source);
        bundle.putBoolean("options_id",showQuotes);
        fragment.setArguments(bundle);

        return fragment;
    }

    public final void saveFeedback(PostFeedbackRequestBody feedback){
        // Times the database insert in wall-clock milliseconds and logs it, then asks SyncManager
        // to sync; it runs on the calling thread, which for submit is the click handler.
        long sTime = System.currentTimeMillis();
        ContentDatabase.getInstance().insertFeedback(feedback);

        Analytics.logDuration("AppFeedbackDialogFragment DBTime > insertFeedback", System.currentTimeMillis() - sTime);
        SyncManager.getInstance().requestSync();
    }

    /**
     * Inflate the quote buttons in the UI
     * @param feedbackQuotes  to be add to UI
     */
    public final void addQuoteButtons(final FeedbackQuotesData[] feedbackQuotes)
    {
        // Quotes arrive asynchronously, so a fragment destroyed or detached in the meantime, or a
        // null array, adds nothing.
        if(isFragmentDestroyed() || !isAdded() || feedbackQuotes == null)
            return;

        for (final FeedbackQuotesData quote : feedbackQuotes)
        {
            // Inflated against the container for its layout params but not attached, then added
            // explicitly.
            TextView tv =
                (TextView) LayoutInflater.from(getFragmentContext())
                    .inflate(R.layout.test_feedack_quote_button, quotesContainerLayout, false);
            tv.setText(quote.getName());
            quotesContainerLayout.addView(tv);

            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Each tap flips the chip's selected state and its id in selectedQuoteIds
                    // together, keeping the view and the set in step.
                    if(selectedQuoteIds.contains(quote.getId())){
                        v.setSelected(false);
                        selectedQuoteIds.remove(quote.getId());
                    } else {
                        v.setSelected(true);
                        selectedQuoteIds.add(quote.getId());
                    }
                }
            });
        }
    }

    @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // These defaults stand for the default case; a message of -1 means no message line.
        @DrawableRes int feelingIcon = -1;
        int message = -1;
        int appTitle = -1;
        boolean showTextInput = false;

        // The float is truncated, so 4.5 stars behaves as 4; one to three stars ask for text, four
        // and five do not.
        switch ((int) rating){
            case 1:
                feelingIcon = R.drawable.ic_rating_one;
                appTitle = R.string.rate_one_app;
                message  = -1;
                showTextInput = true;
                break;
            case 2:
                feelingIcon = R.drawable.ic_rating_two;
                appTitle = R.string.rate_two_app;
                message  = -1;
                showTextInput = true;
                break;
            case 3:
                feelingIcon = R.drawable.ic_rating_three;
                appTitle = R.string.rate_three_app;
                message  = -1;
                showTextInput = true;
                break;
            case 4:
                feelingIcon = R.drawable.ic_rating_four;
                appTitle = R.string.rate_four_app;
                message  = -1;
                showTextInput = false;
                break;
            case 5:
                feelingIcon = R.drawable.ic_rating_five;
                appTitle = R.string.rate_five_app;
                message  = R.string.test_feedback_msg_what_did_you_like;
                showTextInput = false;
                break;
            // Zero, or anything outside 1 to 5, shows the zero-star title and prompt, with
            // feelingIcon left at -1.
            default:
                appTitle = R.string.rate_zero;
                message  = R.string.test_feedback_msg;

                showTextInput = false;
                break;
        }

        thumbIV.setImageResource(feelingIcon);

        if(message == -1){
            messageTV.setVisibility(View.GONE);
        } else {
            String msg = getString(message);
            // The text is only replaced when it differs from what is shown.
            if(!msg.equals(messageTV.getText().toString()))
            {
                messageTV.setText(msg);
            }
            messageTV.setVisibility(View.VISIBLE);
        }

        titleTV.setText(appTitle);
        // Quote visibility is left untouched when quotes are off; with quotes on, they show for
        // one to three stars.
        if(showQuotes)
        quotesContainerLayout.setVisibility(showTextInput ? View.VISIBLE : View.GONE);

        // Must run before previousRating is overwritten, because the animation decides from the
        // old value.
        animateRatingChange((int)rating, previousRating);

        previousRating = (int) rating;
    }

    /**
     * Animate change of the feedback text edit text and the submit button container,
     * also resizing of both views
     *
     * @param rating
     */
    public final void animateRatingChange(int rating, final int previousRating) {
        // Only moves within one to three stars skip the animation: from 2 to 3 nothing runs, while
        // 3 to 4, 4 to 2 or a first rating (previous 0) all animate.
        boolean shouldDoAnimation = rating == 4 || rating == 5 || previousRating >= 4 || previousRating == 0;

        if(!shouldDoAnimation)
            return;

        int submitButtonNewWidth = (int)Utils.getDimension(R.dimen.test_feedback_submit_button_container_width);
        final int duration = this.getResources().getInteger(R.integer.anim_test_feed_back_duration);

        // Disables the bar and parks the text; each branch below ends in restoreFeedbackText,
        // either directly or when its animation ends.
        saveAndClearFeedbackText();

        if (rating >= 4) {
            // A visible rate-later button means no rating was shown yet, so views jump to their
            // end sizes and are only slid in.
            if(rateLaterBtn.getVisibility() == View.VISIBLE){ // Initial case
                rateLaterBtn.setVisibility(View.INVISIBLE);
                submitBtnContainer.setVisibility(View.VISIBLE);

                // Set feedbackContainer to 0 width and right size for submit button
                ViewGroup.LayoutParams params = feedbackTextETContainer.getLayoutParams();
                params.width = 0;
                feedbackTextETContainer.setLayoutParams(params);

                params = submitBtnContainer.getLayoutParams();
                params.width = getScreenWidth();
                submitBtnContainer.setLayoutParams(params);
                Animation slideIn = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.test_feedback_slide_in_up);
                slideIn.setAnimationListener(new AnimationEndAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        feedbackTextETContainer.setVisibility(View.GONE);
                        // The label switches only after the slide ends, when the text field is
                        // already gone.
                        submitBtn.setText(R.string.rate_us_now);
                        restoreFeedbackText();
                    }
                });
                submitBtnContainer.startAnimation(slideIn);
            } else {
                // Shrinks the text field to zero while widening the submit row to full screen
                // width over the same duration.
                Utils.animateWidth(feedbackTextETContainer, 0, duration);
                Animation slideOutLeft = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.test_feedback_slide_out_left);
                feedbackTextETContainer.startAnimation(slideOutLeft);
                Utils.animateWidth(submitBtnContainer, getScreenWidth(), duration, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        feedbackTextETContainer.setVisibility(View.GONE);
                        submitBtn.setText(R.string.rate_us_now);
                        restoreFeedbackText();
                    }
                });

            }
            // Four or five stars hide the button icon; the split layout turns it back on when its
            // animation ends.
            submitBtn.setShowIcon(false);
        } else {
            // First rating below four: the text field takes the screen width minus the submit row,
            // e.g. 1080 − 200 = 880 px, and both slide in from opposite sides without width
            // animation.
            if (rateLaterBtn.getVisibility() == View.VISIBLE)
            {
                ViewGroup.LayoutParams params = feedbackTextETContainer.getLayoutParams();
                params.width = getScreenWidth() - (int)Utils.getDimension(R.dimen.test_feedback_submit_button_container_width);

                feedbackTextETContainer.setLayoutParams(params);

                rateLaterBtn.setVisibility(View.GONE);
                submitBtnContainer.setVisibility(View.VISIBLE);
                feedbackTextETContainer.setVisibility(View.VISIBLE);

                Animation slideInLeft = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.test_feedback_slide_in_left);
                Animation slideInRight = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.test_feedback_slide_in_right);
                feedbackTextETContainer.startAnimation(slideInLeft);
                submitBtnContainer.startAnimation(slideInRight);

                scrollView.d(View.FOCUS_DOWN);
                restoreFeedbackText();
            } else {
                // The label is blanked while the submit row narrows back to its fixed width; the
                // icon returns only when that animation ends.
                submitBtn.setText("");
                feedbackTextETContainer.setVisibility(View.VISIBLE);
                Utils.animateWidth(feedbackTextETContainer, getScreenWidth() - submitButtonNewWidth, duration);
                Animation slideIn = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.test_feedback_slide_in_left);
                feedbackTextETContainer.startAnimation(slideIn);
                Utils.animateWidth(submitBtnContainer, submitButtonNewWidth, duration, new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        scrollView.d(View.FOCUS_DOWN);
                        submitBtn.setShowIcon(true);
                        restoreFeedbackText();
                    }
                });
            }
        }
    }

    /**
     * Re-enable the rating bar and restore the saved feedback text
     */
    public final void restoreFeedbackText()
    {
        // Counterpart of saveAndClearFeedbackText; the bar is re-enabled whether or not text was
        // pending.
        ratingBarFeedback.setEnabled(true);

        if(pendingFeedbackText != null)
        {
            feedbackTextET.setText(pendingFeedbackText);
            // Cleared so a second restore cannot overwrite what the user types afterwards.
            pendingFeedbackText = null;
        }
    }

    /**
     * Disable the rating bar, save feedback text and clear the related field
     */
    public final void saveAndClearFeedbackText()
    {
        ratingBarFeedback.setEnabled(false);

        // Whatever the field holds, even empty text, is kept aside before clearing.
        pendingFeedbackText = feedbackTextET.getText().toString();
        feedbackTextET.setText("");
    }

    /**
     * Get view of content
     *
     * @param content the activity
     * @return the first child of the activity's content view
     */
    public static View findContentChild(Activity content)
    {
        // The first child of the activity's content frame is the view keyboardListener measures
        // the window frame from.
        ViewGroup contentParent = content.findViewById(android.R.id.content);
        return contentParent.getChildAt(0);
    }
}
