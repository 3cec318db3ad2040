/*
 * Shows a PDF in a full-screen, screen-secured activity and takes its source from the launching
 * intent. The source can be a content URI resolved to a local path, a cached file, a view model
 * that fetches an online or internal-storage stream, or a direct HTTPS download. Every source
 * feeds the same PDF view builder, which reports page changes, load completion and page errors
 * back to this activity. The view model's currentPage carries the reading position from the intent
 * to the first page shown, is updated on each page change, and is saved per ebook on back.
 * Failures replace the viewer with an empty-state panel that offers retry or dismiss.
 */
package com.cynerix.modules.pdf.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.ivs.common.setSecureScreen
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.pdf.viewModel.PdfViewModel
import com.cynerix.utils.AddaAIEnum
import com.cynerix.utils.AsyncTask
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.UriPathHelper
import com.cynerix.app.databinding.ActivityPdfViewBinding
import com.cynerix.modules.pdf.listener.PdfErrorListener
import com.cynerix.modules.pdf.listener.PdfLoadListener
import com.cynerix.modules.pdf.listener.PdfPageChangeListener
import com.cynerix.utils.Utils
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.cynerix.utils.MessageHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

/**
 * The activity serves as its own page-change, load and page-error listener on every load path, and
 * also listens for the dispatcher's feature-update event.
 */
