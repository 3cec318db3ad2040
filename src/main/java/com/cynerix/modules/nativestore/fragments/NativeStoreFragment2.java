package com.cynerix.modules.nativestore.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cynerix.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Dialog that collects the name and phone number for a store order. It handles back presses itself
 * so the close animation can finish before the dialog is dismissed.
 */
public class NativeStoreFragment2 extends BaseDialogFragment implements BackPressHandler {

    /**
     * Bundle keys shared by both factory methods and onViewCreated. Renaming one side without the
     * other leaves the matching field null.
     */
    public static String productDataKey = "p_data";
    public static String cartDataKey = "c_data";

    @BindView(R.id.full_name_layout)
    public TextInputLayout fullNameLayout;

    @BindView(R.id.phone_number_layout)
    public TextInputLayout phoneNumberLayout;

    @BindView(R.id.phone_number_et)
    public EditText phoneNumberEt;

    @BindView(R.id.full_name_et)
    public EditText fullNameEt;

    @BindView(R.id.save_address)
    public TextView saveAddress;

    @BindView(R.id.relativeLayout)
    public RelativeLayout relativeLayout;

    @BindView(R.id.bottom_view)
    public View bottom_view;

    @BindView(R.id.top_view)
    public View top_view;

    public ArrayList<CartProductData> cartProducts;

    public StoreProductData productData;
    /**
     * A value of 1 makes a successful save go on to payment. Any other value only closes the
     * dialog.
     */
    public int continueWithPay;


