package com.cynerix.modules.storefront.testanalysis;

/** A screen that follows the scrolling of its analysis pages (e.g. to lift its toolbar). */
public interface ScrollHost {
    void onPageScrolled(int scrollY, int oldScrollY);
}
