/*
 * Shows a delivery address in a Compose bottom sheet for the user to check, and reports the user's
 * choice through a single Boolean callback. newInstance stores the address as a Parcelable in the
 * fragment arguments, and the sheet reads it back while it composes, so the address comes from
 * those arguments rather than from a field. CustomAddressConfirmationSheet lays out a header with
 * a close icon, a scrolling list of DataCard rows and the BottomBarButtons row. The buttons pass
 * true or false to the callback, while the close icon and any other cancel go through onCancel,
 * which sends true. The callback can be set before or after the sheet is shown, because it is read
 * only when a choice is made.
 */
package com.cynerix.modules.nativestore.fragments

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R
import com.cynerix.modules.nativestore.pojo.AddressRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddressConfirmationDialog : BottomSheetDialogFragment() {
    /*
        Function to be called with the user's choice in the dialog
        true : Edit the address (also sent when the dialog is cancelled)
        false : Go on with the address
     */
    private var callback: ((confirmed: Boolean) -> Unit)? = null

    companion object {
        /**
         * The same key is used to write the address in newInstance and to read it in
         * CustomAddressConfirmationSheet. If the two stop matching, addressRequest becomes null
         * and every DataCard row hides, leaving only the header, the warning card and the buttons.
         */
        private const val ADDRESS_MODEL = "ADDRESS_MODEL"

        /*
            returns the newly created dialog with the address information
         */
        fun newInstance(addressModel: AddressRequest): AddressConfirmationDialog {
            // The address goes into arguments instead of a constructor parameter so that it sits
            // in the fragment's Bundle. The putParcelable call requires AddressRequest to be
            // Parcelable.
            return AddressConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ADDRESS_MODEL, addressModel)
                }
            }
        }
    }

    /**
     * The window changes are made on the dialog before the ComposeView is returned, so they apply
     * before the sheet's content is drawn.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Hide dialog title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Transparent window background
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return ComposeView(requireContext()).apply {
            setContent {
                // The lambda reads the callback field when a button is pressed, not when the view
                // is built. A callback set after onCreateView still receives the choice, and a
                // null callback makes the press do nothing.
                CustomAddressConfirmationSheet { confirmed ->
                    callback?.invoke(confirmed)
                }
            }
        }
    }

    /**
     * Sets the callback for the user's choice in the dialog
     * true - If user wants to edit the address or cancels the dialog.
     * false - If user goes on with the address.
     */
    fun setOnConfirmationCallback(callback: ((confirmed: Boolean) -> Unit)?) {
        this.callback = callback
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel runs for a back press, a tap outside the sheet and the close icon's
        // dialog?.cancel(), so all of these report true. A plain dismiss() does not run onCancel
        // and sends nothing.
        callback?.invoke(true)
    }

    @Composable
    private fun BottomBarButtons(editAddress: (confirmed: Boolean) -> Unit) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // The refs name the constraints between the two buttons; the names do not change what
            // each button sends.
            val (cancelButton, downloadButton) = createRefs()

            // The left button sends true, the same value a cancel sends. The right button sends
            // false. Nothing in this class dismisses the sheet when either button is pressed.
            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(cancelButton) {
                        start.linkTo(parent.start)
                        // Linking this end to the other button's start, and that button's start
                        // back to this end, makes a horizontal chain. With fillToConstraints on
                        // both, the two buttons share the width equally.
                        end.linkTo(downloadButton.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 18.dp, end = 8.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.outer_card)
                ),
                border = BorderStroke(1.dp, colorResource(id = R.color.rating_checkbox_color)),
                onClick = {
                    editAddress(true)
                },
                content = {
                    Text(
                        text = stringResource(id = R.string.bottom_bar_ok),
                        fontSize = 12.sp,
                        color = colorResource(id = R.color.appBlue),
                        maxLines = 1,
                    )
                }
            )
            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(downloadButton) {
                        start.linkTo(cancelButton.end)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 8.dp, end = 18.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.colorPrimary)
                ),
                onClick = {
                    editAddress(false)
                },
                content = {
                    Text(
                        text = stringResource(id = R.string.confirm_delivery_address),
                        fontSize = 12.sp,
                        color = colorResource(id = R.color.white_color),
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            )

        }
    }

    @Composable
    private fun CustomAddressConfirmationSheet(editAddress: (confirmed: Boolean) -> Unit) {
        Card(
            shape = RoundedCornerShape(
                topStartPercent = 5,
                topEndPercent = 5
            ),
            backgroundColor = colorResource(id = R.color.whiteBlack)
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The interaction source is remembered so the same instance is kept across
                // recompositions of the header's click modifier.
                val interactionSource = remember { MutableInteractionSource() }
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (title, icon) = createRefs()
                    //Title
                    Text(
                        text = stringResource(R.string.confirm_delivery_address),
                        modifier = Modifier
                            .padding(start = 18.dp, top = 16.dp, bottom = 16.dp)
                            .constrainAs(title) {
                                start.linkTo(parent.start)
                                // Ending the title at the icon's start with fillToConstraints
                                // makes a long title wrap before the icon instead of running under
                                // it.
                                end.linkTo(icon.start)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                                width = Dimension.fillToConstraints
                            },
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // Closes the dialog
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 18.dp)
                            .constrainAs(icon) {
                                // Linking the icon's top and bottom to the title centres the 20 dp
                                // icon vertically on the title, even when the title wraps to more
                                // than one line.
                                top.linkTo(title.top)
                                bottom.linkTo(title.bottom)
                                end.linkTo(parent.end)
                            }
                            .width(20.dp)
                            .height(20.dp)
                            .clickable(interactionSource = interactionSource, indication = null) {
                                // Cancelling rather than dismissing sends the close icon through
                                // onCancel, so it reports true like a back press. A null
                                // indication means the tap draws no ripple.
                                dialog?.cancel()
                            },
                        tint = colorResource(id = R.color.adda_black)
                    )
                }
                // The weight with fill = false lets the scrolling part take at most the height
                // left over after the header and buttons, while still wrapping its content when
                // the address is short.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)) {
                    WarningCard()
                    // From API 33 the typed getParcelable is used. Below that, the untyped call
                    // plus a safe cast yields null, rather than throwing, when the stored value is
                    // of another type. Missing arguments also give null, and then every row below
                    // hides. The pin code row turns a null pincode into a null description, so
                    // that row hides too.
                    val addressRequest = arguments?.let { bundle ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle.getParcelable(ADDRESS_MODEL, AddressRequest::class.java)
                        } else {
                            bundle.getParcelable<Parcelable>(ADDRESS_MODEL) as? AddressRequest
                        }
                    }
                    // User info
                    DataCard(title = stringResource(R.string.full_name) + " :", description = addressRequest?.name)
                    // Only the phone row passes showSubscript = true, so only it gets the extra
                    // subscript line below.
                    DataCard(title = stringResource(R.string.mobile_number) + " :", description = addressRequest?.phone, true)

                    // Address
                    DataCard(title = stringResource(R.string.pin_code_small_caps) + " :", description = addressRequest?.pincode?.toString())
                    DataCard(title = stringResource(R.string.flat_house_no_building_company_apartment_small_caps) + " :", description = addressRequest?.firstLine)
                    DataCard(title = stringResource(R.string.area_colony_street_sector_village_small_caps) + " :", description = addressRequest?.secondLine)
                    DataCard(title = stringResource(R.string.landmark) + " :", description = addressRequest?.landmark)
                    DataCard(title = stringResource(R.string.city) + " :", description = addressRequest?.city)
                    DataCard(title = stringResource(R.string.state) + " :", description = addressRequest?.state)
                }
                // The 24 dp gap before the buttons and the 8 dp gap after them sit outside the
                // scrolling Column, so they stay visible.
                Spacer(modifier = Modifier.height(24.dp))
                BottomBarButtons(editAddress = { editAddress(it) })
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }

    @Composable
    private fun DataCard(title: String, description: String?, showSubscript: Boolean = false) {
        // A null description skips the whole row, including its trailing spacer. An empty string
        // is not null, so it still draws a row with the title and a trailing space.
        if(description == null) {
            return
        }
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (descriptionRef, subscriptRef) = createRefs()
            // The title gets a bold span and the description a plain span in one Text. For
            // example, title "Name :" and description "A" give bold "Name :" followed by plain "
            // A". The leading space in the second append separates the two.
            val addressText = buildAnnotatedString {
                withStyle(style = SpanStyle(color = colorResource(id = R.color.adda_black), fontSize = 14.sp, fontWeight = FontWeight.Bold)) {
                    append(title)
                }
                withStyle(style = SpanStyle(color = colorResource(id = R.color.adda_black), fontSize = 14.sp)) {
                    append(" $description")
                }
            }
            Text(
                text = addressText,
                modifier = Modifier
                    .padding(start = 18.dp, end = 12.dp)
                    .constrainAs(descriptionRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        // When the subscript is shown, the description's bottom links to the
                        // subscript's top and the subscript's top links back. This forms a
                        // vertical chain that stacks them; otherwise the description fills the row
                        // alone.
                        bottom.linkTo(if (showSubscript) subscriptRef.top else parent.bottom)
                        width = Dimension.fillToConstraints
                    },
                style = TextStyle(fontSize = 14.sp, textAlign = TextAlign.Start)
            )
            if(showSubscript) {
                Text(
                    text = stringResource(R.string.contact_you_during_delivery_subscript),
                    modifier = Modifier
                        .padding(start = 18.dp, top = 4.dp, end = 12.dp, bottom = 2.dp)
                        .constrainAs(subscriptRef) {
                            // The subscript takes its start and end from the description, so both
                            // texts share the same horizontal bounds.
                            start.linkTo(descriptionRef.start)
                            end.linkTo(descriptionRef.end)
                            top.linkTo(descriptionRef.bottom)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                        },
                    style = TextStyle(
                        color = colorResource(id = R.color.blue_pdp),
                        fontSize = 10.sp,
                        textAlign = TextAlign.Start
                    )
                )
            }
        }
        // The spacer is outside the ConstraintLayout, so every row that is drawn is followed by 8
        // dp. Skipped rows add no space.
        Spacer(modifier = Modifier.height(8.dp))
    }

    @Composable
    private fun WarningCard() {
        // The Int form of RoundedCornerShape takes a percent, so the corner radius scales with the
        // card's size. Zero elevation keeps the card flat against the sheet.
        Card(shape = RoundedCornerShape(8), backgroundColor = colorResource(id = R.color.warning_bg), elevation = 0.dp, modifier = Modifier
            .padding(start = 18.dp, end = 18.dp, bottom = 10.dp)) {
            Text("")
        }
        // This spacer adds to the card's own 10 dp bottom padding before the first address row.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
