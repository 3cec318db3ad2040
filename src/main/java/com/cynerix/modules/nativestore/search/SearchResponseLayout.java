/*
 * Renders search results for the search screen as sections inside the inflated container. It shows
 * either one video section or one or more product-category sections. Each show method hides the
 * whole layout on null or empty input; otherwise it clears the container, builds the sections and
 * then posts a REMOVE_LOADER event. A section is a header view with a title, a "view all" count
 * and a list of rows. The hosting SearchActivity receives clicks on both the count and each row,
 * and tells them apart by the tag set on the view.
 */
package com.cynerix.modules.nativestore.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.search.SuggestionGroup;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.utils.Utils;

import java.util.List;

import com.cynerix.modules.nativestore.CartUtils;

public class SearchResponseLayout extends LinearLayout {

    /**
     * The context cast to SearchActivity, which listens for clicks on every row and count view.
     * Creating this layout from any other context throws ClassCastException in the constructor.
     */
    private SearchActivity activity;

    public SearchResponseLayout(Context context) {
        super(context);
        activity = (SearchActivity) context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = Utils.getLayoutInflater(activity);
        inflater.inflate(R.layout.search_list_layout, this);
    }

    /**
     * Adds at most numberToBeDisplayed rows. Each row is tagged with its StoreProductData so the
     * click handler can tell which product was tapped.
     */
    private void addProductItems(List<StoreProductData> data, LayoutInflater inflater, LinearLayout container, int numberToBeDisplayed) {
        for (int i = 0; i < data.size() && i < numberToBeDisplayed; i++) {
            StoreProductData single = data.get(i);
            View child = inflater.inflate(R.layout.response_search_single_item, null);
            TextView tvSearchText = (TextView) child.findViewById(R.id.search_text);
            tvSearchText.setText(single.getTitle());
            child.setTag(single);
            child.setOnClickListener(activity);
            container.addView(child);
            // Hides the divider on the last row shown, whichever limit ends the loop. With 5
            // products and a limit of 2 that is row 1; with 1 product and a limit of 10 it is row
            // 0.
            if (i == numberToBeDisplayed - 1 || i == data.size() - 1) {
                child.findViewById(R.id.divider).setVisibility(GONE);
            }
        }
    }

    /**
     * Builds rows the same way as for products, but each row carries the video hit as its tag and
     * keeps its divider.
     */
    private void addVideoItems(List<YoutubeVideoData.Hit> data, LayoutInflater inflater, LinearLayout container, int numberToBeDisplayed) {
        for (int i = 0; i < data.size() && i < numberToBeDisplayed; i++) {
            YoutubeVideoData.Hit single = data.get(i);
            View child = inflater.inflate(R.layout.response_search_single_item, null);
            TextView tvSearchText = (TextView) child.findViewById(R.id.search_text);
            tvSearchText.setText(single.getSource().getTitle());
            child.setTag(single);
            child.setOnClickListener(activity);
            container.addView(child);
        }
    }

