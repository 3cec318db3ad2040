/*
 * Screen listing the user's test-series packages, which are kept in the local database and
 * refreshed from the server. onBindView registers for the package_list_inserted event, shows
 * whatever the database holds, then requests the list from the server. The response replaces the
 * stored packages and publishes that event, and the event handler reloads from the database with
 * afterInsert set. A failed request publishes the same event, so the screen still leaves its
 * loading state. Tapping a package opens its quiz list.
 */
package com.cynerix.modules.storefront.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cynerix.app.Apis;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.storefront.adapter.PackageListAdapter;
import com.cynerix.modules.storefront.model.Package;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.ResponseSyncList;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class StorefrontPackageListActivity extends BaseDrawerActivity implements PackageListAdapter.OnItemClickListener, PubSub.Listener {
    private RecyclerView recyclerView;

    @Override
    protected void onBindView(ViewGroup content, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.activity_package_list, content);

        /* Setup Listener for Package List Insert */
        MainApp.getInstance().getPubSub().addListeners(this,eventNames);

        /* Set the page title */
        this.setTitle(Utils.getString(R.string.my_test_series));

        /* Initialize the RecyclerView */
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        /* Load the package list from the database */
        new PackageLoadTask(false).execute();

        // The first load, with afterInsert false, shows stored packages at once. This request then
        // refreshes them, and the event it publishes triggers a second load.
        buildNavItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* Refreshes the package list when the screen is in focus */
        PackageListAdapter adapter = (PackageListAdapter) recyclerView.getAdapter();
        // The adapter is null until the first non-empty load has run. Otherwise its rows are
        // redrawn from the data it already holds.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters using the same eventNames array that was registered in onBindView.
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
    }

    /* Events this screen listens for */
    private String[] eventNames = {
            "package_list_inserted"
    };

    @Override
    public void onEventReceived(String eventName, final Object data) {
        if ("package_list_inserted".equals(eventName)) {
            // AsyncTask has to be started on the main thread, so the reload is posted there,
            // whatever thread published the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PackageLoadTask(true).execute();
                }
            });
        }
    }


    /* Fetches the package list from the server and stores it in the database */
    private void buildNavItems() {
        String url = Apis.Storefront.fetchPackages.URL;
        CPGsonRequest<ResponsePackageList> request = new CPGsonRequest<>(this, url, null, new CPResponseListener<ResponsePackageList>() {
            @Override
            public void onResponse(CPRequest<ResponsePackageList> request, ResponsePackageList response) {

                final ArrayList<Package> packages = response.getList();
                // An empty or missing list clears the stored packages and still publishes the
                // event, so the reload can show the empty store view.
                if (CollectionUtils.isEmpty(packages)) {
                    CPHandlerUtils.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ContentDatabase.getInstance().removeAllPackages();
                            MainApp.getInstance().getPubSub().publish("package_list_inserted", null);
                        }
                    });
                    return;
                }

                CPHandlerUtils.getInstance().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Each Package is turned into the ContentValues for one row.
                        ArrayList<ContentValues> cvs = new ArrayList<>(packages.size());
                        for (BaseSyncData data : packages) {
                            cvs.add(data.generateContentValues());
                        }

                        // The old rows are removed before the new ones go into t_package, so the
                        // table never holds both lists. If the removal fails, nothing is inserted
                        // and no event is published, and the screen keeps its earlier load.
                        if (ContentDatabase.getInstance().removeAllPackages()) {
                            ContentDatabase.getInstance().insertTableData("t_package", cvs);
                            MainApp.getInstance().getPubSub().publish("package_list_inserted", null);
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(CPRequest<ResponsePackageList> request, VolleyError error) {
                // A failed request still publishes the event, so the screen reloads from the
                // database and leaves the spinner. With nothing stored, this shows the retry view
                // when offline and the empty store view when online.
                MainApp.getInstance().getPubSub().publish("package_list_inserted", null);
            }
        }, ResponsePackageList.class);

        CPVolleyManager.addToQueue(request);
    }

    @Override
    public void onItemClick(View v, int position, Package item) {
        // The quiz list screen gets the package id, with the package title passed as its name.
        Intent intent = new Intent(StorefrontPackageListActivity.this, StorefrontQuizListActivity.class);
        intent.putExtra("INTENT_PACKAGE_ID", item.getId());
        intent.putExtra("INTENT_PACKAGE_NAME", item.getTitle());
        startActivity(intent);
    }

    /**
     * Loading package list from Database
     */
    private class PackageLoadTask extends AsyncTask<Void, Void, List<Package>> {
        /**
         * False for the load at startup, true for loads made after the server response has been
         * stored.
         */
        boolean afterInsert;

        public PackageLoadTask(boolean afterInsert) {
            this.afterInsert = afterInsert;
        }
        @Override
        protected List<Package> doInBackground(Void... voids) {
            return loadPackagesFromDb(voids);
        }

        @Override
        protected void onPostExecute(List<Package> packages) {
            showPackages(packages);
        }

        protected List<Package> loadPackagesFromDb(Void... voids) {
            return ContentDatabase.getInstance().fetchPackageList();
        }

        protected void showPackages(List<Package> packages){
            FrameLayout emptyViewContainer = (FrameLayout) findViewById(R.id.emptyViewContainer);
            // Any empty or no-internet view left by an earlier load is removed first.
            emptyViewContainer.removeAllViews();

            boolean isPackageListEmpty = CollectionUtils.isEmpty(packages);

            if (isPackageListEmpty) {
                emptyViewContainer.removeAllViews();
                // Raises the empty view above the list.
                emptyViewContainer.bringToFront();
                /* No packages & Internet is not connected */
                if (!Utils.isInternetConnected(StorefrontPackageListActivity.this)) {
                    /* Show the no-internet view with a retry button */
                    LayoutInflater.from(getApplicationContext()).inflate(R.layout.internet_not_connected, emptyViewContainer, true);
                    // Retry fetches again only when the connection is back. The spinner is shown
                    // again until the resulting reload hides it.
                    emptyViewContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isInternetConnected(StorefrontPackageListActivity.this)) {
                                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                                buildNavItems();
                            } else {
                                Utils.showToast(StorefrontPackageListActivity.this, null, Utils.getString(R.string.internet_is_not_connected));
                            }
                        }
                    });
                } else if (afterInsert) {
                    // Online and after the server response, an empty database means the user has
                    // no packages, so the spinner is hidden and a buy prompt is shown. Online but
                    // before that response, nothing is shown and the spinner stays until the
                    // reload.
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    /* No Package Found */
                    LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_view_store_packages, emptyViewContainer, true);
                    emptyViewContainer.findViewById(R.id.emptyViewBuy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The buy button opens the purchase screen whose intent
                            // StorefrontHelper builds.
                            Intent intent = StorefrontHelper.getBuyPackageScreenIntent(StorefrontPackageListActivity.this);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                PackageListAdapter adapter = (PackageListAdapter) recyclerView.getAdapter();
                // The first non-empty load creates the adapter and hides the spinner. Later loads
                // swap their data into the same adapter.
                if (adapter == null) {
                    if (!isPackageListEmpty) {
                        adapter = new PackageListAdapter(recyclerView.getContext(), packages);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(StorefrontPackageListActivity.this);
                    }
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    adapter.swapData(packages);
                }
            }

        }
    }

    /**
     * Typed response class given to CPGsonRequest, so the fetched list is parsed as Package items.
     */
    public class ResponsePackageList extends ResponseSyncList<Package> {
    }
}
