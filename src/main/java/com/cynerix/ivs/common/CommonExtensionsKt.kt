/*
 * Holds shared Android extension helpers for click debouncing, time formatting, keyboard hiding,
 * fades and visibility, connectivity checks, top-sheet state, image loading, delayed main-thread
 * work, seek-bar callbacks and a stored permission flag. The helpers are independent; the fade and
 * visibility helpers only set View visibility and alpha.
 */
package com.cynerix.ivs.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import coil.load
import com.cynerix.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

inline fun View.setDebouncedClickListener(duration: Long = 1500, crossinline action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {

        // Each listener keeps its own timestamp, so separate views are debounced separately.
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < duration) return
            else action()

            // The stamp is set only after a click runs and the action returns, so the quiet window
            // starts when the action ends.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Minutes are not wrapped into hours and leftover milliseconds are dropped. For example, 3,725,000
 * gives 62 minutes and 3,725 − 3,720 = 5 seconds, so the result is "62:05".
 */
fun Long.formatDuration(minutesFormat: String = "%02d"): String {
    val stringBuffer = StringBuffer()

    val minutes = this / (1000 * 60)
    val seconds = this / 1000 - minutes * 60

    stringBuffer.append(String.format(minutesFormat, minutes)).append(":")
        .append(String.format("%02d", seconds))
    return stringBuffer.toString()
}

fun Context.formatTimeAgo(createdTime: Long): String {
    val now = System.currentTimeMillis()
    val deltaTime = now - createdTime

    val builder = StringBuilder()
    // An elapsed time of an hour or more matches no branch and returns an empty string. A creation
    // time in the future gives a negative delta and shows the just-now text. For example, 61,000
    // ms gives 1 minute and uses the singular min string.
    when {
        deltaTime < 1000L -> builder.append(getString(R.string.just_now_ivs))
        deltaTime < 60000L -> {
            val second = deltaTime / 1000L
            if (second == 1L) builder.append(second).append(" ")
                .append(resources.getString(R.string.sec)).append(" ").append(resources.getString(R.string.ago))
            else builder.append(second).append(" ").append(resources.getString(R.string.secs))
                .append(" ").append(resources.getString(R.string.ago))
        }
        deltaTime < 3600000L -> {
            val mins = deltaTime / 60000L
            if (mins == 1L) builder.append(mins).append(" ").append(resources.getString(R.string.min))
                .append(" ").append(resources.getString(R.string.ago))
            else builder.append(mins).append(" ").append(resources.getString(R.string.mins))
                .append(" ").append(resources.getString(R.string.ago))
        }
    }
    return builder.toString()
}

fun Long.formatTimer(): String {
    val timeBuffer = StringBuffer()
    // Negative values match no range and give an empty string.
    when (this) {
        in 0L until 600000L -> timeBuffer.append(formatDuration("%01d"))
        in 600000L until 3600000L -> timeBuffer.append(formatDuration())
        in 3600000L until 36000000L -> {
            val hours = this / 3600000L
            // milliseconds left after the whole hours
            val seconds = this - hours * 1000 * 60 * 60
            val formattedHours = String.format("%01d", hours) + ":"
            // For example, 3,725,000 gives 1 hour and 125,000 ms left over, so the result is
            // "1:02:05". Below ten minutes, 125,000 gives "2:05".
            timeBuffer.append(formattedHours).append(seconds.formatDuration())
        }
        in 36000000L..Long.MAX_VALUE -> {
            val hours = this / 3600000L
            // milliseconds left after the whole hours
            val seconds = this - hours * 1000 * 60 * 60
            val formattedHours = String.format("%02d", hours) + ":"
            timeBuffer.append(formattedHours).append(seconds.formatDuration())
        }
    }
    return timeBuffer.toString()
}

fun Activity.hideKeyboard() {
    // Falls back to the decor view so that a window token exists even when nothing has focus.
    val view = this.currentFocus ?: this.window.decorView
    val token = view.windowToken
    view.clearFocus()
    val imm = ContextCompat.getSystemService(
        this,
        InputMethodManager::class.java
    )
    imm?.hideSoftInputFromWindow(token, 0)
}

fun Fragment.hideKeyboard() {
    // Works like the Activity version but throws if the fragment is not attached.
    val view = this.requireActivity().currentFocus ?: this.requireActivity().window.decorView
    val token = view.windowToken
    view.clearFocus()
    val imm = ContextCompat.getSystemService(
        requireContext(),
        InputMethodManager::class.java
    )
    imm?.hideSoftInputFromWindow(token, 0)
}

fun View.fadeIn() {
    // A view that is already visible is left untouched, so repeated calls do not restart the
    // animation.
    if (visibility == View.INVISIBLE || visibility == View.GONE) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.interpolator = DecelerateInterpolator()
        anim.duration = 300L
        this.startAnimation(anim)
        visibility = View.VISIBLE
    }
}

