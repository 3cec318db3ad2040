/*
 * Shows a PDF named in the fragment arguments and lets the user download, cancel, share or go
 * back. onCreate copies the arguments into fields, and onCreateView uses them to load the
 * document. The document comes from a previously downloaded local file when one exists and storage
 * permission is held, otherwise from the network link; either way a view model LiveData delivers
 * an InputStream to showPdfStream, which renders it in pdfView. The download button starts or
 * cancels a DownloadManager2 download, and the viewModel.loading flag tells the two cases apart.
 * downloadListener, registered in onResume, resets the button and progress bar as the download
 * finishes or fails.
 */
package com.cynerix.modules.epubreader

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.app.ContentType
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.epubreader.viewmodel.DPDFReaderViewModel
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.home.ShareBottomSheetDialogFragment
import com.cynerix.modules.sync.BaseSyncData
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.cynerix.app.databinding.FragmentEpdfReaderBinding
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.analytics.Analytics
import java.io.InputStream

class EPDFReaderFragment : Fragment(), OnLoadCompleteListener, OnPageErrorListener {

    /**
     * These fields are filled from the fragment arguments in onCreate and keep their defaults when
     * no arguments are set.
     */
    private var title: String? = null
    private var sourceType: String? = null
    private var pdfLink: String? = null
    private var contentLink: String? = null
    private var clickedPosition = 0
    private var isFromDeeplink = false
    private var activity: BaseActivity? = null
    private var analyticsCategory = R.string.AC_None
    private var contentType: ContentType? = null
    private var fileId: String? = null
    private var languageId: String? = null
    private var publishedDate: String? = null
    private var modifiedDate: String? = null
    private var createdAt: Long = 0
    private var updatedAt: Long = 0

    private var binding : FragmentEpdfReaderBinding? = null
    /**
     * Non-null access to the view binding, which throws if used while binding is null; the
     * download listener checks binding first because its callbacks can arrive after the view is
     * gone.
     */
    private val epubReaderBinding get() = binding!!

    /**
     * Created once per fragment and scoped to it through ViewModelProvider, so the loading flag lives in
     * the view model rather than in this fragment.
     */
    private val viewModel by lazy {
        val factory = ViewModelCreatorFactory {
            DPDFReaderViewModel()
        }
        val vm = ViewModelProvider(this, factory)
        vm[DPDFReaderViewModel::class.java]
    }

    private var lastClickTime: Long = 0
    /**
     * Share clicks closer together than this are ignored: a click at 10000 ms sets lastClickTime,
     * one at 11500 ms is dropped (1500 < 2000), and one at 12000 ms is accepted.
     */
    private val clickDebounceMs = 2000L

