package com.cynerix.modules.basecomponent;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

/**
 * Asks the user to rate the app on the Play Store: rating opens the app's store listing, later
 * closes the dialog.
 */
public class WatchRatingDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nav_home_rate_us)
                .setMessage(Utils.getRatingMessage(requireContext()))
                .setPositiveButton(R.string.nav_home_rate_us, (dialog, which) -> Utils.rateUs(requireActivity()))
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
