package com.cynerix.modules.flutterVideoConsumption

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.flutter_embed.CustomFlutterActivity
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.utils.AppLogger
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper
import javax.inject.Inject
import pdf.PdfHostListener
import repository.VideoRepository
import videolist.VideoListAdapter
import viewmodel.FlutterVideoViewModel

public class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Listener {

    internal lateinit var videoRepository: VideoRepository

    private var isFullscreen = false

    private var currentIndex = 0

    private lateinit var binding: ActivityFlutterVideoConsumptionBinding

    // ✅ Core player
    private var player: com.google.android.exoplayer2.t_2? = null

    /// ✅ Track selector
    private var trackSelector: DefaultTrackSelector? = null

    // ✅ UI controls
    private var controlsBinding: CustomControllerBinding? = null
    private var playbackSpeed: Float = 0f
    private var adapter: ClassDetailsFragment? = null

    private val viewModel: FlutterVideoViewModel by viewModels()

    /**
     * Lazy, so the DrmHelper lookup waits until first use.
     */
    private val downloadTracker by lazy { DrmHelper.getInstance(this) }

    private var alertDialog: androidx.appcompat.app.b_2? = null

    @Inject lateinit var apiService: GoldApi;

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    private var playerDialog: com.cynerix.modules.videos.recordedvideos.PlayerDialog? = null

    // Polls download progress while a download is running
    private var handler: Handler? = null

