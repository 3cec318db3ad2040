package com.cynerix.quiz.di;

/** Builds the quiz engine's {@link AddaQuizComponent}. */
public final class AddaQuizDi {

    private AddaQuizDi() {
    }

    public static AddaQuizComponent create() {
        return DaggerAddaQuizComponent.create();
    }
}
