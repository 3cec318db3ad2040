package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedVideoSolutions
import com.cynerix.quiz.domain.model.SolutionLinks

/** The server's video solutions (question id → links by quality) as the saved copy. */
fun Map<Long, Map<String, String>>?.toSaved(): SavedVideoSolutions =
    SavedVideoSolutions(this.orEmpty(), NetworkTime.currentTimeMillis())

/** The saved video solutions as the domain's links by question (qualities "primary" and "secondary"). */
fun SavedVideoSolutions.toDomain(): Map<Long, SolutionLinks> =
    solutions.mapValues { SolutionLinks(it.key, it.value["primary"], it.value["secondary"]) }
