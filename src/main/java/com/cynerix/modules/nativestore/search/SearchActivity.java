/*
 * Runs a search screen that suggests store products when the "type" extra is 1 (the default) or
 * finds videos when it is 2. Each text change is trimmed, compared with the last query and, at two
 * or more characters, sent to SearchViewModel. The four observers registered in onCreate draw the
 * LiveData results into contentContainer or messageContainer. The query field is shared state read
 * by the observers, the retry handler and the click handlers, so a success result for a query now
 * shorter than two characters is dropped. A handler from MainApp shows a loader hint after a
 * delay, and dispatcher events hide the loader, refresh banners or refresh features; both are
 * released in onDestroy.
 */
package com.cynerix.modules.nativestore.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.ads.SearchAdsController;
import com.cynerix.modules.nativestore.model.TrendingData;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.pojo.StoreCategoryListData;
import com.cynerix.modules.nativestore.ui.StoreCatView;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.widget.CPTextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.cynerix.analytics.Analytics;
import com.cynerix.core.data.Resource;
import com.cynerix.app.databinding.SearchBinding;

/**
 * Search screen for store products and videos. Results are delivered through LiveData
 * exposed by {@link SearchViewModel}.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, EventDispatcher.EventListener {

    /**
     * Passed as the source name to every Analytics.logSearchQuery call in this class.
     */
    private String logTag = "SearchActivity";

    // SearchType values: 1 => product, 2 => video
    private int searchType;
    /**
     * Last trending entries stored by the trending observer; showDefaultSearchLayout reapplies
     * them so a rebuilt section has content before the next load returns.
     */
    private List<TrendingData> trendingList;
    /**
     * Recent searches stored by the my-search observer; they are shown when the default layout is
     * rebuilt or when trending data succeeds.
     */
    private List<String> mySearchList;

    /**
     * The three default-section views are recreated on every showDefaultSearchLayout call, and
     * observers and events write into whichever instances are current.
     */
    private RecommendedLayout recommendedLayout;
    private TrendingSearchLayout trendingSearchLayout;
    private MySearchLayout mySearchLayout;
    /**
     * Created once in onCreate and added back to contentContainer, after clearing it, each time
     * results arrive.
     */
    private SearchResponseLayout searchResponseLayout;
    private SearchBinding binding;

    private SearchViewModel viewModel;
    /**
     * The same array is used to register in onCreate and unregister in onDestroy, so both cover
     * the same three names that onEvent handles.
     */
    private final String[] eventNames = new String[]{"REMOVE_LOADER", "RECO_AD_LOADED", "app_feature_update_task"};
    /**
     * Last trimmed query accepted by onQueryTextChange, and empty until the first non-blank text;
     * observers check its length to ignore late results.
     */
    private String query = "";

    // Shows the loader hint when the progress view is still visible after the delay
    private final Runnable hideLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the progress view itself, so a loader already hidden by a result or an event
            // keeps its hint hidden.
            if (binding.loaderLayout.progressView.getVisibility() == View.VISIBLE) {
                binding.loaderLayout.loaderHint.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The layout is set from SearchBinding in onCreate rather than from a resource id.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before anything else here, because the runnable, observers and
        // event handlers all read views through it.
        binding = SearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backButton.setOnClickListener(view -> onBackClicked(view));
        // Event callbacks arrive in onEvent, which moves the UI work onto the UI thread.
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);

        // A missing extra gives 1; a value other than 1 or 2 makes text changes send no search
        // requests.
        searchType = getIntent().getIntExtra("type", 1);

        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Hands the search type to the ViewModel before any load is requested.
        viewModel.setSearchLimit(searchType);

        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance())).get(SearchViewModel.class);

        // The first hint check runs after 4000 ms; each later search reschedules it through
        // showLoaderWithTimeout with 5000 ms.
        MainApp.getInstance().getHandler().postDelayed(hideLoaderRunnable, 4000);

        // Observe LiveData provided by ViewModel
        viewModel.getSuggestionsLiveData().observe(SearchActivity.this, createSuggestionObserver());
        viewModel.getTrendingLiveData().observe(SearchActivity.this, createTrendingObserver());
        viewModel.getMySearchesLiveData().observe(SearchActivity.this, createMySearchObserver());
        viewModel.getVideosLiveData().observe(SearchActivity.this, createYoutubeObserver());

        setSupportActionBar(binding.toolbar);
        // One instance serves both product suggestions and video lists.
        searchResponseLayout = new SearchResponseLayout(this);

        ((TextView) binding.searchView.findViewById(com.razorpay.R.id.search_src_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Same text field as the line above; a colour of 0 is fully transparent, so the field and
        // its plate lose their backgrounds and only the set text colours show.
        EditText editText = (EditText) binding.searchView.findViewById(com.razorpay.R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.adda_black));
        editText.setHintTextColor(getResources().getColor(R.color.lg1));
        editText.setBackgroundColor(0);
        binding.searchView.findViewById(com.razorpay.R.id.search_plate).setBackgroundColor(0);

        // Focus comes first so that findFocus returns the view the keyboard should attach to.
        binding.searchView.requestFocus();
        showKeyboard(binding.searchView.findFocus());

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit opens a full results screen only for video search; returning true marks
                // the submit as handled for both types.
                if (searchType == 2) {
                    openYoutubeSearchResults(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Blank or whitespace-only text returns here and leaves query and the shown layout
                // unchanged; the close button is what resets them.
                if (TextUtils.isEmpty(newText) || TextUtils.isEmpty(newText.trim())) {
                    return false;
                }

                String newQuery = newText.trim();

                // A case-insensitive match, such as "ssc" after "SSC", sends no new request.
                if (newQuery.equalsIgnoreCase(query)) {
                    return false;
                }

                // Logs a start each time the trimmed query becomes a single character, such as on
                // the first letter typed.
                if (newQuery.length() == 1) {
                    Analytics.logSearchQuery("search_started", newQuery, logTag, 0, false);
                }

                // Only a step from two or more characters down to one rebuilds the default
                // layout. Results exist only for queries of two or more characters, so this clears
                // them when the query falls below that length. Empty text never reaches here
                // because of the early return above.
                if (query.length() >= 2 && newQuery.length() <= 1) {
                    binding.loaderLayout.getRoot().setVisibility(View.GONE);
                    showDefaultSearchLayout();
                }

                // Updated before the length check so the observers and the retry handler see this
                // value.
                query = newQuery;

                // Example: "a" only updates query, while "ab" clears the content area, hides any
                // message, shows the loader and requests results.
                if (query.length() >= 2) {
                    binding.contentContainer.removeAllViews();
                    binding.messageLayout.setVisibility(View.GONE);
                    showLoaderWithTimeout();

                    if (searchType == 1) {
                        // request product suggestions
                        viewModel.searchSuggestions(buildSearchParams(query));
                    } else if (searchType == 2) {
                        Analytics.trackEvent("youtube_activity", "yt_search_button_clicked", null);
                        // Video search sends a query map built by SearchQueryHelper, while product
                        // search uses buildSearchParams below.
                        viewModel.searchVideos(SearchQueryHelper.buildQuery(query));
                    }
                }
                // Returning false lets SearchView keep its default handling of the text change.
                return false;
            }
        });

        // Clears the text without submitting, collapses the view and resets query before
        // rebuilding the defaults; with query empty, the observers drop any success result still
        // arriving.
        binding.searchView.findViewById(com.razorpay.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.searchView.setQuery("", false);
                binding.searchView.setIconified(true);
                query = "";
                showDefaultSearchLayout();
            }
        });

        // initial UI
        showDefaultSearchLayout();
        // With a null type this only clears the query text; hints change only for the named types.
        updateSearchHint(null);
    }

    /**
     * Replaces the content area with a no-result message for query, then adds a browse-by-category
     * section read from the local database for the current exam.
     */
    private void showNoProductResultsLayout() {
        binding.loaderLayout.getRoot().setVisibility(View.GONE);
        binding.contentContainer.removeAllViews();

        View v = Utils.getInflater(this).inflate(R.layout.no_result_found_for_search_result, binding.contentContainer, false);
        CPTextView cpTextView = v.findViewById(R.id.no_products);
        cpTextView.setText(getResources().getString(R.string.no_result_for, query));
        binding.contentContainer.addView(v);

        // Times only the database read and logs the elapsed milliseconds.
        long searchStartTime = System.currentTimeMillis();
        String longString = ContentDatabase.getInstance().getStoreCategoryData(ExamDataProvider.getInstance().getCurrentExamId());
        Analytics.logTiming("SearchActivityDBTime > getStoreCategoryData", System.currentTimeMillis() - searchStartTime);

        // An empty stored string or a null parse result leaves just the message; otherwise the
        // category view is added first and then bound.
        if (!TextUtils.isEmpty(longString)) {
            StoreCategoryListData listData = Utils.fromJson(longString, StoreCategoryListData.class);
            if (listData != null) {
                List<StoreCategoryData> sec = listData.getStoreCategoryDataArrayList();
                StoreCatView storeCatView = new StoreCatView(getBaseActivity(), "SearchActivity", getString(R.string.browse_by_product), true, false);
                binding.contentContainer.addView(storeCatView);
                storeCatView.bindCategories(sec);
            }
        }
    }

    /**
     * Uses the separate message area and does not touch contentContainer, unlike the product
     * no-result view.
     */
    private void showNoYoutubeResultsLayout() {
        binding.loaderLayout.getRoot().setVisibility(View.GONE);
        binding.messageLayout.setVisibility(View.VISIBLE);
        binding.messageContainer.removeAllViews();

        // Inflated with attach set to true, so the view goes straight into messageContainer and
        // its text is found through the container.
        Utils.getInflater(this).inflate(R.layout.no_result_for_search_result_yt, binding.messageContainer, true);
        CPTextView cpTextView = binding.messageContainer.findViewById(R.id.no_products);
        cpTextView.setText(getResources().getString(R.string.no_result_for, query));
    }

    /**
     * Rebuilds the idle screen: the ads controller is reset, the message area is hidden, and new
     * recommended, trending and my-search views are stacked in that order. Cached lists show at
     * once, then fresh trending data and recent searches are requested, and their observers fill
     * the views created here.
     */
    private void showDefaultSearchLayout() {
        SearchAdsController.reset();
        binding.messageLayout.setVisibility(View.GONE);
        binding.contentScroll.setVisibility(View.VISIBLE);
        binding.contentContainer.removeAllViews();

        recommendedLayout = new RecommendedLayout(this);
        binding.contentContainer.addView(recommendedLayout);

        trendingSearchLayout = new TrendingSearchLayout(this);
        binding.contentContainer.addView(trendingSearchLayout);

        if (trendingList != null && trendingList.size() > 0) {
            trendingSearchLayout.showTrending(trendingList);
        }

        mySearchLayout = new MySearchLayout(this);
        binding.contentContainer.addView(mySearchLayout);

        if (mySearchList != null && mySearchList.size() > 0) {
            mySearchLayout.showMySearches(mySearchList);
        }

        // Product and video search use different trending parameters.
        viewModel.loadTrending(searchType == 1 ? StoreHelper.getTrendingParam() : SearchQueryHelper.getTrendingParam());

        // Now ask ViewModel to fetch my searches
        viewModel.loadMySearches();
    }

    private Observer<Resource<List<String>>> createMySearchObserver() {
        return new Observer<Resource<List<String>>>() {
            @Override
            public void onChanged(Resource<List<String>> listResource) {
                // Only stores the list, which becomes null if the resource has no data; showing it
                // is left to showDefaultSearchLayout or the trending success branch.
                if (listResource != null) {
                    mySearchList = listResource.getData();
                }
            }
        };
    }

    // Resource status: 0 = success, 3 = no result found, 4 = error
    private Observer<Resource<List<SuggestionGroup>>> createSuggestionObserver() {
        return new Observer<Resource<List<SuggestionGroup>>>() {
            @Override
            public void onChanged(Resource<List<SuggestionGroup>> resource) {
                if (resource == null) return;
                // Status 4 shows the offline or error state, 0 renders groups and 3 shows no
                // result; any other status is ignored.
                switch (resource.getStatus()) {
                    case 4:
                        showNoInternetState();
                        break;
                    case 0: {
                        List<SuggestionGroup> data = resource.getData();
                        // Drops a success for a query now under two characters, such as results
                        // for "ab" arriving after the user deleted back to "a".
                        if (TextUtils.isEmpty(query) || query.length() < 2) break;
                        // A null or empty list is handled the same way as status 3.
                        if (data == null || data.isEmpty()) {
                            Analytics.logSearchQuery("results_not_found_suggestion_query", query, logTag, 0, true);
                            showNoProductResultsLayout();
                        } else {
                            Analytics.logSearchQuery("results_found_suggestion_query", query, logTag, data.size(), true);
                            // The response layout replaces whatever the container holds, including
                            // the default sections.
                            binding.contentContainer.removeAllViews();
                            binding.contentContainer.addView(searchResponseLayout);
                            searchResponseLayout.showSuggestions(data, null);
                        }
                        break;
                    }
                    case 3: {
                        Analytics.logSearchQuery("results_not_found_suggestion_query", query, logTag, 0, true);
                        showNoProductResultsLayout();
                        break;
                    }
                }
            }
        };
    }

    private Observer<Resource<TrendingDataResponse>> createTrendingObserver() {
        return new Observer<Resource<TrendingDataResponse>>() {
            @Override
            public void onChanged(Resource<TrendingDataResponse> resource) {
                if (resource == null) return;
                switch (resource.getStatus()) {
                    case 0: {
                        // On success the loader is hidden, trending entries are stored and shown,
                        // cached banners fill the recommended view, and stored recent searches are
                        // shown.
                        binding.loaderLayout.getRoot().setVisibility(View.GONE);

                        if (resource.getData() != null) {
                            TrendingSearchGroup group = resource.getData().getTrendingData();
                            if (group != null) {
                                trendingList = group.getTrendingSearches();
                                trendingSearchLayout.showTrending(trendingList);
                            }
                        }

                        // Show cached ads if available
                        List<com.google.android.gms.ads.formats.NativeCustomTemplateAd> adsList = com.cynerix.modules.googleads.NativeAdManager
                                .getInstance().getCachedAds();
                        if (adsList != null && adsList.size() > 0) {
                            recommendedLayout.showBanners(adsList);
                        }

                        if (mySearchList != null && !mySearchList.isEmpty()) {
                            mySearchLayout.showMySearches(mySearchList);
                        }
                        break;
                    }
                    // For trending data, no-result and error both lead to the offline check.
                    case 3:
                    case 4:
                        showNoInternetState();
                        break;
                }
            }
        };
    }

    private LinkedHashMap<String, String> buildSearchParams(String query) {
        // A null or empty query gives an empty map; otherwise the map holds one searchTerm entry.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query))
            map.put("searchTerm", query);
        return map;
    }

    private Observer<Resource<YoutubeVideoData>> createYoutubeObserver() {
        return new Observer<Resource<YoutubeVideoData>>() {
            @Override
            public void onChanged(Resource<YoutubeVideoData> resource) {
                if (resource == null) return;
                // Same status handling as the product observer, with the video no-result view in
                // place of the product one.
                switch (resource.getStatus()) {
                    case 4:
                        showNoInternetState();
                        break;
                    case 0: {
                        // Same guard as for product results: a success for a query under two
                        // characters is ignored.
                        if (TextUtils.isEmpty(query) || query.length() < 2) break;
                        // Null data or null hits fall through to break and leave the screen as it
                        // is; only an empty hit list shows the no-result view.
                        if (resource.getData() != null && resource.getData().getHits() != null) {
                            YoutubeVideoData.Hits hits = resource.getData().getHits();
                            if (hits == null || hits.getHits() == null || hits.getHits().isEmpty()) {
                                Analytics.logSearchQuery("results_not_found_suggestion_query", query, logTag, 0, true);
                                showNoYoutubeResultsLayout();
                            } else {
                                List<YoutubeVideoData.Hit> videoList = hits.getHits();
                                // Hides any earlier no-result message before the list is shown.
                                binding.messageLayout.setVisibility(View.GONE);
                                binding.contentContainer.removeAllViews();
                                binding.contentContainer.addView(searchResponseLayout);
                                // The query and the total hit count go to the response layout
                                // along with the list.
                                searchResponseLayout.showVideos(query, videoList, hits.getTotal());
                            }
                        }
                        break;
                    }
                    case 3: {
                        Analytics.logSearchQuery("results_not_found_suggestion_query", query, logTag, 0, true);
                        showNoYoutubeResultsLayout();
                        break;
                    }
                }
            }
        };
    }

    private void onBackClicked(View view) {
        closeSearch();
    }

    /**
     * Opens the full video results screen by class name with a size of 20 and the query as both
     * search text and title; for product search nothing is launched.
     */
    private void openYoutubeSearchResults(String query) {
        if (searchType == 2) {
            Intent intent = new Intent().setClassName(this, "com.cynerix.modules.youtubeRevamp.player.YouTubeSearchResultActivity");
            HashMap<String, String> params = new HashMap<>();
            int tempSize = 20;
            params.put("SIZE", String.valueOf(tempSize));
            intent.putExtra("video_url_hashmap", params);
            intent.putExtra("popular_videos", true);
            intent.putExtra("search_query", query);
            intent.putExtra("titleId", query);
            Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
        }
    }

    private void updateSearchHint(@Nullable String type) {
        // Null or empty clears the query text and leaves the hint as it is; each listed type sets
        // its own hint, and unknown types change nothing.
        if (type == null || TextUtils.isEmpty(type)) {
            binding.searchView.setQuery("", false);
            return;
        }
        switch (type) {
            case "VIDEOS":
                binding.searchView.setQueryHint(getString(R.string.video_search_hint));
                break;
            case "BOOKS":
                binding.searchView.setQueryHint(getString(R.string.book_search_hint));
                break;
            case "TEST_SERIES":
                binding.searchView.setQueryHint(getString(R.string.mock_search_hint));
                break;
            case "ONLINE_LIVE_CLASSES":
                binding.searchView.setQueryHint(getString(R.string.live_class_search_hint));
                break;
            case "MAGAZINES":
                binding.searchView.setQueryHint(getString(R.string.magazine_search_hint));
                break;
            case "EBOOKS":
                binding.searchView.setQueryHint(getString(R.string.ebook_search_hint));
                break;
        }
    }

    private void showKeyboard(final View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is unavailable.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks come from rows built by the child layouts, which store the query or the video hit
        // in view tags; list positions are logged one-based.
        switch (view.getId()) {
            case R.id.main_layout: {
                // The tag holds the query text and the zero-based position is stored under the
                // R.color.black key, so position 0 is logged as 1; results open only for video
                // search.
                String recentQuery = (String) view.getTag();
                int position = ((Integer) view.getTag(R.color.black)).intValue();
                String eventName = "popular_search_clicked";
                Analytics.logSearchItemClick(eventName, position + 1, recentQuery);
                openYoutubeSearchResults(recentQuery);
            }
            break;
            case R.id.main_layout_my_search: {
                String recentQuery = (String) view.getTag();
                String eventName = "my_search_clicked";
                int position = ((Integer) view.getTag(R.color.black)).intValue();
                Analytics.logSearchItemClick(eventName, position + 1, recentQuery);
                openYoutubeSearchResults(recentQuery);
            }
            break;
            case R.id.main_view: {
                if (searchType == 2) {
                    // Taps whose tag is not a video hit are ignored.
                    if (!(view.getTag() instanceof YoutubeVideoData.Hit)) return;
                    YoutubeVideoData.Hit item = (YoutubeVideoData.Hit) view.getTag();
                    YoutubeVideoData.Source source = item.getSource();
                    Analytics.logEvent("search_activity", "YT_search_result_click", null);
                    // Player type 0 opens the in-app list player; any other value hands the video
                    // id to YoutubeIntents.
                    if (AppConfig.getInstance().getYoutubePlayerType() == 0) {
                        // The list player's screen is opened by class name, with the extras its startWithSource puts.
                        Intent player = new Intent().setClassName(getBaseActivity(), "com.cynerix.modules.youtubeRevamp.player.YouTubeVideoListPlayerActivityRevamp");
                        player.putExtra("show_only_bookmarked", false);
                        player.putExtra("popular_videos", false);
                        player.putExtra("in_pos", 0);
                        player.putExtra("video_youtube_data", source);
                        // Sends the same query map built for the search, from the current query
                        // field.
                        player.putExtra("video_url_hashmap", SearchQueryHelper.buildQuery(query));
                        player.putExtra("from", 0);
                        Utils.launchActivity(getBaseActivity(), player, R.string.AE_YoutubeVideo_List_Page_OnItemClick);
                    } else {
                        YoutubeIntents.openVideo(getBaseActivity(), source.getYoutubeVideoId(),
                                R.string.AE_YoutubeVideo_List_Page_OnItemClick);
                    }
                    // Recorded after the launch on both player paths.
                    viewModel.recordSearch(item, query);
                }
            }
            break;
            case R.id.txt_count: {
                if (searchType == 2) {
                    // The tag holds the query for the see-all action; this local hides the query
                    // field inside this case.
                    String query = (String) view.getTag();
                    openYoutubeSearchResults(query);
                    Analytics.logEvent("search_activity", "yt_see_all", null);
                }
            }
            break;
        }
    }

    public void closeSearch() {
        // Hides the keyboard before finishing so it does not remain on the next screen.
        Utils.hideKeyboard(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending hint check, which reads this activity's binding, and unregisters the
        // same event names that were registered.
        MainApp.getInstance().getHandler().removeCallbacks(hideLoaderRunnable);
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it; only the clear_search flag acts, and
        // query itself is not reset here.
        setIntent(intent);
        if (intent.getBooleanExtra("clear_search", false)) {
            showDefaultSearchLayout();
            updateSearchHint(null);
        }
    }

    @Override
    public void onEvent(String eventName, Object data) {
        // Events may arrive on any thread, so each branch posts its view work with runOnUiThread.
        switch (eventName) {
            case "REMOVE_LOADER": {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.loaderLayout.getRoot().setVisibility(View.GONE);
                    }
                });
            }
            break;
            case "RECO_AD_LOADED": {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Banners refresh only once the loader is gone, as in the trending success
                        // path, which shows cached ads after loading ends.
                        if (binding.loaderLayout.getRoot().getVisibility() == View.VISIBLE) return;
                        recommendedLayout.showBanners(com.cynerix.modules.googleads.NativeAdManager.getInstance().getCachedAds());
                    }
                });
            }
            break;
            case "app_feature_update_task": {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshFeatures();
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    private void showNoInternetState() {
        binding.loaderLayout.getRoot().setVisibility(View.GONE);
        binding.messageLayout.setVisibility(View.VISIBLE);
        binding.messageContainer.removeAllViews();

        // The offline view with its retry button is inflated only when no network is found;
        // otherwise the message area is shown empty.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.getInflater(this).inflate(R.layout.internet_not_connected_store, binding.messageContainer, true);
            binding.messageContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry does nothing while the device is still offline.
                    if (Utils.isNetworkAvailable(SearchActivity.this)) {
                        binding.messageLayout.setVisibility(View.GONE);
                        showLoaderWithTimeout();

                        // A non-empty query re-requests results for the current search type.
                        // Otherwise the default layout is rebuilt.
                        if (!TextUtils.isEmpty(query)) {
                            if (searchType == 2) {
                                viewModel.searchVideos(SearchQueryHelper.buildQuery(query));
                            } else {
                                viewModel.searchSuggestions(buildSearchParams(query));
                            }
                        } else {
                            showDefaultSearchLayout();
                        }
                    }
                }
            });
        }
    }

    private void showLoaderWithTimeout() {
        // Cancels any pending hint check and schedules a new one 5000 ms out, so the hint appears
        // only if this loader is still visible then; the hint starts invisible.
        MainApp.getInstance().getHandler().removeCallbacks(hideLoaderRunnable);
        MainApp.getInstance().getHandler().postDelayed(hideLoaderRunnable, 5000);
        binding.loaderLayout.getRoot().setVisibility(View.VISIBLE);
        binding.loaderLayout.loaderHint.setVisibility(View.INVISIBLE);
    }
}
