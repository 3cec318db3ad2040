/*
 * Collects sets of download ids only while the owner is at least minActiveState, passing each set
 * to a DownloadIdCollector bound to this handout.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun AttachmentHandout.collectDownloadIds(
	owner: LifecycleOwner,
	minActiveState: Lifecycle.State,
	flow: Flow<Set<Number>>,
) {
	owner.repeatOnLifecycle(minActiveState) {
		flow.collect(DownloadIdCollector<Set<Number>>(this, this@collectDownloadIds))
	}
}
