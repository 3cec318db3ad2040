/*
 * Shows FAQ entries in a dialog with a bottom panel. The arguments give the title, a parcelable
 * list that feeds an expandable list, and the group to open first. On setup the panel grows from
 * zero height while the top area fades in. The close view and the back key both run the reverse
 * animations, and the dialog is dismissed only once the panel has slid out.
 */
package com.cynerix.modules.nativestore.ui.faq;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

import java.util.ArrayList;

public class FAQDetailFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;

    @BindView(R.id.top_view)
    public View topView;

    @BindView(R.id.close)
    public View close;

    @BindView(R.id.tv_title)
    public TextView titleTv;

    @Override
    public int getLayoutResId() {
        return R.layout.faq_detail_fragment_view;
    }

    public int getStyleResId() {
        return 0;
    }

    @Override
    public void initViews(View v, Bundle savedInstance) {

        ButterKnife.bind(this, v);
        // With no arguments the title and list stay empty, but the open animations still run.
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleTv.setText(arguments.getString("title"));
            int position = arguments.getInt("pos");
            ArrayList faqArrayList = getArguments().getParcelableArrayList("pfaq_list");
            if (faqArrayList != null) {
                ExpandableListView listView = (ExpandableListView) findView(R.id.expandableListView);
                FaqListAdapter faqListAdapter = new FaqListAdapter(getSafeContext(), faqArrayList);
                listView.setAdapter(faqListAdapter);
                // getInt returns 0 when "pos" is absent, so group 0 opens by default. A negative
                // value leaves every group collapsed.
                if (position >= 0) {
                    listView.expandGroup(position, true);
                }

            }
        }

        // Target panel height in pixels is the screen height minus 24dp. For example, 2000 px at
        // density 3 gives 2000 - 72 = 1928.
        int maxWidth = (int) (Utils.getScreenHeight() - 24 * getResources().getDisplayMetrics().density);
        // Grows the bottom panel from zero to its full height.
        Animation openAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);
                // Height follows the interpolated progress, so with a target of 1928 it is 964 px
                // halfway and 1928 at the end.
                bottomView.getLayoutParams().height = (int) (maxWidth * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        openAnimation.setDuration(300);
        bottomView.startAnimation(openAnimation);

        Animation topAnimation = new AlphaAnimation(0f, 1f);
        topAnimation.setDuration(300);
        // setAnimation only attaches the fade, which starts when the top view is next drawn.
        topView.setAnimation(topAnimation);

    }

    @OnClick
    public void onCloseViewClick() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        Animation bottomAnimation = AnimationUtils.loadAnimation(getSafeContext(), R.anim.slide_out_down);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation topAnimation = AnimationUtils.loadAnimation(getSafeContext(), R.anim.fadeout);

        topView.startAnimation(topAnimation);
        bottomView.startAnimation(bottomAnimation);
        return true;
    }
}
