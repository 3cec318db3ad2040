package com.cynerix.modules.storefront.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.storefront.model.StorefrontEBookPackage;
import com.cynerix.utils.ImageLoaderUtils;

import java.util.List;

/**
 * The user's e-book packages, a row each (thumbnail and title); a tapped row goes to the listener.
 */
public class StorefrontEbookPackageAdapter extends ArrayListRecyclerViewAdapter<StorefrontEBookPackage, StorefrontEbookPackageAdapter.EbookPackageViewHolder>
        implements View.OnClickListener {

    private OnItemClickListener itemClickListener;

    public StorefrontEbookPackageAdapter(Context context, List<StorefrontEBookPackage> packages) {
        super(context, packages);
    }

    @Override
    public EbookPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new EbookPackageViewHolder(inflater.inflate(R.layout.package_tuple, parent, false), this);
    }

    @Override
    public void onBindViewHolder(EbookPackageViewHolder holder, int position, StorefrontEBookPackage ebookPackage, int viewType) {
        holder.title.setText(ebookPackage.getTitle());
        ImageLoaderUtils.displayImage(ebookPackage.getImageUrl(), holder.thumb, R.drawable.ic_plc_articles, R.drawable.ic_plc_articles);
        holder.ebookPackage = ebookPackage;
    }

    /** Shows these packages in place of the ones shown. */
    public void setItems(List<StorefrontEBookPackage> packages) {
        swapData(packages);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        EbookPackageViewHolder holder = (EbookPackageViewHolder) v.getTag();
        if (itemClickListener != null && holder != null) {
            itemClickListener.onItemClick(v, holder.getBindPosition(), holder.ebookPackage);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, StorefrontEBookPackage ebookPackage);
    }

    public static class EbookPackageViewHolder extends BaseViewHolder {
        final TextView title;
        final ImageView thumb;
        StorefrontEBookPackage ebookPackage;

        EbookPackageViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumb = itemView.findViewById(R.id.thumb);
            itemView.setTag(this);
            itemView.setOnClickListener(onClickListener);
        }
    }
}
