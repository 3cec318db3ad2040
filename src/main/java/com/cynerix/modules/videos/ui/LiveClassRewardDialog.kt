/*
 * Shows a reward dialog whose Compose content is a close button laid over a centered
 * image-and-text block from ContentRatingJetpackUi. When the view is built, it resets the host's
 * rating flag, tells the sheet host the player was released, and adds coins once per fresh
 * creation. Turning to landscape while open dismisses it. Each start sizes its window by the
 * current orientation.
 */
package com.cynerix.modules.videos.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import com.cynerix.modules.videos.recordedvideos.handouts.ui.sheetHost

class LiveClassRewardDialog : DialogFragment() {
    /**
     * Must be assigned before the first composition, because DialogRewardContent reads it and a
     * lateinit read before assignment throws.
     */
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi

    @Composable
    fun CloseButtonView() {
        Column {
            // Stretches the row across the dialog and pads it only at the top, so the close icon
            // sits at the top-left corner.
            var modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp)
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null, // decorative element
                    modifier = Modifier
                        .clickable {
                            // Dismissing without state loss avoids the exception a normal dismiss
                            // throws if the host has already saved its state.
                            dismissAllowingStateLoss()
                        }
                        .padding(10.dp)
                        .size(24.dp)
                )
            }
        }
    }


    @Composable
    fun DialogRewardContent() {
        // Surface stacks its children over each other, so the close row overlaps the top of the
        // centered column instead of pushing it down.
        Surface(

            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            color = colorResource(R.color.whiteBlack)
        ) {
            CloseButtonView()
            Column(
                modifier = Modifier
                    .wrapContentSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                contentRatingJetpackUi.CenteredImageWithText()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape triggers a dismiss; switching back to portrait leaves an open dialog as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // If the orientation changes to landscape, close the dialog
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog window is created, for the no-title
        // theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.LiveClassDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())
        // A safe cast, so hosts that are not VideoRatingHost simply skip the reset.
        val videoActivity = activity as? VideoRatingHost
        videoActivity?.resetRatingFlag()
        // This local name hides the fragment's own activity property for the rest of the method.
        val activity = sheetHost
        activity?.onPlayerReleased()
        // Adds 10 to the stored "cpusercoin" total, starting from 0 when unset (e.g. 25 becomes
        // 35). This runs only when the dialog is first created, not when it is restored.
        if (savedInstanceState == null) {
            val appPref = MainApp.getInstance().getSharedPref()
            val currAmt = appPref.getFloat("cpusercoin", 0f)
            MainApp.getInstance().putFloatPreference("cpusercoin", currAmt + 10f)
        }
        // Created before setContent so the lateinit field is ready when composition runs.
        contentRatingJetpackUi = ContentRatingJetpackUi()
        view.setContent {
            DialogRewardContent()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Half the screen width in landscape, for example 2400 px wide gives a 1200 px dialog.
            val width = (resources.displayMetrics.widthPixels * 0.50).toInt()
            dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // In portrait the window wraps its content in both directions.
            dialog!!.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
