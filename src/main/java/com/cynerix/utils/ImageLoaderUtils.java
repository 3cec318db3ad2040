package com.cynerix.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cynerix.app.MainApp;
import com.squareup.picasso.Picasso;

/**
 * Every call needs the application instance from MainApp; the caller's context is never used for
 * Picasso.
 */
public class ImageLoaderUtils {
	
	public static void displayImage(String imagePath, ImageView imageView, int defaultRes, int errorRes) {
		// A null or empty path makes no request and shows the error image, not the placeholder.
		if(TextUtils.isEmpty(imagePath)) {
			imageView.setImageResource(errorRes);
		} else {
			// Trigger the download of the URL asynchronously into the image view.
			Picasso.get().load(imagePath).placeholder(defaultRes).error(errorRes).into(imageView);
		}
	}

}
