package com.cynerix.modules.basecomponent;

/**
 * A fragment that acts on the back key itself. The host activity asks it first; it returns true when
 * it has used the press (closed a panel, went back a step), and the activity then does nothing more.
 */
public interface BackPressHandler {

    boolean onBackPressed();
}
