package com.cynerix.modules.storefront.testanalysis.viewmodel;

/** The screen that hosts the analysis pages and the view model they share. */
public interface ResultHost<T> {
    T getViewModel();

    default T getResultViewModel() {
        return getViewModel();
    }
}
