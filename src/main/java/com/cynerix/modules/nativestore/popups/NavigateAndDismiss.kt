package com.cynerix.modules.nativestore.popups

import com.cynerix.modules.nativestore.ProductDetailActivity

internal class NavigateAndDismiss(
    private val dialog: RepurchaseOptionDialog,
) : () -> Unit {
    override fun invoke() {
        // Only the product page receives the callback. Any other host is dismissed without it.
        if (dialog.activity != null && dialog.isAdded && dialog.activity is ProductDetailActivity) {
            (dialog.activity as ProductDetailActivity).onRepurchaseSelected()
        }
        // Runs after the callback whether or not a branch matched.
        dialog.dismissAllowingStateLoss()
    }
}
