/*
 * Shows a swipe coach-mark dialog up to a set number of times, counting views in an integer
 * preference stored under the caller's key. The count starts at 1 when unset and rises by one each
 * time the user taps the confirm button, so the dialog stops appearing once the count passes the
 * maximum. The dialog stays hidden for 100 ms after it is shown and then plays its in animations;
 * the confirm button, back, dismiss and cancel all run the out animation, which tells a host
 * activity implementing the listener interface and then dismisses.
 */
package com.cynerix.modules.basecomponent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;

public class CoachMarkSwipeDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    public interface OnTutorialDismissListener {
        void onTutorialDismissed();
    }

    private String prefCountKey;
    private int analyticCategory = R.string.AC_None;
    private int titleResId;
    private OnTutorialDismissListener listener = null;

    public static void show(BaseActivity baseActivity, androidx.fragment.app.FragmentManager supportFragmentManager, int titleResId, String prefCountKey, int maxShowCount, int analyticCategory) {
        // Argument checks come first, so an empty key or a maximum of 0 or less throws even when
        // the activity is null.
        if(TextUtils.isEmpty(prefCountKey) || maxShowCount<=0){
            throw new NullPointerException("please enter valid prefCountKey and maxShowCount");
        }
        if(baseActivity == null){
            return;
        }
        // Example: with maxShowCount 3, the dialog shows at stored counts 1, 2 and 3; after the
        // third confirmation the count is 4, which exceeds 3, so nothing is shown.
        if(hasReachedMaxShows(prefCountKey, maxShowCount)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PREF_COUNT_KEY", prefCountKey);
        bundle.putInt("_analytic_category", analyticCategory);
        bundle.putInt("INTENT_MAX_SHOW_COUNT", maxShowCount);
        bundle.putInt("INTENT_TITLE_RES_ID", titleResId);
        CoachMarkSwipeDialogFragment df = new CoachMarkSwipeDialogFragment();
        df.setArguments(bundle);
        baseActivity.showDialogFragment(df, "coachmark");
    }

    private static boolean hasReachedMaxShows(String prefCountKey, int maxShowCount){
        int count = MainApp.getInstance().getIntPreference(prefCountKey, 1);
        return count>maxShowCount;
    }

    private void animateIn(){
        // The root view is hidden until the delayed runnable makes it visible, so the in
        // animations start from a hidden state rather than after a visible flash.
        getView().setVisibility(View.GONE);
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().setVisibility(View.VISIBLE);
                View shdow = findViewById(R.id.swipe_tut_bg);
                shdow.setOnClickListener(null);
                Animation inAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.coachmark_bg_mask_in);
                shdow.startAnimation(inAnimation);
                RelativeLayout coachMarkLayout = (RelativeLayout) findViewById(R.id.swipe_icon_view);

                final Animation bottomAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.coachmark_bottom_in);
                bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                coachMarkLayout.startAnimation(bottomAnimation);
            }
        }, 100);

    }

    private void animateOut(){
        View shdow = findViewById(R.id.swipe_tut_bg);
        Animation outAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.coachmark_bg_mask_out);
        shdow.startAnimation(outAnimation);
        RelativeLayout coachMarkLayout = (RelativeLayout) findViewById(R.id.swipe_icon_view);

        // The out animation's end is the only place the listener is told and dismiss is called, so
        // the dialog closes only after the bottom animation finishes.
        final Animation bottomAnimation = AnimationUtils.loadAnimation(MainApp.getInstance().getApplicationContext(), R.anim.coachmark_bottom_out);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(listener!=null){
                    listener.onTutorialDismissed();
                }
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        coachMarkLayout.startAnimation(bottomAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; a missing category keeps AC_None and a missing
        // title gives 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            prefCountKey = bundle.getString("INTENT_PREF_COUNT_KEY");
            analyticCategory = bundle.getInt("_analytic_category", analyticCategory);
            titleResId = bundle.getInt("INTENT_TITLE_RES_ID");
        }
        super.onCreate(savedInstanceState);
        // The coach-mark theme with no title bar is applied here, after the base class's onCreate
        // has run.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogCoachMark);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.swipe_tutorial;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The listener is set only when getActivity() implements OnTutorialDismissListener. Otherwise it
        // stays null.
        if(getActivity() instanceof OnTutorialDismissListener){
            listener = (OnTutorialDismissListener) getActivity();
        }
        final TextView videoQIndexTxt = (TextView) findViewById(R.id.swipe_text);
        videoQIndexTxt.setText(titleResId);

        View btnGotIt = findViewById(R.id.got_it_layout);
        btnGotIt.setOnClickListener(this);
    }

    @Override
    public int getAnalyticsCategory() {
        return analyticCategory;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.got_it_layout) {
            // The count is read with the same default of 1 used by the visibility check, so the
            // first confirmation stores 2.
            int count = MainApp.getInstance().getIntPreference(prefCountKey, 1);
            count++; //increase count
            MainApp.getInstance().putIntPreference(prefCountKey,count);
            animateOut();
        }
    }

    /**
     * Override onCreateDialog(Bundle savedInstanceState)
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden to run the out animation instead of closing at once; the dialog
        // closes when that animation ends.
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                animateOut();
            }
        };
        // Show, dismiss and cancel events each hand off to the matching animation method.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                animateIn();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animateOut();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                animateOut();
            }
        });
        return dialog;
    }

}
