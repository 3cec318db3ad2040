/*
 * Renders a Compose card for one free live class: a header with title and faculty plus either a
 * pulsing live badge or a view-all link, a 16:9 thumbnail with a sweeping watch button, and below
 * it either a view-all button or a countdown with a reminder button.
 * FreeLiveClassViewHolderCompose owns the state: it derives start and end times from the model,
 * keeps isWatchable and isLive keyed on the model id, and passes them down. LiveClassTimerStrip
 * counts down to the start and, when it finishes, sets both flags to true. The effect keyed on
 * isLive then reports the change through isClassLive and counts down to the end, after which it
 * clears isLive and calls checkForNextClass. Both countdowns run a CountDownTimer inside a
 * LaunchedEffect that suspends until cancelled and cancels the timer on exit.
 */
package com.cynerix.modules.timeline.viewholder

import android.os.CountDownTimer
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cynerix.app.R
import com.cynerix.modules.timeline.FreeLiveClassSingleViewModel
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.utils.extensions.noRippleClickable
import com.cynerix.utils.appFontFamily
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.awaitCancellation

/**
 * Draws the class thumbnail at a fixed 16:9-like ratio. When the class is not watchable, only the
 * top corners are rounded, so the bottom-rounded border of the countdown strip drawn beneath
 * completes the card outline.
 */
