package com.cynerix.modules.store_flutter

import android.content.Context
import android.os.Bundle

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.AppConfig
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.utils.Utils

import flutterbinding.FlutterEngineBinding

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine

import java.util.ArrayList

class StoreFlutterFragment : FlutterFragment() {
    /**
     * Texture mode draws Flutter into a TextureView so it can sit inside the fragment's view
     * hierarchy.
     */
    override fun getRenderMode(): RenderMode = RenderMode.texture

    override fun n3(): Boolean = true


    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return flutterBinding.engine
    }

    private val flutterBinding: FlutterEngineBinding by lazy {
        // Unlike the activity, no key/value map is passed; only launch value and config.
        val list: ArrayList<String> = ArrayList<String>()
        list.add(Utils.getFlutterLaunchValue().toString())
        list.add(AppConfig.getFlutterConfig())


        FlutterEngineBinding(
            requireContext(), "native_activity",
            lw.a.c(jw.a.e().c().j(), "storeEntryPoint"),
            list
        )

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A failed attach is logged and swallowed so fragment creation still completes.
        try {
            FlutterEmbedManager.getInstance().attachFragment(flutterBinding.channel, context, activity)
            D2()
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)

        }
    }


    override fun onDestroyView() {
        // Teardown happens with the view, and errors are ignored so the channel reset and super
        // still run.
        try {
            flutterBinding.engine.i().d()
        } catch (e: Exception) {

        }
        flutterBinding.channel.e(null)
        super.onDestroyView()
    }

}
