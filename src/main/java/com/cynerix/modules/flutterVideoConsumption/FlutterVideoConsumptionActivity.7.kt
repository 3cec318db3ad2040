package com.cynerix.modules.flutterVideoConsumption

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.helper.MyContentHelper
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.pojos.PollEntry
import com.cynerix.modules.videos.pojos.PollItem
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialogFlutter
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.modules.videos.ui.LiveClassRatingFragment
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.util.Locale
import bindings.CustomControllerBinding
import bindings.VideoActivityBinding
import channels.EventChannel
import polls.VideoListAdapter
import com.cynerix.modules.videos.internal.DrmHelper
import pdf.PdfHostListener
import videodata.VideoDataSource

class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Listener {
    private var bufferingState = 0
    private var endTime = 0
    private var lastOrientation = 0
    private var disposable: EventChannel? = null
    private var isFullscreen2 = false
    private var currentIndex2 = 0
    private var dialog: androidx.appcompat.app.b_2? = null
    private var handler: Handler? = null
    private var handoutsDialog: HandoutsDialogFlutter? = null
    private var adapter: VideoListAdapter? = null

    lateinit var videoDataSource: VideoDataSource

    lateinit var myContentUseCase: MyContentUseCase

    private lateinit var binding: VideoActivityBinding
    private var player: com.google.android.exoplayer2.t_2? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var controlsBinding: CustomControllerBinding? = null
    private var orientationListener: OrientationEventListener? = null
    private var classDetailsFragment: ClassDetailsFragment? = null
    private val viewModelDelegate: Lazy<*>
    private var selectedSpeedIndex = 0
    private var playbackSpeed = 0f
    private val labels: Array<String>

    // Shows the rating form once enough of the live class has been watched.
    private fun maybeShowRating() {
        // Percent is computed with integer division, so 1799 of 3600 seconds gives 49, not 50. A
        // total of zero or less gives 0 rather than dividing.
        val watchedPercent = if (getVideoParams().totalDuration() > 0) {
            (getVideoParams().watchedDuration() * 100 / getVideoParams().totalDuration())
        } else 0L
        // The form needs all four: rating enabled, a live class, not yet rated, and the watched
        // percent at or above the configured minimum.
        if (getVideoParams().isRatingEnabled() && getVideoParams().isLive() && !getVideoParams().isRated() && watchedPercent >= AppConfig.getInstance().getRatingMinWatchPercent()) {
            val ratingFragment: Fragment = LiveClassRatingFragment()
            val bundle = Bundle()
            bundle.putString("CLASS_ID", getVideoParams().classId().toString())
            if (getVideoParams().isLive()) {
                bundle.putString("type", "OLC")
                bundle.putInt("FACULTY_ID", getVideoParams().facultyId())
            } else {
                bundle.putString("type", "VIDEO")
            }
            bundle.putInt("PACKAGE_ID", getVideoParams().packageId())
            bundle.putInt("twt", watchedPercent.toInt())
            bundle.putString("packageName", getVideoParams().packageName())
            bundle.putString("urlId", getVideoParams().urlId())
            ratingFragment.arguments = bundle
            val fragmentManager = getHostActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val params = binding.appBarLayout.layoutParams
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            findViewById<View>(R.id.collapsing_toolbar).layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            findViewById<View>(R.id.outerRl).layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            // Player height is fixed at 16:9 of the screen width. A 1080 px width gives 1080 * 9 /
            // 16 = 607 after integer division.
            binding.playerContainer.layoutParams.height = Utils.screenWidth() * 9 / 16
            binding.playerFrame.layoutParams.height = Utils.screenWidth() * 9 / 16
            val params1 = binding.ratingContainer.layoutParams
            params1.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            fragmentTransaction.run {
                binding.ratingContainer.visibility = View.VISIBLE
            }
            fragmentTransaction.b(R.id.rating_fl, ratingFragment)
            fragmentTransaction.k()
        } else {
            // Whenever the form is not shown, the shown flag is reset to false.
            getVideoParams().setRatingShown(false)
        }
    }

