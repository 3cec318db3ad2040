/*
 * Stand-in for the PayUmoney SDK (com.payumoney.sdkui), which is not served here. The extra result of a PayU
 * payment; the stand-in's flow never makes one.
 */
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
