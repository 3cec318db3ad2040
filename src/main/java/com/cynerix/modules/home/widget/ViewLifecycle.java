package com.cynerix.modules.home.widget;

/**
 * A view that holds its activity and lets it go when the activity is destroyed (Home's feed blocks,
 * the store search's layouts).
 */
public interface ViewLifecycle {
    void onDestroy();
}
