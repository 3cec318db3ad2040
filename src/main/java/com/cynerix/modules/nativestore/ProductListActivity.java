/*
 * Shows a paged, filterable list of store products whose source URL comes from the launching
 * intent, and switches between the list and empty, error or offline panels depending on each
 * result the product view model emits. init reads the intent extras, sets the title and analytics
 * source, builds the first URL with a recency sort and hands it to loadUrl. The observer from
 * createProductObserver then feeds products to the adapter and records facets. Later pages are
 * requested by the endless scroll listener through requestPage, and filter changes arrive as
 * dispatcher events that reset paging and reload through reloadWithQuery; all these paths share
 * the page, isLoading, isLastPage and currentUrl fields.
 */
package com.cynerix.modules.nativestore;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.ads.GoogleDfpAdData;
import com.cynerix.modules.nativestore.model.FacetsData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.StoreProductDataArray;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.pojo.StoreCategoryListData;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;

import com.cynerix.app.databinding.ProductListBinding;
import com.cynerix.modules.nativestore.ads.AdManager;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.ui.StoreCatView;
import com.cynerix.modules.basecomponent.EndlessScrollListener;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.modules.nativestore.view_models.StoreFilterViewModel;
import com.cynerix.modules.nativestore.view_models.ProductListViewModel;
import com.cynerix.modules.nativestore.adapters.ProductAdapter;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.core.data.Resource;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the adapter's product click listener and as a dispatcher listener for the names in
 * eventNames; registration happens in onCreate and is undone in onDestroy with the same array.
 */
public class ProductListActivity extends BaseActivity implements ProductAdapter.ProductItemListener, EventDispatcher.EventListener {

    /**
     * First page number that requestPage asks for; init loads the URL without a page parameter,
     * which the observer treats as the first page, so the first scroll asks for page 2. Being a
     * mutable static, any change here affects every reset in every instance.
     */
    public static int startPage = 2;

    // Status codes reported by Resource2
    private static final int STATUS_SUCCESS = 0;
    /**
     * Compared against the resource status in the observer's switch; a status not listed here
     * matches no case and changes nothing on screen.
     */
    private static final int STATUS_NO_RESULT = 3;
    private static final int STATUS_OFFLINE = 4;
    private static final int STATUS_ERROR = 5;

    public String searchText;
    public ScrollableLayoutManager layoutManager;
    /**
     * Set when a page request starts and cleared by the observer or handleFailure; while true, the
     * endless scroll listener ignores further load callbacks.
     */
    public boolean isLoading = false;
    /**
     * Becomes true when a page returns fewer than 20 products, an empty list, or a no-result
     * status while items are already shown; cleared on a new intent and on every filtered reload.
     */
    public boolean isLastPage = false;
    /**
     * Next page number to request: the scroll listener passes the current value and then
     * increments it, and the error branch decrements it so the failed page is asked for again.
     */
    public int page = startPage;

    /**
     * pkgUrl keeps the unfiltered, unpaged URL built by init, while currentUrl tracks the last URL
     * requested, including page and filter parameters; onEvent compares the two to tell whether
     * filters are applied.
     */
    public String pkgUrl, currentUrl, categoryName, tabName;
    /**
     * Latest response from the view model; openFilter does nothing until it is set.
     */
    public StoreProductDataArray productData;
    public ProductListBinding binding;
    /**
     * Taken only from the first response, while productData is still null; later responses,
     * filtered ones included, leave it unchanged.
     */
    public FacetsData facetsData;
    public ProductAdapter productAdapter;
    public StoreFilterViewModel facetsViewModel;
    public ProductListViewModel productViewModel;
    public String pkgListUrl;
    /**
     * Set by init from whichever intent extra is present; stays empty when only a product name is
     * given.
     */
    public String analyticsSource = "";
    /**
     * The same array is used to register and unregister, so both calls cover the same event names.
     */
    public final String[] eventNames = {"filter_url_formed", "LIST_AD_LOADED"};

