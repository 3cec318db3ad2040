package com.cynerix.modules.doubt.viewholder;

import android.content.Intent;

import com.cynerix.app.MainApp;
import com.cynerix.modules.login.LoginActivity;

/** Gets a session back for a user whose id or token is gone: sign-in opens, then returns to Home. */
public final class AuthHelper {

    private AuthHelper() {
    }

    /** With force, sign-in opens even over a running screen. */
    public static void refresh(boolean force) {
        if (!force && MainApp.getInstance().getUserToken() != null) {
            return;
        }
        Intent intent = new Intent(MainApp.getInstance(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getInstance().startActivity(intent);
    }
}
