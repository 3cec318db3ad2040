/*
 * Hosts the Flutter store screen in an activity through a FlutterBindings object that runs the
 * "storeEntryPointActivity" Dart entrypoint. The bindings are built lazily from the "keys" and
 * "values" intent extras, and onCreate is the first to use them when it attaches their channel to
 * FlutterEmbedManager. provideFlutterEngine hands Flutter that same engine, and onDestroy destroys
 * it and then clears the channel handler.
 */
package com.cynerix.modules.store_flutter

import android.content.Context
import android.os.Bundle

import com.cynerix.app.AppConfig
import com.cynerix.utils.Utils
import com.cynerix.modules.flutter_embed.FlutterEmbedManager

import com.cynerix.modules.flutter_embed.FlutterBindings

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.FlutterEngine

import java.util.ArrayList
import java.util.HashMap

class StoreFlutterActivity : FlutterFragmentActivity() {
    private val FLUTTER_ENGINE = "native_activity"


    private val flutterBindings: FlutterBindings by lazy {
        val keys = intent.getStringExtra("keys") ?: ""
        val valuesInput = intent.getStringExtra("values") ?: ""
        val map = HashMap<String, String>()
        // Both extras are read as bracketed, comma-separated lists and paired by index. For
        // example, keys "[id, mode]" and values "[5, full]" become {id=5, mode=full}. A missing
        // extra turns into one empty entry.
        val keysArray = keys.replace("[", "").replace("]", "").trim().split(',')
        val valuesArray = valuesInput.replace("[", "").replace("]", "").trim().split(',')

        for (index in keysArray.indices) {
            map[keysArray[index].trim()] = valuesArray[index].trim()
        }
        // The Dart side gets three strings in this order: the Flutter args, the key/value map,
        // then the app's Flutter config.
        val list: ArrayList<String> = ArrayList<String>()
        list.add(Utils.getFlutterArgs().toString())
        list.add(map.toString())
        list.add(AppConfig.getFlutterConfig())

        FlutterBindings(
            this, FLUTTER_ENGINE,
            DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "storeEntryPointActivity"),
            list

        )

    }

    override public fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        FlutterEmbedManager.getInstance().attach(flutterBindings.channel, this, this)

    }

    override public fun provideFlutterEngine(context: Context): FlutterEngine = flutterBindings.engine
    override fun onDestroy() {
        // Errors from destroy are dropped so that the handler is still cleared and super.onDestroy
        // still runs.
        try {
            flutterBindings.engine.destroy()
        } catch (e: Exception) {

        }
        flutterBindings.channel.setMethodCallHandler(null)
        super.onDestroy()
    }

}
