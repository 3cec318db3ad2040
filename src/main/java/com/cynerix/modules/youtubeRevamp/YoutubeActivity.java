/*
 * Lists videos in a hosted BottomSheetFragment and lets the user narrow the list through a filter
 * dialog. The dialog's choices reach filterListener, which stores the subject, topic, sort, exam
 * and filter params, writes the date range into DateRangeViewModel, then asks the fragment to
 * reload with buildQueryParams. Results come back as dispatcher events: a loaded count drives the
 * toolbar title and the empty state, errors show the empty state, and bookmark or watched events
 * refresh a single item. Events are registered in onResume, partly unregistered in onStop and
 * fully unregistered in onDestroy.
 */
package com.cynerix.modules.youtubeRevamp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.FilterFragment;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.nativestore.search.SearchActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.quiz.utils.QuizUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.TimeFormatter;
import com.cynerix.utils.Utils;
import com.cynerix.widget.TooltipPopup;

import java.text.Format;
import java.util.HashMap;
import java.util.Objects;

import com.cynerix.app.databinding.ActivityYoutubeBinding;
import com.cynerix.modules.FilterCallback;
import kotlin.coroutines.Continuation;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.youtubeRevamp.player.BottomSheetFragment;

public class YoutubeActivity extends BaseActivity
        implements EventDispatcher.EventListener, View.OnClickListener {

    private ActivityYoutubeBinding binding;
    private View filterActionView;
    private MenuItem filterMenuItem;
    /**
     * Set on the first filter callback and not reset here. It chooses between the "modify your
     * filter" and "no result" wording in the empty state.
     */
    private boolean filterApplied;
    private String subject;
    private String topic;
    private String sortOrder;
    private String exam;
    private String displayName;
    /**
     * showResult does nothing until the first VIDEOS_LOADED event sets this flag.
     */
    private boolean videosLoaded;
    private DateRangeViewModel viewModel;
    public Pair<String, String> dateRange = new Pair<>(null, null);
    private BottomSheetFragment videosFragment;
    private HashMap<String, String> filterParams = new HashMap<>();

    /**
     * Registered on every resume. stopEvents holds only the first two, so after onStop the
     * bookmark, watched and feature-update events stay registered until onDestroy removes the
     * whole list.
     */
    private final String[] resumeEvents = new String[]{
            "VIDEOS_LOADED",
            "ERROR_VIDEOS_LOADED",
            "VIDEO_BOOKMARK",
            "VIDEO_WATCHED",
            "app_feature_update_task"
    };

    private final String[] stopEvents = new String[] {
            "VIDEOS_LOADED",
            "ERROR_VIDEOS_LOADED"
    };
    /**
     * Receives the result of each filter dialog, whether it is opened from onClick or from
     * showFilterDialog.
     */
    private FilterCallback filterListener = new FilterCallback() {
        @Override
        public void OnFilteredClicked(String chip, String exam, HashMap<String, String> filterParams, String subjectName,
                      String topicName, String sort) {
            binding.emptyState.getRoot().setVisibility(View.GONE);
            if (filterParams != null && filterParams.size() > 0) {
                // A non-empty map must hold both "startDate" and "endDate" as decimal long
                // strings. requireNonNull throws on a missing key and Long.valueOf throws on a
                // non-numeric one.
                viewModel.startDate().setValue(Long.valueOf(Objects.requireNonNull(filterParams.get("startDate"))));
                viewModel.endDate().setValue(Long.valueOf(Objects.requireNonNull(filterParams.get("endDate"))));
            }
            else {
                viewModel.startDate().setValue(null);
                viewModel.endDate().setValue(null);
            }
            // The filter state is stored before the connectivity check, so an offline choice is
            // kept for the next query build even though no reload happens.
            filterApplied = true;
            subject = subjectName;
            topic = topicName;
            sortOrder = sort;
            YoutubeActivity.this.exam = exam;
            YoutubeActivity.this.filterParams = filterParams;
            if (Utils.isOnline()) {
                videosFragment.reload(buildQueryParams());
                binding.resultsView.setVisibility(View.VISIBLE);
                binding.searchBar.getRoot().setVisibility(View.VISIBLE);
            }
            else {
                binding.errorState.getRoot().setVisibility(View.VISIBLE);
                binding.resultsView.setVisibility(View.GONE);
                binding.searchBar.getRoot().setVisibility(View.GONE);
            }
            // Only a fully cleared filter (every argument null and no params) gets the plain icon;
            // any single value gets the selected icon.
            if (chip == null && exam == null && subjectName == null && topicName == null
                    && sort == null && (filterParams == null || filterParams.isEmpty())) {
                filterMenuItem.setActionView(R.layout.menu_filter_item);
            }
            else {
                filterMenuItem.
                        setActionView(R.layout.menu_filter_item_selected);
            }
            // setActionView replaces the view, so the click listener and tooltip have to be
            // attached again to the new one.
            filterActionView = filterMenuItem.getActionView();
            if (filterActionView != null) {
                filterActionView.setOnClickListener((view) -> showFilterDialog(view));
                showTooltip(filterActionView);
            }
        }

        // Opens the dialog with the current state and passes filterListener back in, so the next
        // choice returns to this callback.
        private void showFilterDialog(View v) {
            FilterFragment filter = FilterFragment.Companion.newInstance(
                    null,
                    exam,
                    filterParams,
                    subject,
                    topic,
                    sortOrder,
                    "VIDEOS");
            filter.setClickCallback(filterListener);
            filter.show(getSupportFragmentManager(), "Filter");
        }
    };
    /**
     * Bridges to the suspend-style provider call. buildQueryParams invokes it through
     * QuizUtils.runBlockingJava to get the Subject as a plain return value.
     */
    private Object loadExamData(Continuation continuation) {
        return ExamDataProvider.getInstance().getSubjectForCurrentLanguage(this.subject, false, continuation);
    }
    /**
     * Does nothing while offline. When online it calls refresh, which reuses the query the
     * fragment already holds rather than rebuilding it.
     */
    private void onRetryClick(View v){
        if (Utils.isOnline()) {
            binding.videosList.setVisibility(View.VISIBLE);
            binding.emptyState.getRoot().setVisibility(View.GONE);
            binding.errorState.getRoot().setVisibility(View.GONE);
            if (videosFragment != null) {
                videosFragment.refresh();
            }
        }
    }
    private void onSearchClick(View v){
        openSearch();
    }

    public enum Selected {
        SUBJECT, TOPIC, OTHER_FILTERS, DATE_RANGE,
    }

    /**
     * Example: subject "Physics" whose entity id is "12", topic "Optics", sort "Live" and no dates
     * give {SIZE=20, subject=Physics, subjectTagId=12, topics=Optics, sort=LIVE}. An id of 0 or
     * one that is not all digits leaves out subjectTagId. This reads viewModel, so it must not be
     * called before onCreate creates it.
     */
    public HashMap<String, String> buildQueryParams() {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("SIZE", String.valueOf(20));
        if (subject != null) {
            queryParams.put("subject", subject);
            Subject subjectEntity = QuizUtils.runBlockingJava(this::loadExamData);
            Integer subjectId = subjectEntity != null && android.text.TextUtils.isDigitsOnly(subjectEntity.getId())
                    ? Integer.valueOf(subjectEntity.getId()) : null;
            if (subjectId != null && !subjectId.equals(0)) {
                queryParams.put("subjectTagId", String.valueOf(subjectId));

            }
        }
        if (topic != null) {
            queryParams.put("topics", topic);
        }
        if (sortOrder != null) {
            final String sort;
            // Maps the dialog's labels to API sort values. An unknown label still adds the "sort"
            // key, with an empty value.
            switch (sortOrder) {
                case "Recent":
                    sort = "RECENT";
                    break;
                case "Live":
                    sort = "LIVE";
                    break;
                case "Coming Soon":
                    sort = "UPCOMING";
                    break;
                case "Most Popular":
                    sort = "SCORE";
                    break;
                default:
                    sort = "";
                    break;
            }
            queryParams.put("sort", sort);
        }
        // Both dates are required; if only one is set, the date range is left out entirely.
        if (viewModel.startDate().getValue() != null && viewModel.endDate().getValue() != null) {
            Long startDate = viewModel.startDate().getValue();
            Long endDate = viewModel.endDate().getValue();
            Format f = TimeFormatter.getDateFormat("dd-MM-yyyy");
            queryParams.put("startdate", f.format(startDate));
            queryParams.put("enddate", f.format(endDate));
        }
        return queryParams;
    }
    /**
     * query is the loaded item count. For example, 20 sets the title to "Videos (20)" when the
     * display name is "Videos", and 0 shows the empty state. The list view is hidden in both cases
     * while resultsView is toggled.
     */
    private void showResult(int query) {
        if (this.videosLoaded) {
            setLoadingVisible(false);
            binding.videosList.setVisibility(View.GONE);
            if (query == 0) {
                binding.emptyState.getRoot().setVisibility(View.VISIBLE);
                if(filterApplied){
                    binding.emptyState.titleText.setText(getString(R.string.no_content_found));
                    binding.emptyState.subtitleText.setText(getString(R.string.please_modify_your_filter));
                    binding.emptyState.icon.setImageResource(R.drawable.ic_no_filter_data);
                    binding.emptyState.actionButton.setVisibility(View.GONE);
                }else {
                    binding.emptyState.titleText.setText(getString(R.string.no_result_found));
                    binding.emptyState.subtitleText.setText(getString(R.string.no_result_for_free));
                    binding.emptyState.icon.setImageResource(R.drawable.no_result_found);
                    binding.emptyState.actionButton.setVisibility(View.VISIBLE);
                }
                binding.toolbar.setTitle(displayName);
                binding.resultsView.setVisibility(View.GONE);
            } else {
                binding.toolbar.setTitle(displayName + " (" + String.valueOf(query) + ")");
                binding.emptyState.getRoot().setVisibility(View.GONE);
                binding.resultsView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Uses the same empty-state wording as showResult with a zero count, but does not depend on
     * videosLoaded and also hides the loading overlay directly.
     */
    private void showEmptyState() {
        binding.toolbar.setTitle(displayName);
        binding.resultsView.setVisibility(View.GONE);
        binding.emptyState.getRoot().setVisibility(View.VISIBLE);
        if(filterApplied){
            binding.emptyState.titleText.setText(getString(R.string.no_content_found));
            binding.emptyState.subtitleText.setText(getString(R.string.please_modify_your_filter));
            binding.emptyState.icon.setImageResource(R.drawable.ic_no_filter_data);
            binding.emptyState.actionButton.setVisibility(View.GONE);
        }else {
            binding.emptyState.titleText.setText(getString(R.string.no_result_found));
            binding.emptyState.subtitleText.setText(getString(R.string.no_result_for_free));
            binding.emptyState.icon.setImageResource(R.drawable.no_result_found);
            binding.emptyState.actionButton.setVisibility(View.VISIBLE);
        }
        binding.loadingOverlay.setVisibility(View.GONE);
    }
    public void openSearch() {
        Analytics.logEvent("youtube_activity", "yt_search_bar_clicked", null);
        Analytics.trackEvent("youtube_activity", "yt_search_bar_clicked", null);
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The "type" extra 2 is passed as is to SearchActivity.
        intent.putExtra("type", 2);
        Utils.launchActivity(getActivity(), intent, R.string.A_NONE);
    }
    /**
     * A no-op dismiss callback for TooltipPopup.
     */
    private static void onTooltipDismiss() {
        return;
    }

    // Shows the filter tooltip only once
    private void showTooltip(View v) {
        if (MainApp.getInstance().getBoolean("tooltip_filter", false)) {
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.tooltip_filter, null);
        TooltipPopup tooltipPopup = new TooltipPopup(this,
                contentView,
                v,
                getString(R.string.tool_tip_filter),
                Gravity.BOTTOM,
                YoutubeActivity::onTooltipDismiss);
        tooltipPopup.show();
        // The flag is stored after the popup is shown, so later calls from onPrepareOptionsMenu or
        // the filter callback return early at the first check.
        MainApp.getInstance().putBoolean("tooltip_filter", true);
    }
    private void setLoadingVisible(boolean visible) {
        binding.loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // bringToFront makes the overlay draw above its siblings.
            binding.loadingOverlay.bringToFront();
        }
    }

    @Override
    public void onEvent(String event, final Object data) {
        switch (event) {
            case "VIDEOS_LOADED":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videosLoaded = true;
                        Integer result = (Integer) data;
                        showResult(result);
                    }
                });
                break;
            case "ERROR_VIDEOS_LOADED":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyState();
                    }
                });
                break;
            // Falls through on purpose: a bookmark is handled exactly like a watched event, with
            // data cast to YoutubeVideoData.Source.
            case "VIDEO_BOOKMARK":

            case "VIDEO_WATCHED":
                final YoutubeVideoData.Source source = (YoutubeVideoData.Source) data;
                if (getActivity() == null) {
                    // return leaves the whole handler, not just the switch.
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videosFragment != null) {
                            videosFragment.updateItem(source);
                        }

                    }
                });

                break;
            case "app_feature_update_task":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAppFeatureUpdate();
                    }
                });

                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("youtube_activity", "YT_back", null);
        super.onBackPressed();

    }

    /**
     * The activity is the click listener installed on the filter action view in
     * onPrepareOptionsMenu, and it opens the same dialog as showFilterDialog.
     */
    @Override
    public void onClick(View view) {
       FilterFragment filter = FilterFragment.Companion.newInstance(
         null,
         exam,
         filterParams,
         subject,
         topic,
         sortOrder,
         "VIDEOS");
        filter.setClickCallback(filterListener);
        filter.show(getSupportFragmentManager(), "Filter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityYoutubeBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        displayName = getIntent().getStringExtra("display_name");
        if (!android.text.TextUtils.isEmpty(displayName)) {
            binding.toolbar.setTitle(displayName);
        }
        else {
            // Falls back to the localized "videos" string so that showResult and showEmptyState
            // always have a title to build from.
            this.displayName = getString(R.string.videos);
            binding.toolbar.setTitle(displayName);
        }
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        // Created before buildQueryParams runs below. A ViewModel survives recreation, so a date
        // range chosen earlier can still shape the first query while the other filter fields start
        // as null.
        viewModel = new ViewModelProvider(YoutubeActivity.this).get(DateRangeViewModel.class);
        binding.errorState.retryButton.setOnClickListener((v) -> onRetryClick(v));
        // The error state is shown but the fragment is still added below.
        if (!Utils.isConnected(this)) {
            binding.errorState.getRoot().setVisibility(View.VISIBLE);
        }
        Bundle bundle = new Bundle();
        // The initial query is passed as a Serializable map under "video_url_hashmap"; with no
        // filters it is just {SIZE=20}.
        bundle.putSerializable("video_url_hashmap", buildQueryParams());
        bundle.putBoolean("popular_videos", true);
        videosFragment = BottomSheetFragment.newInstance(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, videosFragment);
        transaction.commit();
        binding.searchBar.getRoot().setOnClickListener((v) -> onSearchClick(v));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_only_filter, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, and it resets the action view's listener to this
        // activity.
        filterMenuItem = menu.findItem(R.id.action_filter);
        filterActionView = filterMenuItem.getActionView();
        if (filterActionView != null) {
            filterActionView.setOnClickListener(this);
            showTooltip(filterActionView);
        }
            return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in every onResume, paired with the partial unregister in onStop and the full
        // one in onDestroy.
        MainApp.getInstance().getEventDispatcher().register(this, resumeEvents);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApp.getInstance().getEventDispatcher().unregister(this, stopEvents);

    }

    @Override
    protected void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, resumeEvents);
        super.onDestroy();
    }

    public int getToolbarMode() {
        return 0;
    }
}
