package com.cynerix.modules.flutterVideoConsumption

import adapter.VideoListAdapter
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.util.Pair
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.pojos.RecordedSession
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ImageLoader
import com.cynerix.utils.Utils
import com.cynerix.widget.addaimageview.AddaImageView
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.offline.b_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.utils.FeedTextFormatter
import java.util.Collections
import kotlinx.coroutines.delay
import pdf.PdfHostListener
import repository.VideoRepository

class FlutterVideoConsumptionActivity() : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Listener {
    private lateinit var binding: ActivityFlutterVideoConsumptionBinding

    lateinit var videoRepository: VideoRepository
    private var playerDialog: PlayerDialog? = null
    private var recyclerView: RecyclerView? = null
    private var currentIndex = 0
    private var currentWindow = 0
    private lateinit var permissions: Array<String?>
    private var trackSelector: DefaultTrackSelector? = null
    private var lastOrientation = 2
    private var controlsBinding: CustomControllerBinding? = null
    private val viewModel by viewModels<RecordedVideosPollsViewModel>()
    private fun onQualityCheckChanged(
        rgQualities: RadioGroup, options: ArrayList<String>,
        isQualityMode: Boolean, buttonView: CompoundButton, isChecked: Boolean
    ) {
        rgQualities.removeAllViews()
        // Each button's tag holds its option position as an Int. Any other tag type throws here.
        val position = buttonView.tag as Int
        populateQualityOptions(options, position, rgQualities, isQualityMode)
        // Quality mode stores the choice in currentWindow, and speed mode stores it in
        // currentIndex. Both hide the settings panel and the other option list.
        if (isQualityMode) {
            currentWindow = buttonView.tag as Int
            applyTrackSelection()
            controlsBinding?.settingsPanel?.root?.visibility = View.GONE
            controlsBinding?.speedOptionsLayout?.visibility = View.GONE
            refreshOptionLayout()
        } else {
            currentIndex = buttonView.tag as Int
            applySpeedSelection()
            controlsBinding?.settingsPanel?.root?.visibility = View.GONE
            controlsBinding?.qualityOptionsLayout?.visibility = View.GONE
            refreshOptionLayout()
        }
    }

    private fun getQualityOptions(): ArrayList<String> {
        val result: ArrayList<String> = ArrayList()
        // "Auto" is always option 0. With no mapped track info yet, it is the only option.
        result.add("Auto")
        val mTrackSelector = trackSelector
        val mappedTrackInfo = mTrackSelector?.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            val tracks = mappedTrackInfo.getTrackGroups(0)
            val trackList = ArrayList<Pair<Format?, StreamKey>>()
            val group = tracks.get(0)
            for (j in 0..<group.length) {
                val format = group.getFormat(j)
                val streamKey = StreamKey(0, 0, j)
                trackList.add(
                    Pair(
                        format, streamKey
                    )
                )
            }
            // Sorted ascending by r, then reversed, so trackList runs from highest r to lowest.
            // Only group 0 of renderer 0 is listed; other groups and renderers never appear here.
            Collections.sort(trackList, FormatComparator())
            trackList.reverse()

            setTracks(IntArray(tracks.get(0).length))
            for (i in 0..<tracks.get(0).length) {
                loop@ for (k in trackList.indices) {
                    val itemFill = trackList[k].first
                    // Each track i maps to the first sorted position k with the same r, so tracks
                    // with equal r all map to the lowest such k. A track whose r matches nothing
                    // keeps the 0 it was created with.
                    if (itemFill != null && tracks.get(0).getFormat(i).r == itemFill.r) {
                        getTracks()[i] = k
                        break@loop
                    }
                }
                // Labels are indexed from the end: with 3 tracks, i = 0, 1, 2 take label resources
                // 2, 1, 0. They follow "Auto", so option n here is track n - 1.
                result.add("" + MainApp.getInstance()!!.getResources()
                    .getString(Utils.getQualityLabelRes(trackList.size - i - 1)))
            }
        }

