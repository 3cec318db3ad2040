/*
 * Dialog fragment that shows one drawable in an ImageView with PhotoView zoom handling attached.
 * Callers create it through getInstance, which stores the drawable in a plain field rather than in
 * the arguments bundle. onViewCreated binds that drawable after the layout is inflated.
 */
package com.cynerix.widget;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cynerix.app.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DialogImage extends DialogFragment {
    /**
     * Held only in memory and null unless getInstance set it.
     */
    private Drawable drawable;

    public static DialogImage getInstance(Drawable drawable) {
        DialogImage sampleDialog = new DialogImage();
        sampleDialog.drawable = drawable;
        return sampleDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q_image_only, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set, so it is done here, before
        // the fragment attaches its view to the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(drawable);
        // The attacher is created for its side effect of installing zoom and pan handling on the
        // image view; its reference is not stored.
        new PhotoViewAttacher(((ImageView) view.findViewById(R.id.image)));
    }
}
