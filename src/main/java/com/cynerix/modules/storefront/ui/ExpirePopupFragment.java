/*
 * Shows an expiry popup for a package: a fading top area and a bottom sheet that grows to full
 * height, filled from arguments read in onViewCreated. The buy action opens ProductDetailActivity
 * for the package, with a category chosen by type. The close button, the top area and the back key
 * all go through onBackPressed, which slides the sheet out and dismisses when that animation ends.
 * dismiss also pops the host's fragment back stack, and both exit paths post an app_bar_elevation
 * event.
 */
package com.cynerix.modules.storefront.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.ImageLoader;

public class ExpirePopupFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.icon_view)
    public SimpleDraweeView iconView;
    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.text_expire)
    public TextView tvExpire;
    @BindView(R.id.buy)
    public TextView tvBuy;
    @BindView(R.id.package_title)
    public TextView packageTitleTv;
    @BindView(R.id.close)
    public View close;
    @BindView(com.razorpay.R.id.message)
    public TextView message;
    @BindView(R.id.content_type)
    public TextView contentTypeTv;

    /**
     * type chooses the category extra in onApplyViewClick: 1 is test series, 2 videos, 3 ebooks
     * and 4 live classes. Any other value adds no category.
     */
    public int type;
    public String expireTitle, thumbUrl, packageTitle, contentType, packageId,
            parentPackageId;

    
    @Override
    public int getLayoutRes() {
        return R.layout.expire_popup_fragment;
    }

    
    @Override
    public int getTitleRes() {
        return 0;
    }

    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Arguments are read here, after binding, rather than in onCreate. Missing ones leave the
        // fields null or 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            expireTitle = bundle.getString("expire_title");
            type = bundle.getInt("type");
            thumbUrl = bundle.getString("popup_thumb");
            packageTitle = bundle.getString("package_title");
            contentType = bundle.getString("content_type");
            packageId = bundle.getString("package_id");
            parentPackageId = bundle.getString("parent_package_id");
        }
        if (!TextUtils.isEmpty(expireTitle)) {
            tvExpire.setVisibility(View.VISIBLE);
            tvExpire.setText(expireTitle);
        }
        // The icon is shown either way: the thumbnail URL when one is present, otherwise a bundled
        // expired graphic.
        if (!TextUtils.isEmpty(thumbUrl)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.load(thumbUrl, iconView, 2);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_expired_graphic);
        }
        // A package title replaces the generic message.
        if (!TextUtils.isEmpty(packageTitle)) {
            packageTitleTv.setVisibility(View.VISIBLE);
            packageTitleTv.setText(packageTitle);
            message.setVisibility(View.GONE);
        }
        // A content type replaces the expiry text, even when an expire title was set above.
        if (!TextUtils.isEmpty(contentType)) {
            contentTypeTv.setVisibility(View.VISIBLE);
            tvExpire.setVisibility(View.GONE);
            contentTypeTv.setText(contentType);
        }
        // Expands the bottom sheet from 0 to 414dp
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float factor, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);
                // Height in pixels is density times 414 times progress. At density 2.0 and factor
                // 0.5 that is 414 px, reaching 828 px at the end.
                bottomView.getLayoutParams().height = (int) (ExpirePopupFragment.this.getResources().getDisplayMetrics().density * 414 * factor);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        bottomView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        topView.setAnimation(alphaAnimation);
    }

    @OnClick
    public void onviewClick() {
    }


    /**
     * Runs the same animated exit as the back key rather than dismissing at once.
     */
    @OnClick
    public void onCloseViewClick() {
        onBackPressed();
    }

    @OnClick
    public void onApplyViewClick() {
        // The navigation is posted to the main handler, so it runs after the current click handler
        // returns.
        MainApp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getHostActivity(), ProductDetailActivity.class);
                // packageId must be a decimal integer string, since Integer.parseInt throws on
                // null or non-numeric text. The parent id is parsed only when it is non-empty.
                intent.putExtra("INTENT_PACKAGE_ID", Integer.parseInt(packageId));
                if (!TextUtils.isEmpty(parentPackageId)) {
                    intent.putExtra("INTENT_PARENT_PACKAGE_ID", Integer.parseInt(parentPackageId));
                }

                switch (type) {
                    case 1:
                        intent.putExtra("cat", "TEST_SERIES");
                        break;

                    case 2:
                        intent.putExtra("cat", "VIDEOS");
                        break;

                    case 3:
                        intent.putExtra("cat", "EBOOKS");
                        break;

                    case 4:
                        intent.putExtra("cat", "ONLINE_LIVE_CLASSES");
                        break;
                    default:
                        break;
                }

                // Posts app_bar_elevation before leaving, as the back path does after its
                // animation.
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
                Utils.startActivity(getHostActivity(), intent, R.string.AC_None);

                // Dismisses without the slide-out animation.
                dismiss();
            }
        });
    }

    
    /**
     * Always returns true, so the key press counts as handled. Dismissal waits for the bottom
     * sheet's slide-out to end, while the top area fades out in parallel.
     */
    @Override
    public boolean onBackPressed() {
        Animation bottomAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }

            
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation topAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fadeout);
        topView.startAnimation(topAnimation);
        bottomView.startAnimation(bottomAnimation);
        return true;
    }

    
    @Override
    public void dismiss() {
        // Pops the host activity's fragment back stack before the normal dismiss. Every exit route
        // in this class passes through this override.
        getHostActivity().getSupportFragmentManager().popBackStack();
        super.dismiss();
    }
}
