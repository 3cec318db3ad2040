/*
 * Shows a titled flow of exam chips. The constructor inflates store_tab_view and sets the title
 * once. setExams rebuilds the chips from a list, and initialize empties them. Both getters return
 * the list last passed to setExams.
 */
package com.cynerix.modules.nativestore.ui;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.home.StoreTabData;
import com.cynerix.widget.FlowLayout;
import com.cynerix.utils.Utils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StoreTabView extends LinearLayout {
    private BaseActivity activity;
    private List<StoreTabData> storeTabDataList;

    protected StoreTabView() {

        super(null);
    }

    /**
     * The title is set only here; no method in this class changes it later.
     */
    public StoreTabView(BaseActivity activity, String title, boolean shouldFinish) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);
        Utils.getInflater(activity).inflate(R.layout.store_tab_view, this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /** One chip per exam. */
    public void setExams(List<StoreTabData> exams) {
        // Kept as passed; it is not copied, and it is null until setExams runs.
        storeTabDataList = exams;
        FlowLayout chips = findViewById(R.id.flow_layout);
        // Removes chips from an earlier call so the flow layout matches the new list exactly.
        chips.removeAllViews();
        for (StoreTabData exam : exams) {
            TextView chip = (TextView) Utils.getInflater(activity).inflate(R.layout.need_item_view, chips, false);
            chip.setText(exam.getName());
            chips.addView(chip);
        }
    }

    /** Starts with no chips: the exams come with setExams. */
    public void initialize() {
        ((FlowLayout) findViewById(R.id.flow_layout)).removeAllViews();
    }

    /** No exams to show: the view hides. */
    public void showNoData() {
        // Nothing in this class makes the view visible again; setExams does not change visibility.
        setVisibility(GONE);
    }

    private BaseActivity getActivity() {

        return activity;
    }

    public List<StoreTabData> getStoreTabDataList() {

        return storeTabDataList;
    }

    /**
     * Returns the same field as getStoreTabDataList.
     */
    public List<StoreTabData> getStoreTabList() {

        return storeTabDataList;
    }
}
