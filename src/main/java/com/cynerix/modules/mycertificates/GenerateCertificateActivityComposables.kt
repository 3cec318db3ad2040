/*
 * Holds the two row-scoped button label lambdas, NoButtonTextLambda and SubmitButtonTextLambda.
 * Each is wrapped once with composableLambdaInstance under the key its trace event also uses, so
 * all callers share one instance.
 */
package com.cynerix.modules.mycertificates

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.internal.composableLambdaInstance

object GenerateCertificateActivityComposables {

    @JvmField
    val noButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        740334816, false, NoButtonTextLambda
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    val submitButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -116261943, false, SubmitButtonTextLambda
    ) as Function3<RowScope, Composer, Int, Unit>
}
