/*
 * Requests camera or microphone permission from a Fragment and reports the result through a
 * Boolean callback. A request answers true at once when the permission is already held. Otherwise
 * it stores the callback under the fragment's single request key and launches the system dialog,
 * and onPermissionResult passes that dialog's result to the callback stored under the same key.
 */
package com.cynerix.ivs.stages

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.Date

class PermissionActivity : Fragment() {

    /**
     * Every request uses the same key, so a newer request replaces a callback that is still
     * waiting for its result, and entries are not removed after use.
     */
    private val pendingCallbacks = HashMap<Int, (Boolean) -> Unit>()
    /**
     * Fixed per instance: the current time in milliseconds is narrowed to Int, then cut to its low
     * 16 bits.
     */
    private val requestCode = truncateRequestCode(Date().time.toInt())
    /**
     * Registered as a property initializer, before the fragment is created, as the Activity Result
     * API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    private fun hasCameraPermission() = ContextCompat.checkSelfPermission(
        requireContext(), Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    private fun hasAudioPermission() = ContextCompat.checkSelfPermission(
        requireContext(), Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED

    // ----------------------------
    // Public State Check
    // ----------------------------
    fun isCameraGranted() = hasCameraPermission()
    fun isAudioGranted() = hasAudioPermission()

    // ----------------------------
    // Individual Permission Requests
    // ----------------------------
    fun requestCameraPermission(callback: (Boolean) -> Unit) {

        val permissionNeeded = mutableListOf<String>()

        if (!hasCameraPermission()) permissionNeeded.add(Manifest.permission.CAMERA)

        // When the permission is already granted, the callback runs synchronously and no dialog is
        // shown.
        if (permissionNeeded.isEmpty()) {
            callback(true)
            return
        }

        val refCode = requestCode
        pendingCallbacks[refCode] = callback
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    fun requestAudioPermission(callback: (Boolean) -> Unit) {

        val permissionNeeded = mutableListOf<String>()

        if (!hasAudioPermission()) permissionNeeded.add(Manifest.permission.RECORD_AUDIO)

        if (permissionNeeded.isEmpty()) {
            callback(true)
            return
        }

        val refCode = requestCode
        pendingCallbacks[refCode] = callback
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    // ----------------------------
    // Internal Permission Handler
    // ----------------------------
    private fun onPermissionResult(granted: Boolean) {

        if (granted) {
            pendingCallbacks[requestCode]?.invoke(true)
        } else {
            pendingCallbacks[requestCode]?.invoke(false)
        }

    }

    // ----------------------------
    // Ensure Audio Helper
    // ----------------------------
    fun ensureAudioPermission(callback: (Boolean) -> Unit) {
        if (isAudioGranted()) {
            callback(true)
        } else {
            requestAudioPermission {
                callback(it)
            }
        }
    }

    /**
     * The mask is 65535, so 0x12345678 becomes 0x5678 (22136).
     */
    private fun truncateRequestCode(number: Int): Int {
        val mask = (1 shl 16) - 1
        return number and mask
    }
}
