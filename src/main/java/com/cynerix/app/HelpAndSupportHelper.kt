/*
 * Opens the help-and-support web page after creating a help session on the server. A click
 * launches a main-thread coroutine that gathers exam, language, paid status and contact details
 * and posts them as a HelpRequest. On success it opens WebViewActivity, with the returned session
 * id appended to the help URL. The stored job, checked under the object's lock, drops clicks that
 * arrive while a request is still active.
 */
package com.cynerix.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.utils.ApiResult
import com.cynerix.utils.HelpRequest
import com.cynerix.utils.Utils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.await

object HelpAndSupportHelper {

    /**
     * Set only inside the synchronized method and holds the latest request, so the next click can
     * see whether it is still active.
     */
    @Volatile
    private var job: Job? = null

    @JvmStatic
    @Synchronized
    fun helpNSupportClicked(context: Context) {

        // ignore repeated clicks while a request is still running
        val currentJob = job
        if (currentJob != null && currentJob.isActive) {
            return
        }

        job = CoroutineScope(Dispatchers.Main).launch {
            // Missing exam or language names fall back to empty text instead of stopping the
            // request.
            val examName = ExamDataHelper.getInstance().getSelectedExam()?.getDisplayName() ?: ""

            val langName = ExamDataHelper.getInstance().getLanguage(ExamDataHelper.getInstance().getSelectedLanguageId())?.getDisplayName() ?: ""

            // runCatching wraps the awaited call, so a thrown error, such as a network failure,
            // ends up in result instead of escaping the coroutine.
            val result = kotlin.runCatching<ApiResult> {
                MainApp.getInstance().getApiManager().getApiService().createHelpSession(
                    HelpRequest(
                        MainApp.getInstance().getUserId(),
                        MainApp.getInstance().getUserName(),
                        examName,
                        "Android",
                        langName,
                        if (MainApp.getInstance()
                                .getBooleanPref(
                                    "is_paid_user_",
                                    false
                                )
                            ) "paid" else "free",
                        MainApp.getInstance().getUserEmail(),
                        MainApp.getInstance().getUserPhone()
                    )
                ).await()
            }

            if (result.isSuccess) {
                // A successful response without a session id opens nothing and shows no message.
                result.getOrNull()?.sessionId?.let {
                    val uri = Uri.parse(EnvironmentManager.getHelpAndSupportUrl())
                        .buildUpon()
                        .appendQueryParameter("session_id", it)
                        .build()

                    val bundle = Bundle()
                    bundle.putString("intent_webpage_title", context.getString(R.string.nav_home_help))
                    bundle.putString("intent_webpage_url", uri.toString())
                    bundle.putBoolean("SHOW_LOADER", true)
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtras(bundle)
                    Utils.startActivityAndTrack(context, intent, R.string.AE_Nav_Help)
                }
            }
            // Only an IOException shows the no-internet toast; other failures end here with no
            // message.
            result.exceptionOrNull()?.let {
                if (it is IOException) {
                    Toast.makeText(context, context.getString(R.string.internet_is_not_connected), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
