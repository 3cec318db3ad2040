/*
 * Stand-in for the 3D model viewer, an on-demand module that is not in this tree (no 3D renderer is built here):
 * it shows the model it is handed, its title and its file, as the listing and the on-demand loader pass them.
 */
package com.cynerix.veeksha;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VeekshaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("contentTitle");
        String file = getIntent().getStringExtra("filePath");
        if (file == null) {
            file = getIntent().getStringExtra("contentUrl");
        }
        setTitle(title);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setText(title);
        TextView fileView = new TextView(this);
        fileView.setText(file);
        page.addView(titleView);
        page.addView(fileView);
        setContentView(page);
    }
}
