/*
 * Shows a confirmation prompt as a DialogFragment whose visible content is a Compose AlertDialog
 * with a title, a message and two side-by-side buttons. onCreate gives the fragment's own dialog a
 * no-title, transparent style. onCreateView returns a ComposeView that renders CustomAlertDialog,
 * which places BottomBarButtons in the confirm slot. The left button dismisses the fragment's
 * dialog, while the right button passes true up through the lambda chain to positiveClickListener.
 * The listener is read when the click happens, so it can be assigned any time before the user
 * taps.
 */
package com.cynerix.modules.flutterVideoConsumption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R
import java.util.Locale

/**
 * Title, message and positive-button label come from constructor values and are read each time the
 * Compose content is built.
 */
class AlertDialogCustom(
    val title: String = "",
    val message: String = "",
    private val isCancelling: Boolean = false,
    private val btnMessage: String = ""
) : DialogFragment() {

    /**
     * Receives the value passed from the positive button, which is always true in this code; when
     * it is null, a positive click has no effect.
     */
    var positiveClickListener: Function1<Boolean, Unit>? = null

    @Composable
    private fun BottomBarButtons(positiveClick: (Boolean) -> Unit) {
        // The cancel button's end is linked to the download button's start and back again, which
        // forms a horizontal chain. With fillToConstraints widths, the two buttons split the row
        // between them.
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            // References used by constrainAs so each button can be positioned against the other.
            val (cancelButton, downloadButton) = createRefs()
            // Padding comes after constrainAs, so it insets the drawn button inside its half of
            // the row. With 18 dp outside and 8 dp inside on each button, the buttons sit 18 dp
            // from the edges with a 16 dp gap between them.
            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(cancelButton) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(downloadButton.start)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 18.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                onClick = {
                    dialog?.dismiss()
                },
                content = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                colorResource(id = R.color.whiteBlack),
                                RoundedCornerShape(6.dp)
                            )
                            .border(
                                1.dp, colorResource(id = R.color.grey_600), RoundedCornerShape(
                                    6.dp
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Locale.ROOT keeps the upper-casing the same on every device locale, so
                        // labels containing letters such as "i" are not changed by rules specific
                        // to one language.
                        Text(
                            text = getString(R.string.cancel).uppercase(Locale.ROOT),
                            style = TextStyle(
                                color = colorResource(id = R.color.adda_black),
                                fontSize = 12.sp,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }

                },
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                contentPadding = PaddingValues(0.dp)
            )

            // This handler only forwards true to positiveClick and does not dismiss anything
            // itself, so any closing after a positive choice is left to the listener.
            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(downloadButton) {
                        start.linkTo(cancelButton.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 8.dp, top = 0.dp, end = 18.dp, bottom = 0.dp),
                onClick = {
                    positiveClick.invoke(true)
                },
                content = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                colorResource(id = R.color.pdp_validity_color),
                                RoundedCornerShape(6.dp)
                            )
                            .border(
                                1.dp, colorResource(id = R.color.pdp_validity_color), RoundedCornerShape(
                                    6.dp
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // contentPadding of zero lets this Box cover the whole button. The visible
                        // fill and border therefore come from the Box, not from the button's white
                        // background.
                        Text(
                            text = btnMessage.uppercase(Locale.ROOT),
                            style = TextStyle(
                                color = colorResource(id = R.color.whiteBlack),
                                fontSize = 12.sp,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }

                },
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                contentPadding = PaddingValues(0.dp)
            )
        }

    }

    /**
     * With an empty onDismissRequest, back presses and outside taps sent to the Compose dialog do
     * nothing, which leaves the two buttons as the visible ways to respond.
     */
    @Composable
    private fun CustomAlertDialog(positiveClick: (Boolean) -> Unit) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,

                    ) {
                    // The confirm slot holds the full-width button row, and the 18 dp spacer after
                    // it adds the bottom margin below the buttons.
                    BottomBarButtons(positiveClick)
                    Spacer(modifier = Modifier.height(18.dp))
                }
            },
            title = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Default
                        )
                    )
                }
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = message,
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 14.sp,
                            fontFamily = FontFamily.Default
                        )
                    )
                }
            },
            shape = RoundedCornerShape(8),
            backgroundColor = colorResource(id = R.color.whiteBlack),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style in onCreate takes effect because DialogFragment builds its dialog
        // later from this style and theme.
        val style = STYLE_NO_TITLE
        // The transparent theme keeps the fragment's own window from showing behind the Compose
        // AlertDialog, which draws its own card.
        val theme = R.style.DialogTheme_transparent
        setStyle(style, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView becomes the fragment's dialog content, and the Compose AlertDialog then
        // opens its own window above it.
        return ComposeView(requireContext()).apply {
            setContent {
                // The lambda looks up positiveClickListener only when a click arrives, so a
                // listener set after the view is created is still used.
                CustomAlertDialog { it -> positiveClickListener?.invoke(it) }
            }
        }
    }

}
