/*
 * Runs a quiz countdown in whole seconds and shows it in a timer TextView. It wraps an Android
 * CountDownTimer, keeps its own remainingSeconds counter and flips a pause/resume button. start()
 * must run first, because it builds the timer from the current remainingSeconds; pause(), play()
 * and finish() then cancel or start that timer object. The running flag drives isRunning() and
 * makes ticks that arrive after a pause stop the timer. Timeout, finish and pause are reported
 * through CountDownListener.
 */
package com.cynerix.modules.quiz;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.Utils;

public class CountDownController implements View.OnClickListener {
    TextView timerView;
    TextView pauseButton;
    private CountDownListener listener;
    private boolean running;
    private CountDownTimer timer;
    /**
     * Seconds left. The tick handler lowers it by one on each tick instead of reading
     * millisUntilFinished, and the next timer that start() builds takes its length from it.
     */
    int remainingSeconds;

    public CountDownController(View root, CountDownListener listener, int remainingSeconds) {
        pauseButton = (TextView) root.findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        timerView = (TextView) root.findViewById(R.id.timer);
        this.listener = listener;
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                togglePlayback(true);
                break;
        }
    }

    public void finish(boolean notify) {
        timer.cancel();
        running = false;
        if (notify) {
            listener.onTimerFinished();
        }
    }

    /**
     * Only the button calls this, with notify true. Only the pause direction reports to the
     * listener; resuming reports nothing.
     */
    private void togglePlayback(boolean notify) {
        if (running) {
            pause();
            if (notify)
                listener.onTimerPause();
        } else {
            play();
        }
    }

    public void pause() {
        timer.cancel();
        running = false;
        pauseButton.setText(Utils.getString(R.string.quiz_resumed));
        pauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resume, 0, 0, 0);
    }

    public void play() {
        timer.start();
        running = true;
        pauseButton.setText(Utils.getString(R.string.quiz_paused));
        pauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause, 0, 0, 0);
    }

    /**
     * Restarts from scratch: an active timer is cancelled without calling onTimerFinished, then a
     * new timer is built for the current remainingSeconds.
     */
    public void start() {
        if (running) {
            finish(false);
        }
        createTimer();
        play();
    }

    public boolean isRunning() {
        return running;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    private void updateTimerText(int remainingSeconds) {
        String secondsString = DateTimeUtils.getFormattedQuizTimerText(remainingSeconds);
        timerView.setText(secondsString);
    }

    private void createTimer() {
        // Example: remainingSeconds 90 gives a 90000 ms timer that ticks every 1000 ms.
        timer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after pause() has cleared running stops the timer instead of
                // counting down.
                if (running) {
                    remainingSeconds--;
                    if (remainingSeconds > 0) {
                        updateTimerText(remainingSeconds);
                    } else {
                        // running is cleared before onTimeOut, so the guard in onFinish cannot
                        // report the timeout a second time.
                        running = false;
                        remainingSeconds = 0;
                        updateTimerText(remainingSeconds);
                        listener.onTimeOut();
                        cancel();
                    }
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Handles the timer reaching its end before the counter reaches zero; the running
                // check keeps onTimeOut to a single call.
                if (running) {
                    running = false;
                    remainingSeconds = 0;
                    updateTimerText(remainingSeconds);
                    listener.onTimeOut();
                }
            }
        };
    }

    /**
     * Unlike finish(false), this does nothing when not running, so it is also harmless before
     * start(). It leaves the button text unchanged.
     */
    public void stop() {
        if (isRunning()) {
            timer.cancel();
            running = false;
        }
    }

    public interface CountDownListener {
        void onTimeOut();
        void onTimerFinished();
        void onTimerPause();
    }
}
