/*
 * Lists the kinds of generic dialog, so a result can say which dialog the user answered.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

enum class DialogType {
    PauseTest,
    PauseTestTimerRunning,
    SubmitTest,
    PreviousSectionInfo,
    JumpSectionsInfo,
    Reattempt,
    ProgressLost,
    SectionSubmit,
    TestSummary,
    SectionTimeFinishedManualNext,
    SectionTimeFinishedAutoNext,
    InstructionExitWarning,
    OMRTestSummary
}
