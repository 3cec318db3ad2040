package com.cynerix.ivs.stages

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cynerix.ivs.common.Configuration
import java.util.Date

open class BasePermissionFragment : Fragment() {

    private val callbacks: MutableMap<Int, (Boolean) -> Unit> = hashMapOf()

    /**
     * One code per fragment instance, from the current time in milliseconds. Every request stores
     * its callback under this key, so a newer request replaces an earlier pending callback.
     */
    private val requestCode: Int = Date().time.toInt().toUnsignedShort()

    /**
     * Registered at construction, because the activity result API must be registered before the
     * fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        Configuration.isFullscreen = false
        // Fullscreen is cleared for either result. Nothing runs if no callback was stored.
        if (isGranted) {
            // Permission granted
            callbacks[requestCode]?.invoke(true)
        } else {
            // Permission denied
            callbacks[requestCode]?.invoke(false)
        }
    }


    private val hasAudioPermission: Boolean
        get() = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

    private val hasCameraPermission: Boolean
        get() = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Keeps the low 16 bits, giving 0..65535; for example, 0x12345678 becomes 0x5678.
     */
    private fun Int.toUnsignedShort() = this and 0xffff

    /**
     * Fullscreen is cleared only when audio is already granted; otherwise it keeps its earlier
     * value.
     */
    fun checkAudioPermission() = hasAudioPermission.also {
        if (it) {
            Configuration.isFullscreen = false
        }
    }

    fun requestCameraPermission(onPermissionResult: (Boolean) -> Unit) {
        // Fullscreen stays set while the system dialog is shown and is cleared once a result
        // arrives.
        Configuration.isFullscreen = true
        // This method will request permissions.
        // If you already have permissions it will run the callback (return the state of permissions)
        val deniedPermissions = mutableListOf<String>()
        if (!hasCameraPermission) deniedPermissions.add(Manifest.permission.CAMERA)

        if (deniedPermissions.isNotEmpty()) {
            // If there are permissions denied let's try to get them from the user
            callbacks[requestCode] = onPermissionResult
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            Configuration.isFullscreen = false
            // Permissions are already granted, run the callback.
            onPermissionResult(true)
        }
    }

    fun requestAudioPermission(onPermissionResult: (Boolean) -> Unit) {
        Configuration.isFullscreen = true
        // This method will request permissions.
        // If you already have permissions it will run the callback (return the state of permissions)
        val deniedPermissions = mutableListOf<String>()
        if (!hasAudioPermission) deniedPermissions.add(Manifest.permission.RECORD_AUDIO)

        if (deniedPermissions.isNotEmpty()) {
            // If there are permissions denied let's try to get them from the user
            callbacks[requestCode] = onPermissionResult
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            Configuration.isFullscreen = false
            // Permissions are already granted, run the callback.
            onPermissionResult(true)
        }
    }

    /**
     * Checks audio only; the camera is handled separately by requestCameraPermission.
     */
    fun initWithPermissions(onPermissionResult: (Boolean) -> Unit) {
        Configuration.isFullscreen = true
        if (!checkAudioPermission())
            requestAudioPermission { onPermissionResult(it) }
        else
            onPermissionResult(true)
    }

    fun checkCameraPermission() = hasCameraPermission
}
