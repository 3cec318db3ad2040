package com.cynerix.modules.paidcontent.pdf;

import android.view.View;

/** A list row of the paid PDFs that takes taps: the row's adapter hands it to its host with each tap. */
public interface ItemTapListener {
    void onItemTap(View view, int position);
}
