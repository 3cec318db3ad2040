/*
 * Stand-in for the PayUmoney SDK (com.payumoney.sdkui), which is not served here. The result of a PayU
 * payment; the stand-in's flow never makes one.
 */
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {
    public enum TransactionStatus {SUCCESSFUL, FAILED, CANCELLED}

    public String getPayuResponse() {
        return null;
    }

    public TransactionStatus getTransactionStatus() {
        return TransactionStatus.CANCELLED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
