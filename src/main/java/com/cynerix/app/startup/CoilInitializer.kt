/*
 * Sets up Coil's app-wide ImageLoader at startup, when androidx.startup calls create, which
 * forwards to initialize. That registers a factory that builds the loader with an SVG decoder, an
 * animated-image decoder chosen by API level, and an OkHttp client with 30-second read and write
 * timeouts.
 */
package com.cynerix.app.startup

import android.content.Context
import android.os.Build
import androidx.startup.Initializer
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import okhttp3.OkHttpClient
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Sets Coil's singleton ImageLoader with SVG and animated image decoding at app startup.
 */
class CoilInitializer : Initializer<Unit> {
    /**
     * An empty list means no other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()

    private fun buildImageLoader(context: Context): ImageLoader {
        val appContext = context.applicationContext
        val loader = ImageLoader.Builder(appContext)
        val componentBuilder = ComponentRegistry.Builder()
        componentBuilder.add(SvgDecoder.Factory())
        // ImageDecoder is only available from API 28 (P), so older devices fall back to GifDecoder
        // for animated images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentBuilder.add(GifDecoder.Factory())
        }
        val components = componentBuilder.build()
        loader.components(components)
        loader.okHttpClient { OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build() }
        return loader.build()
    }

    fun initialize(context: Context) {
        // Coil receives a factory rather than a built loader, and buildImageLoader uses the
        // application context, so the loader never holds a shorter-lived context.
        Coil.setImageLoader { buildImageLoader(context) }
    }

    override fun create(context: Context) = initialize(context)
}
