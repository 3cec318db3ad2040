package com.cynerix.modules.flutterVideoConsumption

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.app.model.DrmProviderMappingType
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.gson.h_2
import kotlin.Triple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l5.ActivityFlutterVideoConsumptionBinding
import l5.CustomControllerBinding
import vw.i_2
import ya.VideoListAdapter
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.gold.shared.net.GoldApi
import h8.ContentItem
import r6.PdfHostListener

class FlutterVideoConsumptionActivity : BaseActivity() ,EventDispatcher.EventListener,PdfHostListener,
    VideoListAdapter.EventListener {


    private var isFullscreen: Boolean = false
    private var playbackSpeed: Float = 0f
    private var currentIndex: Int = 0
    private var currentIndex2: Int = 0
    private var currentWindow: Int = 0
    lateinit var playbackPositions: IntArray
    lateinit var apiService: GoldApi
    private lateinit var binding: ActivityFlutterVideoConsumptionBinding
    private var controlsBinding: CustomControllerBinding? = null
    private var player: ExoPlayer? = null
    private var classDetailsFragment: ClassDetailsFragment? = null
    private val pollsViewModel: RecordedVideosPollsViewModel by viewModels()
    private val videoParams: ContentItem by viewModels()
    private var trackSelector: DefaultTrackSelector? = null

    private var disposable: i_2? = null
    private var courseId: String? = null


    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun onPrevClicked(view: View?) {
        updateScreenOrientation()
    }


    companion object {

        /**
         * The listener lives in the companion object, so it is shared by every instance of this
         * activity and outlives each one. Passing null to the setter clears it.
         */
        private var playbackListener: (suspend (CoroutineScope, Triple<Long, Long, Boolean>) -> Unit)? = null

        fun setPlaybackStateListener(listener: (suspend (CoroutineScope, Triple<Long, Long, Boolean>) -> Unit)?) {
            playbackListener = listener
        }

    }




    private fun onVideosClicked(view: View?) {
        openContentSection("VIDEOS")
    }

    private fun onLiveClassClicked(view: View?) {
        openContentSection("LIVE_CLASS")
    }

    private fun onEbooksClicked(view: View?) {
        openContentSection("EBOOKS")
    }
    private fun onTestSeriesClicked(view: View?) {
        openContentSection("TEST_SERIES")
    }

    private fun on3DModelsClicked(view: View?) {
        openContentSection("3D_MODELS")
    }

    private fun updatePlaybackSpeedValue() {
        // The speed is derived from currentWindow, kept in playbackSpeed and applied to the
        // player. This requires the player to be non-null.
        playbackSpeed = getSpeedForIndex(currentWindow)

        player!!.setPlaybackParameters(PlaybackParameters(getSpeedForIndex(currentWindow)))
    }


    private fun updateVideoSize(curr: Int, end: Int) {
        val parentLinearLayout =
            findViewById<LinearLayout>(R.id.pollsLayout)
        val pollsImg =
            findViewById<LinearLayout>(R.id.pollsImgLayout)

        // The pair (-1, -1) means "no poll". It clears both layouts without reading the polls.
        if (curr == -1 && end == -1) {
            parentLinearLayout.removeAllViews()
            pollsImg.removeAllViews()
            return
        }

        parentLinearLayout.removeAllViews()
        pollsImg.removeAllViews()
        val polLists = pollsViewModel.polls.f()
        if (polLists != null) {
            if (polLists.isNotEmpty()) {
                val duration = player?.duration ?: 0L
                val width = controlsBinding!!.timeBar.width.toFloat()
                val defaultIconSize = Utils.dpToPx(26f).toInt()
                // This maps the time "end" onto the time bar, so end must use the same unit as
                // player.duration. For example, width 1000 px, end 30000 and duration 120000 give
                // 250.
                val pollStartPos = ((width * end) / duration).toInt()

                // Segments are drawn only for fewer than 6 polls. The poll icon below is still
                // placed for any non-empty list.
                if (polLists.size < 6 && controlsBinding != null) {
                    val gradesArr = pollsViewModel.calculatePollSegmentWidths(width, duration, polLists)
                    parentLinearLayout.removeAllViews()
                    pollsImg.removeAllViews()

                    for (idx in 0 until gradesArr.size) {
                        val viewItem = View(this)
                        var widthVal = gradesArr[idx]
                        // The first segment is narrowed by 10 and the others by 32. For example,
                        // widths [200, 300] become 190, a 20-wide separator, then 268.
                        if (idx == 0) {
                            widthVal -= 10
                        } else {
                            widthVal -= 32
                        }
                        viewItem.background = ContextCompat.getDrawable(
                            this,
                            R.drawable.transparent
                        )
                        viewItem.layoutParams = LinearLayout.LayoutParams(
                            widthVal,
                            10
                        )
                        parentLinearLayout.addView(viewItem)

                        // separator between two poll segments
                        if (idx < gradesArr.size - 1) {
                            val linkVideoView = View(this)
                            linkVideoView.background =
                                ContextCompat.getDrawable(this, R.drawable.white_foreground)
                            linkVideoView.layoutParams = LinearLayout.LayoutParams(
                                10 * 2, 10
                            )
                            parentLinearLayout.addView(linkVideoView)
                        }
                    }
                }

                pollsImg.removeAllViews()
                // The icon is drawn only when the computed start lies to the right of the bar's
                // origin.
                if (pollStartPos > 0) {
                    val pollsView = View(this)
                    pollsView.background =
                        ContextCompat.getDrawable(this, R.drawable.transparent)
                    pollsView.layoutParams = LinearLayout.LayoutParams(
                        (pollStartPos - (curr * 4 + 12)),
                        10
                    )
                    pollsImg.addView(pollsView)

                    val startPollsView = View(this)
                    startPollsView.background =
                        ContextCompat.getDrawable(this, R.drawable.poll_rounded_icon)
                    startPollsView.layoutParams =
                        LinearLayout.LayoutParams(defaultIconSize, defaultIconSize)
                    pollsImg.addView(startPollsView)
                }
            }
        }

    }


    private fun isTrackSelectionApplied(): Boolean {
        return try {


            // This returns false when there is no value here or when applying the override throws,
            // so callers cannot tell those two cases apart.
            if (trackSelector!!.l() != null) {
                // With currentIndex 0, every entry of playbackPositions is passed as an allowed
                // track of group 0. Any other index selects the single track
                // playbackPositions[currentIndex - 1].
                if (currentIndex == 0) {
                    trackSelector!!.d0(trackSelector!!.D().D0(0, trackSelector!!.l()!!.f(0),DefaultTrackSelector.SelectionOverride(0,*playbackPositions)))
                } else {
                    trackSelector!!.d0(trackSelector!!.D().D0(0, trackSelector!!.l()!!.f(0),DefaultTrackSelector.SelectionOverride(0,playbackPositions[currentIndex - 1])))
                }
                true
            } else {
                false
            }
        } catch (e: java.lang.Exception) {
            false
        }
    }

    private fun releasePlayerState() {
        player?.let {
            it.r(true)
            it.L()
        }
    }


    private fun showDeleteDialog(
        namesOf: String,
        positiveButton: String,
        id: String?,
        isCancelling: Boolean,
        isFromNextVideo: Boolean
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        val dialog = AlertDialogCustom(namesOf, positiveButton, isCancelling, id)
        dialog.show(transaction, "")
        dialog.setPositiveClickListener {
            // Confirming targets the next video's URL, or an empty string if there is none.
            // Otherwise it targets the current playback URL.
            val url = if (isFromNextVideo) videoParams.nextVideo?.videoUrl.orEmpty()
                else videoParams.playbackUrl

            updateVideoStateValue(url, isCancelling)

            dialog.dismiss()
        }
    }


    private fun refreshPlaybackStatus() {

        val videoItem = videoParams
        var temporaryCurrentUrl = videoItem.dashUrl
        if (temporaryCurrentUrl.isEmpty()) {
            // fallback if the dash url is empty
            temporaryCurrentUrl = videoItem.url
        }

        val finalUrl = selectPlaybackUrl(videoItem.isDrmEnabled, videoItem.dashUrl, temporaryCurrentUrl)
        videoItem.playbackUrl = finalUrl

        val downloadRequestObject: DownloadRequest? =
            DrmHelper.getInstance(this).getDownloadRequest(Uri.parse(videoItem.playbackUrl))


        try {
            if (downloadRequestObject != null) {
                if (videoItem.isDrmEnabled) {
                    val timeRemaining = getLicenseTimeRemaining(Base64Codec.encode(downloadRequestObject.e))
                    // A stored download whose license has under 300 left is not played. Online, it
                    // is downloaded again; offline, the renew dialog is shown.
                    if (timeRemaining < 300) {
                        if(Utils.isNetworkAvailable())
                        {
                            startDownload()
                        }
                        else {
                            showRenewLicenseDialog()
                        }
                        return
                    }
                }

                binding.playerControls.downloadButton
                    .setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                binding.playerControls.downloadButton
                    .setTag("R.drawable.ic_video_downloaded")
                binding.playerControls.downloadButton.setVisibility(View.VISIBLE)
                val mediaItem = buildMediaItem(videoItem.playbackUrl,
                    videoItem.isDrmEnabled, null,videoItem.licenceUrl, downloadRequestObject)
                prepareMediaItem(mediaItem)
            } else {
                Log.d("Plugging", "onMethodCall: downloadRequestObject is null")
                val authToken=videoItem.packageId.toString()
                val accounts = AppConfig.getInstance().drmProviderMappings
                // userId is empty when drmProviderIndex is out of range or the mapping is
                // PACKAGE_LEVEL. Otherwise it is the packageId as text.
                val userId = if (accounts.size > videoItem.drmProviderIndex) {
                    if (accounts[videoItem.drmProviderIndex].type == DrmProviderMappingType.PACKAGE_LEVEL.value) {
                        ""
                    } else {
                        authToken
                    }
                } else {
                    ""
                }
                videoItem.startPosition = 0


                // This flag acts as a one-shot guard for the license callback below. It is set
                // before the fetch and cleared by the first callback that reaches the else branch,
                // so later callbacks for the same fetch return early.
                isFullscreen = true
                getMyContentUseCase().fetchLicenseData(
                    videoItem.videoId.toString(),
                    videoItem.drmProviderIndex,
                    userId
                ).j(this) { pchecksum ->
                    if ((!courseId.isNullOrEmpty() || !courseId.equals("null", true))
                        && videoItem.isDrmEnabled && getLicenseTimeRemaining(courseId) >= 300) {
                        val mediaItem = buildMediaItem(videoItem.playbackUrl,true, courseId,videoItem.licenceUrl, null)
                        prepareMediaItem(mediaItem)
                    } else {
                        if (!isFullscreen) {
                            return@j
                        }
                        isFullscreen = false
                        // The fetched checksum is stored in courseId so the next refresh can reuse
                        // it in the first branch above.
                        courseId = pchecksum

                        // Order matters here. A null or "null" checksum with DRM requests a
                        // license. Without DRM, the stream plays directly. Otherwise the checksum
                        // plays only if its license has at least 300 left.
                        if((courseId == null || courseId.equals("null", true)) && videoItem.isDrmEnabled)
                        {
                            requestLicense(videoItem.playbackUrl,true,videoItem.licenceUrl)
                        }
                        else if (!videoItem.isDrmEnabled) {
                            val mediaItem = buildMediaItem(videoItem.playbackUrl,false, courseId,videoItem.licenceUrl, null)
                            prepareMediaItem(mediaItem)
                        } else if (getLicenseTimeRemaining(courseId) >= 300) {
                            val mediaItem = buildMediaItem(videoItem.playbackUrl,true, courseId,videoItem.licenceUrl, null)
                            prepareMediaItem(mediaItem)
                        } else {
                            requestLicense(videoItem.playbackUrl,true,videoItem.licenceUrl)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("Plugging", "onMethodCall: exception here " + ex.message)
        }

    }

    private fun updateControlTints(userTheme: Int) {
        // This does nothing until the controller binding exists.
        controlsBinding ?: return

        // Themes 1, 2 and 3 each darken exactly one option. Any other value leaves all three
        // options light.
        if (userTheme == 1) {
            controlsBinding!!.firstOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.firstOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.firstOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.firstOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }


        if (userTheme == 2) {
            controlsBinding!!.secondOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.secondOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.secondOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.secondOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }


        if (userTheme == 3) {
            controlsBinding!!.thirdOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.thirdOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.thirdOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.thirdOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }
    }


    private fun onSeekDone(view: View?) {
        refreshPlaybackStatus()
    }

    private fun onDetailsClicked(view: View?) {
        // The details key joins the two ids with an underscore. For example, packageId 12 and
        // videoId 345 give "12_345".
        openVideoDetails("${videoParams.packageId}_${videoParams.videoId}")
    }

    private fun onDetailsLabelClicked(view: View?) {
        openVideoDetails("${videoParams.packageId}_${videoParams.videoId}")
    }


    private fun onQualityClicked(view: View?) {
        showQualityOptions()
    }

    private fun onQualityLabelClicked(view: View?) {
        showQualityOptions()
    }






    @SuppressLint("CheckResult")
    private fun updateDataToServer(metaData: h_2?) {
        // Null or empty metadata skips both the listener notification and the upload.
        if(metaData==null) return
        if(metaData.isEmpty) return

        val activePlayLoop = playbackListener
        if (activePlayLoop != null){
            // The listener is handed its own coroutine scope and the fixed state (0, 0, true)
            // before progress is sent.
            CoroutineScope(Dispatchers.c()).launch {
                activePlayLoop(this,Triple(0L,0L,true))
            }
        }

        // Without a player the position falls back to 0, which still passes the check below, so
        // the upload is still sent.
        val progress = player?.currentPosition ?: 0L

        if (progress >= 0L) {
            apiService.sendVideoProgress(metaData)
                .x(sx.a_2.b())
                .o(hx.b_2.c())
                .u { }
        }
    }

}
