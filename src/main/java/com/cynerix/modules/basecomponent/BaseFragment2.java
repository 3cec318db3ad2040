package com.cynerix.modules.basecomponent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The newer screens' fragment base: it inflates getLayoutId() into its container and hands the
 * view to onBindView. Unlike BaseFragment, subclasses may override onCreateView (calling super)
 * and need no BaseActivity host. A host activity asks handleBackPress() before its own back
 * handling.
 */
public abstract class BaseFragment2 extends Fragment {

    /** The layout to inflate; a fragment names it here or in getLayoutResId. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Binds the inflated layout; fragments written against initViews do it there. */
    protected void onBindView(View rootView, Bundle savedInstanceState) {
        initViews(rootView, savedInstanceState);
    }

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    /** The host, when it is one of the app's activities (else null). */
    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /** Whether the fragment's view is gone (not made yet, or destroyed). */
    public boolean isViewDestroyed() {
        return getView() == null;
    }

    /** A view of the fragment's layout by id, or null while it has none. */
    public View findView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        onBindView(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * True when the fragment consumed the back press; the host then does nothing more.
     */
    public boolean handleBackPress() {
        return false;
    }
}
