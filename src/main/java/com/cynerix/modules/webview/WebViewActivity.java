package com.cynerix.modules.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

/**
 * Shows one web page in the app. Extras: "intent_webpage_title" (toolbar title),
 * "intent_webpage_url" (page), "intent_use_custom_ua" (the app's own user agent),
 * "SHOW_LOADER" (progress while loading, default on) and "SCREEN_RATATION" (follow the device
 * orientation).
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private View retryContainer;
    private ContentLoadingProgressBar progressBar;
    private boolean showLoader;

    /**
     * Opens the page with the given toolbar title; analyticsLabel (a string resource, or -1) names the launch.
     */
    public static void open(Context context, String title, String url, int analyticsLabel) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_webpage_title", title);
        intent.putExtra("intent_webpage_url", url);
        com.cynerix.utils.Utils.launchActivity(context, intent, analyticsLabel);
    }

    /**
     * Opens the page with the given toolbar title.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_webpage_title", title);
        intent.putExtra("intent_webpage_url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page with the given toolbar title; analyticsLabel (a string resource, or -1) names the launch,
     * showLoader whether the progress bar shows while the page loads.
     */
    public static void start(Context context, String title, String url, int analyticsLabel, boolean showLoader) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_webpage_title", title);
        intent.putExtra("intent_webpage_url", url);
        intent.putExtra("SHOW_LOADER", showLoader);
        com.cynerix.utils.Utils.launchActivity(context, intent, analyticsLabel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("SCREEN_RATATION", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        showLoader = intent.getBooleanExtra("SHOW_LOADER", true);
        getSupportActionBar().setTitle(intent.getStringExtra("intent_webpage_title"));

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        retryContainer = findViewById(R.id.retryContainer);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (intent.getBooleanExtra("intent_use_custom_ua", false)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + getPackageName());
        }
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (getIntent().getBooleanExtra("isFromDoubtRoom", false)) {
                    // A doubt room's page has opened: the room that started it is told the user joined.
                    setResult(RESULT_OK, new Intent().putExtra("isDoubtRoomJoined", true));
                }
            }
        });
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        loadPage();
    }

    private void loadPage() {
        String url = getIntent().getStringExtra("intent_webpage_url");
        if (url == null) {
            Utils.showToast(this, null, Utils.getString(R.string.something_went_wrong));
            finish();
            return;
        }
        if (!Utils.isInternetConnected(MainApp.getInstance().getApplicationContext())) {
            retryContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
