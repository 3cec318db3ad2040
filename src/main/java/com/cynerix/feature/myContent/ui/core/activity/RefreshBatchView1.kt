/*
 * Function object taking Unit whose invoke does nothing at all.
 */
package com.cynerix.feature.myContent.ui.core.activity

internal object RefreshBatchView1 : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
    }
}
