/*
 * Binds Package models into package_tuple rows and reports row taps to a single listener. On bind,
 * each row gets its title and thumbnail, and the holder keeps the Package itself. The adapter
 * passes itself to PackageViewHolder as the click handler. onClick then reads the holder back from
 * the view's tag to report the bound position and package.
 */
package com.cynerix.modules.storefront.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.storefront.model.Package;
import com.cynerix.modules.storefront.model.PackageViewHolder;
import com.cynerix.utils.ImageLoaderUtils;
import com.cynerix.utils.Logger;

import java.util.List;

public class PackageListAdapter extends ArrayListRecyclerViewAdapter<Package, PackageViewHolder> implements View.OnClickListener {


    private OnItemClickListener itemClickListener;

    public PackageListAdapter(Context context, List<Package> modelList) {
        super(context, modelList, -2);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position, Package model, int viewType) {

        holder.title.setText(model.getTitle());

        // The same placeholder drawable is passed for both fallback images.
        ImageLoaderUtils.displayImage(model.getThumbnail(), holder.thumb, R.drawable.ic_plc_articles, R.drawable.ic_plc_articles);

        // Storing the model on the holder lets onClick return the Package directly, without
        // looking it up by position.
        holder.setPackageData(model);

        Logger.d("sf_pack", model.toString());

    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.package_tuple, parent, false);
        // Passing this as the listener routes every row click to onClick below, which expects the
        // clicked view's tag to be the holder.
        return new PackageViewHolder(itemView, this);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, taps are ignored.
        if (this.itemClickListener != null) {
            PackageViewHolder holder = (PackageViewHolder) v.getTag();
            // A view whose tag is not set reports nothing.
            if (holder != null) {
                this.itemClickListener.onItemClick(v, holder.getBindPosition(), holder.packageData);
            }
        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and passing null turns
     * click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, Package packageData);
    }

}
