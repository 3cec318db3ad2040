package com.cynerix.quiz.data.datasource.remote.model

/** The topic a like or unlike is for. */
data class TopicRequest(val topicId: String)
