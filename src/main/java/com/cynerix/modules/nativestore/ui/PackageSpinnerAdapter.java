package com.cynerix.modules.nativestore.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.StoreProductData;

import java.util.ArrayList;

/**
 * The product page's validity spinner: one row per package of a product sold in several
 * packages, showing the package title.
 */
public class PackageSpinnerAdapter extends ArrayAdapter<StoreProductData.MultiPackageData> {
    private final int layoutRes;
    private int selectedPosition = -1;

    public PackageSpinnerAdapter(Context context, int layoutRes, ArrayList<StoreProductData.MultiPackageData> packages) {
        super(context, layoutRes, packages);
        this.layoutRes = layoutRes;
    }

    public void setSelectedItem(int position, StoreProductData.MultiPackageData item) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = bind(position, convertView, parent);
        view.setSelected(position == selectedPosition);
        return view;
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        StoreProductData.MultiPackageData item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item == null ? "" : item.getTitle());
        return view;
    }
}
