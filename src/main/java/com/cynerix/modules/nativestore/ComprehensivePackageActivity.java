package com.cynerix.modules.nativestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.SubCategoriesData;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

/**
 * The contents of a store package, one row per content type it holds (videos, mock tests, live
 * classes, e-books, books) with its count. A bought, unexpired package opens the content of the
 * row tapped; otherwise the rows only show what the package holds.
 */
public class ComprehensivePackageActivity extends BaseActivity {

    public static Intent createIntent(Context context, StoreProductData product, String category, boolean purchased, boolean expired) {
        return newIntent(context, product, category, purchased, expired, product == null ? 0 : product.getId());
    }

    public static Intent newIntent(Context context, StoreProductData product, String category, boolean purchased, boolean expired, int packageId) {
        Intent intent = new Intent(context, ComprehensivePackageActivity.class);
        intent.putExtra("product_data", product);
        intent.putExtra("cat", category);
        intent.putExtra("already_purchased", purchased);
        intent.putExtra("INTENT_PACKAGE_EXPIRE", expired);
        intent.putExtra("INTENT_PACKAGE_ID", packageId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comprehensive_package_activity);
        StoreProductData product = getIntent().getParcelableExtra("product_data");
        boolean purchased = getIntent().getBooleanExtra("already_purchased", false);
        boolean expired = getIntent().getBooleanExtra("INTENT_PACKAGE_EXPIRE", false);
        int packageId = getIntent().getIntExtra("INTENT_PACKAGE_ID", 0);
        if (product == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(product.getTitle());
        LinearLayout list = findViewById(R.id.lay_main);
        ArrayList<SubCategoriesData> categories = product.getSubCategories();
        if (categories == null) return;
        for (SubCategoriesData data : categories) {
            TextView row = (TextView) Utils.getInflater(this).inflate(R.layout.need_item_view, list, false);
            row.setText(data.getCategory() + " (" + data.getCount() + ")");
            if (purchased && !expired) {
                row.setOnClickListener(v -> openContent(data.getCategory(), packageId, product.getTitle()));
            }
            list.addView(row);
        }
    }

    private void openContent(String category, int packageId, String title) {
        Intent intent;
        if ("VIDEOS".equalsIgnoreCase(category)) {
            intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("INTENT_PACKAGE_ID", packageId);
        } else if ("TEST_SERIES".equalsIgnoreCase(category)) {
            intent = new Intent(this, StorefrontQuizListActivity.class);
            intent.putExtra("INTENT_PACKAGE_ID", String.valueOf(packageId));
        } else {
            return;
        }
        intent.putExtra("INTENT_PACKAGE_NAME", title);
        intent.putExtra("already_purchased", true);
        Utils.launchActivity(this, intent, R.string.A_NONE);
    }
}
