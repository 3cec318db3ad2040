/*
 * Runs `collectFlow3` on `flow` and `binding` on the main-immediate dispatcher only while `owner`
 * is at least `minActiveState`. Collection is cancelled below that state and restarted on return,
 * and `run` suspends until the lifecycle ends.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.ResultBinding

class RepeatOnLifecycleLcsCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<*>,
    private val binding: ResultBinding,
) {
    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            withContext(Dispatchers.Main.immediate) {
                collectFlow3(flow, binding)
            }
        }
    }
}
