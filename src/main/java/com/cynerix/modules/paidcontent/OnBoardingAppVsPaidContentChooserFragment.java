/*
 * Builds an onboarding screen that inflates two cards at runtime, a paid course card followed by
 * an app card, into a list container. The course card's label changes when the current paid
 * content is already activated. When the manifest has a course, the title and validity text come
 * from it. Choosing the course calls the host's onCourseChosen, and choosing the app logs an
 * analytics event, opens HomeActivity with an extra, and finishes the host. The host must
 * implement the listener interface, and on every resume the screen leaves for HomeActivity if paid
 * content is no longer available.
 */
package com.cynerix.modules.paidcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.paidcontent.model.PaidContentCourse;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.utils.Utils;

public class OnBoardingAppVsPaidContentChooserFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Callback the host activity must implement; this fragment always passes null as the uid.
     */
    public interface OnBoardingAppVsPaidVideoChooserListener {
        void onCourseChosen(String paidContentUid);
    }

    /**
     * Set during onBindView from the host activity; binding throws if the host does not implement
     * the interface, so clicks never see an unset listener after a successful bind.
     */
    private OnBoardingAppVsPaidVideoChooserListener chooserListener;

    public static OnBoardingAppVsPaidContentChooserFragment newInstance() {

        OnBoardingAppVsPaidContentChooserFragment fragment = new OnBoardingAppVsPaidContentChooserFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_app_vs_paid_video_chooser;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {


        LinearLayout parentListContainer = (LinearLayout) findView(R.id.list_container);


        // make views and add click identifiers
        LayoutInflater inflater = Utils.getLayoutInflater((Activity) getActivity());

        // Inflated with a null parent, so the root layout params in these card layouts are ignored
        // and addView applies the container's defaults.
        View paidVideoCard = inflater.inflate(
                R.layout.app_vs_paid_video_chooser_video_course_card, null);
        View appCard = inflater.inflate(
                R.layout.app_vs_paid_video_chooser_app_card, null);

        /**
         * If paid content is already activated, label the Course card for use
         */
        boolean isPaidContentActivated =
                PaidContentManager.isActivated(PaidContentManager.getCurrentUid());
        // Only the label text changes for an activated course; the click target and its action
        // stay the same either way.
        if (isPaidContentActivated) {
            TextView activateCourseText = (TextView) paidVideoCard.findViewById(R.id.activate_course_tv);
            activateCourseText.setText(Utils.getString(R.string.use_course));
        }

        paidVideoCard.findViewById(R.id.activate_course).setOnClickListener(
                this);
        appCard.findViewById(R.id.use_adda247_app).setOnClickListener(this);
        // add all views to parent in required order
        parentListContainer.addView(paidVideoCard);
        parentListContainer.addView(appCard);

        // If the manifest or its course is missing, the layout's own title and description stay in
        // place; otherwise the validity days are boxed as an Integer and formatted into the
        // paid_video_validity string.
        PaidContentManifest mPaidContentManifest = PaidContentManager.getManifest();
        if (mPaidContentManifest != null && mPaidContentManifest.getCourse() != null) {
            PaidContentCourse course = mPaidContentManifest.getCourse();
            ((TextView) findView(R.id.title)).setText(course.getTitle());
            ((TextView) findView(R.id.description)).setText(Utils.getFormattedString(R.string.paid_video_validity,
                    new Object[]{Integer.valueOf(PaidContentManager.getConfig().getValidityDays())}));
        }

        // Throws a ClassCastException that names the host, which fails the bind instead of leaving
        // the course click with no receiver.
        if (getActivity() instanceof OnBoardingAppVsPaidVideoChooserListener) {
            chooserListener = (OnBoardingAppVsPaidVideoChooserListener) getActivity();

        } else {
            throw new ClassCastException(getActivity()
                    .toString()
                    + " must implement OnBoardingAppVsPaidVideoChooserListener.");
        }

        // A long press on the course card opens debug options only in debug mode, and returns
        // false so the press is not treated as consumed.
        paidVideoCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (AppConfig.getInstance().isDebugMode()) {
                    Utils.showDebugOptions((Activity) getActivity());
                }
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this screen after paid content becomes
        // unavailable sends the user to HomeActivity and closes this activity.
        if (!PaidContentManager.isPaidContentAvailable()) {
            Utils.startActivity(getActivity(), new Intent(getActivity(), HomeActivity.class), -1);
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_course:
                activateCourse();
                break;
            case R.id.use_adda247_app:
                openAdda247App();
                break;
        }

    }

    private void activateCourse() {
        // Null is passed as the uid; the host decides which course that means.
        if (chooserListener != null) {
            chooserListener.onCourseChosen(null);
        }

    }

    /**
     * The event is tracked before leaving. The extra in_from_paid_content_page is set to true for
     * HomeActivity, and finishing the host keeps back from returning here.
     */
    private void openAdda247App() {
        AnalyticsTracker.trackEvent(getActivity(), R.string.AE_OnBoarding_Adda247Click, this.getAnalyticsCode());
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("in_from_paid_content_page", true);
        Utils.startActivity(getActivity(), intent, R.string.AE_OnBoarding_Adda247Click);
        getActivity().finish();
    }

    /**
     * Screen code passed with the analytics event in openAdda247App.
     */
    public int getAnalyticsCode() {
        return R.string.AC_OnBoarding;
    }

}