    /**
     * Builds one category section; null or empty products add nothing. The count view carries the
     * category string as its tag, so a click on it can open that category's full list.
     */
    private void addProductSection(ViewGroup containerLayout, List<StoreProductData> products, int totalNumberOfProducts, String category, String searchTerm, boolean showBottom) {
        if (products == null || products.isEmpty())
            return;
        int numberToBeDisplayed = 0;
        LayoutInflater inflater = Utils.getLayoutInflater(activity);
        View child = inflater.inflate(R.layout.search_layout_response_header, null);
        int dataCount = products.size();

        String categoryName = CartUtils.getCategoryName(activity, category);
        ((TextView) child.findViewById(R.id.header_text)).setText(categoryName.toUpperCase());
        TextView totalCount = (TextView) child.findViewById(R.id.txt_count);
        totalCount.setText(CartUtils.formatText(getResources().getString(R.string.view_all_s, totalNumberOfProducts)));
        totalCount.setTag(category);
        totalCount.setOnClickListener(activity);
        final LinearLayout container = (LinearLayout) child.findViewById(R.id.lay_view);
        // Sets the row limit: 10 when a search term is present. On the landing view it is 2, or 1
        // when the group holds a single product.
        if (searchTerm != null && !TextUtils.isEmpty(searchTerm)) {
            //getting suggestion based on searchTerm
            addProductItems(products, inflater, container, 10);
        } else if (dataCount > 1) {
            // getting suggestion on landing only
            numberToBeDisplayed = 2;
            addProductItems(products, inflater, container, numberToBeDisplayed);
        } else {
            numberToBeDisplayed = 1;
            addProductItems(products, inflater, container, numberToBeDisplayed);
        }
        // Only the landing view passes true here, which makes the bottom part of each section
        // visible.
        if (showBottom) {
            child.findViewById(com.razorpay.R.id.bottom).setVisibility(VISIBLE);
        }
        containerLayout.addView(child);
    }

    /**
     * Builds the single video section. Its count view is tagged with the search term rather than
     * with a category.
     */
    private void addVideoSection(ViewGroup containerLayout, List<YoutubeVideoData.Hit> videos, String searchTerm, int total) {
        if (videos == null || videos.isEmpty())
            return;
        int numberToBeDisplayed = 0;
        LayoutInflater inflater = Utils.getLayoutInflater(activity);
        View child = inflater.inflate(R.layout.search_layout_response_header, null);
        int dataCount = videos.size();


        ((TextView) child.findViewById(R.id.header_text)).setText(activity.getString(R.string.videos));
        TextView totalCount = (TextView) child.findViewById(R.id.txt_count);
        totalCount.setText(CartUtils.formatText(getResources().getString(R.string.view_all_s, total)));
        totalCount.setTag(searchTerm);
        totalCount.setOnClickListener(activity);
        final LinearLayout container = (LinearLayout) child.findViewById(R.id.lay_view);

        // The header is attached before its rows are added. The rows still appear, because they go
        // into the header's own list container.
        containerLayout.addView(child);
        numberToBeDisplayed = 10;

        // Yields min(size, 10): 25 hits show 10 rows, 4 hits show 4.
        if (dataCount <= 10) {
            numberToBeDisplayed = videos.size();

        }

        addVideoItems(videos, inflater, container, numberToBeDisplayed);


    }

    /**
     * Replaces whatever the layout showed with the video section. total is the overall hit count
     * shown in the "view all" label.
     */
    public void showVideos(String searchTerm, List<YoutubeVideoData.Hit> value, int total) {
        if (value == null || value.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.container);
        containerLayout.removeAllViews();
        addVideoSection(containerLayout, value, searchTerm, total);
        MainApp.getInstance().getEventDispatcher().post("REMOVE_LOADER", null);
    }

    /**
     * With a non-empty search term, only the first group is drawn and it has no bottom part. On
     * the landing view, every group gets a section, in list order.
     */
    public void showSuggestions(List<SuggestionGroup> value, String searchTerm) {
        if (value == null || value.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.container);
        containerLayout.removeAllViews();
        if (searchTerm != null && !TextUtils.isEmpty(searchTerm)) {
            // getting suggestion based on searchTerm
            SuggestionGroup group = value.get(0);
            addProductSection(containerLayout, group.getProducts(), group.getCount(), group.getCategory(), searchTerm, false);
        } else {
            // getting suggestion on landing only
            for (SuggestionGroup group : value) {
                addProductSection(containerLayout, group.getProducts(), group.getCount(), group.getCategory(), searchTerm, true);
            }
        }
        // REMOVE_LOADER is posted only after the sections are built. Empty input returns earlier
        // without posting it.
        MainApp.getInstance().getEventDispatcher().post("REMOVE_LOADER", null);
    }
}
