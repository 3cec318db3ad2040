/*
 * Works as a screen with no layout of its own: it shows a blocking progress dialog while its view
 * model resolves a deep link, then reacts to the events the view model emits. Those events launch
 * a quiz, show a toast, open a product detail page or open a quiz list. Quiz launches pass through
 * handleLaunchEvent, which may stop at an error dialog or an OMR guidelines dialog before
 * launchQuizActivity starts the quiz. Every path that finishes the activity dismisses the progress
 * dialog first.
 */
package com.cynerix.modules.storefront.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.R
import com.cynerix.app.quiz.OMRGuidelinesDialog
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.nativestore.ProductDetailActivity
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.modules.storefront.ui.viewmodel.StorefrontQuizActivityDPLViewModel
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.ui.activity.QuizActivity
import com.cynerix.quiz.ui.fragment.genericdialog.GenericErrorDialog as ErrorDialog
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.analytics.Analytics

class StorefrontQuizActivityForDPL : BaseActivity() {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * while the activity is recreated.
     */
    private val viewModel: StorefrontQuizActivityDPLViewModel by viewModels()
    /**
     * Nullable so onDestroy can drop the reference, which is why every dismiss uses a safe call.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup standard loader since we have no view
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.please_wait))
            setCancelable(false)
            show()
        }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and starts again on the next
            // start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Dispatchers.Main.immediate runs the handlers without re-posting when the code is
                // already on the main thread, so the UI calls take effect at once.
                withContext(Dispatchers.Main.immediate) {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            is StorefrontQuizActivityDPLViewModel.UiEvent.LaunchQuiz -> {
                                handleLaunchEvent(event)
                            }
                            is StorefrontQuizActivityDPLViewModel.UiEvent.ShowMessage -> {
                                Toast.makeText(this@StorefrontQuizActivityForDPL, event.message, Toast.LENGTH_SHORT).show()
                                // When isExitScreen is false, only the toast appears and the
                                // progress dialog stays visible.
                                if (event.isExitScreen) {
                                    progressDialog?.dismiss()
                                    finish()
                                }
                            }
                            is StorefrontQuizActivityDPLViewModel.UiEvent.OpenPdpScreen -> {
                                val intent = Intent(this@StorefrontQuizActivityForDPL, ProductDetailActivity::class.java).apply {
                                    // Each id is added only when it is non-null; the two package
                                    // ids are passed as Int.
                                    event.quizId?.let { putExtra("in_book_id", it) }
                                    event.packageId?.let { putExtra("INTENT_PACKAGE_ID", it.toInt()) }
                                    event.parentPackageId?.let { putExtra("INTENT_PARENT_PACKAGE_ID", it.toInt()) }
                                    event.mappingId?.let { putExtra("INTENT_QUIZ_MAPPING_ID", it) }
                                    // These fixed extras tell the detail screen it was entered
                                    // from a deep link for the test series category.
                                    putExtra("from_deeplink", true)
                                    putExtra("deep_link_product_category", "TEST_SERIES")
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                }
                                Utils.launchActivity(this@StorefrontQuizActivityForDPL, intent, R.string.AE_Deep_Link)
                                progressDialog?.dismiss()
                                finish()
                            }
                            is StorefrontQuizActivityDPLViewModel.UiEvent.NavigateToQuizList -> {
                                val intent = Intent(this@StorefrontQuizActivityForDPL, StorefrontQuizListActivity::class.java).apply {
                                    // Unlike the product detail path, these extras are always put,
                                    // without null checks or conversion.
                                    putExtra("INTENT_PACKAGE_ID", event.packageId)
                                    putExtra("already_purchased", event.isPurchased)
                                    putExtra("INTENT_PARENT_PACKAGE_ID", event.parentPackageId)
                                    putExtra("source_screen", event.sourceScreen)
                                }
                                startActivity(intent)
                                progressDialog?.dismiss()
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handleLaunchEvent(event: StorefrontQuizActivityDPLViewModel.UiEvent.LaunchQuiz) {
        // A psycho test ends here with an error dialog. The loader is dismissed but the activity
        // is not finished, so it stays open behind the dialog.
        if (event.isPsychoTest) {
            val errorMsg = getString(R.string.test_file_is_not_supported_on_app)
            ErrorDialog.newInstance(errorMsg).show(supportFragmentManager, "QuizGenericErrorDialog")
            progressDialog?.dismiss()
            return
        }

        val omrTestType = event.quizInitDetails.omrTestType
        val isCompleted = event.quizSessionInitDetails.status == QuizStatus.COMPLETED

        // The guidelines dialog is shown only for an OMR test that is not completed. A completed
        // OMR test or any non-OMR test launches straight away.
        if (omrTestType != null && !isCompleted) {
            val guideDialog = OMRGuidelinesDialog()
            // The ids are sent as strings, and mappingId fills two fields of the data object.
            Analytics.trackEvent("scan_listing",
                event.quizInitDetails.packageId.toString(), "TEST_SERIES",
                StorefrontQuizData(
                    event.quizInitDetails.mappingId.toString(),
                    event.quizInitDetails.packageId.toString(),
                    event.quizInitDetails.title,
                    event.quizInitDetails.quizUrl,
                    event.quizInitDetails.mappingId.toString()
                ),
                event.quizInitDetails.title, "omr_test")

            // The quiz starts only when the callback reports true. Otherwise nothing more happens
            // and this activity stays open.
            guideDialog.setStartOmrScanCallback { isStartOmr ->
                if (isStartOmr) launchQuizActivity(event)
            }

            progressDialog?.dismiss()
            guideDialog.show(supportFragmentManager, "OMRGuidelinesDialog")
        } else {
            launchQuizActivity(event)
        }
    }

    private fun launchQuizActivity(event: StorefrontQuizActivityDPLViewModel.UiEvent.LaunchQuiz) {
        QuizActivity.startQuizWithBundle(
            this,
            event.quizSessionInitDetails,
            event.quizInitDetails,
            event.quizAnalyticalData,
            event.extraData
        )
        progressDialog?.dismiss()
        // Without isExitScreen the activity stays in the back stack under the quiz.
        if (event.isExitScreen) {
            finish()
        }
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window, and the
        // null drops the reference to it.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }
}