    private fun updateDownloadState(
        download: Download?,
        downloadState: Int,
        reason: Boolean,
    ) {

        // Reacts only to events for the media URL loaded in the player. The comparison ignores
        // case, so URLs that differ only in letter case count as the same download.
        if (download != null
            && viewModel.mediaUrl().equals(
                download.request.uri.toString(),
                true
            ))
        {

            // This block updates the player's own controls. The block below updates the activity's
            // download button for the same event, and both run when the two URLs match.
            if (downloadState == Download.STATE_COMPLETED) {
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE

                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                // The tag and the drawable are set together, so keep them in step when changing
                // either.
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_downloaded"
                binding.playerControls.downloadButton.visibility = View.VISIBLE

                ToastHelper.show(applicationContext, getString(R.string.video_downloaded), ToastType.DEFAULT)
            }
            else if (downloadState == Download.STATE_REMOVING && reason) {
                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_download"

                ToastHelper.show(applicationContext, getString(R.string.downloading_cancelled), ToastType.DEFAULT)

                // Stops the progress polling. Clearing the field lets a later download start a new
                // poller.
                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
            else if (downloadState == Download.STATE_REMOVING) {
                ToastHelper.show(applicationContext, getString(R.string.video_deleted), ToastType.DEFAULT)

                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_download"

                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
            else if (downloadState == Download.STATE_QUEUED) {
                ToastHelper.show(applicationContext, getString(R.string.added_to_queue), ToastType.DEFAULT)
            }
            else if (downloadState == Download.STATE_DOWNLOADING) {
                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_pin_cross))
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.VISIBLE
                binding.playerControls.downloadProgress.setProgress(download.b().toInt())
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_downloading"


                // At most one poller is scheduled at a time, firing after 2000 ms. Repeated
                // downloading events while it waits add no more.
                if (handler == null) {
                    handler = postDelayedAction(2000) {
                        resumeIncompleteDownloads()
                    }
                }

            }
        }
        if (download != null) {
            // When there is no current video, this comparison is false and the button is left
            // alone.
            if (download.request.uri != null
                && viewModel.currentVideo()?.videoUrl().equals(
                    download.request.uri.toString(),
                    true
                ))
            {

                if (downloadState == Download.STATE_COMPLETED) {
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE

                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                    // Unlike the player controls, the state tag here is kept on the container, not
                    // on the button.
                    binding.downloadContainer.tag = "R.drawable.ic_video_downloaded"
                    binding.downloadButton.visibility = View.VISIBLE

                    ToastHelper.show(applicationContext, getString(R.string.video_downloaded), ToastType.DEFAULT)
                }
                else if (downloadState == Download.STATE_REMOVING && reason) {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                    binding.downloadContainer.tag = "R.drawable.ic_video_download"

                    ToastHelper.show(applicationContext, getString(R.string.downloading_cancelled), ToastType.DEFAULT)

                    handler?.removeCallbacksAndMessages(null)
                    handler = null
                }
                else if (downloadState == Download.STATE_REMOVING) {
                    ToastHelper.show(applicationContext, getString(R.string.video_deleted), ToastType.DEFAULT)

                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                    binding.downloadContainer.tag = "R.drawable.ic_video_download"

                    handler?.removeCallbacksAndMessages(null)
                    handler = null
                }
                else if (downloadState == Download.STATE_QUEUED) {
                    ToastHelper.show(applicationContext, getString(R.string.added_to_queue), ToastType.DEFAULT)
                }
                else if (downloadState == Download.STATE_DOWNLOADING) {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_pin_cross))
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.VISIBLE
                    binding.downloadProgress.setProgress(download.b().toInt())
                    binding.downloadContainer.tag = "R.drawable.ic_video_downloading"


                    if (handler == null) {
                        handler = postDelayedAction(2000) {
                            resumeIncompleteDownloads()
                        }
                    }

                }
            }
        }


    }

    @SuppressLint("CheckResult")
    private fun startDownload() {
        // Read once, before the license request starts. The fields copied into the updated entry
        // below come from this snapshot.
        val data = (DrmHelper.getInstance(this).getDownload(Uri.parse(viewModel.mediaUrl())))

        // Fetches the offline license on a background thread and emits its key set id, or "" on failure
        ix.h_2.c<String> { emitter ->
            val dashManager = DrmHelper.createLicenseHelper(viewModel.licenseUrl())
            try {

                val url = viewModel.mediaUrl()
                val manifest = DashUtil.loadManifest(DrmHelper.getDataSource(), Uri.parse(url))
                AppLogger.log(
                    "VideoActivity",
                    "media Url->>" + viewModel.mediaUrl()
                )
                AppLogger.log(
                    "VideoActivity",
                    "license Url->>" + viewModel.licenseUrl()
                )
                // Only the first period's DRM init data is used to fetch the license.
                val representation = DashUtil.loadFormatWithDrmInitData(
                    DrmHelper
                        .getDataSource(), manifest.getPeriod(0)
                )
                var sessionKeys: ByteArray? = null

                sessionKeys = representation?.let { dashManager.downloadLicense(it) }
                // The license helper is released on both the success and the failure path.
                dashManager.release()
                val encodedData = Base64Codec.encode(sessionKeys)
                emitter.c(encodedData)
            } catch (e: java.lang.Exception) {
                dashManager.release()
                AnalyticsLogger.getInstance().logException(e)
                handlePlaybackError(e)
                emitter.c("")
            }
        }.x(sx.a_2.b()).o(hx.b_2.c()).e {
            ToastHelper.show(
                this@FlutterVideoConsumptionActivity,
                getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }.u { s ->
            if (s.length == 0) {
                ToastHelper.show(
                    this@FlutterVideoConsumptionActivity,
                    getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
                return@u
            }

            // With no existing entry for the media URL, the key set id is not stored, but the
            // download is still requested below.
            if (data != null) {
                // This first copy only builds a request carrying the decoded key set id. The
                // second copy keeps every other field of the entry unchanged.
                val request = Download(
                    data.request,
                    data.state,
                    data.startTimeMs,
                    data.updateTimeMs,
                    data.contentLength,
                    data.stopReason,
                    data.failureReason
                ).request.copyWithKeySetId(Base64Codec.decode(s))
                val updatedDownload = Download(
                    request,
                    data.state,
                    data.startTimeMs,
                    data.updateTimeMs,
                    data.contentLength,
                    data.stopReason,
                    data.failureReason
                )
                DrmHelper.getInstance(this@FlutterVideoConsumptionActivity).updateDownload(Uri.parse(viewModel.mediaUrl()), updatedDownload)
            }

            // The download is requested 1000 ms after the entry update call, on the main handler.
            MainApp.getInstance().getMainHandler().postDelayed({
                this@FlutterVideoConsumptionActivity.onDownloadRequested()
            }, 1000)

        }
    }

    private fun launchRelatedContent(action: String) {
        // The loader is shown before the Flutter screen is launched.
        binding.loader.visibility = View.VISIBLE
        // Runs once the new engine exists. It opens the "native_activity" channel on that engine
        // and registers it with the launched activity.
        CustomFlutterActivity.setEngineCallback { engine, activity ->
            onFlutterEngineReady()
            nativeChannel = vw.i_2(
                engine.k().i(),
                "native_activity"
            )
            FlutterEmbedManager.getInstance().registerChannel(nativeChannel, activity, activity)
        }

        // The theme reaches the Flutter route as the string "true" or "false".
        val initDarkMode = if (MainApp.getInstance().getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            "true"
        } else {
            "false"
        }
        val builder = CustomFlutterActivity.withNewEngine()
            .initialRoute("/my_content/related_content?packageId=${viewModel.packageId()}&syllabusId=${viewModel.syllabusId()}&title=${viewModel.title()}&contentType=${action}&level=${viewModel.level()}&isDarkMode=${initDarkMode}&isLiveDoubtEnabled=${viewModel.isLiveDoubtEnabled()}&isLiveDoubtEnabled=${viewModel.isLiveDoubtEnabled()}&communityLink=${viewModel.communityLink()}")
        val intent = builder.build(getHostActivity())

        getHostActivity().startActivity(intent)
    }

}
