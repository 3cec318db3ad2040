/*
 * Shows a bottom sheet offering a repurchase choice, with a plan pane on the left and a purchase
 * pane on the right. newInstance packs prices, title, item list, flag, package ids and a
 * MahaPackData into the fragment arguments, and onCreateView reads them back to build a Compose
 * view around ViewPurchase. The displayed price starts as the formatted argument price and is
 * replaced whenever updatePrice posts to the companion LiveData, which ViewPurchase observes with
 * the fragment as lifecycle owner. That LiveData lives in the companion object, so every instance
 * of the sheet observes the same price stream.
 */
package com.cynerix.modules.nativestore.popups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cynerix.app.R
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.payment.MahaPackData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.modules.nativestore.CartUtils

/**
 * Fragment whose content is composed entirely in code; all its input comes through the arguments
 * Bundle set by newInstance.
 */
class RepurchaseOptionDialog : BottomSheetDialogFragment() {

    /**
     * Builds the content from the arguments, so the key strings here must match those written in
     * newInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window has no title bar and a transparent background, so only the Surface's rounded
        // top corners frame the content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        arguments?.let { bundle ->
            val discountedPrice = bundle.getInt("DISCOUNT_PRICE")
            val mrpPrice = bundle.getInt("MRP_PRICE")
            val title = bundle.getString("TITLE")
            val packageId = bundle.getInt("PACKAGE_ID")
            val mainPackageId = bundle.getInt("MAIN_PACKAGE_ID")
            val list = bundle.getParcelableArrayList<StoreProductData.HLSObj>("LIST")
            val isRepurchaseAllowed = bundle.getBoolean("IS_REPURCHASE_ALLOWED")
            val mahapackData = bundle.getParcelable<MahaPackData>("MAHAPACK_DATA")

            // This return leaves onCreateView from inside let, so the fallback view below is built
            // only when arguments is null.
            return ComposeView(requireContext()).apply {
                setContent {
                    ViewPurchase(
                        dialog = this@RepurchaseOptionDialog,
                        title = title ?: "",
                        price = CartUtils.formatCurrency(1111, discountedPrice.toString()),
                        mrpPrice = CartUtils.formatCurrency(1111, mrpPrice.toString()),
                        list = list,
                        isRepurchaseAllowed = isRepurchaseAllowed,
                        packageId = packageId,
                        mahapackData = mahapackData,
                        mainPackageId = mainPackageId
                    )
                }
            }
        }

        // With no arguments there is nothing to show, so the sheet gets a ComposeView holding only
        // an empty Text.
        return ComposeView(requireContext()).apply {
            setContent {
                Text("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BottomSheetDialogFragment creates a BottomSheetDialog, so the cast holds once the dialog
        // exists.
        val dialog = dialog as BottomSheetDialog
        val behaviour = dialog.behavior
        // With dragging off, the sheet cannot be pulled down to close.
        behaviour.isDraggable = false
    }

    @Composable
    fun ViewPurchase(
        dialog: RepurchaseOptionDialog,
        title: String,
        price: String,
        mrpPrice: String,
        list: List<StoreProductData.HLSObj>? = emptyList(),
        isRepurchaseAllowed: Boolean,
        packageId: Int,
        mahapackData: MahaPackData?,
        mainPackageId: Int,
    ) {
        // remember keeps this state across recompositions, so a new price argument does not
        // overwrite a value pushed by updatePrice.
        val mPrice = remember { mutableStateOf(price) }
        // Prices pushed through updatePrice() replace the initially shown one
        getPriceData().observe(this@RepurchaseOptionDialog, RepurchaseOptionDialogObserver(SetPrice(mPrice)))
        // The top corners are rounded by 5 percent of the shape size.
        Surface(
            shape = RoundedCornerShape(topStartPercent = 5, topEndPercent = 5),
            color = colorResource(id = R.color.card_color)
        ) {
            // The whole card has a fixed height of 388dp; the panes below fill it with
            // fillMaxHeight.
            Column(
                modifier = Modifier
                    .height(388.dp)
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.card_color))
            ) {
                // Holds the close icon, right-aligned, with 17dp of padding on the end side.
                Column(
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier
                        .padding(top = 12.dp, end = 17.dp, bottom = 10.dp)
                        .fillMaxWidth()
                        .background(color = colorResource(id = R.color.card_color))
                ) {
                    // Besides its role, the icon gets CrossDialogSemantics, and its click handler
                    // is built from this fragment by DismissDialog.
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .semantics { role = Role.Button }
                            .semantics(properties = CrossDialogSemantics)
                            .clickable(onClick = DismissDialog(dialog)),
                        contentScale = ContentScale.FillHeight,
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.blackWhite))
                    )
                }
                Row(
                    modifier = Modifier
                        .background(color = colorResource(id = R.color.card_color))
                ) {
                    // The left pane takes half the row's width.
                    Column {
                        Surface(
                            modifier = Modifier
                                .fillMaxHeight(1f)
                                .fillMaxWidth(0.5f)
                                .padding(start = 16.dp, top = 3.dp, end = 5.dp, bottom = 16.dp)
                                .background(colorResource(id = R.color.transparent)),
                            shape = RoundedCornerShape(6),
                            color = colorResource(id = R.color.outer_card),
                            elevation = 2.dp
                        ) {
                            // RepurchaseOptionPlanContent is built from these values and then
                            // invoked. It gets the mPrice state rather than a plain string, so it
                            // sees later price updates.
                            RepurchaseOptionPlanContent(title, list, dialog, isRepurchaseAllowed, mPrice)()
                        }
                    }
                    Column {
                        // The Box stacks its two rows at the same top-start corner, so the badge
                        // row, drawn second, lies over the top edge of the purchase card.
                        Box {
                            Row {
                                Surface(
                                    modifier = Modifier
                                        .fillMaxHeight(1f)
                                        .fillMaxWidth(1.5f)
                                        .padding(start = 5.dp, top = 3.dp, end = 10.dp, bottom = 16.dp),
                                    shape = RoundedCornerShape(6),
                                    color = colorResource(id = R.color.outer_card),
                                    elevation = 2.dp
                                ) {
                                    // The purchase pane gets mainPackageId; packageId is accepted
                                    // by ViewPurchase but not passed on here.
                                    RepurchaseOptionPurchaseContent(mahapackData, dialog, mainPackageId)
                                }
                            }
                            Row(
                                modifier = Modifier
                                    .background(colorResource(id = R.color.transparent))
                            ) {
                                // A 70 by 14 dp badge whose content comes from
                                // recommendationBadgeContent.
                                Surface(
                                    modifier = Modifier
                                        .padding(start = 15.dp, bottom = 4.dp)
                                        .height(14.dp)
                                        .width(70.dp),
                                    color = colorResource(id = R.color.color1),
                                    content = recommendationBadgeContent
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Creates the sheet and stores every value in its arguments, so they are read back from
         * the Bundle whenever onCreateView runs.
         */
        fun newInstance(
            price: Int,
            mrp: Int,
            title: String?,
            list: ArrayList<StoreProductData.HLSObj>?,
            isRepurchaseAllowed: Boolean,
            packageId: Int,
            mahaPacks: MahaPackData,
            mainPackageId: Int,
        ): RepurchaseOptionDialog {
            val sheet = RepurchaseOptionDialog()
            val args = Bundle()
            args.apply {
                putInt("DISCOUNT_PRICE", price)
                putInt("MRP_PRICE", mrp)
                putInt("PACKAGE_ID", packageId)
                // A null list is stored as an empty ArrayList, so onCreateView reads an empty list
                // rather than null.
                putParcelableArrayList("LIST", list ?: arrayListOf())
                // A null title is stored as null and becomes an empty string in onCreateView.
                putString("TITLE", title)
                putBoolean("IS_REPURCHASE_ALLOWED", isRepurchaseAllowed)
                putParcelable("MAHAPACK_DATA", mahaPacks)
                putInt("MAIN_PACKAGE_ID", mainPackageId)
            }
            sheet.arguments = args
            return sheet
        }

        /**
         * Formats the string and posts it to every observing sheet. LiveData.setValue must be
         * called on the main thread.
         */
        fun updatePrice(price: String) {
            _priceData.value = CartUtils.formatCurrency(1111, price)
        }

        /**
         * The LiveData is created on first use and holds no value until updatePrice runs, so
         * observers get no callback before then.
         */
        private val _priceData by lazy { MutableLiveData<String>() }
        fun getPriceData(): LiveData<String> = _priceData
    }
}
