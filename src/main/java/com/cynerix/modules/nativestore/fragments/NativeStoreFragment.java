package com.cynerix.modules.nativestore.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.view_models.CartViewModel;
import com.cynerix.modules.nativestore.view_models.ProductDetailViewModel;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.nativestore.pojo.PincodeInfo;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.utils.ToastHelper;

import java.util.ArrayList;

/**
 * Dialog that collects a delivery address, looks up city and state from the pin code, and saves
 * the address. A CartActivity host uses the cart flow; any other host uses the single product
 * flow.
 */
public class NativeStoreFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.relativeLayout)
    public ConstraintLayout relativeLayout;

    @BindView(R.id.full_name)
    public TextInputLayout fullNameLayout;

    @BindView(R.id.phone_number)
    public TextInputLayout phoneNumberLayout;

    @BindView(R.id.pin_code)
    public TextInputLayout pinCodeLayout;

    @BindView(R.id.flat_number)
    public TextInputLayout flatNumberLayout;

    @BindView(R.id.area)
    public TextInputLayout areaLayout;

    @BindView(R.id.landmark)
    public TextInputLayout landmarkLayout;

    @BindView(R.id.city)
    public TextInputLayout cityLayout;

    @BindView(R.id.save_address)
    public TextView saveAddress;

    @BindView(R.id.full_name_et)
    public EditText fullNameEt;

    @BindView(R.id.phone_number_et)
    public EditText phoneNumberEt;

    @BindView(R.id.pincode_et)
    public EditText pinCodeEt;

    @BindView(R.id.flat_number_et)
    public EditText flatNoEt;

    @BindView(R.id.area_et)
    public EditText areaEt;

    @BindView(R.id.landmark_et)
    public EditText landmarkEt;

    @BindView(R.id.city_et)
    public EditText cityEt;

    @BindView(R.id.state)
    public TextInputLayout stateLayout;

    @BindView(R.id.state_et)
    public EditText stateEt;

    @BindView(R.id.pincode_progress_bar)
    public ContentLoadingProgressBar pinCodeProgressBar;

    /**
     * Only one of these is created, chosen by whether the host is a CartActivity. Every later use
     * repeats that check, so the other stays null.
     */
    public ProductDetailViewModel productViewModel;
    public CartViewModel cartViewModel;

    public AddressRequest addressRequest;

    /**
     * 1 means payment resumes on the host after a save, or when the address is confirmed
     * unchanged. Without arguments it stays 0.
     */
    public int continueWithPay;
    public ArrayList<CartProductData> cartProducts;
    public StoreProductData storeProduct;

    /**
     * The eight inputs, enabled or disabled together while a save is in flight.
     */
    public ArrayList<EditText> editTexts = new ArrayList<>();

    /**
     * Bundle keys shared by the two factory methods and initViews.
     */
    public static String productDataKey = "p_data";
    public static String cartDataKey = "c_data";

    @Override
    public int getLayoutResId() {
        return R.layout.store_order_address_details;
    }

    public int getDialogStyle() {
        return 0;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this, view);

        Animation slideUp = AnimationUtils.loadAnimation(this.getFragmentContext(), R.anim.slide_in_up);
        relativeLayout.setAnimation(slideUp);

        if(getArguments() != null){
            addressRequest = getArguments().getParcelable("address_request");
            continueWithPay = getArguments().getInt("continue_with_pay");
            cartProducts = getArguments().getParcelableArrayList(cartDataKey);
            storeProduct = getArguments().getParcelable(productDataKey);

            if(addressRequest != null) {
                populateFields(addressRequest);
            }
            else {
                // With no address passed, only the name and phone are prefilled. The phone field
                // is left alone when the stored number is empty.
                AddressRequest defaultAddress = CartUtils.getDefaultAddress();

                fullNameEt.setText(defaultAddress.getName());
                if (!TextUtils.isEmpty(defaultAddress.getPhone())) phoneNumberEt.setText(defaultAddress.getPhone());
            }
        }

        editTexts.add(fullNameEt);
        editTexts.add(phoneNumberEt);
        editTexts.add(pinCodeEt);
        editTexts.add(flatNoEt);
        editTexts.add(areaEt);
        editTexts.add(landmarkEt);
        editTexts.add(cityEt);
        editTexts.add(stateEt);


        // City and state are not focusable. They are filled from the pin code lookup result.
        cityEt.setFocusable(false);
        stateEt.setFocusable(false);

        if(getActivity() instanceof CartActivity) {
            // The factory builds a fresh instance that no ViewModelStore holds, so it is not
            // shared with the host activity.
            cartViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(CartViewModel.class);
        }
        else {
            productViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(ProductDetailViewModel.class);
        }

        // Phone and pin code are checked as the user types. The four watchers below only flag or
        // clear an empty field.
        phoneNumberEt.addTextChangedListener(phoneNumberWatcher);
        pinCodeEt.addTextChangedListener(pinCodeWatcher);

        FieldErrorWatcher fullNameWatcher = new FieldErrorWatcher(fullNameLayout, fullNameEt);
        fullNameEt.addTextChangedListener(fullNameWatcher);

        FieldErrorWatcher flatNoWatcher = new FieldErrorWatcher(flatNumberLayout, flatNoEt);
        flatNoEt.addTextChangedListener(flatNoWatcher);

        FieldErrorWatcher areaWatcher = new FieldErrorWatcher(areaLayout, areaEt);
        areaEt.addTextChangedListener(areaWatcher);

        FieldErrorWatcher landmarkWatcher = new FieldErrorWatcher(landmarkLayout, landmarkEt);
        landmarkEt.addTextChangedListener(landmarkWatcher);

        if(getActivity() instanceof CartActivity) {
            // The fragment is the lifecycle owner, so lookup results stop arriving once it is
            // destroyed.
            cartViewModel.getPincodeLiveData().observe(this, createPinCodeCallback());
        }
        else {
                productViewModel.getPincodeResult().observe(this, createPinCodeCallback());
        }
    }

    /**
     * Empty on purpose. Its listener makes the header clickable, so taps on it are consumed.
     */
    @OnClick(R.id.header_view)
    public void onHeaderViewClick() {

    }

    @OnClick(R.id.close)
    public void onCloseViewClick() {
        onBackPressed();
    }

    /**
     * Returns true to mark the back press handled. Dismissal waits for the slide-down animation to
     * end.
     */
    @Override
    public boolean onBackPressed() {

        Animation slideDown = AnimationUtils.loadAnimation(this.getFragmentContext(), R.anim.slide_out_down);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the slide-out, so the panel stays visible until it has left the
                // screen.
                Utils.hideKeyboard(getActivity());
                dismiss();

                //Restore app bar elevation
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        relativeLayout.startAnimation(slideDown);
        return true;
    }

    @OnClick(R.id.save_address)
    public void saveAddressClicked() {
        if (validateInputs()) {
            //  Successfully validated, save address
            saveAddress();
        }
    }

    /**
     * Builds a new request from the form. If it equals the address passed in and continueWithPay
     * is 1, no save request is sent.
     */
    public final void saveAddress() {
        Utils.hideKeyboard((Activity) getFragmentContext());

        AddressRequest addressRequest = new AddressRequest();

        addressRequest.setName(fullNameLayout.getEditText().getText().toString());

        addressRequest.setPhone(phoneNumberLayout.getEditText().getText().toString());

        // The field must hold digits only, or parseInt throws. Leading zeros are lost: "012345"
        // becomes 12345.
        int pinCode = Integer.parseInt(pinCodeLayout.getEditText().getText().toString());
        addressRequest.setPincode(pinCode);

        addressRequest.setFirstLine(flatNumberLayout.getEditText().getText().toString());

        addressRequest.setSecondLine(areaLayout.getEditText().getText().toString());

        addressRequest.setLandmark(landmarkLayout.getEditText().getText().toString());

        addressRequest.setCity(cityLayout.getEditText().getText().toString());

        addressRequest.setState(stateLayout.getEditText().getText().toString());

        // When the address is unchanged but continueWithPay is not 1, the dialog is dismissed and
        // control still falls through to the save below.
        if (this.addressRequest != null && this.addressRequest.equals(addressRequest)) {
            this.dismiss();

            if (continueWithPay == 1) {
                // Only the cart newInstance sets cartProducts, so null marks the single product flow.
                if(cartProducts == null){
                    AnalyticsLogger.logProductEvent("continue_btn_clicked", NativeStoreFragment.class.getSimpleName(), storeProduct, null, false);
                }
                else{
                    AnalyticsLogger.logCartEvent("continue_btn_clicked", "continue_btn_clicked", NativeStoreFragment.class.getSimpleName(), cartProducts, null);
                }
                refreshBaseActivity();
                return;
            }
        }

        // Inputs stay disabled until the save callback runs.
        progressBar.setVisibility(View.VISIBLE);
        setInputsEnabled(false);

        if(getActivity() instanceof CartActivity) {
            // The activity is the owner here, so the callback can still run after this dialog is
            // dismissed.
            cartViewModel.saveAddress(addressRequest, 2)
                    .observe(getActivity(), createSaveCallback());
        }
        else {
            productViewModel.saveAddress(addressRequest, 2)
                    .observe(getActivity(), createSaveCallback());
        }
    }

    /**
     * Checks fields in display order, stopping at the first failure and focusing that field. City
     * and state are not checked here; they come from the pin code lookup.
     */
    public final boolean validateInputs() {
        String fullName = null;
        // getEditText() returns null when the layout has no EditText child. The value then stays
        // null and TextUtils.isEmpty treats it as empty.
        if (fullNameLayout.getEditText() != null) {
            fullName = fullNameLayout.getEditText().getText().toString();
        }
        String phoneNumber = null;
        if (phoneNumberLayout.getEditText() != null) {
            phoneNumber = phoneNumberLayout.getEditText().getText().toString();
        }
        String pinCode = null;
        if (pinCodeLayout.getEditText() != null) {
            pinCode = pinCodeLayout.getEditText().getText().toString();
        }
        String flatNo = null;
        if (flatNumberLayout.getEditText() != null) {
            flatNo = flatNumberLayout.getEditText().getText().toString();
        }
        String area = null;
        if (areaLayout.getEditText() != null) {
            area = areaLayout.getEditText().getText().toString();
        }
        String landmark = null;
        if (landmarkLayout.getEditText() != null) {
            landmark = landmarkLayout.getEditText().getText().toString();
        }

        if (TextUtils.isEmpty(fullName)) {
            applyFieldError(fullNameEt, getString(R.string.enter_full_name), fullNameLayout);
            return false;
        }
        if (!isPhoneNumberValid(phoneNumber)) {
            applyFieldError(phoneNumberEt, getString(R.string.invalid_mobile_number), phoneNumberLayout);
            return false;
        }
        if (TextUtils.isEmpty(pinCode)) {
            applyFieldError(pinCodeEt, getString(R.string.enter_your_pincode), pinCodeLayout);
            return false;
        }
        if (pinCode != null && pinCode.length() < 6) {
            applyFieldError(pinCodeEt, getString(R.string.enter_valid_pin_code), pinCodeLayout);
        }
        if (TextUtils.isEmpty(flatNo)) {
            applyFieldError(flatNoEt, getString(R.string.enter_your_address), flatNumberLayout);
            return false;
        }
        if (pinCodeLayout.isErrorEnabled()) {
            applyFieldError(pinCodeEt, getString(R.string.delivery_service_unavailable), pinCodeLayout);
            return false;
        }
        if (TextUtils.isEmpty(area)) {
            applyFieldError(areaEt, getString(R.string.enter_valid_address), areaLayout);
            return false;
        }
        if (TextUtils.isEmpty(landmark)) {
            applyFieldError(landmarkEt, getString(R.string.enter_nearest_landmark), landmarkLayout);
            return false;
        }

        return true;
    }

    /**
     * A null result means the save failed: an error toast shows, inputs are re-enabled and the
     * dialog stays open. On success the address is stored as JSON under "store_address" before the
     * dialog closes.
     */
    public final Observer<AddressRequest> createSaveCallback() {
        return new Observer<AddressRequest>() {
            @Override
            public void onChanged(AddressRequest addressRequest) {
                progressBar.setVisibility(View.GONE);

                if (addressRequest == null) {
                    ToastHelper.show(
                            getFragmentContext(),
                            getString(R.string.error_saving_address),
                            ToastType.ERROR
                    );
                    setInputsEnabled(true);

                    return;
                }

                // update stored address
                String addressStr = Utils.toJson(addressRequest);
                MainApp.getInstance().putString("store_address", addressStr);

                dismiss();
                // Only a CartActivity host is handed the saved address directly.
                if(getActivity() instanceof CartActivity) {
                    ((CartActivity) getActivity()).setAddressOnLastItem(addressRequest);
                }
                if (continueWithPay == 1) {
                    refreshBaseActivity();
                }
            }
        };
    }



    /**
     * Raw Observer so one callback serves both view models. A response that is neither null nor a
     * PostResponse hides the progress bar and changes nothing else.
     */
    public final Observer createPinCodeCallback() {
        return new Observer() {
            @Override
            public void onChanged(Object response) {
                pinCodeProgressBar.setVisibility(View.GONE);
                // null means no delivery to this pin code. City and state are emptied so values
                // from an earlier lookup cannot be saved.
                if (response == null) {
                    // No delivery service for this pin code
                    showFieldError(pinCodeEt, getString(R.string.delivery_service_unavailable), pinCodeLayout);
                    clearLayoutError(cityLayout);
                    clearLayoutError(stateLayout);
                    cityEt.setText("");
                    stateEt.setText("");
                }else if(response instanceof PincodeInfo) {
                    PincodeInfo postResponse = (PincodeInfo) response;

                    // Pin code valid and service available
                    cityEt.setText(postResponse.getCity());
                    stateEt.setText(postResponse.getState());
                    clearLayoutError(pinCodeLayout);
                    clearLayoutError(cityLayout);
                    clearLayoutError(stateLayout);
                }
            }
        };
    }

    /**
     * Validates only at exactly 10 characters. At any other length the field keeps its previous
     * error state; validateInputs does the final check.
     */
    public final TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String number = s.toString();
            int length = !TextUtils.isEmpty(number)? number.length() : 0;

            if (length == 10) {
                if (!isPhoneNumberValid(s.toString())) {
                    showFieldError(phoneNumberEt, getString(R.string.invalid_mobile_number), phoneNumberLayout);
                } else {
                    clearLayoutError(phoneNumberLayout);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Sends a lookup each time the text reaches exactly 6 characters. Deleting a digit from
     * "123456" sends nothing; typing it back sends a new request.
     */
    public final TextWatcher pinCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String number = s.toString();
            int length = !TextUtils.isEmpty(number)? number.length() : 0;

            if (length == 6) {
                pinCodeProgressBar.setVisibility(View.VISIBLE);

                if(getActivity() instanceof CartActivity) {
                    cartViewModel.checkPincode(number);
                }
                else{
                    productViewModel.lookupPincode(number);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Focus is cleared before disabling, so no disabled field keeps the cursor.
     */
    public final void setInputsEnabled(boolean enabled) {
        for (EditText et: editTexts) {
            et.clearFocus();
            et.setEnabled(enabled);
        }
    }

    /**
     * Setting an error also moves focus to that field.
     */
    public static void applyFieldError(EditText editText, String message, TextInputLayout layout) {

        layout.setError(message);
        editText.requestFocus();
    }

    /**
     * Disabling the error also drops the space the layout reserves for the message.
     */
    public static void resetLayoutError(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }

    public final boolean isPhoneNumberValid(String phoneNumber) {
        return Utils.isValidMobileNumber(phoneNumber);
    }

    /**
     * The host must be a BaseActivity; any other host throws ClassCastException on the cast.
     */
    public final void refreshBaseActivity() {
        if (getActivity() != null) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.continueWithPayment();
        }
    }

    /**
     * showFieldError and clearLayoutError only forward to applyFieldError and resetLayoutError.
     */
    public static void showFieldError(EditText editText, String message, TextInputLayout layout) {
        applyFieldError(editText, message, layout);
    }

    public static void clearLayoutError(TextInputLayout layout) {
        resetLayoutError(layout);
    }

    /**
     * Product flow: no cart list is stored, so cartProducts is null in the dialog.
     */
    public static NativeStoreFragment newInstance(AddressRequest addressRequest, int continueWithPay, StoreProductData product) {
        NativeStoreFragment fragment = new NativeStoreFragment();

        Bundle b = new Bundle();
        b.putParcelable("address_request", addressRequest);
        b.putInt("continue_with_pay", continueWithPay);
        b.putParcelable(productDataKey, product);

        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Cart flow: no product is stored, so storeProduct is null in the dialog.
     */
    public static NativeStoreFragment newInstance(AddressRequest addressRequest, int continueWithPay, ArrayList<CartProductData> cartItems) {
        NativeStoreFragment fragment = new NativeStoreFragment();

        Bundle b = new Bundle();
        b.putParcelable("address_request", addressRequest);
        b.putInt("continue_with_pay", continueWithPay);
        b.putParcelableArrayList(cartDataKey, cartItems);

        fragment.setArguments(b);
        return fragment;
    }

    public final void populateFields(AddressRequest addressRequest){
        fullNameEt.setText(addressRequest.getName());
        phoneNumberEt.setText(addressRequest.getPhone());
        // Written from an int, so a pin code that had leading zeros comes back shorter.
        pinCodeEt.setText(String.valueOf(addressRequest.getPincode()));
        flatNoEt.setText(addressRequest.getFirstLine());
        areaEt.setText(addressRequest.getSecondLine());
        landmarkEt.setText(addressRequest.getLandmark());
        cityEt.setText(addressRequest.getCity());
        stateEt.setText(addressRequest.getState());
    }

    /**
     * After every edit, shows the field's required message at 0 or 1 characters and clears it from
     * 2 up: "A" flags, "Ab" clears.
     */
    public class FieldErrorWatcher implements TextWatcher {

        public TextInputLayout layout;
        public EditText editText;

        public FieldErrorWatcher(TextInputLayout layout, EditText editText) {
            this.layout = layout;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.toString().length() > 1) {
                clearLayoutError(layout);
            } else {
                // A layout whose id is not listed here is never flagged, only cleared.
                switch (layout.getId()) {
                    case R.id.full_name:
                        showFieldError(editText, getString(R.string.enter_full_name), layout);
                        break;
                    case R.id.flat_number:
                    case R.id.area:
                        showFieldError(editText, getString(R.string.enter_your_address), layout);
                        break;
                    case R.id.landmark:
                        showFieldError(editText, getString(R.string.enter_nearest_landmark), layout);
                        break;
                }
            }
        }
    }
}
