/*
 * Parcels a map of Long keys to evaluation states by writing the entry count, then each key
 * followed by its state, and reads them back in that order.
 */
package com.cynerix.quiz.ui.fragment.result.models

import android.os.Parcel
import android.os.Parcelable
import com.cynerix.quiz.domain.model.result.QuestionEvaluationState

data class QuestionEvaluationData(private val data: Map<Long, QuestionEvaluationState>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count tells createFromParcel how many pairs follow, e.g. 2 then key, state, key,
        // state.
        out.writeInt(data.size)
        for ((key, value) in data) {
            out.writeLong(key)
            value.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuestionEvaluationData> {
        override fun createFromParcel(parcel: Parcel): QuestionEvaluationData {
            val size = parcel.readInt()
            val dataMap = mutableMapOf<Long, QuestionEvaluationState>()
            repeat(size) {
                val key = parcel.readLong()
                // Each state is read right after its key, mirroring writeToParcel.
                val value = QuestionEvaluationState.CREATOR.createFromParcel(parcel)
                dataMap[key] = value
            }
            return QuestionEvaluationData(dataMap)
        }

        override fun newArray(size: Int): Array<QuestionEvaluationData?> {
            return arrayOfNulls(size)
        }
    }
}