    public int getStyle() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_order_contact_details;
    }

    /**
     * Returning true consumes the back press. Dismissal waits until the slide-out animation ends
     * rather than happening at once.
     */
    @Override
    public boolean onBackPressed() {
        Animation slide = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.slide_out_down);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                // The "app_bar_elevation" event is published only after the dialog has been
                // dismissed.
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation fadeOut = AnimationUtils.loadAnimation(getFragmentContext(), R.anim.fadeout);

        // Only the slide animation carries the listener, so its end alone decides when dismissal
        // happens.
        top_view.startAnimation(fadeOut);
        bottom_view.startAnimation(slide);
        return true;
    }

    /**
     * Single-product variant: no cart list is stored, so cartProducts reads back as null.
     */
    public static NativeStoreFragment2 newInstance(AddressRequest address, int continuePay, StoreProductData productData) {
        NativeStoreFragment2 contactDetailsFragment = new NativeStoreFragment2();
        Bundle args = new Bundle();
        args.putParcelable("address_request", address);
        args.putInt("continue_with_pay", continuePay);
        args.putParcelable(productDataKey, productData);
        contactDetailsFragment.setArguments(args);
        return contactDetailsFragment;
    }

    /**
     * Cart variant: no product is stored, so productData reads back as null.
     */
    public static NativeStoreFragment2 newInstance(AddressRequest address, int continuePay, ArrayList<CartProductData>
            cartData) {
        NativeStoreFragment2 contactDetailsFragment = new NativeStoreFragment2();
        Bundle args = new Bundle();
        args.putParcelable("address_request", address);
        args.putInt("continue_with_pay", continuePay);
        args.putParcelableArrayList(cartDataKey, cartData);
        contactDetailsFragment.setArguments(args);
        return contactDetailsFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            AddressRequest address = getArguments().getParcelable("address_request");
            continueWithPay = getArguments().getInt("continue_with_pay");
            // Both keys are read whichever factory was used. The absent one yields null, which
            // saveAddress uses to tell the cart flow from the single-product flow.
            cartProducts = getArguments().getParcelableArrayList(cartDataKey);
            productData = getArguments().getParcelable(productDataKey);
            if (address != null) {
                fullNameEt.setText(address.getName());
                phoneNumberEt.setText(address.getPhone());
            }
        }
        // Watchers are attached after the prefilling setText calls, so prefilled values do not
        // raise validation errors.
        phoneNumberEt.addTextChangedListener(phoneTextWatcher);
        fullNameEt.addTextChangedListener(fullNameTextWatcher);
    }

    /**
     * The top view and the close button close the dialog the same way the back key does.
     */
    @OnClick({R.id.top_view, R.id.close})
    public void closePopup() {
        Utils.hideKeyboard(getActivity());
        onBackPressed();
    }

    @OnClick(R.id.save_address)
    public void saveAddress() {
        if (validateInputs()) {
            AddressRequest addressRequest = new AddressRequest();
            addressRequest.setName(fullNameEt.getText().toString());
            addressRequest.setPhone(phoneNumberEt.getText().toString());
            // The phone is stored as a preference on every successful save, whether or not payment
            // follows.
            MainApp.getInstance().setPreference("alternate_order_phone", phoneNumberEt.getText().toString());
            // Only a CartActivity host receives the contact details.
            if (getActivity() instanceof CartActivity) {
                ((CartActivity) getActivity()).setAddressOnLastItemAndRefresh(addressRequest);
            }
            if (continueWithPay == 1) {
                // A null cart list means the fragment was built for one product, so the product
                // event is logged instead of the cart event.
                if (cartProducts == null) {
                    AnalyticsLogger.logProductEvent("continue_btn_clicked", NativeStoreFragment.class.getSimpleName(), productData, null, false);
                } else {
                    AnalyticsLogger.logCartEvent("continue_btn_clicked", "continue_btn_clicked", NativeStoreFragment
                            .class.getSimpleName(), cartProducts, null);
                }
                // The entered name becomes the user name only when none is stored yet. An existing
                // name is never overwritten.
                if (TextUtils.isEmpty(MainApp.getInstance().getUserName())) {
                    MainApp.getInstance().setUserName(fullNameEt.getText().toString());
                }
                dismissAndNavigate();
            } else {
                Utils.hideKeyboard(getActivity());
                dismiss();
            }

        }
    }

    /**
     * The host must be a BaseActivity or the cast fails. If the fragment is no longer attached, no
     * navigation happens.
     */
    public final void dismissAndNavigate() {
        Utils.hideKeyboard(getActivity());
        dismiss();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).continueToPayment();
        }
    }

    /**
     * The name is checked before the phone, so only the first failing field gets an error and
     * focus.
     */
    public final boolean validateInputs() {
        String fullName = fullNameLayout.getEditText().getText().toString();
        String phoneNumber = phoneNumberLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(fullName)) {
            NativeStoreFragment2.showError(fullNameEt, getString(R.string.enter_full_name), fullNameLayout);
            return false;
        }
        if (!isValidPhone(phoneNumber)) {
            NativeStoreFragment2.showError(phoneNumberEt, getString(R.string.invalid_mobile_number), phoneNumberLayout);
            return false;
        }
        return true;
    }

    public final boolean isValidPhone(String phone) {
        return Utils.isValidMobileNumber(phone);
    }

    /**
     * Sets the error text on the layout and moves focus to the offending field.
     */
    public static void showError(EditText editText, String error, final TextInputLayout layout) {
        layout.setError(error);
        editText.requestFocus();
    }

    public final TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int length = !TextUtils.isEmpty(charSequence.toString()) ? charSequence
                    .toString().length() : 0;
            // The phone is validated only at exactly ten characters. At other lengths any earlier
            // error stays as it was.
            if (length == 10) {
                if (!isValidPhone(charSequence.toString())) {
                    NativeStoreFragment2.showError(phoneNumberEt, getString(R.string.invalid_mobile_number),
                            phoneNumberLayout);
                } else {
                    phoneNumberLayout.setError(null);
                    // Turning the error off also drops the space the layout reserves for error
                    // text.
                    phoneNumberLayout.setErrorEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public final TextWatcher fullNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int length = !TextUtils.isEmpty(charSequence.toString()) ? charSequence
                    .toString().length() : 0;
            // Fewer than two characters, including empty input, shows the name error on every
            // change.
            if (length < 2) {
                NativeStoreFragment2.showError(fullNameEt, getString(R.string.enter_full_name),
                        fullNameLayout);
            } else {
                fullNameLayout.setError(null);
                fullNameLayout.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