@Composable
private fun FLCThumbnail(
    imageUrl: String,
    isWatchable: Boolean,
    modifier: Modifier = Modifier,
    playButtonClicked: () -> Unit,
) {
    Box(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .aspectRatio(1.777f)
            .clip(
                if (isWatchable) RoundedCornerShape(12.dp)
                else RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
            )
    ) {
        var isImageLoaded by remember { mutableStateOf(true) }
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.ic_placeholder_subject),
            onSuccess = { isImageLoaded = true }
        )
        // Dims the thumbnail so the play button stands out
        if (isImageLoaded && isWatchable) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
            )
        }
        // The watch button appears only once the start time has passed, and it forwards taps to
        // playButtonClicked.
        if (isWatchable) {
            SweepButton(
                onClick = playButtonClicked,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Shows the header row: an icon, then the title block, which takes the remaining width through
 * weight(1f) so a long title ellipsizes instead of pushing the trailing element off-screen. The
 * trailing element is the live badge while isLive is true, otherwise a "view all" text button.
 */
@Composable
private fun FLCTopStrip(
    title: String,
    facultyName: String,
    modifier: Modifier = Modifier,
    isLive: Boolean = false,
    viewAllClicked: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painterResource(R.drawable.ic_nav_videos),
            contentDescription = "Free Live Class",
            modifier = Modifier
                .background(colorResource(id = R.color.greyScale_background_weak), RoundedCornerShape(12.dp))
                .padding(8.dp)
        )

        LiveClassTitle(
            title = title,
            facultyName = facultyName,
            modifier = Modifier.weight(1f)
        )

        if (isLive) {
            LiveButton()
        } else {
            TextButton(
                onClick = viewAllClicked,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = colorResource(id = R.color.secondary_default)
                )
            ) {
                Text(
                    stringResource(id = R.string.view_all),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Holds the card's timing state and picks which bottom section to show. isClassLive is called
 * every time isLive settles on a new value, and checkForNextClass is called when a live class
 * reaches its end time.
 */
@Composable
fun FreeLiveClassViewHolderCompose(
    freeLiveClassModel: FreeLiveClassModel,
    viewAllClicked: () -> Unit,
    playButtonClicked: () -> Unit,
    isClassLive: (Boolean) -> Unit,
    checkForNextClass: () -> Unit
) {
    // Server times are shifted back by the IST offset (5h 30m); a missing time falls back to now
    val classStartTime = remember(freeLiveClassModel.id) {
        freeLiveClassModel.startTime?.let { it - 19800000L } ?: NetworkTime.now()
    }
    val endTime = remember(freeLiveClassModel.id) {
        freeLiveClassModel.endTime?.let { it - 19800000L } ?: NetworkTime.now()
    }

    // Computed once per model id from the network clock at first composition. Afterwards only the
    // countdown strip's finish callback writes to it, and only to true, so it never returns to
    // false for the same id.
    var isWatchable by remember(freeLiveClassModel.id) {
        mutableStateOf(classStartTime < NetworkTime.now())
    }

    // Initially true only when now lies within the inclusive range [classStartTime, endTime]. The
    // strip's callback later sets it to true, and the end timer sets it to false.
    var isLive by remember(freeLiveClassModel.id) {
        val now = NetworkTime.now()
        mutableStateOf(classStartTime <= now && now <= endTime)
    }

    // Restarts whenever isLive flips, so each new value is reported once. When the value is false,
    // the effect only reports it and ends.
    LaunchedEffect(isLive) {
        isClassLive(isLive)
        if (isLive) {
            val delayTime = endTime - NetworkTime.now()

            // Less than one tick remains, so the class is treated as over and the next class is
            // requested at once. For example, if endTime is 500 ms ahead, no timer is started and
            // isLive is left as it is.
            if (delayTime < 1000L) {
                checkForNextClass()
            } else {
                // Only the finish matters here, so onTick is empty. The 1000 ms interval just sets
                // how often the timer wakes.
                val timer = object : CountDownTimer(delayTime, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // Clearing isLive restarts this effect with false, which reports the
                        // change through isClassLive.
                        isLive = false
                        checkForNextClass()
                    }
                }.start()
                // Suspends until isLive changes or the card leaves composition. The finally block
                // cancels the timer so a stale onFinish cannot write state or call
                // checkForNextClass for a card that is gone.
                try {
                    awaitCancellation()
                } finally {
                    timer.cancel()
                }
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        val title = freeLiveClassModel.title ?: ""
        val facultyName = freeLiveClassModel.facultyName ?: ""
        FLCTopStrip(title, facultyName, isLive = isLive, viewAllClicked = viewAllClicked)

        val thumbnail = freeLiveClassModel.thumbnail ?: ""
        FLCThumbnail(thumbnail, isWatchable, playButtonClicked = playButtonClicked)

        // There are three outcomes. A live class shows a full-width view-all button. A class that
        // is neither live nor watchable shows the countdown. A watchable class that is no longer
        // live shows neither, leaving only the bottom spacer.
        if (isLive) {
            ViewAllButton(
                onClick = viewAllClicked
            )
        } else {
            if (!isWatchable) {
                // When the countdown ends, both flags are set to true. Because isLive is now true,
                // the strip leaves composition, which cancels its timer and its view model scope.
                LiveClassTimerStrip(classStartTime = classStartTime, freeLiveClassModel = freeLiveClassModel) {
                    isWatchable = true
                    isLive = true
                }
            }
        }
        Spacer(modifier = Modifier.padding(bottom = 12.dp))
    }
}

@Composable
private fun LiveButton(
    modifier: Modifier = Modifier,
) {
    // outerScale moves from 0.6 to 1 over 1500 ms and back again, driving both the halo size and
    // the inner dot's opacity.
    val infiniteTransition = rememberInfiniteTransition()
    val outerScale by infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1_500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    Row(
        modifier = modifier
            .background(colorResource(id = R.color.colorPrimary), RoundedCornerShape(12.dp))
            .padding(start = 4.dp, end = 8.dp, top = 4.dp, bottom = 4.dp)
    ) {
        // Draws a pulsing dot. For a 48 px canvas, radius is 16 px, so the translucent halo ranges
        // from 9.6 to 16 px. The inner dot stays at 8 px while its alpha follows outerScale from
        // 0.6 to 1.
        Canvas(modifier = Modifier.size(16.dp), onDraw = {
            val center = Offset(size.width / 2, size.height / 2)
            val radius = size.minDimension / 3
            drawCircle(
                color = Color.White.copy(alpha = 0.5f),
                radius = radius * outerScale,
                center = center
            )
            drawCircle(
                color = Color.White.copy(alpha = outerScale),
                radius = radius * 0.5f,
                center = center
            )
        })
        Text(
            stringResource(id = R.string.live_now_small),
            overflow = TextOverflow.Visible,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(id = R.color.white),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        )
    }
}

/**
 * Counts down to classStartTime, showing the remaining time as text, and offers a reminder button
 * backed by a view model created for this class id.
 */
@Composable
private fun LiveClassTimerStrip(
    modifier: Modifier = Modifier,
    classStartTime: Long,
    freeLiveClassModel: FreeLiveClassModel,
    timerFinished: () -> Unit
) {
    // One view model per class id. DisposableEffect cancels its scope when the strip leaves
    // composition or a new view model replaces it.
    val viewModel = remember(freeLiveClassModel.id) {
        FreeLiveClassSingleViewModel(freeLiveClassModel)
    }
    DisposableEffect(viewModel) {
        onDispose { viewModel.cancelScope() }
    }
    // Stays empty until the timer's first tick writes the formatted remaining time.
    var timeLeftText by remember(freeLiveClassModel.id) {
        mutableStateOf("")
    }
    val context = LocalContext.current

    // Keyed on the start time and context, so a changed start time restarts the countdown, and the
    // string formatting always uses the current context.
    LaunchedEffect(key1 = classStartTime, key2 = context) {
        val delayTime = classStartTime - NetworkTime.now()
        // If the start is less than a second away or already past, the parent is told immediately
        // instead of starting a timer.
        if (delayTime < 1000L) {
            timerFinished()
        } else {
            val timer = object : CountDownTimer(delayTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: 3,723,500 ms remaining splits into (1, 2, 3), which is passed as
                    // hours, minutes and seconds to the time_left_format string.
                    val (hours, minutes, seconds) = splitTimeParts(millisUntilFinished)
                    timeLeftText = context.getString(R.string.time_left_format, hours, minutes, seconds)
                }

                override fun onFinish() {
                    timerFinished()
                }
            }.start()
            try {
                awaitCancellation()
            } finally {
                timer.cancel()
            }
        }
    }

    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .border(
                1.dp,
                colorResource(id = R.color.greyScale_background_weak),
                RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
            )
            .padding(12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Rounded.Timer,
            contentDescription = null,
            tint = colorResource(id = R.color.greyScale_header)
        )

        Spacer(modifier = Modifier.size(6.dp))

        Text(
            "Starting in ",
            color = colorResource(id = R.color.greyScale_placeholder),
            style = TextStyle(fontSize = 14.sp, fontFamily = appFontFamily)
        )

        Text(
            timeLeftText,
            modifier = Modifier.weight(1f),
            color = colorResource(id = R.color.greyScale_label),
            style = TextStyle(fontSize = 14.sp, fontFamily = appFontFamily)
        )

        // Starts as null, so the reminder button stays hidden until the state flow emits. Once the
        // value is true, the button is disabled and shows the reminder_set label.
        val isReminderSet = viewModel.remindMeState.collectAsState(initial = null).value
        if (isReminderSet != null) {
            val stringRes = if (isReminderSet) R.string.reminder_set else R.string.reminder_me
            Button(
                onClick = {
                    viewModel.remindMeScope.launchOnce()
                },
                enabled = !isReminderSet,
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.secondary_default),
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 9.dp)
            ) {
                Icon(
                    Icons.Outlined.Notifications,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.size(6.dp))
                Text(
                    stringResource(id = stringRes),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily
                    )
                )
            }
        }
    }
}

