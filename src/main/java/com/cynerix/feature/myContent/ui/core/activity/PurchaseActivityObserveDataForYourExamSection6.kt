/*
 * Singleton Unit-to-Unit function whose invoke ignores its argument and does nothing.
 */
package com.cynerix.feature.myContent.ui.core.activity

object PurchaseActivityObserveDataForYourExamSection6 : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        // no-op
    }
}
