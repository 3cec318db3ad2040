package com.moengage.mi;

import android.app.Application;

import androidx.annotation.Keep;

import g.l.b.g0.MiPushHandler;
import g.l.j.MiPushManager;

/**
 * Handler to help integrate MoEngage Core SDK and MoEngage MiPush SDK
 *
 * @hide
 */
@Keep
public class MiPushHandlerImpl implements MiPushHandler {
    @Override
    public void initMiPushIfRequired(Application application) {
        // Always hands off to the shared manager; this method itself checks nothing.
        MiPushManager.getInstance().initialiseMiPush(application);
    }
}
