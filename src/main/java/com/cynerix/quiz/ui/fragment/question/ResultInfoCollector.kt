/*
 * Maps each ResultInfoUi emission onto the question's stat views and sets the visibility of every
 * one of them, so the latest value alone decides what shows. Speed becomes a drawable, times go
 * through TimeFormatter into localized strings, and the percentage text gets a one-shot pre-draw
 * check.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.core.view.OneShotPreDrawListener
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.models.SpeedIndicatorType
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes
import vb.QuestionBinding

// Shows or hides the per-question result stats; a null value hides all of them.
public class ResultInfoCollector(
  scope: CoroutineScope,
  private val binding: QuestionBinding,
  private val fragment: BaseQuestionFragment,
) : FlowCollector<BaseQuestionViewModel.ResultInfoUi?> {
  public override suspend fun emit(`value`: BaseQuestionViewModel.ResultInfoUi?): Unit {
    // The early return keeps the spacer hidden, because it is shown only on the non-null path.
    if (value == null) {
      binding.ansSpeedIndicator.hide()
      binding.timeSpent.hide()
      binding.avgTimeSpent.hide()
      binding.topResultSpacer.hide()
      binding.avgCorrectPercentCountText.hide()
      binding.avgCorrectPercentText.hide()
      return
    }
    // The spacer shows for any non-null value, even when all of its fields are null.
    binding.topResultSpacer.show()
    if (value.speedIndicator == null) {
      binding.ansSpeedIndicator.hide()
    } else {
      binding.ansSpeedIndicator.show()
      // The when is exhaustive over the three enum constants, so any new constant must be given a
      // drawable here.
      val speedIndicatorRes: Int = when(value.speedIndicator) {
        SpeedIndicatorType.ON_TIME -> DrawableIds.q_speed_indicator_on_time
        SpeedIndicatorType.FAST -> DrawableIds.q_speed_indicator_fast
        SpeedIndicatorType.SLOW -> DrawableIds.q_speed_indicator_slow
      }
      binding.ansSpeedIndicator.setImageResource(speedIndicatorRes)
    }
    if (value.userTime == null) {
      binding.timeSpent.hide()
    } else {
      binding.timeSpent.show()
      binding.timeSpent.text =
          fragment.getString(StringRes.q_you_colon, TimeFormatter.format(value.userTime))
    }
    if (value.avgTime == null) {
      binding.avgTimeSpent.hide()
    } else {
      binding.avgTimeSpent.show()
      binding.avgTimeSpent.text =
          fragment.getString(StringRes.q_avg_colon, TimeFormatter.format(value.avgTime))
    }
    if (value.correct == null) {
      binding.avgCorrectPercentCountText.hide()
      binding.avgCorrectPercentText.hide()
    } else {
      binding.avgCorrectPercentCountText.show()
      binding.avgCorrectPercentText.show()
      // For example, correct = 75 shows as 75%, because the value is printed as it is, with no
      // rounding or clamping.
      binding.avgCorrectPercentCountText.text = "${value.correct}%"
      // The listener runs once before the next draw, after layout has measured the new text, and
      // then removes itself.
      OneShotPreDrawListener.add(
          binding.avgCorrectPercentCountText,
          BaseQuestionFragment.ViewIntersectionListener(binding.avgCorrectPercentCountText, binding, fragment)
      )
    }
  }
}
