/*
 * Parcelable holder with no fields: writeToParcel writes nothing and the parcel constructor reads
 * nothing, so every instance carries the same empty state and a round trip through a Parcel adds
 * no bytes.
 */
package com.cynerix.modules.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginScreenDetailData implements Parcelable {

    public static final Parcelable.Creator<LoginScreenDetailData> CREATOR = new Parcelable.Creator<LoginScreenDetailData>() {
        public LoginScreenDetailData createFromParcel(Parcel source) {
            return new LoginScreenDetailData(source);
        }

        public LoginScreenDetailData[] newArray(int size) {
            return new LoginScreenDetailData[size];
        }
    };

    protected LoginScreenDetailData(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
