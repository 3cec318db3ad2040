/*
 * Wires AudioRecorderActivity's timer labels and six control views from the inflated layout. Each
 * control gets a debouncing click listener that calls the matching activity method. The
 * constructor stores the target and every clicked view so unbind can undo the work. unbind clears
 * the activity's view fields, detaches every listener, then drops the target so a second unbind is
 * rejected.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class AudioRecorderActivity_ViewBinding implements Unbinder {
    public AudioRecorderActivity_ViewBinding(final AudioRecorderActivity target, View source) {
        // Storing target here is what arms the already-cleared check in unbind; it is set back to
        // null only as the last step of unbind.
        this.target = target;

        target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
        target.timerTxt = Utils.findRequiredViewAsType(source, R.id.record_txt, "field 'timerTxt'", TextView.class);
        // One lookup serves both the typed field and the click handler; the description names
        // both, so a missing id reports which binding failed.
        View view = Utils.findRequiredView(source, R.id.play_audio, "field 'play_audio' and method 'onClickPlayAudio'");
        target.play_audio = Utils.castView(view, R.id.play_audio, "field 'play_audio'", ImageView.class);
        playAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPlayAudio();
            }
        });
        // The view variable is reused for each control, so each value is copied into its own
        // binding field before reassignment, and unbind relies on those copies.
        view = Utils.findRequiredView(source, R.id.pause_audio, "field 'pause_audio' and method 'onClickPauseAudio'");
        target.pause_audio = Utils.castView(view, R.id.pause_audio, "field 'pause_audio'", ImageView.class);
        pauseAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPauseAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_record_audio, "field 'start_record_audio' and method 'onClickStartRecordAudio'");
        target.start_record_audio = Utils.castView(view, R.id.start_record_audio, "field 'start_record_audio'", ImageView.class);
        startRecordAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickStartRecordAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.stop_record_audio, "field 'stop_record_audio' and method 'onClickStopRecord_Audio'");
        target.stop_record_audio = Utils.castView(view, R.id.stop_record_audio, "field 'stop_record_audio'", ImageView.class);
        stopRecordAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickStopRecord_Audio();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_audio, "field 'send_audio' and method 'onClickSend'");
        target.send_audio = Utils.castView(view, R.id.send_audio, "field 'send_audio'", ImageView.class);
        sendAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSend();
            }
        });
        // The close control is bound only for its handler, so the activity gets no field for it
        // and closeView is the only reference held.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickClose();
            }
        });
    }

    public AudioRecorderActivity target;
    public View playAudioView;
    public View pauseAudioView;
    public View startRecordAudioView;
    public View stopRecordAudioView;
    public View sendAudioView;
    public View closeView;

    @Override
    public void unbind() {
        // Rejects a second call with IllegalStateException, since target is nulled as the final
        // step.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.timer = null;
        target.timerTxt = null;
        target.play_audio = null;
        target.pause_audio = null;
        target.start_record_audio = null;
        target.stop_record_audio = null;
        target.send_audio = null;

        // Listeners come off after the activity fields are cleared; the binding's own view
        // references are still set at this point, so each can be detached.
        playAudioView.setOnClickListener(null);
        playAudioView = null;
        pauseAudioView.setOnClickListener(null);
        pauseAudioView = null;
        startRecordAudioView.setOnClickListener(null);
        startRecordAudioView = null;
        stopRecordAudioView.setOnClickListener(null);
        stopRecordAudioView = null;
        sendAudioView.setOnClickListener(null);
        sendAudioView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        target = null;
    }
}
