/*
 * Starts the exam-data migration as soon as the view model is built and turns each result from the
 * repository's flow into a UiState on a StateFlow the UI observes. Injection in init has to run
 * before the migration starts, because the launched coroutine reads migrationRepo. A retry cancels
 * the running job and launches a new one, which resets the state to Loading.
 */
package com.cynerix.modules.getting_ready.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.getting_ready.data.MigrationRepo
import com.cynerix.modules.getting_ready.exception.ExamDataMigrationException
import com.cynerix.utils.UiText
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GettingReadyViewModel : ViewModel() {

    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    val state = mutableState.asStateFlow()

    @Inject
    lateinit var migrationRepo: MigrationRepo

    private var migrationJob: Job

    init {
        MainApp.getInstance().appComponent.inject(this)
        migrationJob = startExamDataMigration()
    }

    private fun startExamDataMigration() = viewModelScope.launch {
        mutableState.emit(UiState.Loading)
        // Each result is mapped on its own: a success becomes NavigateFurther,
        // InternetNotAvailable becomes the no-connection text, and any other failure becomes the
        // generic text with the exception message as extraData, or an empty string if the message
        // is null.
        migrationRepo.migrateExamData().collect { result ->
            if (result.isSuccess) mutableState.emit(UiState.NavigateFurther)
            result.exceptionOrNull()?.let { throwable ->
                if (throwable is ExamDataMigrationException.InternetNotAvailable) {
                    mutableState.emit(
                        UiState.Error(
                            message = UiText.ResourceText(R.string.no_internet_connection)
                        )
                    )
                } else mutableState.emit(
                    UiState.Error(
                        message = UiText.ResourceText(R.string.something_went_wrong),
                        extraData = throwable.message ?: "",
                    )
                )
            }
        }
    }

    fun retryMigration() {
        // Cancelling first stops two collectors from writing to mutableState at the same time.
        migrationJob.cancel()
        migrationJob = startExamDataMigration()
    }

    sealed interface UiState {
        data object NavigateFurther : UiState
        data object Loading : UiState
        data class Error(val message: UiText, val extraData: String = "") : UiState
    }
}
