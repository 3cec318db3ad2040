package com.cynerix.app.quiz

import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.quiz.core.models.QuizStatus

/** Maps between the app's own records and the quiz engine's models. */
object AppQuizMapper {

    /** A kept like/comment topic as the engine's result screen reads it. */
    fun mapTopic(topic: TopicData): com.cynerix.quiz.core.models.lcs.TopicData =
        com.cynerix.quiz.core.models.lcs.TopicData(topic.id, topic.postsCount, topic.voteCount, topic.likedByUsers?.toSet())

    /** The engine's quiz status as the app's test rows keep it ("NOT_STARTED", "INCOMPLETE", "COMPLETED"). */
    fun mapStatus(status: QuizStatus): String = when (status) {
        QuizStatus.NOT_STARTED -> "NOT_STARTED"
        QuizStatus.IN_PROGRESS -> "INCOMPLETE"
        QuizStatus.COMPLETED -> "COMPLETED"
    }
}
