/*
 * Shows a Flutter screen for reported questions inside a native Android activity. A lazily built
 * FlutterBindings supplies both the engine, returned from provideFlutterEngine, and a channel.
 * onCreate hands that channel to FlutterEmbedManager. onDestroy destroys the engine and clears the
 * channel's handler. The Dart entry point gets user, exam, environment and preference values as
 * one ordered list of strings.
 */
package com.cynerix.modules.reportedQuestion

import android.content.Context
import android.os.Bundle
import com.cynerix.app.MainApp
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.flutter_embed.FlutterBindings
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class ReportedQuestionActivity : FlutterFragmentActivity(){



    /**
     * Built on first access, so the intent and preference values in the list are read at that
     * moment; later preference changes are not passed to this screen.
     */
    private val flutterBindings by lazy {
        FlutterBindings(
            this@ReportedQuestionActivity,
            "native_activity",
            DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "reportedQuestionEntryPoint"),
            // Arguments handed to the Flutter entry point, in the order it reads them
            mutableListOf<String>().apply {
                add(MainApp.getInstance().getUserId())
                add(MainApp.getInstance().getUserName())
                add(MainApp.getInstance().getUserEmail())
                add(MainApp.getInstance().getUserToken())
                add(MainApp.getInstance().getPreferenceString("pref_selected_wrapper_exam_id", ""))
                add(ExamDataProvider.getInstance().getSelectedCategoryId().orEmpty())
                // These two slots are always empty strings, which keeps every later argument at
                // its expected position.
                add("")
                add("")
                add(ExamDataProvider.getInstance().getSelectedLanguageId().orEmpty())
                add(MainApp.getInstance().getLoginType().toString())
                add(EnvironmentManager.getEnvironment().name)
                add(MainApp.getInstance().getPreferenceString("key_community_home_ftue","false"))
                add(MainApp.getInstance().getPreferenceString("key_your_group_ftue","false"))
                add(MainApp.getInstance().getPreferenceString("key_select_group_ftue","false"))
                add(MainApp.getInstance().getPreferenceString("key_follow_ftue","false"))
                // Gives "true" for any login type other than 1; for example, type 2 gives "true"
                // and type 1 gives "false".
                add((if (MainApp.getInstance().getLoginType()!=1) "true" else "false"))
                add( MainApp.getInstance().getBooleanPreference("is_ebook_policy_accepted", false).toString())
                // The intent's deeplink_url extra is passed only as the preference default, and
                // orEmpty turns a null result into "".
                add( MainApp.getInstance().getPreferenceString("deeplink_url", intent.getStringExtra("deeplink_url")).orEmpty())
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first use of the bindings builds them if provideFlutterEngine has not already done
        // so.
        FlutterEmbedManager.getInstance().attach(flutterBindings.channel, this, this)
    }

    override fun onDestroy() {
        // Engine cleanup failures are ignored so the activity can still be destroyed
        try {
            flutterBindings.engine.destroy()
        } catch ( e:Exception){

        }
        flutterBindings.channel.setMethodCallHandler(null)
        super.onDestroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // The activity uses this prebuilt engine in place of creating its own.
        return flutterBindings.engine
    }

}
