/*
 * Shows a waiting screen while the view model runs a migration, then moves on to the home screen.
 * The activity inflates its view binding, sets up a looping Lottie animation and wires the retry
 * button to the view model's retryMigration. It then collects the view model's state only while
 * started. A loading state shows the animation and hides the retry button, and an error state
 * shows a message, the retry button and an image with the animation paused. On the navigate state
 * it starts HomeActivity, passing along the data URI of the intent that opened this screen, and
 * the binding field is cleared in onDestroy.
 */
package com.cynerix.modules.getting_ready.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.R
import com.cynerix.modules.getting_ready.ui.viewmodel.GettingReadyViewModel
import com.cynerix.modules.home.HomeActivity
import com.cynerix.quiz.ui.utils.ViewUtils
import com.airbnb.lottie.LottieDrawable
import com.cynerix.app.databinding.GettingReadyBinding
import kotlinx.coroutines.launch

class GettingReadyActivity : AppCompatActivity() {

    private val viewModel: GettingReadyViewModel by viewModels()
    /**
     * Nullable so onDestroy can let go of the views; the collector reads it only through safe
     * calls, so updates made after that do nothing.
     */
    private var binding: GettingReadyBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        // The local value shadows the field, and the field is set as well so the collector and
        // onDestroy use this same instance.
        val binding = GettingReadyBinding.inflate(layoutInflater).also { this.binding = it }
        setContentView(binding.root)
        binding.lottieView.apply {
            clearAnimation()
            removeAllAnimatorListeners()
            removeAllUpdateListeners()
            removeAllLottieOnCompositionLoadedListener()
            speed = .5f
            setAnimation(R.raw.getting_ready)
            // Loops only frames 100 through 235, at half speed, with no end.
            setMinAndMaxFrame(100, 235)
            repeatCount = LottieDrawable.INFINITE
        }

        binding.retryButton.setOnClickListener {
            viewModel.retryMigration()
        }

        val uiState = viewModel.state
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and begins again when it
            // returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect { state ->
                    when (state) {
                        is GettingReadyViewModel.UiState.Error -> {
                            // The error's message is resolved against this activity, and its extra
                            // data becomes the subtitle.
                            activity.binding?.titleText?.text = state.message.resolve(activity)
                            activity.binding?.subtitleText?.text = state.extraData
                            activity.binding?.lottieView?.let { ViewUtils.hide(it) }
                            activity.binding?.retryButton?.let { ViewUtils.show(it) }
                            activity.binding?.imageView?.let { ViewUtils.show(it) }
                            activity.binding?.lottieView?.pauseAnimation()
                        }
                        GettingReadyViewModel.UiState.Loading -> {
                            activity.binding?.titleText?.setText(R.string.processing)
                            activity.binding?.subtitleText?.setText(R.string.please_wait_settings)
                            activity.binding?.lottieView?.let { ViewUtils.show(it) }
                            activity.binding?.retryButton?.let { ViewUtils.hide(it) }
                            activity.binding?.imageView?.let { ViewUtils.hide(it) }
                            activity.binding?.lottieView?.playAnimation()
                        }
                        GettingReadyViewModel.UiState.NavigateFurther -> {
                            // Only the data URI of the calling intent is copied, not its extras or
                            // flags, and this screen does not call finish here.
                            val homeIntent = Intent(activity, HomeActivity::class.java)
                            val callingIntent = activity.intent
                            if (callingIntent != null) {
                                homeIntent.data = callingIntent.data
                            }
                            activity.startActivity(homeIntent)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view references once the activity is destroyed.
        binding = null
    }

}
