/*
 * Holds the title and thumbnail views of one package row, along with the Package it shows. It
 * stores itself as the row's tag, so the shared click listener can reach packageData from the
 * clicked view.
 */
package com.cynerix.modules.storefront.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.facebook.R;

public class PackageViewHolder extends BaseViewHolder {

    public TextView title;
    public ImageView thumb;

    public Package packageData;

    public PackageViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.bindViews(itemView);
        itemView.setClickable(true);
        itemView.setTag(this);
        itemView.setOnClickListener(onClickListener);
    }

    private void bindViews(View view) {
        // The title id is taken from the imported R class, while the thumbnail id comes from the
        // app's own R class.
        this.title = view.findViewById(R.id.title);
        this.thumb = view.findViewById(com.cynerix.app.R.id.thumb);
    }

    public void setPackageData(Package packageData) {
        this.packageData = packageData;
    }
}
