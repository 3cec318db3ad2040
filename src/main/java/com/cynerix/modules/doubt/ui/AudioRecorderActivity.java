/*
 * Records microphone audio to a single file path, plays it back, and returns RESULT_OK when the
 * save button is pressed. Which of the record, pause, play, stop-play and save buttons are visible
 * stands for the current state, and startRecording, pauseRecording, startPlayback and stopPlayback
 * each switch that set. A runnable on the main-thread handler re-posts itself every second,
 * updates the timer while recording or playing, and ends playback near the clip's end. The
 * canRecord and hasRecording flags decide whether a new record press or a back press must first go
 * through a confirmation dialog.
 */
package com.cynerix.modules.doubt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.ApiCallbacks;

import com.cynerix.modules.doubt.util.DoubtUtils;

import java.io.IOException;

import com.cynerix.app.databinding.AudioRecorderBinding;

public class AudioRecorderActivity extends BaseActivity implements ApiCallbacks.ApiCallback {
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Reset on each successful start of recording or playback; updateElapsedTime measures from it.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * True only until the first recording starts. After that a record press opens the dialog, and
     * its positive button sets this back to true before recording again.
     */
    private boolean canRecord = true;
    /**
     * Set when recording starts and cleared again if the recorder fails to prepare; when true,
     * handleBack asks before closing.
     */
    private boolean hasRecording = false;

    private AudioRecorderBinding binding;

    /**
     * Registered with the event notifier in onCreate and unregistered in onDestroy; onUpdateTask
     * reacts to this name.
     */
    private final String[] subscribedTasks =
            {"app_feature_update_task"};

    /**
     * Static, so every instance shares it and the latest onCreate sets it; both the recorder and
     * the player use this path.
     */
    private static String outputFilePath;

    private Runnable playbackMonitor = new Runnable() {

        @Override
        public void run() {

            // A visible pause button means recording is running and a visible stop-play button
            // means playback is running; the timer updates only in these states.
            if(binding.btnPause.getVisibility()==View.VISIBLE||binding.btnStopPlay.getVisibility()==View.VISIBLE)
            {
                updateElapsedTime();
            }

            // Re-posted before the playback checks so that the early return below cannot end the
            // loop.
            handler.postDelayed(playbackMonitor, 1000);


            if(player!=null) {

                // Skip the end check while the first 1600 ms are still playing.
                if(player.getCurrentPosition()<1600 && player.isPlaying())
                    return;

                // Stop once less than a second of playback remains.
                if (player.getDuration() - player.getCurrentPosition() < 1000) {// msec
                    // With a 5000 ms clip at position 4100, only 900 ms remain, so playback stops.
                    // stopPlayback also nulls player, so later ticks skip this block.
                    stopPlayback();
                }
            }

        }
    };

    private void onPlayClick(View v)
    {
        startPlayback();
    }

    private void onStopPlayClick(View v)
    {
        stopPlayback();
    }

    /**
     * Bound to btnSave in onCreate; it stops everything, sets the result and closes the screen,
     * and does not delete anything.
     */
    private void onDeleteClick(View v)
    {
        saveAndFinish();
    }


    /**
     * Each call is wrapped separately so a failure cannot skip the calls after it; nulling the
     * fields makes a second call do nothing.
     */
    private void releaseMediaResources() {

        if (recorder != null) {

            try {
                // stop() throws if recording never started, so it has its own try before release().
                recorder.stop();
            } catch(Exception e){

            }
            try {
                recorder.release();
            } catch(Exception e){

            }

            recorder = null;
        }
        if (player != null) {

            try {
                player.release();
            } catch(Exception e){

            }

            player = null;
        }


    }

    private void updateElapsedTime() {

        // For example, a diff of 12345 ms is passed as an int to formatDuration and prefixed with
        // "00:"; the int cast holds spans up to about 24.8 days.
        long diff = System.currentTimeMillis() - startTime;
        String elapsedTime = "00:"+DoubtUtils.formatDuration((int) diff);

        binding.tvTimer.setText(elapsedTime);
    }



