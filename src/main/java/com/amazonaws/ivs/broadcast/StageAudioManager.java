/*
 * Switches the device into communication audio mode and routes output to the built-in speaker
 * according to an AudioOutputPreference, then puts the prior state back on reset. applyPreference
 * records the current speakerphone flag and mode before changing anything, so reset restores real
 * values only when it follows applyPreference. On API 31 and later, routing goes through the
 * communication-device API; on older releases it goes through the speakerphone flag. In AUTO mode
 * a device callback on the main looper re-runs the routing decision whenever audio devices are
 * added or removed.
 */
package com.amazonaws.ivs.broadcast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * @hide
 */
class StageAudioManager {
    private static final String TAG = "StageAudioManager";

    public enum AudioOutputPreference {
        /**
         * Route audio through speakerphone unless headset or other output is detected
         */
        AUTO(1),
        /**
         * Force audio output to speakerphone
         */
        SPEAKER_ON(2),
        /**
         * Leave audio output routing unchanged.
         */
        SPEAKER_OFF(3);
        public int value;
        AudioOutputPreference(int value) {
            this.value = value;
        }
    }

    private final Context context;
    /**
     * Main-looper handler passed when the device callback is registered, so AUTO re-routing
     * triggered by device changes runs on the main thread.
     */
    private final Handler main;
    private final AudioManager audioManager;
    private final Session.SessionListener listener;
    private final AudioOutputPreference preference;
    private final AudioDeviceCallback callback;

    /**
     * Filled by saveInitialState and read by reset; holds 0 until applyPreference has run.
     */
    private int initialAudioMode;
    private boolean initialSpeakerphoneOn;

    StageAudioManager(Context c, Session.SessionListener l, AudioOutputPreference p) {
        context = c;
        main = new Handler(Looper.getMainLooper());
        listener = l;
        preference = p;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any added or removed device re-evaluates AUTO routing, but only after registerCallback,
        // which applyPreference calls only for AUTO.
        callback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                super.onAudioDevicesAdded(addedDevices);
                applyAutoSpeakerphone();
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
                applyAutoSpeakerphone();
            }
        };

        // A missing MODIFY_AUDIO_SETTINGS permission does not stop construction: the error is
        // logged and reported to the listener as non-fatal, and later routing calls still go
        // ahead.
        if (context.checkPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            Logging.e("Permission MODIFY_AUDIO_SETTINGS is not granted");
            // Report the error without throwing
            if (listener != null) {
                listener.onError(new BroadcastException(TAG, ErrorType.ERROR,
                        0, "Permission MODIFY_AUDIO_SETTINGS is not granted", false));
            }
        }
    }

    @SuppressLint("InlinedApi")
    private boolean isBluetoothOutput(int deviceType) {
        // Bluetooth classic and LE outputs count as private listening devices, which keep AUTO
        // from forcing the speaker.
        return deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                deviceType == AudioDeviceInfo.TYPE_BLE_HEADSET ||
                deviceType == AudioDeviceInfo.TYPE_BLE_SPEAKER;
    }

    @SuppressLint("InlinedApi")
    private boolean isHeadphoneOutput(int deviceType) {
        // Wired and USB outputs count the same way as Bluetooth for the AUTO decision.
        return deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                deviceType == AudioDeviceInfo.TYPE_USB_DEVICE ||
                deviceType == AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    @TargetApi(31)
    private void clearSpeakerDevice() {
        AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
        // Clears only when the current communication device is the built-in speaker, so a route
        // already set to another device is left alone.
        if (communicationDevice != null && communicationDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
            audioManager.clearCommunicationDevice();
        }
    }

    @TargetApi(31)
    private void setSpeakerDevice(AudioDeviceInfo speakerDevice) {
        // setCommunicationDevice returns false when the route cannot be applied; the failure is
        // reported to the listener as a non-fatal error instead of being thrown.
        boolean enablingSpeaker = audioManager.setCommunicationDevice(speakerDevice);
        if (!enablingSpeaker) {
            Logging.e("Unable to enable set communication device to speaker");
            if (listener != null) {
                listener.onError(new BroadcastException(TAG, ErrorType.ERROR, 0,
                        "Unable to enable set communication device to speaker", false));
            }
        }
    }

    private void enableSpeakerphone(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
    }

    private void applySpeakerphoneOn() {
        if (Build.VERSION.SDK_INT >= 31) {
            // Uses the first built-in speaker in the list; if there is none, routing is unchanged
            // and no error is reported.
            for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
                if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    setSpeakerDevice(device);
                    return;
                }
            }
        } else {
            enableSpeakerphone(true);
        }
    }

    private void applyAutoSpeakerphone() {
        if (Build.VERSION.SDK_INT >= 31) {
            AudioDeviceInfo builtinSpeaker = null;
            boolean hasBluetoothOrHeadphones = false;
            // The loop does not stop early because it needs both the headset flag and the speaker
            // reference. Example: [built-in speaker, wired headset] sets the flag, so the speaker
            // is cleared; [earpiece, built-in speaker] leaves it unset, so the speaker is
            // selected.
            for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
                if (isBluetoothOutput(device.getType()) || isHeadphoneOutput(device.getType())) {
                    hasBluetoothOrHeadphones = true;
                } else if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    builtinSpeaker = device;
                }
            }
            if (hasBluetoothOrHeadphones) {
                clearSpeakerDevice();
            } else if (builtinSpeaker != null) {
                setSpeakerDevice(builtinSpeaker);
            }
        } else {
            // The pre-31 path scans general output devices and can stop at the first match; the
            // speakerphone is on only when no Bluetooth or headphone output was found.
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            boolean hasBluetoothOrHeadphones = false;
            for (AudioDeviceInfo device : devices) {
                if (isBluetoothOutput(device.getType()) || isHeadphoneOutput(device.getType())) {
                    hasBluetoothOrHeadphones = true;
                    break;
                }
            }
            enableSpeakerphone(!hasBluetoothOrHeadphones);
        }
    }

    private void registerCallback() {
        audioManager.registerAudioDeviceCallback(callback, main);
    }

    private void unregisterCallback() {
        audioManager.unregisterAudioDeviceCallback(callback);
    }

    void applyPreference() {
        // The snapshot must come before setMode; otherwise reset would restore
        // MODE_IN_COMMUNICATION instead of the earlier mode.
        saveInitialState();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        switch(preference) {
            case AUTO:
                applyAutoSpeakerphone();
                // The current devices are routed first, and the callback then follows later device
                // changes until reset unregisters it.
                registerCallback();
                break;
            case SPEAKER_ON:
                applySpeakerphoneOn();
                break;
            case SPEAKER_OFF:
                // Routing is left unchanged
                break;
        }
    }

    private void saveInitialState() {
        initialSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        initialAudioMode = audioManager.getMode();
    }

    /**
     * On API 31 and later the saved speakerphone flag is not used; the speaker is simply cleared
     * if it is the communication device. The mode is restored and the callback unregistered
     * whatever the preference was.
     */
    void reset() {
        if (Build.VERSION.SDK_INT >= 31) {
            clearSpeakerDevice();
        } else {
            enableSpeakerphone(initialSpeakerphoneOn);
        }

        audioManager.setMode(initialAudioMode);
        unregisterCallback();
    }
}
