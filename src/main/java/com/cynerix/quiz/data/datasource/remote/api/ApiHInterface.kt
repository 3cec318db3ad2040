package com.cynerix.quiz.data.datasource.remote.api

/** The store service of the quiz engine (provided by DataModule; no engine class calls it yet). */
interface ApiHInterface
