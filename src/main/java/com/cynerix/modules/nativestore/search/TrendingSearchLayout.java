/*
 * Shows up to five popular search keys, taken from the first trending entry, under a header in the
 * inflated container. The layout starts hidden and becomes visible only when showTrending receives
 * a non-empty list. Each call replaces the rows from the previous call. Row clicks go to the
 * hosting activity, which must implement View.OnClickListener.
 */
package com.cynerix.modules.nativestore.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.TrendingData;
import com.cynerix.utils.Utils;

import java.util.List;

public class TrendingSearchLayout extends LinearLayout {

    private BaseActivity activity;

    public TrendingSearchLayout(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = Utils.getLayoutInflater(activity);
        inflater.inflate(R.layout.trending_search_list, this);
        setVisibility(GONE);
    }


    /**
     * Reads only value.get(0); any further trending entries are ignored.
     */
    public void showTrending(List<TrendingData> value) {
        if (value == null || value.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final ViewGroup containerLayout = (ViewGroup) findViewById(R.id.container);
        containerLayout.removeAllViews();
        LayoutInflater inflater = Utils.getLayoutInflater(activity);
        View child = inflater.inflate(R.layout.search_layout_header, null);
        ((TextView) child.findViewById(R.id.header_text)).setText(R.string.POPULAR_SEARCHES);
        containerLayout.addView(child);
        List<TrendingData.TrendingKeyEntry> searches = value.get(0).getInnerKeys();
        int i = 0;
        int searchSize = 5;

        for (; i < searchSize && i < searches.size(); i++) {
            child = inflater.inflate(R.layout.trending_search_single_item, null);
            String searchkey = searches.get(i).getInnerKey();
            ((TextView) child.findViewById(R.id.search_text)).setText(searchkey);

            // Throws ClassCastException when the activity does not implement View.OnClickListener.
            child.setOnClickListener((View.OnClickListener) activity);
            child.setTag(searchkey);
            // Stores the row index as a second tag under the R.color.black key, next to the search
            // key held as the default tag.
            child.setTag(R.color.black,i);
            containerLayout.addView(child);
        }
        // child holds the last view inflated, so the divider disappears from the final row. With 8
        // keys that is row 4.
        child.findViewById(R.id.divider).setVisibility(GONE);
    }
}
