/*
 * Shows a modal bottom sheet that rewards the viewer. Creating its view resets the rating flag on
 * a VideoRatingHost activity, calls onPlayerReleased and disableKeepScreenOn on sheetHost, and
 * credits coins on first creation. It then renders a Compose surface with a close icon and the
 * content from ContentRatingJetpackUi. The dialog opens fully expanded with the collapsed state
 * skipped.
 */
package com.cynerix.modules.videos.ui

import android.app.Dialog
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
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import com.cynerix.modules.videos.recordedvideos.handouts.ui.sheetHost
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LiveClassRewardBottomSheetFragment() : BottomSheetDialogFragment() {
    /**
     * This is lateinit, so reading it in BottomSheetRewardContent before onCreateView assigns it
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi

    @Composable
    fun BottomSheetRewardContent() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4),
            color = colorResource(R.color.whiteBlack),
        ) {
            // CloseButtonView and the Column are both direct children of Surface, which stacks its
            // content in a Box, so the close row is drawn over the top of the image content rather
            // than above it.
            CloseButtonView()
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                contentRatingJetpackUi.CenteredImageWithText()
            }
        }
    }

    @Composable
    fun CloseButtonView() {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(
                        id = R.drawable.ic_close
                    ),
                    contentDescription = null,
                    modifier = Modifier.clickable {
                        // Dismissing while allowing state loss lets the tap work even after the
                        // activity has saved its state, but then the dismissal is not recorded in
                        // that saved state.
                        dismissAllowingStateLoss()
                    }.padding(10.dp).size(24.dp)
                )
            }

        }
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        if (dialog is BottomSheetDialog) {
            val behavior = dialog.behavior
            // With skipCollapsed set and the state forced to STATE_EXPANDED, the sheet opens at
            // full height, and dragging it down hides it instead of stopping at the peek height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = ComposeView(requireContext())

        // The reset only happens when the hosting activity implements VideoRatingHost; for any
        // other activity nothing is called.
        if (activity is VideoRatingHost) (activity as VideoRatingHost).resetRatingFlag()
        // These host calls run on every onCreateView, including after recreation, unlike the coin
        // credit below.
        if (sheetHost != null) sheetHost!!.onPlayerReleased()
        if (sheetHost != null) sheetHost!!.disableKeepScreenOn()

        // Adds 10 to the float stored under "cpusercoin", reading 0 when nothing is stored yet, so
        // a first view gives 10 and the next gives 20. This runs only when the sheet is first
        // created, not when it is restored after recreation.
        if (savedInstanceState == null) {
            MainApp.getInstance().putFloatPreference(
                "cpusercoin",
                MainApp.getInstance().getSharedPref().getFloat("cpusercoin", .0f) + 10f
            )
        }

        // The instance is assigned before setContent, so the field is set by the time composition
        // first reads it.
        contentRatingJetpackUi = ContentRatingJetpackUi()

        contentView.setContent {
            BottomSheetRewardContent()
        }

        return contentView
    }

    companion object
}
