package com.cynerix.quiz.data.datasource.remote.model

/**
 * A request's tag for the engine's interceptor: TypeA sends the token as "jwt-token", TypeB skips
 * the "src" parameter, TypeC allows a long read.
 */
enum class RequestTag { TypeA, TypeB, TypeC }
