package com.cynerix.modules.login;

/**
 * A screen of the sign-in flow that the registration dialogs hand back to: "log in instead" opens
 * its sign-in.
 */
public interface LoginFlowListener {

    void openLogin(boolean animate);
}
