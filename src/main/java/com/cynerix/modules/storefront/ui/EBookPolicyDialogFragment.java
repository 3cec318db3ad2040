/*
 * Shows the e-book policy dialog with cancel and save buttons, each logged as an analytics event
 * under the e-book category. newInstance stores a position in the arguments and onCreate reads it
 * back. Save hands that position unchanged to the hosting activity when it implements
 * PolicyListener, then dismisses; cancel only logs and dismisses.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import android.view.View;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class EBookPolicyDialogFragment extends BaseDialogFragment implements  View.OnClickListener {
    /**
     * Index given to newInstance; 0 when arguments are absent or lack the key.
     */
    private int position;

    public interface PolicyListener {
        void onPositionSelected(int refundPolicy);
    }

    /**
     * One event id is shared by both buttons, and the action resource passed with it tells them
     * apart.
     */
    private final int analyticsEventId = R.string.AE_EBook_PolicyDialog;

    @Override
    public int getAnalyticsCategory() {
        return R.string.AC_EBook;
    }

    public static EBookPolicyDialogFragment newInstance(int position) {
        EBookPolicyDialogFragment fragment = new EBookPolicyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
        if(getArguments() != null) {
            // Read from the arguments, which are restored with the fragment, so the position
            // survives recreation.
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        findView(R.id.cancel).setOnClickListener(this);
        findView(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Clicks on any other view are ignored.
        if (vId == R.id.cancel) {
            onCancelClicked();
        } else if (vId == R.id.save) {
            onSaveClicked();
        }
    }

    private void onCancelClicked() {
            AnalyticsTracker.trackEvent(getBaseActivity(),
                    analyticsEventId,
                    getAnalyticsCategory(),
                    R.string.A_NegativeClick);
            dismiss();
    }

    private void onSaveClicked() {
        AnalyticsTracker.trackEvent(getBaseActivity(),
                analyticsEventId,
                getAnalyticsCategory(),
                R.string.A_PositiveClick);
        BaseActivity parent = getBaseActivity();
        // Hosts that don't implement PolicyListener get no callback, but the dialog still closes.
        if (parent != null
                && parent instanceof EBookPolicyDialogFragment.PolicyListener) {
            ((EBookPolicyDialogFragment.PolicyListener) parent).onPositionSelected(position);
        }
        dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_storefront_ebook_policy;
    }
}
