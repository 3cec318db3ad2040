/*
 * Shows the stored e-book packages in a swipe-refreshable list and keeps that store in step with
 * the server. loadPackageList fetches the server list on an io thread, carries stored
 * parent-package fields over to it, replaces the table and posts an event. onEvent reacts to that
 * event by running PackageListLoader, which reads the database and then fills the adapter or shows
 * an offline, error or empty layout. The loading flag stops overlapping fetches, and
 * lastRefreshTime limits reloads on resume or on becoming visible to one every 30 minutes.
 * onBindView must run before any view is touched, because it binds the views and registers for
 * events.
 */
package com.cynerix.modules.storefront.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.model.ResponseEBooksPackageList;
import com.cynerix.modules.storefront.model.StorefrontEBookPackage;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.app.ApiConfig;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.nativestore.CategoryNameResolver;
import com.cynerix.modules.storefront.adapter.StorefrontEbookPackageAdapter;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's click listener for row taps and the dispatcher's listener so that
 * broadcast events reach onEvent.
 */
public class StorefrontEbooksPackageListFragment extends BaseFragment
        implements StorefrontEbookPackageAdapter.OnItemClickListener, EventDispatcher.EventListener {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.emptyViewContainer)
    public FrameLayout frameLayout;

    @BindView(R.id.progressBar)
    public View progressBar;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Holds the last setUserVisibleHint value; onResume reloads only while it is true, so a page
     * that is not selected does not fetch on resume.
     */
    public boolean userVisible;
    /**
     * True from the start of loadPackageList until onNext finishes or onError's posted runnable
     * runs; any call in between returns at once, so a swipe during a fetch starts no second
     * request.
     */
    public boolean loading;
    /**
     * Wall-clock milliseconds of the last server response. It starts at 0, so the first visible
     * resume or visible hint always finds the list stale and fetches.
     */
    public long lastRefreshTime;

    /**
     * Title string resource, also passed as the screen label with both analytics events.
     */
    public int getTitleRes() {
        return R.string.AC_EBook;
    }

    /** Fetches the packages from the server again, as the host asks when this page's tab is selected. */
    public void refresh() {
        loadPackageList();
    }

    /**
     * Registered in onBindView and unregistered in onDestroy.
     */
    public final String[] eventNames = {
            "myebook_package_list_inserted",
            "item_purchased",
    };

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload when the list is older than 30 minutes
        if (userVisible) {
            // 1800000 ms is 30 × 60 × 1000: resuming 29 minutes after the last response skips the
            // fetch, while resuming after 31 minutes reloads.
            if (System.currentTimeMillis() - lastRefreshTime > 1800000) {
                loadPackageList();
            }
        }
    }

    public final void loadPackageList() {
        // Guard against overlapping requests; the flag is cleared only in the observer callbacks
        // below.
        if (loading) {
            return;
        }
        loading = true;
        String url = ApiConfig.EBOOK_PACKAGE_LIST_URL;
        // A new observer is made for each call, and every callback path disposes it after handling
        // the single response.
        DisposableObserver<ResponseEBooksPackageList> observer = new DisposableObserver<ResponseEBooksPackageList>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ResponseEBooksPackageList jsonObject) {
                // The spinner is stopped through Utils.postOnMainThread. The rest of this callback,
                // including the database work, runs on whatever thread delivers the response.
                Utils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // Stamped before the merge and the database writes, so the 30-minute throttle
                // restarts from this response whatever the writes do.
                lastRefreshTime = System.currentTimeMillis();

                ArrayList<StorefrontEBookPackage> lst = jsonObject.storefrontEBookPackageList;
                // A null or empty server list is treated as no packages: the table is emptied and
                // the event still fires, so the loader shows the empty view rather than old rows.
                if (CollectionUtils.isEmpty(lst)) {
                    ContentDatabase.getInstance().clearEbookPackages();
                    MainApp.getInstance().getEventDispatcher().post("myebook_package_list_inserted", null);
                    loading = false;
                    dispose();
                    return;
                }

                ArrayList<ContentValues> serverList = new ArrayList<>(lst.size());
                // The current rows are read only so their parent fields can be carried over, and
                // they must be read before the table is cleared below.
                List<StorefrontEBookPackage> currentList = ContentDatabase.getInstance().getEbookPackages();
                if (currentList == null || currentList.isEmpty()) {
                    for (StorefrontEBookPackage part : lst) {
                        serverList.add(part.toContentValues());
                    }
                } else {
                    // carry over the parent package data already stored locally
                    for (StorefrontEBookPackage serverPart : lst) {
                        // Matching is by package id, and the first local match wins. Every server
                        // package reaches serverList, whether or not its id is already stored.
                        for (StorefrontEBookPackage curPart : currentList) {
                            if (curPart.getId().equals(serverPart.getId())) {
                                // Only a non-null stored parent id overwrites the server values.
                                // For example, stored package 7 with parent 3 gives server package
                                // 7 parent 3 and the stored parent category, while a stored row
                                // with no parent leaves the server's fields as sent.
                                if (curPart.getParentPackageId() != null) {
                                    serverPart.setParentPackageId(curPart.getParentPackageId());
                                    serverPart.setParentCategory(curPart.getParentCategory());
                                }
                                break;
                            }
                        }
                        serverList.add(serverPart.toContentValues());
                    }
                }

                // Replace-all: rows are inserted and the reload event is posted only when the
                // clear reports success. Otherwise the old rows stay and no event is sent, though
                // loading is still reset.
                if (ContentDatabase.getInstance().clearEbookPackages()) {
                    ContentDatabase.getInstance().bulkInsert("t_packages_ebooks", serverList);
                    MainApp.getInstance().getEventDispatcher().post("myebook_package_list_inserted", null);
                }
                loading = false;
                dispose();
            }

            @Override
            public void onError(final Throwable e) {
                // Unlike onNext, this path resets the flag and posts its event inside the posted
                // runnable, on the main thread.
                Utils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // Volley timeout and no-connection errors post a separate event name,
                        // which onEvent maps to a loader with the error flag. Any other failure
                        // posts the normal inserted event, so the stored rows are simply read
                        // again.
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            MainApp.getInstance().getEventDispatcher().post("package_list_inserted_timeout", null);
                        } else {
                            MainApp.getInstance().getEventDispatcher().post("myebook_package_list_inserted", null);
                        }
                    }
                });
                // Disposed at once, while the posted runnable still runs later on the main thread.
                dispose();
            }
        };
        // The callbacks above are not assumed to run on the UI thread, so every view change in
        // them goes through Utils.postOnMainThread.
        MainApp
                .getInstance()
                .getAppComponent()
                .getRetrofit()
                .create(com.cynerix.retrofit.APIInterface.class)
                .getStoreEbookPackageList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for onResume, which reloads only while the page is visible.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Uses the same 30-minute throttle as onResume: becoming visible 10 minutes after the
            // last response does nothing, and after 45 minutes it fetches.
            if (System.currentTimeMillis() - lastRefreshTime > 1800000) {
                loadPackageList();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_package_list;
    }

    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        // Binding must come first, because every later line and both loaders use the bound fields.
        ButterKnife.bind(this, view);
        // From here on, onEvent may start loaders or fetches; the loaders check isViewDestroyed
        // and isAdded before touching views.
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Shows the stored rows without a network call. With both flags false and an empty table,
        // the progress bar stays up until the fetch's event runs another loader, unless the device
        // is offline.
        new PackageListLoader(false, false).execute();

        initRefreshLayout();
    }

    public final void initRefreshLayout() {
        // Passing the same color three times keeps the spinner a single color.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A swipe while a fetch is running hits the loading guard and starts
                        // nothing; the spinner then stops when the running fetch answers.
                        loadPackageList();
                    }
                }
        );
    }

    public void scrollListToTop() {
        if (mRecyclerView == null) {
            return;
        }
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast relies on the LinearLayoutManager set in onBindView; NO_POSITION (-1) when
            // nothing is laid out skips the jump.
            int page = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Jumping to row 10 first means a list scrolled to row 200 smooth-scrolls only ten
            // rows instead of animating through all of them.
            if (page > 10) {
                mRecyclerView.scrollToPosition(10);  // jump near the top before the smooth scroll
            }
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Reads the stored packages in doInBackground and updates the views in onPostExecute; the two
     * flags choose what an empty result shows.
     */
    public class PackageListLoader extends AsyncTask<Void, Void, List<StorefrontEBookPackage>> {
        /**
         * When set, an empty result with a connection shows the buy prompt.
         */
        public final boolean showEmptyView;
        /**
         * When set, an empty result with a connection shows the error layout, and this takes
         * precedence over showEmptyView.
         */
        public boolean showError;

        public PackageListLoader(boolean showEmptyView, boolean showError) {
            this.showEmptyView = showEmptyView;
            this.showError = showError;
        }

        @Override
        public List<StorefrontEBookPackage> doInBackground(Void... params) {
            return ContentDatabase.getInstance().getEbookPackages();
        }

        @Override
        public void onPostExecute(List<StorefrontEBookPackage> list) {
            // The read can finish after the view is torn down or the fragment is detached, when
            // the bound fields are null, so the result is dropped.
            if (isViewDestroyed() || !isAdded()) {
                return;
            }

            // Clears any offline, error or empty layout left by an earlier load before deciding
            // what to show.
            frameLayout.removeAllViews();

            if (!CollectionUtils.isEmpty(list)) {
                // The first load with rows creates the adapter and hooks up clicks; later loads
                // only hand it the new items.
                StorefrontEbookPackageAdapter adapter = (StorefrontEbookPackageAdapter) mRecyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new StorefrontEbookPackageAdapter(getBaseActivity(), list);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(StorefrontEbooksPackageListFragment.this);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    adapter.setItems(list);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                return;
            }

            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();
            frameLayout.bringToFront();
            // With no connection, the offline layout is shown whatever the flags say.
            if (!Utils.isInternetConnected(getBaseActivity())) {
                Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.internet_not_connected, frameLayout, true);
                frameLayout.findViewById(R.id.retry).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry checks connectivity again; the progress bar stays up until
                                // the fetch's event reruns the loader, which hides it when it has
                                // rows or shows the empty view.
                                if (Utils.isInternetConnected(getBaseActivity())) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    loadPackageList();
                                } else {
                                    ToastHelper.show(getBaseActivity(),
                                            Utils.getString(R.string.internet_is_not_connected),
                                            ToastType.ERROR);
                                }
                            }
                        }
                );
                return;
            }

            // When both flags are set, as for the timeout event, only the error layout is shown.
            if (showError) {
                showErrorView();
                return;
            }

            // The empty view hides the list and the progress bar, and its buy button opens the
            // e-books category page.
            if (showEmptyView) {
                frameLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.empty_view_purchased, frameLayout, true);
                TextView viewMessage = (TextView) frameLayout
                        .findViewById(R.id.emptyViewMessageTitle);
                viewMessage.setText(R.string.empty_store_ebook_package_message_title);
                viewMessage = (TextView) frameLayout.findViewById(R.id.emptyViewMessage);
                viewMessage.setText(R.string.empty_store_ebook_package_description);
                viewMessage = (TextView) frameLayout.findViewById(R.id.emptyViewBuy);
                viewMessage.setText(R.string.empty_store_ebook_package_buy);
                frameLayout.findViewById(R.id.emptyViewBuy).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsEvents.sendClickEvent(getBaseActivity(),
                                        R.string.AE_EBook_Package_List_EmptyViewClick,
                                        getTitleRes());
                                CategoryNameResolver.openCategoryPage(getBaseActivity(),
                                        "EBOOKS",
                                        false);
                            }
                        }
                );
            }
        }
    }

    /**
     * Replaces the container's content with the error layout and brings it in front of the list.
     * Its reload button refetches only when online and otherwise shows a toast.
     */
    public final void showErrorView() {
        progressBar.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        frameLayout.bringToFront();
        Utils.getLayoutInflater(getBaseActivity()).inflate(R.layout.error_view, frameLayout, true);
        TextView viewMessage = (TextView) frameLayout.findViewById(R.id.emptyViewMessageTitle);
        viewMessage.setText(getResources().getString(R.string.something_went_wrong));
        viewMessage = (TextView) frameLayout.findViewById(R.id.emptyViewMessage);
        viewMessage.setText(getResources().getString(R.string.error_loading_content));
        frameLayout.findViewById(R.id.reload_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetConnected(getBaseActivity())) {
                            // Clears the error layout before refetching; the loader started by the
                            // resulting event decides what shows next.
                            frameLayout.removeAllViews();
                            progressBar.setVisibility(View.VISIBLE);
                            loadPackageList();
                        } else {
                            ToastHelper.show(getBaseActivity(),
                                    Utils.getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR);
                        }
                    }
                }
        );
    }

    @Override
    public void onEvent(String s, Object data) {
        // Events can be posted from any thread, and onNext posts from an io thread, so all
        // handling is moved to the main thread, where loaders start and views change.
        Utils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (s) {
                    case "myebook_package_list_inserted":
                        // Sent after a successful write or a non-network error; an empty store
                        // then shows the buy prompt.
                        new PackageListLoader(true, false).execute();
                        break;
                    case "package_list_inserted_timeout":
                        // Mapped from the timeout event; an empty store then shows the error
                        // layout.
                        new PackageListLoader(true, true).execute();
                        break;
                    case "item_purchased":
                        // The data is cast to String, and only a purchase in the EBOOKS category
                        // refetches; null data compares false.
                        if ("EBOOKS".equalsIgnoreCase((String) data)) {
                            loadPackageList();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onItemClick(View v, int position, final StorefrontEBookPackage part) {
        // Logs the tapped package id and its row position before opening the package.
        AnalyticsEvents.sendItemClickEvent(getBaseActivity(), R.string.AE_EBook_Package_List_OnItemClick, getTitleRes(),
                part.getId(), position);
        Intent targetIntent = new Intent(getBaseActivity(),
                StorefrontEBookListActivity.class);
        // The id is kept as a string but sent as an int, so it must parse as a decimal integer.
        targetIntent.putExtra("INTENT_PACKAGE_ID", Integer.parseInt(part.getId()));
        targetIntent.putExtra("INTENT_PACKAGE_NAME", part.getTitle());
        // These flags are the same for every row: the next screen is told that each package is
        // already purchased.
        targetIntent.putExtra("child_already_purchased", true);
        targetIntent.putExtra("intent_native_full_view", true);
        targetIntent.putExtra("already_purchased", true);
        targetIntent.putExtra("from_native", false);
        targetIntent.putExtra("INTENT_PACKAGE_EXPIRE", part.isExpired());
        targetIntent.putExtra("INTENT_PACKAGE_EXPIRE_TIME", part.getExpiryDate());
        // May be null; onNext carries it over from earlier stored rows when the server list is
        // merged.
        targetIntent.putExtra("INTENT_PARENT_PACKAGE_ID", part.getParentPackageId());
        Utils.startActivity(getBaseActivity(), targetIntent, R.string.AE_EBook_Package_List_OnItemClick);
    }
}
