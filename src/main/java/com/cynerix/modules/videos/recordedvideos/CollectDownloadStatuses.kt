/*
 * Collects download results only while the owner is at least minActiveState, and hands each one to
 * a DownloadStatusCollector for this handout.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.manager.SimpleDownloadManager
import kotlinx.coroutines.flow.Flow

suspend fun AttachmentHandout.collectDownloadStatuses(
	owner: LifecycleOwner,
	minActiveState: Lifecycle.State,
	flow: Flow<SimpleDownloadManager.DownloadResult>,
) {
	// repeatOnLifecycle cancels collection when the state drops below minActiveState and starts a
	// fresh collection when it returns.
	owner.repeatOnLifecycle(minActiveState) {
		flow.collect(DownloadStatusCollector<SimpleDownloadManager.DownloadResult>(this, this@collectDownloadStatuses))
	}
}
