/*
 * Shows one image full screen in a zoomable view, either decoded from a local file or loaded from
 * a URL. newInstance posts a pause_player event and packs the URL and a source code into the
 * arguments; initViews resolves the URL and picks the loading path from the source code. Closing
 * goes through onBackPressed, which resets the host's toolbar elevation for three known host
 * activities before it dismisses the dialog.
 */
package com.cynerix.modules.timeline.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.DoubtCreateActivity;
import com.cynerix.modules.doubt.ui.DoubtDetailsActivity;
import com.cynerix.modules.doubt.ui.ZoomableImageView;
import com.cynerix.modules.profile.EditProfileActivity;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.utils.ImageLoader;

public class FullImageViewFragment extends BaseDialogFragment {

    public String imageUrl;

    @BindView(R.id.image_view)
    public ZoomableImageView imageView;

    /**
     * Creating an instance has a side effect: the pause event is posted even if the fragment is
     * never shown.
     */
    public static FullImageViewFragment newInstance(String url,int src) {
        //Pause to player.
        MainApp.getInstance().getEventDispatcher().post("pause_player",true);

        FullImageViewFragment fragment = new FullImageViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("source", src);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Taps on the layout container run this empty handler, so they do nothing.
     */
    @OnClick({R.id.layout_container})
    public void onClick() {

    }

    @OnClick({R.id.close})
    public void onCancelClick() {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.full_image_fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Elevation by host: 5dp for DoubtDetailsActivity on Lollipop and later, 5dp for
        // EditProfileActivity and 2dp for DoubtCreateActivity. Any other host keeps its toolbar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                getHostActivity() instanceof DoubtDetailsActivity) {
            ((DoubtDetailsActivity) getHostActivity()).getToolbar().setElevation(Utils.dpToPx(5.0F));
        }
        if (getHostActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getHostActivity()).getToolbar().setElevation(Utils.dpToPx(5.0F));
        }
        if (getHostActivity() instanceof DoubtCreateActivity) {
            ((DoubtCreateActivity) getHostActivity()).getToolbar().setElevation(Utils.dpToPx(2.0F));
        }
        dismiss();
        return true;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);

        // The arguments must come from newInstance, because with no arguments the getString call
        // below throws.
        Bundle args = getArguments();
        this.imageUrl = ImageLoader.resolveUrl(args.getString("url") , 11);

        // A missing source defaults to 0, which takes the remote-load branch.
        int src = args.getInt("source",0);
        // Source 1 means the image is a local file path
        if(src == 1) {

            // The resolved value is decoded as a file path, and BitmapFactory returns null when
            // the file cannot be decoded.
            Bitmap img = BitmapFactory.decodeFile(imageUrl);
            img = CloudKeyProvider.rotateBitmap(img, imageUrl);
            imageView.setImageBitmap(img);
        } else {
            CloudKeyProvider.loadImage(imageView, imageUrl, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return 0;
    }
}
