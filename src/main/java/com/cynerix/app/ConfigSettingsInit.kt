/*
 * A one-argument lambda object that passes one day in seconds (86400) to e on its argument.
 */
package com.cynerix.app

import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object ConfigSettingsInit : Lambda<Unit>(1), Function1<po.n_2.b_2, Unit> {
    override fun invoke(p1: po.n_2.b_2) {
        p1.e(TimeUnit.DAYS.toSeconds(1))
    }
}
