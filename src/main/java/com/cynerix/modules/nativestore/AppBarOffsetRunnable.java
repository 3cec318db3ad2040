/*
 * Switches the product page's toolbar between an expanded style and a collapsed style as the app
 * bar scrolls, one offset at a time. AppBarScrollListener posts one of these per offset change and
 * owns the state they read and write: the cached scroll range and whether the collapsed style is
 * showing. ProductDetailActivity supplies the toolbar, the title, the product data and the
 * isActionBarCollapsed flag that its menu reads.
 */
package com.cynerix.modules.nativestore;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds one offset change; the fields are fixed at posting time, so a run applies the offset
 * captured then, not the bar's current one.
 */
public class AppBarOffsetRunnable implements Runnable {
    public final AppBarScrollListener scrollListener;
    public final AppBarLayout layout;
    public final int verticalOffset;

    public AppBarOffsetRunnable(AppBarScrollListener scrollListener, AppBarLayout layout, int verticalOffset) {
        this.scrollListener = scrollListener;
        this.layout = layout;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void run() {
        // The first run caches the scroll range and starts in the expanded style: blank title,
        // isActionBarCollapsed true.
        // Only a change of state restyles and redraws the menu: restyling on every offset callback
        // lays the bar out again, which calls back here without end.
        boolean changed = false;
        if (scrollListener.totalScrollRange == -1) {
            changed = true;
            scrollListener.totalScrollRange = layout.getTotalScrollRange();
            scrollListener.activity.setToolbarTitle(" ");
            scrollListener.activity.isActionBarCollapsed = true;
        }

        // App bar offsets run from 0 when fully expanded down to minus the scroll range when fully
        // collapsed: with a range of 400, an offset of -400 gives 0 and picks the collapsed style,
        // while -399 keeps the expanded one.
        if (scrollListener.totalScrollRange + verticalOffset == 0) {
            if (!scrollListener.collapsed) {
                changed = true;
                // Theme mode 2 takes the white title and back arrow; any other mode takes the dark
                // ones.
                if (MainApp.getInstance().getThemeMode() == 2) {
                    scrollListener.activity.binding.toolbar.setTitleTextColor(scrollListener.activity.getResources().getColor(R.color.white));
                    if (scrollListener.activity.getSupportActionBar() != null) {
                        scrollListener.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
                    }
                } else {
                    scrollListener.activity.binding.toolbar.setTitleTextColor(scrollListener.activity.getResources().getColor(R.color.adda_black));
                    if (scrollListener.activity.getSupportActionBar() != null) {
                        scrollListener.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
                    }
                }
                scrollListener.collapsed = true;
                scrollListener.activity.binding.toolbar.setBackground(scrollListener.activity.getResources().getDrawable(R.color.app_bar_bg_color));
                if (scrollListener.activity.productData != null) {
                    scrollListener.activity.setToolbarTitle(scrollListener.activity.productData.getTitle());
                }
                // The activity's flag is false in the collapsed style and true in the expanded
                // one; onPrepareOptionsMenu reads it to choose the share icon.
                scrollListener.activity.isActionBarCollapsed = false;
            }
        } else {
            if (scrollListener.collapsed) {
                changed = true;
                scrollListener.collapsed = false;
                scrollListener.activity.binding.toolbar.setBackground(scrollListener.activity.getResources().getDrawable(R.drawable.gradient_end_start));
                scrollListener.activity.styleActionBar();
                scrollListener.activity.setToolbarTitle(" ");
                scrollListener.activity.isActionBarCollapsed = true;
            }
        }
        if (changed) {
            scrollListener.activity.invalidateOptionsMenu();
        }
    }

}
