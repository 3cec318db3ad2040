/*
 * Renders an audio post in the list and drives playback through the shared AudioPlayerManager
 * singleton. A tap on the play icon toggles between startPlayback and stopPlayback, with the
 * icon's tag telling which state the row shows. startPlayback begins an updateProgress loop on the
 * handler that ticks once a second and copies the player position into the seek bar, the time
 * labels and the model. setTimes writes every shown position back into the model, so a rebound row
 * restores its last position, and the shared pendingSeek flag makes the next playing tick seek the
 * player to that saved position. The seek bar touches the player only when the player's current
 * URI matches this row's audio URL.
 */
package com.cynerix.modules.doubt.viewholder;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.utils.ToastType;

import com.cynerix.share.ShareHelper;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ToastHelper;

public class AudioViewHolder extends LCSViewHolder {
    /**
     * Static, so it is shared by every audio row. While it is set, the next tick seeks the player
     * to the model's saved position instead of reading the player. It is set on stop, tap, and
     * bind while nothing is playing, and cleared by the first tick that finds this row playing.
     */
    public static volatile boolean pendingSeek = false;
    @BindView(R.id.play_icon)
    public ImageView playIcon;
    @BindView(R.id.seekbar)
    public SeekBar seekbar;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.start_time)
    public TextView startTime;
    @BindView(R.id.end_time)
    public TextView endTime;
    /**
     * new Handler() binds to the looper of the thread that builds the holder. progressUpdater
     * ticks run there and touch views, so that thread must be the UI thread.
     */
    public Handler handler = new Handler();
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged updates
     * the time labels only while the user drags.
     */
    public boolean tracking;

    public AudioViewHolder(BaseActivity activity, View itemView, DoubtActionListener listener, int containerId) {
        super(activity, itemView, listener, containerId);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Calls stop on the shared player and removes any queued tick, which ends the loop. Setting
     * pendingSeek lets the first playing tick after a restart seek back to the position setTimes
     * saved.
     */
    public final void stopPlayback() {
        dataModel.getTopicData().setAudioActive(false);
        playIcon.setImageResource(R.drawable.ic_audioplay);
        // The tag mirrors the drawable because an ImageView cannot report which resource it shows;
        // onClickPause reads this tag.
        playIcon.setTag(R.drawable.ic_audioplay);
        AudioPlayerManager.getInstance().stop();
        handler.removeCallbacks(progressUpdater);
        pendingSeek = true;
    }

    public final void startPlayback() {
        // With no URL there is nothing to play, so an error toast is shown and the row keeps its
        // stopped state.
        if (TextUtils.isEmpty(dataModel.getTopicData().getAudioUrl())) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
            return;
        }
        // The analytics event carries the post id and a deep link built for that id.
        String sharekey = ShareHelper.buildDeepLink("DOUBT", "" + dataModel.getTopicData().getId());
        Analytics.logMediaEvent("" + dataModel.getTopicData().getId(), "audio", "doubt",sharekey);
        // Announces this row's adapter position on the app event dispatcher, under
        // doubt_playing_item_update, before playback starts.
        MainApp.getInstance().getEventDispatcher().post("doubt_playing_item_update",position);
        dataModel.getTopicData().setAudioActive(true);
        playIcon.setImageResource(R.drawable.ic_audiopause);
        playIcon.setTag(R.drawable.ic_audiopause);
        AudioPlayerManager.getInstance().play(Uri.parse(dataModel.getTopicData().getAudioUrl()));
        // Restart from the beginning when the saved position is already at the end
        if (Math.abs(dataModel.getTopicData().getDuration() - dataModel.getTopicData().getPosition()) < 1302) {
            dataModel.getTopicData().setPosition(0);
            seekbar.setProgress(0);
            setTimes(dataModel.getTopicData().getPosition(), dataModel.getTopicData().getDuration());
        }
        // Starts the loop at once. pendingSeek is true here because onClickPause, the only caller,
        // sets it, so the first tick that finds the player playing seeks to the saved position.
        updateProgress();
        // The listener is reinstalled on every start; bind installs it too.
        setupSeekBar();
    }

    /**
     * Updates the UI only when a player exists, is playing, and this row is active. Otherwise it
     * reschedules while this row is active. For example, duration 60000 and current 59000 differ by 1000, which is
     * under 1302, so the clip is treated as finished.
     */
    public final void updateProgress() {
        int duration = 0;
        int current = 0;
        // When another row owns the player, or the player is not playing yet, nothing in the UI or
        // model changes and the loop only reschedules.
        if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getPlayer().isPlaying() && dataModel.getTopicData().isAudioActive()) {
            // A saved duration of 0 means nothing has been recorded yet, so the player's own
            // position is read instead of seeking to 0.
            if (pendingSeek && dataModel.getTopicData().getDuration() != 0) {
                current = dataModel.getTopicData().getPosition();
                duration = dataModel.getTopicData().getDuration();
                AudioPlayerManager.getInstance().getPlayer().seekTo(current);
            } else {
                current = AudioPlayerManager.getInstance().getPlayer().getCurrentPosition();
                duration = AudioPlayerManager.getInstance().getPlayer().getDuration();
            }
            // Cleared after the first playing tick, so later ticks read the player instead of
            // seeking again every second.
            pendingSeek = false;
            seekbar.setProgress(current);
            seekbar.setMax(duration);
            setTimes(current, duration);
            // Treat playback close to the end as finished
            if (Math.abs(duration - current) < 1302) {
                // When playback is treated as finished, the bar and labels jump to the full
                // duration and stopPlayback resets the icon and ends the loop; the return skips
                // rescheduling.
                seekbar.setProgress(duration);
                AudioPlayerManager.getInstance().getPlayer().seekTo(duration);
                setTimes(duration, duration);
                stopPlayback();
                return;
            }
        }
        // Reschedules only while this row is active; stopPlayback and bind end the tick.
        if (dataModel.getTopicData().isAudioActive()) {
            // Removing first keeps at most one tick queued, even when startPlayback calls
            // updateProgress directly while a tick is still pending.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    public final void setupSeekBar() {
        // setOnSeekBarChangeListener replaces any earlier listener, so calls from both bind and
        // startPlayback do not stack. Each callback acts on the player only when its current URI
        // equals this row's audio URL (ignoring case), so dragging one row's bar cannot move
        // another row's clip.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tracking) {
                    setTimes(seekBar.getProgress(), dataModel.getTopicData().getDuration());
                }
                // Seeks only while the player is not playing, so the tick loop's own setProgress
                // calls during playback do not seek the player.
                if (AudioPlayerManager.getInstance().getPlayer() != null && !AudioPlayerManager.getInstance().getPlayer().isPlaying() && AudioPlayerManager.getInstance().getCurrentUri() != null) {
                    if (!TextUtils.isEmpty(dataModel.getTopicData().getAudioUrl()) && dataModel.getTopicData().getAudioUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())) {
                        AudioPlayerManager.getInstance().getPlayer().seekTo(seekBar.getProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing for the drag also freezes the thumb, because updateProgress updates only
                // while the player is playing.
                tracking = true;
                setTimes(seekBar.getProgress(), dataModel.getTopicData().getDuration());
                if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getCurrentUri() != null) {
                    if (!TextUtils.isEmpty(dataModel.getTopicData().getAudioUrl()) && dataModel.getTopicData().getAudioUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())) {
                        AudioPlayerManager.getInstance().getPlayer().pause();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // start() is gated by the same URI check, so it resumes only this row's clip.
                tracking = false;
                setTimes(seekBar.getProgress(), dataModel.getTopicData().getDuration());
                if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getCurrentUri() != null
                        && !TextUtils.isEmpty(dataModel.getTopicData().getAudioUrl()) && dataModel.getTopicData().getAudioUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())) {
                    AudioPlayerManager.getInstance().getPlayer().start();
                }
                if (AudioPlayerManager.getInstance().getPlayer() != null && AudioPlayerManager.getInstance().getCurrentUri() != null) {
                    if (!TextUtils.isEmpty(dataModel.getTopicData().getAudioUrl()) && dataModel.getTopicData().getAudioUrl().equalsIgnoreCase(AudioPlayerManager.getInstance().getCurrentUri().toString())) {
                        // After the resume, this seek moves playback to where the thumb was
                        // released.
                        AudioPlayerManager.getInstance().getPlayer().seekTo(seekBar.getProgress());
                    }
                }
            }
        });
    }

    @OnClick
    public void onClickDes() {
        CloudKeyProvider.openDescription(activity, dataModel.getTopicData());
    }

    @OnClick
    public void onClickPause() {
        // Set before either branch, so a restart seeks to the saved position.
        pendingSeek = true;
        // The icon tag, not the player state, decides the toggle. bind always resets the tag to
        // the play icon, so a rebound row starts playback on its next tap.
        if ((Integer) playIcon.getTag() == R.drawable.ic_audiopause) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Saves as well as displays: every value passed here is written into the model, and bind and
     * the pendingSeek path read it back later.
     */
    public final void setTimes(int current, int duration) {
        dataModel.getTopicData().setPosition(current);
        dataModel.getTopicData().setDuration(duration);
        startTime.setText(CloudKeyProvider.formatTime(current));
        endTime.setText(CloudKeyProvider.formatTime(duration));
    }

    @Override
    public void bind(DoubtDataModel model, int position) {
        super.bind(model, position);
        // When nothing is playing, the next tick must seek to the saved position. When something
        // is playing, the flag is left alone so the live row keeps reading the player.
        if (AudioPlayerManager.getInstance().getPlayer() == null || !AudioPlayerManager.getInstance().getPlayer().isPlaying()) {
            pendingSeek = true;
        }
        // A recycled row always shows the play icon, even if its model is still marked
        // audio-active.
        playIcon.setImageResource(R.drawable.ic_audioplay);
        playIcon.setTag(R.drawable.ic_audioplay);
        if (!TextUtils.isEmpty(dataModel.getTopicData().getText())) {
            description.setText(dataModel.getTopicData().getText());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        // Times and seek bar are restored only once a duration is known; with a duration of 0 they
        // are left unchanged.
        if (dataModel.getTopicData().getDuration() != 0) {
            setTimes(dataModel.getTopicData().getPosition(), dataModel.getTopicData().getDuration());
            seekbar.setMax(dataModel.getTopicData().getDuration());
            seekbar.setProgress(dataModel.getTopicData().getPosition());
            endTime.setText(CloudKeyProvider.formatTime(dataModel.getTopicData().getDuration()));
        }
        // Cancels any tick scheduled for the model this view showed before, so a recycled view
        // stops updating for it.
        handler.removeCallbacks(progressUpdater);
        setupSeekBar();
    }
}
