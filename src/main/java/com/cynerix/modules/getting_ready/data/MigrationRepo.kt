/*
 * Runs a headless Flutter entrypoint that migrates the selected exam and language, and reports the
 * outcome as a flow of Result values. migrateExamData passes the current category and language ids
 * to the Dart entrypoint and installs a method-call handler on the channel of FlutterBindings.
 * That handler runs with the flow's producer scope as receiver, so a Dart success or error call
 * becomes a Result sent downstream. The flow never closes itself: the collector has to cancel it,
 * for example after the first value, and cancelling destroys the Flutter engine.
 */
package com.cynerix.modules.getting_ready.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.cynerix.app.MainApp
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.flutter_embed.FlutterBindings
import com.cynerix.modules.getting_ready.exception.ExamDataMigrationException
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.HttpURLConnection
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class MigrationRepo(
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Runs the Flutter exam data migration entrypoint and emits its result.
     */
    fun migrateExamData(): Flow<Result<Unit>> = channelFlow {
        // Null ids become empty strings, so the argument list always holds two Strings, category
        // first and language second.
        val categoryId =
            ExamDataProvider.getInstance().getSelectedCategoryId().orEmpty()
        val languageId =
            ExamDataProvider.getInstance().getSelectedLanguageId().orEmpty()

        val args = listOf(categoryId, languageId)

        // The named Dart function is looked up in the app's bundled Flutter code instead of the
        // default main.
        val fnConfig = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(),
            "examDataMigration"
        )

        val migration = FlutterBindings(context, "com.cynerix/exam_data_migration", fnConfig, args)
        val migrationChannel = migration.channel
        // Nothing here closes the channel, so each call from Dart can emit another result.
        migrationChannel.setMethodCallHandler { event, responder ->
            handleMigrationResult(event, responder)
        }

        // Suspends until the collector cancels, and only then destroys the engine, so an
        // uncancelled collection keeps the engine alive.
        awaitClose {
            migration.engine.destroy()
        }
    }

    /**
     * Handles a method call coming from the Flutter migration entrypoint
     *
     * @param event the method call with its arguments
     * @param responder used to answer the method call
     */
    private fun ProducerScope<Result<Unit>>.handleMigrationResult(
        event: MethodCall,
        responder: MethodChannel.Result
    ) {
        when {

            event.method == "migrationDataSuccess" -> {
                // If the arguments are not a map, nothing is answered and nothing is emitted.
                event.arguments
                    ?.let { it as? Map<String, Any?> }
                    ?.let {
                        // Each value is cast with as String?, so a non-string value throws
                        // ClassCastException; languagesInExam is split on '#', e.g. "en#hi" gives
                        // ["en", "hi"].
                        ExamDataProvider.getInstance().saveCategoryAndLanguageId(
                            categoryId = it["examId"] as String?,
                            categoryTagId = it["examTagId"] as String?,
                            categoryDisplayName = it["examDisplayNameL10n"] as String?,
                            categoryDisplayNameDefault = it["examDisplayNameDefault"] as String?,
                            wrapperExamId = it["wrapperExamId"] as String?,
                            wrapperExamName = it["wrapperExamName"] as String?,
                            languageId = it["languageId"] as String?,
                            languageTagId = it["languageTagId"] as String?,
                            languageIds = (it["languagesInExam"] as String?)?.split("#"),
                            languageLocale = it["languageLocale"] as String?,
                            redirectionLink = it["redirectionLink"] as String?
                        )
                        sharedPreferences.edit {
                            remove("pref_examDataMigrationRequired")
                        }

                        // Clear the cached exam data list
                        MainApp.getInstance().saveString("pref_exam_data_list_json", "")

                        // The Dart caller is answered only after the data is saved, the flag is
                        // removed and the cache is blanked, and before the result is emitted.
                        responder.success(null)
                        trySend(Result.success(Unit))
                    }
            }

            event.method == "migrationDataError" -> {
                // The error argument must be an Int status code; any other type is ignored, just
                // as in the success branch.
                event.arguments
                    ?.let { it as? Int }
                    ?.let {
                        // A code of 504 maps to InternetNotAvailable; any other code, e.g. 500,
                        // becomes a plain Exception with the message "Error code: 500".
                        val exception: Exception =
                            if (it == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                                ExamDataMigrationException.InternetNotAvailable
                            } else {
                                Exception("Error code: $it")
                            }
                        responder.success(null)
                        trySend(Result.failure(exception))
                    }
            }

            else -> {
                // Unknown methods are reported to Dart as not implemented, and a failure naming
                // the method is still emitted.
                responder.notImplemented()
                trySend(Result.failure(Exception(event.method + " Method not Implemented")))
            }
        }
    }

    companion object
}
