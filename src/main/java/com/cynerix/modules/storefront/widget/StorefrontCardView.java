/*
 * Inflates a two-button storefront card into itself. One button opens the purchased package list,
 * and the other opens the buy screen built by StorefrontHelper.
 */
package com.cynerix.modules.storefront.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.R;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.storefront.utils.StorefrontHelper;

public class StorefrontCardView extends LinearLayout implements View.OnClickListener {
    private Context context;

    public StorefrontCardView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public StorefrontCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public StorefrontCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this view as the parent attaches the layout's views as its children, which
     * the findViewById calls below depend on.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_storefront_view, this);
        View purchasedTestutton = findViewById(R.id.viewPurchasedTest);
        View showStorefrontButton = findViewById(R.id.viewStorefront);
        purchasedTestutton.setOnClickListener(this);
        showStorefrontButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id chooses the target screen; both intents start from the context
        // given at construction.
        switch (v.getId()) {
            case R.id.viewPurchasedTest:
                Intent intent = new Intent(context, StorefrontPackageListActivity.class);
                context.startActivity(intent);
                break;

            case R.id.viewStorefront:
                Intent buyIntent = StorefrontHelper.getBuyPackageScreenIntent(context);
                context.startActivity(buyIntent);
                break;

        }
    }
}
