/*
 * Shows a full-screen list of group names for filtering and reports the tapped name to a listener.
 * newInstance packs the names, current selection, package name and analytics category into
 * arguments. onCreate copies and sorts the names, puts an all-groups entry first, and resolves the
 * listener. initViews titles the toolbar with the package name and fills a GroupNameAdapter
 * scrolled to the selection. The adapter calls back onItemSelected, which forwards the name and
 * dismisses.
 */
package com.cynerix.modules.storefront.ui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.storefront.adapter.GroupNameAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupNameFilterDialogFragment extends BaseDialogFragment implements View.OnClickListener, GroupNameAdapter.OnGroupSelectListener {

    /**
     * Sorted copy of the argument list with "--ALL-GROUP--" at index 0, so the adapter shows the
     * all-groups option first.
     */
    private ArrayList<String> groupNames;
    private String selectedGroupName;
    private GroupNameFilterDialogFragment.GroupNameListener listener;
    private String packageName;

    private int analyticsCategory;

    /**
     * Listener notified with the group name that has been selected
     */
    public interface GroupNameListener {
        void onGroupNameSelected(String groupName);
    }

    @Override
    public int getAnalyticsCategory() {
        return analyticsCategory;
    }

    @Override
    public void onItemSelected(View view, int position, String groupName) {
        // When listener is null the tap does nothing and the dialog stays open.
        if(listener != null) {
            listener.onGroupNameSelected(groupName);
            dismiss();
        }

    }

    public static GroupNameFilterDialogFragment newInstance(String packageName, String selectedGroupName,
                                                            ArrayList groupNames, int analyticCat) {

        // Elements must be Strings, because the list is raw here and the sort in onCreate casts
        // each one to String.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INTENT_GROUP_NAMES", groupNames);
        bundle.putString("INTENT_SELECTED_GROUP_NAME", selectedGroupName);
        bundle.putInt("_analytic_category", analyticCat);
        bundle.putString("INTENT_PACKAGE_NAME",packageName);
        GroupNameFilterDialogFragment fragment = new GroupNameFilterDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments groupNames stays null, so this dialog must be created through
        // newInstance.
        Bundle args = getArguments();
        if (args != null) {
            analyticsCategory = args.getInt("_analytic_category");
            selectedGroupName = args.getString("INTENT_SELECTED_GROUP_NAME");
            packageName = args.getString("INTENT_PACKAGE_NAME");
            // Copied so the sort and the added entry leave the caller's list untouched; the stored
            // list must be non-null, since the ArrayList copy constructor rejects null.
            groupNames = new ArrayList<>(args.getStringArrayList("INTENT_GROUP_NAMES"));
            // Orders by String.compareTo, so "alpha" and "Beta" sort as "Beta", "alpha", because
            // uppercase letters come before lowercase; a null o1 always compares greater.
            Collections.sort(groupNames, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareGroupNames((String) o1, (String) o2);
                }

                public int compareGroupNames(String o1, String o2) {

                    if (o1 == null) {
                        return Integer.MAX_VALUE; // nulls last
                    }

                    if (o2 == null) {
                        return -Integer.MAX_VALUE;
                    }

                    return o1.compareTo(o2);

                }
            });
            // Inserted after sorting so the all-groups entry stays first whatever its text.
            groupNames.add(0,"--ALL-GROUP--");

        }

        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.AppThemeFullScreenDialogGroupName);
        // The fragment that showed it hears the choice, else the hosting activity, which must then
        // implement GroupNameListener, or this cast throws ClassCastException.
        listener = getParentFragment() instanceof GroupNameFilterDialogFragment.GroupNameListener
                ? (GroupNameFilterDialogFragment.GroupNameListener) getParentFragment()
                : (GroupNameFilterDialogFragment.GroupNameListener) getBaseActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title on top of the STYLE_NO_TITLE style set in onCreate.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(packageName);
        toolbar.setSubtitle(R.string.filter_by_groups);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_medium4));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getFragmentContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        GroupNameAdapter groupNameAdapter = new GroupNameAdapter(getBaseActivity(), groupNames, selectedGroupName);
        groupNameAdapter.setOnGroupSelectListener(this);
        recyclerView.setAdapter(groupNameAdapter);
        // The index counts the all-groups entry. For names ["b", "a"] with "b" selected, the list
        // becomes ["--ALL-GROUP--", "a", "b"] and the scroll goes to 2.
        recyclerView.scrollToPosition(groupNames.indexOf(selectedGroupName));

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the cancel view is handled here; the toolbar close icon dismisses through its own
        // listener.
        if (vId == R.id.cancel) {
            onCancelClicked();
        }
    }

    private void onCancelClicked() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_group_name_filter_storefront_quiz_list;
    }
}
