/*
 * Shows a grid of store categories that opens a category listing when tapped. The constructor
 * inflates the layout and starts a shimmer placeholder. bindCategories later replaces it with rows
 * of one or two tiles. Each tile carries its StoreCategoryData as a view tag and uses this view as
 * its click listener. openCategory logs the click and navigates through a deeplink, optionally
 * finishing the hosting activity.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.util.CategoryEnum;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.cynerix.analytics.Analytics;

public class StoreCatView extends LinearLayout implements View.OnClickListener {
    private final BaseActivity activity;
    private String source;
    private String title;
    /**
     * When true, the hosting activity is finished right after navigating to a category.
     */
    private boolean shouldFinish = false;
    /**
     * When true, init skips setting the navigation drawer background colour, so whatever is behind
     * shows through.
     */
    private boolean transparent = false;
    public StoreCatView(BaseActivity activity, String source, String title, boolean shouldFinish, boolean
            transparent) {
        super(activity);
        this.activity = activity;
        this.source = source;
        this.title = title;
        this.shouldFinish = shouldFinish;
        this.transparent = transparent;
        init();
    }

    /**
     * Holds the list exactly as passed to bindCategories, before the CategoryEnum filter.
     */
    private List<StoreCategoryData> storeCategoryDataList;

    /**
     * Sets the tile label as a side effect and returns the icon drawable. For an unmatched
     * category the label text is left unchanged and a placeholder icon is returned. BOOKS and
     * MAGAZINES share the same icon.
     */
    private int applyCategoryLabel(StoreCategoryData storeCategoryData, TextView title) {
        switch (storeCategoryData.getCategory()) {
            case "EBOOKS":
                title.setText(R.string.ebooks);
                return R.drawable.ic_store_ebooks;
            case "TEST_SERIES":
                title.setText("Mock Tests");
                return R.drawable.ic_store_mocktest;
            case "VIDEOS":
                title.setText(R.string.video_course);
                return R.drawable.ic_store_videocourses;
            case "BOOKS":
                title.setText(R.string.my_books);
                return R.drawable.ic_store_printedbook;
            case "ONLINE_LIVE_CLASSES":
                title.setText(R.string.live_class);
                return R.drawable.ic_store_liveclasses;
            case "MAGAZINES":
                title.setText(R.string.magazine);
                return R.drawable.ic_store_printedbook;
            case "MODELS_3D":
                title.setText(R.string._3d_learning);
                return R.drawable.ic_3d_learning;
            default:
                return R.drawable.ic_placeholder_subject;
        }
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The theme is applied to the activity before inflating, so the inflated views resolve
        // attributes from AppTheme.
        activity.setTheme(R.style.AppTheme);
        Utils.getInflater(getActivity()).inflate(R.layout.browse_by_product_view, this);
        if (!transparent)
            setBackgroundColor(getResources().getColor(R.color.navigationDrawerBgColor));
        shimmerView = findViewById(R.id.shimmer_view_container);
        shimmerView.startShimmer();
    }

    @Override
    public void onClick(View v) {
        // The tag is the StoreCategoryData that bindItemView stored on the tile; views without a
        // tag are ignored.
        StoreCategoryData storeCategoryData = (StoreCategoryData) v.getTag();
        if (storeCategoryData != null) {
            openCategory(storeCategoryData);
        }
    }

    private void openCategory(StoreCategoryData categoryData) {
        // If encoding throws, catName stays empty and the logged path ends in "cat_".
        String catName = "";
        try {
            catName = URLEncoder.encode(categoryData.getCategory(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Built only for analytics. With category TEST_SERIES and selected category id 5 it
        // becomes base URL + "crname_5/cat_TEST_SERIES".
        String pathUrl = EnvironmentManager.INSTANCE.getStoreBaseUrl() + "crname_" +
                ExamDataProvider.getInstance().getSelectedCategoryId()+"/" + "cat_" + catName;
        Analytics.logCategoryClick(categoryData.getCategory(), source,pathUrl);

        // Navigation uses this separate URL from URLProviderUtil, not the logged pathUrl.
        String url = URLProviderUtil.buildCategoryUrl(categoryData, false);
        Map<String, String> data = new HashMap<>();
        data.put("cat", categoryData.getCategory());
        data.put("pkg_list_url", url);
        Utils.navigateTo(getActivity(), "deeplink", data);
        // Finishing happens after navigateTo has been called, so the deeplink is launched from a
        // still-live activity.
        if (shouldFinish){
            activity.finish();
        }
    }
    private ShimmerFrameLayout shimmerView;

    public void hideShimmer(){
        shimmerView.stopShimmer();
        shimmerView.setVisibility(GONE);
    }

    public void bindCategories(List<StoreCategoryData> storeCategoryfdata) {
        // Stored before the empty check, so getStoreCategoryDataList reflects even a null or empty
        // bind.
        storeCategoryDataList = storeCategoryfdata;

        // A null or empty list hides the whole view and returns early, before hideShimmer is
        // reached.
        if (storeCategoryfdata == null || storeCategoryfdata.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        hideShimmer();

        TextView titleView = findViewById(com.razorpay.R.id.title);
        titleView.setText(title);
        
        LinearLayout mainView = findViewById(R.id.lay_browse_by_product);
        // Rebinding replaces earlier rows instead of appending to them.
        mainView.removeAllViews();
        // With an odd count the first category gets a single row, the rest are laid out in pairs
        final ArrayList<StoreCategoryData> storeCategoryData = new ArrayList<>();
        // Only categories that CategoryEnum recognises are kept. Row layout is computed from this
        // filtered count, not from the input size.
        for (int i = 0; i < storeCategoryfdata.size(); i++) {
            if (CategoryEnum.Companion.hasValue(storeCategoryfdata.get(i).getCategory())) {
                storeCategoryData.add(storeCategoryfdata.get(i));
            }
        }
        int size = storeCategoryData.size();
        for (int i = 0; i < size; i++) {
            View viewParent = null;
            // Example: five kept categories give a single row for index 0, then pairs (1,2) and
            // (3,4). Four give pairs (0,1) and (2,3).
            if (i == 0 && size % 2 != 0) {
                viewParent = Utils.getInflater(getActivity()).inflate(R.layout.browse_product_single_itemview, null);
                final View view1 = viewParent.findViewById(R.id.lay1);
                // MODELS_3D tiles show an extra image view, img3 in the first slot and img4 in the
                // second.
                if (Objects.equals(storeCategoryData.get(i).getCategory(), "MODELS_3D")) {
                    view1.findViewById(R.id.img3).setVisibility(View.VISIBLE);
                }
                ImageView image1 = view1.findViewById(R.id.img1);
                TextView textView1 = view1.findViewById(R.id.text1);
                bindItemView(view1, image1, textView1, storeCategoryData.get(i));
                mainView.addView(viewParent);
                continue;
            }
            viewParent = Utils.getInflater(getActivity()).inflate(R.layout.browse_product_itemview, null);

            final View view1 = viewParent.findViewById(R.id.lay1);
            final View view2 = viewParent.findViewById(R.id.lay2);

            if (Objects.equals(storeCategoryData.get(i).getCategory(), "MODELS_3D")) {
                view1.findViewById(R.id.img3).setVisibility(View.VISIBLE);
            }
            ImageView image1 = view1.findViewById(R.id.img1);
            TextView textView1 = view1.findViewById(R.id.text1);

            bindItemView(view1, image1, textView1, storeCategoryData.get(i));
            // Advances to the second item of the pair; the for loop's own increment then moves on
            // to the next pair.
            i++;
            if (Objects.equals(storeCategoryData.get(i).getCategory(), "MODELS_3D")) {
                view2.findViewById(R.id.img4).setVisibility(View.VISIBLE);
            }
            // The second slot is bound only when the advanced index is within the filtered list.
            if (i < size) {
                ImageView image2 = view2.findViewById(R.id.img2);
                TextView textView2 = view2.findViewById(com.razorpay.R.id.text2);
                bindItemView(view2, image2, textView2, storeCategoryData.get(i));
            }
            mainView.addView(viewParent);
        }


    }

    /**
     * Wires a tile so that onClick can read its data back from the tag. The icon comes from
     * applyCategoryLabel, which also sets the tile's label text.
     */
    private void bindItemView(View view, ImageView categoryImage, TextView categoryTitle, StoreCategoryData data) {
        view.setTag(data);
        view.setOnClickListener(this);
        categoryImage.setImageResource(applyCategoryLabel(data, categoryTitle));
    }


    private BaseActivity getActivity() {
        return activity;
    }

    public List<StoreCategoryData> getStoreCategoryDataList() {
        return storeCategoryDataList;
    }
}