    /**
     * When discard is true, the positive button releases media and closes the screen. When it is
     * false, it records again to the same outputFilePath. The negative button only dismisses.
     */
    private void showDiscardDialog(final boolean discard)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivityContext(), R.style.AlertDialog);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.discard_post));
        builder.setMessage(getString(R.string.discard_post_des));
        builder.setPositiveButton(getString(R.string.discard_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(discard) {
                    releaseMediaResources();
                    finish();
                }
                else
                {
                    dialog.dismiss();
                    canRecord = true;
                    startRecording();
                }

            }
        }).setNegativeButton(getString(R.string.cancel_dialog_button_no).toUpperCase(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // This overrides the earlier setCancelable(false), so the dialog can be dismissed without
        // choosing a button.
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // AlertDialog.getButton returns null until the dialog has been shown, so the colours are
        // set after show().
        Button alertButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        alertButton.setTextColor(this.getActivityContext().getResources().getColor(R.color.videoProgressBar));
        alertButton =  alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        alertButton.setTextColor(this.getActivityContext().getResources().getColor(R.color.grey_medium4));

    }

    private void onDiscardClick(View v)
    {
        // The close button goes through the same check as back, asking first only if something has
        // been recorded.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getEventNotifier().register(this, this.subscribedTasks);
        binding = AudioRecorderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Starting state: only the record button is shown.
        binding.btnPlay.setVisibility(View.GONE);
        binding.btnStopPlay.setVisibility(View.GONE);
        binding.btnPause.setVisibility(View.GONE);
        binding.btnRecord.setVisibility(View.VISIBLE);
        binding.btnSave.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // INTENT_FILE_ID names the file to record into and play from; a file in the external
        // storage root is the default when the key is absent.
        String path = bundle.getString("INTENT_FILE_ID",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecording.3gp");

        outputFilePath = path;

        // onStart also posts the monitor, but removes any pending copy first, so only one loop
        // runs.
        handler.postDelayed(playbackMonitor, 100);

        binding.btnClose.setOnClickListener((View v)->{
            onDiscardClick(v);
        });

        binding.btnRecord.setOnClickListener((View v)->{
            onRecordClick(v);
        });

        binding.btnPause.setOnClickListener((View v)->{
            onPauseClick(v);
        });

        binding.btnPlay.setOnClickListener((View v)->{
            onPlayClick(v);
        });

        binding.btnStopPlay.setOnClickListener((View v)->{
            onStopPlayClick(v);
        });

        binding.btnSave.setOnClickListener((View v)->{
            onDeleteClick(v);
        });

    }


    @Override
    public void onDestroy() {
        // Unregistered before media is released, so no task update arrives while the screen is
        // being torn down.
        MainApp.getInstance().getEventNotifier().unregister(this, this.subscribedTasks);
        releaseMediaResources();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing first avoids a second copy when onCreate has already posted the monitor.
        handler.removeCallbacks(playbackMonitor);
        handler.postDelayed(playbackMonitor, 100);
    }

    @Override
    protected void onStop() {
        // Stops the monitor loop; onStart posts it again.
        handler.removeCallbacks(playbackMonitor);
        super.onStop();
    }

    public void handleBack()
    {
        // Asks only once a recording has started; otherwise it releases media and closes at once.
        if(hasRecording)
            showDiscardDialog(true);
        else {
            releaseMediaResources();
            finish();
        }

    }

    @Override
    public int getLayoutId() {
        // The layout comes from AudioRecorderBinding in onCreate, not from this id.
        return 0;
    }

    @Override
    public String getScreenName() {
        return super.getScreenName();
    }

    /**
     * Stops the media player and shows the play button.
     */
    public void stopPlayback() {

        // The player is released without stop(), and any exception is ignored, so the buttons
        // below always switch back.
        try {
            if(player!=null) {
                player.release();
            }
        } catch(Exception e) {

        }

        // A null player makes the monitor skip its end-of-clip check.
        player = null;

        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnStopPlay.setVisibility(View.GONE);

    }




    /**
     * Plays the Media File.
     */
    public void startPlayback() {

        binding.btnPlay.setVisibility(View.GONE);
        binding.btnStopPlay.setVisibility(View.VISIBLE);

        player = new MediaPlayer();
        try {
            player.setDataSource(outputFilePath);
            player.prepare();
            player.start();
            // Playback time is measured from here, so the timer restarts at zero for each
            // playback.
            startTime = System.currentTimeMillis();

        } catch (IOException e) {
            // On a bad or missing file, this releases the new player and shows the play button
            // again.
            stopPlayback();
        }


    }

    /**
     * Stops recording and playback, returns a result and closes the screen.
     *
     */
    public void saveAndFinish() {
        // Stops and releases any active recorder before the result is set. The result Intent
        // carries no data; the audio is at outputFilePath.
        pauseRecording();

        stopPlayback();

        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Starts recording and update the UI
     */
    public void startRecording() {
        // The first press records directly; later presses go through the dialog, which can
        // overwrite the same file.
        if(canRecord)
        {
            hasRecording = true;
            canRecord =  false;

            binding.btnPlay.setVisibility(View.GONE);
            binding.btnStopPlay.setVisibility(View.GONE);
            binding.btnPause.setVisibility(View.VISIBLE);
            binding.btnRecord.setVisibility(View.GONE);
            binding.btnSave.setVisibility(View.GONE);

            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder and output file. prepare and start come last. Sampling is 44100
            // Hz at 67000 bit/s.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(67000);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);

            try {
                recorder.prepare();
                recorder.start();
                // Set only after start succeeds, so the timer counts from the actual start.
                startTime = System.currentTimeMillis();
            } catch (IOException e) {
                // Restores the flags and buttons so that the next record press tries again
                // directly, without the dialog.
                recorder.release();
                recorder = null;
                hasRecording = false;
                canRecord = true;
                binding.btnPause.setVisibility(View.GONE);
                binding.btnRecord.setVisibility(View.VISIBLE);
                return;
            }

            // The status text changes only when recording has actually started.
            binding.tvStatus.setText(R.string.recording);
        }
        else
            showDiscardDialog(false);


    }

    private void onRecordClick(View v)
    {
        startRecording();
    }

    private void onPauseClick(View v)
    {
        pauseRecording();
    }

    /**
     * Stops recording immediately and update the UI
     *
     */
    public void pauseRecording() {

        // The UI switches to the paused state even when no recorder exists, as when called from
        // saveAndFinish; the timer shows the final elapsed time.
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnStopPlay.setVisibility(View.GONE);
        binding.btnPause.setVisibility(View.GONE);
        binding.btnRecord.setVisibility(View.VISIBLE);
        binding.btnSave.setVisibility(View.VISIBLE);
        updateElapsedTime();

        binding.tvStatus.setText(R.string.recording_paused);

        // The recorder is null when nothing is recording, for example after an earlier pause or a
        // failed start.
        if(recorder==null)
            return;

        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was captured, for
            // example when stopped right after starting; that is ignored so release still runs.
            recorder.stop();
        } catch(Exception e) {

        }
        try {
            recorder.release();
        } catch(Exception e) {

        }

        // The recorder is fully released rather than paused, so a later record press starts a new
        // recording through the dialog.
        recorder = null;
    }


    @Override
    public void onUpdateTask(String taskName, Object data) {
        if ("app_feature_update_task".equals(taskName)) {
            // runOnUiThread runs the update at once if already on the main thread, and otherwise
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }
}
