/*
 * Stand-in for the Android Image Cropper library's CropImageView (not served here); called members
 * only: the result of a crop.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageView {

    private CropImageView() {
    }

    public static class CropResult implements Parcelable {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's address. */
        public Uri getUri() {
            return uri;
        }

        public boolean isSuccessful() {
            return uri != null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }
    }
}
