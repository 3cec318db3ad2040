package com.cynerix.ivs.player.ui

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.Display
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import com.amazonaws.ivs.player.Player
import com.cynerix.app.R
import com.cynerix.app.databinding.ActivityIvsPlayerBinding
import com.cynerix.ivs.chat.repository.networking.NetworkClient
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.setSecureScreen
import com.cynerix.ivs.db.IVSDatabase
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel

/**
 * Plays a live class. The launcher puts the user (USER_ID, USER_NAME, USER_EMAIL,
 * USER_PROFILE_PIC) and the class (CHANNEL_ID) in the intent and fills Configuration first. The
 * stream plays only after the server confirms that the teacher has not blocked this user; a user
 * who is blocked, or whose access can't be checked, gets a message and no stream.
 */
class IVSPlayerActivity : AppCompatActivity() {

    lateinit var binding: ActivityIvsPlayerBinding

    val viewModel: IVSPlayerViewModel by lazy {
        LazyIVSPlayerViewModel(this) {
            IVSPlayerViewModel(PlayerRepository(NetworkClient()), database(applicationContext))
        }() as IVSPlayerViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecureScreen()
        binding = ActivityIvsPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.apply {
            userId = intent.getStringExtra("USER_ID") ?: ""
            userName = intent.getStringExtra("USER_NAME") ?: ""
            displayName = userName
            userEmail = intent.getStringExtra("USER_EMAIL") ?: ""
            userImage = intent.getStringExtra("USER_PROFILE_PIC") ?: ""
            scheduleId = intent.getStringExtra("CHANNEL_ID") ?: ""
            playerView = PlayerHolder(binding.livePlayerView)
            vodPlayer = SecondaryPlayerHolder(binding.vodPlayerView)
            isLoaderVisible.observe(this@IVSPlayerActivity) { binding.loader.visibility = if (it) View.VISIBLE else View.GONE }
            playerState.observe(this@IVSPlayerActivity) { state ->
                setLoaderVisible(state == Player.State.BUFFERING)
                isPlaying.value = state == Player.State.PLAYING
            }
            playerError.observe(this@IVSPlayerActivity) { showStatus(if (isStreamOffline) getString(R.string.ivs_stream_offline) else it.second) }
        }
        reportExternalDisplay()
        checkAccess()
    }

    /** An external display (a capture device or a second screen) goes to the launcher's handler. */
    private fun reportExternalDisplay() {
        val displays = (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays
        displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }?.let { display ->
            Configuration.activityHandler?.invoke(this, display.name)
        }
    }

    private fun checkAccess() {
        viewModel.setLoaderVisible(true)
        viewModel.checkIsUserBlockedByTeacher().observe(this) { response ->
            when {
                response == null -> {
                    viewModel.setLoaderVisible(false)
                    showStatus(getString(R.string.ivs_access_check_failed))
                }
                response.isBlocked == true -> {
                    viewModel.isBlockedByTeacher = true
                    viewModel.setLoaderVisible(false)
                    showStatus(getString(R.string.ivs_user_blocked))
                }
                else -> loadStream()
            }
        }
    }

    private fun loadStream() {
        viewModel.getStreamingData().observe(this) { response ->
            val classMetaData = response?.classMetaData
            val url = classMetaData?.streamingUrl
            if (url.isNullOrEmpty()) {
                viewModel.isStreamOffline = true
                viewModel.setLoaderVisible(false)
                showStatus(getString(R.string.ivs_stream_offline))
                return@observe
            }
            viewModel.isStreamOffline = false
            viewModel.isChatBlocked = !Configuration.isChatEnabled || classMetaData.isChattingEnabled == 0
            viewModel.streamUrl = url
            binding.statusText.visibility = View.GONE
            viewModel.attachLiveListener(viewModel.playerView?.getPlayer())
            viewModel.playerView?.load(url, viewModel.isLive.value)
        }
    }

    private fun showStatus(text: String) {
        binding.statusText.text = text
        binding.statusText.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        if (isFinishing) {
            viewModel.playPauseTimer.cancel()
            viewModel.playerRefreshTimer.cancel()
            viewModel.playerView?.getPlayer()?.release()
            viewModel.vodPlayer?.getPlayer()?.release()
        }
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var db: IVSDatabase? = null

        fun database(context: Context): IVSDatabase = db ?: synchronized(this) {
            db ?: Room.databaseBuilder(context, IVSDatabase::class.java, "ivs_player.db").build().also { db = it }
        }
    }
}
