/*
 * Shows a sliding dialog where the user picks a sort order and facet filter options, then turns
 * those picks into a filtered URL, a navigation, or a topic-update event. Facets arrive in the
 * arguments or are fetched through the activity-scoped StoreFilterViewModel. buildFacetMap turns
 * them into a map of category label to option to Boolean, which is stored as the applied filters
 * and copied into the draft. Two adapters render that map and report edits back through
 * onCategorySelected and onOptionToggled. Applying commits the draft and then either applyFilters
 * builds query parameters or emitFilterUpdate posts the selected exams and topics. The integer
 * source picks the branch at almost every step.
 */
package com.cynerix.modules.nativestore;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.nativestore.adapters.FilterCategoryAdapter;
import com.cynerix.modules.nativestore.adapters.FilterOptionAdapter;
import com.cynerix.modules.nativestore.model.FacetsData;
import com.cynerix.modules.nativestore.searchNew.repo.response.StoreFilterResponse;
import com.cynerix.modules.nativestore.searchNew.ui.StoreSearchActivity;
import com.cynerix.modules.nativestore.util.URLProviderUtil;
import com.cynerix.modules.nativestore.view_models.StoreFilterViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.core.data.Resource;
import com.cynerix.app.databinding.ActivityFilterBinding;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.nativestore.CartUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterFragment extends BaseDialogFragment
        implements BackPressHandler, FilterActionListener, EventDispatcher.EventListener {

    /**
     * The same array is passed to register in onInit and unregister in onDestroy; a "NOTIFY" event
     * refreshes the category list.
     */
    private final String[] eventKeys = new String[]{"NOTIFY"};

    /**
     * Raw sort keys from the view model; a key's index is the sort position, and each sort chip is
     * tagged with that index.
     */
    private List<String> sortOptions;
    /**
     * Index of the sort chip highlighted on screen; it is written to the view model only in
     * onApply, so closing without applying keeps the stored sort.
     */
    private int selectedPosition = 0;
    private FilterCategoryAdapter categoryAdapter;
    private FilterOptionAdapter optionAdapter;
    /**
     * Label of the category whose options are shown; renderFilterOptions sets it to the first
     * available category.
     */
    private String currentCategory = "";

    private FacetsData facets = null;
    /**
     * Together with lastClickTime this debounces onBackPressed: a press within 1000 ms of the last
     * accepted one is swallowed.
     */
    private Long clickIntervalMs = 1000L;
    private Long lastClickTime = 0L;

    private String searchTerm;
    private String contentUrl;
    /**
     * Incremented once for each selected option copied into the query output in applyFilters, and
     * sent as "filterNo" when navigating for source 24.
     */
    private int filterCount = 0;
    /**
     * Product-category options chosen by the user; read from the arguments, used to preselect
     * options when rendering, and passed back in the navigation bundle.
     */
    private HashSet<String> selectedProductCategories = new HashSet<>();
    /**
     * Read only when source is 24, and sent back as "filterNo" when the close button leaves
     * without applying.
     */
    private int receivedCount = 0;

    private String cate;
    private String productTab;

    public int getMenuId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * Called through FilterActionListener; GONE also removes the search field from layout, unlike
     * INVISIBLE.
     */
    @Override
    public void setSearchVisible(boolean visible) {
        if (visible) {
            binding.searchInput.setVisibility(View.VISIBLE);
        } else {
            binding.searchInput.setVisibility(View.GONE);
        }
    }

    /**
     * The option map for currentCategory; renderFilterOptions takes it straight from allFilters,
     * so it is the same map object and not a copy.
     */
    private LinkedHashMap<String, Boolean> currentOptions = new LinkedHashMap<>();
    private StoreFilterViewModel viewModel;

    /**
     * Maps each filter category label to its options and whether each option is selected.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> allFilters = new LinkedHashMap<>();


    /**
     * Valid only between onInit and onDestroyView, which sets it back to null.
     */
    private ActivityFilterBinding binding;

    /**
     * Base URL for the built filter URL; the facet-group markers it contains also decide which
     * groups buildFacetMap leaves out.
     */
    private String url;
    /**
     * Behaviour switch read from the arguments: 5 and 14 run the exam/topic flow, 23 may fetch
     * facets, and 24 navigates to content search instead of posting events.
     */
    private int source;

    private LinkedHashMap<String, Boolean> doubtOptions = new LinkedHashMap<>();
    private LinkedHashMap<String, Boolean> searchOptions = new LinkedHashMap<>();

    public FilterFragment() {

    }

    /**
     * Packs the arguments under the keys onInit reads. onInit also reads "searchTerm",
     * "contentUrl", "selected_product_category" and "received_count", which this factory does not
     * set, so here they fall back to Bundle defaults: null, 0, or the empty set already in the
     * field.
     */
    public static FilterFragment newInstance(FacetsData facetsData, String cate, String fromTab, String url, int source, Boolean isChange) {
        FilterFragment filterFragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("f_data", facetsData);
        args.putString("cate", cate);
        args.putString("productTab", fromTab);
        args.putString("url", url);
        args.putInt("source", source);
        args.putBoolean("isSearchTextChange", isChange);
        filterFragment.setArguments(args);
        return filterFragment;
    }

    /**
     * Sets up the view, restores or fetches facets depending on source, and ends in
     * renderFilterOptions unless the fetch path returns early.
     */
    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        binding = ActivityFilterBinding.bind(view);
        // The slide-in starts before any content is built, so it plays while the options are being
        // filled in.
        showSlideInAnimation();
        if (getActivity() != null) {
            // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens for
            // the search field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        MainApp.getInstance().getEventDispatcher().register(this, eventKeys);

        // Scoped to the activity, so applied filters, sort position and topic selections outlive
        // this fragment and are seen again when it is reopened.
        viewModel = new ViewModelProvider(getActivity()).get(StoreFilterViewModel.class);

        if (getArguments() != null) {
            url = getArguments().getString("url");
            source = getArguments().getInt("source");
            final boolean isSearchTextChange = getArguments().getBoolean("isSearchTextChange",false);
            facets = getArguments().getParcelable("f_data");
            searchTerm = getArguments().getString("searchTerm");
            contentUrl = getArguments().getString("contentUrl");
            // Unchecked cast: the value stored under this key must be a HashSet of strings, or
            // this line throws ClassCastException.
            if(getArguments().getSerializable("selected_product_category")!= null) {
                selectedProductCategories = (HashSet<String>)getArguments().getSerializable("selected_product_category");
            }
            if (source == 24) {
                receivedCount = getArguments().getInt("received_count");
            }

            // For source 23 with no facets passed, the method either reuses cached facets or
            // starts a fetch, then returns. It skips the sort-section setup below, and for a fetch
            // renderFilterOptions runs later from onFacetsResult.
            if (facets == null && source == 23 && url != null) {
                // Reuse needs all three: cached facets, the same requested URL, and a search-text
                // change. Any other case refetches.
                if (viewModel.getFacetsData() != null && viewModel.getRequestedUrl().equals(url) && isSearchTextChange) {
                    // Reuse the facets already loaded for this URL
                    facets = viewModel.getFacetsData();
                    renderFilterOptions();
                    // Child 0 shows the options and child 1 is shown while a fetch is pending.
                    binding.contentFlipper.setDisplayedChild(0);
                } else {
                    binding.contentFlipper.setDisplayedChild(1);
                    viewModel.setRequestedUrl(url);
                    viewModel.fetchFacets(url);
                    // The fragment is the lifecycle owner, so updates stop when it is destroyed;
                    // each pass through this branch adds a new observer.
                    viewModel.getFacetsResponse().observe(this, createFacetsObserver());
                }
                return;
            }
            // For source 24, a changed search text discards earlier selections by resetting
            // applied and draft filters to the blank facet map before rendering.
            if(facets != null && source == 24 && isSearchTextChange){
                resetAndReload();
            }

            cate = getArguments().getString("cate");
            productTab = getArguments().getString("productTab");

            // Sources 5 and 14 have no sort section, so its title, divider and chips are hidden,
            // and the title and apply button are relabelled.
            if (source == 5 || source == 14) {
                binding.sortDivider.setVisibility(View.GONE);
                binding.sortOptionsLayout.setVisibility(View.GONE);
                binding.sortTitle.setVisibility(View.GONE);
                binding.titleText.setText(getHostActivity().getResources().getString(R.string.filter));
                binding.applyButton.setText(getHostActivity().getResources().getString(R.string.apply));
            } else {
                binding.resetButton.setText(R.string.reset);
            }

        }
        renderFilterOptions();
    }



    public String getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Always returns true so the host treats back as handled. The dismiss waits until the
     * slide-out animation ends.
     */
    @Override
    public boolean onBackPressed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
            return true;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        Utils.hideKeyboard(getActivity());
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                // Restores the host's control elevation when the host is StoreSearchActivity.
                if (getHostActivity() instanceof StoreSearchActivity) {
                    ((StoreSearchActivity) getHostActivity()).setControlsElevation(true);
                }
                // Drops the draft so unapplied edits are discarded; loadFilterMap copies the
                // applied filters into the draft again the next time the dialog renders.
                viewModel.setDraftFilters(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.filterContainer.startAnimation(slideOutAnimation);
        return true;
    }

    /**
     * Switches the option pane to another category and re-highlights the category list.
     */
    @Override
    public void onCategorySelected(LinkedHashMap<String, Boolean> options, String selectedCategory) {
        currentOptions = options;
        currentCategory = selectedCategory;
        categoryAdapter.notifyDataSetChanged();
        // only when you are showing the topics filter then only calculate this
        if ((source == 5 || source == 14) && selectedCategory.equalsIgnoreCase("Topics")) {
            // For sources 5 and 14 the Topics options come from the selected exams. The map passed
            // in is cleared in place and refilled by collectSelected, so edits to it reach whoever
            // holds the same map object.
            options.clear();//clear all old selected topics
            collectSelected(options);
        }
        optionAdapter.setOptions(options, selectedCategory);
    }

    /**
     * Stores the whole option map of the category in the draft. For Topics it also mirrors the
     * single toggle into the source's topic-selection map (doubt for 5, search for 14), so the
     * choice survives when topics are rebuilt.
     */
    @Override
    public void onOptionToggled(String category, LinkedHashMap<String, Boolean> options, String option, boolean selected) {
        viewModel.updateDraftFilter(category, options);
        if (source == 5 && "Topics".equalsIgnoreCase(category)) {
            viewModel.getDoubtTopics().put(option, selected);
        } else if (source == 14 && "Topics".equalsIgnoreCase(category)) {
            viewModel.getSearchTopics().put(option, selected);
        }
    }

    private void refreshOptions() {
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * "NOTIFY" only re-notifies the category adapter, and does so through the app's main handler
     * instead of inline.
     */
    @Override
    public void onEvent(String event, Object data) {
        if (event.equals("NOTIFY")) {
            MainApp.getInstance().getMainHandler().post(() -> {
                refreshOptions();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onInit; leaving it out would keep this fragment in the
        // dispatcher after destruction.
        MainApp.getInstance().getEventDispatcher().unregister(this, eventKeys);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Logs the apply, then dismisses without committing when offline. Otherwise it commits the
     * draft and stores the sort position before applyAndDismiss, because applyFilters reads the
     * sort position from the view model.
     */
    public void onApply() {
        if (source != 5 && source != 14) {
            Analytics.logFilterEvent("filter_applied", viewModel.getAppliedFilters());
        } else {
            Analytics.logDoubtEvent("doubt_filter", "filter_applied", source);
        }
        if (!Utils.isNetworkAvailable(getContext())) {
            ToastHelper.show(getActivity(), getString(R.string.no_internate_connection), ToastType.ERROR);
            dismiss();
            return;
        }
        viewModel.commitFilters();
        viewModel.setSortPosition(selectedPosition);
        applyAndDismiss();
    }
    /**
     * setAnimation starts the slide-in with the container's next draw, so the container is made
     * visible first.
     */
    private void showSlideInAnimation() {
        Animation slideInAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_in_up);
        binding.filterContainer.setVisibility(View.VISIBLE);
        binding.filterContainer.setAnimation(slideInAnimation);
    }

    /**
     * Resets everything and publishes the unfiltered result. Applied filters become the all-false
     * facet map, the source's topic selections are cleared, allFilters is reloaded from that blank
     * state, the sort goes back to position 0, and applyAndDismiss then builds the URL or posts
     * the event.
     */
    public void resetFilters() {
        if (!Utils.isNetworkAvailable(getContext())) {
            ToastHelper.show(getActivity(), getString(R.string.no_internate_connection), ToastType.ERROR);
            dismiss();
            return;
        }
        viewModel.setAppliedFilters(buildFacetMap(facets));
        clearSelections();
        viewModel.setDraftFilters(buildFacetMap(facets));
        allFilters = loadFilterMap();

        if (source == 5 || source == 14) {
            Analytics.logDoubtEvent("doubt_filter", "filter_reset", source);
        } else {
            Analytics.logFilterEvent("filter_reset", viewModel.getAppliedFilters());
        }

        resetSelectedPosition();
        applyAndDismiss();
    }

    /**
     * Performs the same reset as resetFilters but neither publishes nor dismisses; it commits the
     * blank filters and hides the keyboard. onInit and onFacetsResult call it before rendering.
     */
    public void resetAndReload() {
        if (!Utils.isNetworkAvailable(getContext())) {
            ToastHelper.show(getActivity(), getString(R.string.no_internate_connection), ToastType.ERROR);
            dismiss();
            return;
        }
        viewModel.setAppliedFilters(buildFacetMap(facets));
        clearSelections();
        viewModel.setDraftFilters(buildFacetMap(facets));
        allFilters = loadFilterMap();

        if (source == 5 || source == 14)
            Analytics.logDoubtEvent("doubt_filter", "filter_reset", source);
        else
            Analytics.logFilterEvent("filter_reset", viewModel.getAppliedFilters());

        resetSelectedPosition();
        viewModel.commitFilters();
        Utils.hideKeyboard(getActivity());
    }

    /**
     * Rebuilds the Topics options in the applied filters from the exams selected under "Exam".
     * Each selected exam adds its topics from CloudKeyProvider, and with none selected the general
     * list for a null key is used. Earlier choices are carried over from the source's
     * topic-selection map, which is then replaced by the topics of the current exams only.
     */
    private void syncTopicOptions() {
        // Get the full filter map
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> map  = viewModel.getAppliedFilters();
        if (map == null) {
            return;
        }

        // Get sections for Exam and Topics
        LinkedHashMap<String, Boolean> examSection = map.get("Exam");
        LinkedHashMap<String, Boolean> topicsSection = map.get("Topics");
        LinkedHashMap<String, Boolean> tempTopicsSection = new LinkedHashMap<>();
        LinkedHashMap<String, Boolean> tempAppliedTopics = new LinkedHashMap<>();

        // Topics is added to the applied map when it is missing, so the in-place clear and refill
        // below always have a map to work on.
        if (topicsSection == null) {
            topicsSection = new LinkedHashMap<>();
            map.put("Topics", topicsSection);
        }

        // A missing Exam section counts as no exam selected, which leads to the general topic
        // list.
        if (examSection == null) {
            examSection = new LinkedHashMap<>();
        }

        // Clear topics section before rebuilding
        topicsSection.clear();

        boolean hasSelectedExam = false;


        // Iterate over exams → check which ones are selected
        for (Map.Entry<String, Boolean> entry : examSection.entrySet()) {
            // A topic present under two selected exams is put twice; the LinkedHashMap keeps its
            // first position and the same value.
            if (entry.getValue()) {
                hasSelectedExam = true;

                List<String> examTopics = CloudKeyProvider.getTopics(entry.getKey());

                if (examTopics != null) {
                    mergeOptions(examTopics, topicsSection, tempTopicsSection, tempAppliedTopics);
                }
            }
        }

        // If no Exam selected → load default general topics
        if (!hasSelectedExam) {
            List<String> generalTopics = CloudKeyProvider.getTopics(null);
            mergeOptions(generalTopics, topicsSection, tempTopicsSection, tempAppliedTopics);
        }

        // Update map inside ViewModel
        viewModel.getDraftFilters().put("Topics", tempTopicsSection);
        // Source 5 writes the doubt topics; every other source, 14 included, writes the search
        // topics.
        if (source == 5) {
            viewModel.setDoubtTopics(tempAppliedTopics);
        } else {
            viewModel.setSearchTopics(tempAppliedTopics);
        }
    }

    /**
     * Fills selectedOptions with the topics of every exam selected under the first draft category
     * named "Exam" (case ignored), reusing stored selections and registering unseen topics as
     * false. It also builds selectedExamData by joining the selected exam keys with "__"; for
     * example, exams A and B give "A__B".
     */
    private void collectSelected(LinkedHashMap<String, Boolean> selectedOptions) {
        // Cleared on every call because emitFilterUpdate reads this field right after; with no
        // exam selected it stays null.
        selectedExamData = null;

        if (facets != null) {
            LinkedHashMap<String, LinkedHashMap<String, Boolean>> filterMap = viewModel.getDraftFilters();

            if (filterMap != null) {
                for (Map.Entry<String, LinkedHashMap<String, Boolean>> entry : filterMap.entrySet()) {
                    if ("Exam".equalsIgnoreCase(entry.getKey())) {
                        for (Map.Entry<String, Boolean> exam : entry.getValue().entrySet()) {
                            if (exam.getValue()) {
                                List<String> list = CloudKeyProvider.getTopics(exam.getKey());
                                if (list != null) {
                                    for (String topicName : list) {
                                        if (source == 5) {
                                            if (viewModel.getDoubtTopics().containsKey(topicName)) {
                                                //add existing selected topic to the list
                                                selectedOptions.put(topicName, viewModel.getDoubtTopics().get(topicName));
                                            } else {
                                                // add newly found topic as unselected
                                                viewModel.getDoubtTopics().put(topicName, false);
                                                selectedOptions.put(topicName, false);
                                            }
                                        } else {
                                            if (viewModel.getSearchTopics().containsKey(topicName)) {
                                                //add existing selected topic to the list
                                                selectedOptions.put(topicName, viewModel.getSearchTopics().get(topicName));
                                            } else {
                                                // add newly found topic as unselected
                                                viewModel.getSearchTopics().put(topicName, false);
                                                selectedOptions.put(topicName, false);
                                            }
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(selectedExamData)) {
                                    selectedExamData = exam.getKey();
                                } else {
                                    selectedExamData = selectedExamData + "__" + exam.getKey();
                                }
                            }
                        }
                        // Only the first matching Exam category is read.
                        break;
                    }
                }
            }
        }

        // No selected exam, missing facets or no draft map all lead to the general topic list.
        if (TextUtils.isEmpty(selectedExamData)) {
            List<String> list = CloudKeyProvider.getTopics(null);
            if (list != null) {
                for (String topicName : list) {
                    if (source == 5) {
                        if (viewModel.getDoubtTopics().containsKey(topicName)) {
                            //add existing selected topic to the list
                            selectedOptions.put(topicName, viewModel.getDoubtTopics().get(topicName));
                        } else {
                            // add newly found topic as unselected
                            viewModel.getDoubtTopics().put(topicName, false);
                            selectedOptions.put(topicName, false);
                        }
                    } else {
                        if (viewModel.getSearchTopics().containsKey(topicName)) {
                            //add existing selected topic to the list
                            selectedOptions.put(topicName, viewModel.getSearchTopics().get(topicName));
                        } else {
                            // add newly found topic as unselected
                            viewModel.getSearchTopics().put(topicName, false);
                            selectedOptions.put(topicName, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exam keys joined by "__", or null, as set by the last collectSelected call.
     */
    private String selectedExamData;

    /**
     * Publishes the current filters, either as a topic-update event for sources 5 and 14 or as a
     * URL for the rest. It then commits, hides the keyboard, restores host elevation and dismisses
     * without the slide-out animation.
     */
    private void applyAndDismiss() {

        if (source == 5 || source == 14) {
            emitFilterUpdate();
        } else {
            applyFilters(viewModel.getAppliedFilters());
        }
        viewModel.commitFilters();
        Utils.hideKeyboard(getActivity());
        if (getHostActivity() instanceof StoreSearchActivity) {
            ((StoreSearchActivity) getHostActivity()).setControlsElevation(true);
        }
        dismiss();
    }

    /**
     * For each topic key, copies the stored selection from the source's topic map, or false for a
     * new key, into all three maps. A null list adds nothing.
     */
    private void mergeOptions(List<String> opsList, LinkedHashMap<String, Boolean> selectedTopics, LinkedHashMap<String, Boolean> tempselected, LinkedHashMap<String, Boolean> actualSelected) {
        Map<String, Boolean> optionsMap = null;
        if (source == 5) {
            optionsMap = viewModel.getDoubtTopics();
        } else {
            optionsMap = viewModel.getSearchTopics();
        }

        if (opsList != null) {
            for (String key : opsList) {
                if (optionsMap.containsKey(key)) {
                    selectedTopics.put(key, optionsMap.get(key));
                    tempselected.put(key, optionsMap.get(key));
                    actualSelected.put(key, optionsMap.get(key));
                } else {
                    selectedTopics.put(key, false);
                    tempselected.put(key, false);
                    actualSelected.put(key, false);
                }
            }
        }
    }

    /**
     * For source 24 this navigates to contentSearchFragment with the URL, search term, filter
     * count and product categories, and no sort order. Every other source posts a FilterUrlEvent
     * under "filter_url_formed".
     */
    private void publishFilterUrl(String url, String sortOrder, boolean isSortChanged) {
        FilterUrlEvent filterUrlEvent = new FilterUrlEvent();
        filterUrlEvent.setUrl(url);
        filterUrlEvent.setSortChanged(isSortChanged);
        if (source != 24) {
            filterUrlEvent.setSortOrder(sortOrder);
        }
        if (source == 24) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("searchTerm", searchTerm);
            bundle.putInt("filterNo", filterCount);
            bundle.putSerializable("selected_product_category", selectedProductCategories);
            Navigation.findNavController(requireView()).navigate(R.id.contentSearchFragment, bundle);
        } else {
            MainApp.getInstance().getEventDispatcher().post("filter_url_formed", filterUrlEvent);
        }
    }

    /**
     * Payload of the "filter_url_formed" event; url may be null when no filter is set and the sort
     * is RECENCY.
     */
    public class FilterUrlEvent {
        String url;
        boolean sortChanged;
        String sortOrder;

        public String getSortOrder() {
            return sortOrder;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSortChanged() {
            return sortChanged;
        }

        public void setSortChanged(boolean sortChanged) {
            this.sortChanged = sortChanged;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Posts the payload Pair(source, Pair(selectedExamData, topics)) under "doubt_filter_update".
     * The exam string is null when no exam is selected, and the topics map holds every topic
     * shown, each with its selected state.
     */
    private void emitFilterUpdate() {
        LinkedHashMap<String, Boolean> temptopics = new LinkedHashMap<>();
        collectSelected(temptopics);

        Pair<Integer, Pair<String, LinkedHashMap<String, Boolean>>> filterUpdate = Pair.<Integer, Pair<String, LinkedHashMap<String, Boolean>>>
                create(source, Pair.<String, LinkedHashMap<String, Boolean>>create(selectedExamData, temptopics));

        MainApp.getInstance().getEventDispatcher().post("doubt_filter_update", filterUpdate);
    }

    /**
     * Builds the sort chips and the two lists, then wires the search field and the buttons. It
     * dismisses when there is no filter map or no options for the starting category.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void renderFilterOptions() {
        // Passes whether source is 23, and that source also labels RECENCY differently in
        // toSortLabel.
        sortOptions = viewModel.getSortOptions(source == 23);

        binding.sortOptionsLayout.removeAllViews();
        // Restores the stored sort position so a reopened dialog highlights the sort applied
        // earlier.
        selectedPosition = viewModel.getSortPosition();


        if (source == 24) {
            binding.titleText.setText(getHostActivity().getResources().getString(R.string.filter));
            binding.sortTitle.setVisibility(View.GONE);
            binding.sortDivider.setVisibility(View.GONE);
            binding.sortOptionsLayout.removeAllViews();
        }

        // Show Sort table
        int index = 0;
        // Each chip's tag is its index in sortOptions, which onTabClicked reads back. For source
        // 24 the layout is emptied after every add, so no chip remains.
        for (String sort : sortOptions) {
            TextView chip = (TextView) LayoutInflater.from(getHostContext())
                    .inflate(R.layout.filter_options_item_layout, binding.sortOptionsLayout, false);
            chip.setText(toSortLabel(sort));
            chip.setTag(index);
            if (index == viewModel.getSortPosition()) {
                highlightTab(chip);
            } else {
                unhighlightTab(chip);
            }
            index++;
            binding.sortOptionsLayout.addView(chip);
            if (source == 24) {
                binding.sortOptionsLayout.removeAllViews();
            }
            chip.setOnClickListener(this::onTabClicked);
        }

        // This resets the draft to the applied filters, so edits that were never applied are lost
        // on every render.
        allFilters = loadFilterMap();

        if (allFilters == null) {
            dismiss();
            return;
        }

        // Must run after loadFilterMap has made sure applied filters exist, because it reads and
        // rewrites their Topics section.
        if (source == 5 || source == 14) {
            syncTopicOptions(); // inspect exam section and update topics option
        }

        LinkedHashMap<String, Boolean> productCategoryOptions = allFilters.get("Product Category");

        if (productCategoryOptions != null) {
            // Putting an existing key while iterating is not a structural change, so the loop can
            // overwrite each value with whether that option is in selectedProductCategories.
            for (Map.Entry<String, Boolean> entry : productCategoryOptions.entrySet()) {
                Log.d("ProductCategory", entry.toString());
                productCategoryOptions.put(entry.getKey(), selectedProductCategories.contains(entry.getKey()));
            }
            allFilters.put("Product Category", productCategoryOptions);
        }



        // Build list of available categories from allFilters
        Set<String> keySet = allFilters.keySet();
        // Only labelled categories with at least one option are listed. They keep buildFacetMap's
        // insertion order, except that sources 5 and 14 sort them alphabetically.
        List<String> availableCategories = new ArrayList<>();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(key)) {
                LinkedHashMap<String, Boolean> categoryData = allFilters.get(key);
                if (categoryData != null && categoryData.size() > 0)
                    availableCategories.add(key);
            }
        }

        if (source == 5 || source == 14)
            Collections.sort(availableCategories);

        categoryAdapter = new FilterCategoryAdapter(this, allFilters, availableCategories, source);

        binding.categoryList.setAdapter(categoryAdapter);

        // Start with the first available category
        if (!availableCategories.isEmpty()) {
            // With no available category, currentCategory keeps its earlier value, and the lookup
            // below dismisses the dialog when that label has no map.
            currentCategory = availableCategories.get(0);
        }

        currentOptions = allFilters.get(currentCategory);

        if (currentOptions == null) {
            dismiss();
            return;
        }

        optionAdapter = new FilterOptionAdapter(getHostContext(), this, currentOptions, currentCategory, source);
        binding.optionList.setAdapter(optionAdapter);

        // Logs a search click only on the touch-down that first focuses the field; returning false
        // lets normal focus and keyboard handling go on.
        binding.searchInput.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !binding.searchInput.isFocused()) {
                if (source == 5 || source == 14) {
                    Analytics.logDoubtEvent("doubt_filter_search", "filter_search_clicked", source);
                } else {
                    Analytics.logFilterSearch("filter_search_clicked");
                }
            }
            return false;
        });

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the text length becomes exactly 1, both on the first typed
                // character and when deleting back to one character.
                if (s.length() == 1) {
                    if (source == 5 || source == 14) {
                        Analytics.logDoubtEvent("doubt_filter_search", "filter_search_started", source);
                    } else {
                        Analytics.logFilterSearch("filter_search_started");
                    }
                }
                // Narrows the shown options on every text change through the adapter's Filter.
                optionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The search key hides the keyboard and re-runs the filter with the full text; returning
        // true consumes the action, and other actions pass through.
        binding.searchInput.setOnEditorActionListener((tv, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyboard(getActivity());
                optionAdapter.getFilter().filter(tv.getText().toString());
                return true;
            }
            return false;
        });

        binding.resetButton.setOnClickListener((View v) -> {
            resetFilters();
        });

        binding.applyButton.setOnClickListener((View v) -> {
            onApply();
        });

        // For source 24, closing navigates back to content search with the original contentUrl and
        // receivedCount, not with the edited filters. Other sources use the animated, debounced
        // exit.
        binding.closeButton.setOnClickListener((View v) -> {
            if (source == 24) {
                Bundle bundle = new Bundle();
                bundle.putString("url", contentUrl);
                bundle.putString("searchTerm", searchTerm);
                bundle.putInt("filterNo", receivedCount);
                bundle.putSerializable("selected_product_category", selectedProductCategories);
                Navigation.findNavController(requireView()).navigate(R.id.contentSearchFragment, bundle);
            } else {
                dismissFilter();
            }
        });


    }

    /**
     * Sets every topic in the source's selection map to false in place; overwriting existing keys
     * during iteration is allowed.
     */
    private void clearSelections() {
        Map<String, Boolean> categoryOptions;

        if(source == 5){
            categoryOptions = viewModel.getDoubtTopics();
        } else {
            categoryOptions = viewModel.getSearchTopics();
        }

        if(categoryOptions != null){
            for(Map.Entry<String, Boolean> entry : categoryOptions.entrySet()){
                categoryOptions.put(entry.getKey(), false);
            }
        }
    }



    /**
     * Seeds the applied filters from the facets when none exist yet, then resets the draft to them
     * and returns the draft.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> loadFilterMap() {
        if (viewModel.getAppliedFilters() == null) {
            viewModel.setAppliedFilters(buildFacetMap(facets));
        }
        viewModel.setDraftFilters(viewModel.getAppliedFilters());
        return viewModel.getDraftFilters();
    }


    /**
     * Builds a two-level map: category label → { sub-option → false }.
     * One entry per populated facets field; empty maps and facets named in the URL are skipped.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> buildFacetMap(FacetsData facets) {
        // Null facets yield an empty map, which renderFilterOptions treats as having no categories
        // and dismisses.
        LinkedHashMap<String, LinkedHashMap<String, Boolean>> map = new LinkedHashMap<>();
        if (facets == null) return map;
        // Parse each filter from facets data in a specific order, adding only those present
        if(!TextUtils.isEmpty(url) && !url.contains("coursesFacets")){
            // Course filter
            Map<String, String> course = facets.getCourses();
            if (course != null && !course.isEmpty()) {
                LinkedHashMap<String, Boolean> courseOptions = buildOptionMap(course.keySet());
                map.put("Exam Category", courseOptions);
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("categoryFacets")) {
            // Categories filter
            Map<String, String> categories = facets.getCategories();
            if (categories != null && !categories.isEmpty()) {
                // Removes entries whose count is "0" from the map returned by getCategories before
                // the options are built.
                categories.values().removeAll(Collections.singleton("0")); // remove category if count is  0
                Set<String> categoriesSet = categories.keySet();
                // Source 24 labels this group "Product Category", which applyFilters and
                // renderFilterOptions treat specially.
                if(source != 24){
                    map.put("Content Type", buildOptionMap(categoriesSet));
                }
                else {
                    map.put("Product Category", buildOptionMap(categoriesSet));
                }
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("examTypesFacets")) {
            // Exam Type filter
            Map<String, String> examType = facets.getExamTypes();
            if (examType != null && !examType.isEmpty()) {
                Set<String> englishSet = examType.keySet();
                // Source 24 uses "Exam Name", so syncTopicOptions and collectSelected, which look
                // for "Exam", find no exams for it.
                if(source == 24){
                    map.put("Exam Name", buildOptionMap(englishSet));
                }
                else {
                    map.put("Exam", buildOptionMap(englishSet));
                }
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("facultyFacets")) {
            // Faculty filter
            Map<String, String> faculty = facets.getFaculties();
            if (faculty != null && !faculty.isEmpty()) {
                Set<String> facultySet = faculty.keySet();
                if(source == 24){
                    map.put("Faculty Name", buildOptionMap(facultySet));
                }
                else {
                    map.put("Faculty", buildOptionMap(facultySet));
                }
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("subjectFacets")) {
            // Subjects filter
            Map<String, String> subjects = facets.getSubjects();
            if (subjects != null && !subjects.isEmpty()) {
                LinkedHashMap<String, Boolean> subjectOptions = buildOptionMap(subjects.keySet());
                map.put("Subject", subjectOptions);
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("topicFacets")) {
            // Topics filter
            Map<String, String> topics = facets.getTopics();
            if (topics != null && !topics.isEmpty()) {
                LinkedHashMap<String, Boolean> topicOptions = buildOptionMap(topics.keySet());
                map.put("Topics", topicOptions);
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("langFacets")) {
            // Language filter
            Map<String, String> languages = facets.getLanguages();
            if (languages != null && !languages.isEmpty()) {
                Set<String> languageSet = languages.keySet();
                map.put("Languages", buildOptionMap(languageSet));
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("yearFacets")) {
            // Time/Year filter
            Map<String, String> years = facets.getTime();
            if (years != null && !years.isEmpty()) {
                Set<String> yearSet = years.keySet();

                map.put("Time (Year)", buildOptionMap(yearSet));
            }
        }

        if(!TextUtils.isEmpty(url) && !url.contains("packageFacets")) {
            // Packages filter
            Map<String, String> packages = facets.getPackages();
            if (packages != null && !packages.isEmpty()) {
                Set<String> packagesSet = packages.keySet();

                map.put("Packages", buildOptionMap(packagesSet));
            }
        }

        return map;
    }


    /** Converts a set of option keys into a { key → false } map. */
    private LinkedHashMap<String, Boolean> buildOptionMap(Set<String> keys) {
        // Options follow the iteration order of the given key set, and all start unselected.
        LinkedHashMap<String, Boolean> options = new LinkedHashMap<>();
        for (String key : keys) {
            options.put(key, false);
        }
        return options;
    }

    /**
     * Moves the highlight to the tapped chip and logs its label, updating only the local
     * selectedPosition. Any exception, such as a missing child at the old index, is swallowed so a
     * bad tap leaves the chips as they are.
     */
    private void onTabClicked(View clicked) {
        try {
            unhighlightTab((TextView) binding.sortOptionsLayout.getChildAt(selectedPosition));
            int pos = (int) clicked.getTag();
            selectedPosition = pos;
            TextView newTab = (TextView) binding.sortOptionsLayout.getChildAt(pos);
            highlightTab(newTab);
            Analytics.logSortSelected(newTab.getText().toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the stored sort back to 0 and highlights the first chip. When the layout has no chips,
     * as for source 24, the null chip throws and the exception is ignored.
     */
    private void resetSelectedPosition() {
        try {
            unhighlightTab((TextView) binding.sortOptionsLayout.getChildAt(viewModel.getSortPosition()));
            viewModel.setSortPosition(0);
            highlightTab((TextView) binding.sortOptionsLayout.getChildAt(viewModel.getSortPosition()));
            binding.sortOptionsLayout.requestLayout();
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same debounced, animated exit as the back button.
     */
    public void dismissFilter() {
        onBackPressed();
    }

    /**
     * Maps internal sort keys to user-friendly labels.
     */
    private String toSortLabel(String rawValue) {
        // A null key gives a null label, so a missing "sortOrder" entry yields a null sort order.
        if (rawValue == null) return null;
        switch (rawValue) {
            case "MOST_PURCHASED": return "Popular";
            case "ASC":           return "Price : Low to High";
            case "DESC":          return "Price : High to Low";
            case "RECENCY":
                // Source 23 labels recency as "Latest"
                return (source == 23) ? "Latest" : "Recency";
            default:              return rawValue;
        }
    }

    /**
     * Selected and unselected chips share the same selector background; the selected state, text
     * colour and bold face tell them apart.
     */
    private void highlightTab(TextView chip) {
        chip.setSelected(true);
        chip.setTextColor(getResources().getColor(R.color.store_black));
        chip.setTypeface(Typeface.DEFAULT_BOLD);
        chip.setBackground(requireContext().getDrawable(R.drawable.yt_flow_button_selector));
    }

    private void unhighlightTab(TextView chip) {
        chip.setSelected(false);
        chip.setTextColor(getResources().getColor(R.color.yt_grey));
        chip.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        chip.setBackground(requireContext().getDrawable(R.drawable.yt_flow_button_selector));
    }

    /**
     * Builds query parameters from every selected option, keyed by CartUtils.toQueryKey of the
     * category label. Each option key is split on "#" and its second part is used as the code. For
     * example, Languages with "Hindi#hi" and "English#en" selected gives the value "hi,en".
     * Product Category picks go into selectedProductCategories and not into the query.
     */
    private void applyFilters(LinkedHashMap<String, LinkedHashMap<String, Boolean>> filterMap) {
        LinkedHashMap<String, String> output = new LinkedHashMap<>();

        // Cleared first so the set holds only the product categories selected in this call.
        selectedProductCategories.clear();

        for (Map.Entry<String, LinkedHashMap<String, Boolean>> mapEntry : filterMap.entrySet()) {
            StringBuilder selectedValues = new StringBuilder();
            for (Map.Entry<String, Boolean> optionEntry : mapEntry.getValue().entrySet()) {
                if (optionEntry.getValue()) {
                    if (!TextUtils.isEmpty(selectedValues.toString())) {
                        selectedValues.append(",");
                    }
                    String option = optionEntry.getKey();
                    if (option!= null) {
                        if(mapEntry.getKey().equals("Product Category")){
                            // Product categories are passed on separately, not as URL parameters
                            selectedProductCategories.add(option);
                            // Skips the counter and the output put below, so a category with only
                            // product-category picks adds no parameter.
                            continue;
                        }else{
                            String code = option.split("#")[1];
                            selectedValues.append(code);
                        }
                    }
                    filterCount++;
                    // Put again after each selected option with the growing comma list, so the
                    // last put holds every code.
                    output.put(CartUtils.toQueryKey(mapEntry.getKey()), selectedValues.toString());
                }
            }
        }

        final String sortOrder;
        final String sortKey = "sortOrder";

        // No filter option selected
        if (output.isEmpty()) {
            if (sortOptions != null && !sortOptions.isEmpty()) {
                if (sortOptions.get(viewModel.getSortPosition()).equals("RECENCY")) {
                    // Default sort without filters: no URL
                    publishFilterUrl(null, null, false);
                } else {
                    if (source != 24)
                        output.put(sortKey, sortOptions.get(viewModel.getSortPosition()));
                    final String finalUrl = URLProviderUtil.buildUrl(url, output);
                    sortOrder = toSortLabel(output.get(sortKey));
                    publishFilterUrl(finalUrl, sortOrder, true);
                }
            } else {
                String finalUrl = URLProviderUtil.buildUrl(url, output);
                publishFilterUrl(finalUrl, null, true);
            }
        } else {
            // With filters present, the sort key is added unless source is 24, in which case the
            // label computed below is null.
            if (sortOptions != null && !sortOptions.isEmpty() && source != 24)
                output.put(sortKey, sortOptions.get(viewModel.getSortPosition()));
            String finalUrl = URLProviderUtil.buildUrl(url, output);
            sortOrder = (sortOptions != null && !sortOptions.isEmpty()) ? toSortLabel(output.get(sortKey)) : null;
            publishFilterUrl(finalUrl, sortOrder, true);
        }
    }

    private Observer<Resource<StoreFilterResponse>> createFacetsObserver() {
        return this::onFacetsResult;
    }

    /**
     * Status 0 means loaded: facets are taken from the view model, selections are reset, options
     * are rendered and the content child is shown. Status 3 shows a connectivity-dependent error
     * and dismisses. Any other status is ignored.
     */
    private void onFacetsResult(Resource<StoreFilterResponse> res) {
        if (res == null) return;
        switch (res.getStatus()) {
            case 0:
                // loaded
                facets = viewModel.getFacetsData();
                // Resetting before rendering rebuilds applied and draft filters from the newly
                // loaded facets instead of those cached from an earlier URL; when offline it
                // dismisses here.
                resetAndReload();
                renderFilterOptions();
                binding.contentFlipper.setDisplayedChild(0);
                break;

            case 3:
                // failed
                if (Utils.isOnline())
                    ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.something_went_wrong), ToastType.ERROR);
                else
                    ToastHelper.show(getHostActivity(), getHostActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                dismiss();
                break;

            default:
                break;
        }
    }
}
