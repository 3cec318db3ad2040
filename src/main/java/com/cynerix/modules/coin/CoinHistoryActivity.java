/*
 * Paged list of the user's coin transactions. onCreate injects the API service before
 * super.onCreate, builds the view model through CoinViewModelFactory, registers for dispatcher
 * events, and requests page 1. The endless scroll listener and the history observer share three
 * fields, page, loading and endReached: a scroll bumps page and sets loading, and the observer
 * clears loading and updates endReached from each result. A failed request that shows a toast
 * moves page back, so the next scroll asks for the same page again. The no-internet and error
 * views offer buttons that request the current page again.
 */
package com.cynerix.modules.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.EndlessScrollListener;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import java.util.ArrayList;

import javax.inject.Inject;

import com.cynerix.analytics.Analytics;
import com.cynerix.app.databinding.CoinHistoryActivityBinding;
import com.cynerix.core.data.Resource;
import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.modules.coin.CoinHistoryAdapter;
import com.cynerix.modules.coin.CoinHistoryViewModel;
import com.cynerix.modules.coin.CoinHistoryItem;

public class CoinHistoryActivity extends BaseActivity
		 implements EventDispatcher.EventListener {

	private CoinHistoryActivityBinding binding;
	private CoinHistoryAdapter adapter;
	private CoinHistoryViewModel viewModel;

	// Pagination state
	private boolean loading = false;
	/**
	 * Set when a successful result brings an empty or null page and cleared by any non-empty page.
	 * While this or loading is true, scrolling requests nothing.
	 */
	private boolean endReached = false;
	/**
	 * Starts at 1. It is incremented before each scroll request and decremented by
	 * onLoadFailed(true).
	 */
	private int page = 1;

	private final String[] events = {"rewards_points_updated", "app_feature_update_task"};


	/**
	 * This is the API service handed to CoinViewModelFactory, not a view model factory itself.
	 */
	@Inject
	MyContentApiService viewModelFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs before anything else so the field is already set when the view model
		// factory is built below.
		MainApp.getInstance().getAppComponent().inject(this);
		super.onCreate(savedInstanceState);
		binding = CoinHistoryActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// A ViewModelProvider scoped to this activity returns the same view model instance across
		// configuration changes.
		viewModel = new ViewModelProvider(
				this, new CoinViewModelFactory(getApplication(), viewModelFactory))
				.get(CoinHistoryViewModel.class);

		MainApp.getInstance().getEventDispatcher().register(this, events);

		setSupportActionBar(binding.toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		setTitle(getResources().getString(R.string.coins_history));
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		Analytics.logEvent("coin_screen", "coin_history_screen_opened");

		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The guard stops overlapping and past-the-end requests. loading stays true until the
		// observer or onLoadFailed clears it.
		binding.recyclerView.addOnScrollListener(new EndlessScrollListener() {
			@Override
			protected void onLoadMore(long totalItemsCount) {
				if (loading || endReached) {
					return;
				}
				loading = true;
				page++;
				loadPage(page);
			}
		});

		adapter = new CoinHistoryAdapter(this);
		binding.recyclerView.setAdapter(adapter);

		// The observer drives every list, loader and state change. The first page is then
		// requested directly, without the connectivity check that loadFirstPage makes.
		viewModel.getHistory().observe(this, createHistoryObserver());

		viewModel.fetchPage(page);
	}

	/**
	 * Requests whatever page currently holds, after hiding and clearing the state container and
	 * showing progress. When offline, it shows the no-internet view instead.
	 */
	private void loadFirstPage() {

		if (Utils.isNetworkConnected(getApplicationContext())) {
			binding.stateContainer.setVisibility(View.GONE);
			binding.stateContainer.removeAllViews();
			binding.progress.setVisibility(View.VISIBLE);

			viewModel.fetchPage(page);
		}
		else {
			showNoInternetState();
		}

	}

	private Observer<Resource<ArrayList<CoinHistoryItem>>> createHistoryObserver() {
		return new Observer<Resource<ArrayList<CoinHistoryItem>>>() {
			@Override
			public void onChanged(Resource<ArrayList<CoinHistoryItem>> resource) {
				if (resource == null) {
					return;
				}
				// Only statuses 0, 3, 4 and 5 are handled, and any other status leaves the views
				// as they are.
				switch (resource.getStatus()) {
					case 0:
						binding.progress.setVisibility(View.GONE);
						binding.recyclerView.setVisibility(View.VISIBLE);
						binding.stateContainer.removeAllViews();
						ArrayList<CoinHistoryItem> pageItems = resource.getData();
						// An empty page marks the end. If items are already shown,
						// onLoadFailed(false) hides the trailing loader without rolling back page
						// or showing a toast.
						if (pageItems == null || pageItems.isEmpty()) {
							// No more items
							loading = false;
							endReached = true;
							if (adapter.getDataCount() > 0) {
								onLoadFailed(false);
							}
						} else {
							adapter.addItems(pageItems);
							// Clearing both flags lets the next scroll request page + 1.
							loading = false;
							endReached = false;
						}
						break;
					// With items already listed, the failed page is rolled back and a toast is
					// shown. With an empty list, status 3 only hides progress, while status 4
					// shows the no-internet view.
					case 3:
						binding.progress.setVisibility(View.GONE);
						if (adapter != null && adapter.getDataCount() > 0) {
							onLoadFailed(true);
						}
						break;
					case 4:
						binding.progress.setVisibility(View.GONE);
						if (adapter != null && adapter.getDataCount() > 0) {
							onLoadFailed(true);
						} else {
							showNoInternetState();
						}
						break;
					case 5:
						// Shown whether or not items are already listed.
						showErrorState();
						break;
				}
			}
		};
	}

	private void loadPage(int pageToLoad) {
		// Posting delays the loader row until after the current scroll callback, since
		// RecyclerView warns against changing the adapter during one. The fetch itself starts at
		// once.
		binding.recyclerView.post(new Runnable() {
			@Override
			public void run() {
				adapter.showLoader();
			}
		});

		viewModel.fetchPage(pageToLoad);
	}

	/**
	 * With showError, page goes back by one, so a failed page 3 leaves page at 2 and the next
	 * scroll asks for 3 again.
	 */
	private void onLoadFailed(boolean showError) {
		adapter.hideLoader();
		loading = false;

		if (showError) {
			page--;
			ToastHelper.show(this, getString(R.string.no_internate_connection), ToastType.DEFAULT);
		}
	}

	private void hideStateViews() {
		binding.progress.setVisibility(View.GONE);
		binding.recyclerView.setVisibility(View.GONE);
	}

	private void showNoInternetState() {
		hideStateViews();
		binding.stateContainer.setVisibility(View.VISIBLE);
		binding.stateContainer.removeAllViews();
		// The offline layout and its retry button are inflated only when the device really is
		// offline. When connected, the container stays visible but empty.
		if (!Utils.isNetworkConnected(this)) {
			Utils.getInflater(this).inflate(R.layout.internet_not_connected, binding.stateContainer, true);
			binding.stateContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					binding.progress.setVisibility(View.VISIBLE);
					binding.stateContainer.setVisibility(View.GONE);
					if (Utils.isNetworkConnected(CoinHistoryActivity.this)) {
						// Retry restarts from page 1 only when the adapter holds no items;
						// otherwise the current page is requested again.
						if (adapter.getDataCount() == 0) {
							page = 1;
						}
						viewModel.fetchPage(page);
					} else {
						showNoInternetState();
					}
				}
			});
		}
	}

	private void showErrorState() {
		binding.progress.setVisibility(View.GONE);
		binding.stateContainer.setVisibility(View.VISIBLE);
		// Brought to the front so it covers the list. Reload goes through loadFirstPage, which
		// clears this container before fetching again.
		binding.stateContainer.bringToFront();
		Utils.getInflater(this).inflate(R.layout.error_view, binding.stateContainer, true);
		TextView noMatchTitle = (TextView) binding.stateContainer.findViewById(R.id.emptyViewMessageTitle);
		noMatchTitle.setText(getResources().getString(R.string.something_went_wrong));
		TextView noMatchMsg = (TextView) binding.stateContainer.findViewById(R.id.emptyViewMessage);
		noMatchMsg.setText(getResources().getString(R.string.error_loading_content));

		binding.stateContainer.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFirstPage();
			}
		});
	}

	@Override
	public void onEvent(String event,final Object eventData) {
		if (event.equals("rewards_points_updated")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The event data must be a Float here, because it is cast before being passed
					// to the adapter's balance.
					adapter.updateBalance((Float) eventData);
				}
			});
		} else if ("app_feature_update_task".equals(event)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleAppFeatureUpdate();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate, using the same events array.
		MainApp.getInstance().getEventDispatcher().unregister(this, events);
	}

	@Override
	public int getAnalyticsCategory() {
		return R.string.AC_COIN;
	}
}
