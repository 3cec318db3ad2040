/*
 * A FrameLayout that inflates the participant layout into itself and shows one participant's
 * initial, label, audio and video mute state, and live preview. The current preview is kept in
 * `preview` so that setVideoStream can take it out of the container before adding a new one.
 */
package com.cynerix.ivs.stages

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.cynerix.ivs.common.Configuration
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.cynerix.app.R
import com.cynerix.app.databinding.ParticipantViewBinding

/**
 * View which represents a single participant
 */
@SuppressLint("ViewConstructor", "NewApi")
class ParticipantView(context: Context, participantData: ParticipantData?) :
    FrameLayout(context) {
    /**
     * Passing this view as parent with attachToRoot true makes the layout's views direct children
     * of this FrameLayout.
     */
    private val binding: ParticipantViewBinding = ParticipantViewBinding.inflate(LayoutInflater.from(context),this, true)

    var preview: ImagePreviewView? = null

    init {
        val participantId = participantData?.info?.participantId;

        // A null participantData gives a null id, which is not "default", so setLabel(null) still
        // runs.
        if (participantId != "default") {
            setLabel(participantId)
        }


    }
    fun setAudioMuted(isMuted: Boolean) {
        // Mute state is shown only by the frame's foreground drawable; the audio indicator is
        // hidden in both cases.
        binding.frame.foreground = ResourcesCompat.getDrawable(resources, if (isMuted) R.drawable.ic_participant_audio_disable_background else R.drawable.ic_participant_audio_enable_background, null)
        binding.audioIndicator.setVisibility(View.GONE);
    }

    fun setLabel(text: String?) {
        binding.label.setText(text);
        binding.label.setVisibility(View.GONE)
    }

    fun setName(name: String?) {
        // Only the first character is shown, so "Alice" becomes "A"; null or empty gives empty
        // text.
        binding.nameText.setText(if (name === null || name.length == 0) "" else name.substring(0, 1));
    }

    fun setVideoMuted(isMuted: Boolean) {
        binding.videoMutedView.setVisibility(if (isMuted) View.VISIBLE else View.GONE);
        binding.videoIndicator.setVisibility(View.GONE);
    }

    fun setVideoStream(view: ImagePreviewView?) {
        // Passing the view already held does nothing, and passing null removes the current preview
        // and leaves the container empty.
        if (preview != view) {
            preview?.let {
                binding.previewContainer.removeView(it)
            }

            preview = view

            view?.let {
                binding.previewContainer.addView(it)
            }
        }
    }

}
