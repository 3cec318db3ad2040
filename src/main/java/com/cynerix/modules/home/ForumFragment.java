/*
 * Shows a web forum page in a WebView with JavaScript and the app cache enabled, and makes Back
 * step through the WebView's history before the host handles it.
 */
package com.cynerix.modules.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;

public class ForumFragment extends BaseFragment {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    protected void onBindView(View v, Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.forumwebview);
        final WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true);
        // The cache lives in the app's cache directory, and 50*1024*1024 below caps it at
        // 52,428,800 bytes.
        webSetting.setAppCachePath( getApplicationContext().getCacheDir().getAbsolutePath());
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCacheMaxSize(50*1024*1024);
        webView.loadUrl("https://forum.example");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        try {
            super.onViewStateRestored(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host the press was used; false, when there is no earlier page,
        // lets the host act, which HomeActivity's back loop relies on.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }
}
