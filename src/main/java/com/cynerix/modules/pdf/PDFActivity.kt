/*
 * Shows a PDF either by loading a link in a WebView built at runtime or, when a copy saved under
 * the file title already exists, by streaming that saved file into a PDF view. onCreate reads the
 * link, file name and title from intent extras, picks one of these paths and wires the download
 * button. A click passes a storage-permission check (skipped from Android 13 on) and reaches
 * toggleDownload, which starts or cancels a download through DownloadManager2 and keeps the
 * `downloading` flag and the button in step. A listener attached in onResume and removed in
 * onPause shows progress and resets the button on completion or error.
 */
package com.cynerix.modules.pdf

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.manager.DownloadManager2
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.modules.epubreader.viewmodel.DPDFReaderViewModel
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.widget.BaseWebViewClient
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.tonyodev.fetch2.Download
import com.cynerix.app.databinding.ActivityPdfBinding
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import java.io.File
import java.io.InputStream
import java.util.Locale
import javax.inject.Inject

class PDFActivity : BaseActivity(), OnLoadCompleteListener, OnPageErrorListener, EventDispatcher.EventListener {
    /**
     * Set in onCreate and read with !! almost everywhere, so those methods rely on onCreate having
     * run first; the download listener checks it for null instead.
     */
    private var binding: ActivityPdfBinding? = null
    private var link: String? = null
    private var fileName: String? = null
    private var fileTitle: String? = null
    /**
     * True from a started download until its completion, its error or a user cancel;
     * toggleDownload reads it to decide whether a click starts or cancels.
     */
    private var downloading = false
    /**
     * Created in setupWebView; stays null if that setup threw.
     */
    private var webView: WebView? = null
    @Inject
    lateinit var recordedVideosUseCase: RecordedVideosUseCase

    /**
     * The factory builds the view model with no arguments; it supplies the stream for an already
     * saved PDF.
     */
    private val viewModel: DPDFReaderViewModel by viewModels {
        ViewModelCreatorFactory { DPDFReaderViewModel() }
    }
    /**
     * Updated from progress and completion events, so a cancel before the first progress event
     * above 0 passes the initial 0 to cancelDownload.
     */
    private var downloadId: Int? =0

    /**
     * The same keys go to register in onCreate and unregister in onDestroy, keeping the two calls
     * matched.
     */
    private val featureUpdateTasks = arrayOf(
        "app_feature_update_task"
    )

    /**
     * Throws if called before onCreate assigns the binding.
     */
    fun requireBinding(): ActivityPdfBinding = binding!!

