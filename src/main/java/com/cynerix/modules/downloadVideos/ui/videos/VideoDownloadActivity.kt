package com.cynerix.modules.downloadVideos.ui.videos

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import com.cynerix.app.databinding.ActivityVideoDownloadBinding
import com.cynerix.app.databinding.ItemDownloadPackageBinding
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.downloadVideos.repo.VideoDownloadUseCase
import com.cynerix.modules.downloadVideos.ui.videos.viewModel.VideoDownloadViewModel
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * A course's downloaded videos (the downloads screen's videos tab opens it): the list, a tap plays the
 * video offline from the download, the bin deletes it. A DRM download whose licence has run out is
 * renewed online (then [VideoPlaybackCallback] keeps the new key set id and plays it); offline it
 * does not play.
 */
class VideoDownloadActivity : BaseActivity() {
    private var _binding: ActivityVideoDownloadBinding? = null
    private val binding get() = _binding!!

    lateinit var player: ExoPlayer
    val videoList = ArrayList<VideoItem>()
    var currentIndex = -1

    private lateinit var myPackage: MyPackages

    private val viewModel: VideoDownloadViewModel by ViewModelLazy(
        VideoDownloadViewModel::class,
        ViewModelStoreProducer(this),
        { factory },
        ViewModelCreationExtrasProducer(null, this)
    )

    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            VideoDownloadViewModel(VideoDownloadUseCase(), myPackage) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityVideoDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        myPackage = intent.getSerializableExtra("myPackages") as MyPackages

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_back)
            it.setDisplayHomeAsUpEnabled(true)
            it.title = myPackage.title
        }

        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this)))
            .build()
        player.playWhenReady = true
        binding.playerView.player = player

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.speedButton.setOnClickListener { showSpeedOptions() }

        viewModel.videoListLiveData.observe(this, FunctionObserver { list ->
            videoList.clear()
            (list as List<*>?)?.filterIsInstance<VideoItem>()?.let { videoList.addAll(it) }
            adapter.notifyDataSetChanged()
        })
        viewModel.statusLiveData.observe(this, FunctionObserver { status ->
            if (status == STATUS.Succeeded && viewModel.deleted) {
                // The video that played is gone; the ones after it moved up by one
                if (viewModel.currentPosition == currentIndex) {
                    player.stop()
                    player.clearMediaItems()
                    currentIndex = -1
                } else if (viewModel.currentPosition < currentIndex) {
                    currentIndex--
                }
            }
            binding.emptyText.visibility = if (status == STATUS.Failure && videoList.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.loadDownloadVideoList(myPackage.id.toString())
    }

    /** The player's source for the video: from its download (with the download's key set id) when there is one. */
    fun buildMediaSource(uri: String, isDrm: Boolean, videoItem: VideoItem): MediaSource {
        val builder = MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(MediaMetadata.Builder().setTitle(videoItem.title).build())
        if (isDrm) {
            builder.setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(
                    DrmHelper.buildLicenseUrl(
                        videoItem.licenseSource, videoItem.isScheduled, true, videoItem.videoId, videoItem.licenseToken
                    )
                )
        }
        DrmHelper.getInstance(this).getDownloadRequest(Uri.parse(uri))?.let { request ->
            builder.setMediaId(request.id)
                .setUri(request.uri)
                .setMimeType(request.mimeType)
                .setCustomCacheKey(request.customCacheKey)
                .setStreamKeys(request.streamKeys)
                .setDrmKeySetId(request.keySetId)
        }
        return DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this)).createMediaSource(builder.build())
    }

    private fun playVideo(position: Int) {
        val item = videoList[position]
        currentIndex = position
        if (item.isDrm) {
            val request = DrmHelper.getInstance(this).getDownloadRequest(Uri.parse(item.getUri()))
            // A licence with under 300 s left is renewed online; offline the video does not play
            if (request == null || getLicenseTimeRemaining(item, request.keySetId) < 300) {
                if (Utils.isNetworkAvailable()) {
                    renewLicense(item)
                } else {
                    showExpiredDialog()
                }
                return
            }
        }
        player.setMediaSource(buildMediaSource(item.getUri(), item.isDrm, item))
        if (item.resumePosition < item.totalDuration && item.totalDuration - item.resumePosition > 1000) {
            player.seekTo(item.resumePosition)
        }
        player.prepare()
    }

    private fun getLicenseTimeRemaining(item: VideoItem, keySetId: ByteArray?): Long {
        return try {
            DrmHelper.createOfflineLicenseHelper(item, true).getLicenseDurationRemainingSec(keySetId!!).second
        } catch (e: Exception) {
            AnalyticsLogger.getInstance().logException(e)
            0L
        }
    }

    /** Fetches the download's offline licence again; the callback keeps its key set id on the download and plays it. */
    private fun renewLicense(item: VideoItem) {
        val download = DrmHelper.getInstance(this).getDownload(Uri.parse(item.getUri()))
        Observable.create<VideoItem> { emitter ->
            val licenseHelper = DrmHelper.createOfflineLicenseHelper(item, true)
            try {
                val manifest = DashUtil.loadManifest(DrmHelper.getDataSource(), Uri.parse(item.getUri()))
                val format = DashUtil.loadFormatWithDrmInitData(DrmHelper.getDataSource(), manifest.getPeriod(0))
                item.keySetId = Base64Codec.encode(licenseHelper.downloadLicense(format!!))
                emitter.onNext(item)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            } finally {
                licenseHelper.release()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(VideoPlaybackCallback(download, item, this))
    }

    private fun showExpiredDialog() {
        AlertDialog.Builder(this, R.style.AlertDialog)
            .setTitle(R.string.video_expired)
            .setMessage(R.string.downloaded_video_expired)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showSpeedOptions() {
        val options = viewModel.getSpeedOptions()
        AlertDialog.Builder(this, R.style.AlertDialog)
            .setTitle(R.string.playback_speed)
            .setItems(options.toTypedArray()) { _, which ->
                player.setPlaybackSpeed(viewModel.getPlaybackSpeed(which))
                binding.speedButton.text = options[which]
            }
            .show()
    }

    private fun showDeleteConfirmation(position: Int) {
        AlertDialog.Builder(this, R.style.AlertDialog)
            .setTitle(R.string.delete_video)
            .setMessage(R.string.delete_video_desc)
            .setPositiveButton(getString(R.string.delete).uppercase(Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
                viewModel.deleteDownloadedVideo(ArrayList(videoList), position)
            }
            .setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault())) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onPause() {
        super.onPause()
        // The position reached is kept with the videos
        if (currentIndex in videoList.indices) {
            videoList[currentIndex].resumePosition = player.currentPosition
        }
        viewModel.updateCurrentPlayTimeDb(videoList)
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    /** The list's rows: a heading, or a video with its bin; rows that are neither (no video to play offline) take no room. */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = videoList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemDownloadPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = ItemDownloadPackageBinding.bind(holder.itemView)
            val item = videoList[position]
            val isVideo = !item.isHeader && item.getUri() != null
            holder.itemView.visibility = if (item.isHeader || isVideo) View.VISIBLE else View.GONE
            holder.itemView.layoutParams.height = if (holder.itemView.visibility == View.VISIBLE)
                ViewGroup.LayoutParams.WRAP_CONTENT else 0
            row.title.text = item.title
            row.subtitle.visibility = View.GONE
            row.deleteButton.visibility = if (isVideo) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { if (isVideo) playVideo(holder.bindingAdapterPosition) }
            row.deleteButton.setOnClickListener { showDeleteConfirmation(holder.bindingAdapterPosition) }
        }
    }
}
