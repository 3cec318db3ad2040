/*
 * Passes each message this Handler receives to a callback that it holds only through a
 * WeakReference, so queued messages do not keep the callback reachable. Once the callback has been
 * collected, messages are dropped without error.
 */
package com.cynerix.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class UIHandler extends Handler {

    WeakReference<IHandlerCallback> callbackRef;

    public UIHandler(IHandlerCallback callback) {
        callbackRef = new WeakReference<IHandlerCallback>(callback);
    }

    protected void onDestroy() {
        // A null token removes every pending message and posted Runnable on this handler.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandlerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleUIMessage(msg);
        }
    }

    public interface IHandlerCallback {
        void handleUIMessage(Message msg);
    }
}
