/*
 * Base fragment that inflates the layout named by getLayoutId and hands it to onBindView, keeping
 * the inflated view as its own rootView, which getView returns. rootView lives from onCreateView
 * until onDestroyView clears it, so findViewById and the text helpers find nothing once the view
 * is gone. The host activity is kept from onCreate, and the destroyed and detached checks let late
 * work tell whether the fragment is still usable.
 */
package com.cynerix.modules.basecomponent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.MainApp;

public abstract class BaseFragment extends Fragment {

    private BaseActivity fragmentActivity;
    private View rootView;
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        setFragmentActivity((BaseActivity) getActivity());
        destroyed = false;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewExtend(inflater, container, savedInstanceState);
    }

    public View onCreateViewExtend(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater creates no layout params for the root, so the root's
        // layout_ attributes from the XML are not kept.
        rootView = inflater.inflate(getLayoutId(), null);
        onBindView(rootView, savedInstanceState);
        return rootView;
    }

    @Nullable
    @Override
    public final View getView() {
        return rootView;
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void onBindView(View rootView, Bundle savedInstanceState);

    public Activity getFragmentActivity() {
        return fragmentActivity;
    }

    public void setFragmentActivity(BaseActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public View findViewById(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /** Whether the fragment has left its activity (a late task then leaves the views alone). */
    public boolean isFragmentDetached() {
        // Any one of the three makes it true: no activity, not added, or destroyed (flag set or no
        // stored activity).
        return getActivity() == null || !isAdded() || isDestroyed();
    }

    protected Context getApplicationContext() {
        return MainApp.getInstance().getApplicationContext();
    }

    protected void setText(int id, String string) {
        TextView textView = (TextView) getView().findViewById(id);
        // A null string leaves the current text unchanged, as does a missing view.
        if (string != null && textView != null) {
            textView.setText(string);
        }
    }

    protected String getTextViewString(int id) {
        String string = ((TextView) findViewById(id)).getText().toString();
        // An empty text comes back as null.
        if (TextUtils.isEmpty(string)) {
            string = null;
        }
        return string;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isDestroyed() {
        // fragmentActivity is only set in onCreate or through setFragmentActivity, so this is also
        // true before onCreate, not only after onDestroy.
        return destroyed || fragmentActivity == null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public View getRootView() {
        return rootView;
    }

    /** The screen this fragment is on. */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** The context of the screen this fragment is on. */
    public Context getHostContext() {
        return getContext();
    }

    /** Whether the fragment's views are gone (it left its activity or was destroyed): late work leaves them alone. */
    public boolean isViewDestroyed() {
        return isFragmentDetached() || getView() == null;
    }

    public boolean isFragmentDestroyed() {
        return isDestroyed();
    }
}
