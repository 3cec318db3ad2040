/*
 * View holder for the storefront header row of a quiz list. It only finds the StorefrontCardView
 * in the row and keeps it in a private field.
 */
package com.cynerix.modules.storefront.model;

import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.storefront.widget.StorefrontCardView;

public class QuizListStorefrontHeaderViewHolder extends BaseViewHolder {

    private StorefrontCardView storefrontCardView;

    public QuizListStorefrontHeaderViewHolder(View itemView) {
        super(itemView);
        this.bindViews(itemView);
    }

    private void bindViews(View view) {
        storefrontCardView = view.findViewById(R.id.storefrontView);
    }
}
