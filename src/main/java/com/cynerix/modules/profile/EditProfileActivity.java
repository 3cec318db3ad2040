/*
 * Lets the signed-in user edit their profile: name, date of birth, reservation category, phone
 * verification, password and profile picture. It starts from values stored in MainApp preferences,
 * and each server success writes the returned values back there. The save button is driven by two
 * changed/unchanged flags and two LiveData states, which updateEmailState and updateCategoryState
 * set and the observers from loadProfileFromPrefs read. A new profile picture comes from the
 * camera or the gallery, goes through the crop screen, is copied, downscaled and uploaded. Server
 * calls use RxJava on the io scheduler, and their results are handled on the main thread.
 */
package com.cynerix.modules.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.login.LoginOtpListener;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.modules.profile.model.UpdateProfileResponse;
import com.cynerix.modules.login.VerifyPhoneAfterLoginOTPDialogFragment;
import com.cynerix.modules.login.model.MobileVerifyData;
import com.cynerix.modules.login.model.PasswordResponse;
import com.cynerix.modules.login.model.ResponseMobileVerify;
import com.cynerix.modules.timeline.model.ProfilePicResponse;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ImageLoader;
import com.cynerix.widget.TooltipPopup;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.cynerix.app.databinding.ActivityEditProfileBinding;

import com.cynerix.analytics.Analytics;

import com.cynerix.modules.doubt.ui.MediaChooseFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.cynerix.utils.MessageHelper;

import com.cynerix.modules.timeline.ui.FullImageViewFragment;

import com.cynerix.modules.login.model.OtpSendResult;

/**
 * Besides being an activity, it is the OTP listener used by the phone-verification dialog, the
 * click handler for the name, DOB, tooltip and save views, the DatePickerDialog callback, and an
 * EventDispatcher listener for the tasks in taskNames.
 */
public class EditProfileActivity extends BaseActivity implements LoginOtpListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, EventDispatcher.EventListener {

    /**
     * Spinner entries; index 0 is a placeholder that the save handler sends to the server as a
     * null category.
     */
    private static final String[] categoryOptions = {"Select Category", "General", "EWS", "OBC-non creamy layer", "SC", "ST"};
    /**
     * dobYear, dobMonth and dobDay seed the DatePickerDialog; dobMonth is zero-based as in
     * Calendar, so March is stored as 2.
     */
    int dobMonth;
    int dobDay;
    @javax.inject.Inject
    APIInterface profileApi;
    /**
     * Holds the current date of birth as yyyy-MM-dd, or null when none is set; null makes the date
     * picker open on today's date.
     */
    String dateOfBirth;
    /**
     * The phone number known to be verified, read from preferences and replaced after a successful
     * OTP check; verifyPhoneNumber and the phone TextWatcher compare the input against it.
     */
    private String phoneNumber;
    private AlertDialog passwordDialog;
    /**
     * Views of the password dialog currently showing; showPasswordDialog replaces them each time
     * it builds a dialog, and the validation and error helpers read them.
     */
    private View dialogView;
    private EditText currentPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    /**
     * Path of the image being processed; a non-empty value marks a capture or crop in progress,
     * and an empty value tells the result handlers that a fresh gallery pick arrived.
     */
    private String imagePath;
    /**
     * Destination of the copied and downscaled image that is uploaded when it is not empty.
     */
    private File tempImageFile;
    private String category;
    ArrayAdapter<String> categoryAdapter;
    int dobYear;
    /**
     * Request code for camera capture; the pre-API-33 gallery chooser passes the same literal 101,
     * so both results go down the same branch of onActivityResult.
     */
    private final int imageRequestCode = 101;
    /**
     * Event names this activity registers for in onCreate and unregisters in onDestroy.
     */
    private final String[] taskNames = new String[]{
            "app_feature_update_task"
    };

