/*
 * Shows the signed-in user's certificates in a Compose screen and lets them open one as a PDF,
 * retry loading, or jump to a course-explore link when the list is empty. onCreate injects
 * dependencies, registers for app events and collects the view model's certificate state; that
 * state flows into MyCertificatesContent. MyCertificatesContent picks one of four views: error,
 * spinner, list or empty. Connectivity is read directly from Utils on every composition rather
 * than from the state, so the offline error view wins over whatever the view model holds. The
 * event registration made in onCreate is undone in onDestroy with the same event names.
 */
package com.cynerix.modules.mycertificates

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.rememberAsyncImagePainter
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.share.ShareHelper
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.appFontFamily
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * Receives the "app_feature_update_task" event through EventDispatcher.EventListener, and
 * otherwise drives its screen from MyCertificatesViewModel.
 */
class MyCertificatesListActivity : BaseActivity(), EventDispatcher.EventListener {

    /**
     * Filled by the app component inside onCreate; it is lateinit, so reading it before that
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var myCertificatesUseCase: MyCertificatesUseCase
    /**
     * The same array is spread into both register and unregister so the two calls cover identical
     * event names; onEvent compares against this literal, so the two must change together.
     */
    private val featureUpdateTasks = arrayOf("app_feature_update_task")

    /**
     * The factory lambda runs lazily on first access of viewModel, which here is inside
     * setContent, after inject has set myCertificatesUseCase; touching viewModel earlier in
     * onCreate would fail.
     */
    private val viewModel: MyCertificatesViewModel by viewModels {
        MyCertificatesViewModelFactory(myCertificatesUseCase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent and before anything reads viewModel, because the view model
        // factory needs the injected use case.
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *featureUpdateTasks)
        setContent {
            // Recomposes the screen whenever the view model emits a new MyCertificatesUiState, and
            // stops collecting while the activity is below the started lifecycle state.
            val uiState by viewModel.getCertificates().collectAsStateWithLifecycle()
            // Loading always maps to an empty list, so only HasCertificates can supply items to
            // the list view.
            val mItems = when (uiState) {
                is MyCertificatesUiState.HasCertificates -> (uiState as MyCertificatesUiState.HasCertificates).certificates
                is MyCertificatesUiState.Loading -> listOf()
            }
            // Fires only for an empty list whose state reports it is not loading, for example
            // HasCertificates with zero items, or a Loading state whose isLoading flag is false.
            if (mItems.isEmpty() && !uiState.isLoading) {
                // Warn about a missing connection once nothing could be loaded
                launchOnIoScope {
                    // The check runs on an IO coroutine after a short 20 ms pause, so the
                    // connectivity probe and toast are kept off the composition itself.
                    delay(20L)
                    if (!Utils.isInternetConnected(applicationContext)) {
                        ToastHelper.show(
                            applicationContext,
                            getString(R.string.internet_is_not_connected),
                            ToastType.ERROR
                        )
                    }
                }
            }
            // Both the derived list and the raw state are passed on, because the content needs the
            // state to tell a spinner apart from an empty result.
            MyCertificatesContent(mItems, uiState)
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the dispatcher stops calling into this activity
        // during and after its teardown.
        MainApp.getInstance().getEventDispatcher().unregister(this, *featureUpdateTasks)
        super.onDestroy()
    }

    /**
     * Any other event name, or a null one, is ignored.
     */
    override fun onEvent(eventName: String?, data: Any?) {
        if ("app_feature_update_task" == eventName) {
            // The dispatcher may call back on any thread, so the update is moved onto the main
            // thread.
            runOnUiThread { onAppFeatureUpdate() }
        }
    }

    /**
     * Retry handler for the error view: when online it asks the view model to fetch again, and the
     * screen only changes if that call updates the state collected in onCreate; when offline it
     * shows the same error toast as the startup check.
     */
    private fun reloadCertificates() {
        if (Utils.isInternetConnected(this)) {
            viewModel.getCertificatesList()
        } else {
            ToastHelper.show(
                applicationContext,
                getString(R.string.internet_is_not_connected),
                ToastType.ERROR
            )
        }
    }

    /**
     * When AppConfig has no explore deeplink the button does nothing; otherwise the string is
     * parsed to a Uri and handed to ShareHelper with this activity as context.
     */
    private fun openHelpUrl() {
        if (AppConfig.getInstance().getExploreDeeplink() != null) {
            val url: Uri = Uri.parse(AppConfig.getInstance().getExploreDeeplink())
            ShareHelper.getInstance().handleDeepLink(url, this@MyCertificatesListActivity)
        }
    }

    /**
     * Opens CertificatePdfActivity in "online" mode with type "certificate"; the arguments fill
     * the remaining extras as url to GETURL, title to INTENT_QUIZ_TITLE, packageId to PACKAGE_ID
     * and testName to package_title, while source type and cat are fixed strings.
     */
    private fun openPdfScreen(url: String, title: String, packageId: String, testName: String) {
        val i = Intent(this, CertificatePdfActivity::class.java)
        i.putExtra("pdf_launch_mode", "online")
        i.putExtra("type", "certificate")
        i.putExtra("INTENT_SOURCE_TYPE", "certificate_download")
        i.putExtra("PACKAGE_ID", packageId)
        i.putExtra("package_title", testName)
        i.putExtra("INTENT_QUIZ_TITLE", title)
        i.putExtra("GETURL", url)
        i.putExtra("cat", "certificate_generated")
        startActivity(i)
    }

    /**
     * Shown when the device is online, not loading, and the list is null or empty; its single
     * action opens the explore deeplink.
     */
    @Composable
    fun EmptyViewMyCertificates() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(painter = painterResource(id = R.drawable.ic_empty_view_my_content), contentDescription = null)
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.you_dont_have_certificates),
                    style = TextStyle(
                        color = colorResource(id = R.color.adda_black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = FontFamily.Default,
                    )
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Padding is applied outside the button's own shape, giving a 14 dp side margin
                // and 10 dp below.
                Button(
                    modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
                    onClick = { openHelpUrl() },
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.quiz_resume)
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.explore_courses),
                            style = TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = FontFamily.Default,
                                lineHeight = 20.sp,
                            )
                        )
                    }
                )

            }
        }
    }

    /**
     * Shown whenever Utils reports no internet connection, regardless of the current UI state; its
     * button calls reloadCertificates.
     */
    @Composable
    fun ErrorViewMyCertificates() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Fixed 200 by 170 dp size keeps the error artwork from stretching to the full
                // width of the centred column.
                Image(
                    modifier = Modifier
                        .height(170.dp)
                        .width(200.dp),
                    painter = painterResource(id = R.drawable.error),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.no_internate_connection),
                    style = TextStyle(
                        color = colorResource(id = R.color.adda_black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = FontFamily.Default,
                    )
                )
                Spacer(modifier = Modifier.height(24.dp))
                Button(
                    modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
                    onClick = { reloadCertificates() },
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.dark_red)
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.retry),
                            style = TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = FontFamily.Default,
                                lineHeight = 20.sp,
                            )
                        )
                    }
                )
            }
        }
    }

    /**
     * Full-size box centring a single spinner; used only while the state is Loading with isLoading
     * set.
     */
    @Composable
    fun LoadingScreen() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = colorResource(id = R.color.dark_red))
        }
    }

    @Composable
    fun MyCertificatesContent(myCertificatesList: List<MyCertificate>?, uiState: MyCertificatesUiState?) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = stringResource(id = R.string.my_certificates),
                            modifier = Modifier,
                            style = TextStyle(
                                color = colorResource(id = R.color.adda_black),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = FontFamily.Default,
                            )
                        )
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                onBackPressed()
                            },
                            content = {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_arrow_back),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(24.dp)
                                        .height(24.dp),
                                )
                            }
                        )
                    },
                    backgroundColor = colorResource(id = R.color.app_bar_bg_color),
                )
            },
            content = { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = colorResource(id = R.color.app_bar_bg_color)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Connectivity is polled during composition, so this branch is chosen fresh on
                    // each recomposition and an offline device sees the error view even when
                    // certificates are already in the state.
                    if (!Utils.isInternetConnected(applicationContext)) {
                        // Only this branch applies the Scaffold's inner padding; the online branch
                        // uses a fixed 12 dp top padding instead.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(padding)
                        ) {
                            ErrorViewMyCertificates()
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.dp)
                        ) {
                            // The spinner needs both the Loading type and its isLoading flag; a
                            // Loading state with isLoading false falls through, and since its list
                            // is empty it renders the empty view.
                            if (uiState is MyCertificatesUiState.Loading && (uiState as MyCertificatesUiState.Loading).isLoading) {
                                LoadingScreen()
                            } else {
                                // Show list or empty view
                                if (!myCertificatesList.isNullOrEmpty()) {
                                    MyCertificatesRecyclerView(myCertificatesList)
                                } else {
                                    EmptyViewMyCertificates()
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Emits one row per certificate, each preceded by a 6 dp spacer, with the thumbnail on the
     * left, two text lines in the middle and a View button on the right.
     */
    @Composable
    fun MyCertificatesItems(mItems: List<MyCertificate>) {
        // A plain loop inside a Column, so every row is composed at once rather than lazily as it
        // scrolls into view.
        for (position in mItems.indices) {
            val item = mItems[position]
            Spacer(modifier = Modifier.height(6.dp))
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Four constraint references let the texts, thumbnail and button be positioned
                // relative to one another inside this row.
                val (title, icon, thumbnail, description) = createRefs()
                // Only certificateType 1 gives the participation label; every other value,
                // including 0 or unexpected numbers, shows the completion label.
                val certificateTitle = if (item.certificateType == 1) {
                    stringResource(R.string.certificate_of_participation)
                } else {
                    stringResource(R.string.certificate_of_completion)
                }
                // Keeps the text after the last dash, e.g. "Maths Mock - Final Test" gives " Final
                // Test"; a title with no dash is returned whole, and a title ending in a dash
                // gives an empty string.
                val certificateSubTitle = item.title.substringAfterLast("-")
                Text(
                    text = certificateTitle,
                    modifier = Modifier
                        .padding(start = 4.dp, top = 2.dp, end = 12.dp)
                        .constrainAs(title) {
                            // The title stretches between the thumbnail's end and the button's
                            // start, so long labels wrap instead of overlapping either neighbour.
                            top.linkTo(parent.top)
                            start.linkTo(thumbnail.end)
                            end.linkTo(icon.start)
                            width = Dimension.fillToConstraints
                        },
                    style = TextStyle(
                        color = colorResource(id = R.color.adda_black),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start,
                        lineHeight = 17.sp,
                    )
                )
                Text(
                    text = certificateSubTitle.trim(),
                    modifier = Modifier
                        .padding(start = 4.dp, top = 2.dp, end = 12.dp)
                        .constrainAs(description) {
                            // Sits directly under the title and shares its horizontal bounds,
                            // capped at three lines with an ellipsis.
                            top.linkTo(title.bottom)
                            start.linkTo(thumbnail.end)
                            end.linkTo(icon.start)
                            width = Dimension.fillToConstraints
                        },
                    style = TextStyle(
                        color = colorResource(id = R.color.light_gray),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start,
                        lineHeight = 17.sp,
                    ),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
                // A null or empty thumbnail URL falls back to the bundled logo; otherwise Coil
                // loads the image from the URL asynchronously.
                val iconPainter = if (!item.thumbnailUrl.isNullOrEmpty()) rememberAsyncImagePainter(model = item.thumbnailUrl) else painterResource(id = R.drawable.ic_new_adda_logo_3)
                Image(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 2.dp, bottom = 2.dp)
                        .constrainAs(thumbnail) {
                            // The thumbnail's top is aligned with the title's top, so the 74 dp
                            // image and the first text line start at the same height.
                            start.linkTo(parent.start)
                            top.linkTo(title.top)
                            end.linkTo(description.start)
                        }
                        .height(74.dp)
                        .width(74.dp),
                    painter = iconPainter,
                    contentDescription = null,
                )
                // The button's top follows the title's top plus 14 dp padding, pinning it to the
                // row's right edge beside the text.
                Button(
                    modifier = Modifier
                        .padding(top = 14.dp, end = 12.dp)
                        .constrainAs(icon) {
                            top.linkTo(title.top)
                            end.linkTo(parent.end)
                        }
                        .clickable(onClick = {}),
                    onClick = {
                        openPdfScreen(item.certificateUrl, item.title, item.packageId.toString(), certificateSubTitle)
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.quiz_resume)
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.view),
                            style = TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = FontFamily.Default,
                                lineHeight = 20.sp,
                            )
                        )
                    }
                )
            }
        }
    }

    /**
     * Wraps the rows in a scrollable Column; the scroll position is remembered across
     * recompositions of this composable.
     */
    @Composable
    fun MyCertificatesRecyclerView(certificateList: List<MyCertificate>) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MyCertificatesItems(mItems = certificateList)
        }
    }
}
