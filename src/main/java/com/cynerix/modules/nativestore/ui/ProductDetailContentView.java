/*
 * Lists a product's highlights as text rows in a vertical layout. Rows reuse the need_item_view
 * layout, inflated directly into this view by setItems.
 */
package com.cynerix.modules.nativestore.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

public class ProductDetailContentView extends LinearLayout {
    private BaseActivity activity;

    protected ProductDetailContentView() {
        super(null);
    }

    public ProductDetailContentView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);
    }

    /** One line per highlight that has text. */
    public void setItems(ArrayList<StoreProductData.HLSObj> highlights) {
        // Clears rows from a previous call so that repeated calls replace the list instead of
        // extending it.
        removeAllViews();
        for (StoreProductData.HLSObj highlight : highlights) {
            // Highlights with null or empty text are skipped. For example, three highlights with
            // one blank give two rows.
            if (TextUtils.isEmpty(highlight.getHlsJson())) continue;
            TextView item = (TextView) Utils.getInflater(activity).inflate(R.layout.need_item_view, this, false);
            item.setText(highlight.getHlsJson());
            addView(item);
        }
    }

    private BaseActivity getActivity() {
        return activity;
    }
}
