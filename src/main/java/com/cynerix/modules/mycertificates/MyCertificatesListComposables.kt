/*
 * Holds five shared composable lambdas for the certificates list screen: two plain slots (title
 * and back icon) and three row-scoped button labels. Each is wrapped once with
 * composableLambdaInstance under the key its block also passes to traceEventStart.
 */
package com.cynerix.modules.mycertificates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object MyCertificatesListComposables {

    @JvmField
    val titleLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1705328402, false, TitleTextLambda
    ) as Function2<Composer, Int, Unit>

    @JvmField
    val backIconLambda: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1404785200, false, BackIconLambda
    ) as Function2<Composer, Int, Unit>

    /**
     * This is Function3 because RowScope content slots pass the scope as an extra first argument.
     * The cast only narrows the returned wrapper to that type.
     */
    @JvmField
    val viewButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1417236743, false, ViewButtonTextLambda
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    val exploreCoursesButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1192136041, false, ExploreCoursesButtonTextLambda
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    val reloadButtonLambda: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        915757052, false, ReloadButtonTextLambda
    ) as Function3<RowScope, Composer, Int, Unit>
}
