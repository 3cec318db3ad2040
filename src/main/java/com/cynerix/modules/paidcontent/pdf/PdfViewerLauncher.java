package com.cynerix.modules.paidcontent.pdf;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynerix.app.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/** Shows a PDF file of the device in a full-screen popup over the activity, under its title. */
public class PdfViewerLauncher {

    public static PopupWindow show(Activity activity, Uri pdfUri, String title) {
        View content = activity.getLayoutInflater().inflate(R.layout.popup_paid_pdf_viewer, null);
        ((TextView) content.findViewById(R.id.title)).setText(title);
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        ((PDFView) content.findViewById(R.id.pdfView)).fromFile(new File(pdfUri.getPath())).defaultPage(0).load();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popupWindow;
    }
}
