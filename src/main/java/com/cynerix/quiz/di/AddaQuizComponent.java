package com.cynerix.quiz.di;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The quiz engine's object graph (built once by {@link AddaQuizDi#create()} for
 * {@code Adda247Quiz.addaQuizComponent}). A class that marks fields {@code @Inject} and calls
 * {@code inject(this)} has its own {@code inject} line here; {@link QuizModule} provides the rest.
 */
@Singleton
@Component(modules = QuizModule.class)
public interface AddaQuizComponent {

    com.cynerix.quiz.domain.repository.QuizRepository quizRepository();

    com.cynerix.quiz.data.datasource.local.storage.manager.FileManager fileManager();

    com.cynerix.quiz.core.handlers.QuizCoreHandler quizCoreHandler();

    void inject(com.cynerix.quiz.workers.InitSyncWorker worker);

    void inject(com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel viewModel);

    void inject(com.cynerix.quiz.ui.fragment.question.container.QuizQuestionContainerViewModel viewModel);

    void inject(com.cynerix.quiz.ui.fragment.submit.SubmitDialogViewModel viewModel);

    void inject(com.cynerix.quiz.ui.fragment.rating.RatingViewModel viewModel);

    void inject(com.cynerix.quiz.workers.QuizStateSyncWorker worker);

    void inject(com.cynerix.quiz.workers.QuizSubmitWorker worker);

    void inject(com.cynerix.quiz.workers.FeedbackSyncWorker worker);

    void inject(com.cynerix.quiz.ui.fragment.result.viewmodel.ResultViewModel viewModel);

    void inject(com.cynerix.quiz.service.VideoSolutionDownloadService service);

    void inject(com.cynerix.quiz.domain.usecase.OMRUseCase useCase);

    void inject(com.cynerix.quiz.ui.activity.viewmodel.VideoSolutionViewModel viewModel);
}
