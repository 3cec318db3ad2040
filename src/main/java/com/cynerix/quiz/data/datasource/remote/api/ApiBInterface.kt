package com.cynerix.quiz.data.datasource.remote.api

/** The quiz base service (provided by DataModule; no engine class calls it yet). */
interface ApiBInterface
