/*
 * Full-screen WebView screen that opens a storefront page whose title and URL come from the
 * launching intent's extras. onCreate configures the WebView settings and client, checks the
 * extras, then calls loadPage. loadPage either loads the URL or, when there is no network, shows a
 * retry view whose button calls loadPage again. A JavaScript bridge is exposed to page scripts as
 * cpandroidjsbridge, and the back key steps through the WebView's history before leaving the
 * screen.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.storefront.bridge.CPAndroidJSBridge;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

public class StorefrontBuyPackageActivity extends BaseActivity {
    private WebView webView;
    private View retryContainer;
    private ContentLoadingProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Utils.setStatusbarColor(this);

        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up button is drawn as a close icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webview);
        // enable WebView debugging in debug builds
        if (AppConfig.getInstance().isDebug()) {
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings webViewSettings = webView.getSettings();
        // Enable js for this webview
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Caps the application cache at 50 MB, that is 50 * 1024 * 1024 = 52428800 bytes.
        webViewSettings.setAppCacheMaxSize(50 * 1024 * 1024);

        if (null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            // For a test-analysis page the default caching set above is replaced, so every load
            // goes to the network. If the key is present but false, LOAD_DEFAULT is kept.
            if (extras != null && extras.containsKey("IS_STOREFRONT_TEST_ANALYSIS")) {
                if (extras.getBoolean("IS_STOREFRONT_TEST_ANALYSIS")) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        }
        // DOM storage is required to load web pages properly
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setSupportMultipleWindows(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Offline, navigation is blocked by returning true and a toast is shown. Online,
                // the decision is left to BaseWebViewClient.
                boolean shouldOverrideLoading = true;
                if (!Utils.isInternetConnected(MainApp.getInstance().getApplicationContext())) {
                    shouldOverrideLoading = true;
                    Utils.showToast(StorefrontBuyPackageActivity.this, null, Utils.getString(R.string.internet_is_not_connected));
                } else {
                    shouldOverrideLoading = super.shouldOverrideUrlLoading(webView, url);
                }
                return shouldOverrideLoading;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that loadPage showed, once a page has finished loading.
                progressBar.setVisibility(View.GONE);
            }
        });

        retryContainer = findViewById(R.id.retryContainer);

        Intent intent = getIntent();
        // With no extras there is no title or URL. After the toast the method returns before
        // loadPage, the JavaScript bridge and the chrome client are set up, which leaves an empty
        // WebView.
        if (null == intent || intent.getExtras() == null) {
            Utils.showToast(this, null, Utils.getString(R.string.something_went_wrong));
            return;
        }

        if (null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            getSupportActionBar().setTitle(extras.getString("intent_webpage_title"));
        }

        // loadPage must run after retryContainer and progressBar are looked up above, because it
        // changes both.
        loadPage();

        // Page scripts reach native code through the object registered under the name
        // cpandroidjsbridge.
        webView.addJavascriptInterface(new CPAndroidJSBridge(this, webView), "cpandroidjsbridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alerts get the WebView's default handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void loadPage() {
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Offline, the retry view is shown and the spinner hidden. A tap on retry runs loadPage
        // again, which checks the connection anew.
        if (!Utils.isInternetConnected(MainApp.getInstance().getApplicationContext())) {
            retryContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage();
                }
            });
        } else {
            if (null != getIntent()) {
                Bundle extras = getIntent().getExtras();
                // Both the title key and the URL key are needed. If either is missing, nothing
                // loads and the spinner stays visible.
                if (extras.containsKey("intent_webpage_title") && extras.containsKey("intent_webpage_url")) {
                    getSupportActionBar().setTitle(extras.getString("intent_webpage_title"));

                    // A missing intent_use_custom_ua key reads as false, which keeps the default
                    // user agent.
                    if (extras.getBoolean("intent_use_custom_ua")) {
                        webView.getSettings().setUserAgentString("ExampleShopApp");
                    }
                    webView.loadUrl(extras.getString("intent_webpage_url"));

                    retryContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The toolbar close button leaves the screen through the base back handling. This
            // skips the WebView history that onBackPressed below walks through.
            case android.R.id.home:
                super.onBackPressed();
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The back key first steps back through pages visited in the WebView and leaves the screen
        // only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        super.onDestroy();
    }
}
