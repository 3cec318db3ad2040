/*
 * Adds an endlessly repeating shine behind a composable: a translucent white strip, tilted 45
 * degrees, slides across the content. An infinite transition moves a fraction from 0 to 1 every
 * three seconds, and the draw lambda turns that fraction into a horizontal offset before drawing
 * the rotated strip.
 */
package com.cynerix.modules.timeline.viewholder

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.dp

object SweepButtonModifier {

    fun Modifier.sweepModifier(): Modifier = composed {
        val transition = rememberInfiniteTransition(label = "dynamicSweep")

        val sweep = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(3000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        )

        drawBehind {
            val stripWidth = 10.dp.toPx()
            // This is how far the strip travels to cross the whole box, plus one strip width of
            // margin on each side. For a 100 by 40 px box and a 10 px strip, it is 160.
            val diagonalLength = size.width + size.height + stripWidth * 2

            // In that box at fraction 0.5, the offset is 0.5 times 160 minus 10/1.5, about 73.3
            // px. The state is read inside the draw lambda, so each animation frame only redraws.
            val startOffset = readSweepFraction(sweep) * diagonalLength - (stripWidth / 1.5f)
            val stripHeight = size.height * 2.5f

            val stripPaint = Paint().apply {
                color = Color.White.copy(alpha = 0.3f)
            }

            drawContext.canvas.apply {
                save()
                translate(startOffset, 0f)
                rotate(45f)

                drawRect(
                    rect = Rect(
                        offset = Offset(-stripWidth / 2, -stripWidth / 1.5f),
                        size = Size(stripWidth, stripHeight)
                    ),
                    paint = stripPaint
                )
                // Undoes the translate and rotate, so drawing that comes later in this scope is
                // not shifted or tilted.
                restore()
            }
        }
    }

    // Reads the current sweep fraction
    private fun readSweepFraction(v: State<Float>): Float = unwrapFloatState(v)

    // Unwrap Compose's Float state
    private fun unwrapFloatState(v: State<Float>): Float = v.value
}
