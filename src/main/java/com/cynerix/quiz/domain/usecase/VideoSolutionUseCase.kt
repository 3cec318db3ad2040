/*
 * Loads the video-solution links for one quiz once, keeps them by question id, and works out which
 * section keys have any solution. loadVideoSolutions must run first; before it, getVideoUrl
 * returns null and getRelevantKeys returns an empty set. The mutex makes concurrent loads run one
 * at a time, so only the first call with both arguments fetches.
 */
package com.cynerix.quiz.domain.usecase

import android.util.Patterns
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.SolutionLinks
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.cynerix.quiz.domain.repository.QuizRepository

class VideoSolutionUseCase(private val quizRepository: QuizRepository) {

    /**
     * Section keys that have at least one linked video; it is filled only inside
     * loadVideoSolutions and handed out as a copy.
     */
    private val selectedKeys = mutableSetOf<String>()

    @Volatile
    private var loaded = false

    private var linksByQuestionId: Map<Long, SolutionLinks> = emptyMap()

    /**
     * Built on first use from the platform web URL pattern; a link must match it in full to be
     * returned.
     */
    private val webRegex by lazy { Patterns.WEB_URL.toRegex() }

    private val loadMutex = Mutex()

    fun getRelevantKeys(): Set<String> {
        return selectedKeys.toSet()
    }

    /**
     * Prefers primaryUrl and falls back to secondaryUrl; a link that is null or fails the pattern
     * is passed over, and an unknown question id gives null.
     */
    fun getVideoUrl(questionId: Long): String? {
        linksByQuestionId[questionId]?.let {
            if (it.primaryUrl != null && webRegex.matches(it.primaryUrl)) {
                return it.primaryUrl
            }
            if (it.secondaryUrl != null && webRegex.matches(it.secondaryUrl)) {
                return it.secondaryUrl
            }
        }
        return null
    }

    suspend fun loadVideoSolutions(quizId: Long?, quizData: QuizData?) {
        loadMutex.withLock {
            // Missing arguments return without setting loaded, so a later call can still load;
            // once loaded, every call returns here.
            if (quizData == null || quizId == null || loaded) return

            quizRepository.getVideoSolutions(quizId, true).also { initResult ->
                if (initResult.isSuccess) {
                    val linkMapping = initResult.getOrThrow()
                    linksByQuestionId = linkMapping
                    if (linkMapping.isNotEmpty()) {
                        when {
                            // With exactly one section key, that key is selected outright, without
                            // checking which questions have links.
                            quizData.metadata.sectionKeys.size == 1 -> {
                                selectedKeys.addAll(quizData.metadata.sectionKeys)
                            }

                            else -> {
                                quizData.quizQuestionsMappings.values.forEach {
                                    // Nothing left to collect once every section key is selected
                                    when {
                                        // Each later mapping is skipped without scanning its keys.
                                        quizData.metadata.sectionKeys.size == selectedKeys.size -> return@forEach
                                        else -> {}
                                    }
                                    // keyIds maps a section key to a question id; for example, {A
                                    // to 5, B to 7} with links only for 7 selects B.
                                    for ((key, value) in it.keyIds) {
                                        if (linkMapping.containsKey(value)) {
                                            selectedKeys.add(key)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Set after success and failure alike, so later calls do not fetch again.
            loaded = true
        }

    }
}
