/*
 * Three constants with no methods and no parceling code of their own.
 */
package com.cynerix.quiz.core.models.quizpolicy

enum class SessionEnforcingPolicy {
    NONE,
    STATUS_ONLY,
    COMPLETE
}
