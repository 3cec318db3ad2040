/*
 * Shows recommended packs on a Compose screen hosted by an activity. It picks a loader, a grouped
 * recommendation list, a flat "view more" list or an empty state, based on the view model's
 * availability LiveData. onCreate injects the factory, subscribes to the feature-update event,
 * hands the launching intent to the view model and then sets the content; onDestroy removes that
 * subscription. Tapping a pack card opens a new instance of this same activity through
 * createPackIntent. The "all" card launches it through resultLauncher with createViewMoreIntent,
 * so a RESULT_OK from that child is passed back up the chain.
 */
package com.cynerix.modules.nativestore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.nativestore.model.CouponData
import com.cynerix.modules.nativestore.payment.BuyNowController
import com.cynerix.modules.nativestore.payment.MahaPackData
import com.cynerix.modules.nativestore.payment.MahaPackItem
import com.cynerix.modules.nativestore.view_models.MahaPackViewModel
import com.cynerix.utils.EventDispatcher.EventListener
import java.util.ArrayList
import javax.inject.Inject
import com.cynerix.modules.nativestore.CartUtils
import com.cynerix.modules.nativestore.ConnectionHelper

class MahaPackRecommendationActivity : BaseActivity(), EventListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Resolved lazily through viewModelFactory, so the first access must come after the inject
     * call in onCreate; reading it earlier would touch the uninitialized lateinit factory and
     * throw.
     */
    val viewModel: MahaPackViewModel by viewModels { viewModelFactory }
    /**
     * The same array is spread into both register and unregister, so the subscriptions always
     * match; onEvent reacts only to the name listed here.
     */
    private val updateTasks = arrayOf(
        "app_feature_update_task"
    )

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the STARTED state. Only RESULT_OK from the launched screen is relayed, as this
     * activity's own RESULT_OK with an empty intent; any other code leaves this activity's result
     * untouched.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK, Intent())
            }
        }

    /**
     * After any result delivered through the legacy callback, this reads the shared
     * BuyNowController singleton. A payment status of 1 closes this screen; any other value keeps
     * it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (BuyNowController.getInstance().getPaymentStatus() == 1) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads viewModel, because the viewModels delegate depends on the
        // injected factory.
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *updateTasks)
        // The launching intent is handed over before setContent, so the first composition queries
        // a view model that already holds it.
        viewModel.setIntent(intent)
        setContent {
            Column(modifier = Modifier
                .background(colorResource(R.color.whiteBlack))
                .fillMaxHeight()) {

                // observeAsState yields null until the LiveData first emits, and that null is what
                // selects the loader. For example: null shows the spinner, true shows one of the
                // lists, and false shows the empty state.
                val data = viewModel.mahaPackAvailable().observeAsState().value
                if (data == true) {
                    // Chooses between the flat list passed in by a "view all" card and the grouped
                    // per-category list.
                    if (viewModel.viewMore()) {
                        ViewAllMahaPackList()
                    } else {
                        ViewMahaPackList()
                    }
                } else if (data == null) {
                    ViewLoader()
                } else {
                    ViewNoMahapack()
                }

            }
        }
    }

    /**
     * Two nested full-size columns centre a primary-coloured spinner inside 38dp of padding; it is
     * shown only while availability is still unknown.
     */
    @Composable
    fun ViewLoader() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(38.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(
                    color = colorResource(R.color.colorPrimary),
                )
            }
        }
    }

    @Composable
    fun ViewNoMahapack() {
        // An empty title still gives the top bar with its back arrow.
        ViewHeader(headerTitle = "")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(color = colorResource(R.color.whiteBlack_mahapack))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(38.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_no_mahapack),
                    contentDescription = "",
                    modifier = Modifier.padding(top = 15.dp)
                )
                Text(
                    text = stringResource(R.string.not_available_for_repurchase),
                    modifier = Modifier.padding(top = 20.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = colorResource(R.color.adda_black),
                        fontSize = 16.sp
                    )
                )
                // Unlike the top-bar arrow, which only finishes, this button first passes the
                // activity to ConnectionHelper.handleExit and then finishes.
                Button(
                    onClick = {
                        ConnectionHelper.handleExit(this@MahaPackRecommendationActivity)
                        finish()
                    },
                    modifier = Modifier
                        .height(50.dp)
                        .width(164.dp)
                        .padding(top = 16.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.red_strip)
                    ),
                    content = { Text(text = stringResource(R.string.back)) })
            }
        }
    }

    /**
     * Unregisters with the same task names used in onCreate, before super.onDestroy, so this
     * listener is removed from the dispatcher before the activity goes away.
     */
    override fun onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(
            this@MahaPackRecommendationActivity,
            *updateTasks
        )
        super.onDestroy()
    }

    override fun onEvent(taskString: String?, data: Any?) {
        // The constant is on the left, so a null taskString simply fails the match; the data
        // argument is ignored. The handler is posted with runOnUiThread, so it runs on the main
        // thread whatever thread dispatched the event.
        if ("app_feature_update_task" == taskString) {
            this.runOnUiThread(Runnable { handleAppFeatureUpdate() })
        }
    }

    @Composable
    fun ViewMahaPackList() {
        // Read with getString on each composition, rather than stringResource, and used as the
        // top-bar title.
        val header = getString(R.string.recommandation)
        ViewHeader(headerTitle = header)
        Column(
            modifier = Modifier
                .verticalScroll(state = rememberScrollState())
                .background(color = colorResource(R.color.whiteBlack))
                .fillMaxHeight()
        ) {
            Row(modifier = Modifier.padding(start = 16.dp, top = 15.dp, end = 16.dp)) {
                // A published pack gets a header line built from its title; otherwise a "not
                // available" notice with recommendations is shown in its place.
                if (viewModel.isPublish()) {
                    Text(
                        text = stringResource(R.string.mahapack_header, viewModel.getPackTitle()),
                        style = TextStyle(
                            color = colorResource(R.color.color_4040),
                            fontSize = 13.sp
                        )
                    )
                } else {
                    ViewNotPublish()
                }
            }
            // Each map entry becomes one section, and its key is used as the category label in the
            // headings.
            for (entry in viewModel.getCategoryPacks().entries) {
                val key = entry.key
                // Packs are ordered by 7-day hot-selling rank ascending, with a null rank treated
                // as Integer.MAX_VALUE so unranked packs go last. Ties fall back to createdAt
                // compared as strings, newest first, with null treated as the empty string. For
                // example, ranks 3, null, 1 give the order 1, 3, null.
                val categoryPacks = entry.value.sortedWith(compareBy<MahaPackItem> { pack ->
                    pack.hotSellingRank7D ?: Integer.MAX_VALUE
                }.thenByDescending { pack ->
                    pack.createdAt ?: ""
                })
                if (categoryPacks.isNotEmpty()) {
                    // The top-ranked pack gets the large card, which is skipped when its id is
                    // null. The row below still starts at index 1, so that pack is then not shown
                    // at all.
                    categoryPacks.get(0).id?.let {
                        ViewSinglePack(
                            key,
                            categoryPacks.get(0),
                            categoryPacks.get(0).defaultCoupons,
                            0
                        )
                    }
                }
                // The horizontal row and its heading appear only when at least one pack remains
                // after the first.
                if (categoryPacks.size > 1) {
                    Column(modifier = Modifier.padding(start = 16.dp, top = 19.dp, end = 16.dp)) {
                        Row {
                            Text(
                                text = stringResource(R.string.all_mahapack, key),
                                style = TextStyle(
                                    color = colorResource(R.color.adda_black),
                                    fontSize = 16.sp
                                )
                            )
                        }
                        Row(
                            modifier =
                            Modifier.horizontalScroll(
                                state = rememberScrollState()
                            )
                        ) {
                            // From the fourth extra pack on, a single "view all" card is shown instead
                            for (i in 1 until categoryPacks.size) {
                                // With 7 packs, indices 1 to 3 become small cards, index 4 becomes
                                // the view-all card and the loop stops. With exactly 4 packs no
                                // view-all card appears.
                                if (i == 4) {
                                    ViewAllPack(
                                        key,
                                        ArrayList(categoryPacks)
                                    )
                                    break
                                } else {
                                    ViewMultiplePack(
                                        categoryPacks.get(i)
                                    )
                                }
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(15.dp))
        }
    }

    @Composable
    fun ViewHeader(headerTitle: String) {
        // The navigation arrow only finishes this activity, without the exit handling that the
        // empty-state button adds.
        TopAppBar(
            title = { Text(text = headerTitle) },
            navigationIcon = {
                IconButton(onClick = {
                    finish()
                }) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "")
                }
            }, backgroundColor = colorResource(R.color.whiteBlack)
        )
    }

    @Composable
    fun ViewNotPublish() {
        // Stacks a bold "not available" line, a hint line and a divider, all inside the header row
        // of the grouped list.
        Column() {
            Text(
                text = stringResource(R.string.package_no_available),
                style = TextStyle(
                    color = colorResource(R.color.color_4040),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = stringResource(R.string.some_recommended_mahapack),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = colorResource(R.color.color_4040),
                    fontSize = 14.sp
                )
            )
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .width(1.dp)
                    .padding(top = 12.dp),
                color = colorResource(R.color.viewColor)
            )
        }
    }

    @Composable
    fun ViewAllMahaPackList() {
        // A null title becomes empty, so the header then reads " Exam Mahapacks" with a leading
        // space; the suffix is fixed English text, not a resource.
        val title = (viewModel.getTitle() ?: "") + " Exam Mahapacks"
        ViewHeader(headerTitle = title)
        Column(
            modifier = Modifier
                .verticalScroll(state = rememberScrollState())
                .background(
                    color = colorResource(R.color.whiteBlack),
                )
                .fillMaxHeight()
        ) {
            // A null list renders only the trailing spacer. Items with a null id are skipped, but
            // forEachIndexed still counts them, so the indices passed on can have gaps.
            viewModel.getViewMoreData()?.forEachIndexed { index, item ->
                item.id?.let {
                    ViewSinglePack("", item, item.defaultCoupons, index)
                }
            }
            Spacer(modifier = Modifier.height(15.dp))
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ViewSinglePack(
        title: String, mahaPackItem: MahaPackItem, couponData: CouponData?, index: Int
    ) {
        // The top padding is 20dp in grouped mode and 5dp in view-more mode, where there is no
        // category heading above each card.
        Column(
            modifier = Modifier.padding(
                start = 16.dp, top = if (!viewModel.viewMore()) 20.dp else 5.dp,
                end = 16.dp
            )
        ) {
            // The "exams" heading is drawn only in grouped mode; in view-more mode the caller
            // passes an empty title anyway.
            if (!viewModel.viewMore()) {
                Row {
                    Text(
                        text = stringResource(R.string.exams, title),
                        style = TextStyle(
                            color = colorResource(R.color.adda_black),
                            fontSize = 16.sp
                        )
                    )
                }

            }
            Row {
                // A tap opens a fresh instance of this activity for this pack, with isPublish
                // false and no MahaPackData. The id falls back to 0 when it is null.
                Card(
                    onClick = {
                        startActivity(
                            createPackIntent(
                                this@MahaPackRecommendationActivity,
                                false,
                                mahaPackItem.id ?: 0
                            )
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .height(120.dp)
                        .clickable { }
                        .background(color = colorResource(R.color.whiteBlack))
                        .semantics { },
                    shape = RoundedCornerShape(5, 5, 5, 5),
                    backgroundColor = colorResource(R.color.whiteBlack_mahapack),
                    elevation = 2.dp
                ) {
                    Column {
                        Text(text = mahaPackItem.title ?: "")
                        // The line under the title comes from the pack's default coupon; with no
                        // coupon it is just the "off" text.
                        Text(text = formatCouponText(couponData))
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ViewMultiplePack(
        mahaPackItem: MahaPackItem
    ) {
        Column {
            Row(modifier = Modifier.padding(end = 10.dp, top = 10.dp)) {
                // A narrower fixed-size card for the horizontal row; a tap opens the same pack
                // screen as the large card.
                Card(
                    onClick = {
                        startActivity(
                            createPackIntent(
                                this@MahaPackRecommendationActivity,
                                false,
                                mahaPackItem.id ?: 0
                            )
                        )
                    },
                    modifier = Modifier
                        .width(145.dp)
                        .height(193.dp)
                        .clickable { }
                        .semantics { },
                    shape = RoundedCornerShape(5, 5, 5, 5),
                    backgroundColor = colorResource(R.color.whiteBlack_mahapack),
                    elevation = 2.dp
                ) {
                    Text(text = mahaPackItem.title ?: "")
                }
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ViewAllPack(
        title: String, mahaPackItem: ArrayList<MahaPackItem>
    ) {
        Column(modifier = Modifier) {
            Row(
                modifier = Modifier.padding(
                    end = 10.dp, top = 10.dp
                )
            ) {
                // Launched through resultLauncher rather than startActivity, so a RESULT_OK from
                // the view-more screen is relayed to whoever started this one. It carries this
                // screen's package id, the full category list and its label.
                Card(
                    onClick = {
                        resultLauncher.launch(
                            createViewMoreIntent(
                                this@MahaPackRecommendationActivity,
                                viewModel.getPackageId(),
                                mahaPackItem,
                                title
                            )
                        )
                    },
                    modifier = Modifier
                        .width(145.dp)
                        .height(193.dp)
                        .clickable { }
                        .semantics { },
                    shape = RoundedCornerShape(5, 5, 5, 5),
                    backgroundColor = colorResource(R.color.whiteBlack_mahapack),
                    elevation = 2.dp
                ) {
                    Text(text = stringResource(R.string.all_mahapack, title))
                }

            }
        }
    }

    /**
     * Both builders target this activity; their extra keys are the contract that the view model
     * reads through setIntent.
     */
    companion object {
        fun createPackIntent(
            context: Context, isPublish: Boolean, packageId: Int, mahapackData: MahaPackData? = null
        ): Intent {
            val bundle = Intent(context, MahaPackRecommendationActivity::class.java)
            bundle.putExtra("PACKAGE_ID", packageId)
            bundle.putExtra("IS_PUBLISH", isPublish)
            // The pack data is put even when it is null, so the extra exists with a null value.
            bundle.putExtra("MAHAPACK_DATA", mahapackData)
            return bundle
        }

        fun createViewMoreIntent(
            context: Context,
            packageId: Int,
            mahaPackItem: ArrayList<MahaPackItem>,
            title: String
        ): Intent {
            val bundle = Intent(context, MahaPackRecommendationActivity::class.java)
            bundle.putExtra("PACKAGE_ID", packageId)
            bundle.putExtra("VIEW_MORE_DATA", mahaPackItem)
            // IS_PUBLISH is not set on this path, so whatever reads it gets the extra's absence,
            // not false from here.
            bundle.putExtra("FROM_VIEW_MORE", true)
            bundle.putExtra("TITLE", title)
            return bundle
        }
    }

    private fun formatCouponText(couponData: CouponData?): String {
        // Discount types are compared case-insensitively, so "PercentOff" takes the percent
        // branch. A null coupon gives an empty prefix.
        val tempDisc: String = if (couponData == null) {
            ""
        } else if (couponData.getDiscountType().equals("percentOff", ignoreCase = true)) {
            // The value is turned into a string by concatenating it with an empty string and is
            // formatted with a "%" suffix.
            CartUtils.formatDiscount("" + couponData.getDiscountValue(), "%")
        } else if (couponData.getDiscountType().equals("free", ignoreCase = true)) {
            // A "free" coupon hands its raw discount value to the free-discount formatter.
            CartUtils.formatFreeDiscount(couponData.getDiscountValue())
        } else {
            // Any other type is treated as a fixed amount, prefixed with the currency symbol from
            // R.string.rs_symbol.
            CartUtils.formatDiscount(
                getString(R.string.rs_symbol) + couponData.getDiscountValue()
            )
        }
        // The prefix and the "off" string are joined by a space, so a null coupon yields text that
        // begins with a space.
        return "$tempDisc ${getString(R.string.off)}"
    }
}
