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

    private final String[] activationEvents = new String[]{"ONLINE_ACTIVATION_SUCCESS", "ONLINE_ACTIVATION_FAILURE"};
    private String paidContentUid;


    public static PaidContentActivationFragment newInstance() {
        PaidContentActivationFragment fragment = new PaidContentActivationFragment();
        return fragment;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {

        paidContentUid = PaidContentManager.getCurrentUid();
        EventDispatcher eventBus = MainApp.getInstance().getEventDispatcher();
        eventBus.register(this, activationEvents);
        ((TextView) findView(R.id.offline_activation_number)).setText("+91 - 55555 01234");
        ((TextView) findView(R.id.activation_offline_info)).setText(Html.fromHtml(Utils
                .getFormattedString(R.string.offline_activation_code_instruction,
                        new Object[]{"+91 - 55555 01234"})));
        findView(R.id.continue_action).setOnClickListener(this);
        findView(R.id.activate_offline).setOnClickListener(this);
        findView(R.id.offline_validate_activation_code).setOnClickListener(this);
        findView(R.id.online_card_activationRetry).setOnClickListener(this);


        PaidContentManifest manifest = PaidContentManager.getManifest();
        if (manifest != null && manifest.getCourse() != null) {
            PaidContentCourse course = manifest.getCourse();
            ((TextView) findView(R.id.title)).setText(course.getTitle());
            ((TextView) findView(R.id.description)).setText(Utils.getFormattedString(R.string.paid_video_validity,
                    new Object[]{Integer.valueOf(PaidContentManager.getConfig().getValidityDays())}));
        }

        if(PaidContentManager.isActivated(paidContentUid)) {
            //Show successful activation screen
            showActivationSuccess();
        } else {
            startOnlineActivation();
        }
    }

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
        Utils.showInputError(e(), R.id.editText_activation_code_layout,
                R.string.incorrect_code_retry);
        ToastHelper.show(e(), Utils.getString(R.string.incorrect_code_retry), ToastType.ERROR);
    }

    private void activateOnline() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) q().a("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.e() != null && oldDialog.e().isShowing()) {
                    oldDialog.d();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).a(q(), "paidContentError");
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
    public void E() {
        super.E();
        if (!PaidContentManager.isPaidContentAvailable()) {
            Utils.startActivity(e(), new Intent(e(),
                    HomeActivity.class), -1);
            e().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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

    private void startOnlineActivation() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) q().a("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.e() != null && oldDialog.e().isShowing()) {
                    oldDialog.d();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).a(q(), "paidContentError");
            return;
        }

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
        
        ActivationReporter.startActivation(e());
    }

    private void openPaidContentHome() {
        PaidContentManager.setCourseOpened(PaidContentManager.getCurrentUid(), true);
        Intent intent = new Intent(e(),
                PaidContentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.startActivity(e(), intent, -1);
    }

    private void showOfflineActivation() {
        if (!PaidContentManager.isPaidContentAvailable()) {
            PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) q().a("paidContentError");
            if (oldDialog != null) {
                if (oldDialog.e() != null && oldDialog.e().isShowing()) {
                    oldDialog.d();
                }
            }
            PaidContentErrorDialogFragment.newInstance(paidContentUid, 465).a(q(), "paidContentError");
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

    private void submitActivationCode() {

        getValidActivationCode();
    }

    private String getValidActivationCode() {

        String activationCode = ((EditText) findView(R.id.editText_activation_code))
                .getText().toString();
        if (!PaidContentManager.isValidActivationCode(activationCode)) {

            Utils.setInputError(D(), R.id.editText_activation_code_layout,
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
    public void onActivationEvent(String event, final Object data) {
        if (o() == null || !u()) {
            return;
        }
        if ("ONLINE_ACTIVATION_SUCCESS".equals(event)) {
            if (o() == null || !u()) {
                return;
            }

            e().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showActivationSuccess();
                }
            });
        }
        if ("ONLINE_ACTIVATION_FAILURE".equals(event)) {
            if (o() == null || !u()) {
                return;
            }

            e().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!(data instanceof Integer))
                        return;
                    int paidContentErrorType = (Integer) data;

                    showOnlineRetry();
                    PaidContentErrorDialogFragment oldDialog = (PaidContentErrorDialogFragment) q().a("paidContentError");
                    if (oldDialog != null) {
                        if (oldDialog.e() != null && oldDialog.e().isShowing()) {
                            oldDialog.d();
                        }
                    }
                    switch (paidContentErrorType) {
                        case 464:
                        case 467:
                        case 468:
                            PaidContentErrorDialogFragment dialog = PaidContentErrorDialogFragment.newInstance(paidContentUid, paidContentErrorType);
                            dialog.setListener(PaidContentActivationFragment.this);
                            dialog.a(q(), "paidContentError");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void a() {
        MainApp.getInstance().getEventDispatcher().unregister(this, activationEvents);
        super.a();
    }

    @Override
    public void onErrorDialogClose() {
        if (e() == null || e().isFinishing()) return;
        e().finish();
    }
}
