package com.cynerix.modules.storefront.adapter;

/** What a list row's share or help action tells the screen that hosts the list. */
public interface ShareListener {
    void onShareClicked();
}
