/*
 * Switches the app language. setLocale maps a language id to a locale code through ExamDataHelper,
 * falling back to English, makes that the JVM default and pushes it into the context's resource
 * configuration, including layout direction. When asked, it also picks a bundled font for the key,
 * stores it in CPTypeface, calls SyncDataHelper.updateKeysOnLanguageChange and resets a saved
 * boolean flag. Keys other than HINDI and ENGLISH leave the typeface, the sync keys and the flag
 * untouched.
 */
package com.cynerix.modules.language;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.utils.Logger;
import com.cynerix.widget.CPTypeface;

import java.util.Locale;

public class LocaleHelper {
    public static final String TAG = LocaleHelper.class.getSimpleName();

    public static void setLocale(Context context, String key, boolean isTypeface) {
        // A null or empty key is only logged; the locale stays as it was.
        if (TextUtils.isEmpty(key)) {
            Logger.d(TAG, "Language is null");
        } else {
            // The key is a language id; for example, an id whose Language record has locale "hi"
            // gives new Locale("hi").
            final String languageLocale = getLocaleFromLanguage(key);
            applyLocale(context, languageLocale);

            if (isTypeface) {
                applyTypeface(context, key);
            }
        }
    }


    private static void applyLocale(Context context, String language) {
        Locale myLocale = new Locale(language);
        // The default is set as well, so code calling Locale.getDefault() formats with the same
        // language as the resources.
        Locale.setDefault(myLocale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = myLocale;
        // setLayoutDirection exists only from API 17, so older devices keep their current
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(config.locale);
        }
        // Strings loaded from these resources after this call use the new locale.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

    }

    private static void applyTypeface(Context context, String key) {

        Typeface typefaceRobotoMedium = null;
        if (TextUtils.isEmpty(key)) {

            typefaceRobotoMedium = getTypefaceForLanguage(context, key);

        } else {
            // Matching is case-sensitive, so "hindi" falls to the default branch.
            switch (key) {
                case "HINDI":
                    typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
                    break;
                case "ENGLISH":
                    typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                    break;
                default:
                    Logger.d(TAG, "Language is other than Hindi/English" + key);
                    // Returning here skips the sync-key update, the font change and the flag reset
                    // below.
                    return;
            }
        }

        SyncDataHelper.updateKeysOnLanguageChange();

        CPTypeface.getInstance(context).setRobotoMediumFontTypeface(typefaceRobotoMedium);

        // Saved as false after every HINDI or ENGLISH font change.
        MainApp.getInstance().saveBoolean("pref_language_synced", false);

    }


    /**
     * Maps a key to a font asset, with Roboto-Medium for any key it does not know; unlike
     * applyTypeface, it never returns early.
     */
    private static Typeface getTypefaceForLanguage(Context context, String key) {
        Typeface typefaceRobotoMedium;

        switch (key) {
            case "ENGLISH":
                typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                break;
            case "HINDI":
                typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
                break;
            default:
                typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                break;

        }
        return typefaceRobotoMedium;
    }

    /**
     * Returns the locale of the Language record for this id, or "en" when the record is missing or
     * its locale is empty; an unknown id therefore gives "en".
     */
    public static String getLocaleFromLanguage(final String languageId) {

        final Language language = ExamDataHelper.getInstance().getLanguage(languageId);
        if (language != null && !TextUtils.isEmpty(language.getLocale())) {
            return language.getLocale();
        }
        return Locale.ENGLISH.getLanguage();
    }
}
