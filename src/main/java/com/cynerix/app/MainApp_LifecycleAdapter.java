/*
 * Routes lifecycle events to MainApp callbacks: ON_START calls onEnterForeground, ON_STOP calls
 * onEnterBackground and ON_CREATE calls onEnterInApp, while other events do nothing.
 */
package com.cynerix.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to bridge lifecycle calls to declared callback methods
 *
 */
public class MainApp_LifecycleAdapter implements GeneratedAdapter {
    final MainApp app;

    MainApp_LifecycleAdapter(MainApp app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass is ignored because no callback here is registered for every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, approveCall lets each callback run at most once per dispatch; without
            // one, the callback always runs.
            if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                app.onEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                app.onEnterBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onEnterInApp", 1)) {
                app.onEnterInApp();
            }
            return;
        }
    }
}
