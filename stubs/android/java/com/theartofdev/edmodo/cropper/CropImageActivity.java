/*
 * Stand-in for the Android Image Cropper library's crop screen (not served here): it keeps the
 * whole picture and returns at once with its address, as if the user had accepted the default crop.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        setResult(source == null ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(source)));
        finish();
    }
}
