/*
 * Describes the server a quiz works against: Regular, or FixedMock carrying getSignedUrl and
 * postUrl, both nullable. Each variant parcels itself and has its own creator. Regular writes one
 * ignored int. FixedMock writes its nullable string, then a 0/1 presence flag, then PostUrl's own
 * fields inline when present.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable
import com.cynerix.quiz.core.models.PostUrl
import kotlinx.parcelize.parcelableCreator

sealed interface ServerType: Parcelable {
    data object Regular: ServerType {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Regular> =
            RegularCreator()
    }

    class RegularCreator : Parcelable.Creator<Regular> {
        override fun createFromParcel(parcel: Parcel): Regular {
            // Reads back the int that Regular wrote so the parcel position matches.
            parcel.readInt()
            return Regular
        }

        override fun newArray(size: Int): Array<out Regular?> {
            return arrayOfNulls<Regular?>(size)
        }

    }

    data class FixedMock(val getSignedUrl: String?, val postUrl: PostUrl?): ServerType {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(getSignedUrl)
            // A null postUrl writes only 0; otherwise 1 is followed by PostUrl's fields, which the
            // creator reads back in the same order.
            if (postUrl == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                postUrl.writeToParcel(out, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FixedMock> =
                FixedMockCreator()
        }
    }

    class FixedMockCreator : Parcelable.Creator<FixedMock> {
        override fun createFromParcel(parcel: Parcel): FixedMock {
            // postUrl is rebuilt through PostUrl's creator directly because no class name precedes
            // it in the parcel.
            return FixedMock(parcel.readString(), if (parcel.readInt() == 0) null else parcelableCreator<PostUrl>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<out FixedMock?> {
            return arrayOfNulls<FixedMock?>(size)
        }

    }

}