    /**
     * The loader is shown before any page loads, shown again on each overridden URL and hidden in
     * onPageFinished. Any exception during setup shows a no-preview toast and finishes the
     * activity.
     */
    private fun setupWebView() {
        try {
            webView = WebView(this)
            webView?.settings?.javaScriptEnabled = true
            binding!!.progressLoader.visibility = View.VISIBLE
            webView?.webViewClient = object : BaseWebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String,
                ): Boolean {
                    binding!!.progressLoader.visibility = View.VISIBLE
                    return super.shouldOverrideUrlLoading(view, url)

                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    binding!!.progressLoader.visibility = View.GONE
                }
            }
            // Lets pages reached from the link set cookies for other domains inside this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            binding!!.webViewContainer.addView(webView)
        } catch (e: Exception) {
            ToastHelper.show(baseContext, Utils.getString(R.string.no_preview), ToastType.ERROR)
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // Injection happens before viewModel is first read.
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *featureUpdateTasks)

        // Any of these extras can be null; the keys match those written by start.
        link = intent.getStringExtra(EXTRA_LINK)
        fileName = intent.getStringExtra(EXTRA_FILE_NAME)
        fileTitle = intent.getStringExtra(EXTRA_FILE_TITLE)

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        setupWebView()

        // Passing false means no permission prompt at launch. Example: on Android 12 without
        // storage permission and with a file name, the last branch loads the link and shows the
        // button.
        if (checkStoragePermission(false)) {
            fileTitle?.let {
                // A title "Notes" gives "Notes.pdf", the same name toggleDownload writes to, so a
                // finished download is found on the next launch.
                val fileNameAndExt = "$it.pdf"
                binding!!.btnDownload.setVisibleOrGone(true)
                if (FileDownloadManager.getFile(fileNameAndExt, true).exists()) {
                    // The file is already saved, so the flipper moves to its second child and the
                    // download button is hidden.
                    binding!!.viewFlipper.displayedChild = 1
                    binding!!.btnDownload.setVisibleOrGone(false)
                    // Observed with this activity as lifecycle owner; a null stream loads nothing.
                    viewModel.fetchPdfInternalMem(fileNameAndExt).observe(this) { stream ->
                        stream?.let { loadPdfStream(it) }
                    }
                } else {
                    link?.let { webView?.loadUrl(it) }
                }
            }
        } else if (fileName == null) {
            link?.let { webView?.loadUrl(it) }
            binding!!.btnDownload.setVisibleOrGone(false)
        } else {
            link?.let { webView?.loadUrl(it) }
            binding!!.btnDownload.setVisibleOrGone(true)
        }

        binding!!.btnDownload.setOnClickListener(::onDownloadButtonClick)
    }

    override fun onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, *featureUpdateTasks)
        super.onDestroy()
    }

    /**
     * runOnUiThread runs the handler on the main thread, posting it there if the event arrives on
     * another thread.
     */
    override fun onEvent(key: String?, data: Any?) {
        if ("app_feature_update_task" == key) {
            runOnUiThread { handleAppFeatureUpdate() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so the listener is attached only while the screen
        // is in the foreground.
        DownloadManager2.addListener(this, downloadListener)
    }

    override fun onPause() {
        super.onPause()
        DownloadManager2.removeListener(this)
    }

    /**
     * Registered in a property initializer, which runs while the activity is constructed, before
     * it is started.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onPermissionResult(it)
        }

    /**
     * From API 33 this returns true without checking. Below that it returns true only when
     * WRITE_EXTERNAL_STORAGE is granted; if not granted and launchPermission is true, the
     * request's answer arrives later in onPermissionResult.
     */
    private fun checkStoragePermission(launchPermission: Boolean): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) true else when {
            // Permission missing: request it if asked to and report it as not granted
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> {
                if(launchPermission) permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                false
            }

            // Other case it is already granted
            else -> return true
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        when {
            // A grant goes straight to toggleDownload, without the internet check that a button
            // click performs.
            granted -> toggleDownload()
            else -> showPermissionDeniedDialog()
        }
    }

    private fun showPermissionDeniedDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(this.getString(R.string.permission))
        builder.setMessage(this.getString(R.string.permission_storage_dialog))
            .setPositiveButton(
                this.getString(R.string.settings).uppercase(Locale.getDefault())
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                // Opens this app's details page in system settings, where the user can grant
                // storage access by hand.
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:$packageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
            .setNegativeButton(
                this.getString(R.string.cancel).uppercase(Locale.getDefault())
            ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
        // Showing a dialog on an activity that is finishing can fail, so it is skipped then.
        if (!this.isFinishing) {
            val alertDialog = builder.show()
            // The user must pick a button to close it.
            alertDialog.setCanceledOnTouchOutside(false)
        }
    }

    private fun onDownloadButtonClick(view: View) {
        // If this launches a permission request, the click ends here and onPermissionResult
        // continues the flow.
        if (checkStoragePermission(true))
            when {
                !Utils.isInternetConnected() -> ToastHelper.show(
                    this,
                    getString(R.string.internet_is_not_connected),
                    ToastType.ERROR
                )

                else -> toggleDownload()
            }
    }

    private fun loadPdfStream(stream: InputStream) {
        // Opens at page 0 and fits each page to both width and height; onLoad and onPageError
        // route to this activity, whose callbacks hide the loader.
        binding!!.pdfView
            .fromStream(stream)
            .scrollHandle(DefaultScrollHandle(this))
            .onLoad(this)
            .onPageError(this)
            .defaultPage(0)
            .enableAnnotationRendering(true)
            .pageFitPolicy(FitPolicy.BOTH)
            .fitEachPage(true)
            .load()
    }

    private val downloadListener: DownloadManager2.DownloadListener =
        object : DownloadManager2.DownloadListener {
            override fun onQueued(download: Download) {}

            override fun onProgress(download: Download) {
                // Ignores non-positive progress and any event after the binding is gone.
                if (download.progress <= 0 || binding == null) return
                binding!!.downloadingProgress.progress = download.progress
                downloadId = download.id
            }

            // After completion the button is hidden as well, since the file is now saved and the
            // next launch opens it from storage.
            override fun onCompleted(download: Download) {
                binding?.let { myBinding ->
                    downloadId = download.id
                    myBinding.tvDownload.text =
                        resources.getString(R.string.download)
                    myBinding.ivDownload.setBackgroundResource(R.drawable.ic_download_ivs)
                    myBinding.downloadingProgress.setVisibleOrGone(false)
                    myBinding.btnDownload.setVisibleOrGone(false)

                    downloading = false
                    // The text is cut at "_pdf_key", the suffix toggleDownload builds;
                    // "Notes_pdf_key" gives "Notes" followed by a space and the downloaded string.
                    ToastHelper.show(
                        this@PDFActivity.applicationContext,
                        download.extras.getString(
                            "NOTIFICATION_TITLE", ""
                        ).substringBefore("_pdf_key") + " " + getString(R.string.downloaded),
                        ToastType.DEFAULT
                    )
                }
            }

            // The user's own cancel already resets the UI in toggleDownload, so no further change
            // is made here.
            override fun onCancelled(download: Download) {
            }

            override fun onRemoved(download: Download) {
            }

            // Resets the button to its download state but leaves it visible so the user can try
            // again.
            override fun onError(download: Download) {
                binding?.let { myBinding ->
                    myBinding.tvDownload.text =
                        resources.getString(R.string.download)
                    myBinding.ivDownload.setBackgroundResource(R.drawable.ic_download_ivs)
                    myBinding.downloadingProgress.setVisibleOrGone(false)
                    downloading = false
                    ToastHelper.show(
                        this@PDFActivity,
                        getString(R.string.some_error_occurred),
                        ToastType.DEFAULT
                    )
                }
            }
        }

    /**
     * This method will trigger download or cancel download based on
     * current download state.
     */
    private fun toggleDownload() {
        // Without a server file name there is nothing to fetch, and a click does nothing.
        if (fileName == null) return
        if (downloading) { //if already downloading,then on click we are cancelling download
            downloading = false
            binding!!.tvDownload.setText(resources.getString(R.string.download))
            binding!!.ivDownload.setBackgroundResource(R.drawable.ic_download_ivs)
            binding!!.downloadingProgress.setVisibleOrGone(false)
            // Any partly written file at the target path is deleted before the cancel request is
            // sent.
            FileDownloadManager.getFile("$fileTitle.pdf", true).let {
                if (it.exists()) {
                    it.delete()
                }
            }
            ToastHelper.show(this, getString(R.string.downloading_cancelled), ToastType.DEFAULT)
            DownloadManager2.cancelDownload((downloadId ?: 0).toLong())
        } else {
            // The file name is appended straight after the base URL, so it must carry whatever
            // path it needs relative to that base.
            val url: String = EnvironmentManager.getBaseUrl() + fileName
            val downloadFile: File = FileDownloadManager.getFile("$fileTitle.pdf", true)
            val filePath = downloadFile.absolutePath
            DownloadManager2.startDownload(
                url,
                filePath,
                null,
                fileName,
                "$fileTitle".replace(".pdf", "") + "_pdf_key"
            )
            // The button switches to a white cross that cancels on the next click; the flag is set
            // only while a binding exists.
            binding?.let { myBinding ->
                myBinding.tvDownload.text =
                    resources.getString(R.string.downloading)
                myBinding.ivDownload.setBackgroundResource(R.drawable.ic_cross)
                myBinding.ivDownload.backgroundTintList =
                    ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.white, null))
                binding!!.downloadingProgress.setVisibleOrGone(true)
                downloading = true
            }

        }
    }

    /**
     * Hides the loader on this callback as well as in loadComplete, so it does not stay visible.
     */
    override fun onPageError(page: Int, t: Throwable?) {
        binding!!.progressLoader.visibility = View.GONE
    }

    /**
     * Hides the loader once the document has loaded; the page count is not used.
     */
    override fun loadComplete(nbPages: Int) {
        binding!!.progressLoader.visibility = View.GONE
    }

    companion object {
        /**
         * Kept private; callers read these keys through the getters below.
         */
        private val EXTRA_LINK: String = "link"
        private val EXTRA_FILE_NAME: String = "fileName"
        private val EXTRA_FILE_TITLE: String = "fileTitle"

        val linkKey: String
            get() = EXTRA_LINK

        val fileNameKey: String
            get() = EXTRA_FILE_NAME

        val fileTitleKey: String
            get() = EXTRA_FILE_TITLE

        /**
         * All three extras are written even when null, and the activity is started through
         * Utils.startActivityForResult with the caller's request code.
         */
        fun start(
            activity: BaseActivity?,
            link: String?,
            code: Int,
            fileName: String?,
            fileTitle: String?,
        ) {
            val intent: Intent = Intent(activity, PDFActivity::class.java)
            intent.putExtra(linkKey, link)
            intent.putExtra(fileNameKey, fileName)
            intent.putExtra(fileTitleKey, fileTitle)
            Utils.startActivityForResult(activity, intent, code)
        }

        /** start, as the live class screen calls it for a class's own PDF. */
        fun open(
            activity: BaseActivity?,
            link: String?,
            code: Int,
            fileName: String?,
            fileTitle: String?,
        ) = start(activity, link, code, fileName, fileTitle)
    }
}
