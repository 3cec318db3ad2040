/*
 * Shows a title and a block of HTML in a dialog, reading both from the fragment arguments set by
 * newInstance. The cancel button closes it, and touching outside the dialog does not.
 */
package com.cynerix.modules.basecomponent;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynerix.app.R;

public class WebViewDialog extends BaseDialogFragment implements View.OnClickListener{
    private String url;
    private String title;

    public static WebViewDialog newInstance(String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString("in_url", url);
        bundle.putString("in_title", title);
        WebViewDialog dialog = new WebViewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both title and url stay null.
        if(getArguments()!=null){
            url = getArguments().getString("in_url");
            title = getArguments().getString("in_title");
        }
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.webview_dialog;
    }

    @Override
    public int getAnalyticsCategory() {
        return R.string.AC_WebView;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);
        final View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        final WebView webView = (WebView) findViewById(R.id.webView);
        // The url argument is loaded as HTML content, not fetched as an address, using UTF-8 and
        // no base URL.
        webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        if (getDialog() != null) {
            // The dialog may not exist yet when views are set up, so the outside-touch setting is
            // applied only when it does.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismissDialog();
        }
    }

    private void dismissDialog(){
        dismiss();
    }
}
