/*
 * Shows a titled, expandable list of FAQs. The constructor inflates faq_main_view. bindFaqs wires
 * the RecyclerView to an FAQAdapter and sets up expand and collapse buttons that switch the
 * adapter's expanded state. Item clicks reach this view's onClick, which forwards the position and
 * list to the registered ClickListener.
 */
package com.cynerix.modules.nativestore.ui.faq;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.faq.FAQData;
import com.cynerix.utils.Utils;

import java.util.ArrayList;


public class FAQView extends LinearLayout implements View.OnClickListener {

    /**
     * Set on each bindFaqs call, even when null or empty, and passed to the listener on item
     * clicks.
     */
    private ArrayList<FAQData> faqList;
    private BaseActivity activity;
    /**
     * Optional; clicks are dropped while it is null.
     */
    private ClickListener clickListener;

    public FAQView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        Utils.getInflater(getActivity()).inflate(R.layout.faq_main_view, this);
    }

    public void bindFaqs(String title,ArrayList<FAQData> faqList) {
        this.faqList = faqList;

        if (faqList == null || faqList.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        final TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        final RecyclerView mRecyclerView =  findViewById(R.id.recyclerView);
        final TextView expandBtn = findViewById(R.id.expandBtn);
        final TextView collapseBtn = findViewById(R.id.collapseBtn);

        // The layout manager uses the activity's base context rather than the activity itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));
        FAQAdapter adapter = new FAQAdapter(activity, faqList);
        // This view receives item clicks, so onClick below depends on how the adapter tags its
        // views.
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        expandBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The expand button becomes INVISIBLE and keeps its space, while collapsing uses
                // GONE for its own button. The two buttons swap visibility each time, and the
                // adapter is refreshed so rows redraw in the new state.
                expandBtn.setVisibility(INVISIBLE);
                collapseBtn.setVisibility(VISIBLE);
                adapter.setExpanded(true);
                adapter.refresh();
            }
        });

        collapseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandBtn.setVisibility(VISIBLE);
                collapseBtn.setVisibility(GONE);
                adapter.setExpanded(false);
                adapter.refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed as an Integer position, so each clicked item view must carry an
        // Integer tag; a null or non-Integer tag would throw here.
        int position = (Integer) v.getTag();
        if (clickListener != null) {
            clickListener.onFaqClick(position, faqList);
        }
    }

    private BaseActivity getActivity() {
        return activity;
    }

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setClickListener(FAQView.ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener {
        void onFaqClick(int position, ArrayList<FAQData> faqList);
    }
}
