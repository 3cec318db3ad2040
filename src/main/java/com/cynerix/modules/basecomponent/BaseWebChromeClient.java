/*
 * WebChromeClient that drives an optional ProgressBar from a WebView's loading progress and hides
 * it once loading ends.
 */
package com.cynerix.modules.basecomponent;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BaseWebChromeClient extends WebChromeClient {

    private ProgressBar progressBar;

    public BaseWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // The bar is shown at once and scaled 0 to 100, matching the percentage WebView reports.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setMax(100);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (progressBar != null) {
            // Below 4 percent the bar spins without a value; from 4 on it shows the real
            // percentage.
            if (newProgress < 4) {
                //For low progress, indeterminate look good;
                progressBar.setIndeterminate(true);
            } else if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                // The field is dropped after the first full load, so later loads through this
                // client leave the bar hidden and untouched.
                progressBar = null;
            }
        }

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
