/*
 * Shows a server-supplied alert as a dialog: a WebView loads the alert page and one button shows a
 * caller-given label. The static factory packs the page address, action JSON and label into
 * fragment arguments, and onCreate reads them back into fields before onBindView uses them; if no
 * arguments are set, all three stay null. Tapping the button dismisses the dialog and hands the
 * action JSON to Utils.startActivity.
 */
package com.cynerix.modules.appalert;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;

public class ServerSideAlertDialog extends BaseDialogFragment implements View.OnClickListener {


    private String alertUrl;
    private String actionJson;
    private String actionButtonText;

    /**
     * Values travel in the arguments Bundle rather than constructor fields because arguments are
     * restored when the system recreates the fragment; the keys here must match the ones read in
     * onCreate.
     */
    public static ServerSideAlertDialog getNewInstance(String alertUrl, String actionJson, String actionLable, long id) {

        Bundle bundle = new Bundle();

        bundle.putString("alertUrl", alertUrl);
        bundle.putString("actionJson", actionJson);
        bundle.putString("actionButtonText", actionLable);

        ServerSideAlertDialog fragment = new ServerSideAlertDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            alertUrl = getArguments().getString("alertUrl");
            actionJson = getArguments().getString("actionJson");
            actionButtonText = getArguments().getString("actionButtonText");
        }

        // The dialog style has to be set before the dialog is created, which is why it is applied
        // here in onCreate and not in onBindView.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.serverside_side_dialog;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        TextView actionButton = (TextView) findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
        actionButton.setText(actionButtonText);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(alertUrl);

        // Outside touches no longer dismiss the alert, so the action button becomes the main way
        // to leave it; the back key is not changed here.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionButton:
                performAction();
                break;

        }
    }

    private void performAction() {
        // The dialog is dismissed first and the action JSON is then passed on unchanged, so the
        // alert never stays on screen behind the started activity.
        dismiss();

        Utils.startActivity(getFragmentActivity(), actionJson);

    }
}
