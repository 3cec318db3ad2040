/*
 * Looks up the name and phone input fields with their wrapping layouts, the save button and the
 * popup's outer views inside an inflated fragment layout, and stores them on the fragment. It also
 * hooks three click sources to fragment methods: the save button calls saveAddress, while both
 * top_view and the close view call closePopup. Every lookup and every listener is set inside the
 * constructor, so the source view must already hold all these ids when the binding is created.
 */
package com.cynerix.modules.nativestore.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires NativeStoreFragment2's views and click handlers. Each findRequired call throws, naming
 * the field, if the layout lacks that id.
 */
public class NativeStoreFragment2_ViewBinding implements Unbinder {
    public NativeStoreFragment2_ViewBinding(NativeStoreFragment2 target, View source) {
        target.fullNameLayout = Utils.findRequiredViewAsType(source, R.id.full_name_layout, "field 'fullNameLayout'", TextInputLayout.class);
        target.phoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.phone_number_layout, "field 'phoneNumberLayout'", TextInputLayout.class);
        target.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.phone_number_et, "field 'phoneNumberEt'", EditText.class);
        target.fullNameEt = Utils.findRequiredViewAsType(source, R.id.full_name_et, "field 'fullNameEt'", EditText.class);
        View view;
        // One lookup serves both the field and the click handler, so the error text names both
        // uses if save_address is absent.
        view = Utils.findRequiredView(source, R.id.save_address, "field 'saveAddress' and method 'saveAddress'");
        // castView checks the already found view against TextView and throws, naming the field,
        // when the type does not match.
        target.saveAddress = Utils.castView(view, R.id.save_address, "field 'saveAddress'", TextView.class);
        this.saveAddressView = view;
        // The debouncing listener suppresses rapid repeated taps, so one burst of taps yields a
        // single saveAddress call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.saveAddress();
            }
        });
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        target.bottom_view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottom_view'");
        // top_view is both stored on the fragment and made a dismiss target, so a tap there closes
        // the popup just as the close view does.
        view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view' and method 'closePopup'");
        target.top_view = view;
        this.topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.closePopup();
            }
        });
        // The close view gets no fragment field, only the closePopup handler, so this binding is
        // the one place that keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.close, "method 'closePopup'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.closePopup();
            }
        });
    }

    @Override
    public void unbind() {

    }

    /**
     * These keep the views that received click listeners.
     */
    public View saveAddressView;
    public View topView;
    public View closeView;
}
