/*
 * Exposes methods that JavaScript in a WebView can call to read the signed-in user's token, name
 * and email from the application singleton, and to open app screens by name. The getters answer at
 * once on the calling thread. Screen opening is posted to a Handler on the main looper, so the
 * activity launch runs on the UI thread. The activity is held weakly, so calls made after it is
 * gone are dropped.
 */
package com.cynerix.modules.storefront.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cynerix.app.MainApp;
import com.cynerix.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * JS BRIDGE FOR CONTENT PLATFORM
 * METHODS REFERENCE:-
 * 1. getUserToken()
 * 2. getUserName()
 * 3. getUserEmail()
 * 4. openActivity("")
 * 5. openMyTestSeries();
 */


public class CPAndroidJSBridge {

    @SuppressWarnings("unused")
    public static final String tag = "CPAndroidJSBridge";
    /**
     * Held weakly so the bridge does not keep the activity alive; openActivity checks it before
     * posting any work.
     */
    protected WeakReference<Activity> weakActivity;
    protected Handler mHandler;
    protected WebView mWebView;

    public CPAndroidJSBridge(Activity activity, WebView webView) {
        this.mWebView = webView;
        weakActivity = new WeakReference<>(activity);
        // Bound to the application's main looper, so posted work runs on the UI thread whichever
        // thread calls the bridge.
        mHandler = new Handler(MainApp.getInstance().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };
    }

    /**
     * Hook for messages sent to mHandler; subclasses override it, and the base version only reads
     * the message id.
     */
    protected void handleUiMessage(Message message) {
        @SuppressWarnings("unused")
        int msgId = message.what;
    }
    // NOTE: Below methods will run on JS thread! Not UI thread!

    @JavascriptInterface
    public String getUserToken() {
        return MainApp.getInstance().getUserToken();
    }

    @JavascriptInterface
    public String getUserName() {
        return MainApp.getInstance().getUserName();
    }

    @JavascriptInterface
    public String getUserEmail() {
        return MainApp.getInstance().getUserEmail();
    }

    @JavascriptInterface
    public void openMyTestSeries() {
        // Delegates with a fixed screen name, so it follows the same checks and threading as
        // openActivity.
        openActivity("MyTestSeries");
    }

    @JavascriptInterface
    public void openActivity(final String activityName) {
        // If the handler, the reference or the activity is missing, the call returns without doing
        // anything.
        if (mHandler == null || weakActivity == null || weakActivity.get() == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.openActivity(weakActivity.get(), activityName);
            }
        });

    }
}