    // Schedules a refresh of the download state while downloads are running.
    private fun updateDownloads() {
        val runningDownloads = DrmHelper.activeDownloads()
        if (runningDownloads != null && runningDownloads.isNotEmpty()) {
            if (handler == null) {
                // The null check keeps at most one delayed resume pending. Later calls while
                // downloads run add nothing until the handler is cleared.
                handler = postDelayedAction(2000L) {
                    resumeIncompleteDownloads()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchRatingStatus(classId: String, faculityId: Int, type: String, toBeHidden: Boolean) {
        getApiService()
            .getRatingStatus(classId, faculityId, type)
            .x(sx.a_2.b())
            .o(hx.b_2.c())
            .u(
                lx.c_2 {
                    // A missing rated value counts as not rated.
                    getVideoParams().setRated(it.rated() ?: false)
                    // When hiding was requested, the container is hidden only if the class is
                    // still unrated. Otherwise the user is told it was already rated. When hiding
                    // was not requested, the video is refreshed instead.
                    if (toBeHidden) {
                        if (!getVideoParams().isRated()) {
                            binding.ratingContainer.visibility = View.GONE
                            updateFlag(false)
                        } else {
                            Toast.makeText(baseContext, "Already rated", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        refreshVideo()
                    }
                },
            )
    }

    private fun onBackClick(): View.OnClickListener {
        return View.OnClickListener {
            showPlaybackSpeedOptions()
        }
    }

    private fun onSettingsClick(): View.OnClickListener {
        return View.OnClickListener {
            updateScreenOrientation()
        }
    }

    // Shows the poll that is due at the current playback position.
    private fun updateCurrentVideoUi() {
        val pollingItems: MutableList<Any> = mutableListOf()
        val v: Long? = player?.currentPosition
        // A negative index skips the poll display, but the index is still recomputed at the end.
        if (currentIndex2 >= 0 && getPollsViewModel().pollItems().f() != null) {
            if (currentIndex2 < getPollsViewModel().pollItems().f()!!.size && !isDestroyed && applicationContext != null) {
                val item: PollItem = getPollsViewModel().pollItems().f()!![currentIndex2]
                val list: List<PollEntry>? = getPollsViewModel().pollEntries().f()
                // The window starts at startSeconds as given and lasts durationSeconds * 1000. It
                // is compared with the player position in milliseconds. A start of 60000 and a
                // duration of 30 give the window 60000..90000, both ends inclusive.
                bufferingState = item.startSeconds() ?: 0
                lastOrientation = (item.durationSeconds()?.toInt()?.times(1000)) ?: 0
                endTime = bufferingState + lastOrientation
                if (v != null) {
                    val range = IntRange(bufferingState, endTime)
                    if (range.contains(v)) {
                        if (list == null) {
                            // Entries are requested only while none are loaded, so repeated ticks
                            // inside the window do not reload them.
                            getPollsViewModel().loadPollEntries(item.pollId(), item.groupId())
                        }
                        val configuration = resources.configuration
                        val orientation = configuration.orientation
                        // In landscape the poll is drawn inside the controller, so the controller
                        // is kept on screen. A timeout of -1 and no hide on touch stop it from
                        // disappearing. In portrait the banner below is used and the 5 second auto
                        // hide returns.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            isFullscreen2 = true
                            if (binding.playerView.visibility == View.GONE) {
                                binding.playerView.E()
                            }
                            binding.playerView.setControllerShowTimeoutMs(-1)
                            binding.playerView.setControllerHideOnTouch(false)
                            binding.pollBanner.root.visibility = View.GONE
                            controlsBinding?.pollOverlay?.root?.visibility = View.VISIBLE
                            // Shows the share of the poll time still left, in whole seconds. With
                            // end 90000, position 75000 and duration 30000: (90 - 75) * 100 / 30 =
                            // 50.
                            val progress = ((endTime / 1000 - v / 1000) * 100) / (lastOrientation / 1000)
                            val progressInt = progress.toInt()
                            controlsBinding?.pollOverlay?.pollProgress?.progress = progressInt
                            controlsBinding?.pollOverlay?.pollQuestion?.text = item.question()
                        } else {
                            isFullscreen2 = false
                            binding.playerView.setControllerShowTimeoutMs(5000)
                            binding.playerView.setControllerHideOnTouch(true)
                            binding.pollBanner.root.visibility = View.VISIBLE
                            controlsBinding?.pollOverlay?.root?.visibility = View.GONE
                            val progress = ((endTime / 1000 - v / 1000) * 100) / (lastOrientation / 1000)
                            val progressInt = progress.toInt()
                            binding.pollBanner.pollProgress.progress = progressInt
                            binding.pollBanner.pollQuestion.text = item.question()
                        }
                    } else {
                        // Outside the window both poll views are hidden and the default controller
                        // behaviour is restored.
                        isFullscreen2 = false
                        binding.playerView.setControllerShowTimeoutMs(5000)
                        binding.playerView.setControllerHideOnTouch(true)
                        binding.pollBanner.root.visibility = View.GONE
                        controlsBinding?.pollOverlay?.root?.visibility = View.GONE
                        if (getPollsViewModel().pollEntries().f() != null) {
                            adapter?.setItems(getPollsViewModel().pollEntries().f()!!)
                            adapter?.v()
                        }
                    }
                }
                // While the index is 0, the list is refreshed on every call, whether or not the
                // position is inside the window.
                if (currentIndex2 == 0 && getPollsViewModel().pollEntries().f() != null) {
                    adapter?.setItems(getPollsViewModel().pollEntries().f()!!)
                    adapter?.v()
                }
            }
        }

        // The index moves on only after the current poll is handled, using the live position, or 0
        // without a player.
        currentIndex2 = findUpcomingPoll(player?.currentPosition ?: 0L, currentIndex2)
    }

    private fun cancelPollingJobs() {
        // The listener is detached before the reference is dropped, so the channel delivers no
        // further callbacks here.
        disposable?.also {
            it.setListener(null)
            disposable = null
        }
    }

    private fun onDownloadButtonClick(): View.OnClickListener {
        return View.OnClickListener {
            val tag = binding.downloadIcon.tag
            // The icon tag holds the download state as one of these exact strings. Downloading
            // asks to stop, downloaded asks to delete, and any other tag starts a new download.
            if (tag == "R.drawable.ic_video_downloading") {
                val toastString = resources.getString(R.string.stop_download)
                val infoString = resources.getString(R.string.stop_video_desc)
                val buttonString = resources.getString(R.string.confirm)
                showDownloadConfirmation(toastString, infoString, buttonString, true, true)
            } else if (tag == "R.drawable.ic_video_downloaded") {
                val toastString = resources.getString(R.string.delete_video)
                val infoString = resources.getString(R.string.delete_video_desc)
                val buttonString = resources.getString(R.string.delete)
                showDownloadConfirmation(toastString, infoString, buttonString, false, true)
            } else {
                // A new download is started only with a connection. Otherwise an error toast is
                // shown and nothing else happens.
                if (!Utils.isInternetConnected()) {
                    ToastHelper.show(
                        baseContext,
                        baseContext.getString(R.string.internet_is_not_connected),
                        ToastType.ERROR,
                    )
                } else {
                    val item = getVideoParams()
                    val myContentHelper = MyContentHelper()
                    val itemContents = item.videoDetails()
                    val name = itemContents?.name()?: ""
                    val isDrm = item.isDrm()
                    val isLive = item.isLive()
                    val packageId = item.packageId()
                    // When videoDetails is null this becomes the text "null".
                    val id = itemContents?.id().toString()
                    val type = itemContents?.type() ?: 0
                    val url = itemContents?.imageUrl()
                    val packageName = item.packageName()
                    val packageUrl = item.packageUrl()
                    val date = item.downloadExpiry()
                    val duration = itemContents?.durationSeconds()?.toInt()?: 0
                    // The resume position in milliseconds is narrowed to Int. It is 0 when there
                    // is no player.
                    val lastCPos = player?.currentPosition?.toInt()?: 0
                    val teacherName = itemContents?.faculties()?.firstOrNull()?.name()?: ""

                    myContentHelper.startDownloadFromNative(this, name, isDrm, isLive, packageId, id, type, url, packageName, packageUrl, date, duration, lastCPos, teacherName, null, null)
                }
            }
        }
    }

    // Fills the radio group with quality or playback speed options.
    private fun populateQualityOptions(
        sortedVideoQualities: ArrayList<String>,
        selectedIndex: Int,
        group: RadioGroup,
        toBePlaybackSpeed: Boolean,
    ) {
        group.orientation = LinearLayout.VERTICAL
        for (i in sortedVideoQualities.indices) {
            val linear = LayoutInflater.from(applicationContext).inflate(R.layout.video_quality_liveitem, null)
            val radioButton = linear.findViewById<RadioButton>(R.id.type)
            val hdText = linear.findViewById<TextView>(R.id.super_script)
            val saverText = linear.findViewById<TextView>(R.id.sub_script)
            radioButton.text = sortedVideoQualities[i]
            // The tag stores the option's position in the list.
            radioButton.tag = i
            if (!toBePlaybackSpeed) {
                // For quality lists the last entry is always marked data saver. Index 1 is marked
                // HD only when there are more than three entries. With four entries, index 1 is HD
                // and index 3 is data saver. With three, only the last is marked.
                if (i == sortedVideoQualities.size - 1) {
                    saverText.visibility = View.VISIBLE
                    saverText.text = getString(R.string.data_saver).uppercase(Locale.ROOT)
                    hdText.visibility = View.GONE
                } else if (i == 1 && sortedVideoQualities.size > 3) {
                    hdText.visibility = View.VISIBLE
                    hdText.setText(R.string.hd)
                    saverText.visibility = View.GONE
                } else {
                    hdText.visibility = View.GONE
                    saverText.visibility = View.GONE
                }
            } else {
                // In the speed list index 1 is the normal speed. Its label is replaced by the x1_0
                // string with a NORM caption.
                if (i == 1) {
                    saverText.visibility = View.VISIBLE
                    radioButton.setText(R.string.x1_0)
                    saverText.text = getString(R.string.norm).uppercase(Locale.ROOT)
                } else {
                    saverText.visibility = View.GONE
                }
            }
            // Only the entry at selectedIndex starts checked. An index outside the list leaves
            // none checked.
            if (i == selectedIndex) {
                radioButton.isChecked = true
            }
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onQualityCheckChanged(group, this, sortedVideoQualities, toBePlaybackSpeed, buttonView, isChecked)
            }
            group.addView(linear)
        }
    }

    /**
     * Five speeds in index order. Index 1 carries the NORMAL label, matching the normal-speed
     * handling at index 1 when the options are built.
     */
    private fun buildQualityLabels(): ArrayList<String> {
        val qualities = ArrayList<String>()
        qualities.add(getSpeedForIndex(0).toString() + "x")
        qualities.add(getSpeedForIndex(1).toString() + "x " +  getString(R.string.normal).uppercase(Locale.ROOT))
        qualities.add(getSpeedForIndex(2).toString() + "x")
        qualities.add(getSpeedForIndex(3).toString() + "x")
        qualities.add(getSpeedForIndex(4).toString() + "x")

        return qualities
    }
}