    private ActivityEditProfileBinding binding;
    /**
     * emailUnchanged is true while the chosen date of birth equals the stored one
     * (updateEmailState sets it), and categoryUnchanged is true while the chosen category equals
     * the stored one; save stays disabled while both are true.
     */
    Boolean emailUnchanged = true, categoryUnchanged = true;
    /**
     * Setting either state re-runs its observer, which decides whether the save button is enabled.
     */
    MutableLiveData<Boolean> emailEnabledState = new MutableLiveData<>(false);
    MutableLiveData<Boolean> categoryEnabledState = new MutableLiveData<>(false);

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires; the picked Uri goes to onImageCropped, or null if the user
     * backs out.
     */
    public androidx.activity.result.ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> pickImageLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia(), this::onImageCropped
            );


    private void onProfilePicClick(View view) {
        openPhotoViewer();
    }

    private void onCameraClick(View view) {
        openCameraOrRequest();
    }

    private void onPasswordChangeClick(View view) {
        showPasswordDialog();
    }

    private void onVerifyOtpClick(View view) {
        verifyPhoneNumber();
    }

    /**
     * Returns false from onTouchFocus, so the touch still reaches the EditText after focusability
     * is restored.
     */
    private boolean onVerifyTouch(View view, MotionEvent event) {
        return onTouchFocus(view, event);
    }


    /**
     * Save is enabled only when the state is true and at least one of the two flags shows a
     * change. Example: DOB changed (emailUnchanged false), category unchanged, state true gives
     * enabled; once both flags are true it is disabled.
     */
    private void updateEmailSaveState(Boolean isEmailEnabled) {
        if (isEmailEnabled) {
            if (categoryUnchanged && emailUnchanged) {
                binding.saveButton.setEnabled(false);
                binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);
            } else {
                binding.saveButton.setEnabled(true);
                binding.saveButton.setBackgroundResource(R.drawable.savebtn_enable_bg);
            }
        } else {
            binding.saveButton.setEnabled(false);
            binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);
        }
    }

    /**
     * Uses the same test as updateEmailSaveState, so whichever LiveData an observer is wired to,
     * the button ends in the same state for the same flags.
     */
    private void updateCategorySaveState(Boolean isCategoryEnabled) {
        if (isCategoryEnabled) {
            if (emailUnchanged && categoryUnchanged) {
                binding.saveButton.setEnabled(false);
                binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);
            } else {
                binding.saveButton.setEnabled(true);
                binding.saveButton.setBackgroundResource(R.drawable.savebtn_enable_bg);
            }
        } else {
            binding.saveButton.setEnabled(false);
            binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);
        }
    }

    private void showCameraFragment() {
        // Removes the app bar shadow so the full-screen fragment added on top does not sit under
        // it.
        binding.appBarLayout.setElevation(0.0f);
        MediaChooseFragment cameraFragment = MediaChooseFragment.newInstance(3, null, null);
        // The fragment is added over the existing content in activity_container, not swapped in,
        // so onBackPressed can hand back presses to it while this screen stays underneath.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_container, cameraFragment)
                .commit();
    }

    /**
     * Shows the verify row; a verified number shows the check icon in place of the verify button,
     * and an unverified one the reverse.
     */
    private void showPhoneVerifiedState(boolean verified) {
        binding.phoneVerifyLayout.setVisibility(View.VISIBLE);
        if (verified) {
            binding.verifyButton.setVisibility(View.GONE);
            binding.verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            binding.verifyButton.setVisibility(View.VISIBLE);
            binding.verifiedIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    private void showCategoryTooltip() {
        TooltipPopup categoryToolTip =
                new TooltipPopup(this, getLayoutInflater().inflate(R.layout.profile_tooltip_basic_layout,
                        null, false), binding.categoryTooltip,
                        getString(R.string.categoryToolTip), Gravity.END);
        categoryToolTip.show();
    }

    private void pickImageFromGallery() {
        // On API 33 and up the system photo picker returns through pickImageLauncher to
        // onImageCropped; older versions use an ACTION_GET_CONTENT chooser whose result arrives in
        // onActivityResult with code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickImageLauncher.launch(new androidx.activity.result.PickVisualMediaRequest.Builder()
                    .setMediaType(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent,
                    "Select Item"), 101);
        }
    }

    @SuppressLint("InflateParams")
    private void showDobTooltip() {
        TooltipPopup dobToolTip = new TooltipPopup(this, getLayoutInflater().inflate(R.layout.profile_tooltip_basic_layout,
                null, false), binding.dobTooltip,
                getString(R.string.dobToolTip), Gravity.END);

        dobToolTip.show();
    }

    private void showErrorToast(String message) {
        // Uses the application context, so the toast does not depend on this activity's window.
        ToastHelper.show(MainApp.getInstance().getApplicationContext(), message, ToastType.ERROR);
    }

    /**
     * To print error messages to user in case of any wrong password validation
     */
    private void validatePasswordAndChange() {
        // Checks run in a fixed order and only the first failure is shown. Example: all fields
        // filled, new and confirm both "abc": they match, then fail the length check of at least
        // 4.
        if (TextUtils.isEmpty(currentPassEdit.getText().toString())) {
            Utils.showInputError(dialogView, R.id.current_pass_layout,
                    R.string.error_msg_password_cant_be_empty);
        } else if (TextUtils.isEmpty(newPassEdit.getText().toString())) {
            Utils.showInputError(dialogView, R.id.new_pass_layout,
                    R.string.error_msg_password_cant_be_empty);
        } else if (TextUtils.isEmpty(confirmPassEdit.getText().toString())) {
            Utils.showInputError(dialogView, R.id.confirm_new_pass_layout,
                    R.string.error_msg_password_cant_be_empty);
        } else if (!newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString())) {
            Utils.showInputError(dialogView, R.id.confirm_new_pass_layout,
                    R.string.passwords_do_not_match);
        } else if (!(newPassEdit.getText().toString().length() >= 4 && confirmPassEdit.getText().toString().length() >= 4)) {
            Utils.showInputError(dialogView, R.id.new_pass_layout,
                    R.string.please_enter_at_least_4_har);
        } else {
            // Only reached when every check passes; the server call itself reads the dialog's
            // fields again.
            changePassword(phoneNumber, false, true);
        }
    }

    /**
     * To submit DOB, CATEGORY and NAME to the server
     */
    private void updateProfile(String dob, String category, String name) {
        // Save is disabled while the request runs so it cannot be sent twice; onError turns it
        // back on.
        showProgressDialog(R.string.please_wait, false);
        binding.saveButton.setEnabled(false);
        binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);
        JsonObject jsonObject = new JsonObject();
        // Gson's addProperty stores a null string as JSON null, so the server receives null for an
        // unset category or date of birth.
        jsonObject.addProperty("category", category);
        jsonObject.addProperty("dateOfBirth", dob);
        jsonObject.addProperty("name", name);
        profileApi.updateProfileData(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UpdateProfileResponse>() {
                    @Override
                    public void onComplete() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(UpdateProfileResponse response) {
                        hideProgressDialog();
                        // After a successful save both flags go back to unchanged, so later edits
                        // are compared with the values just saved.
                        emailEnabledState.setValue(false);
                        categoryEnabledState.setValue(false);

                        emailUnchanged = categoryUnchanged = true;
                        binding.saveButton.setEnabled(false);
                        binding.saveButton.setBackgroundResource(R.drawable.savebtn_disable_bg);

                        MainApp.getInstance().setUserAttribute("Reservation_category", response.getData().getCategory());
                        MainApp.getInstance().setUserAttribute("DOB", response.getData().getDateOfBirth());
                        // Stores only the first space-separated word of the name. Example: "Asha
                        // Rao" becomes "Asha".
                        MainApp.getInstance().setUserAttribute("USER_ATTRIBUTE_USER_FIRST_NAME", name.split(" ")[0]);
                        ToastHelper.show(EditProfileActivity.this, "Profile successfully updated",
                                ToastType.SUCCESS);
                        // The returned date of birth is shown, parsed into the picker fields and
                        // stored; an empty or missing value restores the hint, clears dateOfBirth
                        // and stores an empty string.
                        if (response.getData().getDateOfBirth() != null && !response.getData().getDateOfBirth().isEmpty()) {
                            binding.dobText.setText(response.getData().getDateOfBirth().toString());
                            parseDateOfBirth(response.getData().getDateOfBirth().toString());
                            MainApp.getInstance().saveDateOfBirth(response.getData().getDateOfBirth());
                        } else {
                            binding.dobText.setText(getString(R.string.year_hint));
                            dateOfBirth = null;
                            MainApp.getInstance().saveDateOfBirth("");
                        }

                        // An empty category from the server maps back to the placeholder locally
                        // and to an empty string in storage, which updateCategoryState treats as
                        // unchanged.
                        if (response.getData().getCategory() != null && !response.getData().getCategory().equals("")) {
                            EditProfileActivity.this.category = response.getData().getCategory();
                            MainApp.getInstance().saveCategory(response.getData().getCategory());
                        } else {
                            EditProfileActivity.this.category = "Select Category";
                            MainApp.getInstance().saveCategory("");
                        }
                        MainApp.getInstance().saveUserName(response.getData().getName());
                        binding.nameText.setText(response.getData().getName());
                        binding.nameEdit.setText(response.getData().getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(getString(R.string.something_went_wrong));
                        binding.saveButton.setEnabled(true);
                        binding.saveButton.setBackgroundResource(R.drawable.savebtn_enable_bg);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Uploads the given file as multipart part "profilePic". It runs inside Observable.create so
     * the Boolean result returns to the main thread. If imageFile is null nothing is emitted, so
     * the outer onNext never runs.
     */
    private void uploadProfilePicture(Bitmap bitmap, File imageFile) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                if (imageFile != null) {
                    MediaType mediaType = MediaType.parse("image/jpeg");
                    if (mediaType != null) {
                        MultipartBody.Part partBody =
                                MultipartBody.Part.createFormData("profilePic",
                                        imageFile.getName(),
                                        RequestBody.create(imageFile, mediaType));
                        // Define the method call for uploading
                        profileApi.updateProfilePic(partBody)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<ProfilePicResponse>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onNext(ProfilePicResponse profilePicResponse) {
                                        if (profilePicResponse != null && profilePicResponse.getData() != null
                                                && !TextUtils.isEmpty(profilePicResponse.getData().profilePicUrl)) {
                                            // On a non-empty URL the new picture URL is stored,
                                            // "pic_v" gets the current time and
                                            // "profile_pic_updated" is posted so other screens can
                                            // refresh; a missing URL counts as failure.
                                            MainApp.getInstance().saveString("cpuserprofilepic",
                                                    profilePicResponse.getData().profilePicUrl);
                                            MainApp.getInstance().putLong("pic_v",
                                                    System.currentTimeMillis());
                                            MainApp.getInstance().getEventDispatcher().post(
                                                    "profile_pic_updated", null);
                                            emitter.onNext(Boolean.TRUE);

                                        } else {
                                            emitter.onNext(Boolean.FALSE);
                                        }
                                        // Completes the emitter only while it is still subscribed,
                                        // after sending exactly one Boolean.
                                        if(!emitter.isDisposed()){
                                            emitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        emitter.onNext(Boolean.FALSE);
                                        if(!emitter.isDisposed()){
                                            emitter.onComplete();
                                        }
                                    }
                                });
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The upload may finish after the screen is closed, so views and toasts
                        // are skipped once the activity is destroyed.
                        if (EditProfileActivity.this.isDestroyed()) {
                            return;
                        }
                        if (aBoolean) {
                            ImageLoader.load(MainApp.getInstance().getProfilePicUrl(), binding.profileImage, 8);
                            ToastHelper.show(EditProfileActivity.this, "Profile picture successfully changed",
                                    ToastType.SUCCESS);
                        } else {
                            ToastHelper.show(EditProfileActivity.this, R.string.something_went_wrong, ToastType.ERROR);
                        }

                        binding.uploadProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (EditProfileActivity.this.isDestroyed()) {
                            return;
                        }
                        ToastHelper.show(EditProfileActivity.this, R.string.something_went_wrong, ToastType.ERROR);
                        binding.uploadProgress.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Asks for camera and storage permission together; the camera fragment opens only when all are
     * granted, and a denial does nothing further.
     */
    private void requestCameraPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Utils.getStoragePermission())
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report
                                .areAllPermissionsGranted()) {
                            showCameraFragment();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Continues the request without showing its own rationale, so the system
                        // dialog appears again.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Copies the whole source file through FileChannel.transferFrom. A missing source returns
     * silently, leaving the destination uncreated, so its length stays 0 and onActivityResult
     * falls back to the input file.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                destination.transferFrom(source, 0, source.size());
            }
        } finally {
            // Nested finally blocks make sure the destination channel is closed even if closing
            // the source throws.
            try {
                if (source != null) {
                    source.close();
                }
            } finally {
                if (destination != null) {
                    destination.close();
                }
            }
        }
    }

    /**
     * Creates an empty timestamped PNG in a fixed Sent folder on external storage for the camera
     * to write into. It records the path in imagePath, which makes onActivityResult skip the
     * gallery branch.
     */
    private File createImageFile() throws Exception {
        // Replacing the VM policy with an empty one disables StrictMode's file Uri exposure check,
        // which openCamera depends on when it passes Uri.fromFile as EXTRA_OUTPUT.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        File sdCard = Environment.getExternalStorageDirectory();
        String dir = sdCard.getAbsolutePath() + "/Adda247/Sent/";
        File fileDir = new File(dir);
        fileDir.mkdirs();
        String fileName = dir + "IMAGE_" + System.currentTimeMillis() + ".png";
        File dataFile = new File(fileName);
        try {
            // A failed createNewFile is ignored; the camera app still receives the path.
            dataFile.createNewFile();
        } catch (Exception e) {
            // noop
        }
        imagePath = dataFile.getAbsolutePath();
        return dataFile;
    }

    /**
     * Reads only the bounds first, then decodes with a power-of-two sample size so the longer side
     * lands at or below 999 pixels. The bitmap goes through rotateBitmap and is written as PNG to
     * tempImageFile, then returned, or null if decoding failed.
     */
    private Bitmap decodeSampledBitmap(File targetFile) {
        //Decode image size
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        try {
            FileInputStream fis = new FileInputStream(targetFile);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int scale = 1;
        // Example: longer side 3000 gives 999/3000 = 0.333, log(0.333)/log(0.5) = 1.59, ceil 2,
        // scale 4, about 750 px; longer side 1500 gives ceil(0.59) = 1, scale 2. Up to 999 px
        // keeps scale 1.
        if (boundsOptions.outHeight > 999 || boundsOptions.outWidth > 999) {
            scale = (int) Math
                    .pow(
                            2,
                            (int) Math.ceil(Math.log(999 / (double) Math.max(
                                    boundsOptions.outHeight, boundsOptions.outWidth))
                                    / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        Bitmap bitmap = com.cynerix.modules.doubt.util.CloudKeyProvider.rotateBitmap(null, imagePath);
        try {
            FileInputStream fis = new FileInputStream(targetFile);
            // BitmapFactory returns null for a file it cannot decode; the compress call then
            // throws, is caught, and null is returned so the caller can try the other file.
            bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The decoded bitmap and imagePath go to rotateBitmap, and its returned bitmap is what
            // gets saved and returned.
            bitmap = com.cynerix.modules.doubt.util.CloudKeyProvider.rotateBitmap(bitmap, imagePath);
            FileOutputStream fos = new FileOutputStream(tempImageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE; the result comes back
     * as imageRequestCode, and any exception quietly cancels the attempt.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = createImageFile();
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, imageRequestCode);
                }
            }
        } catch (Exception x) {
        }
    }

    /**
     * Must run after loadProfileFromPrefs, because it selects the spinner position of the category
     * that method loaded. A Spinner also reports its initial selection to the listener, so
     * updateCategoryState first runs with the loaded value.
     */
    private void setupViews() {
        binding.editNameButton.setOnClickListener(this);
        binding.dobLayout.setOnClickListener(this);
        binding.dobTooltip.setOnClickListener(this);
        binding.categoryTooltip.setOnClickListener(this);
        binding.saveLayout.setOnClickListener(this);
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.
                categoryspinneritem, categoryOptions);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.categorySpinner.setAdapter(categoryAdapter);
        if (category != null && category != "") {
            int spinnerPosition = categoryAdapter.getPosition(category);
            binding.categorySpinner.setSelection(spinnerPosition);
        }
        binding.categorySpinner.setOnItemSelectedListener(categorySelectedListener);
    }

    /**
     * Turning editing on also enables save, regardless of the two change flags, and forces the
     * keyboard open with the cursor at the end of the name; passing false only locks the field and
     * leaves the save button as it is.
     */
    private void setNameEditable(Boolean editable) {
        binding.nameEdit.setClickable(editable);
        binding.nameEdit.setCursorVisible(editable);
        binding.nameEdit.setFocusable(editable);
        binding.nameEdit.setFocusableInTouchMode(editable);
        if (editable) {
            binding.saveButton.setEnabled(true);
            binding.saveButton.setBackgroundResource(R.drawable.savebtn_enable_bg);
            binding.nameEdit.requestFocus();
            binding.nameEdit.setFocusableInTouchMode(true);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(binding.nameEdit, InputMethodManager.SHOW_FORCED);
            if (Objects.requireNonNull(binding.nameEdit.getText()).length() > 0) {
                binding.nameEdit.setSelection(binding.nameEdit.getText().length());
            }

        }
    }

    /**
     * Handles the photo picker result, before cropping. It ignores a null Uri and ignores calls
     * while imagePath is set, then resolves a file path and opens the crop screen, whose result
     * goes to onActivityResult.
     */
    private void onImageCropped(Uri result) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            return;
        }
        Uri resultUri = result;
        imagePath = getFilePathFromUri(resultUri);

        CropImage.activity(resultUri)
                .start(EditProfileActivity.this);
    }

    AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the selected label itself, for example "OBC-non creamy layer", not its index.
            category = parent.getAdapter().getItem(position).toString();
            updateCategoryState(category);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void onBackButtonClick(View view) {
        onBackClick();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, year);
        newDate.set(Calendar.MONTH, month);
        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dobYear = year;
        dobMonth = month;
        dobDay = dayOfMonth;

        // Locale.US keeps ASCII digits whatever the device locale, matching the yyyy-MM-dd string
        // compared with the stored date and sent to the server.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);

        String yy_mm_dd = dateFormat.format(newDate.getTime());
        updateEmailState(yy_mm_dd);
        dateOfBirth = yy_mm_dd;
        binding.dobText.setText(yy_mm_dd);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An extra "dptype" equal to 1 asks for the gallery, and imagePath is cleared so the
        // result is treated as a fresh pick; any other intent, including one without extras, opens
        // the camera.
        if (intent.getExtras() != null && intent.getExtras().getInt("dptype", 0) == 1) {
            imagePath = "";
            pickImageFromGallery();
        } else {
            openCamera();
        }

    }

    /**
     * It send request to OTP api
     *
     * @param phoneStr      : user input phone number
     * @param changeNumber : if it's change number then it should be true
     */
    @Override
    public void sendOtp(String phoneStr, boolean changeNumber, boolean showFeedback) {
        if (showFeedback) {
            showProgressDialog(R.string.otp_sending, false);
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phoneStr);
        // The request carries the stored email along with the phone number.
        jsonObject.addProperty("email", MainApp.getInstance().getUserEmail());
        profileApi.sendMobileOtp(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseMobileVerify>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(ResponseMobileVerify responseMobileVerify) {
                        if (responseMobileVerify != null) {
                            if (responseMobileVerify.isSuccess()) {
                                MobileVerifyData mObVerifyData = responseMobileVerify.getData();
                                String uuidFromServer = mObVerifyData.getUuid();
                                // The uuid, sender list and template from the response are posted
                                // as "otp_send_complete" for any listening OTP screen.
                                MainApp.getInstance().getEventDispatcher()
                                        .post("otp_send_complete",
                                                new OtpSendResult(mObVerifyData.getUuid(),
                                                        mObVerifyData.getSenderList(), mObVerifyData.getTemplate()));
                                // The verify dialog opens only for a non-change-number request
                                // while this screen is resumed and the user is logged in, so it is
                                // not shown over a backgrounded activity.
                                if (!changeNumber && getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) && MainApp.getInstance().isUserLoggedIn()) {
                                    VerifyPhoneAfterLoginOTPDialogFragment verifyPhoneAfterLoginOTPDialogFragment = VerifyPhoneAfterLoginOTPDialogFragment.Companion.newInstance(phoneStr, uuidFromServer,
                                            mObVerifyData.getSenderList(),
                                            mObVerifyData.getTemplate());
                                    showDialogFragment(verifyPhoneAfterLoginOTPDialogFragment, "otpDialog");
                                }
                            } else {
                                if (showFeedback) {
                                    ToastHelper.show(getActivityContext(),
                                            responseMobileVerify.responseMessage,
                                            ToastType.ERROR);
                                }
                                MainApp.getInstance().getEventDispatcher()
                                        .post("otp_send_failed",
                                                responseMobileVerify.responseMessage);
                            }
                        }
                        // Runs after both success and failure, and also when the response is null.
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        MessageHelper.Companion.show(EditProfileActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Locks focus on the phone field, then sends an OTP only when no verified number is stored or
     * the field differs from it. Re-verifying the same number does nothing.
     */
    public void verifyPhoneNumber() {
        binding.phoneEdit.setFocusable(false);
        if (TextUtils.isEmpty(phoneNumber) || !binding.phoneEdit.getText().toString().equals(phoneNumber)) {
            sendOtp(binding.phoneEdit.getText().toString(), false, true);
        }
    }

    private void onPhoneVerifyClick(View view) {
        verifyPhoneNumber();
    }

    /**
     * Returns 0 because onCreate inflates the layout through view binding.
     */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything that uses profileApi.
        MainApp.getInstance().getAppComponent().inject(this);
        // The binding must exist before loadProfileFromPrefs, which fills and wires its views.
        binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.getInstance().getEventDispatcher()
                .register(this, taskNames);
        getWindow().setBackgroundDrawableResource(R.color.app_bar_bg_color);
        loadProfileFromPrefs();
        setupViews();
        binding.backButton.setOnClickListener(this::onBackButtonClick);

        binding.phoneVerifyLayout.setOnClickListener(this::onVerifyOtpClick);

        binding.verifiedIcon.setOnClickListener(this::onPhoneVerifyClick);

        binding.changePasswordButton.setOnClickListener(this::onPasswordChangeClick);

        binding.cameraButton.setOnClickListener(this::onCameraClick);

        binding.profileImage.setOnClickListener(this::onProfilePicClick);

        // The phone field is made non-focusable in verifyPhoneNumber; this listener restores focus
        // when the user touches it again.
        binding.phoneEdit.setOnTouchListener(this::onVerifyTouch);

    }

    public AppBarLayout getAppBarLayout() {
        return binding.appBarLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dobLayout: {
                Utils.hideSoftKeyboard(this);
                // With no date of birth stored the picker opens on today; otherwise on the values
                // parseDateOfBirth or onDateSet left.
                if (dateOfBirth == null) {
                    final Calendar c = Calendar.getInstance();
                    dobYear = c.get(Calendar.YEAR); // current year
                    dobMonth = c.get(Calendar.MONTH); // current month
                    dobDay = c.get(Calendar.DAY_OF_MONTH); // current day
                }
                DatePickerDialog dpd = new DatePickerDialog(this, this, dobYear,
                        dobMonth,
                        dobDay);

                // Capping the maximum at now keeps future dates out of the picker.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();

                break;
            }
            case R.id.editNameButton: {
                setNameEditable(true);
                break;
            }
            case R.id.saveLayout: {
                Utils.hideSoftKeyboard(this);
                if (binding.nameEdit.getText().toString().equals("") || binding.nameEdit.getText().toString().isEmpty()) {
                    showErrorToast(getString(R.string.name_not_empty));
                } else {
                    String nameEdit = binding.nameEdit.getText().toString();
                    // An empty date field or one still showing the hint becomes null, and the
                    // placeholder category also becomes null, so the server gets JSON null for
                    // unset values.
                    String dobStr = binding.dobText.getText().toString().equals("") ? null
                            : (binding.dobText.getText().toString().equals(getString(R.string.year_hint)) ? null : binding.dobText.getText().toString());
                    String categoryStr = category.equals("Select Category") ? null : category;
                    // Without a network only an error toast is shown and the name field stays
                    // editable.
                    if (Utils.isNetworkAvailable()) {
                        updateProfile(dobStr, categoryStr, nameEdit);
                        setNameEditable(false);
                    } else {
                        showErrorToast(getString(R.string.no_internet_connection));
                    }
                }
                break;
            }
            case R.id.dobTooltip: {
                showDobTooltip();
                break;
            }
            case R.id.categoryTooltip: {
                showCategoryTooltip();
                break;
            }
            default:
        }
    }

    /**
     * Reads category, date of birth, email, name, picture and phone from preferences into the
     * views and fields. Empty category and date values are normalized to an empty string in
     * storage. It also attaches the text watchers and the save-state observers, so it should run
     * once per view creation.
     */
    public void loadProfileFromPrefs() {
        SharedPreferences pref = MainApp.getInstance().getPreferences();
        String categoryName = pref.getString("category", null);
        String dateOfBirth = pref.getString("dateOfBirth", null);
        if (categoryName != null && !categoryName.equals("")) {
            category = categoryName;
        } else {
            category = getString(R.string.select_category);
            MainApp.getInstance().saveCategory("");
        }
        if (dateOfBirth != null && !dateOfBirth.equals("")) {
            binding.dobText.setText(dateOfBirth);
            parseDateOfBirth(dateOfBirth);
        } else {
            binding.dobText.setText(getString(R.string.year_hint));
            this.dateOfBirth = null;
            MainApp.getInstance().saveDateOfBirth("");
        }

        binding.emailText.setText(pref.getString("cpuseremail", null));
        binding.nameText.setText(pref.getString("cpusername", null));
        binding.nameEdit.setText(pref.getString("cpusername", null));

        ImageLoader.load(MainApp.getInstance().getProfilePicUrl(), binding.profileImage, 8);
        phoneNumber = pref.getString("cpuserphone", null);
        // A stored phone number counts as verified, so the check icon is shown and the verify
        // button hidden.
        if (TextUtils.isEmpty(phoneNumber)) {
            binding.phoneVerifyLayout.setVisibility(View.GONE);
        } else {
            binding.phoneEdit.setText(phoneNumber);
            binding.phoneVerifyLayout.setVisibility(View.VISIBLE);
            binding.verifiedIcon.setVisibility(View.VISIBLE);
            binding.verifyButton.setVisibility(View.GONE);
        }
        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Under 10 characters the verify row is hidden; at 10 or more it shows verified
                // only when the text equals the stored verified number. Example: stored
                // 9876543210, typed 9876543211 shows the verify button.
                if (TextUtils.isEmpty(s.toString()) || s.toString().length() < 10) {
                    binding.phoneVerifyLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showPhoneVerifiedState(false);
                    } else {
                        showPhoneVerifiedState(phoneNumber.equals(s.toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns whenever the name field becomes empty, keystroke by keystroke; the save
                // handler checks again before sending.
                if (s.toString().isEmpty()) {
                    showErrorToast(getString(R.string.name_not_empty));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });


        // Each LiveData emits its current value when observed, so both methods run once at start
        // with false and disable save.
        categoryEnabledState.observe(this,this::updateEmailSaveState);
        emailEnabledState.observe(this,this::updateCategorySaveState);
    }


    public void changePassword(String phone, boolean isForgotVersion, boolean showFeedback)
    {
        showProgressDialog(R.string.changing_password, false);
        // Sends the current and new passwords read straight from the dialog fields.
        profileApi.changePasswordV2(currentPassEdit.getText().toString(), newPassEdit.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PasswordResponse>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(PasswordResponse passwordResponse) {
                        hideProgressDialog();
                        // A reply without success is shown as the new password matching the old
                        // one; any non-socket error is shown as a wrong current password.
                        if (passwordResponse.success) {
                            passwordDialog.dismiss();
                            // Stores the new token from the response when one is present, so later
                            // requests can use it.
                            if(passwordResponse.getUserData() != null && !TextUtils.isEmpty(passwordResponse.getUserData().jwtToken)){
                                MainApp.getInstance().saveString("cptoken",
                                        passwordResponse.getUserData().jwtToken);
                            }

                            ToastHelper.show(EditProfileActivity.this,
                                    R.string.password_changed_successfully, ToastType.SUCCESS);
                        } else {
                            Utils.showInputError(dialogView, R.id.new_pass_layout,
                                    R.string.new_password_cannot_be_same);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        if (e instanceof SocketException) {
                            ToastHelper.show(EditProfileActivity.this,
                                    getResources().getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR);
                        } else {
                            Utils.showInputError(dialogView, R.id.current_pass_layout,
                                    R.string.current_password_does_not_match);
                        }

                    }
                });
    }

    /**
     * This is otp verification api response listener
     * If OTP valid then it triggers the otp_verify_complete event
     */
    @Override
    public void verifyOtp(String phone, String uuid, String otp, boolean showFeedback) {
        if (showFeedback) {
            showProgressDialog(R.string.please_wait, false);
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("phone", phone);
        jo.addProperty("uuid", uuid);
        jo.addProperty("otp", otp);
        // On success it posts "otp_verify_complete", stores the phone as verified and sets
        // phoneNumber, so verifyPhoneNumber will not resend for this number. A failed or errored
        // check posts "otp_verify_failed" with the message and marks the user property unverified.
        profileApi.verifyMobileOtp(jo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ResponseMetadata>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(ResponseMetadata response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        MainApp.getInstance().getEventDispatcher().post("otp_verify_complete", null);
                        MainApp.getInstance().savePhone(phone);
                        MainApp.getInstance().setPhoneVerified(true);
                        showPhoneVerifiedState(true);
                        MainApp.getInstance().setUserAttribute("USER_ATTRIBUTE_USER_MOBILE", phone);
                        Analytics.setUserProperty("is_mobile_verified", "mobile_verified");
                        phoneNumber = phone;
                    } else {
                        if (showFeedback) {
                            ToastHelper.show(getActivityContext(), response.responseMessage, ToastType.ERROR);
                        }
                        MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", response.responseMessage);
                        Analytics.setUserProperty("is_mobile_verified", "mobile_unverified");
                    }
                }
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (showFeedback) {
                    MessageHelper.Companion.show(getApplicationContext(), e.getMessage());
                }
                hideProgressDialog();
                Analytics.setUserProperty("is_mobile_verified", "mobile_unverified");
                MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", e.getMessage());
                Analytics.setUserProperty("is_mobile_verified", "mobile_unverified");
            }
        });

    }


    /**
     * State update to check whether the date of birth differs from the saved one
     */
    void updateEmailState(String y_m_d) {
        // Despite the names, this compares the chosen date of birth with the stored one. If no
        // date is stored (null), nothing changes.
        String dbEmail = MainApp.getInstance().getDateOfBirth();
        if (dbEmail != null) {
            if (y_m_d.equals(dbEmail)) {
                emailUnchanged = true;
                // Setting the LiveData to its own value still notifies observers, so the save
                // button is recomputed with the new flag. Example: change the DOB then pick the
                // original again: the flag goes back to true, the state stays true, and save
                // disables if the category is also unchanged.
                if (emailEnabledState.getValue() != null) {
                    if (emailEnabledState.getValue())
                        emailEnabledState.setValue(true);
                    else
                        emailEnabledState.setValue(false);
                }
            } else {
                emailUnchanged = false;
                emailEnabledState.setValue(true);
            }
        }
    }

    /**
     * State update to check whether the category differs from the saved one
     */
    void updateCategoryState(String category) {
        String dbCategory = MainApp.getInstance().getCategory();
        if (dbCategory != null) {
            if (dbCategory.equals(category)) {
                categoryUnchanged = true;
                if (categoryEnabledState.getValue() != null) {
                    if (categoryEnabledState.getValue())
                        categoryEnabledState.setValue(true);
                    else
                        categoryEnabledState.setValue(false);
                }

            } else if (dbCategory.isEmpty() && category.equals(Utils.getString(R.string.select_category))) {
                categoryUnchanged = true;
                if (categoryEnabledState.getValue() != null) {
                    if (categoryEnabledState.getValue())
                        categoryEnabledState.setValue(true);
                    else
                        categoryEnabledState.setValue(false);
                }

            } else {
                categoryUnchanged = false;
                categoryEnabledState.setValue(true);
            }
        }
    }

    public boolean onTouchFocus(View view, MotionEvent event) {
        binding.phoneEdit.setFocusable(true);
        binding.phoneEdit.requestFocusFromTouch();
        return false;
    }

    public void openCameraOrRequest() {

        // The fragment opens at once only when both permissions are already granted; otherwise
        // Dexter asks first.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this,
                Utils.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            showCameraFragment();
            return;
        }
        requestCameraPermissions();
    }

    public void openPhotoViewer() {
        String picUrl = MainApp.getInstance().getProfilePicUrl();
        // Opens the full-screen viewer only when a picture URL exists; otherwise the tap does
        // nothing.
        if (!TextUtils.isEmpty(picUrl)) {
            binding.appBarLayout.setElevation(0.0f);
            FullImageViewFragment photoFragment = FullImageViewFragment.newInstance(picUrl, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container, photoFragment)
                    .commit();
        }
    }


    public void showPasswordDialog() {
        // A second tap while the dialog shows does nothing; otherwise the views are inflated
        // again, and the fields used by validation point at the new dialog.
        if (passwordDialog != null && passwordDialog.isShowing()) return;
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.password_change_dialog, null);
        currentPassEdit = dialogView.findViewById(R.id.current_pass);
        newPassEdit = dialogView.findViewById(R.id.new_pass);
        ImageView cross = dialogView.findViewById(R.id.cross);
        confirmPassEdit = dialogView.findViewById(R.id.confirm_new_pass);
        final LinearLayout updateBtn = dialogView.findViewById(R.id.update);
        currentPassEdit.addTextChangedListener(passwordWatcher);
        newPassEdit.addTextChangedListener(passwordWatcher);
        confirmPassEdit.addTextChangedListener(passwordWatcher);

        builder.setView(dialogView);
        passwordDialog = builder.create();
        passwordDialog.show();

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePasswordAndChange();
            }
        });
        confirmPassEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the confirm field submits, like the update button; consuming it keeps
                // the key from going further.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    validatePasswordAndChange();
                    return true;
                }
                return false;
            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
    }

    /**
     * Shared by all three password fields; any keystroke clears the errors on all three layouts.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Utils.clearInputErrors(dialogView, R.id.current_pass_layout,
                    R.id.new_pass_layout, R.id.confirm_new_pass_layout);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void onBackClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode && resultCode == RESULT_CANCELED)
            return;

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_CANCELED)
            return;

        // An empty imagePath with returned data means a gallery pick: resolve its path, open the
        // crop screen and stop. The crop result comes back as CROP_IMAGE_ACTIVITY_REQUEST_CODE with imagePath already set, so
        // it does not re-enter this branch.
        if (TextUtils.isEmpty(imagePath) && data != null && data.getData() != null) {
            imagePath = getFilePathFromUri(data.getData());
            CropImage.activity(data.getData())
                    .start(EditProfileActivity.this);
            return;
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // A non-OK, non-cancel crop result keeps the path resolved before cropping.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imagePath = resultUri.getPath();
            }
        }

        File inputFile = new File(imagePath);
        // Writes the copy next to camera captures under a new timestamped name.
        String dir = Environment.getExternalStorageDirectory() + "/Adda247/Sent/";
        dir += "IMAGE_" + System.currentTimeMillis() + ".png";
        tempImageFile = new File(dir);
        try {
            copyFile(inputFile, tempImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap scaledBitmap = decodeSampledBitmap(tempImageFile);
        // If the copy could not be decoded, for example because the source was missing and nothing
        // was copied, the original file is decoded instead.
        if (null == scaledBitmap) {
            scaledBitmap = decodeSampledBitmap(inputFile);
        }

        //upload scaled bitmap; the picked file is sent when the scaled copy could not be written
        uploadProfilePicture(scaledBitmap, tempImageFile.length() > 0 ? tempImageFile : inputFile);

        // The progress indicator shows here and is hidden by the upload's result handlers.
        binding.uploadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Splits a yyyy-MM-dd string into the picker fields and stores it. Example: "1998-03-15" gives
     * year 1998, month 2 and day 15. A string that fails to parse leaves all fields unchanged.
     */
    void parseDateOfBirth(String dateOfBirth) {
        SimpleDateFormat sdf = new
                SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateOfBirth);
            String day = String.valueOf(android.text.format.DateFormat.format("dd", date));
            String month = String.valueOf(android.text.format.DateFormat.format("MM", date));
            String year = String.valueOf(android.text.format.DateFormat.format("yyyy", date));
            dobYear = Integer.parseInt(year);
            dobDay = Integer.parseInt(day);
            dobMonth = Integer.parseInt(month) - 1;
            this.dateOfBirth = dateOfBirth;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        final List<Fragment> fragmentList =
                getSupportFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            // Walks the fragments from last added to first, so the top overlay gets the back press
            // first; the first visible BackPressHandler that returns true consumes it.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressHandler) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // gone.
        MainApp.getInstance().getEventDispatcher().unregister(this,taskNames);
        super.onDestroy();
    }

    @Override
    public void onEvent(String task, Object data) {
        if ("app_feature_update_task".equals(task)) {
            // Events may be posted from any thread, so the work is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });

        }
    }

    /**
     * Resolves a documents-provider Uri to a MediaStore file path. Example: document id "image:42"
     * queries _id 42 for the DATA column. No row gives "", and any exception, such as an id
     * without a colon or a null cursor, gives the Uri string.
     */
    public String getFilePathFromUri(Uri uri) {
        String path;
        try {
            String docId = DocumentsContract.getDocumentId(uri).split(":")[1];
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, "_id=?", new String[]{docId}, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            } else {
                path = "";
            }
            cursor.close();
        } catch (Exception e) {
            path = uri.toString();
        }
        return path;
    }
}
