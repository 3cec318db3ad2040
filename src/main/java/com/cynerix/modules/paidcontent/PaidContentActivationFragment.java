/*
 * Drives the paid content activation screen by switching which cards are visible: online progress
 * or retry, offline info, offline code entry, and success, plus a footer that shows one action at
 * a time. On bind it registers for two online activation events on the app event dispatcher and
 * fills in the offline contact text and course details. It then shows success if the current uid
 * is already activated, or else starts online activation through ActivationReporter. Results come
 * back through onEvent, which shows success or a retry layout with an optional error dialog, and
 * onDestroy removes the registration. The online and offline steps check that paid content is
 * available and show error code 465 when it is not, and every resume leaves for HomeActivity in
 * that case.
 */
package com.cynerix.modules.paidcontent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.paidcontent.model.PaidContentCourse;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

public class PaidContentActivationFragment extends BaseFragment implements
        View.OnClickListener, PaidContentErrorDialogFragment.ErrorDialogCallback, EventDispatcher.EventListener {

    /**
     * The same array is used to register and unregister, and onEvent compares against these exact
     * strings, so all three places must stay in step.
     */
    private final String[] activationEvents = new String[]{"ONLINE_ACTIVATION_SUCCESS", "ONLINE_ACTIVATION_FAILURE"};
    /**
     * Read once during bind from PaidContentManager and passed to every error dialog this screen
     * opens.
     */
    private String paidContentUid;


    public static PaidContentActivationFragment newInstance() {
        PaidContentActivationFragment fragment = new PaidContentActivationFragment();
        return fragment;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {

        // The uid is captured before registering, so event handlers that build dialogs already
        // have it.
        paidContentUid = PaidContentManager.getCurrentUid();
        EventDispatcher eventBus = MainApp.getInstance().getEventDispatcher();
        // Paired with the unregister in onDestroy, which passes the same listener and event array.
        eventBus.register(this, activationEvents);
        ((TextView) findView(R.id.offline_activation_number)).setText("+91 - 55555 01234");
        ((TextView) findView(R.id.activation_offline_info)).setText(Html.fromHtml(Utils
                .getFormattedString(R.string.offline_activation_code_instruction,
                        new Object[]{"+91 - 55555 01234"})));
        // The offline contact number is a fixed string written both to its own view and into the
        // formatted HTML instruction. These four clicks all go to onClick.
        findView(R.id.continue_action).setOnClickListener(this);
        findView(R.id.activate_offline).setOnClickListener(this);
        findView(R.id.offline_validate_activation_code).setOnClickListener(this);
        findView(R.id.online_card_activationRetry).setOnClickListener(this);


        // The same course fill is repeated in startOnlineActivation, which also sets the uid view.
        PaidContentManifest manifest = PaidContentManager.getManifest();
        if (manifest != null && manifest.getCourse() != null) {
            PaidContentCourse course = manifest.getCourse();
            ((TextView) findView(R.id.title)).setText(course.getTitle());
            ((TextView) findView(R.id.description)).setText(Utils.getFormattedString(R.string.paid_video_validity,
                    new Object[]{Integer.valueOf(PaidContentManager.getConfig().getValidityDays())}));
        }

        // An already activated uid skips the network step and shows the success state directly.
        if(PaidContentManager.isActivated(paidContentUid)) {
            //Show successful activation screen
            showActivationSuccess();
        } else {
            startOnlineActivation();
        }
    }

    /**
     * Retry state: the online card shows its retry row without the progress bar, the offline info
     * card is visible, the code entry card is hidden, and the footer offers only the offline
     * activation action.
     */
    private void showOnlineRetry() {
        findView(R.id.online_card_container)
                .setVisibility(View.VISIBLE);
        findView(R.id.online_card_container_activationRetry)
                .setVisibility(View.VISIBLE);
        findView(R.id.online_card_container_progressBarContainer)
                .setVisibility(View.GONE);
        findView(R.id.offline_info_card_container)
                .setVisibility(View.VISIBLE);
        findView(R.id.offline_card_container)
                .setVisibility(View.GONE);

        setViewVisibility(R.id.activate_offline, View.VISIBLE);
    }

    /**
     * Success state: every card except the success card is hidden, and the footer offers only
     * continue.
     */
    private void showActivationSuccess() {
        findView(R.id.online_card_container)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_activationRetry)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_progressBarContainer)
                .setVisibility(View.GONE);
        findView(R.id.offline_info_card_container)
                .setVisibility(View.GONE);
        findView(R.id.offline_card_container)
                .setVisibility(View.GONE);
        findView(R.id.activation_success_card_container).setVisibility(View.VISIBLE);


        setViewVisibility(R.id.continue_action, View.VISIBLE);
    }

    private void showIncorrectCodeError() {
        // The same string is shown as a field error on the code layout and as an error toast.
        Utils.showInputError(getView(), R.id.editText_activation_code_layout,
                R.string.incorrect_code_retry);
        ToastHelper.show(getActivity(), Utils.getString(R.string.incorrect_code_retry), ToastType.ERROR);
    }

    /**
     * Reached only after a code passes validation. When paid content is unavailable it swaps any
     * showing error dialog for a new one with code 465. Otherwise it records the current time in
     * milliseconds as a string and shows the same layout as showActivationSuccess.
     */
    private void activateOnline() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            // Only a dialog that is currently showing is dismissed before a new one is shown under
            // the same tag.
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) getParentFragmentManager().findFragmentByTag("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.getDialog() != null && oldDialog.getDialog().isShowing()) {
                    oldDialog.dismiss();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).show(getParentFragmentManager(), "paidContentError");
            return;
        }

        ActivationReporter.setActivationTime(String.valueOf(System.currentTimeMillis()));
        findView(R.id.online_card_container)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_activationRetry)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_progressBarContainer)
                .setVisibility(View.GONE);
        findView(R.id.offline_info_card_container)
                .setVisibility(View.GONE);
        findView(R.id.offline_card_container)
                .setVisibility(View.GONE);
        findView(R.id.activation_success_card_container).setVisibility(View.VISIBLE);

        setViewVisibility(R.id.continue_action, View.VISIBLE);
    }

    /**
     * Hides the footer and all three of its actions first. The chosen view and the footer are
     * shown again only when visibility is VISIBLE. For example, (continue_action, VISIBLE) leaves
     * just the footer and continue, while any other value leaves the whole footer hidden.
     */
    private void setViewVisibility(int viewId, int visibility) {

        // reset all to gone
        findView(R.id.footer_container).setVisibility(View.GONE);
        findView(R.id.activate_offline).setVisibility(View.GONE);
        findView(R.id.continue_action).setVisibility(View.GONE);
        findView(R.id.offline_validate_activation_code).setVisibility(View.GONE);

        if (visibility == View.VISIBLE) {
            findView(viewId).setVisibility(visibility);
            findView(R.id.footer_container).setVisibility(visibility);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so losing paid content while away sends the user to HomeActivity
        // and finishes this activity.
        if (!PaidContentManager.isPaidContentAvailable()) {
            Utils.startActivity(getActivity(), new Intent(getActivity(),
                    HomeActivity.class), -1);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry restarts the full online flow, including its availability check.
        switch (id) {
            case R.id.activate_offline:
                showOfflineActivation();
                break;
            case R.id.continue_action:
                openPaidContentHome();
                break;
            case R.id.offline_validate_activation_code:
                submitActivationCode();
                break;
            case R.id.online_card_activationRetry:
                startOnlineActivation();
                break;
        }
    }

    /**
     * The views switch to the progress state before ActivationReporter.startActivation runs; the
     * outcome comes back later through onEvent, not from this call.
     */
    private void startOnlineActivation() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) getParentFragmentManager().findFragmentByTag("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.getDialog() != null && oldDialog.getDialog().isShowing()) {
                    oldDialog.dismiss();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).show(getParentFragmentManager(), "paidContentError");
            return;
        }

        // Fills the course details again and also writes the current uid into the uid view, which
        // onBindView does not do.
        PaidContentManifest manifest = PaidContentManager.getManifest();
        if(manifest != null && manifest.getCourse() != null) {
            PaidContentCourse course = manifest.getCourse();
            ((TextView) findView(R.id.title)).setText(course.getTitle());
            ((TextView) findView(R.id.description)).setText(Utils.getFormattedString(R.string.paid_video_validity,
                    new Object[]{Integer.valueOf(PaidContentManager.getConfig().getValidityDays())}));
            ((TextView) findView(R.id.uid)).setText(PaidContentManager.getCurrentUid());
        }
        
        findView(R.id.online_card_container).setVisibility(
                View.VISIBLE);
        findView(R.id.online_card_container_progressBarContainer)
                .setVisibility(View.VISIBLE);
        findView(R.id.offline_info_card_container)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_activationRetry).setVisibility(View.GONE);
        findView(R.id.offline_card_container).setVisibility(
                View.GONE);
        
        ActivationReporter.startActivation(getActivity());
    }

    private void openPaidContentHome() {
        // The course is marked opened for the current uid before launching. NEW_TASK with
        // CLEAR_TASK removes the existing task, so this screen is not left behind without an
        // explicit finish.
        PaidContentManager.setCourseOpened(PaidContentManager.getCurrentUid(), true);
        Intent intent = new Intent(getActivity(),
                PaidContentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.startActivity(getActivity(), intent, -1);
    }

    /**
     * Has the same availability guard as the online steps. When it passes, only the code entry
     * card and the validate action stay visible.
     */
    private void showOfflineActivation() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) getParentFragmentManager().findFragmentByTag("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.getDialog() != null && oldDialog.getDialog().isShowing()) {
                    oldDialog.dismiss();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).show(getParentFragmentManager(), "paidContentError");
            return;
        }

        findView(R.id.online_card_container)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_activationRetry)
                .setVisibility(View.GONE);
        findView(R.id.online_card_container_progressBarContainer)
                .setVisibility(View.GONE);
        findView(R.id.offline_info_card_container)
                .setVisibility(View.GONE);
        findView(R.id.offline_card_container)
                .setVisibility(View.VISIBLE);
        setViewVisibility(R.id.offline_validate_activation_code, View.VISIBLE);
    }

    /**
     * Validation and the step that follows it both run inside getValidActivationCode.
     */
    private void submitActivationCode() {

        getValidActivationCode();
    }

    /**
     * For an invalid code, the field error is set to please_enter_valid_activation_code, then
     * showIncorrectCodeError sets incorrect_code_retry on the same layout and shows a toast. A
     * valid code goes to activateOnline and is returned.
     */
    private String getValidActivationCode() {

        String activationCode = ((EditText) findView(R.id.editText_activation_code))
                .getText().toString();
        if (!PaidContentManager.isValidActivationCode(activationCode)) {

            Utils.showInputError(getView(), R.id.editText_activation_code_layout,
                    R.string.please_enter_valid_activation_code);
            showIncorrectCodeError();
            return null;
        } else {
            activateOnline();
        }
        return activationCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paid_video_activation;
    }

    @Override
    public void onEvent(String event, final Object data) {
        if (getContext() == null || !isAdded()) {
            return;
        }
        if ("ONLINE_ACTIVATION_SUCCESS".equals(event)) {
            if (getContext() == null || !isAdded()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showActivationSuccess();
                }
            });
        }
        if ("ONLINE_ACTIVATION_FAILURE".equals(event)) {
            if (getContext() == null || !isAdded()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure data must be an Integer error code; any other payload changes
                    // nothing, not even the retry layout.
                    if (!(data instanceof Integer))
                        return;
                    int paidContentErrorType = (Integer) data;

                    // Every integer code gets the retry layout and clears a showing error dialog.
                    // Only codes 464, 467 and 468 open a new dialog, with this fragment as its
                    // listener so retry() can run.
                    showOnlineRetry();
                    PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) getParentFragmentManager().findFragmentByTag("paidContentError");
                    if (oldDialog != null) {
                        if (oldDialog.getDialog() != null && oldDialog.getDialog().isShowing()) {
                            oldDialog.dismiss();
                        }
                    }
                    switch (paidContentErrorType) {
                        case 464:
                        case 467:
                        case 468:
                            PaidContentErrorDialogFragment dialog = PaidContentErrorDialogFragment.newInstance(paidContentUid, paidContentErrorType);
                            dialog.setListener(PaidContentActivationFragment.this);
                            dialog.show(getParentFragmentManager(), "paidContentError");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same array used in onBindView, before the superclass teardown.
        MainApp.getInstance().getEventDispatcher().unregister(this, activationEvents);
        super.onDestroy();
    }

    @Override
    public void retry() {
        // Called from the error dialog; it finishes the host activity unless there is no activity
        // or it is already finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().finish();
    }
}
