package com.cynerix.quiz.di

import javax.inject.Qualifier

/** The cache that keeps downloaded video solutions. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DownloadCache

/** The upstream data source of video solution downloads. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDataSourceFactory

/** The app's version code, sent with each quiz request. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BuildNumber
