package com.cynerix.modules.basecomponent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.StringRes;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.language.LocaleHelper;
import com.cynerix.utils.UIHandler;
import com.cynerix.utils.Utils;

/**
 * Base activity. It applies the selected language and status bar color, keeps its own destroyed
 * flag, and offers progress dialog and loader helpers.
 */
public class BaseActivity extends AppCompatActivity implements UIHandler.IHandlerCallback {

    public static final int LOADER_ID_BASE = 0;

    private ProgressDialog progressDialog;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // Set in onCreate, so the locale applies before subclasses inflate their layouts after
        // calling super.onCreate.
        LocaleHelper.setLocale(this, ExamDataHelper.getInstance().getSelectedLanguageId(), false);
        Utils.setStatusbarColor(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance that receives a new intent is marked live again.
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        // Set before super, so isDestroyed already reports true for the rest of teardown.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /** This activity, for code that reaches its host the way fragments do. */
    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /** The app's feature config changed: the menus that depend on it are built again. */
    public void onAppFeatureUpdate() {
        invalidateOptionsMenu();
    }

    @Override
    public void handleUIMessage(Message msg) {
    }

    protected void updateData() { //Refresh data
    }

    public ProgressDialog showProgressDialog(@StringRes int stringRes, boolean cancelable) {
        String string = Utils.getString(stringRes);
        return showProgressDialog(string, cancelable);
    }

    public ProgressDialog showProgressDialog(String msg, boolean cancelable) {
        // Each call creates a new dialog. Only the latest one is kept, so dismissProgressDialog
        // closes only that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /** showProgressDialog, under the name the newer screens call. */
    public void showProgress(@StringRes int stringRes, boolean cancelable) {
        showProgressDialog(stringRes, cancelable);
    }

    /** hideProgressDialog, under the name the newer screens call. */
    public void hideProgress() {
        hideProgressDialog();
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    /** True while this activity is neither finishing nor destroyed. */
    public boolean isActivityActive() {
        return !isFinishing() && !isDestroyed();
    }

    public android.content.Context getActivityContext() {
        return this;
    }

    /** The screen that analytics events are told they came from. */
    public android.content.Context getAnalyticsContext() {
        return this;
    }

    /** Shows the dialog under the tag while this activity is active and its state not yet saved. */
    public void showDialogFragment(androidx.fragment.app.DialogFragment dialogFragment, String tag) {
        if (isActivityActive() && !getSupportFragmentManager().isStateSaved()) {
            dialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Puts the fragment (null: none) in the container under the tag; with a back-stack name the
     * change goes on the back stack under it.
     */
    public void showFragment(androidx.fragment.app.Fragment fragment, int containerId, String backStackName, String tag) {
        if (fragment == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    /** showFragment with the given enter and exit animations. */
    public void loadFragment(androidx.fragment.app.Fragment fragment, int containerId, String backStackName, String tag,
                             int enterAnim, int exitAnim) {
        if (fragment == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment, tag);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    public void dismissProgressDialog() {
        // Does nothing while the activity is finishing or when no dialog is showing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the loader the first time and restarts it on later calls. An abandoned loader is left
     * untouched.
     */
    protected void restartLoader(int id, Bundle bundle, LoaderManager.LoaderCallbacks loaderCallbacks) {
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader loader = getSupportLoaderManager().getLoader(id);
        if (loader == null) {
            loaderManager.initLoader(id, bundle, loaderCallbacks);
        } else if (!loader.isAbandoned()) {
            loaderManager.restartLoader(id, bundle, loaderCallbacks);
        }
    }

    /** The screen's toolbar (the view with id toolbar), or null when its layout has none. */
    public androidx.appcompat.widget.Toolbar getToolbar() {
        return findViewById(com.cynerix.app.R.id.toolbar);
    }

    /** The screen's app bar (the view with id app_bar), or null when its layout has none. */
    public com.google.android.material.appbar.AppBarLayout getAppBar() {
        return findViewById(com.cynerix.app.R.id.app_bar);
    }

    /** The app's feature settings changed ("app_feature_update_task"): rebuild the options menu, whose items follow them. */
    public void handleAppFeatureUpdate() {
        invalidateOptionsMenu();
    }

    public void onAppFeatureUpdated() {
        handleAppFeatureUpdate();
    }

    /** The string resource naming this screen's analytics category; -1 for none. */
    public int getAnalyticsCategory() {
        return -1;
    }

    /** The analytics screen name of this screen, 0 for none. */
    protected int getScreenNameResId() {
        return 0;
    }

    /** Re-reads the app's feature switches after they were updated: the screen's menu is rebuilt. */
    public void refreshFeatures() {
        invalidateOptionsMenu();
    }

    /** The layout this screen names; 0 for a screen that sets its content view itself (view binding). */
    public int getLayoutId() {
        return 0;
    }

    /** This screen's analytics name: the text of getScreenNameResId, else the class's simple name. */
    public String getScreenName() {
        return getScreenNameResId() != 0 ? getString(getScreenNameResId()) : getClass().getSimpleName();
    }

    /** Called when the app's feature flags were updated; screens that show flagged features refresh here. */
    public void onFeaturesUpdated() {
    }

    /** A store panel (delivery address, contact details) was saved on the way to paying: the screen goes on to payment. */
    public void continueWithPayment() {
        if (this instanceof PaymentLauncher) {
            ((PaymentLauncher) this).proceedToCheckout();
        }
    }

    /** The payment panel's choice for one product: the order screen, which places the order and pays through that gateway. */
    public void startPayment(int paymentType, com.cynerix.modules.nativestore.model.StoreProductData product, String couponCode) {
        PaymentLauncher.launchPaytm(this, "", false, paymentType, product, couponCode, "", 0, true, false, "",
                product.getId(), product.isCertificationIncluded(), false, null, null, getClass().getSimpleName());
    }

    public void continueToPayment() {
        continueWithPayment();
    }

    /** Whether the screen is started and not yet stopped. */
    public boolean isRunning() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    /** Shows or ends the pull-to-refresh spinner of a list on this screen. */
    public void setSwipeRefreshing(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /** Puts the fragment, with the arguments (null: none), in the container under the tag. */
    public void addFragment(androidx.fragment.app.Fragment fragment, int containerId, Bundle arguments, String tag) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    /** Lets the list be pulled to refresh (reported to the listener) when enabled, else turns pulling off. */
    public void setupSwipeRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout,
                                  androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener, boolean enabled) {
        swipeRefreshLayout.setOnRefreshListener(listener);
        swipeRefreshLayout.setEnabled(enabled);
    }

    /** A list that can't be pulled to refresh. */
    public void setupSwipeRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout) {
        setupSwipeRefresh(swipeRefreshLayout, null, false);
    }

    public void setRefreshing(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
        setSwipeRefreshing(swipeRefreshLayout, refreshing);
    }

    /** The string resource naming this screen's analytics category (getAnalyticsCategory under the older name). */
    public int getAnalyticCategory() {
        return getAnalyticsCategory();
    }

    /** The string resource of this screen's title; 0 for none. */
    public int getTitleResource() {
        return 0;
    }

    /** The user's profile or the app's features were updated: the screen's menu is rebuilt. */
    public void onProfileUpdateCallBack() {
        handleAppFeatureUpdate();
    }

    /** The status bar colour before a dialog of this screen set its own; onDialogClosed puts it back. */
    private Integer statusBarColorBeforeDialog;

    /** A dialog of this screen colours the status bar while it shows. */
    public void setStatusBarColor(int color) {
        if (statusBarColorBeforeDialog == null) {
            statusBarColorBeforeDialog = getWindow().getStatusBarColor();
        }
        getWindow().setStatusBarColor(color);
    }

    /** The dialog that coloured the status bar is closing: the screen's own colour comes back. */
    public void onDialogClosed() {
        if (statusBarColorBeforeDialog != null) {
            getWindow().setStatusBarColor(statusBarColorBeforeDialog);
            statusBarColorBeforeDialog = null;
        }
    }

    /** Hides the soft keyboard of this screen. */
    public void hideKeyboard() {
        Utils.hideKeyboard(this);
    }
}
