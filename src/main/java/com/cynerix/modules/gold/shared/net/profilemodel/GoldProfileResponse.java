/*
 * Carries a server reply made of a status code, a message and a paid-user value, which Gson fills
 * from the "status", "message" and "response" keys. Parcelable lets the reply move between Android
 * components. equals, hashCode and toString all cover the same three fields. writeToParcel and
 * CREATOR must use the same order: the message, then a presence flag and the UserType, then a
 * presence flag and the status.
 */
package com.cynerix.modules.gold.shared.net.profilemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.basecomponent.IResponseMetadata;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class GoldProfileResponse implements IResponseMetadata, Parcelable {

    @SerializedName(value = "status")
    private final Integer status;

    @SerializedName(value = "message")
    private final String message;

    @SerializedName(value = "response")
    private final UserType userType;

    public GoldProfileResponse(final String message, final UserType userType, final Integer status) {
        this.message = message;
        this.userType = userType;
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        // Returns true whatever value status holds.
        return true;
    }

    @Override
    public String getResponseMessage() {
        // Callers never get null: a missing message becomes fixed placeholder text.
        return message == null ? "empty message" : message;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GoldProfileResponse)) return false;

        GoldProfileResponse response = (GoldProfileResponse) other;
        if (!Objects.equals(message, response.message)) return false;
        if (!Objects.equals(userType, response.userType)) return false;
        if (!Objects.equals(status, response.status)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with multiplier 31, counting null as 0. For example, a
        // null message, paidUser 1 and status 200 give (0*31+1)*31+200 = 231, since an Integer
        // hashes to its own value.
        int hash = message == null ? 0 : message.hashCode();
        hash = hash * 31 + (userType == null ? 0 : userType.hashCode());
        hash = hash * 31 + (status == null ? 0 : status.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "GoldProfileResponse(message=" + message + ", userType=" + userType + ", status=" + status + ")";
    }


    public static final class UserType implements Parcelable {

        @SerializedName("paidUser")
        private final int paidUser;

        public UserType(int paidUser) {
            this.paidUser = paidUser;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof UserType)) return false;

            UserType type = (UserType) other;
            // paidUser is the only field, so it alone decides equality.
            if (this.paidUser != type.paidUser) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the paidUser value itself as the hash, so values that are equal always hash
            // alike.
            return paidUser;
        }

        @Override
        public String toString() {
            return "UserType(paidUser=" + paidUser + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes one int, and createFromParcel reads exactly one int back.
            out.writeInt(paidUser);
        }

        public static final Creator<UserType> CREATOR = new Creator<UserType>() {
            @Override
            public UserType createFromParcel(Parcel in) {
                return new UserType(in.readInt());
            }

            @Override
            public UserType[] newArray(int size) {
                return new UserType[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
        // A 0 marks null and a 1 is followed by the payload. The reader checks this flag before it
        // reads any payload, so each flag must stay directly before its value.
        if (userType == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            userType.writeToParcel(out, flags);
        }
        if (status == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // Unboxing here cannot fail, because the null case is handled above.
            out.writeInt(status);
        }
    }

    public static final Parcelable.Creator<GoldProfileResponse> CREATOR = new Parcelable.Creator<GoldProfileResponse>() {
        @Override
        public GoldProfileResponse createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order: string,
            // flag, UserType, flag, status. Swapping the constructor's parameters or this argument
            // order would misread the parcel.
            return new GoldProfileResponse(
                    in.readString(),
                    in.readInt() == 0 ? null : GoldProfileResponse.UserType.CREATOR.createFromParcel(in),
                    in.readInt() == 0 ? null : in.readInt()
            );
        }

        @Override
        public GoldProfileResponse[] newArray(int size) {
            return new GoldProfileResponse[size];
        }
    };

}
