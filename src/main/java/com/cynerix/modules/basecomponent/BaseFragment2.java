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

    protected abstract int getLayoutId();

    protected abstract void onBindView(View rootView, Bundle savedInstanceState);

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
