/*
 * Models what a question chooser can report back: jump to a given question and section, step to
 * the previous or next question, move to the next section, or submit the test. Each case
 * implements Parcelable by hand so it can be written to a Parcel and rebuilt from it. The four
 * singleton objects carry no data; each writes one placeholder int and, when read, returns its
 * existing instance, so === and when checks still match after a round trip.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed, so a when over a result can cover all five cases without an else branch.
 */
sealed interface QuestionChooserResult : Parcelable {

    /**
     * question and section are plain ints with no range check here; any values set are written and
     * read back unchanged.
     */
    data class SwitchQuestion(
        val question: Int,
        val section: Int,
        val isFromSectionSwitch: Boolean
    ) : Parcelable, QuestionChooserResult {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match the reads in createFromParcel: question, section, then the flag
         * as an int, so (3, 1, true) becomes 3, 1, 1.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(question)
            out.writeInt(section)
            out.writeInt(if (isFromSectionSwitch) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives the class a static CREATOR field, the name Parcelable
         * readers look up.
         */
        companion object CREATOR : Parcelable.Creator<SwitchQuestion> {
            override fun createFromParcel(parcel: Parcel): SwitchQuestion {
                // Reads in write order; any nonzero flag becomes true, so 1 maps back to true and
                // 0 to false.
                return SwitchQuestion(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SwitchQuestion?> {
                return arrayOfNulls(size)
            }
        }

    }

    object GoToPreviousQuestion : Parcelable, QuestionChooserResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Placeholder value; the reader consumes it so the parcel position stays in step with
            // the writer.
            out.writeInt(1)
        }

        object GoToPreviousQuestionCreator: Parcelable.Creator<GoToPreviousQuestion> {
            override fun createFromParcel(parcel: Parcel): GoToPreviousQuestion {
                // The value is discarded; returning the object keeps a single instance after
                // unparceling.
                parcel.readInt()
                return GoToPreviousQuestion
            }

            override fun newArray(size: Int): Array<GoToPreviousQuestion?> {
                return arrayOfNulls(size)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<GoToPreviousQuestion> = GoToPreviousQuestionCreator
    }

    object GoToNextQuestion : Parcelable, QuestionChooserResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same one-int layout as GoToPreviousQuestion, consumed by the matching creator.
            out.writeInt(1)
        }

        object GoToNextQuestionCreator: Parcelable.Creator<GoToNextQuestion> {
            override fun createFromParcel(parcel: Parcel): GoToNextQuestion {
                parcel.readInt()
                return GoToNextQuestion
            }

            override fun newArray(size: Int): Array<GoToNextQuestion?> {
                return arrayOfNulls(size)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<GoToNextQuestion> = GoToNextQuestionCreator
    }

    object SubmitTest : Parcelable, QuestionChooserResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        object SubmitTestCreator: Parcelable.Creator<SubmitTest> {
            override fun createFromParcel(parcel: Parcel): SubmitTest {
                parcel.readInt()
                return SubmitTest
            }

            override fun newArray(size: Int): Array<SubmitTest?> {
                return arrayOfNulls(size)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<SubmitTest> = SubmitTestCreator
    }

    object GoToNextSection : Parcelable, QuestionChooserResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        object GoToNextSectionCreator: Parcelable.Creator<GoToNextSection> {
            override fun createFromParcel(parcel: Parcel): GoToNextSection {
                parcel.readInt()
                return GoToNextSection
            }

            override fun newArray(size: Int): Array<GoToNextSection?> {
                return arrayOfNulls(size)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<GoToNextSection> = GoToNextSectionCreator
    }
}
