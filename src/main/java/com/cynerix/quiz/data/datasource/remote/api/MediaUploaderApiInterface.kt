package com.cynerix.quiz.data.datasource.remote.api

/** The media upload service (OMR sheet images). */
interface MediaUploaderApiInterface
