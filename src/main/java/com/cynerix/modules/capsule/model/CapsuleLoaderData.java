/*
 * Parcelable sync record with no fields of its own, so everything it parcels comes from
 * BaseSyncData. Its unique key uses the same CS- prefix as CapsuleHeaderData.
 */
package com.cynerix.modules.capsule.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;

public class CapsuleLoaderData extends BaseSyncData {

	@Override public ContentValues toContentValues() {
		return null;
	}

	/**
	 * For an id of 12 this returns CS-12.
	 */
	@Override public String getUniqueKey() {
		return "CS-" + getId();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public CapsuleLoaderData() {
	}

	/**
	 * Private, so parcels can rebuild this type only through CREATOR, and all the state read comes
	 * from super(in).
	 */
	private CapsuleLoaderData(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<CapsuleLoaderData> CREATOR = new Parcelable.Creator<CapsuleLoaderData>() {
		@Override
		public CapsuleLoaderData createFromParcel(Parcel in) {
			return new CapsuleLoaderData(in);
		}

		@Override
		public CapsuleLoaderData[] newArray(int size) {
			return new CapsuleLoaderData[size];
		}
	};

	/**
	 * Returns 0, which flags no special contents such as file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
