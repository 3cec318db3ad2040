/*
 * Lifecycle hook a home-feed card implements to release references when it is torn down; the three
 * cards shown set their Activity to null in it.
 */
package com.cynerix.modules.home.widget;

public interface HomeView
{
    void onDestroy();
}
