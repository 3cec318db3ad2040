/*
 * Lists a package's e-book items vertically. newInstance stores the item list, the parent
 * package's id, category and name, and the purchase and expiry flags as fragment arguments.
 * onBindView binds the recycler view, reads those arguments back and passes them to a
 * ComprehensiveDetailAdapter with the fixed kind "EBOOKS".
 */
package com.cynerix.modules.nativestore.fragments.comprehensive;

import com.cynerix.modules.nativestore.view_models.PkgData;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.view_models.ComprehensiveViewModel;

import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.nativestore.adapters.ComprehensiveDetailAdapter;

import java.util.ArrayList;

public class EbooksFragment extends BaseFragment {

    /**
     * Assigned by EbooksFragment_ViewBinding during ButterKnife.bind and set back to null by its
     * unbind, so it is usable only between the two.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * The bundle keys written here must match those read in onBindView. Arguments survive fragment
     * recreation, which constructor fields would not.
     */
    public static EbooksFragment newInstance(ArrayList<PkgData> pkgData, int packageId, String packageCat, String packageName, boolean alreadyPurchased, boolean expired) {
        EbooksFragment fragment = new EbooksFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_of_data", pkgData);
        bundle.putInt("INTENT_PARENT_PACKAGE_ID", packageId);
        bundle.putString("INTENT_PARENT_PACKAGE_CAT", packageCat);
        bundle.putString("packageName", packageName);
        bundle.putBoolean("already_purchased", alreadyPurchased);
        bundle.putBoolean("expired", expired);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        // Must run before recyclerView is touched below; the lookup throws if the layout has no
        // RecyclerView with id recycler_view.
        ButterKnife.bind(this, view);
        // A fragment created without newInstance has no arguments, so nothing is set up and the
        // list stays empty.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            ArrayList<PkgData> listOfData = bundle.getParcelableArrayList("list_of_data");

            // A missing key falls back to the Bundle default: 0 for the id, null for each string,
            // false for both flags.
            int packageId = bundle.getInt("INTENT_PARENT_PACKAGE_ID");
            String packageCat = bundle.getString("INTENT_PARENT_PACKAGE_CAT");
            String packageName = bundle.getString("packageName");
            boolean alreadyPurchased = bundle.getBoolean("already_purchased");
            boolean isExpired = bundle.getBoolean("expired");


            // If there is no list, neither a layout manager nor an adapter is attached, and
            // nothing is drawn.
            if (listOfData != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
                // "EBOOKS" is the only argument here that differs from the sibling fragments,
                // which share this adapter and layout.
                ComprehensiveDetailAdapter adapter = new ComprehensiveDetailAdapter(getHostContext(), packageId, packageCat, packageName, listOfData, "EBOOKS", alreadyPurchased, isExpired);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.comprehensive_detail_fragment;
    }
}
