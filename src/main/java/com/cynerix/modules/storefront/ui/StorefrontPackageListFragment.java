/*
 * Shows the user's packages from a local database table and keeps that table in step with a server
 * list. fetchPackagesFromServer runs the API call on an io thread; its observer merges stored
 * parent data into the response, rewrites the table and posts "package_list_inserted". The
 * fragment listens for that event itself and answers with a LoadPackagesTask, which reads the
 * table off the main thread and then shows the list, an offline view, an error view or an empty
 * view. The loading flag and lastFetchTime are shared by every fetch trigger: resume, becoming
 * visible, swipe, retry buttons, purchase events and refresh. onBindView must run before any of
 * these, because it binds the views they touch and registers the event listener.
 */
package com.cynerix.modules.storefront.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.model.Package;
import com.cynerix.modules.storefront.model.ResponsePackageList;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.basecomponent.ArrayListRecyclerViewAdapter;
import com.cynerix.modules.nativestore.CategoryNameResolver;
import com.cynerix.modules.storefront.adapter.PackageListAdapter;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StorefrontPackageListFragment extends BaseFragment implements PackageListAdapter.OnItemClickListener, EventDispatcher.EventListener {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms. lastFetchTime starts at 0, so the first staleness check after
     * creation always passes and fetches.
     */
    private static final int refreshInterval = 1000 * 60 * 30;//30mins
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyViewContainer)
    public FrameLayout frameLayout;
    @BindView(R.id.progressBar)
    public ContentLoadingProgressBar progressBar;
    /**
     * Set only when a response arrives, never on error, so after a failed fetch the next resume or
     * visibility change tries again.
     */
    public long lastFetchTime;
    /**
     * Set true when a fetch starts and cleared on every onNext exit and in onError. While it is
     * true, later fetch calls such as a swipe during a resume-triggered fetch return at once.
     */
    public boolean loading;
    /**
     * Registered in onBindView and unregistered in onDestroy with this same array.
     */
    public final String[] eventNames = {"package_list_inserted", "item_purchased"};
    public boolean visibleToUser;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same eventNames array as registration, so every name registered in onBindView
        // is removed again.
        MainApp.getInstance().getEventManager().unregister(this, eventNames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when the page is marked visible and the data is older than refreshInterval,
        // so a hidden page in a pager does not fetch on resume.
        if (visibleToUser) {
            if ((System.currentTimeMillis() - lastFetchTime) > refreshInterval) {
                fetchPackagesFromServer();
            }
        }
    }

    public final void fetchPackagesFromServer() {
        // Returning here leaves any swipe spinner running until the request already in flight
        // stops it.
        if (loading)
            return;
        loading = true;
        // Subscription and observation both use the io scheduler, so onNext does the database work
        // off the main thread and has to post any view changes.
        DisposableObserver<ResponsePackageList> responsePackageListObserver = new DisposableObserver<ResponsePackageList>() {

            @Override
            public void onNext(ResponsePackageList responsePackageList) {
                // Stamped before the response is processed, so an empty list still counts as a
                // fresh fetch.
                lastFetchTime = System.currentTimeMillis();
                Utils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                ArrayList<Package> packages = responsePackageList.getList();
                // An empty response clears the stored table and still posts the event, so the
                // listener reloads and shows the empty state instead of stale packages.
                if (CollectionUtils.isEmpty(packages)) {
                    ContentDatabase.getInstance().removeAllPackages();
                    loading = false;
                    MainApp.getInstance().getEventManager().post("package_list_inserted", null);
                    dispose();
                    return;
                }
                ArrayList<ContentValues> values = new ArrayList<>(packages.size());
                // The stored rows are read before they are deleted so their parent data can be
                // carried into the new rows.
                List<Package> existingPackages = ContentDatabase.getInstance().fetchPackageList();
                if (existingPackages == null || existingPackages.isEmpty()) {
                    for (Package aPackage : packages) {
                        values.add(aPackage.toContentValues());
                    }

                } else {
                    // A package already stored keeps its locally known parent
                    for (Package aPackage : packages) {
                        // Each server package is added exactly once, whether or not it matches.
                        // For example, server [A, B] with stored A whose parent is P gives A with
                        // P's id and name, and B unchanged. A stored match with a null parent
                        // leaves the server's parent fields as they are.
                        boolean shouldInsert = false;
                        for (Package existingPackage : existingPackages) {
                            if (existingPackage.getId().equals(aPackage.getId())) {
                                shouldInsert = true;
                                if (existingPackage.getParentId() != null) {
                                    aPackage.setParentId(existingPackage.getParentId());
                                    aPackage.setParentName(existingPackage.getParentName());
                                }
                                values.add(aPackage.toContentValues());
                                break;
                            }
                        }
                        if (!shouldInsert) {
                            values.add(aPackage.toContentValues());
                        }
                    }
                }
                // Insert and notification both depend on removeAllPackages returning true.
                if (ContentDatabase.getInstance().removeAllPackages()) {
                    ContentDatabase.getInstance().insertTableData("t_package", values);
                    MainApp.getInstance().getEventManager().post("package_list_inserted", null);
                }
                // Cleared even when removal fails. In that case no event is posted and the screen
                // keeps the list it already shows.
                loading = false;
                dispose();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Unlike onNext, loading is cleared here on the main thread. The event is still
                // posted so the listener reloads from the table and shows stored data or an empty
                // state.
                Utils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        MainApp.getInstance().getEventManager().post("package_list_inserted", null);
                    }
                });
                dispose();
            }
        };
        MainApp.getInstance().getAppComponent().getRetrofit().create(com.cynerix.retrofit.APIInterface.class).getStoreFetchPackages()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(responsePackageListObserver);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if ((System.currentTimeMillis() - lastFetchTime) > refreshInterval) {
                fetchPackagesFromServer();
            }
        }
    }

    public final void setupRefreshLayout() {
        // All three spinner colours are the same. A pull calls fetchPackagesFromServer, which
        // onNext or onError later ends by calling setRefreshing(false).
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPackagesFromServer();
            }
        });
    }

    public void scrollToTop() {
        // Returns early when the views are not bound or have already been unbound.
        if (mRecyclerView == null)
            return;
        // When the first visible row is past index 10, the list jumps to row 10 first, so the
        // smooth scroll only animates across ten rows. The cast relies on the LinearLayoutManager
        // set in onBindView.
        if (mRecyclerView.getLayoutManager() != null && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 10) {
            mRecyclerView.scrollToPosition(10);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_package_list;
    }

    @Override
    public void onBindView(View rootView, Bundle savedInstanceState) {
        // Views are bound before registering, because event handling and the load task use these
        // fields.
        ButterKnife.bind(this, rootView);
        MainApp.getInstance().getEventManager().register(this, eventNames);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Shows whatever the table already holds at once. With both flags false, an empty table
        // leaves the progress bar showing while the server is asked.
        new LoadPackagesTask(false, false).execute();
        setupRefreshLayout();

    }

    public int getTitleRes() {
        // Also passed to the click analytics in onItemClick.
        return R.string.AC_Quiz;
    }

    /** Fetches the packages from the server again, as the host asks when this page's tab is selected. */
    public void refresh() {
        fetchPackagesFromServer();
    }

    @Override
    public void onEvent(final String event, final Object payload) {
        // Events can arrive from the io thread that posts them in fetchPackagesFromServer, so
        // handling moves to the main thread before any view is touched.
        Utils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case "item_purchased":
                        // The payload is cast to String, and only a case-insensitive "TEST_SERIES"
                        // value triggers a new fetch.
                        if ("TEST_SERIES".equalsIgnoreCase((String) payload))
                            fetchPackagesFromServer();
                        break;
                    case "package_list_inserted":
                        // After a server update, an empty table shows the purchased-empty view
                        // instead of the progress bar.
                        new LoadPackagesTask(true, false).execute();
                        break;
                    // This name is not in eventNames, so it is only handled if it reaches onEvent
                    // by some route other than this fragment's registration.
                    case "package_list_inserted_timeout":
                        new LoadPackagesTask(true, true).execute();

                }
            }
        });
    }

    public final void showErrorState() {
        // Works on the bound frameLayout field and clears it first, so only the error layout is
        // left inside the container.
        progressBar.setVisibility(View.GONE);
        frameLayout.removeAllViews();
        frameLayout.bringToFront();
        Utils.getLayoutInflater(getActivity()).inflate(R.layout.error_view, frameLayout, true);
        ((TextView) frameLayout.findViewById(R.id.emptyViewMessageTitle)).setText(getResources().getString(R.string.something_went_wrong));
        ((TextView) frameLayout.findViewById(R.id.emptyViewMessage)).setText(getResources().getString(R.string.error_loading_content));
        frameLayout.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears the error, shows progress and fetches only when a connection
                // exists. Otherwise it leaves the error view and shows a toast.
                if (Utils.isNetworkConnected((Context) getActivity())) {
                    frameLayout.removeAllViews();
                    progressBar.setVisibility(View.VISIBLE);
                    fetchPackagesFromServer();
                } else {
                    ToastHelper.show(getActivity(), Utils.getString(R.string.internet_is_not_connected), ToastType.ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, Package p) {
        // The same deep link is sent as the last analytics argument.
        String deeplink = ShareHelper.buildDeepLink("TEST_SERIES", p.getId());
        Analytics.trackPackageClick(p.getParentId(), p.getParentName(), "paid", p.getTitle(),
                p.getId(), "hamburger", p.getTrackingCategory(), p.getTrackingSubCategory(), p.getTrackingTag(),
                "test_package_clicked", "purchased", deeplink);
        Intent intent = new Intent(getBaseActivity(), StorefrontQuizListActivity.class);
        intent.putExtra("INTENT_PACKAGE_THUMB", p.getThumbnail());
        intent.putExtra("INTENT_PACKAGE_ID", p.getId());
        // Both purchase extras are hard-set to true for every package in this list.
        intent.putExtra("already_purchased", true);
        intent.putExtra("child_already_purchased", true);
        intent.putExtra("intent_native_full_view", true);
        intent.putExtra("from_native", false);
        intent.putExtra("INTENT_PACKAGE_NAME", p.getTitle());
        intent.putExtra("INTENT_PACKAGE_EXPIRE", p.getExpiry());
        intent.putExtra("INTENT_PACKAGE_EXPIRE_TIME", p.getExpiryTime());
        intent.putExtra("INTENT_PARENT_PACKAGE_ID", p.getParentId());
        AnalyticsEvents.sendItemClickEvent(getBaseActivity(), R.string.AE_Quiz_Package_OnItemClick, getTitleRes(), p.getId(), position);
        Utils.startActivity(getBaseActivity(), intent, R.string.AE_Quiz_Package_OnItemClick);
    }

    /**
     * Reads the package table in doInBackground and updates the views in onPostExecute.
     * showPurchasedEmpty chooses the empty-store view over the progress bar when the table is
     * empty. showErrorIfOffline adds the error view only when a connection exists.
     */
    public class LoadPackagesTask extends AsyncTask<Void, Void, List<Package>> {

        public boolean showPurchasedEmpty;
        public boolean showErrorIfOffline;

        public LoadPackagesTask(boolean showPurchasedEmpty, boolean showOffline) {
            super();
            this.showPurchasedEmpty = showPurchasedEmpty;
            showErrorIfOffline = showOffline;
        }

        @Override
        public List<Package> doInBackground(Void... params) {
            return ContentDatabase.getInstance().fetchPackageList();
        }

        @Override
        public void onPostExecute(final List<Package> packages) {
            // The query can finish after the fragment is destroyed or detached, so the view work
            // is skipped in that case.
            if (isDestroyed() || !isAdded())
                return;
            // This local variable hides the bound field of the same name and looks up the same
            // container id again.
            FrameLayout frameLayout = (FrameLayout) findView(R.id.emptyViewContainer);
            frameLayout.removeAllViews();
            if (CollectionUtils.isEmpty(packages)) {
                mRecyclerView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                frameLayout.removeAllViews();
                frameLayout.bringToFront();
                // With no connection, the offline layout and its retry button are inflated into
                // the container.
                if (!Utils.isNetworkConnected((Context) getBaseActivity())) {
                    findView(R.id.progressBar).setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    Utils.getLayoutInflater((Activity) getBaseActivity()).inflate(R.layout.internet_not_connected, frameLayout, true);
                    frameLayout.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry checks the connection again before fetching, so an offline tap
                            // only shows a toast.
                            if (Utils.isNetworkConnected((Context) getBaseActivity())) {
                                findView(R.id.progressBar).setVisibility(View.VISIBLE);
                                fetchPackagesFromServer();
                            } else {
                                ToastHelper.show(getBaseActivity(), Utils.getString(R.string.internet_is_not_connected), ToastType.ERROR);
                            }

                        }
                    });
                } else {
                    // Despite the flag's name, this branch runs only while a connection exists.
                    if (showErrorIfOffline)
                        showErrorState();
                }

                // This block runs after the offline or error handling above and clears the
                // container again. With the flag set, it ends with the empty-store view and a
                // button that opens the category page.
                if (showPurchasedEmpty) {
                    mRecyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    frameLayout.removeAllViews();
                    frameLayout.setVisibility(View.VISIBLE);
                    findView(R.id.progressBar).setVisibility(View.GONE);
                    Utils.getLayoutInflater((Activity) getBaseActivity()).inflate(R.layout.empty_view_purchased, frameLayout, true);
                    ((TextView) frameLayout.findViewById(R.id.emptyViewMessageTitle)).setText(R.string.empty_store_package_message_title);
                    ((TextView) frameLayout.findViewById(R.id.emptyViewMessage)).setText(R.string.empty_store_package_description);
                    ((TextView) frameLayout.findViewById(R.id.emptyViewBuy)).setText(R.string.empty_store_package_buy);
                    frameLayout.findViewById(R.id.emptyViewBuy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CategoryNameResolver.openCategoryPage(getBaseActivity(), "TEST_SERIES", false);
                        }
                    });
                } else {
                    // Without the flag, the container is hidden and the progress bar shown, which
                    // covers the first load while the server is still being asked.
                    findView(R.id.progressBar).setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);

                }
            } else {
                // The adapter is cast to PackageListAdapter but held as its base type. The first
                // non-empty load creates it and sets this fragment as click listener, and later
                // loads only swap the data.
                ArrayListRecyclerViewAdapter adapter = (PackageListAdapter) mRecyclerView.getAdapter();

                if (adapter == null) {
                    adapter = new PackageListAdapter(getBaseActivity(), packages);
                    mRecyclerView.setAdapter(adapter);
                    ((PackageListAdapter) adapter).setOnItemClickListener(StorefrontPackageListFragment.this);
                } else {
                    adapter.swapData(packages);
                }
                // The list and swipe layout may have been hidden by an earlier empty result, so
                // they are shown again here.
                mRecyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                findView(R.id.progressBar).setVisibility(View.GONE);
            }
        }
    }
}
