/*
 * A dialog fragment lists a channel's handouts in Compose and downloads one after the user
 * confirms. arguments from newInstance reach HandoutsViewModel through its factory, and the screen
 * reads the view model's messages state to choose between a spinner and the list. An ordinary
 * item's tap stores a confirm action and opens a confirmation dialog. Accepting it records the
 * item as currentHandout, checks storage permission, removes any old copy and enqueues the
 * download. Statuses from SimpleDownloadManager go back to the view model. Injection in onCreate
 * must come before handoutsViewModel is first read, because its factory uses
 * recordedVideosUseCase.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.runInBackground
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsScreenState
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModel
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModelFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import javax.inject.Inject
import kotlinx.coroutines.launch

class HandoutsLandscapeDialog : DialogFragment() {
    /**
     * Set by the inject call in onCreate. Reading it earlier throws, as lateinit properties do
     * when not yet set.
     */
    @Inject
    lateinit var recordedVideosUseCase: RecordedVideosUseCase

    private var hasHandouts = false

    /**
     * Built lazily on first access. That happens in setContent or onViewCreated, both after
     * onCreate has injected the use case.
     */
    private val handoutsViewModel: HandoutsViewModel by viewModels {
        HandoutsViewModelFactory(this, recordedVideosUseCase, arguments)
    }

    private var downloadCallback: ((chapterName: String, folderPath: String, handout: HandoutItem) -> Unit?)? = null
    private var pdfCallback: ((name: String, folderPath: String) -> Unit?)? = null
    /**
     * Held in a plain field, so a fragment the system re-creates starts with null here until the
     * host calls setDppCallback again. Then a zip item's button does nothing.
     */
    private var dppCallback: ((String, String) -> Unit?)? = null

    /**
     * Registered as a field initializer, because an activity-result launcher must be registered
     * before the fragment reaches STARTED. On a grant it resumes with currentHandout, which the
     * confirm action set before asking. This path enqueues the download without deleting an
     * existing file first.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                handoutsViewModel.currentHandout?.let { downloadHandout(it) }
            }
        }

    companion object {
        /**
         * The three strings go under fixed keys. The whole bundle reaches HandoutsViewModelFactory
         * through arguments.
         */
        fun newInstance(channelId: String, pdfName: String, dppFileName: String): HandoutsLandscapeDialog {
            val handoutsLandscapeDialog = HandoutsLandscapeDialog()
            val bundle = Bundle()
            bundle.putString("CHANNEL_ID", channelId)
            bundle.putString("PDF_NAME", pdfName)
            bundle.putString("DPP_NAME", dppFileName)
            handoutsLandscapeDialog.arguments = bundle
            return handoutsLandscapeDialog
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Passes the cancel on to the host activity only if it implements OnCancelListener;
        // otherwise only the default handling runs.
        val listener = activity
        if (listener is DialogInterface.OnCancelListener) listener.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
        // Called in onCreate because a DialogFragment's style has to be set before its dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments there is nothing to load, so the fallback below returns an empty
        // ComposeView.
        if (arguments != null) {
            return ComposeView(requireContext()).apply {
                setContent {
                    val messages by handoutsViewModel.messages.collectAsStateWithLifecycle()
                    // NoHandouts carries no list, so it is shown as an empty list. The spinner
                    // still depends on isLoading.
                    val handoutsList = when (messages) {
                        is HandoutsScreenState.HasHandouts -> (messages as HandoutsScreenState.HasHandouts).list
                        is HandoutsScreenState.NoHandouts -> emptyList()
                    }

                    if (handoutsList.isNotEmpty()) {
                        hasHandouts = true
                    }

                    // A load starts once a finished load leaves nothing to show. Keyed on
                    // isLoading, a recomposition does not start another one.
                    LaunchedEffect(messages.isLoading) {
                        // Example: the first state is NoHandouts with isLoading false. The list is
                        // empty, so loadHandouts(true) runs off the main thread.
                        if (handoutsList.isEmpty() && !messages.isLoading) {
                            runInBackground {
                                handoutsViewModel.loadHandouts(true)
                            }
                        }
                    }

                    BottomSheetContent(handoutsList, messages)
                }
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {}
        }
    }

    private fun deleteHandoutFile(entity: HandoutItem) {
        // Takes everything from the last "." in the whole URL onward. A URL with no dot makes
        // lastIndexOf return -1, and substring then throws.
        val fileType = entity.url.substring(entity.url.lastIndexOf("."))
        // Same channelId, chapterName and extension inputs as downloadHandout, so both resolve the
        // same file.
        val filePath = FileDownloadManager.getFileName(entity.channelId, entity.chapterName, fileType)
        val file = FileDownloadManager.getFile(filePath, true)

        // A missing file is skipped. The result of delete is not checked.
        if (file.exists()) {
            file.delete()
        }
    }

    @Composable
    private fun BottomSheetContent(handoutsList: List<HandoutItem>, uiState: HandoutsScreenState) {
        // Local Compose state: true while the confirmation dialog is on screen.
        val openDialog = remember { mutableStateOf(false) }
        // Action run when the confirmation dialog is accepted
        var confirmAction by remember { mutableStateOf<(() -> Unit)?>(null) }

        Surface(
            shape = RoundedCornerShape(5),
            color = colorResource(R.color.whiteBlack)
        ) {
            if (uiState.isLoading) {
                HalfScreenLoading()
            } else {
                // A tap does not download at once. It stores a closure in confirmAction and opens
                // the dialog, and the closure runs only if Download is pressed.
                HandoutsItems(handoutsList) { handoutItem ->
                    confirmAction = {
                        handoutsViewModel.currentHandout = handoutItem
                        if (hasStoragePermission()) {
                            deleteHandoutFile(handoutItem)
                            downloadHandout(handoutItem)
                        }
                    }
                    openDialog.value = true
                }
            }

            // onDismissRequest is empty, so tapping outside does not close this dialog. Only
            // Cancel or Download do.
            if (openDialog.value) {
                CustomAlertDialog(
                    openDialog = { openDialog.value = it },
                    confirmClicked = {
                        confirmAction?.invoke()
                        openDialog.value = false
                    }
                )
            }
        }
    }

    @Composable
    private fun HalfScreenLoading() {
        // A fixed 388dp height keeps the sheet roughly the same size while loading.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(388.dp)
                .wrapContentSize(Alignment.Center)
        ) {
            CircularProgressIndicator(color = colorResource(R.color.dark_red))
        }
    }

    @Composable
    private fun HandoutsItems(mItems: List<HandoutItem>?, openDialog: (HandoutItem) -> Unit) {
        // Remembered once for the whole list, so every row reads the same value.
        val progress = remember { mutableStateOf(0) }

        mItems?.forEach { item ->
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                val (pdfItemRef, progressRef) = createRefs()

                Box(
                    modifier = Modifier.constrainAs(pdfItemRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    // isZip decides the row's kind: zip items become DPP items with the run label
                    // and their own click path.
                    PdfItem(item, isDpp = item.isZip, openDialog)
                }

                // The ring shows only for values 1 through 99. At 0 (not started) or 100
                // (finished) it is hidden.
                if (progress.value in 1 until 100) {
                    DownloadingProgressIndicator(
                        progress = progress.value,
                        modifier = Modifier.constrainAs(progressRef) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    @Composable
    private fun PdfItem(entity: HandoutItem, isDpp: Boolean, openDialog: (HandoutItem) -> Unit) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (pdfTextRef, pdfButtonRef) = createRefs()

            // Description
            Text(
                modifier = Modifier.constrainAs(pdfTextRef) {
                    start.linkTo(parent.start)
                    end.linkTo(pdfButtonRef.start)
                    top.linkTo(parent.top)
                    width = Dimension.fillToConstraints
                },
                text = entity.chapterName,
                color = colorResource(R.color.white),
                fontSize = 16.sp,
                maxLines = 2
            )

            // Handout Button
            Button(
                modifier = Modifier.constrainAs(pdfButtonRef) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                },
                onClick = {
                    if (isDpp) {
                        dppCallback?.invoke(entity.chapterName, entity.url)
                    } else {
                        openDialog(entity)
                    }
                }
            ) {
                Text(
                    text = stringResource(id = if (isDpp) R.string.run_dpp else R.string.vw_handout),
                    color = colorResource(R.color.white),
                    fontSize = 12.sp
                )
            }
        }
    }

    @Composable
    private fun DownloadingProgressIndicator(progress: Int, modifier: Modifier) {
        // Maps the 0–100 value to the 0–1 range the indicator takes; for example, 45 becomes 0.45.
        CircularProgressIndicator(
            modifier = modifier
                .width(24.dp)
                .height(24.dp),
            progress = progress / 100f,
            color = colorResource(id = R.color.dark_red),
            strokeWidth = 2.dp
        )
    }

    private fun downloadHandout(item: HandoutItem) {
        // The connection is checked before any path is built, so offline taps only show a toast.
        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(
                requireContext(),
                getString(R.string.internet_is_not_connected),
                ToastType.ERROR
            )
        } else {
            // Same last-dot rule as deleteHandoutFile, so the download writes to the same path
            // that a later delete removes.
            val dotIndex = item.url.lastIndexOf(".")
            // For example, a url ending in "notes.pdf" gives ".pdf", which getFileName combines
            // with the channel and chapter.
            val extension = item.url.substring(dotIndex)
            val filePath = FileDownloadManager.getFileName(item.channelId, item.chapterName, extension)

            // On success the request is tracked and its id stored for the handout
            SimpleDownloadManager.enqueueDownload(item.url, filePath, filePath)
                .onSuccess { requestId ->
                    SimpleDownloadManager.trackDownload(this, requestId)
                    // Passes 1 as the starting progress for this chapter, together with the
                    // request id.
                    handoutsViewModel.updateHandoutDownloadingProgress(item.chapterName, 1, requestId)
                }
                .onFailure {
                    ToastHelper.show(
                        requireContext(),
                        getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected on viewLifecycleOwner with repeatOnLifecycle(CREATED), so collection runs
        // while the view exists and stops when the view is destroyed.
        val simpleDownloadFlow = SimpleDownloadManager.observeDownloads(this)
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                simpleDownloadFlow.collect { downloadStatus ->
                    handoutsViewModel.updateDownloadStatus(downloadStatus)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // With END gravity, the x of 35 set below is an offset in pixels from the right edge.
        dialog?.window?.setGravity(Gravity.END)

        dialog?.window?.apply {
            val lp = attributes
            // This width is replaced by the setLayout call below, which sets both dimensions.
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.apply {
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                x = 35
            }

            attributes = lp
        }

        // Tablets get a fixed 550×460dp window. Phones get 360dp wide and 90% of the screen
        // height; for example, a 2000px-high display gives 1800px.
        if (resources.getBoolean(R.bool.isTablet)) {
            dialog?.window?.setLayout(
                Utils.dpToPx(550f).toInt(),
                Utils.dpToPx(460f).toInt()
            )
        } else {
            dialog?.window?.setLayout(
                Utils.dpToPx(360f).toInt(),
                (resources.displayMetrics.heightPixels * 0.9).toInt()
            )
        }
    }

    /**
     * Setters for the host. Like the fields they fill, the values are lost if the system
     * re-creates the fragment.
     */
    fun setPdfCallback(callback: (name: String, folderPath: String) -> Unit?) {
        pdfCallback = callback
    }

    fun setDownloadCallback(callback: (chapterName: String, folderPath: String, handout: HandoutItem) -> Unit?) {
        downloadCallback = callback
    }

    fun setDppCallback(callback: (String, String) -> Unit?) {
        dppCallback = callback
    }

    private fun hasStoragePermission(): Boolean {
        // Only below Android 13 (TIRAMISU) is WRITE_EXTERNAL_STORAGE checked. On newer versions
        // this returns true without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val write = WRITE_EXTERNAL_STORAGE
            val permission = ContextCompat.checkSelfPermission(requireContext(), write)

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Returning false after launching the request stops the caller. The launcher's
                // result decides whether the download happens.
                permissionLauncher.launch(write)
                return false
            }
        }

        return true
    }

    @Composable
    private fun CustomAlertDialog(
        openDialog: (Boolean) -> Unit,
        confirmClicked: () -> Unit
    ) {
        // The body is empty; the dialog holds only the Download button and the Cancel link.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Column {
                    BottomBarButtons(openDialog, confirmClicked = confirmClicked)
                    Spacer(modifier = Modifier.height(18.dp))
                }
            },
            text = {},
            shape = RoundedCornerShape(8)
        )
    }

    @Composable
    private fun BottomBarButtons(
        openDialog: (Boolean) -> Unit,
        confirmClicked: () -> Unit
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (confirmButtonRef, cancelBtnRef) = createRefs()

            Button(
                modifier = Modifier
                    .constrainAs(confirmButtonRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        width = Dimension.fillToConstraints
                    }
                    .height(55.dp),
                onClick = { confirmClicked.invoke() },
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.whiteBlack)),
                contentPadding = PaddingValues(horizontal = 25.dp)
            ) {
                Text(text = stringResource(id = R.string.download))
            }

            Text(
                modifier = Modifier
                    .constrainAs(cancelBtnRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(confirmButtonRef.bottom)
                    }
                    .clickable { openDialog(false) }
                    .padding(top = 10.dp),
                text = stringResource(id = R.string.cancel),
                color = colorResource(id = R.color.gray),
                maxLines = 1,
                fontSize = 14.sp,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}
