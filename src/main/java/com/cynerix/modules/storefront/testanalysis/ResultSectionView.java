package com.cynerix.modules.storefront.testanalysis;

/** A page of the test analysis: it is brought back to its start when its tab is chosen again. */
public interface ResultSectionView {
    default void scrollToTop() {
    }

    default void onPageReset() {
        scrollToTop();
    }
}
