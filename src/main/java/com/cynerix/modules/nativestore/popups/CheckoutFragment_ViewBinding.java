/*
 * Looks up CheckoutFragment's views in a source view, stores them in the fragment's fields, and
 * wires two click handlers. The constructor fills every field and attaches the listeners. unbind
 * later clears those fields and detaches the listeners. The binding keeps the fragment and both
 * clickable views in its own fields so that unbind can reach them after construction.
 */
package com.cynerix.modules.nativestore.popups;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds CheckoutFragment's views. Only close and top_view get listeners here; the payment rows
 * get theirs in initViews.
 */
public class CheckoutFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private CheckoutFragment target;
    /**
     * Kept only so unbind can remove the listener set on the close view.
     */
    public View closeClickView;
    public View topClickView;

    /**
     * Every lookup is required: Utils throws when an id is missing from source or a view has the
     * wrong type, and the message includes the quoted description. The layout must therefore
     * contain all of these ids.
     */
    public CheckoutFragment_ViewBinding(final CheckoutFragment target, View source) {
        this.target = target;
        View view;
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseViewClick'");
        target.close = view;
        closeClickView = view;
        // The debouncing listener passes a click to doClick only when no other debounced click is
        // still pending, so rapid taps call the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.top_view, "field 'topView', method 'onCloseViewClick', and method 'onViewClick'");
        target.topView = view;
        topClickView = view;
        // A single tap on top_view calls onCloseViewClick first and then onViewClick, in that
        // order.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick();
                target.onViewClick();
            }
        });
        // These views get no listeners here; each is only looked up, cast and stored.
        target.layMain = Utils.findRequiredViewAsType(source, R.id.lay_main, "field 'layMain'", LinearLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.lay_debit = Utils.findRequiredViewAsType(source, R.id.lay_debit, "field 'lay_debit'", LinearLayout.class);
        target.lay_credit = Utils.findRequiredViewAsType(source, R.id.lay_credit, "field 'lay_credit'", LinearLayout.class);
        target.lay_paytm = Utils.findRequiredViewAsType(source, R.id.lay_paytm, "field 'lay_paytm'", LinearLayout.class);
        target.layout_netbanking = Utils.findRequiredViewAsType(source, R.id.layout_netbanking, "field 'layout_netbanking'", LinearLayout.class);
        target.layout_upi = Utils.findRequiredViewAsType(source, R.id.layout_upi, "field 'layout_upi'", LinearLayout.class);
        target.layout_emi = Utils.findRequiredViewAsType(source, R.id.layout_emi, "field 'layout_emi'", LinearLayout.class);
        target.layout_otherWallets = Utils.findRequiredViewAsType(source, R.id.layout_other_wallet, "field 'layout_otherWallets'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first. A second unbind call then returns at the
        // null check and never reaches closeClickView, which is already null by then.
        CheckoutFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.bottomView = null;
        target.close = null;
        target.topView = null;
        target.layMain = null;
        target.header = null;
        target.lay_debit = null;
        target.lay_credit = null;
        target.lay_paytm = null;
        target.layout_netbanking = null;
        target.layout_upi = null;
        target.layout_emi = null;
        target.layout_otherWallets = null;

        // Removing the listeners drops the anonymous listeners, and with them their hold on the
        // fragment, from views that may outlive this binding.
        closeClickView.setOnClickListener(null);
        closeClickView = null;
        topClickView.setOnClickListener(null);
        topClickView = null;
    }
}