    public int getTitleResId() {
        return R.string.AC_NS_Listing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view binding is inflated before any view is touched, because every later step reads
        // views through binding.
        binding = ProductListBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        }
        binding.resultCount.setVisibility(View.GONE);

        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        // Clearing the list ads means addAdIfEligible inserts no ad row until the ad manager holds
        // list ads again, which the LIST_AD_LOADED event reports.
        AdManager.getInstance().setListAds(null);

        // The custom layout manager lets reloadWithQuery lock scrolling while the filter loader is
        // shown.
        layoutManager = new ScrollableLayoutManager(this);
        binding.productList.setLayoutManager(layoutManager);
        binding.productList.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(long currentTime) {
                // Both checks prevent overlapping requests and requests past the final page.
                if (!isLoading && !isLastPage) {
                    // Set before the network check so a second load callback during the request is
                    // ignored.
                    isLoading = true;
                    if (Utils.isNetworkAvailable(ProductListActivity.this)) {
                        // Post-increment requests the current page, then advances: with page at 2
                        // this requests page 2 and leaves page at 3.
                        requestPage(page++);
                    } else {
                        // Offline: handleFailure removes the loader, clears isLoading and shows a
                        // toast; page is not advanced, so the next scroll retries the same page.
                        handleFailure(true);
                    }
                }
            }
        });

        // Both view models are scoped to this activity, and the product observer is attached
        // before init triggers the first load.
        facetsViewModel = new ViewModelProvider(this).get(StoreFilterViewModel.class);
        productViewModel = new ViewModelProvider(this).get(ProductListViewModel.class);
        productViewModel.getProducts().observe(this, createProductObserver());

        init();
        sendListAnalytics();

        // The adapter is built after init because its constructor receives analyticsSource, which
        // init computes from the intent.
        binding.productList.setHasFixedSize(true);
        productAdapter = new ProductAdapter(this, this, analyticsSource);
        binding.productList.setAdapter(productAdapter);

        // Slides the filter button down by its own height while the list is flinging and back to
        // its place once scrolling stops; dragging leaves it where it is.
        binding.productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        binding.filterButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        binding.filterButton.animate()
                                .translationY(binding.filterButton.getHeight())
                                .setInterpolator(new AccelerateInterpolator(2));
                        break;
                }
            }

        });

        binding.filterButton.setOnClickListener(view -> onFilterClick(view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_native_store, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the names registered in onCreate so the dispatcher stops calling this
        // activity after destruction.
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before init, which reads the extras through getIntent.
        setIntent(intent);
        binding.emptyContainer.removeAllViews();
        binding.progressBar.setVisibility(View.VISIBLE);
        // Paging state and analyticsSource are reset before init so the new intent starts from the
        // first page with a freshly computed source; productData and facetsData are kept.
        page = startPage;
        isLastPage = false;
        isLoading = false;
        analyticsSource = "";
        init();
        // A new adapter drops the previous list's items and picks up the analyticsSource that init
        // just set.
        productAdapter = new ProductAdapter(this, this, analyticsSource);
        binding.productList.setAdapter(productAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            AnalyticsLogger.logSearchEvent("search_button_clicked", "", ProductListActivity.class.getSimpleName(),
                    0, false);
            // Opens the search screen by class name with type 1 and the current category and tab;
            // clear_search is added only when this list is not a search result.
            Intent i = new Intent().setClassName(getActivity(), "com.cynerix.modules.nativestore.search.SearchActivity");
            i.putExtra("type", 1);
            i.putExtra("cat", categoryName);
            if (TextUtils.isEmpty(searchText)) {
                i.putExtra("clear_search", true);
            }
            i.putExtra("tab", tabName);
            Utils.launchActivity(getActivity(), i, R.string.A_NONE);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the panel content with a message; with isClickable true the subtext is hidden and
     * the filter button shown, otherwise a category browser from locally stored data is appended
     * below the message.
     */
    public final void showEmptyMessage(String msg, boolean isClickable) {

        binding.emptyContainer.removeAllViews();
        hideAllViews();
        binding.stateContainer.setVisibility(View.GONE);
        binding.emptyScroll.setVisibility(View.VISIBLE);
        View emptyView = Utils.getInflater(this).inflate(R.layout.no_result_found_for_search_result, binding.emptyContainer, false);
        ((CPTextView) emptyView.findViewById(R.id.no_products)).setText(msg);
        TextView subText = (CPTextView) emptyView.findViewById(R.id.tv_subtext);
        if (isClickable) {
            subText.setVisibility(View.GONE);
            binding.filterButton.setVisibility(View.VISIBLE);
        }
        binding.emptyContainer.addView(emptyView);
        if (!isClickable) {
            long time = System.currentTimeMillis();
            // Category data is read for the exam category currently selected in ExamDataProvider;
            // the browser is added only when stored JSON is non-empty and parses.
            String data = ContentDatabase.getInstance().getStoreCategoryData(ExamDataProvider.getInstance().getSelectedCategoryId());
            if (!TextUtils.isEmpty(data)) {
                // The read time is logged only when data was found.
                AnalyticsLogger.logTime(ProductListActivity.class.getSimpleName() + "DBTime > " + "getStoreCategoryData", System.currentTimeMillis() - time);
                StoreCategoryListData storeCategoryData = Utils.fromJson(data, StoreCategoryListData.class);
                if (storeCategoryData != null) {
                    List<StoreCategoryData> listCategories = storeCategoryData.getStoreCategoryDataArrayList();
                    StoreCatView storeCategoryView = new StoreCatView(getActivity(), ProductListActivity.class.getSimpleName(), getString(R.string.browse_by_product), false, false);
                    binding.emptyContainer.addView(storeCategoryView);
                    storeCategoryView.bindCategories(listCategories);
                }
            }
        }
    }

    /**
     * Returns a new observer each call; onBackPressed uses this to swap in a fresh observer after
     * removing the old ones.
     */
    public final Observer<Resource<StoreProductDataArray>> createProductObserver() {
        return new Observer<Resource<StoreProductDataArray>>() {
            @Override
            public void onChanged(Resource<StoreProductDataArray> result) {
                // A null result is ignored and leaves the screen as it is.
                if (result != null) {
                    switch (result.getStatus()) {
                        case STATUS_SUCCESS:
                            binding.emptyScroll.setVisibility(View.GONE);
                            binding.progressBar.setVisibility(View.GONE);
                            binding.productList.setVisibility(View.VISIBLE);
                            // A visible filter loader means a filtered reload was pending; it is
                            // hidden, scrolling unlocked and toolbar elevation restored.
                            if (binding.filterLoader.getRoot().getVisibility() == View.VISIBLE) {
                                binding.filterLoader.getRoot().setVisibility(View.GONE);
                                layoutManager.setScrollEnabled(true);
                                setToolbarElevation(true);
                            }

                            StoreProductDataArray data = result.getData();

                            // updateData runs before products are read, so productData and facets
                            // are set even when the page is empty.
                            updateData(data);

                            List<StoreProductData> products = data.getProducts();

                            if ((products != null && !products.isEmpty())) {
                                // Before the page is appended, addProducts may put an ad entry at
                                // index 0 of the list from getItems, but only while that list is
                                // still empty.
                                addProducts(products);
                                if (!TextUtils.isEmpty(searchText)) {
                                    AnalyticsLogger.logSearchEvent("results_found_hit_query", searchText,
                                            ProductListActivity.class.getSimpleName(), data.getTotalCount(), true);
                                    binding.resultCount.setVisibility(View.VISIBLE);
                                    binding.resultCount.setText(data.getTotalCount() + " " + getString(R.string.results));
                                }
                                productAdapter.addProducts(products);
                                binding.filterButton.setVisibility(View.VISIBLE);
                                isLoading = false;
                                // A full page holds 20 products: a page of 20 keeps paging on,
                                // while a page of 13 marks the end.
                                isLastPage = products.size() < 20;
                            } else {
                                isLoading = false;
                                isLastPage = true;
                                if (!TextUtils.isEmpty(searchText) && productAdapter.getItemCount() == 0) {
                                    AnalyticsLogger.logSearchEvent("results_not_found_hit_query", searchText,
                                            ProductListActivity.class.getSimpleName(), 0, true);
                                }
                                // When the adapter reports no products, the message comes with the
                                // filter button so the user can change filters.
                                if (productAdapter.hasNoProducts()) {
                                    productAdapter.clearProducts();
                                    ProductListActivity.this.showEmptyMessage(ProductListActivity.this.getResources().getString(R.string.no_result_found), true);
                                    binding.resultCount.setVisibility(View.GONE);
                                } else if (!TextUtils.isEmpty(searchText)) {
                                    if (productAdapter != null && productAdapter.getItemCount() > 0) {
                                        // Products are already shown, so only the loader is
                                        // removed and no toast appears.
                                        handleFailure(false);
                                    } else {
                                        ProductListActivity.this.showEmptyMessage(ProductListActivity.this.getResources().getString(R.string.no_result_for, searchText), false);
                                        binding.resultCount.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (productAdapter != null && productAdapter.getItemCount() > 0) {
                                        handleFailure(false);
                                    } else {
                                        showNoResultView();
                                    }
                                }
                            }
                            break;
                        // With items shown, page is stepped back: after requesting page 3 it held
                        // 4, and now holds 3 again, so the next scroll repeats page 3. With no
                        // items, the error panel is shown.
                        case STATUS_ERROR:
                            if (productAdapter != null && productAdapter.getItemCount() > 0) {
                                page--;
                                handleFailure(false);
                            } else {
                                showErrorView();
                            }
                            break;
                        // With items shown, the loader is removed and paging stops; with none, a
                        // search gets an inline message with the category browser, any other list
                        // the no-result panel.
                        case STATUS_NO_RESULT:
                            if (productAdapter != null && productAdapter.getItemCount() > 0) {
                                handleFailure(false);
                                isLastPage = true;
                            } else if (!TextUtils.isEmpty(searchText)) {
                                showEmptyMessage("No results for \"" + searchText + "\"", false);
                            } else {
                                showNoResultView();
                            }
                            break;
                        // The spinner and filter loader are hidden first; with items shown only a
                        // toast appears, otherwise the offline panel with its retry button.
                        case STATUS_OFFLINE:
                            binding.progressBar.setVisibility(View.GONE);
                            if (binding.filterLoader.getRoot().getVisibility() == View.VISIBLE) {
                                binding.filterLoader.getRoot().setVisibility(View.GONE);
                                layoutManager.setScrollEnabled(true);
                                setToolbarElevation(true);
                            }
                            if (productAdapter != null && productAdapter.getItemCount() > 0) {
                                handleFailure(true);
                            } else {
                                showOfflineView();
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Has two modes: with null or empty data, as sent for LIST_AD_LOADED, the ad goes above
     * existing items unless index 0 already holds one; with a page of products, the ad is added
     * only if the item list is still empty, so it precedes the first page.
     */
    public final void addProducts(List<StoreProductData> data) {
        if (data == null || data.isEmpty()) {
            ArrayList<StoreProductData> items = productAdapter.getItems();
            if (items != null && !items.isEmpty() && !(items.get(0) instanceof GoogleDfpAdData)) {
                addAdIfEligible(items);
            }
        } else {
            ArrayList<StoreProductData> productList = productAdapter.getItems();
            if (productList == null || productList.isEmpty()) {
                addAdIfEligible(productList);
            }
        }
    }

    /**
     * Inserts a single ad entry at the top, and only when the ad manager holds at least one list
     * ad.
     */
    public final void addAdIfEligible(ArrayList<StoreProductData> itemList) {
        if (AdManager.getInstance().getListAds() != null && !AdManager.getInstance().getListAds().isEmpty()) {
            itemList.add(0, new GoogleDfpAdData());
        }
    }

    /**
     * A tab name takes priority over a category name; when both are empty nothing is tracked.
     */
    public final void sendListAnalytics() {
        if (!TextUtils.isEmpty(tabName)) {
            Analytics.trackExamList(tabName);
        } else if (!TextUtils.isEmpty(categoryName)) {
            Analytics.trackCategoryList(categoryName);
        }

    }

    @Override
    public void onProductClick(View view, int position, StoreProductData selectedProduct) {
        isFilterShowing();
        AnalyticsLogger.logProductEvent("product_click", analyticsSource, selectedProduct, null, true);
        BuyNowController.getInstance().reset();
        Utils.openProductDetail(getActivity(), getActivity(), selectedProduct.getId(), selectedProduct.getTitle(),
                selectedProduct.getMahaPack(), selectedProduct.getCategories(), selectedProduct.isPublished(), true, analyticsSource);
    }

    // Returns true when a visible filter fragment handled the back press itself.
    public final boolean isFilterShowing() {
        // The loop stops at the first visible filter fragment whose back handler consumes the
        // press.
        boolean isFilterShown = false;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible() && fragment instanceof FilterFragment) {
                    BackPressHandler backPressHandler = (BackPressHandler) fragment;
                    if (backPressHandler.onBackPressed()) {
                        isFilterShown = true;
                        break;
                    }
                }
            }
        }
        return isFilterShown;
    }

    /**
     * The title comes from the first non-empty source in the order search text, tab name, category
     * name, product name; tab and category values are URL-decoded, and a category key is first
     * turned into a display name.
     */
    public final void init() {
        categoryName = getIntent().getStringExtra("cat");
        tabName = getIntent().getStringExtra("tab");
        searchText = getIntent().getStringExtra("search_text");
        String productName = getIntent().getStringExtra("product_name");
        if (!TextUtils.isEmpty(searchText)) {
            binding.title.setText(searchText);
            analyticsSource = "search_list";
        } else if (!TextUtils.isEmpty(tabName)) {
            try {
                binding.title.setText(URLDecoder.decode(tabName, "UTF-8"));
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
            analyticsSource = tabName + "_exam_list";
        } else if (!TextUtils.isEmpty(categoryName)) {
            try {
                binding.title.setText(URLDecoder.decode(CategoryNameResolver.getCategoryName(this, categoryName), "UTF-8"));
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
            analyticsSource = categoryName + "_product_list";
        } else {
            try {
                binding.title.setText(URLDecoder.decode(productName, "UTF-8"));
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
        }
        // The list URL from the intent is extended with a recency sort; pkgUrl and currentUrl
        // start equal, which onEvent later uses to detect a return to the unfiltered list.
        pkgListUrl = getIntent().getStringExtra("pkg_list_url");
        LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
        customParams.put("sortOrder", "RECENCY");
        currentUrl = URLProviderUtil.buildUrl(pkgListUrl, customParams);
        pkgUrl = currentUrl;
        loadUrl(currentUrl);
    }

    private void onFilterClick(View view) {
        openFilter();
    }

    /**
     * Shows the filter loader, empties the adapter, resets paging and locks scrolling at the top;
     * the observer unlocks it when the reload answers.
     */
    public final void reloadWithQuery(String query) {
        binding.filterLoader.getRoot().setVisibility(View.VISIBLE);
        productAdapter.clearItems();
        page = startPage;
        isLastPage = false;
        binding.productList.scrollToPosition(0);
        layoutManager.setScrollEnabled(false);
        loadUrl(query);
    }

    public final void loadUrl(String url) {
        productViewModel.load(url);
    }

    /**
     * Adding the loader is posted to the list so the adapter change happens outside the scroll
     * callback that triggered it.
     */
    public final void requestPage(int pageNumber) {
        binding.productList.post(new Runnable() {
            @Override
            public void run() {
                productAdapter.addLoader();
            }
        });
        // The page number is written into currentUrl and stored, so later pages and retries build
        // on the URL with filters and the latest page.
        String query = URLProviderUtil.setPage(currentUrl, pageNumber);
        currentUrl = query;
        loadUrl(query);
    }

    public void openFilter() {
        // Opens only after a response has supplied product data and facets; the fragment gets the
        // facets of the latest response.
        if (productData != null && facetsData != null) {
            setToolbarElevation(false);
            AnalyticsLogger.logFilterEvent("filter_btn_clicked", facetsViewModel.getAppliedFilters());
            FilterFragment fragment = FilterFragment.newInstance(productData.getFacets(), categoryName, tabName, pkgListUrl, 0, false);
            // The fragment replaces the container without a back stack entry, so back presses
            // reach onBackPressed, which offers them to the fragment first.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFilterShowing()) return;
        // Back during a filtered reload hides the loader, swaps in a fresh product observer and
        // restores scrolling instead of leaving the screen.
        if (binding.filterLoader.getRoot().getVisibility() == View.VISIBLE) {
            setToolbarElevation(true);
            binding.filterLoader.getRoot().setVisibility(View.GONE);
            productViewModel.getProducts().removeObservers(this);
            productViewModel.getProducts().observe(this, createProductObserver());
            layoutManager.setScrollEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shared recovery for a failed or empty page: removes the loader row and clears isLoading so
     * the scroll listener may request again.
     */
    public final void handleFailure(boolean showToast) {
        productAdapter.removeLoader();
        isLoading = false;
        if (showToast) {
            ToastHelper.show(ProductListActivity.this, getString(R.string.no_internate_connection), ToastType.DEFAULT);
        }
    }

    /**
     * Hides the list, spinner and filter button before an empty, error or offline panel is shown.
     */
    public final void hideAllViews() {
        binding.progressBar.setVisibility(View.GONE);
        binding.productList.setVisibility(View.GONE);
        binding.filterButton.setVisibility(View.GONE);
    }

    public void setToolbarElevation(boolean isElevation) {
        // Elevation is set only on Lollipop and above; 10 raises the toolbar, 0 flattens it while
        // the filter is open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                binding.appBar.setElevation(isElevation ? 10.0F : 0.0F);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Facets are taken only while productData is null, that is from the first response, and the
     * same facets are pushed to the filter view model on every call.
     */
    public void updateData(StoreProductDataArray data) {
        if (productData == null) {
            facetsData = data.getFacets();
        }
        productData = data;
        facetsViewModel.setFacets(facetsData);
    }

    /**
     * The retry button re-sends list analytics and reloads currentUrl when the network is back;
     * otherwise the offline panel is rebuilt.
     */
    public final void showOfflineView() {
        hideAllViews();
        binding.stateContainer.setVisibility(View.VISIBLE);
        binding.stateContainer.removeAllViews();
        binding.emptyScroll.setVisibility(View.GONE);
        Utils.getInflater(ProductListActivity.this).inflate(R.layout.internet_not_connected_store, binding.stateContainer, true);
        binding.stateContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.stateContainer.setVisibility(View.GONE);
                if (Utils.isNetworkAvailable(ProductListActivity.this)) {
                    trackListView(ProductListActivity.this);
                    loadCurrentUrl(ProductListActivity.this, getCurrentUrl(ProductListActivity.this));
                } else {
                    showOfflineView();
                }
            }
        });
    }

    public final void showNoResultView() {
        hideAllViews();
        binding.stateContainer.setVisibility(View.VISIBLE);
        binding.stateContainer.removeAllViews();
        binding.emptyScroll.setVisibility(View.GONE);
        Utils.getInflater(ProductListActivity.this).inflate(R.layout.no_result_found, binding.stateContainer, true);
    }

    /**
     * Same reload flow as the offline panel, with a generic error title and message.
     */
    public final void showErrorView() {
        hideAllViews();
        binding.stateContainer.setVisibility(View.VISIBLE);
        binding.stateContainer.removeAllViews();
        binding.emptyScroll.setVisibility(View.GONE);
        Utils.getInflater(ProductListActivity.this).inflate(R.layout.error_view, binding.stateContainer, true);
        ((TextView) binding.stateContainer.findViewById(R.id.emptyViewMessageTitle)).setText(getResources().getString(R.string.something_went_wrong));
        ((TextView) binding.stateContainer.findViewById(R.id.emptyViewMessage)).setText(getResources().getString(R.string.error_loading_content));
        binding.stateContainer.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.stateContainer.setVisibility(View.GONE);
                if (Utils.isNetworkAvailable(ProductListActivity.this)) {
                    trackListView(ProductListActivity.this);
                    loadCurrentUrl(ProductListActivity.this, getCurrentUrl(ProductListActivity.this));
                } else {
                    showOfflineView();
                }
            }
        });
    }

    @Override
    public void onEvent(final String eventName, final Object payload) {
        if ("filter_url_formed".equals(eventName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payload == null) {
                        return;
                    }
                    if (payload instanceof FilterFragment.FilterUrlEvent) {
                        FilterFragment.FilterUrlEvent event = (FilterFragment.FilterUrlEvent) payload;
                        // Without a sort change, a non-empty URL is applied, and an empty one
                        // returns to the base URL unless it is already current, so no reload
                        // happens when nothing changed.
                        if (!event.isSortChanged()) {
                            binding.filterIndicator.setVisibility(View.GONE);
                            String query = event.getUrl();
                            if (!TextUtils.isEmpty(query)) {
                                setCurrentUrl(ProductListActivity.this, query);
                                reloadFromStart(ProductListActivity.this, getCurrentUrl(ProductListActivity.this));
                            } else if (!getCurrentUrl(ProductListActivity.this).equals(getBaseUrl(ProductListActivity.this))) {
                                setCurrentUrl(ProductListActivity.this, getBaseUrl(ProductListActivity.this));
                                reloadFromStart(ProductListActivity.this, getBaseUrl(ProductListActivity.this));
                            }
                        } else {
                            // With a sort change, an identical URL is ignored; a new one is
                            // stored, the filter indicator is shown and the list reloads from the
                            // start.
                            String query = event.getUrl();
                            if (query.equals(getCurrentUrl(ProductListActivity.this))) {
                                return;
                            }
                            setCurrentUrl(ProductListActivity.this, query);
                            binding.filterIndicator.setVisibility(View.VISIBLE);
                            reloadFromStart(ProductListActivity.this, getCurrentUrl(ProductListActivity.this));
                        }
                    }
                }
            });
        } else if ("LIST_AD_LOADED".equals(eventName)) {
            // Only when items exist, addProducts(null) tries to put the newly loaded ad above
            // them.
            if (productAdapter.getItemCount() > 0) {
                addProducts(null);
            }
        }
    }


    /**
     * Static helpers used by the click listeners and event handler; each only reads, writes or
     * forwards to the given instance.
     */
    private static void trackListView(ProductListActivity productListActivity) {
        productListActivity.sendListAnalytics();
    }

    private static void loadCurrentUrl(ProductListActivity productListActivity, String currentUrl) {
        productListActivity.loadUrl(currentUrl);
    }

    private static String getCurrentUrl(ProductListActivity productListActivity) {
        return productListActivity.currentUrl;
    }

    /**
     * Returns the stored URL; the callers here ignore it.
     */
    private static String setCurrentUrl(ProductListActivity productListActivity, String currentUrl) {
        productListActivity.currentUrl = currentUrl;
        return currentUrl;
    }

    private static String getBaseUrl(ProductListActivity productListActivity) {
        return productListActivity.pkgUrl;
    }

    private static void reloadFromStart(ProductListActivity productListActivity, String query) {
        productListActivity.reloadWithQuery(query);
    }

    // Layout manager whose vertical scrolling can be switched off while a filtered reload runs.
    public static class ScrollableLayoutManager extends LinearLayoutManager {
        /**
         * While false, vertical scrolling is blocked whatever the base layout manager allows.
         */
        public boolean scrollEnabled = true;

        public ScrollableLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolling needs both the flag and the base manager's own vertical ability.
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
