package com.cynerix.modules.flutter_embed

import android.content.Context
import android.os.Bundle
import com.cynerix.utils.Utils
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * The Flutter "my content" page inside a native screen, on an engine of its own whose
 * native_activity channel FlutterEmbedManager serves while the page shows.
 */
class FlutterMyContentFragment : FlutterFragment() {

    private val flutterBindings: FlutterBindings by lazy {
        FlutterBindings(
            requireContext(),
            "native_activity",
            DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "myContentEntryPoint"),
            arrayListOf(Utils.getFlutterArgs().toString()),
        )
    }

    /** Drawn into a TextureView, so the page sits inside the fragment's views. */
    override fun getRenderMode(): RenderMode = RenderMode.texture

    override fun provideFlutterEngine(context: Context): FlutterEngine = flutterBindings.engine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterEmbedManager.getInstance().attach(flutterBindings.channel, requireContext(), requireActivity())
    }

    override fun onDestroy() {
        flutterBindings.channel.setMethodCallHandler(null)
        FlutterEmbedManager.getInstance().detach()
        flutterBindings.engine.destroy()
        super.onDestroy()
    }
}