        return result
    }

    @SuppressLint("SuspiciousIndentation")
    private fun bindVideoDetails(videoDetails: RecordedSession) {
        binding!!.videoInfo.root.visibility = View.VISIBLE
        val shareViewAdda: TextView = binding!!.videoInfo.likeCountVideo
        var commnetText = ""
        val commentView = findViewById<TextView>(R.id.comment_count);
        val commentTxtView = findViewById<TextView>(R.id.comment_txt_video);
        val commentUserName = findViewById<TextView>(R.id.reply_user_name_video);
        val commentUserTime = findViewById<TextView>(R.id.reply_user_time);
        val likeView = findViewById<ImageView>(R.id.like_video);
        val replyThumb = findViewById<AddaImageView>(R.id.user_thumb_video);
        val commentThumb = findViewById<AddaImageView>(R.id.comment_thumb);

        // Throws if the comment list is null. An empty list shows the empty box with a larger top
        // margin for the prompt, 45 on tablets and 85 otherwise.
        if (videoDetails.getComments()!!.size > 0) {
            findViewById<View>(R.id.comment_box_empty).setVisibility(View.GONE)
            findViewById<View>(R.id.comment_box).setVisibility(View.VISIBLE)
            commentUserName.visibility = View.VISIBLE
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            params.setMargins(
                0,
                0,
                0,
                0
            )
            commentTxtView.layoutParams = params
        } else {
            findViewById<View>(R.id.comment_box_empty).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.comment_box).setVisibility(View.GONE)
            commentUserName.visibility = View.GONE
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            if (resources!!.getBoolean(R.bool.isTablet)) params.setMargins(0, 45, 0, 0)
            else params.setMargins(0, 85, 0, 0)
            commentTxtView.layoutParams = params
            commentTxtView.setText("Be the first person to comment")
            commentThumb.visibility = View.GONE
        }

        //like and unlike
        var likeCount = ""
        // commnetText ends up holding the like count and likeCount the comment count. A count of
        // "0" is later blanked so nothing is shown.
        var liked = false

        if (videoDetails.getLikeInfo() != null) {
            liked = videoDetails.getLikeInfo()!!.isLiked()
            likeCount = "" + videoDetails.getLikeInfo()!!.getCommentCount()
            if (liked!!) {
                likeView.setImageResource(R.drawable.ic_video_liked)
                likeView.tag = "Like"
            } else {
                likeView.setImageResource(R.drawable.ic_video_like)
                likeView.tag = "unLike"
            }
            commnetText = "" + videoDetails.getLikeInfo()!!.getLikeCount()
        }

        var commentTime: String?
        var userImage: String?
        var userName: String?
        if (videoDetails.getComments()!!.size > 0) {
            // createdAt is scaled by 1000 before formatting.
            commentTime = Utils.getTimeStamp(
                context,
                videoDetails.getComments()!![0].getCreatedAt() * 1000L
            )
            // A deleted comment shows placeholder text with no thumbnail and no time.
            if (videoDetails.getComments()!![0].getStatus()!!.isDeleted()) {
                commentTxtView.setText(R.string.this_comment_is_no_longer_available)
                commentTxtView.setTextColor(
                    context.resources.getColor(
                        R.color.grey_medium4
                    )
                )
                commentThumb.visibility = View.GONE
                commentTime = ""
            } else {
                commentTxtView.setText(videoDetails!!.getComments()!!.get(0).getText())
                if (videoDetails!!.getComments()!!.get(0).getAttachments()!!.size > 0) {
                    val thumbImage =
                        videoDetails!!.getComments()!!.get(0).getAttachments()!!.get(0)
                    if (!thumbImage.getUrl().isNullOrEmpty()) {
                        commentThumb.visibility = View.VISIBLE
                        ImageLoader.load(
                            FeedTextFormatter.getImageUrl(
                                thumbImage.getUrl()
                            ), commentThumb, 1
                        )
                    } else {
                        commentThumb.visibility = View.GONE
                    }
                } else {
                    commentThumb.visibility = View.GONE
                }
            }
        } else {
            commentTime = ""
        }

        if (videoDetails.getReplyInfo() != null) {
            videoDetails.getReplyInfo()!!.getUsers()
            // With no reply users, the current user's name and image are shown. If the image is
            // empty, the user's initials are shown instead.
            if (videoDetails.getReplyInfo()!!.getUsers()!!.size > 0) {
                userName =
                    videoDetails!!.getReplyInfo()!!.getUsers()!!.get(0).getName()
                userImage = videoDetails!!.getReplyInfo()!!.getUsers()!!.get(0).getImage()
            } else {
                userName = MainApp.getInstance()!!.getUserName()
                userImage = MainApp.getInstance()!!.getUserImage()
            }
            if (!userImage.isNullOrEmpty()) {
                findViewById<View>(R.id.profilePicture).setVisibility(View.GONE)
                replyThumb.setVisibility(View.VISIBLE)
                ImageLoader.load(
                    FeedTextFormatter.getImageUrl(
                        userImage
                    ), replyThumb, 1
                )
            } else {
                findViewById<View>(R.id.profilePicture).setVisibility(View.VISIBLE)
                replyThumb.setVisibility(View.GONE)
                val profileAbvName =
                    findViewById<TextView>(R.id.profilePicture)
                profileAbvName.setText(Utils.getInitials(userName))
            }
        } else {
            userName = ""
        }
        //like /unlike
        if (commnetText == "0") commnetText = ""
        if (likeCount == "0") likeCount = ""
        if (commnetText!!.isEmpty()) {
            shareViewAdda.text = commnetText
            shareViewAdda.visibility = View.GONE
        } else {
            shareViewAdda.text = commnetText
            shareViewAdda.visibility = View.VISIBLE
        }
        commentView.text = likeCount
        commentUserName.text = userName
        // The bullet separator is only prefixed when there is a time to show.
        if (commentTime!!.isEmpty()) commentUserTime.text = commentTime
        else commentUserTime.text = " \u2022 $commentTime"
    }

    private fun removeVideoDownload(vLink: String, positionUpdate: Boolean) {
        DrmHelper.getInstance(this).removeDownload(Uri.parse(vLink))
        // The entry is read after removal, so the download map must still hold this URI. Otherwise
        // the !! throws.
        val download: b_2? = DrmHelper.getInstance(this).getDownloads()[Uri.parse(vLink)]
        updateDownloadState(download!!, 5, positionUpdate)
    }

    private fun showPlaybackSpeedOptions() {
        setSpeedMode(2)
        // In landscape the inline panel toggles open or shut. In any other orientation a dialog is
        // shown instead.
        controlsBinding?.let { controls ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (controls.speedOptionsLayout.getVisibility() == View.VISIBLE) {
                    controls.settingsPanel.root.visibility = View.GONE
                    controls.speedOptionsLayout.visibility = View.GONE
                    controls.qualityOptionsLayout.visibility = View.GONE
                } else {
                    controls.settingsPanel.root.visibility = View.VISIBLE
                    controls.speedOptionsLayout.visibility = View.VISIBLE
                    controls.qualityOptionsLayout.visibility = View.GONE
                    val titleText = findViewById<TextView>(R.id.title_player)
                    titleText.setText(R.string.playback_speed)
                    val llQualities = findViewById<RadioGroup>(R.id.playerItemList)
                    llQualities.removeAllViews()
                    // The listener is cleared before repopulating, so buttons added or checked
                    // while rebuilding do not trigger onPlaybackSpeedChanged.
                    llQualities.setOnCheckedChangeListener(null)
                    val options = buildQualityLabels()
                    populateQualityOptions(
                        options,
                        currentWindow,
                        llQualities,
                        true
                    )
                    llQualities.setOnCheckedChangeListener { rg, checkId ->
                        onPlaybackSpeedChanged(controls, rg, checkId)
                    }
                }
            } else {
                val ft = getSupportFragmentManager().beginTransaction()
                val tracks = currentWindow
                val options = buildQualityLabels()
                val title = getString(R.string.playback_speed)
                playerDialog = PlayerDialog.newInstance(tracks, options, title)
                playerDialog?.show(ft, "PlayerDialog_Tag")
                playerDialog?.setOnItemSelected { position ->
                    currentWindow = position
                    applyTrackSelection()
                    setSpeedMode(0)
                }
            }
        }
    }

    private fun updateScreenOrientation() {
        // The fullscreen button's tag holds the drawable it currently shows
        val ivtoggleSpeedReverse = controlsBinding?.fullscreenButton
        val accelerometerRotation = Settings.System.getInt(
            this.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION, 0
        )
        // The setting is 1 when auto-rotate is on. The SENSOR variants then still follow the
        // device between the two landscape or two portrait directions, while the fixed variants do
        // not.
        if (accelerometerRotation == 1) {
            val tag = ivtoggleSpeedReverse?.tag as? Int
            requestedOrientation =
                if (tag != null && tag == R.drawable.ic_fullscreen_expand)
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            val tag = ivtoggleSpeedReverse?.tag as? Int
            requestedOrientation =
                if (tag != null && tag == R.drawable.ic_fullscreen_expand)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun onPlaybackSpeedChanged(
        controls: CustomControllerBinding,
        rg: RadioGroup,
        checkId: Int,
    ) {
        // The checked id is used directly as the option position, so the radio buttons' ids must
        // equal their positions.
        currentWindow = checkId
        applyTrackSelection()
        controls.settingsPanel.root.visibility = View.GONE
        controls.speedOptionsLayout.visibility = View.GONE
        setSpeedMode(0)
    }

    private fun findUpcomingPoll(playerCurrentPosition: Long, index: Int): Int {
        val pollItems = getPollsViewModel().getPolls().value
        if (pollItems != null && pollItems.isNotEmpty()) {
            for (i in pollItems.indices) {
                val item = pollItems.get(i)

                val displayAt = item.getDisplayAt()
                val deadline = item.getDuration()

                // Polls lacking either time can never be selected.
                if (displayAt == null || deadline == null) continue
                else {
                    // Duration is scaled by 1000 to match displayAt and the player position. For
                    // example, displayAt 60000 and duration 30 end at 90000, so position 75000
                    // selects this poll. The first poll in list order that has not yet ended wins.
                    if (displayAt + (deadline.toInt() * 1000) > playerCurrentPosition) {
                        // Entries are reloaded only when the poll differs from the one passed in,
                        // so repeated calls for the same poll do not refetch.
                        if (i != index) {
                            getPollsViewModel().loadPollEntries(item.getId(), item.getContentId())
                            launchOnIoScope {
                                // Entries are read after a fixed 600 ms wait rather than when the
                                // load completes. If they are still null at that point, the
                                // adapter is left unchanged.
                                delay(600L)
                                val pollEntries = getPollsViewModel().getPollEntries().value
                                if (pollEntries != null) {
                                    getAdapter()?.setPollEntries(pollEntries)
                                    getAdapter()?.notifyDataSetChanged()
                                }
                            }
                        }
                        updateVideoSize(i, displayAt)
                        return i
                    }
                }
            }
            // A non-empty list with every poll ended returns -1 without calling updateVideoSize.
            // Only a null or empty list resets it with (-1, -1).
            return -1
        }
        updateVideoSize(-1, -1)
        return -1
    }

    internal class FormatComparator : Comparator<Pair<Format?, StreamKey>> {
        override fun compare(
            o1: Pair<Format?, StreamKey>,
            o2: Pair<Format?, StreamKey>
        ): Int {
            val s1 = o1.first
            val s2 = o2.first
            // Orders by r ascending. A null Format in either pair throws here.
            return s1!!.r - s2!!.r
        }
    }
}
