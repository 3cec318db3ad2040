/*
 * Parcelable sync record that adds a title to the fields inherited from BaseSyncData. Its unique
 * key is the id with a CS- prefix. It is written to a parcel as the base fields followed by the
 * title, and read back in that same order.
 */
package com.cynerix.modules.capsule.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;

public class CapsuleHeaderData extends BaseSyncData {

	private String title;

	public CapsuleHeaderData(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override public ContentValues toContentValues() {
		return null;
	}

	/**
	 * For an id of 7 this yields CS-7. CapsuleLoaderData builds its key the same way, so both
	 * types produce equal keys for equal ids.
	 */
	@Override public String getUniqueKey() {
		return "CS-" + getId();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields must be written first, because the Parcel constructor reads them back
		// through super(in) before it reads the title.
		super.writeToParcel(dest, flags);
		dest.writeString(this.title);
	}

	/**
	 * Reads the base fields, then the header's own title, in the order writeToParcel writes them.
	 */
	public CapsuleHeaderData(Parcel in) {
		super(in);
		this.title = in.readString();
	}

	/**
	 * The Parcelable contract requires this static CREATOR, which rebuilds single instances and
	 * typed arrays from a parcel.
	 */
	public static final Parcelable.Creator<CapsuleHeaderData> CREATOR = new Parcelable.Creator<CapsuleHeaderData>() {
		@Override
		public CapsuleHeaderData createFromParcel(Parcel in) {
			return new CapsuleHeaderData(in);
		}

		@Override
		public CapsuleHeaderData[] newArray(int size) {
			return new CapsuleHeaderData[size];
		}
	};

}
