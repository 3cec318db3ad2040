/*
 * Plays the video whose address arrives as the intent's "url" string extra, in a VideoView with
 * standard media controls. It logs playback errors to analytics, and closes on back or on the
 * toolbar's up arrow.
 */
package com.cynerix.ui

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R

class FlutterVideoActivity : AppCompatActivity() {

    lateinit var videoView: VideoView
    lateinit var toolbar: Toolbar

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample_video_player)

        toolbar= findViewById<Toolbar>(R.id.toolbarView)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        videoView = findViewById<VideoView>(R.id.videoView)!!
        
        val videoUri: Uri = Uri.parse(intent.getStringExtra("url")).also {
            videoView.setVideoURI(it)
        }

        val mediaController = MediaController(this).also {
            it.setAnchorView(videoView)
            it.setMediaPlayer(videoView)
            videoView.setMediaController(it)
        }

        // Returning true marks the error as handled, so VideoView shows no error dialog and no
        // completion callback follows.
        videoView.setOnErrorListener(MediaPlayer.OnErrorListener { _, what, extra ->

            AnalyticsLogger.getInstance()
                    .logException("VideoView window dialog error, Activity: FlutterVideoActivity, Error: $what , Type: $extra", null)


            return@OnErrorListener true
        })

        // Calling start before preparation is allowed; VideoView begins playback once the media is
        // prepared.
        videoView.start()
        videoView.setOnPreparedListener {
            // The view is made visible only when the prepared media reports a positive duration.
            if (it.duration > 0) videoView.visibility = View.VISIBLE
        }
    }

    // handling back arrow press
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){ //ID of back press
            finish()
        }
        // Every item, not only home, is reported as consumed.
        return true
    }
}
