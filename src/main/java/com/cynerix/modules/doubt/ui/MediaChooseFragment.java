/*
 * Shows a bottom sheet dialog offering camera or gallery, then hands the choice either to a system
 * picker or to another activity. newInstance packs origin, title and event into arguments, and
 * onViewCreated reads them back into fields after ButterKnife binds the views. onViewCreated also
 * grows the bottom panel and fades in the top area. Back, a tap on the top area and a chosen
 * option all exit through onBackPressed, which plays the slide-out and fade animations and
 * dismisses only when the slide ends; the dismissing flag turns repeat exits into no-ops while
 * that runs.
 */
package com.cynerix.modules.doubt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.modules.profile.EditProfileActivity;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

import java.io.File;

public class MediaChooseFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.bottom_view)
    public View bottomView;
    /**
     * Set on the first exit so later back presses or taps neither restart the exit animation nor
     * dismiss a second time; nothing sets it back to false.
     */
    public boolean dismissing;
    /**
     * Read from arguments in onViewCreated, defaulting to 0. In onOptionChosen, 4 opens the system
     * camera or picker directly, 3 routes to EditProfileActivity, and any other value routes to
     * DoubtCreateActivity.
     */
    public int sourceOrigin;
    /**
     * Forwarded as the "title" extra. For origin 4, launchCamera uses it as the file path the
     * camera writes to, and the camera is not launched when it is empty.
     */
    public String title;
    public String event;

    /**
     * Values go into arguments rather than fields, so onViewCreated reads them back through
     * getArguments.
     */
    public static MediaChooseFragment newInstance(int origin, String title, String event) {
        MediaChooseFragment frag = new MediaChooseFragment();
        Bundle args = new Bundle();
        args.putInt("source_origin", origin);
        args.putString("title", title);
        args.putString("event", event);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.doub_media_choose_fragment;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    /**
     * Handles the take_photo view and passes option 0, the camera choice.
     */
    @OnClick(R.id.take_photo)
    public void onBookMarkClick() {
        onOptionChosen(0);
    }

    /**
     * Handles the select_gallery view and passes option 1, the gallery choice.
     */
    @OnClick(R.id.select_gallery)
    public void onNotificationClick() {
        onOptionChosen(1);
    }

    /**
     * Returns true on both paths, so the host treats the back press as consumed even when an exit
     * is already running.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissing) {
            return true;
        }
        dismissing = true;
        final Animation animation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Before dismissing, sets the host toolbar's elevation to 2dp; only
                // DoubtCreateActivity and EditProfileActivity hosts are adjusted, and any other
                // host is left as it is.
                if (getHostActivity() instanceof DoubtCreateActivity) {
                    ((DoubtCreateActivity) getHostActivity()).setToolbarElevation(Utils.dpToPx(2.0f));
                }
                if (getHostActivity() instanceof EditProfileActivity) {
                    ((EditProfileActivity) getHostActivity()).getToolbar().setElevation(Utils.dpToPx(2.0f));
                }
                dismiss();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        Animation fadeout = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fadeout);
        // Both animations start together, but only the slide on the bottom panel carries the
        // listener, so its end alone decides when dismiss runs.
        topView.startAnimation(fadeout);
        bottomView.startAnimation(animation);
        return true;
    }

    /**
     * dpType 0 is camera and 1 is gallery. onBackPressed only starts the exit animation and
     * dismiss runs when it ends, so the launches below run before dismiss.
     */
    public final void onOptionChosen(int dpType) {
        onBackPressed();
        // Origin 4 starts the system camera or picker from the host activity, and no analytics
        // event is logged on this path.
        if (sourceOrigin == 4) {
            if(dpType == 1) {
                launchGallery();
            } else {
                launchCamera();
            }
        } else {
            Intent intent;
            // Origin 3 goes to EditProfileActivity without logging; every other origin goes to
            // DoubtCreateActivity and logs the chosen source under the event name taken from the
            // arguments.
            if (sourceOrigin == 3) {
                intent = new Intent(getHostActivity(), EditProfileActivity.class);
            } else {
                intent = new Intent(getHostActivity(), DoubtCreateActivity.class);
                if(dpType == 1){
                    Analytics.logEvent("Gallary",event);
                } else {
                    Analytics.logEvent("Camera",event);
                }
            }
            intent.putExtra("source_origin", sourceOrigin);
            intent.putExtra("dptype", dpType);
            intent.putExtra("title", title);
            Utils.startForResult(getHostActivity(), intent, -1);
        }
    }

    /**
     * A tap on the top area closes the sheet with the same animated exit as back.
     */
    @OnClick(R.id.top_view)
    public void onTopViewClick() {
        onBackPressed();
    }

    public final void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and then
        // nothing is launched.
        if (takePictureIntent.resolveActivity(getHostActivity().getPackageManager()) != null) {
            if (!TextUtils.isEmpty(title)) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(title)));
                getHostActivity().startActivityForResult(takePictureIntent, 535);
            }
        }
    }

    public final void launchGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick which app supplies the image. The result goes to the host
        // activity, not to this fragment, because startActivityForResult is called on the host.
        getHostActivity().startActivityForResult(Intent.createChooser(intent, "Select Item"), 535);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Reads back the values newInstance stored; sourceOrigin falls back to 0 when the key is
        // absent.
        sourceOrigin = getArguments().getInt("source_origin", 0);
        title = getArguments().getString("title");
        event = getArguments().getString("event");
        // The slide-up scales the panel height by interpolatedTime up to 128dp. At density 2.0 and
        // interpolatedTime 0.5, the height is 128 * 2.0 * 0.5 = 128 px. willChangeBounds returns
        // true because each frame changes layout.
        Animation sildeUpAni = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.getLayoutParams().height = (int) (128 * getResources().getDisplayMetrics().density * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        sildeUpAni.setDuration(300);
        bottomView.startAnimation(sildeUpAni);
        AlphaAnimation alphaAnima = new AlphaAnimation(0f, 1f);
        alphaAnima.setDuration(300);
        // Unlike startAnimation, setAnimation only attaches the fade, and the fade then starts
        // when the top view is next drawn.
        topView.setAnimation(alphaAnima);
    }
}
