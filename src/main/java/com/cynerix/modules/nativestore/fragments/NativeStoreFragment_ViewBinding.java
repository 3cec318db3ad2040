/*
 * Looks up the address form in a NativeStoreFragment layout. Each text input layout and its edit
 * text are stored as separate fragment fields, along with progress bars and the root container.
 * Taps on the save, close and header views are routed to the fragment's handler methods. The
 * constructor must finish before the fragment reads any of these fields. Of the clicked views,
 * only the save view is also written into the fragment; the close and header views live only in
 * this binding.
 */
package com.cynerix.modules.nativestore.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds NativeStoreFragment's fields and three click handlers. It keeps no target reference, so
 * unbind() detaches listeners but leaves the fragment's fields set.
 */
public class NativeStoreFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind() can detach listeners. Of the three, only saveAddressView is also held
     * by the fragment, as target.saveAddress.
     */
    public View headerView;
    public View closeView;
    public View saveAddressView;

    public NativeStoreFragment_ViewBinding(final NativeStoreFragment target, View source) {
        // Every required lookup throws IllegalStateException if its ID is missing or the view has
        // the wrong type, so a layout lacking any of these IDs fails at bind time.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", ConstraintLayout.class);
        target.fullNameLayout = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameLayout'", TextInputLayout.class);
        target.phoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberLayout'", TextInputLayout.class);
        target.pinCodeLayout = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'pinCodeLayout'", TextInputLayout.class);
        target.flatNumberLayout = Utils.findRequiredViewAsType(source, R.id.flat_number, "field 'flatNumberLayout'", TextInputLayout.class);
        target.areaLayout = Utils.findRequiredViewAsType(source, R.id.area, "field 'areaLayout'", TextInputLayout.class);
        target.landmarkLayout = Utils.findRequiredViewAsType(source, R.id.landmark, "field 'landmarkLayout'", TextInputLayout.class);
        target.cityLayout = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityLayout'", TextInputLayout.class);
        View view;
        // Fetched untyped once, so the same view can be cast into saveAddress and also given the
        // click listener.
        view = Utils.findRequiredView(source, R.id.save_address, "field 'saveAddress' and method 'saveAddressClicked'");
        target.saveAddress = Utils.castView(view, R.id.save_address, "field 'saveAddress'", TextView.class);
        saveAddressView = view;
        // The debouncing listener drops a click that arrives before its posted re-enable runs, so
        // a quick double tap calls saveAddressClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveAddressClicked();
            }
        });
        target.fullNameEt = Utils.findRequiredViewAsType(source, R.id.full_name_et, "field 'fullNameEt'", EditText.class);
        target.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.phone_number_et, "field 'phoneNumberEt'", EditText.class);
        // The ID here is pincode_et, not pin_code_et, while its layout uses pin_code.
        target.pinCodeEt = Utils.findRequiredViewAsType(source, R.id.pincode_et, "field 'pinCodeEt'", EditText.class);
        target.flatNoEt = Utils.findRequiredViewAsType(source, R.id.flat_number_et, "field 'flatNoEt'", EditText.class);
        target.areaEt = Utils.findRequiredViewAsType(source, R.id.area_et, "field 'areaEt'", EditText.class);
        target.landmarkEt = Utils.findRequiredViewAsType(source, R.id.landmark_et, "field 'landmarkEt'", EditText.class);
        target.cityEt = Utils.findRequiredViewAsType(source, R.id.city_et, "field 'cityEt'", EditText.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateLayout'", TextInputLayout.class);
        target.stateEt = Utils.findRequiredViewAsType(source, R.id.state_et, "field 'stateEt'", EditText.class);
        target.pinCodeProgressBar = Utils.findRequiredViewAsType(source, R.id.pincode_progress_bar, "field 'pinCodeProgressBar'", ContentLoadingProgressBar.class);
        // The close and header views are needed only as click sources, so they are looked up
        // without a cast and no fragment field is set.
        view = Utils.findRequiredView(source, R.id.close, "method 'onCloseViewClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.header_view, "method 'onHeaderViewClick'");
        headerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderViewClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Each anonymous listener captured the fragment through target. Clearing it stops these
        // views from keeping the fragment reachable, and nulling the field lets the binding drop
        // the view.
        saveAddressView.setOnClickListener(null);
        saveAddressView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        headerView.setOnClickListener(null);
        headerView = null;
    }
}
