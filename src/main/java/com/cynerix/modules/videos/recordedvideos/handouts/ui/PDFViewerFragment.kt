/*
 * Shows a handout or attachment as an image or a paged PDF, and for handouts lets the user
 * download the file or cancel a running download. A host calls a shareDocUrl overload with the
 * document URL, an optional local path and the item. The view model returns the file or an
 * InputStream through LiveData. Streams go through renderStream into the PDF view, and image files
 * are loaded into the image view. The download button works with DownloadManager2, whose listener,
 * added in onResume, updates the button and the view model's progress. The view model holds the
 * shared state: the current item, the downloading flag and the last page shown.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cynerix.app.MainApp
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.PDFViewerViewModel
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.tonyodev.fetch2.Download
import com.cynerix.app.databinding.FragmentPdfViewerBinding
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.cynerix.ivs.common.loadImage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.InputStream
import javax.inject.Inject

/**
 * Implements the PDF view's page-change, load and page-error callbacks so renderStream can pass
 * the fragment itself to the view builder.
 */
class PDFViewerFragment : Fragment(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Set in onCreateView. Callbacks that can arrive when there is no view check this for null
     * instead of going through binding.
     */
    private var _binding: FragmentPdfViewerBinding? = null
    private var listener: PdfHostListener? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Created lazily through a custom factory because the view model takes the injected use case
     * as a constructor argument, so it must not be read before onCreate has run the injection.
     */
    private val pdfViewerViewModel by viewModels<PDFViewerViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PDFViewerViewModel(recordedVideosUseCase) as T
        }
    }

    /**
     * Filled by the inject call in onCreate.
     */
    @Inject
    lateinit var recordedVideosUseCase: RecordedVideosUseCase


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before anything reads pdfViewerViewModel, whose factory needs
        // recordedVideosUseCase.
        MainApp.getInstance().getAppComponent().inject(this)
        (requireActivity() as? PdfHostListener)?.let {
            listener = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPdfViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Adds the listener each time the fragment resumes, passing the fragment along with it.
        DownloadManager2.addListener(this, downloadListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnExit.setVisibleOrGone(true)
        binding.btnDownload.setVisibleOrGone(true)

        binding.btnExit.setOnClickListener {
            listener?.hidePdfViewer()
        }

        binding.btnDownload.setOnClickListener {
            // When permission is missing, a request has just been launched and this tap ends. The
            // launcher's grant callback starts the download itself.
            if (!checkStoragePermission())return@setOnClickListener

            if (activity !=null && pdfViewerViewModel.downloading)
            {
                // A second tap while downloading cancels the running download
                pdfViewerViewModel.downloading = false
                binding.downloadText.text = resources.getString(R.string.download)
                binding.downloadIcon.setBackgroundResource(R.drawable.ic_download_ivs)
                binding.downloadingProgress.setVisibleOrGone(false)
                // Resets the stored progress of the current item to 0. An empty id and 0L are used
                // when no item is set.
                pdfViewerViewModel.updateHandoutDownloadingProgress(
                    pdfViewerViewModel.downloadState?.id.orEmpty(),
                    0,
                    pdfViewerViewModel.downloadState?.downloadId ?: 0L
                )
                // 0 is used when there is no state.
                DownloadManager2.cancelDownload(pdfViewerViewModel.downloadState?.downloadId ?: 0L)
                // Removes the partial file from the same path that startDownload wrote to.
                pdfViewerViewModel.downloadState?.let {
                    deleteExistingFile(it)
                }
                ToastHelper.show(requireContext(), getString(R.string.downloading_cancelled), ToastType.DEFAULT)
            }
            else
            {
                // If shareDocUrl has not set an item, the tap does nothing.
                pdfViewerViewModel.downloadState?.let { startDownload(it) }
            }
        }
    }

    /**
     * Each callback checks _binding and activity before touching views, so events that arrive
     * after the view is gone change nothing.
     */
    private val downloadListener = object : DownloadManager2.DownloadListener{
        override fun onQueued(download: Download) {

        }

        // On completion the download button is hidden, because the handout is now stored on the
        // device.
        override fun onCompleted(download: Download) {
            if (_binding != null && activity != null){
                binding.downloadText.text = resources.getString(R.string.download)
                binding.downloadIcon.setBackgroundResource(R.drawable.ic_download_ivs)
                binding.downloadingProgress.setVisibleOrGone(false)
                binding.btnDownload.setVisibleOrGone(false)
                pdfViewerViewModel.downloadState?.downloadId = download.id.toLong()
                pdfViewerViewModel.downloading = false
                // Progress is stored under the download's tag, or under an empty key when it has
                // none.
                pdfViewerViewModel.updateHandoutDownloadingProgress(download.tag.orEmpty(), download.progress, download.id.toLong())
                // Strips one known suffix to get a readable name for the toast. "Notes_handouts"
                // and "Notes_pdf_key" both become "Notes". substringBefore cuts at the first
                // match, and titles with neither ending are shown unchanged.
                var s = download.extras.getString("NOTIFICATION_TITLE","")
                val suffix1 = "_handouts"
                val suffix2 = "_pdf_key"
                val hasSuffix1 = s.endsWith(suffix1)
                val hasSuffix2 = s.endsWith(suffix2)
                if(hasSuffix1)
                {
                    s = s.substringBefore(suffix1)
                }
                else if(hasSuffix2)
                {
                    s = s.substringBefore(suffix2)
                }
                ToastHelper.show(requireContext(), "${s} ${getString(R.string.downloaded)}", ToastType.DEFAULT)
            }
        }

        override fun onProgress(download: Download) {
            // Zero-progress events are skipped, so an event at 0 leaves the bar and the stored
            // progress as they were.
            if (download.progress > 0 && _binding != null && activity !=null)
            {
                binding.downloadingProgress.progress = download.progress
                pdfViewerViewModel.downloadState?.downloadId = download.id.toLong()
                pdfViewerViewModel.updateHandoutDownloadingProgress(download.tag.orEmpty(), download.progress, download.id.toLong())
            }
        }

        // Clears the downloading flag, so the next tap starts a new download instead of taking the
        // cancel branch.
        override fun onError(download: Download) {
            if (_binding != null && activity != null){
                binding.downloadText.text = resources.getString(R.string.download)
                binding.downloadIcon.setBackgroundResource(R.drawable.ic_download_ivs)
                binding.downloadingProgress.setVisibleOrGone(false)
                pdfViewerViewModel.downloading = false
                activity?.let {
                    ToastHelper.show(requireContext(), getString(R.string.some_error_occurred), ToastType.DEFAULT)
                }
            }
        }

        override fun onCancelled(download: Download) {

        }

        override fun onRemoved(download: Download) {

        }
    }

    /**
     * Queues the download into the path from FileDownloadManager, using the id's hashCode as the
     * numeric id and a title built from the display name. The button then switches to a
     * white-tinted cross icon, so the same button acts as cancel.
     */
    private fun startDownload(stateItem: HandoutItem) {
        // The extension is everything from the last "." of the URL onward, so "notes.pdf" gives
        // ".pdf". deleteExistingFile uses the same rule so both reach the same file.
        val extension = stateItem.url.substring(stateItem.url.lastIndexOf("."))
        val fileName = FileDownloadManager.getFileName(stateItem.id, stateItem.id, extension)
        DownloadManager2.enqueue(
            stateItem.url,
            FileDownloadManager.getFile(fileName, true).absolutePath,
            stateItem.id.hashCode(),
            stateItem.id,
            stateItem.fileName+"_handouts"+fileName
        )
        if(_binding!= null && activity !=null){
            binding.downloadText.text = resources.getString(R.string.downloading)
            binding.downloadIcon.setBackgroundResource(R.drawable.ic_cross)
            binding.downloadIcon.backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources, R.color.white, null
                )
            )
            binding.downloadingProgress.setVisibleOrGone(true)
        }
        // Set even when there is no view, so the next tap still takes the cancel branch.
        pdfViewerViewModel.downloading = true
    }

    /**
     * Registered as a field initializer, so registration happens when the fragment is created. The
     * Activity Result API requires it before the fragment is started.
     */
    private val permissionLauncher : ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()){ ifGranted ->
            if (ifGranted){
                // On grant the download starts without a second tap. On denial nothing happens.
                pdfViewerViewModel.downloadState?.let { startDownload(it) }
            }
        }
    /**
     * On API 33 and above this returns true without asking, because write-storage permission is
     * only requested on older versions. Below that it returns true only when the permission is
     * already granted.
     */
    private fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
               permissionLauncher.launch(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                return false
            }
        }
        return true
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // The page is stored so renderStream can pass it back in through its progress on the next
        // load.
        pdfViewerViewModel.progress = page
    }

    /**
     * Hides the spinner once the document has its page count.
     */
    override fun loadComplete(nbPages: Int) {
       binding.progressBar.visibility = View.GONE
    }

    /**
     * A failing page only hides the spinner and does not stop the document.
     */
    override fun onPageError(page: Int, t: Throwable?) {
       binding.progressBar.visibility = View.GONE
    }


    /**
     * With a local path, the download button is hidden and the file is read from the device.
     * Without one, the URL's extension decides the view: "a.JPG" goes to the image view, and
     * "a.pdf" is streamed from the URL. Any other extension shows the progress bar and changes
     * nothing else.
     */
    fun shareDocUrl(docUrl: String, filePath : String?, item : HandoutItem) {
        val value = if (filePath != null )
        {
            binding.btnDownload.setVisibleOrGone(false)
            true
        }
        else
            false
        if (!value)
        {
            binding.btnDownload.setVisibleOrGone(true)
        }
        binding.progressBar.setVisibleOrGone(true)
        // downloadState is what the download button and the permission callback later pass to
        // startDownload.
        pdfViewerViewModel.tag = docUrl
        pdfViewerViewModel.downloadState = item
        filePath ?.let {
            binding.btnDownload.setVisibleOrGone(false)
            pdfViewerViewModel.fetchPdfFilePath(filePath).observe(viewLifecycleOwner) {file ->
                if (!(docUrl.endsWith(".jpg", ignoreCase = true) || docUrl.endsWith(".jpeg", ignoreCase = true) || docUrl.endsWith(".png", ignoreCase = true))) {
                    // Child 1 of the flipper holds the PDF view and child 0 holds the image view.
                    binding.viewFlipper.displayedChild = 1
                    binding.btnDownload.setVisibleOrGone(false)
                    pdfViewerViewModel.fetchPdfInternalMem(filePath).observe(viewLifecycleOwner) {
                        // Falls back to streaming from the URL when the local copy is missing
                        if (it == null && Utils.isInternetAvailable())
                        {
                            pdfViewerViewModel.fetchPdfStreamData(docUrl).observe(viewLifecycleOwner) {
                                renderStream(it)
                            }
                        }
                        else
                        {
                            // This branch covers both a found local copy and the case of no copy
                            // with no internet, in which case renderStream gets null.
                            renderStream(it)
                        }
                    }
                }
                else
                {
                    try{
                        binding.viewFlipper.displayedChild = 0
                        binding.progressBar.setVisibleOrGone(false)
                        // A null file returns from the observer after the spinner is already
                        // hidden. Any exception while loading the image is ignored.
                        val uri = Uri.fromFile(file?: return@observe)
                        binding.imageView.loadImage(uri.toString())
                    }catch (_: Exception){}
                }
            }
        }

        if (filePath == null) {
            if (docUrl.endsWith(".jpg", ignoreCase = true) || docUrl.endsWith(".jpeg", ignoreCase = true) || docUrl.endsWith(".png", ignoreCase = true)) {
                binding.viewFlipper.displayedChild = 0
                binding.progressBar.setVisibleOrGone(false)
                val uri = Uri.parse(docUrl)
                binding.imageView.loadImage(uri.toString())
            } else if (docUrl.endsWith(".pdf", ignoreCase = true)) {
                binding.viewFlipper.displayedChild = 1
                pdfViewerViewModel.fetchPdfStreamData(docUrl).observe(viewLifecycleOwner) {
                    renderStream(it)
                }
            }
        }
    }

    /**
     * Follows the same flow as the HandoutItem overload but stores the attachment instead of
     * downloadState. The download button is hidden on every path here.
     */
    fun shareDocUrl(docUrl: String, filePath : String?, item : Attachment) {
        val value = if (filePath != null )
        {
            binding.btnDownload.setVisibleOrGone(false)
            true
        }
        else
            false
        if (!value)
        {
            binding.btnDownload.setVisibleOrGone(false)
        }
        binding.progressBar.setVisibleOrGone(true)
        pdfViewerViewModel.tag = docUrl
        pdfViewerViewModel.attachment = item
        filePath ?.let {
            binding.btnDownload.setVisibleOrGone(false)
            pdfViewerViewModel.fetchPdfFilePath(filePath).observe(viewLifecycleOwner) {
                val file = it
                if (!(docUrl.endsWith(".jpg", ignoreCase = true) || docUrl.endsWith(".jpeg", ignoreCase = true) || docUrl.endsWith(".png", ignoreCase = true))) {
                    binding.btnDownload.setVisibleOrGone(false)
                    binding.viewFlipper.displayedChild = 1
                    binding.btnDownload.setVisibleOrGone(false)
                    pdfViewerViewModel.fetchPdfInternalMem(filePath).observe(viewLifecycleOwner) {
                        if (it == null && Utils.isInternetAvailable())
                        {
                            pdfViewerViewModel.fetchPdfStreamData(docUrl).observe(viewLifecycleOwner) {
                                renderStream(it)
                            }
                        }
                        else
                        {
                            renderStream(it)
                        }
                    }
                }
                else
                {
                    try{
                        binding.viewFlipper.displayedChild = 0
                        binding.progressBar.setVisibleOrGone(false)
                        val uri = Uri.fromFile(file?: return@observe)
                        binding.imageView.loadImage(uri.toString())
                    }catch (_: Exception){}
                }
            }
        }

        if (filePath == null) {
            if (docUrl.endsWith(".jpg", ignoreCase = true) || docUrl.endsWith(".jpeg", ignoreCase = true) || docUrl.endsWith(".png", ignoreCase = true)) {
                binding.viewFlipper.displayedChild = 0
                binding.progressBar.setVisibleOrGone(false)
                val uri = Uri.parse(docUrl)
                binding.imageView.loadImage(uri.toString())
            } else if (docUrl.endsWith(".pdf", ignoreCase = true)) {
                binding.viewFlipper.displayedChild = 1
                pdfViewerViewModel.fetchPdfStreamData(docUrl).observe(viewLifecycleOwner) {
                    renderStream(it)
                }
            }
        }
    }

    /**
     * Opens the stream at the page saved by onPageChanged, so a reload keeps the reader's place.
     * Page, load and page-error events come back to this fragment. The error callback uses
     * _binding because the view may already be gone.
     */
    private fun renderStream(stringStream: InputStream?){
        binding.pdfView.fromStream(stringStream)
            .scrollHandle(DefaultScrollHandle(requireContext()))
            .onPageChange(this)
            .onLoad(this)
            .onPageError(this)
            .onError(OnErrorListener { _binding?.progressBar?.visibility = View.GONE })
            .defaultPage(pdfViewerViewModel.progress)
            .enableSwipe(true)
            .pageFitPolicy(FitPolicy.BOTH)
            .enableAntialiasing(true)
            .load()

    }


    /**
     * Rebuilds the path exactly as startDownload does and deletes the file only if it exists.
     */
    private fun deleteExistingFile(item:HandoutItem)
    {
        val extension = item.url.substring(item.url.lastIndexOf("."))
        val fileName = FileDownloadManager.getFileName(item.id, item.id, extension)
        val file = FileDownloadManager.getFile(fileName, true)
        if (file.exists()){
            file.delete()
        }
    }
}
