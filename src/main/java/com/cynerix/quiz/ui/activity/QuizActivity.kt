/*
 * Hosts a quiz inside a navigation host fragment, started through companion launchers that pack
 * session details, either quiz details or a quiz id, analytics data and optional extras into the
 * Intent. Two launchers store a suspend callback in a companion field shared by every instance,
 * and finish runs it on an IO coroutine unless setShouldRunResultCallback(false) was called first.
 * While the activity exists, a destination listener sends a screen-view analytics event for each
 * fragment or dialog destination, and onCreate applies the preferred language each time the
 * activity reaches STARTED.
 */
package com.cynerix.quiz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynerix.quiz.core.models.AnalyticsEvents
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.cynerix.app.R
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.logging.DebugLogger

class QuizActivity : AppCompatActivity() {
    companion object QuizLauncher {
        /**
         * One slot for the whole process: each callback launcher overwrites it, and
         * startQuizWithBundle clears it, so a callback from an earlier launch cannot fire for a
         * launch that passed none.
         */
        var resultCallback: (suspend CoroutineScope.() -> Unit)? = null
            private set

        fun startQuiz(
            context: Context,
            quizSessionInitDetails: QuizSessionInitDetails,
            quizInitDetails: QuizInitDetails,
            analyticalData: AnalyticalData
        ) {
            // Passing a null bundle here still goes through startQuizWithBundle, so this launcher
            // clears any stored callback too.
            startQuizWithBundle(context, quizSessionInitDetails, quizInitDetails, analyticalData, null)
        }

        fun startQuizWithBundle(
            context: Context,
            quizSessionInitDetails: QuizSessionInitDetails,
            quizInitDetails: QuizInitDetails,
            analyticalData: AnalyticalData,
            bundle: Bundle?
        ) {
            resultCallback = null
            val intent = Intent(context, QuizActivity::class.java)
            // These extra keys are the contract with whatever reads the Intent; "quiz_init" and
            // "quiz_id" are alternatives, and each launcher puts only one of them.
            intent.putExtra("session_details", quizSessionInitDetails)
            intent.putExtra("quiz_init", quizInitDetails)
            intent.putExtra("analytical_data", analyticalData)
            // With a null bundle the "extra_data" key is still put, holding null.
            intent.putExtra("extra_data", bundle)
            DebugLogger.log(
                "Starting Quiz: Session",
                quizSessionInitDetails,
                "\nquizInitDetails",
                quizInitDetails,
                "\nAnalytical Data",
                analyticalData
            )
            context.startActivity(intent)
        }

        fun startQuizWithId(
            context: Context,
            quizSessionInitDetails: QuizSessionInitDetails,
            quizId: Long,
            analyticalData: AnalyticalData,
            resultCallback: (suspend CoroutineScope.() -> Unit)?
        ) {
            QuizLauncher.resultCallback = resultCallback
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("session_details", quizSessionInitDetails)
            // This launcher sends only the id under "quiz_id", not a QuizInitDetails object.
            intent.putExtra("quiz_id", quizId)
            intent.putExtra("analytical_data", analyticalData)
            DebugLogger.log(
                "Starting Quiz: Session",
                quizSessionInitDetails,
                "\nQuizId",
                quizId,
                "\nAnalytical Data",
                analyticalData
            )
            context.startActivity(intent)
        }

        fun startQuizWithCallback(
            context: Context,
            quizSessionInitDetails: QuizSessionInitDetails,
            quizInitDetails: QuizInitDetails,
            analyticalData: AnalyticalData,
            resultCallback: (suspend CoroutineScope.() -> Unit)?
        ) {
            // The callback is stored before startActivity, so it is in place before the new
            // activity can call finish.
            QuizLauncher.resultCallback = resultCallback
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("session_details", quizSessionInitDetails)
            intent.putExtra("quiz_init", quizInitDetails)
            intent.putExtra("analytical_data", analyticalData)
            DebugLogger.log(
                "Starting Quiz: Session",
                quizSessionInitDetails,
                "\nquizInitDetails",
                quizInitDetails,
                "\nAnalytical Data",
                analyticalData
            )
            context.startActivity(intent)
        }
    }

    /**
     * Defaults to true, so the stored callback runs on finish unless this instance turns it off.
     */
    private var shouldRunResultCallback: Boolean = true
    private val viewModel by viewModels<QuizViewModel>()
    private var navController: NavController? = null
    /**
     * Held in a field so the same listener object can be removed in onDestroy.
     */
    private val navDestinationListener =
        NavController.OnDestinationChangedListener { controller, destination, arguments -> handleDestinationChanged(controller, destination, arguments) }

    // Reports each shown screen by the simple name of its fragment class
    private fun handleDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Other destination types give null and send no event.
        val destinationName = when (destination) {
            is FragmentNavigator.Destination -> destination.className
            is DialogFragmentNavigator.Destination -> destination.className
            else -> null
        }
        if (destinationName != null) {
            // For example "a.b.ResultFragment" becomes "ResultFragment"; a class name with no dot
            // is kept whole.
            val appDestinationName = destinationName.substringAfterLast(".")
            appDestinationName.let {
                AnalyticsTracker.track(AnalyticsEvents.ScreenView(it, viewModel.analyticalData))
            }
        }
    }

    override fun finish() {
        super.finish()
        if (!shouldRunResultCallback) return
        // The field is not cleared here, so the same callback stays stored until a launcher
        // replaces or clears it.
        resultCallback?.let {
            // The scope is new and not tied to this activity, so the callback keeps running after
            // the activity is gone.
            CoroutineScope(Dispatchers.IO).launch {
                it()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        // If the container holds no NavHostFragment, navController stays null, and no listener is
        // added, so no screen views are tracked.
        navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as? NavHostFragment)?.navController
        navController?.addOnDestinationChangedListener(navDestinationListener)
        // The preferred language is read once, here; flowOf emits just that value and completes,
        // so each collect makes one getLanguage call.
        val languageFlow = kotlinx.coroutines.flow.flowOf(Adda247Quiz.quizGlobalConfig.languageConfig.preferredLanguage())
        lifecycleScope.launch {
            // The block restarts on every move to STARTED, so getLanguage is called again with the
            // same value whenever the activity comes back to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    languageFlow.collect {
                        Adda247Quiz.instance.getQuizGlobalConfig()
                            .getLanguage(this@QuizActivity, it)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate.
        navController?.removeOnDestinationChangedListener(navDestinationListener)
    }

    /**
     * Must be called before finish to have any effect, since finish reads the flag only once.
     */
    fun setShouldRunResultCallback(runCallback: Boolean) {
        shouldRunResultCallback = runCallback
    }
}
