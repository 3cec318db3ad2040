/*
 * Shows a titled section of requirement lines. The public constructor inflates need_view into this
 * vertical layout and keeps the title view. bind then fills lay_main with one inflated
 * need_item_view row per string.
 */
package com.cynerix.modules.nativestore.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

public class NeedView extends LinearLayout {
    private BaseActivity activity;
    public TextView titleTV;

    protected NeedView() {

        super(null);
    }

    public NeedView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);
        Utils.getInflater(activity).inflate(R.layout.need_view, this);
        titleTV = findViewById(R.id.tv_title);
    }

    /** The section title and one line per requirement. */
    public void bind(String title, ArrayList<String> requirements) {
        titleTV.setText(title);
        LinearLayout list = findViewById(R.id.lay_main);
        // bind can run more than once, so old rows are cleared first; otherwise each call would
        // add to the previous list.
        list.removeAllViews();
        for (String requirement : requirements) {
            // Passing attachToRoot false makes inflate return the item itself, so the cast to
            // TextView holds and addView attaches it once.
            TextView item = (TextView) Utils.getInflater(activity).inflate(R.layout.need_item_view, list, false);
            item.setText(requirement);
            list.addView(item);
        }
    }

    private BaseActivity getActivity() {

        return activity;
    }
}
