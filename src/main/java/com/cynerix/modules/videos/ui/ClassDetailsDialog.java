package com.cynerix.modules.videos.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynerix.app.R;

/**
 * The video screen's class-details sheet: shows the class it is handed in "CLASS_ID"
 * ("<videoId>_<packageId>") as its class and package.
 */
public class ClassDetailsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String classId = getArguments() == null ? null : getArguments().getString("CLASS_ID");
        String id = classId == null ? "" : classId;
        String packageId = "";
        int split = id.lastIndexOf('_');
        if (split >= 0) {
            packageId = id.substring(split + 1);
            id = id.substring(0, split);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.class_details)
                .setMessage(getString(R.string.class_details_message, id, packageId))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
