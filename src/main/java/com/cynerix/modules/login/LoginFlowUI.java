package com.cynerix.modules.login;

/**
 * A sign-in screen that shows the registration details dialog: it is told when the dialog shows
 * and when the user quits the registration.
 */
public interface LoginFlowUI {

    void onRegistrationDetailsShown();

    void onRegistrationCancelled();
}
