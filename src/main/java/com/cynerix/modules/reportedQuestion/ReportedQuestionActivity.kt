package com.cynerix.modules.reportedQuestion

import android.content.Context
import android.os.Bundle
import bindings.FlutterBindings
import com.cynerix.app.MainApp
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class ReportedQuestionActivity : FlutterFragmentActivity(){



    /**
     * Built once, on first access, so provideFlutterEngine, onCreate and onDestroy all use the
     * same engine and channel. The argument values are read only at that moment, so later
     * preference changes don't reach this screen.
     */
    private val flutterBindings by lazy {
        FlutterBindings(
            this@ReportedQuestionActivity,
            "native_activity",
            lw.a_2.c_2(jw.a_2.e().c().j(), "reportedQuestionEntryPoint"),
            // Arguments handed to the Flutter entry point, in the order it reads them
            mutableListOf<String>().apply {
                add(MainApp.getInstance().getUserId())
                add(MainApp.getInstance().getUserName())
                add(MainApp.getInstance().getUserEmail())
                add(MainApp.getInstance().getAuthToken())
                add(MainApp.getInstance().getStringPreference("pref_selected_wrapper_exam_id", ""))
                add(ExamDataProvider.getExamDataProvider2().getSelectedCategoryId().orEmpty())
                // These two empty strings are placeholders that keep every later argument at its
                // expected position.
                add("")
                add("")
                add(ExamDataProvider.getExamDataProvider2().getSelectedLanguageId().orEmpty())
                add(MainApp.getInstance().getLoginType().toString())
                add(EnvironmentManager.getEnvironment().name)
                add(MainApp.getInstance().getStringPreference("key_community_home_ftue","false"))
                add(MainApp.getInstance().getStringPreference("key_your_group_ftue","false"))
                add(MainApp.getInstance().getStringPreference("key_select_group_ftue","false"))
                add(MainApp.getInstance().getStringPreference("key_follow_ftue","false"))
                // "true" for every login type except 1.
                add((if (MainApp.getInstance().getLoginType()!=1) "true" else "false"))
                add( MainApp.getInstance().getBooleanPreference("is_ebook_policy_accepted", false).toString())
                // The intent's "deeplink_url" extra is passed only as the default value for the
                // stored preference lookup.
                add( MainApp.getInstance().getStringPreference("deeplink_url", intent.getStringExtra("deeplink_url")))
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterEmbedManager.getInstance().initialize(flutterBindings.getMethodChannel(), this, this)
    }

    override fun onDestroy() {
        // Engine cleanup failures are ignored so the activity can still be destroyed
        try {
            flutterBindings.getFlutterEngine().i().d()
        } catch ( e:Exception){

        }
        // Detaching the handler stops channel calls from reaching this activity after it is
        // destroyed.
        flutterBindings.getMethodChannel().setMethodCallHandler(null)
        super.onDestroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return flutterBindings.getFlutterEngine()
    }

}