@Suppress("DEPRECATION")
class PDFViewActivity : BaseActivity(), PdfPageChangeListener, PdfLoadListener, PdfErrorListener, EventDispatcher.EventListener {
    private lateinit var binding: ActivityPdfViewBinding
    /**
     * Compared case-insensitively with "online"; any other value, including null, loads from
     * internal memory through the view model.
     */
    private var launchMode: String? = null
    /**
     * Holds a local path, a remote URL or a stored file name depending on the branch taken in
     * loadFromIntent, and is reused by retryLoad and onBackPressed.
     */
    private var fileName: String? = null
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Registered with the event dispatcher in onCreate and unregistered in onDestroy with the same
     * list, so both calls stay paired.
     */
    private val pendingTasks = arrayOf("app_feature_update_task")
    private var ebookName: String? = null
    private var pageNo = 0
    /**
     * Created lazily, so viewModelFactory must be injected before the first access.
     */
    private val pdfViewModel: PdfViewModel by viewModels { viewModelFactory }
    /**
     * When non-null, the online fetch goes through the free-content call and onBackPressed skips
     * saving reading progress.
     */
    private var type: String? = null
    /**
     * Kept as strings and converted with toInt only when progress is saved on back.
     */
    private var ebookId = "0"
    private var parentPackageId = "0"
    private var isNewPackageFlutterPdf: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("PDFViewActivity: ", "onCreate: called!")
        binding = ActivityPdfViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setSecureScreen()
        val eventDispatcher = MainApp.getInstance().getEventDispatcher()
        eventDispatcher.register(this, *this.pendingTasks)
        // Must run before loadFromIntent, which touches pdfViewModel and therefore the injected
        // factory.
        MainApp.getInstance().getAppComponent().inject(this)
        val data = intent.data
        if (data != null) {
            // A URI that resolves to a path opens that file directly; a URI that does not resolve
            // falls back to the intent extras, as does an intent without data.
            val filePath = UriPathHelper.getPath(data, baseContext)
            if (filePath != null) openLocalFile(filePath) else loadFromIntent()
        } else {
            loadFromIntent()
        }
        val addaAIMap = AppConfig.getInstance().getAddaAIMap()
        val paidEbook = AddaAIEnum.PaidEB
        // The else binds to the inner if. When the paid-ebook key is present with value "0", the
        // button is hidden. When the key is present with any other value, the button is shown only
        // for remote-config variant "A", ignoring case. When the key is absent, visibility is left
        // as laid out.
        if (addaAIMap.containsKey(paidEbook.value)) if (addaAIMap[paidEbook.value] == "0") binding.aiButton?.visibility = View.GONE
        else if ("A".equals(FirebaseRemoteConfig.getAddaAiVariant(), true)) binding.aiButton?.visibility = View.VISIBLE
        binding.aiButton?.setOnTouchListener(object : View.OnTouchListener {
            var dX = 0f
            var dY = 0f
            var startX = 0f
            var endX = 0f
            // 0 = none, 2 = dragging
            var mode = 0

            override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
                when (motionEvent!!.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stores the offset between the view's position and the finger, so the
                        // view follows the finger without jumping to the touch point.
                        dX = view.x - motionEvent.rawX
                        dY = view.y - motionEvent.rawY
                        startX = motionEvent.rawX
                        mode = 0
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Places the view at the raw screen coordinates plus the stored offset.
                        view.x = dX + motionEvent.rawX
                        view.y = dY + motionEvent.rawY
                        mode = 2
                    }

                    MotionEvent.ACTION_UP -> {
                        // a tap (no real horizontal drag) opens the assistant
                        endX = motionEvent.rawX - startX
                        // Only horizontal travel is checked: a release 4 px right of the press
                        // opens the assistant and one 15 px away does not, whatever the vertical
                        // movement.
                        if (Math.abs(endX.toDouble()) < 10) Utils.openAddaAI(getBaseActivity(), "PDFViewActivity")
                    }

                    else -> return false
                }
                // Returning true consumes down, move and up, so the button gets no separate click
                // event and the tap is detected here instead.
                return true
            }
        })
    }

    /**
     * Picks one of three loaders. The new-package flag opens a cached file path. Without the
     * flutter flag, the view model fetches the file online or from internal memory. With the
     * flutter flag, fileName is downloaded directly as a URL.
     */
    private fun loadFromIntent() {
        fileName = intent.getStringExtra(FILE_NAME)
        launchMode = intent.getStringExtra(PDF_LAUNCH_MODE)
        ebookName = intent.getStringExtra(EBOOK_NAME)
        pageNo = intent.getIntExtra(PAGE_NO, 0)
        isNewPackageFlutterPdf = intent.getBooleanExtra("isNewPackageFlutterPdf", false)
        if (isNewPackageFlutterPdf) {
            parentPackageId = intent.getStringExtra("parent_packge_id") ?: "0"
            ebookId = intent.getStringExtra("ebook_id") ?: "0"
            type = intent.getStringExtra("type")
            // A missing file name shows a message instead of loading.
            fileName?.let { path -> openCachedFile(path) } ?: MessageHelper.show(this, "Something went wrong")
        } else if (!intent.getBooleanExtra("isFlutterPDF", false)) {
            type = intent.getStringExtra(TYPE)
            pageNo = intent.getIntExtra(PAGE_NO, 0)
            // Seeds the view model's page before loading so that displayStream opens at the
            // requested page; for example, page_no 7 makes the viewer start at page 7.
            pdfViewModel.currentPage = pageNo
            binding.progressBar.visibility = View.VISIBLE
            if (launchMode != null && launchMode.equals("online", ignoreCase = true)) {
                fileName?.let { loadPdf(it, "online") }
            } else {
                fileName?.let { loadPdf(it, "offline") }
            }
        } else {
            fileName?.let { Log.e("fileName", it) }
            // This path fetches fileName directly as a URL. The cast requires an https URL. A
            // non-200 response or an IOException yields null, and then the connection or generic
            // error state is shown.
            object : AsyncTask<String?, Void?, InputStream?>() {
                /**
                 * Runs off the main thread and hands the still-open stream to onPostExecute, where
                 * the PDF view reads it.
                 */
                override fun doInBackground(vararg params: String?): InputStream? {
                    var inputStream: InputStream? = null
                    try {
                        val url = URL(params[0])
                        val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
                        if (urlConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                            inputStream = BufferedInputStream(urlConnection.inputStream)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return inputStream
                }

                override fun onPostExecute(inputStream: InputStream?) {
                    if (inputStream != null) {
                        displayStream(inputStream)
                    } else {
                        showConnectionOrGenericError()
                    }
                }
            }.execute(fileName)
        }
    }

    /**
     * The status and stream observers are attached only if none exist yet. Repeated calls from
     * retryLoad therefore start a new fetch without adding duplicate observers, and the observers
     * already attached receive the new result.
     */
    private fun loadPdf(url: String?, type: String?) {
        binding.emptyView.root.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        if (type != null && type.equals("online", ignoreCase = true)) {
            if (this.type == null) {
                pdfViewModel.fetchPdfStreamData(url!!)
            } else {
                pdfViewModel.fetchPdfStreamDataFree(url!!, this.type)
            }
        } else {
            pdfViewModel.fetchPdfInternalMem(url!!)
        }
        // Any status emission hides the progress bar; only Failure switches to an empty state, and
        // for online loads the choice depends on current connectivity.
        if (!pdfViewModel.status.hasObservers()) pdfViewModel.status.observe(this, { status: STATUS ->
            if (status == STATUS.Failure) {
                if (type != null && type.equals("online", ignoreCase = true)) {
                    showConnectionOrGenericError()
                } else {
                    showGenericError()
                }
            }
            binding.progressBar.visibility = View.GONE
        })
        // The viewer is shown while the fetch runs; a later failure hides it again through
        // showEmptyState.
        binding.pdfView.visibility = View.VISIBLE
        if (type != null && type.equals("online", ignoreCase = true)) {
            // Each stream the LiveData emits is rendered, starting at the view model's current
            // page.
            if (!pdfViewModel.streamLiveData.hasObservers()) pdfViewModel.streamLiveData.observe(this, { inputStream: InputStream? -> displayStream(inputStream!!) })
        } else {
            if (!pdfViewModel.internalStreamLiveData.hasObservers()) pdfViewModel.internalStreamLiveData.observe(this, { inputStream: InputStream? -> displayStream(inputStream!!) })
        }
    }

    /**
     * Without a connection, the no-internet panel is shown again so the user can keep retrying;
     * with one, the file is refetched as online whatever the original mode was.
     */
    private fun retryLoad() {
        if (!Utils.isInternetAvailable()) {
            showEmptyState(getString(R.string.no_internate_connection), getString(R.string.please_check_internet_and_click_retry), R.drawable.ic_empty_nointernet, getString(R.string.retry))
        } else {
            loadPdf(fileName, "online")
        }
    }

    /**
     * If the file is missing, nothing is loaded and no empty state is shown.
     */
    private fun openLocalFile(filePath: String) {
        val sourceFile = File(filePath)
        if (sourceFile.exists()) {
            // Starts at pageNo, which is still 0 on this path because the intent extras are not
            // read.
            binding.pdfView.fromFile(sourceFile)
                .scrollHandle(DefaultScrollHandle(this))
                .onPageChange(this)
                .onLoad(this)
                .onPageError(this)
                .defaultPage(pageNo)
                .enableAnnotationRendering(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .fitEachPage(true)
                .load()
        }
    }

    /**
     * Uses the view model's page, which loadFromIntent seeds and onPageChanged keeps current.
     */
    private fun displayStream(inputStream: InputStream) {
        binding.pdfView.fromStream(inputStream)
            .scrollHandle(DefaultScrollHandle(this))
            .onPageChange(this)
            .onLoad(this)
            .onPageError(this)
            .defaultPage(pdfViewModel.currentPage)
            .enableAnnotationRendering(true)
            .pageFitPolicy(FitPolicy.BOTH)
            .fitEachPage(true)
            .load()
    }

    /**
     * Renders only when the given path exists; otherwise nothing is loaded and no message is
     * shown.
     */
    private fun openCachedFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            Log.e(">>>>>>>   ", "file path exits")
            binding.pdfView.visibility = View.VISIBLE

            binding.pdfView.fromFile(File(fileName))
                .scrollHandle(DefaultScrollHandle(this))
                .onPageChange(this)
                .onLoad(this)
                .onPageError(this)
                .defaultPage(pageNo)
                .enableAnnotationRendering(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .fitEachPage(true)
                .load()
        }
    }

    /**
     * The button's action is chosen by its label. Text equal to the retry string, ignoring case,
     * calls retryLoad; any other label, such as dismiss from showGenericError, closes the
     * activity.
     */
    private fun showEmptyState(titleText: String, descrTex: String, action: Int, string: String) {
        binding.emptyView.root.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.pdfView.visibility = View.GONE
        binding.emptyView.title.text = titleText
        binding.emptyView.description.text = descrTex
        binding.emptyView.image.setBackgroundResource(action)
        binding.emptyView.actionButton.text = string
        binding.emptyView.actionButton.setOnClickListener {
            if (string.equals(getString(R.string.retry), ignoreCase = true)) {
                retryLoad()
            } else {
                finish()
            }
        }
    }

    private fun showGenericError() {
        showEmptyState(getString(R.string.something_went_wrong), getString(R.string.err_something_wrong), R.drawable.ic_empty_tests, getString(R.string.dismiss))
    }

    /**
     * Used where a failure may be network-related: with a connection it shows the generic error,
     * and without one the retry panel.
     */
    private fun showConnectionOrGenericError(): Unit{
        if (Utils.isInternetAvailable()) {
            showGenericError();
        } else {
            showEmptyState(getString(R.string.no_internate_connection),
                    getString(R.string.please_check_internet_and_click_retry),
                    R.drawable.ic_empty_nointernet,
                    getString(R.string.retry))
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // Keeps the position in the view model so that displayStream and onBackPressed use the
        // page last shown.
        pdfViewModel.currentPage = page
    }

    override fun onEvent(event: String?, data: Any?) {
        if ("app_feature_update_task" == event) {
            // The handler is posted to the UI thread, so it runs there whichever thread delivers
            // the event.
            runOnUiThread { handleAppFeatureUpdate() }
        }
    }

    override fun onPdfLoaded(nbPages: Int) {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Only the progress bar is hidden; a page error does not switch to the empty state.
     */
    override fun onPdfError(page: Int, t: Throwable?) {
        binding.progressBar.visibility = View.GONE

    }

    override fun onDestroy() {
        val eventDispatcher = MainApp.getInstance().getEventDispatcher()
        // Removes the same task registrations made in onCreate before the activity is destroyed.
        eventDispatcher.unregister(this, *pendingTasks)
        super.onDestroy()
    }

    companion object {
        private const val PDF_LAUNCH_MODE = "pdf_launch_mode"
        private const val FILE_NAME = "file_name"
        private const val EBOOK_NAME = "ebook_name"
        private const val PAGE_NO = "page_no"
        private const val TYPE = "type"

        /**
         * Builds the intent that loadFromIntent reads; the flutter flag defaults to false and the
         * new-package flag is not set, which selects the view-model branch.
         */
        fun start(activity: Activity, fileNameURl: String, pdfLaunchMode: String, pageNo: Int? = 0, eBookName: String = "", parentPackageId: String? = "", isFlutterPDF: Boolean = false) {
            val intent = Intent(activity, PDFViewActivity::class.java)
            intent.putExtra(PDF_LAUNCH_MODE, pdfLaunchMode)
            intent.putExtra(FILE_NAME, fileNameURl)
            intent.putExtra(PAGE_NO, pageNo)
            intent.putExtra(EBOOK_NAME, eBookName)
            intent.putExtra("parent_packge_id", parentPackageId)
            intent.putExtra("isFlutterPDF", isFlutterPDF)
            activity.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Progress is saved only for content with no type and a non-empty file name.
        if (type == null) {
            if (!fileName.isNullOrEmpty()) {
                // Cached new-package ebooks use the ids taken from the intent. Paid state is saved
                // only when the parent package extra is present, but the last page is always
                // written to the database.
                if (isNewPackageFlutterPdf) {
                    intent.getStringExtra("parent_packge_id")?.let { parentPackage ->
                        pdfViewModel.savePaidPdfState(parentPackage, parentPackageId.toInt(), ebookId.toInt(), ebookName ?: "")
                    }
                    ContentDatabase.getInstance().updateEbookLastPage(parentPackageId, ebookId, pdfViewModel.currentPage)
                } else {
                    fileName?.let { file ->
                        val pdfFile = file.replace(".pdf", "")
                        // The file name must look like "<parentId>_<packageId>.pdf". For example,
                        // "12_345.pdf" becomes "12_345", giving parentId 12 and packageId 345. A
                        // name without "_" or with non-numeric parts is skipped and no progress is saved.
                        val parentId = pdfFile.split("_")[0].toIntOrNull() ?: return@let
                        val packageId = pdfFile.split("_").getOrNull(1)?.toIntOrNull() ?: return@let
                        // Paid state is saved only when the parent package extra is non-empty; the
                        // last page is stored either way, keyed by the ids parsed from the file
                        // name.
                        if (!(intent.getStringExtra("parent_packge_id") == null || intent.getStringExtra("parent_packge_id") == "")) {
                            intent.getStringExtra("parent_packge_id")?.let { parentPackage ->
                                pdfViewModel.savePaidPdfState(parentPackage, parentId, packageId, ebookName ?: "")
                            }
                        }
                        ContentDatabase.getInstance().updateEbookLastPage(parentId.toString(), packageId.toString(), pdfViewModel.currentPage)
                    }
                }
            }
        }
    }
}
