/*
 * Fetches a Huawei push token and hands it to the SDK. registerForPush checks the device maker and
 * needs at least one SDK instance with push kit registration enabled, then runs fetchToken on the
 * shared executor. fetchToken reads the app id from the AGConnect options, asks HmsInstanceId for
 * a token and passes any non-blank token to sendToken. sendToken notifies registered listeners
 * once, then stores the token for each enabled instance.
 */
package com.moengage.hms.pushkit.internal

import android.annotation.SuppressLint
import android.content.Context
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.pushbase.internal.notifyTokenAvailable
import com.moengage.pushbase.model.PushService
import sdkmodel.SdkInstance

internal object TokenRegistrationHandler {

    private val tag = "PushKit_5.1.0_TokenRegistrationHandler"

    fun registerForPush(context: Context) {
        // Both checks run on the calling thread, so nothing is queued on the executor when no
        // token could be used.
        if (!isHuaweiDevice()) {
            return
        }
        if (!hasPushEnabledInstance(SdkInstanceManager.getAllInstances())) {
            return
        }
        val runnable = Runnable {
            fetchToken(context)
        }
        GlobalResources.executor.execute(runnable)
    }

    private fun fetchToken(context: Context) {
        // Any Throwable, including a failed getToken, is caught and logged here, so nothing
        // escapes to the executor.
        try {
            getEMUIVersion()
            if (!isHuaweiMobileServicesAvailable(context)) {
                return
            }
            val options = AGConnectOptionsBuilder().build(context)
            val appId = options.getString("client/app_id")
            if (appId.isNullOrBlank()) {
                Logger.print(3) { "$tag registerForPush() : HMS app-id is null" }
                return
            }
            val token = HmsInstanceId.getInstance(context)
                .getToken(appId, "HCM")
            // A null or blank token is dropped without notifying anyone.
            if (!token.isNullOrBlank()) {
                sendToken(context, token)
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$tag registerForPush() : " }
        }
    }

    /**
     * Sends the push token to receivers
     */
    fun sendToken(context: Context, token: String) {
        // Listeners are notified even when no instance has registration enabled, because only the
        // storage loop checks the flag.
        notifyTokenAvailable(token, PushService.PUSH_KIT, PushListenerRegistry.getRegisteredPushListeners())
        SdkInstanceManager.getAllInstances().values.forEach { sdkInstance ->
            if (sdkInstance.initConfig.push.pushKit.isRegistrationEnabled) {
                PushStoreProvider.getDeviceTokenStorageHandler(sdkInstance)
                    .storeToken(context, token)
            }
        }
    }

    @SuppressLint("PrivateApi")
    fun getEMUIVersion(): String {
        var emuiVersion = ""
        try {
            // Returns an empty string when there is no class loader or when the reflective lookup,
            // call or cast fails.
            val classLoader = (Any()).javaClass.classLoader ?: return ""
            val buildClass = classLoader.loadClass("android.os.SystemProperties")
            val invoke = buildClass.getMethod("get", String::class.java).invoke(buildClass, "ro.build.version.emui")
            emuiVersion = invoke as String
            Logger.print { "$tag getEMUIVersion() : Version: $emuiVersion" }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$tag getEMUIVersion() : " }
        }
        return emuiVersion
    }

    private fun hasPushEnabledInstance(sdkInstances: Map<String, SdkInstance>): Boolean {
        // Returns at the first enabled instance, and an empty map gives false.
        sdkInstances.values.forEach { sdkInstance ->
            if (sdkInstance.initConfig.push.pushKit.isRegistrationEnabled) {
                return true
            }
        }
        return false
    }
}