    /**
     * Callbacks come from DownloadManager2 for downloads started in downloadOrOpenPdf; each
     * UI-touching callback checks binding and host activity so a download ending after the view or
     * activity is gone does nothing here.
     */
    private val downloadListener = object : DownloadManager2.DownloadListener {
        override fun onCompleted(download: Download) {
            if (binding != null && getActivity() != null) {
                epubReaderBinding.downloadBtn.setBackgroundResource(R.drawable.ic_download_ivs)
                epubReaderBinding.downloadBtn.backgroundTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources, R.color.blackWhite, null
                    )
                )
                epubReaderBinding.downloadingProgress.setVisibleOrGone(false)
                epubReaderBinding.downloadBtn.setVisibleOrGone(false)
                viewModel.loading = false

                // Records the finished download for this content type and file id in the database.
                ContentDatabase.getInstance()
                    .setDownloadStatus(contentType, fileId, -19)
                // The notification title carries a "_pdf_key" suffix added when the download starts
                val title = download.extras.getString("NOTIFICATION_TITLE", "")
                // The suffix comes from downloadOrOpenPdf, which passes title + "_pdf_key_" +
                // fileId, so a title of "Notes" with id 42 arrives as "Notes_pdf_key_42" and
                // becomes "Notes".
                val newTitle = title.substringBefore("_pdf_key")
                ToastHelper.show(
                    requireContext(),
                    "$newTitle ${getString(R.string.downloaded)}",
                    ToastType.DEFAULT
                )
            }
        }

        override fun onQueued(download: Download) {}
        override fun onProgress(download: Download) {
            // Only positive progress values are shown, so zero or negative reports leave the bar
            // unchanged.
            if (download.progress > 0 && binding != null && getActivity() != null) {
                epubReaderBinding.downloadingProgress.progress = download.progress
            }
        }

        override fun onError(download: Download) {
            if (binding != null && getActivity() != null) {
                epubReaderBinding.downloadBtn.setBackgroundResource(R.drawable.ic_download_ivs)
                epubReaderBinding.downloadBtn.backgroundTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.blackWhite,
                        null
                    )
                )
                epubReaderBinding.downloadingProgress.setVisibleOrGone(false)
                // Clearing the flag makes the next button click start a download again instead of
                // trying to cancel one.
                viewModel.loading = false
                if (getActivity() != null) {
                    ToastHelper.show(
                        requireContext(), getString(R.string.some_error_occurred), ToastType.DEFAULT
                    )
                }
            }
        }

        override fun onCancelled(download: Download) {}
    }

    private val isCapsule: Boolean
        get() = TextUtils.equals(sourceType, "capsule")

    fun getBaseActivity(): BaseActivity? {
        return activity
    }

    /**
     * The host activity is cast to BaseActivity, so any other host type makes this cast throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        activity = getActivity() as BaseActivity?
        val arguments: Bundle? = arguments
        if (arguments != null) {
            title = arguments.getString("KEY_TITLE")
            sourceType = arguments.getString("INTENT_SOURCE_TYPE")
            analyticsCategory = arguments.getInt("_analytic_category")
            pdfLink = arguments.getString("INTENT_PDF_LINK")
            contentLink = arguments.getString("INTENT_CONTENT_LINK")
            languageId = arguments.getString("INTENT_LANGUAGE_ID")
            clickedPosition = arguments.getInt("INTENT_ITEM_CLICKED_POSITION")
            publishedDate = arguments.getString("published_date")
            createdAt = arguments.getLong("createdAt")
            modifiedDate = arguments.getString("modified_date")
            updatedAt = arguments.getLong("updatedAt")
            isFromDeeplink = arguments.getBoolean("INTENT_IS_FROM_DEEPLINKIMNG")

            // A launch from global search sets the same flag as a deep link launch.
            if(arguments.getBoolean("fromGlobalSearch")){
                isFromDeeplink = true
            }
            // contentType stays null when this key is absent, and the download and cancel paths
            // dereference it with !!, so they need this argument.
            if (arguments.containsKey("INTENT_CONTENT_TYPE_INT_VALUE")) {
                contentType = ContentType.from(arguments.getInt("INTENT_CONTENT_TYPE_INT_VALUE"))
            }

            fileId = arguments.getString("INTENT_FILE_ID")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEpdfReaderBinding.inflate(inflater, container, false)

        // The title is applied only when one was passed, so the layout's default text otherwise
        // stays.
        if (title != null) {
            epubReaderBinding.titleText.text = title
        }
        epubReaderBinding.loader.animationView.repeatCount = 10
        if (getActivity() != null && isAdded) {
            // Loading starts as soon as the view is built, and the item is marked read in the
            // capsule or magazine table according to sourceType.
            if (!pdfLink.isNullOrEmpty()) {
                openPdf()
                if (isCapsule) {
                    ContentDatabase.getInstance().markRead("t_capsule", fileId)
                } else {
                    ContentDatabase.getInstance().markRead("t_magazine", fileId)
                }
            }
        }

        return epubReaderBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered with this fragment each time it resumes, so progress updates
        // reach the current view.
        DownloadManager2.addListener(this, downloadListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        epubReaderBinding.shareBtn.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime >= clickDebounceMs) {
                lastClickTime = SystemClock.elapsedRealtime()
                // Any exception while sharing ends in an error toast instead of propagating out of
                // the click handler.
                try {
                    shareContent()
                } catch (e: Exception) {
                    ToastHelper.show(
                        getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR
                    )
                }
            }
        }

        epubReaderBinding.backBtn.setOnClickListener {
            getActivity()?.onBackPressed()
        }

        epubReaderBinding.downloadBtn.setOnClickListener {
            logExamAnalytics()
            // Without permission the request dialog is launched and this click stops; a grant
            // later runs downloadOrOpenPdf through permissionLauncher.
            if (!hasStoragePermission(true)) return@setOnClickListener
            // loading is true only between startDownload and completion, error or cancel, and
            // during that time the button shows a cross, so a click here means cancel.
            if (getActivity() != null && viewModel.loading) {
                // A download is in progress: cancel it and remove the partial file
                viewModel.loading = false
                epubReaderBinding.downloadBtn.setBackgroundResource(R.drawable.ic_download_ivs)
                epubReaderBinding.downloadingProgress.setVisibleOrGone(false)

                val baseSyncData = ContentDatabase.getInstance().getBaseSyncData(
                    contentType!!.databaseTableName, fileId
                )
                // Built from the same title and fileId as in downloadOrOpenPdf, so it names the
                // file the download writes to, and with the link, the download's id.
                val file = FileDownloadManager.getFile(
                    FileDownloadManager.getFileName(baseSyncData?.title ?: "", fileId), true
                )
                DownloadManager2.cancelDownload(Request(pdfLink!!, file.absolutePath).id.toLong())
                file.delete()
                ToastHelper.show(
                    requireContext(), getString(R.string.downloading_cancelled), ToastType.DEFAULT
                )
            } else {
                downloadOrOpenPdf()
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it reaches the started state.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            try {
                downloadOrOpenPdf()
            } catch (e: Exception) {
            }
        }
    }

    private fun hasStoragePermission(launchPermission: Boolean): Boolean {
        // From Android 13 (API 33) the storage permission is not checked and access is treated as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true

        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        // openPdf passes false to only check, while the download button passes true so a missing
        // permission also triggers the request.
        if (!hasPermission && launchPermission) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        return hasPermission
    }

    /**
     * A null stream means neither the local file nor the network produced data, so an error toast
     * is shown and nothing is loaded.
     */
    private fun showPdfStream(inputStream: InputStream?) {
        if (inputStream == null) {
            ToastHelper.show(
                getBaseActivity(), R.string.something_went_wrong, ToastType.ERROR
            )
            return
        }

        // This fragment receives both loadComplete and onPageError from the viewer, and
        // loadComplete hides the loader and sends the read events.
        epubReaderBinding.pdfView.fromStream(inputStream).scrollHandle(
            DefaultScrollHandle(requireContext())
        ).onLoad(this).onPageError(this).enableSwipe(true).enableDoubletap(true).load()
    }

    /**
     * The share sheet is shown before the link is built; only "capsule" and "magazine" source
     * types lead to a DeepLinkBuilder.share call, with codes CS and MZ respectively.
     */
    private fun shareContent() {
        if (TextUtils.isEmpty(sourceType)) return
        val shareBottomSheetDialogFragment = ShareBottomSheetDialogFragment()
        shareBottomSheetDialogFragment.show(
            activity!!.supportFragmentManager, ""
        )
        val shareLink = StringBuilder()
        if (TextUtils.equals(sourceType, "capsule")) {
            shareLink.append("http://app.learnapp.example/install?link=").append("power_capsule")
                .append("/").append(fileId)
            DeepLinkBuilder.share(
                activity,
                shareLink.toString(),
                title,
                null,
                "",
                "CS",
                fileId,
                "detail_page",
                null,
                "free",
                ""
            )
        } else if (TextUtils.equals(sourceType, "magazine")) {
            shareLink.append("http://app.learnapp.example/install?link=").append("magazines").append("/")
                .append(fileId)
            DeepLinkBuilder.share(
                activity,
                shareLink.toString(),
                title,
                null,
                "",
                "MZ",
                fileId,
                "detail_page",
                null,
                "free",
                ""
            )
        }
    }

    /**
     * Chooses the source: with storage permission and an existing local file it reads the file,
     * and in every other case it streams from pdfLink, doing nothing when pdfLink is null.
     */
    private fun openPdf() {
        if (hasStoragePermission(false)) {
            val baseSyncData = ContentDatabase.getInstance().getBaseSyncData(
                contentType?.databaseTableName, fileId
            )

            // Despite its name, pdfUrl holds the local file name built from the stored title and
            // fileId, the same name downloadOrOpenPdf writes to.
            var pdfUrl = ""
            // fileExists is null when the database has no row for this file, and the check below
            // treats that as not downloaded.
            val fileExists = baseSyncData?.let {
                pdfUrl = FileDownloadManager.getFileName(it.title, fileId)
                FileDownloadManager.getFile(pdfUrl, true).exists()
            }

            if (fileExists == true) {
                epubReaderBinding.downloadBtn.setVisibleOrGone(false)

                // A null stream from the local read falls back to the network link only when
                // Utils.shouldRetry() returns true; otherwise the null reaches showPdfStream and
                // shows the error toast.
                viewModel.fetchPdfInternalMem(pdfUrl).observe(viewLifecycleOwner, Observer { stream ->
                    if (stream == null && Utils.shouldRetry()) {
                        // File read failed — retry by loading from network URL
                        pdfLink?.let { link ->
                            viewModel.fetchPdfStreamData(link).observe(
                                viewLifecycleOwner, Observer { showPdfStream(it) }
                            )
                        }
                    } else {
                        showPdfStream(stream)
                    }
                })
            } else {
                pdfLink?.let { link ->
                    viewModel.fetchPdfStreamData(link).observe(
                        viewLifecycleOwner,
                        Observer { showPdfStream(it) }
                    )
                }
            }
        } else {
            pdfLink?.let { link ->
                viewModel.fetchPdfStreamData(link).observe(
                    viewLifecycleOwner, Observer { showPdfStream(it) }
                )
            }
        }
    }

    override fun onPageError(page: Int, t: Throwable?) {}

    private fun logExamAnalytics() {
        // The event is logged only when the link, title, id and published date are all present.
        if (pdfLink != null && title != null && fileId != null && publishedDate != null) {
            Analytics.trackPdfDownloadClick(
                pdfLink!!,
                title!!,
                fileId!!,
                ExamDataProvider.getInstance().getSelectedCategoryId(),
                publishedDate
            )
        }
    }

    private fun sendReadEvent(isTimeSpent: Boolean) {
        // The deep link is built with the MZ code for every source type.
        val deepLink = DeepLinkBuilder.build("MZ", fileId)
        Analytics.trackContentView(
            "study_material",
            "free",
            "Free_PDF",
            fileId,
            contentLink,
            title,
            createdAt,
            updatedAt,
            languageId,
            isTimeSpent,
            deepLink
        )
    }

    private fun scheduleReadEvent() {
        // A second event with isTimeSpent false is posted on the main thread 15000 ms (15 seconds)
        // after the document finishes loading.
        Handler(Looper.getMainLooper()).postDelayed({ sendReadEvent(false) }, 15000)
    }

    /**
     * The file name is derived from the stored title and fileId; an empty title is used when no
     * database row exists, so the name depends only on fileId then.
     */
    private fun downloadOrOpenPdf() {
        val dbValue: BaseSyncData? = ContentDatabase.getInstance().getBaseSyncData(
            contentType?.databaseTableName, fileId
        )
        val file = FileDownloadManager.getFileName(dbValue?.title ?: "", fileId)
        val pdf = FileDownloadManager.getFile(file, true)
        val isFileDownloaded = pdf.exists()
        AnalyticsTracker.trackEvent(
            getBaseActivity(),
            R.string.AE_EPUB_Reader_Close,
            getBaseActivity()?.analyticsCategory ?: -2,
            if (isFileDownloaded) Utils.getLabel(R.string.A_Downloaded)
                else Utils.getLabel(
                R.string.A_NULL
            )
        )
        // A downloaded file is handed to another app: from Android 8.0 (API 26) through a URI from
        // Utils.getUriForInternalFile, before that through a plain file URI.
        if (isFileDownloaded) {
            var uri: Uri?

            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Utils.getUriForInternalFile(activity, pdf)
            } else {
                Uri.fromFile(pdf)
            }
            Utils.openPdf(getBaseActivity(), uri)

        } else {
            // Without a network connection nothing is started and the user gets an error toast.
            if (!Utils.isNetworkConnected(MainApp.getAppContext())) {
                ToastHelper.show(
                    getBaseActivity(),
                    getString(R.string.internet_is_not_connected),
                    ToastType.ERROR
                )
                return
            }

            // A download is started only for content types that need a database entry and have a
            // table name; for other types this branch does nothing.
            if (contentType!!.isDatabaseEntryRequire && !TextUtils.isEmpty(
                    contentType!!.databaseTableName
                )
            ) {
                val start = System.currentTimeMillis()
                val title = dbValue?.title ?: ""
                Analytics.logTime(
                    "EPubReaderFragmentDBTime > getBaseSyncData", System.currentTimeMillis() - start
                )
                // The download id is fileId.hashCode(), and the notification title carries the
                // "_pdf_key_" suffix that onCompleted strips.
                DownloadManager2.startDownload(
                    pdfLink!!, pdf.absolutePath, fileId.hashCode(), fileId, title + "_pdf_key_" + fileId
                )
                if (binding != null && getActivity() != null) {
                    epubReaderBinding.downloadBtn.setBackgroundResource(R.drawable.ic_cross)
                    epubReaderBinding.downloadingProgress.setVisibleOrGone(true)
                }

                // Setting the flag turns the next download button click into a cancel.
                viewModel.loading = true
            }
        }
    }

    override fun loadComplete(nbPages: Int) {
        // The first page set is ready, so the loader is hidden and one read event with isTimeSpent
        // true is sent at once, followed by the delayed one.
        epubReaderBinding.loader.root.visibility = View.GONE

        sendReadEvent(true)
        scheduleReadEvent()
    }

    companion object
}
