/*
 * Holds the state for a screen of downloaded videos in one package. Each public method launches a
 * coroutine in viewModelScope that calls the use case. Loads and deletes publish their result
 * through the video-list or chapter LiveData and then post a status event. The deleted flag and
 * currentPosition are plain fields, set before the status is posted, so observers can read them
 * when reacting to it. Speed labels and speed values share the same index order, 0 to 4.
 */
package com.cynerix.modules.downloadVideos.ui.videos.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.downloadVideos.repo.VideoDownloadUseCase
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoChapter
import com.cynerix.modules.videos.pojos.VideoItem
import kotlinx.coroutines.launch
import com.cynerix.modules.pdf.viewModel.StatusLiveData

class VideoDownloadViewModel(
    private var videoDownloadUseCase: VideoDownloadUseCase,
    val myPackageDetails: MyPackages
) :
    ViewModel() {

    val videoListLiveData: LiveData<List<VideoItem>?> get() = _videoListLiveData
    private val _videoListLiveData = MutableLiveData<List<VideoItem>?>()

    val packageLiveData: LiveData<VideoChapter?> get() = _packageLiveData
    private val _packageLiveData = MutableLiveData<VideoChapter?>()

    val statusLiveData = StatusLiveData<STATUS>()
    /**
     * Every load and every failed delete reset this to false, so it is true only when the latest
     * status came from a successful delete.
     */
    var deleted = false
    /**
     * Stays -1 until a delete succeeds, then holds the removed index; later loads do not reset it.
     */
    var currentPosition = -1


    fun loadDownloadVideoList(packageId: String) {
        viewModelScope.launch {
            videoDownloadUseCase.fetchDownloadedVideoList(myPackageDetails, packageId).let {
                // A null result and an empty list both report Failure and keep the previous list
                // in place.
                if (!it.isNullOrEmpty()) {
                    deleted = false
                    _videoListLiveData.value = it
                    statusLiveData.setValue(STATUS.Succeeded)
                } else {
                    deleted = false
                    statusLiveData.setValue(STATUS.Failure)
                }
            }
        }
    }

    fun updateCurrentPlayTimeDb(downloadVideoList: List<VideoItem>) {
        viewModelScope.launch {
            // An empty list skips the database write entirely.
            if (downloadVideoList.isNotEmpty()) {
                videoDownloadUseCase.updateCurrentWatchTimeDb(myPackageDetails, downloadVideoList)
            }
        }
    }

    fun loadVideoListFromDb(packageId: Int) {
        viewModelScope.launch {
            // A null package leaves packageLiveData unchanged and posts no status.
            videoDownloadUseCase.getPackage(packageId)?.let {
                _packageLiveData.value = it
            }
        }
    }

    /**
     * A null result reports Failure and leaves the previous list in place. The flags are
     * set before the status, so status observers see the new deleted and currentPosition values.
     */
    fun deleteDownloadedVideo(downloadVideoList: List<VideoItem>, position: Int) {
        viewModelScope.launch {
            val removeVideoList = videoDownloadUseCase.deleteVideoFromDbList(downloadVideoList, position)
            if (removeVideoList != null) {
                _videoListLiveData.value = removeVideoList
                deleted = true
                currentPosition = position
                statusLiveData.setValue(STATUS.Succeeded)
            } else {
                deleted = false
                statusLiveData.setValue(STATUS.Failure)
            }
        }
    }

    fun fetchMyPackageDataUpdateWatchTime(downloadVideoList: List<VideoItem>) {
        viewModelScope.launch {
            // Posts no status, so callers get no signal of completion or failure.
            videoDownloadUseCase.fetchMyPackageDataUpdateWatchTime(myPackageDetails, downloadVideoList)
        }
    }

    fun getSpeedOptions(): ArrayList<String> {
        val speedOptions = ArrayList<String>()
        speedOptions.add(getPlaybackSpeed(0).toString() + "x")
        speedOptions.add(
            getPlaybackSpeed(1).toString() + "x" + " " + MainApp.getInstance().resources.getString(R.string.normal).uppercase()
        )
        speedOptions.add(getPlaybackSpeed(2).toString() + "x")
        speedOptions.add(getPlaybackSpeed(3).toString() + "x")
        speedOptions.add(getPlaybackSpeed(4).toString() + "x")
        return speedOptions
    }

    // Index 1 and any unknown index map to normal speed.
    fun getPlaybackSpeed(position: Int): Float {
        return when (position) {
            0 -> 0.75f
            2 -> 1.25f
            3 -> 1.5f
            4 -> 2f
            else -> 1f
        }
    }

}
