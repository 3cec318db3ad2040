/*
 * Binds the compose row at the top of the doubt feed: it loads the user's profile picture, picks
 * which first-use tip key to record, and can schedule a tooltip tour over the compose box and
 * camera icon. A tap on the compose box starts DoubtCreateActivity directly. A tap on the image
 * button first checks camera and external-storage permissions, asking for them through Dexter when
 * missing, then adds a MediaChooseFragment over the drawer layout. If a permission is permanently
 * denied, a dialog offers the app's system settings page. Boolean and int preferences held by
 * MainApp carry first-use state from one bind to the next.
 */
package com.cynerix.modules.doubt.viewholder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.ui.DoubtCreateActivity;
import com.cynerix.modules.doubt.ui.HomeDoubtFragment;
import com.cynerix.modules.doubt.ui.MediaChooseFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.widget.tourguide.ToolTipsManager;
import com.cynerix.utils.ImageLoader;

import java.util.List;

import com.cynerix.widget.tourguide.TourGuide;

public class DoubtCreateViewHolder extends PendingPostViewHolder
{

    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;
    /**
     * Tour currently on screen for a first-use tip; showFtue does nothing while this is non-null.
     */
    public TourGuide tourGuide;
    @BindView(R.id.text_ftue)
    public View textView;
    @BindView(R.id.image_ftue)
    public View imageView;
    @BindView(R.id.video_ftue)
    public View videoView;
    @BindView(R.id.image_camera)
    public ImageView image_camera;
    @BindView(R.id.compose_box)
    public CPTextView compose_box;

    /**
     * Key of the tip last chosen by showFtueTip, such as "text_ftue"; the dismiss handler calls
     * showFtue again only when this is non-empty.
     */
    public String ftueKey;

