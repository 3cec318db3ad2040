/*
 * Stand-in for the MoEngage inbox add-on (com.moengage:addon-inbox), which is not served here. The base of
 * an inbox entry: whether it was clicked and when it arrived.
 */
package com.moengage.addon.inbox.model;

public class PromotionalMessage {

    public boolean isClicked;
    public long gtime;

    public PromotionalMessage() {
    }
}
