package com.cynerix.modules.basecomponent;

/** A screen whose toolbar its content can slide away while scrolling, and bring back. */
public interface EventListener {

    void hideToolbar();

    void showToolbar();
}