fun View.fadeOut() {
    if (visibility == View.VISIBLE) {
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.interpolator = DecelerateInterpolator()
        anim.startOffset = 300L
        anim.duration = 300L
        this.startAnimation(anim)
        // Visibility switches to GONE at once rather than when the animation ends.
        visibility = View.GONE
    }
}

fun Activity.isNetworkAvailable(): Boolean {
    try {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An empty list returns false.
        val networkInfoArray = connectivityManager.allNetworkInfo
        for (info in networkInfoArray)
            if (info.state == NetworkInfo.State.CONNECTED ||
                info.state == NetworkInfo.State.CONNECTING
            ) {
                return true
            }
    } catch (e: Throwable) {
        return true
    }
    return false
}


// state 3 is the expanded state
fun TopSheetBehavior<ConstraintLayout>.isExpanded(): Boolean =
    this.state == 3

fun Int.isCollapsed(): Boolean = this == 1

// state 4 collapses the sheet
fun TopSheetBehavior<ConstraintLayout>.collapseTopSheet() {
    if (isExpanded()) this.state = 4
}

fun TopSheetBehavior<ConstraintLayout>.expandTopSheet() {
    if (!isExpanded()) this.state = 3
}

/** Shows the picture at url (none for an empty one). */
fun ImageView.loadImage(url: String?) {
    // Clearing the drawable keeps an earlier picture from staying on screen when the url is empty.
    if (url.isNullOrEmpty()) setImageDrawable(null) else load(url)
}

fun View.setVisibleOrGone(isVisible: Boolean = true) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * FLAG_SECURE keeps window content out of screenshots and non-secure displays.
 */
fun Activity.setSecureScreen() =
    this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

fun View.animateFade(isVisible: Boolean) {
    // An INVISIBLE view counts as already hidden, so a fade-out request for it does nothing.
    if ((this.visibility == View.VISIBLE && isVisible) ||
        (this.visibility == View.GONE && !isVisible) ||
        (this.visibility == View.INVISIBLE && !isVisible)
    ) {
        return
    }

    // The view must be VISIBLE before the alpha animation can be seen in either direction.
    this.applyVisibility(true)
    this.alpha = if (isVisible) 0f else 1f
    this.animate()
        .setDuration(250)
        .alpha(if (isVisible) 1f else 0f)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // A fade-out ends INVISIBLE, not GONE, so the view keeps its layout space.
                this@animateFade.applyVisibility(isVisible, View.INVISIBLE)
            }
        }).start()
}

/**
 * The second argument chooses the hidden state, which is GONE unless stated otherwise.
 */
fun View.applyVisibility(isVisible: Boolean = true, isNotVisibleVisibleOrGone: Int = View.GONE) {
    this.visibility = if (isVisible) View.VISIBLE else isNotVisibleVisibleOrGone
}

fun runOnMainAfter(interval: Long, runnable: () -> Unit): Job =
    CoroutineScope(Dispatchers.Main).launch {
        delay(interval)
        runnable.invoke()
    }

inline fun SeekBar.setSeekBarListener(
    crossinline onProgressChanged: (progress: Int) -> Unit,
    crossinline onStarted: () -> Unit,
    crossinline onReleased: (progress: Long) -> Unit
) {
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        // This fires for programmatic changes as well as user drags, because fromUser is ignored.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) =
            onProgressChanged.invoke(progress)

        override fun onStartTrackingTouch(seekBar: SeekBar?) = onStarted.invoke()

        override fun onStopTrackingTouch(seekBar: SeekBar?) =
            onReleased.invoke(seekBar?.progress?.toLong() ?: 0L)
    })
}

/** Remembers that the network-permission prompt was answered, so the player asks only once. */
fun Context.onPermissionDialogClosed() {
    // The flag is written to the private preferences file "ivs_player"; apply saves it
    // asynchronously.
    getSharedPreferences("ivs_player", Context.MODE_PRIVATE).edit()
        .putBoolean("network_permission_dialog_closed", true).apply()
}

/** Shows the view when [visible], otherwise takes it out of the layout. */
fun View.visibleOrGone(visible: Boolean) {
    // Behaves the same as setVisibleOrGone and visibleIf.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view when [condition] holds, otherwise takes it out of the layout. */
fun View.visibleIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}
