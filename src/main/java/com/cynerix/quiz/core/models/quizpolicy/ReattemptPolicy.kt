/*
 * Three constants with no behaviour or parceling code of their own.
 */
package com.cynerix.quiz.core.models.quizpolicy

enum class ReattemptPolicy {
    ALLOWED,
    NOT_ALLOWED,
    ALLOW_ON_UNATTEMPTED
}
