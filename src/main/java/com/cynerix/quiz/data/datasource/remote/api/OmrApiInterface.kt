package com.cynerix.quiz.data.datasource.remote.api

/** The OMR evaluation service. */
interface OmrApiInterface
