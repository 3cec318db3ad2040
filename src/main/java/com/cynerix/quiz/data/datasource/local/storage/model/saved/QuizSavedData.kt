/*
 * Merges a map of received items into one QuizSavedData, treating the "meta" entry as metadata and
 * every other key as a language. Descriptions come from each language's text. Questions are built
 * concurrently on the IO dispatcher, one coroutine per entry of the first language's question
 * list. Each question gathers its texts, solutions, hints, labels and options from every language
 * at the same list position. Its scalar fields come from the first language's item alone.
 */
package com.cynerix.quiz.data.datasource.local.storage.model.saved

import com.cynerix.quiz.data.utils.CypherUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import com.cynerix.quiz.data.datasource.remote.model.QuestionItem
import com.cynerix.quiz.data.datasource.remote.model.ReceivedItem
import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes the short keys given in SerializedName, so changing those strings changes
 * the stored format while property names can change freely.
 */
data class QuizSavedData(
    @SerializedName("mt")
    val metadataSavedData: SavedMetadata,
    @SerializedName("ques")
    val questions: List<SavedQuestion>,
    @SerializedName("desc")
    val description: Map<String, String>,
) {
    companion object {
        suspend fun fromQuizReceivedData(
            receivedData: Map<String, ReceivedItem>
        ): QuizSavedData {
            // The copy keeps the caller's map intact; toMutableMap keeps key order, which later
            // decides the first language.
            val mutableMap = receivedData.toMutableMap()
            mutableMap.remove("meta")

            // Metadata reads "meta" from the original map but gets only the language keys.
            val metadata = SavedMetadata.fromReceivedData(
                receivedData["meta"],
                mutableMap.keys
            )

            val savedDescription = extractDescriptions(mutableMap)
            val savedQuestions = getQuestions(mutableMap)

            return QuizSavedData(
                metadataSavedData = metadata,
                questions = savedQuestions,
                description = savedDescription
            )
        }

        private fun extractDescriptions(
            receivedData: Map<String, ReceivedItem>
        ) = buildMap<String, String> {
            // A language whose item has no text is skipped, so {en: text "A", hi: text null} gives
            // only {en: "A"}.
            receivedData.keys.forEach { key ->
                val description = receivedData[key]?.text ?: return@forEach
                put(key, description)
            }
        }

        private suspend fun getQuestions(
            receivedData: Map<String, ReceivedItem>
        ): List<SavedQuestion> = withContext(Dispatchers.IO) {
            val languages = receivedData.keys
            if (languages.isEmpty()) {
                return@withContext emptyList()
            }

            // The first language's question list decides the order and count of questions
            val questions = receivedData[languages.first()]?.questionSet?.items
                ?: return@withContext emptyList()
            // awaitAll returns results in the list's order, so numbering and order stay stable
            // despite concurrent building.
            questions.mapIndexed { i, questionItem ->
                async {
                    fetchQuestion(languages, receivedData, i, questionItem)
                }
            }.awaitAll()

        }

        /**
         * Builds one question from the item at index in every language. A language with a shorter
         * list or a null field is simply absent from that map, e.g. index 4 with en holding 6
         * items and hi 3 gives only an en entry.
         */
        private fun fetchQuestion(
            languages: Set<String>,
            receivedData: Map<String, ReceivedItem>,
            index: Int,
            questionItem: QuestionItem
        ): SavedQuestion {
            val savedQuestionText = buildMap<String, SavedContent> {
                languages.forEach { language ->
                    receivedData[language]
                        ?.questionSet?.items
                        ?.getOrNull(index)
                        ?.questionText
                        ?.let { put(language, SavedContent.from(it)) }
                }
            }
            val savedSolution = buildMap<String, SavedContent> {
                languages.forEach { language ->
                    receivedData[language]
                        ?.questionSet?.items
                        ?.getOrNull(index)
                        ?.explanation
                        ?.let { put(language, SavedContent.from(it)) }
                }
            }
            val savedHint = buildMap<String, SavedContent> {
                languages.forEach { language ->
                    receivedData[language]
                        ?.questionSet?.items
                        ?.getOrNull(index)
                        ?.hintText
                        ?.let { put(language, SavedContent.from(it)) }
                }
            }
            val savedLabel = buildMap<String, String> {
                languages.forEach { language ->
                    receivedData[language]
                        ?.questionSet?.items
                        ?.getOrNull(index)
                        ?.label
                        ?.let { put(language, it) }
                }
            }
            // Options are merged by position: slot 0 holds every language's first option.
            val savedOptions = mutableListOf<SavedQuestion.Option>()

            languages.forEach { language ->
                receivedData[language]
                    ?.questionSet?.items
                    ?.getOrNull(index)
                    ?.options
                    ?.forEachIndexed { optionIndex, item ->
                        val isCorrect = item.code == 1
                        // The first language to reach a slot creates it and fixes isCorrect from
                        // its own code; later languages only add content. So en code 1 and hi code
                        // 0 at slot 2 gives isCorrect true when en comes first.
                        val savedOption = if (optionIndex <= savedOptions.lastIndex) {
                            savedOptions[optionIndex]
                        } else {
                            SavedQuestion.Option(
                                contents = emptyMap(),
                                isCorrect = isCorrect
                            ).also {
                                savedOptions.add(it)
                            }
                        }
                        // Option is replaced through copy with a new contents map that adds this
                        // language's entry.
                        savedOptions[optionIndex] = savedOption.copy(
                            contents = savedOption.contents.toMutableMap().apply {
                                put(language, SavedContent.from(item))
                            }
                        )
                    }
            }

            // Scalar fields come from questionItem, the first language's item, and answer and
            // solution pass through CypherUtils.decipher; questionNumber is one-based, so index 0
            // becomes 1.
            return SavedQuestion(
                label = savedLabel,
                questionRefId = questionItem.title,
                subject = questionItem.subject,
                chapter = questionItem.topic,
                enQuestion = savedQuestionText,
                enSolution = savedSolution,
                options = savedOptions,
                enHint = savedHint,
                weight = questionItem.weight,
                score = questionItem.score,
                difficultyLevel = questionItem.level,
                tags = questionItem.tags,
                answer = CypherUtils.decipher(questionItem.answer),
                hint = questionItem.hint,
                solution = CypherUtils.decipher(questionItem.solution),
                source = questionItem.source,
                questionId = questionItem.id,
                key = questionItem.qid,
                negativeScore = questionItem.negativeScore,
                questionNumber = index + 1,
                type = questionItem.type,
                formatTypes = questionItem.formatTypes,
                wordLimit = questionItem.wordLimit,
            )
        }
    }
}
