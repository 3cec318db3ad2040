package com.cynerix.modules.nativestore.payment;

import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;

/**
 * The views of the buy-now bar (layout buy_now_layout) that BuyNowController fills: price, MRP,
 * savings, the buy / view-course / explore buttons and the coupon row.
 */
public class Companion {
    public final View savingsContainer;
    public final TextView savedText;
    public final TextView priceText;
    public final TextView mrpText;
    public final TextView percentOffText;
    public final View loader;
    public final View primaryActionView;
    public final View dividerView;
    public final View secondaryButton;
    public final TextView buyNowButton;
    public final View couponRow;
    public final View couponButton;
    public final View viewCourseButton;
    public final View exploreMoreButton;

    public Companion(View rootView, View container) {
        savingsContainer = rootView.findViewById(R.id.savings_container);
        savedText = rootView.findViewById(R.id.saved_text);
        priceText = rootView.findViewById(R.id.price_text);
        mrpText = rootView.findViewById(R.id.mrp_text);
        percentOffText = rootView.findViewById(R.id.percent_off_text);
        loader = rootView.findViewById(R.id.loader);
        primaryActionView = rootView.findViewById(R.id.primary_action);
        dividerView = rootView.findViewById(R.id.divider);
        secondaryButton = rootView.findViewById(R.id.secondary_button);
        buyNowButton = rootView.findViewById(R.id.buy_now_button);
        couponRow = rootView.findViewById(R.id.coupon_row);
        couponButton = rootView.findViewById(R.id.coupon_button);
        viewCourseButton = rootView.findViewById(R.id.view_course_button);
        exploreMoreButton = rootView.findViewById(R.id.explore_more_button);
    }
}
