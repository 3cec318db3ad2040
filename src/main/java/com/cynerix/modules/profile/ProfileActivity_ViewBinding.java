/*
 * Fills ProfileActivity's view fields from required layout ids. It wires clicks on the picture,
 * edit icon, reward points, orders, cart, settings and logout views to the activity's handlers,
 * each through a debounced listener. The seven clickable views are kept in fields of this binding.
 */
package com.cynerix.modules.profile;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

public class ProfileActivity_ViewBinding implements Unbinder {
    public ProfileActivity target;
    /**
     * The seven views that received click listeners, stored after lookup.
     */
    public View mPictureImageView;
    public View mEditIconView;
    public View mRewardPointView;
    public View mMyOrderView;
    public View mMyCartView;
    public View mSettingsView;
    public View mLogoutView;

    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        // A missing id makes any lookup throw, so a successfully bound activity has all its fields
        // set.
        target.profileName = Utils.findRequiredViewAsType(
                source, R.id.accountHolderName, "field 'profileName'", TextView.class);
        target.profileEmail = Utils.findRequiredViewAsType(
                source, R.id.accountHolderEmail, "field 'profileEmail'", TextView.class);
        target.profileNumber = Utils.findRequiredViewAsType(
                source, R.id.accountHolderNumber, "field 'profileNumber'", TextView.class);
        // Found as a plain view, then cast to SimpleDraweeView for the field. The same object
        // takes the click listener that calls onClickThumb.
        View pictureImageView = Utils.findRequiredView(
                source, R.id.accountHolderPicture, "field 'pictureImageView' and method 'onClickThumb'");
        target.pictureImageView = Utils.castView(
                pictureImageView, R.id.accountHolderPicture, "field 'pictureImageView'", SimpleDraweeView.class);
        this.mPictureImageView = pictureImageView;
        pictureImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.onClickThumb();
            }
        });
        // mRewardPoint holds the points text. The reward_point_view container found later is the
        // one that handles the click.
        target.mRewardPoint = Utils.findRequiredViewAsType(
                source, R.id.reward_point, "field 'mRewardPoint'", TextView.class);
        // scroller, toolbar, appVersion and mAppBarLayout are field-only bindings with no
        // handlers.
        target.scroller = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroller'", NestedScrollView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.appVersion_value, "field 'appVersion'", TextView.class);
        // After this last field lookup, six views are bound only for their click methods. Each is
        // found, stored in this binding and given its listener in one expression, and none is
        // assigned to an activity field.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        (mEditIconView = Utils.findRequiredView(source, R.id.edit_icon, "method 'mEditViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.mEditViewClick();
            }
        });
        (mRewardPointView = Utils.findRequiredView(source, R.id.reward_point_view, "method 'rewardPointViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.rewardPointViewClick();
            }
        });
        (mMyOrderView = Utils.findRequiredView(source, R.id.my_order, "method 'myOrderViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.myOrderViewClick();
            }
        });
        (mMyCartView = Utils.findRequiredView(source, R.id.my_cart, "method 'myCartViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.myCartViewClick();
            }
        });
        (mSettingsView = Utils.findRequiredView(source, R.id.settings, "method 'mySettingsClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.mySettingsClick();
            }
        });
        (mLogoutView = Utils.findRequiredView(source, R.id.logout, "method 'myLogoutClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                // Logout goes through the same debounced path as the other menu entries, so a
                // quick double tap triggers it once.
                target.myLogoutClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
