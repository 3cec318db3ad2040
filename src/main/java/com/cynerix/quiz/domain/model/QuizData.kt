/*
 * Holds one quiz's master metadata, sections and questions, and derives the playable view from the
 * chosen sections. The constructor groups child sections under their parent and reserves top-level
 * slots for each group. Unsectioned quizzes get their sections and question map at once. For
 * sectioned quizzes, selectedSectionIds must be set before sectionBasedQuestions is first read,
 * because that lazy value renumbers the chosen questions and fills sections and
 * quizQuestionsMappings only once.
 */
package com.cynerix.quiz.domain.model

import com.cynerix.quiz.domain.model.question.ChoiceQuestion
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.MultiChoiceQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.quiz.ui.models.DisplayContent
import java.io.File

/**
 * Represents the complete data for a quiz session, including metadata, sections and questions.
 */
class QuizData(
    // Master data - preserved unchanged for selection flow
    private val masterMetadata: Metadata,
    val masterSections: List<Section>,
    val quizDescription: Map<String, DisplayContent>,
    private val quizQuestionsMappingsMaster: Map<Long, Question>,
) {
    // Derived data - updated once the selected sections are applied
    var metadata: Metadata = masterMetadata
        private set

    /**
     * Changing this after sectionBasedQuestions has been read has no effect on the questions,
     * sections or mapping already computed.
     */
    var selectedSectionIds: List<Int>? = null

    var sections: List<Section> = emptyList()
        /**
         * Fills in totalTime only while the current metadata has zero time. With section times 600
         * and 900 the copy gets 1500, and because the copy is a new Metadata its timeLimit is
         * evaluated again.
         */
        private set(value) {
            field = value
            // Auto-compute total time from sections if not explicitly set
            if (value.isNotEmpty() && metadata.totalTime == 0L) {
                val sectionSum = value.sumOf { it.time }
                metadata = masterMetadata.copy(totalTime = sectionSum)
            }
        }

    /**
     * Set in init for unsectioned quizzes, otherwise by the first read of sectionBasedQuestions;
     * isReady checks that it is initialized.
     */
    lateinit var quizQuestionsMappings: Map<Long, Question>
        private set

    /**
     * Cuts the master questions, in the map's iteration order, into consecutive runs of each
     * section's totalQuestions. For example, sections of 10 and 5 questions get indices 0 to 9 and
     * 10 to 14. The totals must not exceed the question count, or subList throws.
     */
    private val masterSectionBreakdown: Map<Int, Pair<Section, List<Question>>> by lazy {
        val result = mutableMapOf<Int, Pair<Section, List<Question>>>()
        val listOfQuestion = quizQuestionsMappingsMaster.values.toList()
        var startIndex = 0
        masterSections.forEach { section ->
            val lastIndex = startIndex + section.totalQuestions
            result[section.sectionId] = section to listOfQuestion.subList(startIndex, lastIndex)
            startIndex = lastIndex
        }
        result
    }

    val isSectioned: Boolean

    val sectionGroups: Map<Int, Pair<List<Section>, IntRange>>

    /**
     * Holds the ids of parentless sections plus one null slot for each compulsory choice of a
     * group, in master order.
     */
    val topLevelSectionIds: List<Int?>

    init {
        val splitGroup = mutableMapOf<Int, Pair<MutableList<Section>, IntRange>>()
        var isSectioned = false
        val topLevelSections = mutableListOf<Int?>()

        masterSections.forEach { section ->
            if (section.sectionParentId != null) {
                // This section has a parent (it's an optional/split section)
                val previousSectionMapping = splitGroup[section.sectionParentId]
                val previousSection: MutableList<Section>
                val range: IntRange

                // The first child of a parent reserves the group's slots at the end of the list.
                // With two ids already there and compulsorySectionCount 2, nulls go to indices 2
                // and 3 and the range is 2..3. A null count gives an empty range.
                if (previousSectionMapping == null) {
                    val compulsoryCount = section.compulsorySectionCount ?: 0
                    val compulsoryIndex = topLevelSections.size
                    topLevelSections.addAll(List(compulsoryCount) { null })
                    previousSection = mutableListOf(section)
                    range = compulsoryIndex..compulsoryIndex + compulsoryCount - 1
                } else {
                    // Later children keep the range set by the first child, so their own
                    // compulsorySectionCount is ignored.
                    previousSection = previousSectionMapping.first
                    range = previousSectionMapping.second
                    previousSection.add(section)
                }

                splitGroup[section.sectionParentId] = previousSection to range
                if(!isSectioned) isSectioned = true
            } else {
                // This is a top-level section (no parent)
                topLevelSections.add(section.sectionId)
            }
        }

        this.topLevelSectionIds = topLevelSections
        this.isSectioned = isSectioned
        this.sectionGroups = splitGroup
        if (!isSectioned) {
            sections = masterSections
            quizQuestionsMappings = quizQuestionsMappingsMaster
        }
    }

    /** The test's description by language. */
    val contentMap: Map<String, com.cynerix.quiz.domain.model.QuestionContent> get() = quizDescription.mapValues { it.value.content }

    val testDetails: Metadata get() = metadata

    val isSectionCompleted: Boolean get() = isSelectionComplete

    fun getSectionById(sectionId: Int): Section? = masterSectionBreakdown[sectionId]?.first

    val isReady: Boolean
        get() = ((!isSectioned || selectedSectionIds != null) && sections.isNotEmpty() && ::quizQuestionsMappings.isInitialized)

    /**
     * True when the count of selected ids equals the slot count, for example four for two
     * parentless sections plus a group needing two; the ids themselves are not checked.
     */
    val isSelectionComplete: Boolean
        get() = if (this.isSectioned) {
            (selectedSectionIds?.size == topLevelSectionIds.size)
        } else {
            true
        }

    /**
     * Computed once. The selected sections' questions are copied with numbers running across
     * sections in selection order, so sections of 3 and 2 questions become 1 to 3 and 4 to 5. If
     * selectedSectionIds is still null, everything stays empty for good. Unknown ids are skipped.
     */
    val sectionBasedQuestions: List<Pair<Section, List<Question>>> by lazy {
        if (isSectioned) {
            var currentQuestionNumber = 0
            val questions = mutableMapOf<Long, Question>()
            val newSection = mutableListOf<Section>()
            val listOfQuestions = mutableListOf<Pair<Section, List<Question>>>()

            selectedSectionIds?.forEach { sectionId ->
                masterSectionBreakdown[sectionId]?.second?.map { question ->
                    when (question) {
                        is ChoiceQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                        is MultiChoiceQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                        is MatchQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                        is NumericQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                        is TextQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                        is ImageQuestion -> question.copy(questionNumber = ++currentQuestionNumber)
                    }
                }?.let { currentSectionQuestions ->
                    currentSectionQuestions.forEach { question -> questions[question.id] = question }
                    masterSectionBreakdown[sectionId]?.let{
                        newSection.add(it.first)
                        listOfQuestions.add(it.copy(second= currentSectionQuestions))
                    }
                }
            }
            this.quizQuestionsMappings = questions
            sections = newSection
            listOfQuestions
        } else {
            // Keeps master numbering; sections and the mapping were already set in init.
            masterSectionBreakdown.values.toList()
        }
    }

    data class Metadata(
        val totalQuestions: Int,
        val totalTime: Long,
        val totalMarks: Float,
        val positiveMarks: Float,
        val negativeMarks: Float,
        val cutOffMarks: Float,
        val canSkipSections: Boolean,
        val availableLanguage: Set<String>,
        val assetsDir: File,
        val allowCalculator: Boolean
    ) {
        /** The keys a question's content comes in (its languages). */
        val sectionKeys: Set<String> get() = availableLanguage

        /**
         * Returns totalTime with no unit conversion.
         */
        val totalTimeMillis: Long get() = totalTime

        /**
         * A quiz whose sections cannot be skipped is section based whatever its totalTime;
         * otherwise a positive totalTime gives a fixed limit.
         */
        val timeLimit: QuizMode = when {
            !canSkipSections -> QuizMode.SectionBasedQuizType
            totalTime > 0 -> QuizMode.FixedTimeLimit(totalTime)
            else -> QuizMode.NoTimeLimit
        }
    }

    data class Section(
        val sectionId: Int,
        val sectionParentId: Int?, // Parent section for optional sections grouped inside a section
        val sectionParentDisplayName: String?,
        val compulsorySectionCount: Int?, // Number of sections of the group that have to be selected
        val totalSectionCount: Int?,
        val displayName: String,
        val time: Long,
        val totalQuestions: Int,
        val totalMarks: Float,
        val hasOptionalQuestions: Boolean,
        val numberOfRequiredQuestionInOptional: Int,
    )
}