    public DoubtCreateViewHolder(BaseActivity baseActivity, View view, DoubtActionListener doubtActionListener) {
        super(baseActivity, view, doubtActionListener);
        // dismiss handler for the FTUE tour; created here but not attached to any view
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is_ftue_s here matters because FilterViewHolder.bind shows its filter
                // tip only while is_ftue_s is false.
                MainApp.getInstance().putBoolean("is_ftue_s", false);
                if (tourGuide != null) {
                    tourGuide.dismiss();
                }
                tourGuide = null;
                if (!TextUtils.isEmpty(ftueKey)) {
                    showFtue();
                }
            }
        };
        // Binding runs after super so the annotated fields of this subclass are filled from the
        // same item view; until it runs, userThumb, compose_box and the other bound views are
        // null.
        ButterKnife.bind(this, view);
    }

    /**
     * Acts only when the model's topic id is "-25", no tour is held, and the activity is a running
     * HomeActivity whose current fragment is a visible HomeDoubtFragment. It checks text_ftue,
     * image_ftue, video_ftue and filter_ftue in that order, each defaulting to true when unset,
     * and acts on the first one that is true. For example, if text_ftue was stored false and
     * image_ftue is unset, the image tip is chosen. Once all four are false it does nothing.
     */
    public final void showFtue()
    {
        if (TimeLineUtils.textsEqual(dataModel.getTopicData().getId(), "-25") && tourGuide == null)
        {
            if (activity instanceof HomeActivity && activity.isRunning())
            {
                Fragment f = ((HomeActivity) activity).getCurrentFragment();
                if (f instanceof HomeDoubtFragment && f.isVisible())
                {
                    if (MainApp.getInstance().getBoolean("text_ftue", true))
                    {
                        showFtueTip(textView, activity.getResources().getString(R.string.you_can_now_ask_your_doubts_and_questions), "text_ftue");
                    } else if (MainApp.getInstance().getBoolean("image_ftue", true)) {
                        showFtueTip(imageView, activity.getResources().getString(R.string.you_can_now_add_image_to_your_post), "image_ftue");
                    } else if (MainApp.getInstance().getBoolean("video_ftue", true)) {
                        showFtueTip(videoView, activity.getResources().getString(R.string.you_can_now_add_audio_and_video_to_your_post), "video_ftue");
                    } else if (MainApp.getInstance().getBoolean("filter_ftue", true)) {
                        // The filter step is not shown by this holder; it is posted as a
                        // "doubt_filter_ftue" event with no payload for whatever listens on the
                        // dispatcher.
                        MainApp.getInstance().getEventDispatcher().post("doubt_filter_ftue", null);
                    }
                }
            }
        }


    }

    /**
     * Stores ftue_type as ftueKey, which the dismiss handler in the constructor checks before
     * calling showFtue again.
     */
    public final void showFtueTip(View view, String desc, String ftue_type)
    {
        this.ftueKey = ftue_type;
    }

    @Override
    public void bind(DoubtDataModel doubtDataModel, int position)
    {
        super.bind(doubtDataModel, position);
        ImageLoader.load(MainApp.getInstance().getProfilePicUrl(), userThumb, 2);
        // key_doubt_ftue2 defaults to 0, and only the value 2 leads to the compose tour;
        // content_ftue is set to true before the tour is scheduled, so later binds skip it while
        // that preference stays true.
        final int show_ftue = MainApp.getInstance().getInt("key_doubt_ftue2", 0);
        showFtue();

        if(show_ftue == 2)
        {
            if (!MainApp.getInstance().getBoolean("content_ftue",false))
            {
                MainApp.getInstance().putBoolean("content_ftue", true);
                // Posting on compose_box with a 200 ms delay runs showTour on the UI thread after
                // this bind call has returned, rather than inside it.
                compose_box.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showTour();
                    }
                }, 200);
            }
        }


    }

    /**
     * Builds a dialog whose positive button opens this app's details screen in system settings,
     * using ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI built from the activity's
     * package name. The negative button only dismisses the dialog.
     */
    public final void showPermissionDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        builder.setTitle(activity.getResources().getString(R.string.permission));
        builder.setMessage(msg);
        builder.setPositiveButton(activity.getResources().getString(R.string.settings).toUpperCase(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + activity.getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.show();
        // Touches outside the dialog are ignored rather than closing it.
        alert.setCanceledOnTouchOutside(false);
    }

    /**
     * Goes straight to the media chooser only when both CAMERA and WRITE_EXTERNAL_STORAGE are
     * already granted; if either one is missing, both are requested with the same source value 1.
     */
    @OnClick({R.id.image_view})
    public void openImageView()
    {
        if( ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            openCreateOrMedia(1);
        }
        else
        {
            requestPermissions(1);
        }
    }

    /**
     * Source 2 makes openCreateOrMedia start DoubtCreateActivity; the analytics event is logged
     * after the launch call with the "doubt_feed_topbar" origin.
     */
    @OnClick({R.id.compose_box})
    public void openTextView()
    {
        openCreateOrMedia(2);
        Analytics.trackCreatePost("text","doubt_feed_topbar");
    }

    /**
     * Source 1 adds a MediaChooseFragment into the activity's drawer_layout container. Any other
     * value starts DoubtCreateActivity with that value as source_origin and keyboard set to true,
     * passing -1 as the third argument to Utils.launchActivity.
     */
    public final void openCreateOrMedia(final int source)
    {
        if (source == 1)
        {
            MediaChooseFragment fragment = MediaChooseFragment.newInstance(source, null, "doubt_feed_topbar");
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.drawer_layout, fragment);
            // commit schedules the transaction on the fragment manager rather than applying it at
            // once.
            transaction.commit();

        } else
        {
            Intent intent = new Intent(activity, DoubtCreateActivity.class);
            intent.putExtra("source_origin", source);
            intent.putExtra("keyboard", true);
            Utils.launchActivity(activity, intent, -1);
        }
    }

    /**
     * Dexter asks for both permissions together and reports once. The two checks in the callback
     * are independent: if everything is granted the chooser opens. If any permission is
     * permanently denied, only the settings dialog appears. If some are denied but none
     * permanently, nothing further happens.
     */
    public final void requestPermissions(final int source)
    {
        Dexter.withActivity(activity).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener()
                {
                    @Override
                    public void onPermissionsChecked( MultiplePermissionsReport report)
                    {
                        if (report.areAllPermissionsGranted())
                        {
                            openCreateOrMedia(source);
                        }
                        if (report.isAnyPermissionPermanentlyDenied())
                        {
                            showPermissionDialog(activity.getString(R.string.permission_dialog_camera_storage));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
                    {
                        // Continuing without showing a rationale lets the system permission prompt
                        // appear again right away.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // show tutorial on compose box and camera icon
    public final void showTour()
    {

        ToolTipsManager.ImageConfigurations image_options = new ToolTipsManager.ImageConfigurations(image_camera, "Add IMAGE", R.drawable.ic_arrow_downward, 2);

        ToolTipsManager.ContainerConfigurations container_options = new ToolTipsManager.ContainerConfigurations(compose_box, 15.0F, false);

        // The compose_box container settings come first in the array and the camera image tip
        // second; the listener passed here overrides no methods.
        ToolTipsManager.create(activity, new ToolTipsManager.Configurations[]{container_options,image_options}, new ToolTipsManager.ITipsListener() {
        }).show();
    }

}
