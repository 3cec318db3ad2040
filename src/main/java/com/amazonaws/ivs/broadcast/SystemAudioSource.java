/*
 * Captures audio that other apps play (media, game and unknown usages) through a MediaProjection
 * and feeds it to native code at handle as 48 kHz stereo float PCM. The constructor retains the
 * projection, builds the AudioRecord, sends the format to native code, and starts both recording
 * and a dedicated reader thread at once. The thread does blocking reads into three rotating direct
 * buffers and appends each one with a running timestamp. invalidate stops the loop, waits up to
 * one second for the thread, then releases the recorder and the projection.
 */
package com.amazonaws.ivs.broadcast;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;

import java.nio.ByteBuffer;

class SystemAudioSource extends AudioSource {
    /**
     * With 960 samples per channel, each buffer holds 960 × 2 × 4 = 7,680 bytes and spans 960 ×
     * 1,000,000 / 48,000 = 20,000 µs.
     */
    private static final int SampleRate = 48000;
    private static final int ChannelCount = 2;
    // The number of samples per channel in each buffer
    private static final int SampleCount = 960;

    // The size of our buffers
    private static final int BufferSize = SampleCount * ChannelCount * Float.BYTES;
    // The number of buffers to cycle through
    private static final int BufferCount = 3;
    // The size of each buffer in microseconds
    private static final long BufferTime = (SampleCount * 1000000L) / SampleRate;

    private final Thread recordThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Allocate our buffers
            ByteBuffer[] buffers = new ByteBuffer[BufferCount];
            for (int i = 0; i < BufferCount; i++) {
                buffers[i] = ByteBuffer.allocateDirect(BufferSize);
            }

            int i = 0;
            while (true) {
                // The blocking read happens while holding the instance lock, so setRunning(false)
                // waits until the current read returns; the flag is checked at the start of every
                // pass.
                synchronized (SystemAudioSource.this) {
                    if (!running) break;

                    // Loop the buffers so we don't overwrite one still in use
                    final int bytesRead = record.read(buffers[i], BufferSize, AudioRecord.READ_BLOCKING);
                    // A partial read passes its actual byte count, but pts still advances by one
                    // full buffer time on every pass, including error passes.
                    if (bytesRead > 0) {
                        appendBuffer(handle, buffers[i], bytesRead, pts);
                    } else if (bytesRead == AudioRecord.ERROR_DEAD_OBJECT) {
                        Logging.d("AudioRecord object has completed");
                        break;
                    } else {
                        Logging.e("Audio error " + bytesRead);
                    }

                    // Bump the buffer index
                    i = (i + 1) % BufferCount;
                    pts += BufferTime;
                }
            }
        }
    }, "AudioRecorder Thread");

    private MediaProjection projection;
    private AudioRecord record;
    private boolean running;
    private long pts = 0;

    SystemAudioSource(MediaProjection projection, String tag, long handle) {
        super(tag, handle);
        // The retain here is paired with the release in invalidate.
        this.projection = projection.retain();

        AudioCaptureInitializer.initialize();

        // Configure ourselves to capture media/game/unknown
        AudioPlaybackCaptureConfiguration config = PlaybackCaptureConfigBuilder.createBuilder(projection.getProjection())
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .build();

        record = new AudioRecord.Builder()
            .setAudioPlaybackCaptureConfig(config)
            .setBufferSizeInBytes(BufferSize)
            .setAudioFormat(new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                    .setSampleRate(SampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                    .build()
            )
            .build();

        // The native format is given as the FLOAT32 ordinal, matching the ENCODING_PCM_FLOAT
        // recorder set up above.
        setConfiguration(handle, ChannelCount, SampleRate, AudioDevice.Format.FLOAT32.ordinal());
        // Capture begins in the constructor itself; open is not involved.
        startRecording();
    }

    @Override
    public com.amazonaws.ivs.broadcast.Device.Descriptor getDescriptor() {
        Device.Descriptor descriptor = super.getDescriptor();
        descriptor.type = Device.Descriptor.DeviceType.SYSTEM_AUDIO;
        descriptor.friendlyName = "System Audio Source";
        return descriptor;
    }

    @Override
    void invalidate() {
        // Stop recording
        setRunning(false);

        try {
            if (recordThread.isAlive()) {
                // Waits at most 1,000 ms; the recorder is stopped and released afterwards even if
                // the thread has not finished.
                recordThread.join(1000);
            }
        } catch (Exception ex) {
            Logging.e(ex.toString());
        }

        // Finish stopping the recorder
        if (record != null) {
            // record and projection are set to null after release, so a second invalidate skips
            // both releases.
            record.stop();
            record.release();
            record = null;
        }

        // Release our projection
        if (projection != null) {
            projection.release();
            projection = null;
        }

        super.invalidate();
    }

    private synchronized void setRunning(boolean value) {
        running = value;
    }

    private void startRecording() {
        // Start recording
        record.startRecording();
        // running is set before the thread starts, so its first check sees true.
        setRunning(true);
        recordThread.start();
    }
}
