package com.cynerix.modules.quiz.list.model;

/**
 * A common type for rows in a quiz list, so headers and quizzes can share one list. It declares no
 * methods.
 */
public interface QuizListViewData {
    // Marker interface
}
