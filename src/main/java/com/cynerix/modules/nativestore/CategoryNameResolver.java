package com.cynerix.modules.nativestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.LanguageData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

/**
 * Store category pages and the product page's small text helpers (language chip, amounts, tags).
 */
public class CategoryNameResolver {

    /** The store's product list of one category (its list address scoped to the chosen exam's category). */
    public static void openCategoryPage(Activity activity, String category, boolean fromAdda) {
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("cat", category);
        intent.putExtra("pkg_list_url", URLProviderUtil.buildExamCategoryUrl(category, false));
        intent.putExtra("from_adda", fromAdda);
        Utils.launchActivity(activity, intent, R.string.A_NONE);
    }

    /**
     * The display name of a store category code ("BOOKS"), as the store's category grid names it;
     * a list of codes ("VIDEOS,TEST_SERIES") gives their names joined, an unknown code itself.
     */
    public static String getCategoryName(Context context, String category) {
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        ArrayList<String> names = new ArrayList<>();
        for (String code : category.split(",")) {
            names.add(categoryName(context, code.trim()));
        }
        return TextUtils.join(", ", names);
    }

    private static String categoryName(Context context, String code) {
        switch (code) {
            case "EBOOKS":
                return context.getString(R.string.ebooks);
            case "TEST_SERIES":
                return "Mock Tests";
            case "VIDEOS":
                return context.getString(R.string.video_course);
            case "BOOKS":
                return context.getString(R.string.my_books);
            case "ONLINE_LIVE_CLASSES":
                return context.getString(R.string.live_class);
            case "MAGAZINES":
                return context.getString(R.string.magazine);
            case "MODELS_3D":
                return context.getString(R.string._3d_learning);
            default:
                return code;
        }
    }

    /** The product's languages by name, comma separated; "" when it names none. */
    public static String getLanguageText(StoreProductData productData) {
        ArrayList<LanguageData> languages = productData == null ? null : productData.getLanguages();
        if (languages == null || languages.isEmpty()) {
            return "";
        }
        ArrayList<String> names = new ArrayList<>();
        for (LanguageData language : languages) {
            if (language != null && !TextUtils.isEmpty(language.getName())) {
                names.add(language.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    public static String formatAmount(float amount) {
        return CartUtils.toDisplayString(amount);
    }

    public static String formatWithSymbol(int style, String amount) {
        return CartUtils.formatCurrency(style, amount);
    }

    /** The coupon's discount, less nothing: coins are taken off only when the user chose to use them. */
    public static float getPayableAmount(float discount, boolean useCoins) {
        return CartUtils.calculateSavings(discount, useCoins);
    }

    /** Shows the tag text, or hides the view when there is none. */
    public static void setTagText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setCheckBoxTint(CheckBox checkBox, int uncheckedColor, int checkedColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{uncheckedColor, checkedColor});
        CompoundButtonCompat.setButtonTintList(checkBox, colors);
    }
}