/**
 * Stacks the title over a person icon and the faculty name. Each line is limited to one row with
 * an ellipsis so the header keeps a fixed height.
 */
@Composable
private fun LiveClassTitle(
    title: String,
    facultyName: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(start = 12.dp)
    ) {
        Text(
            title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(id = R.color.greyScale_header_weak),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Person,
                modifier = Modifier.size(12.dp),
                contentDescription = null,
                tint = colorResource(id = R.color.greyScale_label)
            )
            Text(
                facultyName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(id = R.color.greyScale_label),
                    fontSize = 12.sp,
                    fontFamily = appFontFamily
                )
            )
        }
    }
}

/**
 * Shows a "Watch for free" pill with a light band that repeatedly sweeps across it from left to
 * right.
 */
@Composable
fun SweepButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val backgroundColor = colorResource(id = R.color.secondary_default)
    // The click modifier comes before the vertical padding, so it covers the padded bounds. clip
    // precedes background and the sweep layer, so both stay inside the rounded shape.
    Row(
        modifier = modifier.noRippleClickable(onClick = onClick)
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(backgroundColor)
            .composed {
                // Light band sweeping across the button
                val sweepTransition = rememberInfiniteTransition()
                // Runs from 0 to 1 every 1500 ms and restarts from 0, because no reverse repeat
                // mode is set.
                val sweepProgress by sweepTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1_500, easing = LinearEasing)
                    )
                )
                // The band is drawn after the content, so it passes over the icon and text too.
                drawWithContent {
                    drawContent()
                    // The band is half the button wide and centred on sweepX. For a 200 px button
                    // at progress 0.5, it spans 50 to 150 px with its brightest point at 100 px.
                    // At progress 0 and 1, half the band lies outside the button and is clipped.
                    val sweepX = size.width * sweepProgress
                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.3f), Color.Transparent),
                            startX = sweepX - size.width / 4,
                            endX = sweepX + size.width / 4
                        )
                    )
                }
            }
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Rounded.PlayArrow,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(5.14.dp),
            tint = Color.White
        )
        Text(
            text = "Watch for free",
            modifier = Modifier.padding(end = 8.dp),
            color = Color.White,
            style = TextStyle(fontSize = 12.sp, fontFamily = appFontFamily)
        )
    }
}

/**
 * A full-width outlined button used only while the class is live. Its border, content colour and
 * text colour all use the same secondary colour.
 */
@Composable
private fun ViewAllButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    OutlinedButton(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, colorResource(id = R.color.secondary_default)),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = colorResource(id = R.color.secondary_default)
        )
    ) {
        Text(
            stringResource(id = R.string.view_all),
            color = colorResource(id = R.color.secondary_default),
            fontSize = 12.sp
        )
    }
}

/**
 * Splits a millisecond count into whole hours, minutes and seconds, truncating any leftover
 * milliseconds. Hours are not capped at 24: for example, 90,000,000 ms gives (25, 0, 0).
 */
internal fun splitTimeParts(millisUntilFinished: Long): Triple<Long, Long, Long> {
    val hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)

    val minute = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
            TimeUnit.HOURS.toMinutes(hour))

    // Subtracting the seconds in all whole minutes leaves 0 to 59. For 3,723,500 ms, that is 3723
    // − 3720 = 3.
    val second = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

    return Triple(hour, minute, second)
}
