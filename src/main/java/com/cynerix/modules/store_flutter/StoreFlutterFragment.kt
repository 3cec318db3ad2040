/*
 * Embeds the Flutter store as a fragment that draws into a texture and attaches its engine to the
 * host activity. It builds its own FlutterBindings for the "storeEntryPoint" Dart entrypoint, with
 * two arguments and no intent-derived map. onCreate attaches the bindings' channel to
 * FlutterEmbedManager and logs any failure there without rethrowing it. onDestroy tears the engine
 * and channel down.
 */
package com.cynerix.modules.store_flutter

import android.content.Context
import android.os.Bundle

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.AppConfig
import com.cynerix.modules.flutter_embed.FlutterBindings
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.utils.Utils

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

import java.util.ArrayList

class StoreFlutterFragment : FlutterFragment() {
    /**
     * Texture mode lets the Flutter view blend and layer with the surrounding Android views.
     */
    override fun getRenderMode(): RenderMode = RenderMode.texture

    override fun shouldAttachEngineToActivity(): Boolean = true


    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return flutterBinding.engine
    }

    /**
     * requireContext throws if the fragment is not attached, so this must first be read after
     * attachment, as happens in onCreate and provideFlutterEngine.
     */
    private val flutterBinding: FlutterBindings by lazy {
        val list: ArrayList<String> = ArrayList<String>()
        // Only the Flutter args and the config are passed here, so the Dart side receives two
        // strings instead of the activity's three.
        list.add(Utils.getFlutterArgs().toString())
        list.add(AppConfig.getFlutterConfig())


        FlutterBindings(
            requireContext(), "native_activity",
            DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "storeEntryPoint"),
            list
        )

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        try {
            // A failed attach is printed and sent to AnalyticsLogger instead of crashing. The
            // fragment then goes on without the channel being registered with the manager.
            FlutterEmbedManager.getInstance().attach(flutterBinding.channel, requireContext(), requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)

        }
    }


    override fun onDestroy() {
        // Teardown happens with the fragment, and errors are ignored so the channel reset and super
        // still run.
        try {
            flutterBinding.engine.destroy()
        } catch (e: Exception) {

        }
        flutterBinding.channel.setMethodCallHandler(null)
        super.onDestroy()
    }

}
