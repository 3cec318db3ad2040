package com.cynerix.modules.basecomponent;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.MainApp;

/**
 * Dialog fragment that inflates its own root view from getLayoutId and returns it as getView().
 * Subclasses fill the view in onBindView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private BaseActivity fragmentActivity;
    private View rootView;
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        setFragmentActivity((BaseActivity) getActivity());
        destroyed = false;
        if (getThemeResId() != 0) {
            setStyle(STYLE_NORMAL, getThemeResId());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewExtend(inflater, container, savedInstanceState);
    }

    public View onCreateViewExtend(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params on the root element in the XML are not
        // applied.
        rootView = inflater.inflate(getLayoutId(), null);
        onBindView(rootView, savedInstanceState);
        return rootView;
    }

    @Nullable
    @Override
    public final View getView() {
        // Returns the view kept here. After setRootView, findViewById and setText search the new
        // view.
        return rootView;
    }

    /** The inflated layout (getView under another name). */
    public View getRootView() {
        return rootView;
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /** The layout to inflate; a dialog names it here or in getLayoutResId. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    /** The analytics screen name of this dialog, 0 for none. */
    protected int getScreenNameResId() {
        return 0;
    }

    /** Binds the inflated layout; dialogs written against the newer base do it in initViews or setupViews. */
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        onInit(rootView, savedInstanceState);
        initViews(rootView, savedInstanceState);
        setupViews(rootView, savedInstanceState);
        onViewReady(rootView, savedInstanceState);
        onViewInflated(rootView, savedInstanceState);
    }

    protected void onViewInflated(View view, Bundle savedInstanceState) {
    }

    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    /** Sets up the inflated layout; the store's filter sheet does its work here. */
    protected void onInit(View view, Bundle savedInstanceState) {
    }

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    protected void setupViews(View view, Bundle savedInstanceState) {
    }

    /** The analytics category of this dialog (a string resource), 0 for none. */
    public int getAnalyticsCategory() {
        return 0;
    }

    /** The analytics title of this dialog (a string resource), 0 for none. */
    public int getTitleRes() {
        return 0;
    }

    public BaseActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(BaseActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /** The host activity (set in onCreate, cleared in onDestroy). */
    public BaseActivity getBaseActivity() {
        return fragmentActivity;
    }

    /** The fragment's context, or the application's once it is detached. */
    public BaseActivity getHostActivity() {
        return fragmentActivity;
    }

    public Context getHostContext() {
        return getContext();
    }

    /** True once the view is gone (before it was made, or after onDestroyView). */
    public boolean isViewDestroyed() {
        return getViewLifecycleOwnerLiveData().getValue() == null;
    }

    /** The dialog theme (a style resource), 0 for the default one. */
    public int getThemeResId() {
        return 0;
    }

    public Context getSafeContext() {
        return getContext() != null ? getContext() : getApplicationContext();
    }

    public Context getFragmentContext() {
        return getContext();
    }

    protected Context getAppContext() {
        return getApplicationContext();
    }

    public boolean isFragmentDestroyed() {
        return isDestroyed();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public View findViewById(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    protected Context getApplicationContext() {
        return MainApp.getInstance().getApplicationContext();
    }

    protected void setText(int id, String string) {
        // getView() must be non-null here. A null string leaves the text unchanged.
        TextView textView = (TextView) getView().findViewById(id);
        if (string != null && textView != null) {
            textView.setText(string);
        }
    }

    protected String getTextViewString(int id) {
        String string = ((TextView) findViewById(id)).getText().toString();
        // Empty text is returned as null.
        if (TextUtils.isEmpty(string)) {
            string = null;
        }
        return string;
    }

    /**
     * false means the back press was not handled. Subclasses return true to consume it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isDestroyed() {
        // Also true once onDestroy has cleared the activity, or if the host was never set.
        return destroyed || fragmentActivity == null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Clears the activity reference so it is not held after destruction.
        fragmentActivity = null;
        super.onDestroy();
    }

}
