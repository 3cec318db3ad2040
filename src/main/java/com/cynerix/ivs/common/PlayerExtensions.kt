/*
 * Gives the player code its shared helpers: two process-wide coroutine scopes, launch wrappers
 * that add an exception handler to a ViewModel, Fragment, Activity or process scope, aspect-fit
 * sizing for a video view, clock-style duration text and a countdown timer that only signals its
 * end. applyVideoSize is the sizing entry point; it hands the video dimensions to fitVideoSize
 * against the container's measured size and writes the result into the target's ConstraintLayout
 * params. The scopes are never cancelled here, so jobs started on them live as long as the process
 * unless their Job is cancelled.
 */
package com.cynerix.ivs.common

import android.util.Log
import android.util.Size
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failed child from cancelling the other jobs on this scope.
 */
internal val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

internal val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

/**
 * With no replay and one buffered slot that drops the oldest value, tryEmit always succeeds and
 * only the newest undelivered value is kept; collectors that subscribe later get nothing earlier.
 */
internal inline fun <T> createDropOldestFlow() = MutableSharedFlow<T>(
    replay = 0,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

private fun fitVideoSize(
    fillableView: View,
    videoWidth: Int,
    videoHeight: Int
): Size {
    // A height-per-width ratio, e.g. 720 / 1280 = 0.5625; callers must rule out a zero width
    // first.
    val videoAspectRatio = videoHeight.toFloat() / videoWidth

    // Fill the view's width when it is taller than the video, otherwise fill its height
    val scaledWidth: Int
    val scaledHeight: Int
    // For a 1080x1920 view and a 1280x720 video, 1920 > 607.5, so the result is 1080x608; for a
    // 1920x1080 view, 1080 is not greater than 1080, so it becomes 1920x1080.
    if (fillableView.measuredHeight > fillableView.measuredWidth * videoAspectRatio) {
        scaledWidth = fillableView.measuredWidth
        scaledHeight = (fillableView.measuredWidth * videoAspectRatio).roundToInt()
    } else {
        scaledWidth = (fillableView.measuredHeight / videoAspectRatio).roundToInt()
        scaledHeight = fillableView.measuredHeight
    }

    return Size(scaledWidth, scaledHeight)
}

internal fun ViewModel.launchInLifecycle(block: suspend CoroutineScope.() -> Unit): Job {
    return viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }, block = block)
}

internal fun launchOnIoScope(block: suspend CoroutineScope.() -> Unit): Job {
    return ioScope.launch(CoroutineExceptionHandler { _, _ -> }, block = block)
}

internal fun launchOnMainScope(block: suspend CoroutineScope.() -> Unit): Job {
    return mainScope.launch(CoroutineExceptionHandler { _, _ -> }, block = block)
}

internal fun AppCompatActivity.launchUI(
    lifecycleState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Unlike the other launchers, this one logs the failure before the coroutine ends.
    return lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
        Log.d("PlayerExtension", "Coroutine failed: ${exception.localizedMessage}", exception)
    }) {
        // The block restarts each time the lifecycle reaches lifecycleState and is cancelled when
        // it drops below it.
        repeatOnLifecycle(lifecycleState, block)
    }
}

internal fun Fragment.launchInFragment(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }, block = block)
}

internal fun applyVideoSize(
    target: View,
    videoSize: StreamInfo,
    parentView: View? = null
) {
    // Stops fitVideoSize from dividing by zero.
    if (videoSize.width == 0 || videoSize.height == 0) return

    // Without parentView, the target must sit in a View parent, or the cast throws.
    val container = parentView ?: (target.parent as View)

    // Measured sizes are not final until a layout pass ends, so sizing waits for the next layout.
    val matchParent = !container.isLaidOut || container.isLayoutRequested

    if (matchParent) {
        container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes it run for one layout only.
                v.removeOnLayoutChangeListener(this)
                val adjusted = fitVideoSize(target, videoSize.width, videoSize.height)
                val finalSize = fitVideoSize(v, videoSize.width, videoSize.height)

                // The size comes from the container's measurements, and pinning top and bottom to
                // the parent centres the view vertically.
                target.layoutParams = (target.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = finalSize.width
                    height = finalSize.height
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
        })
    } else {
        val adjusted = fitVideoSize(target, videoSize.width, videoSize.height)
        val finalSize = fitVideoSize(container, videoSize.width, videoSize.height)
        target.layoutParams = (target.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = finalSize.width
            height = finalSize.height
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
}

internal fun Long.formatDuration(): String {
    // E.g. 3725000 ms gives 3725 s, formatted as 01:02:05; any remainder under a second is cut
    // off.
    val totalSeconds = this.toInt() / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
}

internal fun ViewModel.launchOnMain(block: suspend CoroutineScope.() -> Unit): Job {
    // viewModelScope already uses the main dispatcher, so this mainly adds the empty exception
    // handler.
    return viewModelScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }, block = block)
}

internal fun ViewModel.launchInBackground(block: suspend CoroutineScope.() -> Unit): Job {
    // Default is the dispatcher for CPU-bound work, off the main thread.
    return viewModelScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }, block = block)
}

/**
 * A CountDownTimer that runs onFinish when it ends and does nothing on each tick.
 */
internal fun createCountDownTimer(millisInFuture: Long, interval: Long, onFinish: () -> Unit) =
    object : android.os.CountDownTimer(millisInFuture, interval) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() = onFinish()
    }
