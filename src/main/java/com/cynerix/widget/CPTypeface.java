/*
 * Process-wide holder for one font loaded from the app's assets on first use and shared by
 * CPTextView.
 */
package com.cynerix.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class CPTypeface {
    private static CPTypeface instance;
    public  Typeface ROBOTO_MEDIUM;

    private CPTypeface(Context context) {
        AssetManager mgr = context.getAssets();

        ROBOTO_MEDIUM = Typeface.createFromAsset(
                mgr, "fonts/Roboto-Medium.ttf");
    }

    /**
     * Double-checked lazy creation. The context passed on the first call supplies the assets, and
     * contexts passed later are ignored.
     */
    public  static CPTypeface getInstance(Context context) {
        if (instance == null) {
            synchronized (CPTypeface.class) {
                if (instance == null) {
                    instance = new CPTypeface(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the font for every later lookup through the shared instance; views already styled
     * keep the typeface they were given.
     */
    public void setRobotoMediumFontTypeface(Typeface typeface) {
        ROBOTO_MEDIUM = typeface;
    }
}
