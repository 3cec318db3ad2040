package com.cynerix.modules.store_flutter

import android.content.Context
import android.os.Bundle

import com.cynerix.app.AppConfig
import com.cynerix.utils.Utils
import com.cynerix.modules.flutter_embed.FlutterEmbedManager

import flutterbinding.FlutterEngineBinding

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

import java.util.ArrayList
import java.util.HashMap

class StoreFlutterActivity : FlutterFragmentActivity() {
    private val FLUTTER_ENGINE = "native_activity"


    private val flutterBindings: FlutterEngineBinding by lazy {
        val keys = intent.getStringExtra("keys") ?: ""
        val valuesInput = intent.getStringExtra("values") ?: ""
        val map = HashMap<String, String>()
        // Brackets are stripped and items split on commas, e.g. keys "[a, b]" and values "[1, 2]"
        // give {a=1, b=2}, paired by position.
        val keysArray = keys.replace("[", "").replace("]", "").trim().split(',')
        val valuesArray = valuesInput.replace("[", "").replace("]", "").trim().split(',')

        for (index in keysArray.indices) {
            map[keysArray[index].trim()] = valuesArray[index].trim()
        }
        // Launch arguments go in this order: launch value, the key/value map as text, then config.
        val list: ArrayList<String> = ArrayList<String>()
        list.add(Utils.getFlutterLaunchValue().toString())
        list.add(map.toString())
        list.add(AppConfig.getFlutterConfig())

        FlutterEngineBinding(
            this, FLUTTER_ENGINE,
            lw.a.c(jw.a.e().c().j(), "storeEntryPointActivity"),
            list

        )

    }

    override public fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        FlutterEmbedManager.getInstance().attachActivity(flutterBindings.channel, this, this)

    }

    override public fun provideFlutterEngine(context: Context): FlutterEngine = flutterBindings.engine
    override fun onDestroy() {
        // Teardown errors are ignored so the channel reset and super.onDestroy still run.
        try {
            flutterBindings.engine.i().d()
        } catch (e: Exception) {

        }
        flutterBindings.channel.e(null)
        super.onDestroy()
    }

}
