/*
 * Attaches EditProfileActivity's views and handlers. Fields are filled from required layout ids.
 * Clicks on the picture, password, verify, success, close and edit-thumb views, and touches on the
 * mobile number field, are forwarded to the activity's methods. Each view that carries a listener
 * is kept in a field so unbind can detach it. unbind then nulls the activity's view fields, and it
 * may be called only once.
 */
package com.cynerix.modules.profile;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

public class EditProfileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind uses null to detect a second call.
     */
    public EditProfileActivity target;
    /**
     * These seven views are held only so unbind can remove their listeners.
     */
    public View mPictureImageView;
    public View mPasswordChangeView;
    public View mEditMobileNumberView;
    public View mVerifyView;
    public View mSuccessView;
    public View mCloseViewClick;
    public View mEditThumb;

    /**
     * The lint check is suppressed because a raw touch listener is attached to the mobile number
     * field below.
     */
    @SuppressLint("ClickableViewAccessibility")
    public EditProfileActivity_ViewBinding(EditProfileActivity activity, View source) {
        this.target = activity;

        activity.profileName = Utils.findRequiredViewAsType(
                source, R.id.accountHolderName, "field 'profileName'", TextView.class);
        activity.profileEmail = Utils.findRequiredViewAsType(
                source, R.id.accountHolderEmail, "field 'profileEmail'", TextView.class);
        // The picture is looked up as a plain view first, so the same object can be cast for the
        // field and also given a click listener.
        View pictureImageView = Utils.findRequiredView(
                source, R.id.accountHolderPicture, "field 'pictureImageView' and method 'onClickThumb'");
        activity.pictureImageView = Utils.castView(
                pictureImageView, R.id.accountHolderPicture, "field 'pictureImageView'",
                SimpleDraweeView.class);
        this.mPictureImageView = pictureImageView;
        pictureImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.onClickThumb();
            }
        });

        View passwordChange = Utils.findRequiredView(
                source, R.id.change, "field 'passwordChange' and method 'changeViewClick'");
        activity.passwordChange = Utils.castView(passwordChange, R.id.change,
                "field 'passwordChange'", LinearLayout.class);
        this.mPasswordChangeView = passwordChange;
        passwordChange.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.changeViewClick();
            }
        });

        activity.mobileView = Utils.findRequiredViewAsType(source, R.id.mobile_view,
                "field 'mobileView'", RelativeLayout.class);
        View editMobileNumber = Utils.findRequiredView(source, R.id.editText_mobile_number,
                "field 'editMobileNumber' and method 'onTouch'");
        activity.editMobileNumber = Utils.castView(editMobileNumber, R.id.editText_mobile_number,
                "field 'editMobileNumber'", EditText.class);
        this.mEditMobileNumberView = editMobileNumber;
        // A plain touch listener with no debouncing. The activity's onTouch return value decides
        // whether the event is consumed.
        editMobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View t, MotionEvent e) {
                return activity.onTouch(t, e);
            }
        });

        View verify = Utils.findRequiredView(source, R.id.verify,
                "field 'verify' and method 'saveViewClick'");
        activity.verify = Utils.castView(verify, R.id.verify, "field 'verify'", FrameLayout.class);
        this.mVerifyView = verify;
        verify.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.saveViewClick();
            }
        });

        // The success icon shares saveViewClick with the verify view, so tapping either one runs
        // the same save.
        View success = Utils.findRequiredView(source,
                R.id.success_icon, "field 'success' and method 'saveViewClick'");
        activity.success = Utils.castView(success,
                R.id.success_icon, "field 'success'", ImageView.class);
        this.mSuccessView = success;
        success.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.saveViewClick();
            }
        });

        activity.verifyTxt = Utils.findRequiredViewAsType(
                source, R.id.verify_number, "field 'verifyTxt'", TextView.class);
        // progressBar is bound as a plain View with no cast.
        activity.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        activity.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        // The close icon and edit thumb get no activity field. They are found only to attach their
        // click handlers.
        View closeViewClick = Utils.findRequiredView(source, R.id.close_icon, "method 'closeViewClick'");
        this.mCloseViewClick = closeViewClick;
        closeViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.closeViewClick();
            }
        });

        View editThumb = Utils.findRequiredView(source, R.id.edit_thumb, "method 'onClickEditThumb'");
        this.mEditThumb = editThumb;
        editThumb.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                activity.onClickEditThumb();
            }
        });
    }

    @Override
    public void unbind() {
        EditProfileActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later call fail at once.
            this.target = null;

            // Nulls every bound field, so the activity no longer refers to these views after
            // unbinding.
            target.profileName = null;
            target.profileEmail = null;
            target.pictureImageView = null;
            target.passwordChange = null;
            target.mobileView = null;
            target.editMobileNumber = null;
            target.verify = null;
            target.success = null;
            target.verifyTxt = null;
            target.progressBar = null;
            target.appBarLayout = null;
            // Each listener is removed before its reference is dropped, so the views stop calling
            // into the activity.
            mPictureImageView.setOnClickListener(null);
            mPictureImageView = null;
            mPasswordChangeView.setOnClickListener(null);
            mPasswordChangeView = null;
            mEditMobileNumberView.setOnTouchListener(null);
            mEditMobileNumberView = null;
            mVerifyView.setOnClickListener(null);
            mVerifyView = null;
            mSuccessView.setOnClickListener(null);
            mSuccessView = null;
            mCloseViewClick.setOnClickListener(null);
            mCloseViewClick = null;
            mEditThumb.setOnClickListener(null);
            mEditThumb = null;
        }
    }

}
