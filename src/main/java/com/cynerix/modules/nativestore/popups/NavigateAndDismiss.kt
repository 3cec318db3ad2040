package com.cynerix.modules.nativestore.popups

import com.cynerix.modules.nativestore.ProductDetailActivity
import com.cynerix.modules.nativestore.ProductDetailActivityNew

private class NavigateAndDismiss(
    private val dialog: RepurchaseOptionDialog,
) : () -> Unit {
    override fun invoke() {
        // Only the two product detail activities receive the callback. Any other host is dismissed
        // without it.
        when {
            dialog.activity != null && dialog.isAdded &&
                dialog.activity is ProductDetailActivity -> {
                (dialog.activity as ProductDetailActivity).onRepurchaseSelected()
            }
            dialog.activity != null && dialog.isAdded &&
                dialog.activity is ProductDetailActivityNew -> {
                (dialog.activity as ProductDetailActivityNew).onRepurchaseSelected()
            }
        }
        // Runs after the callback whether or not a branch matched.
        dialog.dismissAllowingStateLoss()
    }
}
