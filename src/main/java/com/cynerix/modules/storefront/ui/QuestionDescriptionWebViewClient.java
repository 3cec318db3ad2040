package com.cynerix.modules.storefront.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cynerix.app.ContentType;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;

import java.io.FileInputStream;

public class QuestionDescriptionWebViewClient extends BaseWebViewClient {

    private String packageId;

    public QuestionDescriptionWebViewClient(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String path) {

        if (!Utils.isNullOrEmpty(path) && (path.startsWith("https://s3") || path.startsWith("http://s3"))) {

            String[] segments = path.split("/");

            if (segments == null || segments.length == 0) {
                return super.shouldInterceptRequest(view, path);
            }

            // The last path segment is the local file name, e.g. .../bucket/q1.png gives q1.png;
            // for a URL ending in a slash, split drops the empty trailing piece, so the segment
            // before it is used.
            String fileName = segments[segments.length - 1];

            // Serve the image from the locally stored copy named after the last URL segment
            String filePath = Utils.getLocalFilePath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, packageId, fileName);

            try {
                FileInputStream image = new FileInputStream(filePath);
                WebResourceResponse response = new WebResourceResponse("image/*", "base64", image);
                return response;
            } catch (Exception e) {
                AppLogger.log("TestSeries", "image local path not found" + e.toString());
                return super.shouldInterceptRequest(view, path);
            }


        } else {
            return super.shouldInterceptRequest(view, path);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only S3-prefixed links reach the base handling; returning true for every other link
        // tells the WebView not to load it.
        if (!Utils.isNullOrEmpty(request.getUrl().toString()) && (request.getUrl().toString().startsWith("https://s3") || request.getUrl().toString().startsWith("http://s3"))) {

            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return true;
        }
    }

}
