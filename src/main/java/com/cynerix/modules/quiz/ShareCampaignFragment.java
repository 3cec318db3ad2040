/*
 * Dialog with a single invite button that opens the invite share flow and then closes itself.
 */
package com.cynerix.modules.quiz;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;

public class ShareCampaignFragment extends BaseDialogFragment implements View.OnClickListener {

    public static ShareCampaignFragment getNewInstance() {
        ShareCampaignFragment dialogFragment = new ShareCampaignFragment();
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_campaign;
    }

    @Override
    protected void onBindView(View rootView, Bundle instance) {
        // The invite button is the only view wired to this dialog's click handler.
        findViewById(R.id.invite_friend_n_earn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friend_n_earn:
                shareCampaign();
                break;
        }
    }

    /**
     * Starts the share flow from the host activity first, then dismisses, so one tap both shares
     * and closes the dialog.
     */
    private void shareCampaign() {
        Utils.startShareIntentForInviteAndEarn(getFragmentActivity());
        dismiss();
    }
}
