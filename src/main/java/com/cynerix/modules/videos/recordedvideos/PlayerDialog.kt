/*
 * Shows a bottom sheet where the user picks one entry from a list of strings, each row having a
 * label and a radio button, drawn with Compose inside a BottomSheetDialogFragment. newInstance
 * stores the starting index, the list and the title in the fragment arguments, and onCreateView
 * reads them back to render BottomSheetContent, which hands the rows to GroupedRadioButton.
 * Tapping a label or a radio button marks that row, passes its index to the listener set through
 * setOnItemSelectedListener, and dismisses the sheet. The listener is a plain field and is not
 * part of the arguments, so it has to be set on the instance that is shown.
 */
package com.cynerix.modules.videos.recordedvideos

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.cynerix.utils.AppFonts

import java.util.Locale

class PlayerDialog:BottomSheetDialogFragment() {

    companion object {
        /**
         * The bundle keys written here must match the ones onCreateView reads, or the sheet opens
         * with default values.
         */
        fun newInstance(
            streamIndex:Int,
            streamingList:ArrayList<String>,
            title:String
        ):PlayerDialog{
            val fragment=PlayerDialog()
            val bundle=Bundle()
                bundle.putInt("STREAM_INDEX",streamIndex)
                bundle.putString("TITLE",title)
                bundle.putStringArrayList("STREAMING_LIST",streamingList)
                fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Stays null until setOnItemSelectedListener is called, in which case a tap only updates the
     * selection and dismisses.
     */
    private var onItemSelected: ((Int) -> Unit)? = null

    /**
     * Stacks a bold title (empty text when the title is null), a divider and the option rows on a
     * surface with rounded top corners.
     */
    @Composable
    fun BottomSheetContent(list: ArrayList<String>?,index:Int,title:String?) {
        Surface(
            shape = RoundedCornerShape(topStartPercent = 5, topEndPercent = 5),
            color = colorResource(com.cynerix.app.R.color.whiteBlack),
            content = {
                Column {
                    Text(
                        text = title ?: "",
                        modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 16.dp),
                        style = TextStyle(
                            color = colorResource(com.cynerix.app.R.color.adda_black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    Divider(
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp),
                        color = colorResource(id = com.cynerix.app.R.color.divider_color),
                        thickness = 1.dp)

                    Spacer(modifier = Modifier.height(4.dp))


                    GroupedRadioButton(list,index,title)
                    Spacer(modifier = Modifier.height(24.dp))
                }
            })

    }


    @Composable
    fun GroupedRadioButton(items: List<String>?, selectedQualityIndex: Int, sectionTitle: String?) {
        // remember keeps only the first index passed in, so a later selectedQualityIndex does not
        // reset the selection; an index outside the list leaves every button unselected.
        val radioIndex = remember { mutableStateOf(selectedQualityIndex) }

        // A null list draws no rows, leaving only the title and divider.
        items?.forEachIndexed { index, s ->
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                val (textLabel, radioButton) = createRefs()
                ClickableText(
                    // In the video quality list the last entry is the data saver and the second one is HD when more than three entries exist
                    text = AnnotatedString(text = if (sectionTitle == getString(com.cynerix.app.R.string.video_quality)) {
                        // With four entries under the video quality title, index 3 gets the
                        // uppercase data saver suffix, index 1 gets the HD suffix, and indices 0
                        // and 2 stay plain; with three entries only index 2 is marked, and a
                        // single entry counts as the last one.
                        if (index==items.size-1) {
                            "$s - ${getString(com.cynerix.app.R.string.data_saver).uppercase(Locale.ROOT)}"
                        }else{
                            if (index==1 && items.size>3) "$s - ${getString(com.cynerix.app.R.string.hd)}"
                            else s
                        }
                    } else s),
                    style = TextStyle(
                        color = colorResource(com.cynerix.app.R.color.adda_black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.fontFamily(),
                        textAlign = TextAlign.Start
                    ),
                    modifier = Modifier
                        .padding(start = 24.dp, top = 10.dp, end = 18.dp)
                        .constrainAs(textLabel) {
                            // The label spans from the row start to the radio button and fills
                            // that width, so a long label wraps instead of running under the
                            // button.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(radioButton.start)
                            width = Dimension.fillToConstraints
                        },
                    onClick = {
                        radioIndex.value = index
                        onItemSelected?.invoke(index)
                        dismissAllowingStateLoss()
                    }
                )

                // Does the same thing as a tap on the label, so either one selects the row.
                RadioButton(
                    selected = (radioIndex.value == index),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = colorResource(id = com.cynerix.app.R.color.dark_red),
                        unselectedColor = colorResource(id = com.cynerix.app.R.color.blackWhite)
                    ),
                    modifier = Modifier
                        .padding(top = 8.dp, end = 18.dp)
                        .constrainAs(radioButton) {
                            // Pinning the top and bottom to the label centres the button
                            // vertically on it, even when the label wraps.
                            top.linkTo(textLabel.top)
                            bottom.linkTo(textLabel.bottom)
                            end.linkTo(parent.end)
                        },
                    onClick = {
                        radioIndex.value = index
                        onItemSelected?.invoke(index)
                        dismissAllowingStateLoss()
                    },
                    enabled = true
                )

            }

        }
    }

    /**
     * Call this before the sheet is shown, because selection reports its index only to the
     * listener held at the moment of the tap.
     */
    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        this.onItemSelected = listener
    }

    /**
     * A cancel, such as pressing back, is passed on to the host activity only when it implements
     * OnCancelListener; picking a row dismisses the sheet instead and does not go through this
     * path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (activity as? DialogInterface.OnCancelListener)?.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a title bar and with a transparent window background, the rounded top corners of
        // the Compose surface show through.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        arguments?.let {
            // getInt returns 0 when the key is missing, so the first row becomes the starting
            // selection.
            val index=it.getInt("STREAM_INDEX")
            val list=it.getStringArrayList("STREAMING_LIST")
            val title=it.getString("TITLE")
            return ComposeView(requireContext()).apply {
                setContent {
                    BottomSheetContent(list,index,title)
                }
            }
        }?:run {
            // When there are no arguments, the sheet still gets a view, but it has no content.
            return ComposeView(requireContext()).apply {
                setContent { }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).behavior.apply {
            // The sheet cannot be dragged down to close it, so it closes only when a choice is
            // made or it is cancelled.
            isDraggable = false
        }
    }


}
