/*
 * Counts down in one-second ticks, emitting each formatted remaining time into topicIdMutable on a
 * new viewModelScope coroutine, and calls cancelSubmitFromModel when it finishes.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import androidx.lifecycle.viewModelScope
import com.cynerix.utils.TimeFormatter
import kotlinx.coroutines.launch

internal class ResultViewModelStartTimer(startTime: Long,private val model: ResultViewModel): android.os.CountDownTimer(startTime, 1000) {
  override fun onFinish() {
    model.cancelSubmitFromModel()
  }

  override fun onTick(millisUntilFinished: Long) {
    model.viewModelScope.launch {
      model.topicIdMutable.emit(TimeFormatter.format(millisUntilFinished))
    }
  }
}
