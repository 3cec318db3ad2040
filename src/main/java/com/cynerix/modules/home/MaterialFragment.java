/*
 * Shows one MaterialCardView in its layout's list container when the view is bound, and has every
 * HomeView child release its resources before the view is destroyed.
 */
package com.cynerix.modules.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.home.widget.HomeView;
import com.cynerix.modules.home.widget.MaterialCardView;

public class MaterialFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material;
    }

    @Override
    protected void onBindView(View v, Bundle savedInstanceState) {
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.list_container);
        contentContainer.addView(new MaterialCardView(getFragmentActivity()));
    }

    /**
     * Lets each HomeView child release its resources before the fragment's view goes. The container
     * lookup may return null, so it is checked first.
     */
    @Override
    public void onDestroyView() {
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.list_container);
        if(contentContainer != null) {
            // The count is read once; the loop only calls onDestroy and removes no children, so
            // every index stays valid.
            int count = contentContainer.getChildCount();
            for(int i=0; i<count; i++) {
                View v = contentContainer.getChildAt(i);
                if(v instanceof HomeView) {
                    ((HomeView) v).onDestroy();
                }
            }
        }

        // Runs last, after each card has been told to release its resources.
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // An Exception from restoring view state is printed and dropped rather than crashing the
        // tab.
        try {
            super.onViewStateRestored(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
